/*
 * Represents a plot symbol by its key, plot number and page number, all parsed from a
 * newline-separated string. Each getter or setter sends a named request through the NodeManager
 * singleton with getData() and waits briefly for the reply. Interruptions, failures and timeouts
 * are caught and replaced by default values instead of being passed to the caller.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlotSymbolNode extends PlotSymbolNodeBase {
	/**
	 * Expects at least three newline-separated fields. The first is parsed with Long.parseLong,
	 * which throws NumberFormatException on non-numeric text; the second and third are converted
	 * by NodeManager.toInteger. Fewer than three fields raise ArrayIndexOutOfBoundsException.
	 */
	public PlotSymbolNode(String data) {
		String values[] = data.split("\n");
		_hoopsKey = Long.parseLong(values[0]);
		_plot_num = NodeManager.toInteger(values[1]);
		_page_num = NodeManager.toInteger(values[2]);
	}
	
	public String getPenStyle() {
		String result = "";
		try {
			// Waits at most 500 ms for the reply. On interruption, failure or timeout the initial
			// default is returned, so a caller cannot tell a failed read from a stored empty pen
			// style.
			String val = NodeManager.getInstance().getPropertyValue("penStyle", 13, getData()).get(500, TimeUnit.MILLISECONDS);
            result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
		return result;
	}

	public void setPenStyle(String value) {
		String result = "";
		try {
			// Sends the value as text and waits up to 500 ms; errors and timeouts are caught here,
			// so the caller gets no sign that a write failed.
			String val = NodeManager.getInstance().setPropertyValue("penStyle", 13, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
            result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
	}

	public double getSize() {
		double result = 0.0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("size", 13, getData()).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
		return result;
	}

	public void setSize(double value) {
		double result = 0.0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("size", 13, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
	}
	
	public double getAngle() {
		double result = 0.0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("angle", 13, getData()).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
		return result;
	}

	public void setAngle(double value) {
		double result = 0.0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("angle", 13, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toDouble(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
	}
	
	public boolean getFill() {
		boolean result = false;
		try {
			String val = NodeManager.getInstance().getPropertyValue("fill", 13, getData()).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toBoolean(val);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
		return result;
	}


}
