package com.lannovan.util;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

public class GeometryUtils
{
	static final double pi = Math.PI;
	static final double twopi = pi*2.0;
	public static final double halfpi = pi/2.0;
	static final double zero = 0.0;
	static final double one = 1.0;
	static final double smidgn = 5.0e-6;
	static final double smsq = 2.5e-11;

	// =====================================================================================
	// The bearing from p1 to p2 in degrees with North being 0 degrees
	// East is 90 degrees, South is 180 and West is 270
	// =====================================================================================

	public static double findBearing(double x1, double y1, double x2, double y2)
	{
		// The bearing stays 0 when the points are within 0.005 of each other, so coincident points
		// give 0 rather than NaN.
		double bearing = 0;
		double dx = x2 - x1;
		// dy is negated because screen y grows downward, so a point above p1 gives a positive dy
		// (north).
		double dy = -y2 + y1;

		double adx = Math.abs(dx);
		double ady = Math.abs(dy);


		double dist = Math.sqrt( (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1) );

		if (Math.abs(dist) > 0.005)
		{
			double ang;

			// Dividing the smaller by the larger keeps the atan argument in [0,1] and never
			// divides by zero once dist > 0.005.
			if (adx <= ady)
				ang = Math.atan(adx/ady);
			else
				ang = halfpi - Math.atan(ady/adx);

			// Quadrant fold: e.g. dx=1, dy=-1 (down-right) gives ang=pi/4 and bearing pi-pi/4,
			// i.e. 135 degrees.
			if (dx >= 0)
			{
				if (dy >= 0)
					bearing = ang;
				else
					bearing = Math.PI - ang;
			}
			else
			{
				if (dy >= 0)
					bearing = 2*Math.PI - ang;
				else
					bearing = Math.PI + ang;
			}
		}

		bearing *= 180.0;
		bearing /= Math.PI;

		return bearing;
	}

	public static double findBearing(Point p1, Point p2)
	{
		return GeometryUtils.findBearing(p1.x, p1.y, p2.x, p2.y);
	}

	// =====================================================================================
	// Do Pythagorus to find the distance between two points
	// =====================================================================================

	public static double findDistance(Point p1, Point p2)
	{
		double dist = Math.sqrt( (p2.x-p1.x)*(p2.x-p1.x) + (p2.y-p1.y)*(p2.y-p1.y) );

		return dist;
	}


	public static double findDistance(double x1, double y1, double x2, double y2)
	{
		double dist = Math.sqrt( (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1) );

		return dist;
	}

	// =====================================================================================
	// Move a point an offset to a new point based on a bearing and a distance
	// =====================================================================================

	public static void movePointAlongBearing(Point p1, double bearing, double distance)
	{
		// Converts degrees to radians (pi/180).
		double radBearing = bearing*0.017453292519943295;

		// Each offset is truncated toward zero, so short moves can lose up to one pixel per axis.
		p1.x += (int) (distance * Math.sin(radBearing));
		p1.y -= (int) (distance * Math.cos(radBearing));
	}

	// =====================================================================================
	// Find the centroid of a polygon - which isn't necessarily in the polygon!
	// =====================================================================================

	public static void findCentroid(Polygon p, Point centroid)
	{
		Rectangle bounds = p.getBounds();

		// This is the centre of the bounding box, e.g. bounds x=10, width=5 gives x=12 through
		// integer division.
		centroid.setLocation(bounds.width/2+bounds.x,bounds.height/2+bounds.y);
	}

	// =====================================================================================
	// Find the average of the vertices of a polygon
	// =====================================================================================

	public static void findCentre(Polygon p, Point centre)
	{
		int sumx = 0;
		int sumy = 0;


		for (int i = 0;i < p.npoints; i++)
		{
			sumx+=p.xpoints[i];
			sumy+=p.ypoints[i];
		}

		// Integer division truncates the average; an empty polygon (npoints 0) throws
		// ArithmeticException.
		centre.setLocation(sumx/p.npoints,sumy/p.npoints);
	}

	// =====================================================================================
	// Convert the two line segments into parametric form and then work out the parameter at
	// the point they intersect
	// =====================================================================================

	public static int line_intersection(double x1, double y1,
			double x2, double y2,
			double x3, double y3,
			double x4, double y4,
			DoublePoint intersect)
	{
		double rmu;
		double smu;
		double top;
		double bot;
		double intx;
		double inty;
		double del;
		double dell;
		int    ints;

		// The parameter bounds are widened by 2.5e-11 so crossings exactly at an endpoint still
		// count.
		top = 1.0 + 2.5e-11;
		bot = -2.5e-11;
		dell = 0.0;
		del = ((x1 - x2)*(y4 - y3)-(y1 - y2)*(x4 - x3));


		if (Math.abs(del) > GeometryUtils.smidgn)
		{
			// ---- the segments are not parallel ----

			rmu = ((y4-y3)*(x4-x2)-(x4-x3)*(y4-y2)) / del;

			// rmu=1 is (x1,y1) and rmu=0 is (x2,y2).
			intx = rmu*x1+(1.0-rmu)*x2;
			inty = rmu*y1+(1.0-rmu)*y2;

			// smu is measured along whichever axis the second segment spans, avoiding division by
			// a near-zero x range on vertical segments.
			if (Math.abs(x3-x4) > GeometryUtils.smidgn)
			{
				dell = x3-x4;
				smu = (intx-x4)/dell;
			}
			else
			{
				dell = y3-y4;
				smu = (inty-y4)/dell;
			}

			if (rmu > bot && rmu < top && smu > bot && smu < top)
			{
				// ---- the intersection lies within the segments ----

				ints = 1;

				intersect.setLocation(intx, inty);
			}
			else
				// ---- nope ----

				ints = 0;
		}
		else
		{
			// ---- the segments are parallel ----

			ints = -1;
		}

		return ints;
	}


