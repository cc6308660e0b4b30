package com.lannovan.guido;

import java.util.HashMap;
import java.util.Vector;

import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.XYZDataset;

class DefaultXYZDataset extends XYSeriesCollection implements XYZDataset {

	/**
	 * Z values per series index, kept apart from the x and y values held by the collection.
	 */
	HashMap allSeries = new HashMap();

	public DefaultXYZDataset() {
	}

	/**
	 * Adds a value to the dataset.
	 *
	 * @param series  the series index.
	 * @param x  the x-value.
	 * @param y  the y-value.
	 * @param z  the z-value.
	 */
	public void addValue(int series, double x, double y, double z) {
	    // The series must already exist in the collection; this does not create it.
	    this.getSeries(series).add(x,y);
	    this.addZValue(series, z);
	}

	/**
	 * Z values line up with items only if every item is added through addValue, in order.
	 */
	public void addZValue(int series, double z) {
		Integer seriesInt = new Integer(series);
		if(this.allSeries.containsKey(seriesInt)) {
			Vector v = (Vector)this.allSeries.get(seriesInt);
			v.add(new Double(z));
		}
		else {
			Vector v = new Vector();
			v.add(new Double(z));
			this.allSeries.put(seriesInt, v);
		}

	}

	/**
	 * Returns the z-value.
	 *
	 * @param series  the series index.
	 * @param item  the item index.
	 *
	 * @return The z-value.
	 */
	public Number getZ(int series, int item) {
		Integer seriesInt = new Integer(series);
		if(this.allSeries.containsKey(seriesInt)) {
			Vector v = (Vector)this.allSeries.get(seriesInt);
			// An item index past the stored z values is not checked.
			return (Double)v.elementAt(item);
		}
		// A series with no stored z values reports 0.0 for every item.
		return new Double(0.0);
	}

	/**
	 * Returns the z-value.
	 *
	 * @param series  the series index.
	 * @param item  the item index.
	 *
	 * @return The z-value.
	 */
	public double getZValue(int series, int item) {
		return this.getZ(series, item).doubleValue();
	}
}
