package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Ruler node whose properties are all sent through NodeManager under interface id 23, each call
 * waiting at most 500 ms.
 */
public class PlotRulerNode extends PlotRulerNodeBase {

	public PlotRulerNode(String data) 
	{
		// Needs at least three newline-separated fields; the first is stored as _groupKey rather
		// than as a hoops key.
		String[] values = data.split("\n");
		// Long.parseLong throws NumberFormatException on a blank or non-numeric first field, so a
		// bad key aborts construction instead of defaulting; for example "42\n3\n1" gives key 42,
		// plot 3 and page 1, with the last two going through NodeManager.toInteger.
		_groupKey = Long.parseLong(values[0]); 
		_plot_num = NodeManager.toInteger(values[1]); 
		_page_num = NodeManager.toInteger(values[2]); 
	}
	
	@Override
	public String getPenStyle() {
		// The empty string is both the fallback and the value returned on failure, so a caller
		// cannot tell a failed read from a pen style that is really empty.
		String result = "";
		try {
			// On timeout, interruption or failure the getter returns its preset default: "" here.
			String val = NodeManager.getInstance().getPropertyValue("penStyle", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;	     
	}
	
	@Override
    public void setPenStyle(String value) {
		String result = "";
		try {
			// Setters ignore the returned value, so a failed set leaves no trace for the caller.
			String val = NodeManager.getInstance().setPropertyValue("penStyle", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}		
    }

	/**
	 * Follows the same request-and-wait pattern as the pen style under the name "rulerText"; a
	 * failed call returns "" rather than any earlier text.
	 */
	@Override
	public String getRulerText() 
	{
		String result = "";
		try {
			String val = NodeManager.getInstance().getPropertyValue("rulerText", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setRulerText(String value) {
		String result = "";
		try {
			// NodeManager.toString turns the argument into the string that is sent; what a null
			// argument becomes depends on that helper.
			String val = NodeManager.getInstance().setPropertyValue("rulerText", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}						
	}

	/**
	 * Units text is a separate property from the ruler text, so each one costs its own round trip
	 * to NodeManager.
	 */
	@Override
	public String getUnitsText() {
		String result = "";
		try {
			String val = NodeManager.getInstance().getPropertyValue("unitsText", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setUnitsText(String value) {
		String result = "";
		try {
			String val = NodeManager.getInstance().setPropertyValue("unitsText", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	/**
	 * The integer is carried as a string both ways: the reply is converted by
	 * NodeManager.toInteger, and on timeout the preset 0 is returned.
	 */
	@Override
	public int getDecimals() {
		int result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("decimals", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			// A failed call yields 0; a reply that cannot be parsed depends on
			// NodeManager.toInteger.
			result = NodeManager.toInteger(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setDecimals(int value) {
		int result = 0;
		try {
			// The int is sent in whatever string form NodeManager.toString gives it, so the
			// receiving side must parse that same form.
			String val = NodeManager.getInstance().setPropertyValue("decimals", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = NodeManager.toInteger(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	@Override
	public String getFontName() {
		// Starts from "Courier New", but a successful call replaces it with the reply as given,
		// even if that reply is null.
		String result = "Courier New";
		try {
			// Uses the same 500 ms wait as every other accessor, so a slow reply falls back to
			// "Courier New" rather than keeping a font read earlier.
			String val = NodeManager.getInstance().getPropertyValue("fontName", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setFontName(String value) {
		// The default here only seeds an unused local and never reaches the caller.
		String result = "Courier New";
		try {
			String val = NodeManager.getInstance().setPropertyValue("fontName", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	@Override
	public double getHeight() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("height", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			// Numeric getters return 0 when the call fails, which the caller cannot tell apart
			// from a real zero.
			result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setHeight(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("height", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	/**
	 * Bold, italic and underline are separate properties, each fetched in its own blocking call,
	 * so reading all three can stall the calling thread for up to 3 × 500 ms = 1.5 s.
	 */
	@Override
	public boolean getBold() {
		boolean result = false;
		try {
			String val = NodeManager.getInstance().getPropertyValue("bold", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			// Boolean getters return false when the call fails, so a failure looks like an unset
			// style.
			result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setBold(boolean value) {
		boolean result = false;
		try {
			// The boolean is sent in NodeManager.toString's form and read back with toBoolean, so
			// both helpers must agree on how true and false are written.
			String val = NodeManager.getInstance().setPropertyValue("bold", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	/**
	 * Same pattern as getBold under the name "italic"; on failure it returns false.
	 */
	@Override
	public boolean getItalic() {
		boolean result = false;
		try {
			String val = NodeManager.getInstance().getPropertyValue("italic", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setItalic(boolean value) {
		boolean result = false;
		try {
			String val = NodeManager.getInstance().setPropertyValue("italic", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	/**
	 * Same pattern as getBold under the name "underline"; on failure it returns false.
	 */
	@Override
	public boolean getUnderline() {
		boolean result = false;
		try {
			String val = NodeManager.getInstance().getPropertyValue("underline", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setUnderline(boolean value) {
		boolean result = false;
		try {
			String val = NodeManager.getInstance().setPropertyValue("underline", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	/**
	 * The start and end markers use separate property names ("startSize", "endSize"), so changing
	 * one end never affects the other.
	 */
	@Override
	public double getStartSize() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("startSize", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setStartSize(double value) {
		double result = 0;
		try {
			// The size is sent as a string from NodeManager.toString(double); how many digits it
			// carries depends on that helper.
			String val = NodeManager.getInstance().setPropertyValue("startSize", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	/**
	 * startFill has only a getter here, which matches its read-only descriptor.
	 */
	@Override
	public boolean getStartFill() {
		boolean result = false;
		try {
			// Goes through toBoolean like the text-style flags, so a timeout reports the fill as
			// false.
			String val = NodeManager.getInstance().getPropertyValue("startFill", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	/**
	 * Mirrors getStartSize for the other end of the ruler; a failed call returns 0.
	 */
	@Override
	public double getEndSize() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("endSize", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}

	@Override
	public void setEndSize(double value) {
		double result = 0;
		try {
			// Each set is its own blocking request, so setting both marker sizes costs two
			// separate waits of up to 500 ms each.
			String val = NodeManager.getInstance().setPropertyValue("endSize", 23, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
	}

	/**
	 * endFill also has only a getter, which matches its read-only descriptor.
	 */
	@Override
	public boolean getEndFill() {
		boolean result = false;
		try {
			// As with startFill, a timeout, interruption or failure reports the fill as false.
			String val = NodeManager.getInstance().getPropertyValue("endFill", 23, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;
	}
}
