package com.lannovan.util;

import java.awt.geom.Point2D;

/**
 * A point held in double precision.
 */
public class DoublePoint extends Point2D.Double
{
	public DoublePoint(double x, double y)
	{
		// Adds only this constructor; everything else is Point2D.Double's.
		super(x, y);
	}
}
