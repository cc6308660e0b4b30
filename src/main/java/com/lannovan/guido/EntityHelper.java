/*
 * Shared state for the entity previewers: one lazily built instance holds the preview outlines,
 * pen colours, sheet sizes, plotting symbols and the current view. Its constructor asks the server
 * once for pens, sheets and pattern names. setScale must run before painting, since it builds
 * pointVectors from the unit-square outlines, and setCurrentSheet sets the sheet size that
 * scaleRatio divides by. Viewers read these fields directly.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.util.FloatPoint;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.util.HashMap;
import java.util.Vector;

class EntityHelper {
	/**
	 * Built on the first getHelper call; each EntityObject keeps the instance it received at
	 * construction.
	 */
	static EntityHelper singleton = null;
	
	/**
	 * Pixel polygons rebuilt by setScale from originalVectors; null until setScale is first
	 * called.
	 */
	public Vector pointVectors;
	/**
	 * Lists of FloatPoint, each ending on a repeat of its first point so that drawn polylines
	 * close.
	 */
	public Vector originalVectors;
	/**
	 * Maps a pen index (Integer) to a Color, filled from the server reply.
	 */
	public HashMap penColours = new HashMap();
	/**
	 * Maps a sheet name to its FloatPoint size as sent, before setCurrentSheet orients it and
	 * multiplies it by ten.
	 */
	public HashMap sheetSizes = new HashMap();
	/**
	 * Cache of symbols by name; each is a Vector of segments, and each segment is a Vector of
	 * FloatPoints.
	 */
	public HashMap symbols = new HashMap();
	/**
	 * Pixel size of the preview area last passed to setScale.
	 */
	public Point scaleSize = new Point();
	public FloatPoint currentSheetSize = new FloatPoint();
	public String currentView;
	public Vector patternNames = new Vector();
	
	/**
	 * Endpoints of the two guide lines drawn outside Full View, set by setScale.
	 */
	Point prevZoomPoint;
	Point nextZoomPoint;
	Point zoomPoint;
	
	public EntityHelper() {
	
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		createPointVectors();
		try {
			// A negative result skips reading pens and sheets, but the pattern names are still
			// requested.
			if (ExecServerFunction.exec("GuidoEntityPreviewer", buffer) >= 0) {
			
				Integer numPens = buffer.getIntegerValue("numPens");
				// Each pen's colour arrives as three real components, passed to Color's float
				// constructor, which takes values from 0 to 1.
				for (int i=0;i<numPens.intValue();i++) {
					DataValue colour = buffer.getValue("Pen"+i);
					
					double r = colour.getValue(0).getRealValue();
					double g = colour.getValue(1).getRealValue();
					double b = colour.getValue(2).getRealValue();
					 
					penColours.put(new Integer(i), new Color((float)r,(float)g,(float)b));
					
				}
				
				Integer numSheets = buffer.getIntegerValue("numSheets");
				for (int i=0;i<numSheets.intValue();i++) {
					String sheetName = buffer.getStringValue("sheetName"+i);
					DataValue sheet = buffer.getValue("sheet"+i);
					double xSize = sheet.getValue(0).getRealValue();
					double ySize = sheet.getValue(1).getRealValue();
					
					FloatPoint sheetSize = new FloatPoint(xSize,ySize);
					
					sheetSizes.put(sheetName,sheetSize);
				}
			} 
		
			// Pattern names use a buffer of their own; a timeout in the first call jumps past this
			// request.
			DataBuffer buf2 = ClientManager.getDataBufferFactory().create();
			if (ExecServerFunction.exec("GetPatternNames", buf2) >= 0) {
				int numPatterns = buf2.getIntegerValue("num_values");
				for (int i=0;i<numPatterns;i++) {
					patternNames.add(buf2.getStringValue("value_"+i));
				}
			}
			
		}
		catch (TimedOutException toe) {
			// server did not answer; keep defaults
		}
		buffer.dispose();
		
		// Every new helper starts in Full View.
		currentView = "Full View";
	}
	
	public static EntityHelper getHelper() {
		if (singleton == null)
		{
			singleton = new EntityHelper();
		}
		return singleton;
	}
	
	/**
	 * The next getHelper builds a fresh instance and queries the server again; objects already
	 * holding the old instance keep using it.
	 */
	public static void clearHelper() {
		singleton = null;
	}
	
	public Vector getSymbol(String symname)
	{
		// Cached symbols, including empty ones, are returned without asking the server again.
		if (symbols.containsKey(symname))
		{
			return (Vector) symbols.get(symname);
		}
		
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		Vector symbolVec = new Vector();
		buffer.setStringValue("symbol", symname);
		try {
			if (ExecServerFunction.exec("GetPlottingSymbol", buffer) >= 0)
			{
				Integer numSegs = buffer.getIntegerValue("numSegments");
				for (int i=0;i<numSegs.intValue();i++) {
					Vector segmentVec = new Vector();
					DataValue segment = buffer.getValue("Segment"+i);
					// Segment values come as x, y pairs, so they are read two at a time.
					for (int j=0;j<segment.cardinality();j+=2) 
					{
						double x = segment.getValue(j+0).getRealValue();
						double y = segment.getValue(j+1).getRealValue();
						FloatPoint pt = new FloatPoint(x,y);
						segmentVec.add(pt);
					}
					symbolVec.add(segmentVec);
				}
			}
		}
		catch (TimedOutException toe)
		{
			// server did not answer; cache whatever was read
		}
		buffer.dispose();
		// The result is cached even when the request failed or timed out, so an empty symbol stays
		// empty until the helper is rebuilt.
		symbols.put(symname, symbolVec);
		return symbolVec;
	}
	
	// Preview outlines in sheet-relative coordinates (0..1)
	private void createPointVectors() {
	
		
		originalVectors = new Vector();
		
		Vector points = new Vector();
		
		points.add(new FloatPoint(0.325,0.022));
		points.add(new FloatPoint(0.449,0.018));
		points.add(new FloatPoint(0.563,0.018));
		points.add(new FloatPoint(0.701,0.018));
		points.add(new FloatPoint(0.792,0.066));
		points.add(new FloatPoint(0.887,0.148));
		points.add(new FloatPoint(0.965,0.247));
		points.add(new FloatPoint(0.988,0.392));
		points.add(new FloatPoint(0.942,0.512));
		points.add(new FloatPoint(0.871,0.617));
		points.add(new FloatPoint(0.771,0.722));
		points.add(new FloatPoint(0.734,0.838));
		points.add(new FloatPoint(0.655,0.886));
		points.add(new FloatPoint(0.529,0.961));
		points.add(new FloatPoint(0.451,0.982));
		points.add(new FloatPoint(0.347,0.984));
		points.add(new FloatPoint(0.250,0.941));
		points.add(new FloatPoint(0.174,0.815));
		points.add(new FloatPoint(0.103,0.712));
		points.add(new FloatPoint(0.035,0.619));
		points.add(new FloatPoint(0.012,0.475));
		points.add(new FloatPoint(0.074,0.311));
		points.add(new FloatPoint(0.129,0.189));
		points.add(new FloatPoint(0.185,0.110));
		points.add(new FloatPoint(0.276,0.029));
		points.add(new FloatPoint(0.325,0.022));
		
		originalVectors.add(points);
		
		points = new Vector();
		
		points.add(new FloatPoint(0.831,0.362));
		points.add(new FloatPoint(0.667,0.591));
		points.add(new FloatPoint(0.523,0.761));
		points.add(new FloatPoint(0.406,0.796));
		points.add(new FloatPoint(0.296,0.761));
		points.add(new FloatPoint(0.175,0.653));
		points.add(new FloatPoint(0.132,0.524));
		points.add(new FloatPoint(0.199,0.302));
		points.add(new FloatPoint(0.310,0.196));
		points.add(new FloatPoint(0.480,0.138));
		points.add(new FloatPoint(0.673,0.150));
		points.add(new FloatPoint(0.755,0.185));
		points.add(new FloatPoint(0.831,0.362));
		
		originalVectors.add(points);
		
		points = new Vector();

		points.add(new FloatPoint(0.296,0.572));
		points.add(new FloatPoint(0.295,0.476));
		points.add(new FloatPoint(0.308,0.351));
		points.add(new FloatPoint(0.377,0.292));
		points.add(new FloatPoint(0.465,0.289));
		points.add(new FloatPoint(0.561,0.289));
		points.add(new FloatPoint(0.660,0.298));
		points.add(new FloatPoint(0.700,0.349));
		points.add(new FloatPoint(0.663,0.385));
		points.add(new FloatPoint(0.549,0.397));
		points.add(new FloatPoint(0.410,0.491));
		points.add(new FloatPoint(0.364,0.616));
		points.add(new FloatPoint(0.325,0.611));
		points.add(new FloatPoint(0.296,0.572));
		
		originalVectors.add(points);
		
	}
	
	public void setScale(int xScale, int yScale) {
		// Leaves a 10% margin: for example, xScale 400 gives 360 usable pixels and an offset of 20
		// on each side, so x 0.5 maps to 200.
		int new_xscale = xScale - (int)(xScale*0.1);
		int new_yscale = yScale - (int)(yScale*0.1);
		
		pointVectors = new Vector();
		
		for (int i=0;i<originalVectors.size();i++) {
			Polygon p = new Polygon();
			Vector v = (Vector) originalVectors.elementAt(i);
			for (int j=0;j<v.size();j++) {
				FloatPoint point = (FloatPoint)v.elementAt(j);
				int xpos = (int)((point.x*new_xscale)+(xScale*0.1)/2);
				int ypos = (int)((point.y*new_yscale)+(yScale*0.1)/2);
				p.addPoint(xpos,ypos);
			}
			pointVectors.add(p);
		}
		scaleSize.setLocation(xScale,yScale);
		
		// Guide-line endpoints: top centre 20 pixels down, bottom centre, and the middle of the
		// area.
		prevZoomPoint = new Point(scaleSize.x/2,20);
		nextZoomPoint = new Point(scaleSize.x/2,scaleSize.y);
		zoomPoint = new Point(scaleSize.x/2,scaleSize.y/2);
	}
	
	public Color findColour(int pen_num) {
		Color foundCol = (Color) penColours.get(new Integer(pen_num));
		// An unknown pen falls back to pen 0, and then to black when no pens were loaded.
		if (foundCol == null) {
			foundCol = (Color) penColours.get(new Integer(0));
		}
		if (foundCol == null) {
			foundCol = Color.black;
		}
		return foundCol;
	}
	
	public void setCurrentSheet(String sheetSize) {
		if (sheetSizes.containsKey(sheetSize))
		{
			FloatPoint size = (FloatPoint) sheetSizes.get(sheetSize);
			// Stores the size in portrait form, shorter side as x, multiplied by 10; an unknown
			// name leaves the current size unchanged.
			if (size.x < size.y) 
			{
				currentSheetSize.setLocation(size.x*10,size.y*10);	
			} else {
				currentSheetSize.setLocation(size.y*10,size.x*10);
			}
		}
	}
	
	public float scaleRatio() {
		// Pixels per sheet unit along x; for example, 400 pixels over a sheet width of 200 gives
		// 2.
		return scaleSize.x/currentSheetSize.x;
		
	}
	
	public void setCurrentView(String view) {
		currentView = view;
	}
}
