/*
 * Holds chart options; uniqueAxisCount is static and shared by every instance.
 */
package com.lannovan.guido;

class ChartSettings {
	public int seriesType;

	public double binWidth;

	public double origin;

	public int datasetCount;

	public boolean uniqueAxis = false;

	public static int uniqueAxisCount = 0;
}
