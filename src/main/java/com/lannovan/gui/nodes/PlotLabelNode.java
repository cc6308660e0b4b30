/*
 * Reads and writes one plot label's display properties by name through the NodeManager singleton:
 * pen, text, font, height, style flags, angle, and start and end sizes and fills. Every call
 * rebuilds the node's key, plot and page with getData and sends them with INTERFACE_ID. Each
 * getter and setter blocks up to 500 ms on the returned future and swallows any failure.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.TimeUnit;

/**
 * Plot label node (interface id 22); its properties are shown through PlotLabelNodeBeanInfo and
 * read and written through NodeManager, waiting at most 500 ms like the other plot nodes.
 */
public class PlotLabelNode implements IPlotLabelNode {

	public static final int INTERFACE_ID = 22;

	protected long _hoopsKey;
	protected int _plot_num;
	protected int _page_num;

	/** data holds the key, plot and page, one per line */
	public PlotLabelNode(String data)
	{
		// data needs at least three newline-separated lines, with a long on the first, or the
		// constructor throws; from "42\n1\n3" the key is 42, and "1" and "3" go to
		// NodeManager.toInteger.
		String[] values = data.split("\n");
		_hoopsKey = Long.parseLong(values[0]);
		_plot_num = NodeManager.toInteger(values[1]);
		_page_num = NodeManager.toInteger(values[2]);
	}

	protected String getData() {
		return NodeManager.toString(_hoopsKey) + "\n" + NodeManager.toString(_plot_num) + "\n" + NodeManager.toString(_page_num);
	}

	private String get(String name) {
		try {
			// Any exception is caught and turned into "", as is a null value, so callers never see
			// an error; this includes the TimeoutException thrown after 500 ms and a failure
			// reported by the future.
			String val = NodeManager.getInstance().getPropertyValue(name, INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			return val == null ? "" : val;
		} catch (Exception e) {
			return "";
		}
	}

	private double getDouble(String name) {
		String val = get(name);
		// An empty answer becomes 0, so a failed or timed-out read looks the same as a stored 0.
		return val.isEmpty() ? 0 : NodeManager.toDouble(val);
	}

	private void set(String name, String value) {
		try {
			// A timeout or failure is dropped, so the setter gives no sign that the value was not
			// stored.
			NodeManager.getInstance().setPropertyValue(name, INTERFACE_ID, getData(), value).get(500, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
		}
	}

	public String getPenStyle() { return get("penStyle"); }
	public void setPenStyle(String value) { set("penStyle", value); }
	public String getLabelText() { return get("labelText"); }
	public void setLabelText(String value) { set("labelText", value); }
	public String getFontName() { return get("fontName"); }
	public void setFontName(String value) { set("fontName", value); }
	public double getHeight() { return getDouble("height"); }
	public void setHeight(double value) { set("height", NodeManager.toString(value)); }
	public boolean getBold() { return NodeManager.toBoolean(get("bold")); }
	public void setBold(boolean value) { set("bold", NodeManager.toString(value)); }
	public boolean getItalic() { return NodeManager.toBoolean(get("italic")); }
	public void setItalic(boolean value) { set("italic", NodeManager.toString(value)); }
	public boolean getUnderline() { return NodeManager.toBoolean(get("underline")); }
	public void setUnderline(boolean value) { set("underline", NodeManager.toString(value)); }
	public double getAngle() { return getDouble("angle"); }
	public void setAngle(double value) { set("angle", NodeManager.toString(value)); }
	public double getStartSize() { return getDouble("startSize"); }
	public void setStartSize(double value) { set("startSize", NodeManager.toString(value)); }
	public boolean getStartFill() { return NodeManager.toBoolean(get("startFill")); }
	public double getEndSize() { return getDouble("endSize"); }
	public void setEndSize(double value) { set("endSize", NodeManager.toString(value)); }
	public boolean getEndFill() { return NodeManager.toBoolean(get("endFill")); }
}
