/*
 * Draws cliff hachures for a preview outline: evenly spaced ticks run from the outer polygon
 * (first entry of the helper's pointVectors) toward the second polygon. paintComponent steps a
 * distance along the outer perimeter and asks findPoints for the two ends of each tick, then
 * shapes the tick by style. loadBuffer supplies the style, spacing, width and pen, so it must run
 * before painting shows anything useful.
 */
package com.lannovan.guido;

import com.lannovan.data.DataBuffer;
import com.lannovan.util.DoublePoint;
import com.lannovan.util.GeometryUtils;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Vector;

class EntityCliffViewer extends EntityObject {
	/**
	 * Matched case-insensitively against "dashes", "wide dashes", "half v", "full v" and
	 * "doublesmalldashes"; any other value draws nothing.
	 */
	String style = new String();
	/**
	 * Spacing between ticks in sheet units, multiplied by the helper's scaleRatio to get pixels.
	 */
	double frequency = 100.0;
	/**
	 * Spread, in sheet units, of the paired strokes in the wide, V and double styles.
	 */
	double width = 1.0;
	
	public EntityCliffViewer() {
	}

	/**
	 * Finds one tick: majorPoint, as left by findPointOnPerimeter, is its outer end, and
	 * minorPoint gets where a ray from there crosses polyIntersects; returns false and leaves
	 * minorPoint untouched when the ray meets nothing.
	 */
	public boolean findPoints(Point majorPoint, Point minorPoint, double distance, Polygon p, Vector polyIntersects) {
		Vector intersections = new Vector();
				
		Point perpPoint = new Point();
		
		int currPoint = GeometryUtils.findPointOnPerimeter(majorPoint, p, distance);
		int nextPoint;
			
		// Wraps the last vertex to the first so the edge that closes the polygon also has a next
		// point.
		if (currPoint == p.npoints-1) nextPoint = 0;
		else nextPoint = currPoint + 1;
		double bearingLine = GeometryUtils.findBearing(p.xpoints[currPoint], p.ypoints[currPoint], p.xpoints[nextPoint], p.ypoints[nextPoint]);
		// The tick runs perpendicular to the edge it starts on, so 90 is added to that edge's
		// bearing.
		double perpBearing = bearingLine + 90.0;
		
		perpPoint.setLocation(majorPoint.x, majorPoint.y);
		// A 1000-unit ray is taken as long enough to reach the inner polygon.
		GeometryUtils.movePointAlongBearing(perpPoint, perpBearing, 1000.0);
		
		GeometryUtils.intersect_line_polygon(majorPoint.x, majorPoint.y, perpPoint.x, perpPoint.y, polyIntersects, intersections);
		
		boolean return_code;
		if (intersections.size() > 0)
		{
			// Only the first listed intersection is used, and its double coordinates are truncated
			// to int.
			DoublePoint pnt = (DoublePoint) intersections.elementAt(0);
			minorPoint.setLocation((int) pnt.x, (int) pnt.y);
			return_code = true;
		}
		else return_code = false;
		
		return return_code;
	}

