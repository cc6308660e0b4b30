/*
 * Stores label lists by series name and hands them out by item position when the chart asks for a
 * label; labelKeys keeps series names in the order they were first added.
 */
package com.lannovan.guido;

import java.util.HashMap;
import java.util.Vector;

import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.data.xy.XYDataset;

/**
 * Supplies item labels per series, looked up by the series key.
 */
class CustomXYItemLabelGenerator extends StandardXYItemLabelGenerator {

	private HashMap<String, Vector<String>> labels;
	Vector<String> labelKeys;

	public CustomXYItemLabelGenerator() {
		labels = new HashMap<String, Vector<String>>();
		labelKeys = new Vector<String>();
	}

	/**
	 * The first label for a series creates its list and records the name once; later labels
	 * append, so the n-th added label belongs to item n.
	 */
	void add(String series, String label) {
		if(!labels.containsKey(series)) {
			labels.put(series, new Vector<String>());
			labelKeys.add(series);
		}
		labels.get(series).add(label);
	}

	/**
	 * Only the labels are dropped; the name stays in labelKeys.
	 */
	void clear(String series_name) {
		labels.remove(series_name);
	}

	public String generateLabel(XYDataset dataset, int series, int item) {
		// An unknown series or an item past the list gives an empty label, e.g. three labels and
		// item 3.
		if(this.labels.containsKey(dataset.getSeriesKey(series)) &&
				this.labels.get(dataset.getSeriesKey(series)).size() > item) {
			return this.labels.get(dataset.getSeriesKey(series)).elementAt(item);
			}
		else {
			return "";
		}
	}

	/**
	 * An index past the end yields an empty string.
	 */
	public String getKeyAtIndex(int idx) {
		if(idx < labelKeys.size())
			return labelKeys.get(idx);
		else
			return "";
	}
}
