/*
 * Holds a curve type, empty by default, with optional JFreeChart x and y ranges.
 */
package com.lannovan.guido;

import org.jfree.data.Range;

class CavingCurveDescriptor {

	public String curveType = "";

	public Range rangeX;

	public Range rangeY;
}