	public void paintComponent(Graphics2D graphics) {
		if (isVisible() && helper.currentView.equals("Full View"))
		{
			boolean fulldash = false;
			double distance = 0.0;
			
			Polygon p = (Polygon) helper.pointVectors.elementAt(0);
			Vector polyIntersects = new Vector();
			Polygon innerPolygon = (Polygon) helper.pointVectors.elementAt(1);
			polyIntersects.add(innerPolygon);
			
			// Tick count: for example, a 1200-pixel perimeter with frequency 100 and scaleRatio 2
			// gives a spacing of 200 and 6 ticks, at 200, 400, and so on up to 1200.
			int num = (int) (GeometryUtils.polygonPerimeter(p) / (frequency * helper.scaleRatio()));
			graphics.setColor(helper.findColour(getPenNumber()));	
			
			for (int i=0;i<num;i++)
			{	
				// Fresh points on each pass; findPoints overwrites both, and the styles below
				// reuse them for further calls.
				Point point = new Point();
				Point pnt = new Point();
				// The distance is advanced before use, so the first tick sits one spacing in
				// rather than at zero.
				distance += frequency * helper.scaleRatio();
				
				if (findPoints(point, pnt, distance, p, polyIntersects))
				{
					if (style.equalsIgnoreCase("dashes"))
					{	
						// Ticks alternate between full length and half length (outer end to
						// midpoint).
						if (fulldash) {
							graphics.drawLine(point.x, point.y, pnt.x, pnt.y);
						} else {
						 	graphics.drawLine(point.x, point.y, (pnt.x + point.x)/2, (pnt.y + point.y)/2);
						}
						fulldash = !fulldash;
					} 
					else if (style.equalsIgnoreCase("wide dashes"))
					{
						Point outerPoint = new Point();
						// A half tick at the centre, flanked by full ticks half a width to either
						// side.
						graphics.drawLine(point.x, point.y, (pnt.x + point.x)/2, (pnt.y + point.y)/2);
						if (findPoints(point, pnt, distance - width * helper.scaleRatio() / 2, p, polyIntersects)) {
							graphics.drawLine(point.x, point.y, pnt.x, pnt.y);
						}
						if (findPoints(point, pnt, distance + width * helper.scaleRatio() / 2, p, polyIntersects)) {
							graphics.drawLine(point.x, point.y, pnt.x, pnt.y);
						}
					}
					else if (style.equalsIgnoreCase("half v"))
					{
						Point vPoint = new Point();
						// The V's arms start on the perimeter half a width either side and meet at
						// the tick's midpoint; a third stroke continues from that midpoint to the
						// inner end.
						GeometryUtils.findPointOnPerimeter(vPoint, p, (distance-width*helper.scaleRatio()/2), true);
						graphics.drawLine(vPoint.x, vPoint.y, (pnt.x + point.x)/2, (pnt.y + point.y)/2);
						GeometryUtils.findPointOnPerimeter(vPoint, p, (distance+width*helper.scaleRatio()/2), true);
						graphics.drawLine(vPoint.x, vPoint.y, (pnt.x + point.x)/2, (pnt.y + point.y)/2);
						graphics.drawLine(pnt.x, pnt.y, (pnt.x + point.x)/2, (pnt.y + point.y)/2);
					}
					else if (style.equalsIgnoreCase("full v"))
					{
						Point vPoint = new Point();
						// Both arms run from the perimeter, half a width either side, to the
						// tick's inner end.
						GeometryUtils.findPointOnPerimeter(vPoint, p, (distance-width*helper.scaleRatio()/2), true);
						graphics.drawLine(vPoint.x, vPoint.y, pnt.x, pnt.y);
						GeometryUtils.findPointOnPerimeter(vPoint, p, (distance+width*helper.scaleRatio()/2), true);
						graphics.drawLine(vPoint.x, vPoint.y, pnt.x, pnt.y);
					}
					else if (style.equalsIgnoreCase("doublesmalldashes"))
					{
						// Three-quarter ticks a third of the width either side, and full ticks a
						// whole width either side.
						if (findPoints(point, pnt, distance - width * helper.scaleRatio() / 3, p, polyIntersects)) {
							graphics.drawLine(point.x, point.y, (3*pnt.x + point.x)/4, (3*pnt.y + point.y)/4);
						}
						if (findPoints(point, pnt, distance - width * helper.scaleRatio(), p, polyIntersects)) {
							graphics.drawLine(point.x, point.y, pnt.x, pnt.y);
						}	
						if (findPoints(point, pnt, distance + width * helper.scaleRatio() / 3, p, polyIntersects)) {
							graphics.drawLine(point.x, point.y, (3*pnt.x + point.x)/4, (3*pnt.y + point.y)/4);
						}
						if (findPoints(point, pnt, distance + width * helper.scaleRatio(), p, polyIntersects)) {
							graphics.drawLine(point.x, point.y, pnt.x, pnt.y);
						}
					}
				} else {
					if (style.equalsIgnoreCase("dashes")) {
						// Toggling here as well keeps the full/half alternation tied to position
						// even where a tick is skipped.
						fulldash = !fulldash;
					}
				}
			}
		}
	}
	
	public void loadBuffer(DataBuffer inputBuffer) {

		String visible = inputBuffer.getStringValue("use_cliff_ops");
		// A missing flag leaves visibility as it was and still loads the settings; only a value
		// other than "Y" hides the entity and stops.
		if (visible != null) {
			boolean value = visible.equals("Y");
			setVisible(value);
			if (!value) {
				return;
			}
		}
		
		style = inputBuffer.getStringValue("cliff_style");
		frequency = inputBuffer.getRealValue("cliff_frequency");
		if (style.equalsIgnoreCase("dashes")) {
			// Halving the spacing doubles the tick count (100 becomes 50), so the half-length
			// ticks fall between the full ones.
			frequency = frequency/2;
		}
				
		width = inputBuffer.getRealValue("cliff_width");
		// setPenNumber converts the one-based pen to the zero-based value that is stored.
		setPenNumber(inputBuffer.getIntegerValue("cliff_pen"));
	}
	
}
