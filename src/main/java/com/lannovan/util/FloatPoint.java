package com.lannovan.util;

import java.awt.geom.Point2D;

/**
 * A point held in float precision; built from doubles, which are narrowed.
 */
public class FloatPoint extends Point2D.Float
{
	public FloatPoint()
	{
	}

	public FloatPoint(double x, double y)
	{
		// Narrowing can round: 0.1 is held as 0.1f, about 0.100000001.
		super((float) x, (float) y);
	}
}