	/**
	 * Clears intersections, then fills it with crossing points of the line against every polygon
	 * edge, nearest to (x1,y1) first. Only edges i to i+1 are tested, so a closing edge is used
	 * only if the polygon repeats its first vertex.
	 */
	public static void intersect_line_polygon(double x1, double y1, double x2, double y2, Vector polys, Vector intersections)
	{
		Vector ints = new Vector();

		intersections.clear();

		for (int polyCount = 0;polyCount < polys.size();polyCount++)
		{
			Polygon poly = (Polygon) polys.elementAt(polyCount);
			Point p3 = null;
			Point p4 = null;

			Vector polyInts = new Vector();

			for (int i = 0;i < poly.npoints-1;i++)
			{
				p3 = new Point(poly.xpoints[i],poly.ypoints[i]);
				p4 = new Point(poly.xpoints[i+1],poly.ypoints[i+1]);

				DoublePoint intersect = new DoublePoint(0.0,0.0);

				if (GeometryUtils.line_intersection(x1,y1,x2,y2,p3.x,p3.y,p4.x,p4.y,intersect) == 1)
				{
					// if this intersection is not within edist of others then add to vector
					boolean duplicate = false;

					for (int j = 0;j < polyInts.size();j++)
					{
						DoublePoint inter = (DoublePoint) polyInts.elementAt(j);

						// need to get better number for this for real life
						if (GeometryUtils.findDistance(inter.x,inter.y,intersect.x,intersect.y) < 0.005)
							duplicate = true;
					}

					if (!duplicate)
						polyInts.add(intersect);
				}

			} // for line segments in this polygon

			// only keep this polygon's intersections if there is more than one
			if (polyInts.size() > 1)
			{
				for (int j = 0;j < polyInts.size();j++)
				{

					ints.add(polyInts.elementAt(j));
				}
			}

		} // for each polygon



		// now just sort intersections into nearest first
		while (ints.size() > 0)
		{
			int min_index = 0;

			DoublePoint inter = (DoublePoint) ints.elementAt(0);

			double min_dist = GeometryUtils.findDistance(x1,y1,inter.x,inter.y);


			for (int i = 1;i < ints.size();i++)
			{
				DoublePoint inter2 = (DoublePoint) ints.elementAt(i);

				double dist = GeometryUtils.findDistance(x1,y1,inter2.x,inter2.y);

				if (dist < min_dist)
				{
					min_dist = dist;
					min_index = i;
				}
			}

			// we have the min so add to vector and remove from vector
			intersections.add(ints.elementAt(min_index));

			ints.remove(min_index);

		} // for each intersection

	}

	// ===================================================================================
	//
	// Utility stuff that works on polygons
	//
	// ===================================================================================


	// =====================================================================================
	// Find the perimeter of a polygon
	// =====================================================================================

	public static double polygonPerimeter(Polygon p)
	{
		double distance = 0.0;
		// Sums only edges i to i+1; the last-to-first edge is counted only if the polygon repeats
		// its first vertex.
		for (int i = 0;i < p.npoints-1;i++)
			distance += GeometryUtils.findDistance(p.xpoints[i],p.ypoints[i],p.xpoints[i+1],p.ypoints[i+1]);

		return distance;
	}

	// =====================================================================================
	// Walks the given distance along the edges of the polygon and places thisPoint there.
	// If wrap is set, the walk continues round the polygon again until the distance is used up.
	// Returns the index of the vertex starting the edge the point lies on.
	// =====================================================================================

	public static int findPointOnPerimeter(Point thisPoint, Polygon p, double distance)
	{
		return findPointOnPerimeter(thisPoint,  p,  distance, false);
	}

	/**
	 * If distance exceeds the perimeter without wrap, the point is placed at the last vertex, on
	 * the last edge. With wrap and a zero-length perimeter the
	 * loop never ends.
	 */
	public static int findPointOnPerimeter(Point thisPoint, Polygon p, double distance, boolean wrap)
	{
		boolean finished;

		int i = 0;
		double dist = 0;


		do
		{
			finished = false;

			for (i = 0;i < p.npoints-1;i++)
			{
				dist = GeometryUtils.findDistance(p.xpoints[i],p.ypoints[i],p.xpoints[i+1],p.ypoints[i+1]);

				if (dist < distance)
					distance-=dist;
				else
				{
					finished = true;
					break;
				}

			} // for

		} // do
		while (wrap && !finished);

		if (!finished && i > 0)
		{
			i--;
			distance = dist;
		}

			double angle = GeometryUtils.findBearing(new Point(p.xpoints[i],p.ypoints[i]), new Point(p.xpoints[i+1],p.ypoints[i+1]));

			thisPoint.setLocation(p.xpoints[i],p.ypoints[i]);

			// distance now holds the remainder along edge i, e.g. edges 10 and 10 with distance 15
			// give edge 1 and 5 from its start.
			GeometryUtils.movePointAlongBearing(thisPoint, angle, distance);

			return i;
	}
}
