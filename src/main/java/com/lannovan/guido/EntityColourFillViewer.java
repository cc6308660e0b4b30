/*
 * Fills every preview polygon in order, so later polygons cover earlier ones where they overlap.
 * With a lookup file, each polygon takes the pen of its index, or pen 0 for the "String" option;
 * without one, every polygon takes the configured pen. The "String" option also paints odd-indexed
 * polygons in the background colour, leaving alternate bands.
 */
package com.lannovan.guido;

import com.lannovan.data.DataBuffer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

class EntityColourFillViewer extends EntityObject {
	
	String colour_option = new String();
	String lookup_file = new String();
	
	public EntityColourFillViewer() {
	}
	
	public void paintComponent(Graphics2D graphics, Color backgroundColor) {
		if (isVisible() && helper.currentView.equals("Full View")) {
			for (int i=0;i<helper.pointVectors.size();i++) {
			
				if (lookup_file.length() > 0)
				{
					if (colour_option.equalsIgnoreCase("String")) {
						graphics.setColor(helper.findColour(0));
					} else {
						graphics.setColor(helper.findColour(i));
					}
				} else {
					graphics.setColor(helper.findColour(getPenNumber()));
				}
				
				if (colour_option.equalsIgnoreCase("String") && i%2 !=0)
				{
					graphics.setColor(backgroundColor);
				}
				
				Polygon p = (Polygon) helper.pointVectors.elementAt(i);
				graphics.fillPolygon(p);
			}
		}
	}

	public void loadBuffer(DataBuffer inputBuffer) {
		String visible = inputBuffer.getStringValue("use_colour_ops");
		if (visible != null) {
			boolean value = visible.equals("Y");
			setVisible(value);
			if (!value) {
				return;
			}
		}
		
		colour_option = inputBuffer.getStringValue("colour_fill_option");
		lookup_file = inputBuffer.getStringValue("colour_lookup_file");
		// The pen is read only when there is no lookup file; with one, painting picks pens by
		// index instead.
		if (lookup_file.length() <= 0)
		{
			int pen = inputBuffer.getIntegerValue("colour_pen");
			setPenNumber(pen);
		}
	}
	
}
