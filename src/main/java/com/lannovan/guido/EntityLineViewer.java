/*
 * Draws the preview outlines as polylines with a dash pattern chosen by name; outside Full View it
 * draws two guide lines through the helper's zoom points instead. setValues turns the style name
 * and repeat length into a BasicStroke whose dash lengths depend on the helper's current
 * scaleRatio, so redraw must be called to rebuild the stroke after the scale or sheet changes.
 * loadBuffer reads visibility, pen, style and repeat length from the settings buffer.
 */
package com.lannovan.guido;

import com.lannovan.data.DataBuffer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

class EntityLineViewer extends EntityObject {
	
	/**
	 * Stroke used for the outlines; a default BasicStroke until setValues runs.
	 */
	BasicStroke lineStyle = new BasicStroke();
	String lineStyleString;
	/**
	 * Length, in sheet units, of one full dash cycle.
	 */
	int repeat_length = 25;
	
	/**
	 * Fixed 5-on, 5-off pattern for the red guide lines shown while the entity is hidden.
	 */
	float[] dashArray;
	
	public EntityLineViewer() {
		dashArray = new float[2];
		dashArray[0] = 5.0f;
		dashArray[1] = 5.0f;
	}

	public void setValues(String line, int repeat) {
	
		lineStyleString = line;
		repeat_length = repeat;
		
		// An empty name, "--------" and "SPECIAL" all draw solid.
		if ((!(line.length() > 0)) || (line.equals("--------")) || line.equals("SPECIAL"))
		{
			lineStyle = new BasicStroke((float)1.0);
			
		} else {
		
			float[] floatArray = new float[2];
			// An unrecognised style falls back to a plain one-pixel stroke, as BasicStroke
			// rejects a dash array whose lengths are all zero.
			float totalLength = 1;
		
			if (line.equals("-- - --"))
			{
				floatArray = new float[6];
				floatArray[0] = 3;
				floatArray[1] = 1;
				floatArray[2] = 1;
				floatArray[3] = 1;
				floatArray[4] = 3;
				floatArray[5] = 1;
			
				totalLength = 10;
			} 
			else if (line.equals("-- -- --")) {
				floatArray = new float[2];
				floatArray[0] = 2;
				floatArray[1] = 1;
			
				totalLength = 3;
			}
			else if (line.equals("--- ---")) {
				floatArray = new float[2];
				floatArray[0] = 6;
				floatArray[1] = 1;
			
				totalLength = 7;
			}
			else if (line.equals("-- .. --")) {
				floatArray = new float[8];
				floatArray[0] = 3;
				floatArray[1] = 1;
				floatArray[2] = 0.3f;
				floatArray[3] = 0.4f;
				floatArray[4] = 0.3f;
				floatArray[5] = 1f;
				floatArray[6] = 3;
				floatArray[7] = 1;

				totalLength = 11;
			}
			else if (line.equals("-- . --")) {
				floatArray = new float[6];
				floatArray[0] = 3;
				floatArray[1] = 1;
				floatArray[2] = 0.3f;
				floatArray[3] = 1;
				floatArray[4] = 3;
				floatArray[5] = 1;
			
				totalLength = 9.3f;
			} 
			else if (line.equals("--  --  --")) {
				floatArray = new float[2];
				floatArray[0] = 3;
				floatArray[1] = 3;
			
				totalLength = 6.0f;
			}
			else {
				lineStyle = new BasicStroke((float)1.0);
				return;
			}
		
			for (int i=0;i<floatArray.length;i++)
			{
				// Each entry becomes its share of totalLength times the repeat length in pixels;
				// for example, "-- -- --" with repeat 25 and scaleRatio 2 gives dashes of about
				// 33.3 and gaps of about 16.7, one 50-pixel cycle.
				floatArray[i] = floatArray[i]/totalLength*repeat_length*helper.scaleRatio();
			}
		
			// Miter limit 2 and dash phase 0, so each outline starts on a dash.
			lineStyle =  new BasicStroke((float) 1.0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 2, floatArray, 0);
		}
	}
	
	public void redraw() {
		// Before the first setValues there is nothing to rebuild.
		if (lineStyleString != null)
		{
			setValues(lineStyleString, repeat_length);
		}
	}
	
	public void paintComponent(Graphics2D graphics) {
		
		// The colour is set even when the entity is hidden; the guide-line branch below replaces
		// it.
		graphics.setColor(helper.findColour(getPenNumber()));
		if (isVisible() && helper.currentView.equals("Full View"))
		{
			for (int i=0;i<helper.pointVectors.size();i++) {
				Stroke oldStroke = graphics.getStroke();
				Polygon p = (Polygon) helper.pointVectors.elementAt(i);
				graphics.setStroke(lineStyle);
				// The outlines close even though drawPolyline is used, because their last point
				// repeats the first.
				graphics.drawPolyline(p.xpoints, p.ypoints, p.npoints);
				graphics.setStroke(oldStroke);
			}
		}
		
		// Outside Full View the outlines give way to two guide lines, red and dashed while hidden,
		// or in the pen colour and chosen style when visible; the stroke and colour are restored
		// afterwards.
		if (!helper.currentView.equals("Full View"))
		{
			Stroke oldStroke = graphics.getStroke();
			Color oldColor = graphics.getColor();
			Stroke newStroke = new BasicStroke((float) 1.0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 2, dashArray, 0);
			graphics.setColor(Color.red);
			if (isVisible())
			{
				graphics.setColor(helper.findColour(getPenNumber()));
				newStroke = lineStyle;
			}
			
			graphics.setStroke(newStroke);
			
			graphics.drawLine(helper.prevZoomPoint.x, helper.prevZoomPoint.y, helper.zoomPoint.x, helper.zoomPoint.y);
			graphics.drawLine(helper.zoomPoint.x, helper.zoomPoint.y, helper.nextZoomPoint.x, helper.nextZoomPoint.y);
			
			graphics.setStroke(oldStroke);
			graphics.setColor(oldColor);
		}
	}
	
	public void loadBuffer(DataBuffer inputBuffer) {
		String visible = inputBuffer.getStringValue("use_line_ops");
		if (visible != null) {
			boolean value = visible.equals("Y");
			setVisible(value);
			if (!value) {
				return;
			}
		}
		
		// This local lineStyle shadows the stroke field and only holds the style name passed to
		// setValues.
		String lineStyle = inputBuffer.getStringValue("line_type");
		int linePen = inputBuffer.getIntegerValue("line_pen");
		int repeat_length = inputBuffer.getIntegerValue("line_pattern_length");
		setPenNumber(linePen);
		setValues(lineStyle, repeat_length);
	}
	
}
