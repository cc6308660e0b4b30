/*
 * Draws an entity's hatch-pattern fill over outline polygons held by the shared helper, using
 * settings read from a data buffer. loadBuffer sets visibility, pattern name, style, option,
 * scale, rotation in radians and pen number. paintComponent uses them only when the entity is
 * visible and the helper's current view is "Full View". With option "String" one pattern covers a
 * set of polygons chosen by style; with any other option each polygon is filled on its own.
 */
package com.lannovan.guido;

import com.lannovan.data.DataBuffer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.HashMap;
import java.util.Vector;

class EntityPatternFillViewer extends EntityObject {

	String pattern_name = new String();
	String pattern_lookup_file = new String();
	String pattern_style = new String();
	String pattern_option = new String();
	int pattern_scale = 100;
	double pattern_rotation_angle = 0;
	/**
	 * Caches pattern definitions by name. A null value records a name that get_pattern could not
	 * resolve, so containsKey stops that name from being looked up again.
	 */
	HashMap patterns = new HashMap();

	public EntityPatternFillViewer() {
		super();
	}

	public void paintComponent(Graphics2D g, Color backgroundColor) {

		if (isVisible() && helper.currentView.equals("Full View")) {

			if (pattern_option.equalsIgnoreCase("String")) {
				Vector polysToUse = new Vector();
				String pName;
				// An empty pattern_name falls back to the helper's first pattern name, so
				// patternNames must not be empty here.
				if (pattern_name.length() > 0)
					pName = pattern_name;
				else
					pName = (String) helper.patternNames.elementAt(0);
				Vector pattern;
				if (patterns.containsKey(pName))
					pattern = (Vector) patterns.get(pName);
				else {
					pattern = PatternFill.get_pattern(pName, "");
					patterns.put(pName, pattern);
				}
				// A null pattern draws nothing unless the name is "solid", which fills the
				// polygons instead.
				if (pattern != null) {
					// "Normal" uses every polygon, "Outermost" the first two (or one if only one
					// exists), and any other style only the first. All three paths need at least
					// one polygon.
					if (pattern_style.equalsIgnoreCase("Normal")) {
						for (int i = 0; i < helper.pointVectors.size(); i++)
							polysToUse.add(helper.pointVectors.elementAt(i));
					} else if (pattern_style.equalsIgnoreCase("Outermost")) {
						// Outermost style uses the first two polygons, or the only one there is.
						polysToUse.add(helper.pointVectors.elementAt(0));
						if (helper.pointVectors.size() > 1)
							polysToUse.add(helper.pointVectors.elementAt(1));
					} else {
						polysToUse.add(helper.pointVectors.elementAt(0));
					}
					g.setColor(helper.findColour(this.getPenNumber()));
					PatternFill.log_expand_pattern(g, 0, 0, helper.scaleSize.x,
							helper.scaleSize.y, pattern, pattern_scale,
							polysToUse, false, pattern_rotation_angle);
				} else if (pName.equalsIgnoreCase("solid")) {
					// The solid-fill choice differs from the pattern case. With three polygons
					// under "Normal", polygons 0 and 2 get the pen colour and polygon 1 is painted
					// with the background.
					if (pattern_style.equalsIgnoreCase("Normal")) {
						polysToUse.add(helper.pointVectors.elementAt(0));
						if (helper.pointVectors.size() > 2)
							polysToUse.add(helper.pointVectors.elementAt(2));
					} else if (pattern_style.equalsIgnoreCase("Outermost")) {
						polysToUse.add(helper.pointVectors.elementAt(0));
					} else {
						for (int i = 0; i < helper.pointVectors.size(); i++)
							polysToUse.add(helper.pointVectors.elementAt(i));
					}
					// selected polygons get the pen colour, the rest are cleared with the background
					for (int i = 0; i < helper.pointVectors.size(); i++) {
						if (polysToUse.contains(helper.pointVectors.elementAt(i)))
							g.setColor(helper.findColour(this.getPenNumber()));
						else
							g.setColor(backgroundColor);
						Polygon p = (Polygon)helper.pointVectors.elementAt(i);
						g.fillPolygon(p);
					}
				}
			} else {
				Vector polysToUse = new Vector();
				for (int i = 0; i < helper.pointVectors.size(); i++) {
					// The list is reused, so clearing it means each call sees only polygon i.
					polysToUse.clear();
					polysToUse.add(helper.pointVectors.elementAt(i));
					String pName;
					// Without a fixed name, polygon i takes pattern name i, so patternNames needs
					// at least as many entries as pointVectors.
					if (pattern_name.length() > 0)
						pName = pattern_name;
					else
						pName = (String) helper.patternNames.elementAt(i);
					Vector pattern;
					if (patterns.containsKey(pName))
						pattern = (Vector) patterns.get(pName);
					else {
						pattern = PatternFill.get_pattern(pName, "");
						patterns.put(pName, pattern);
					}
					if (pattern != null) {
						g.setColor(helper.findColour(this.getPenNumber()));
						PatternFill.log_expand_pattern(g, 0, 0, helper.scaleSize.x,
								helper.scaleSize.y, pattern, pattern_scale,
								polysToUse, false, pattern_rotation_angle);

					} else if (pName.equalsIgnoreCase("solid")) {
						g.setColor(helper.findColour(this.getPenNumber()));
						Polygon p = (Polygon)helper.pointVectors.elementAt(i);
						g.fillPolygon(p);
					}
				}
			}
		}
	}

	@Override
	public void loadBuffer(DataBuffer inputBuffer) {

		// "Y" shows the entity and loads the settings. Any other value hides it and returns early,
		// keeping the previous settings. A missing key leaves visibility unchanged and still
		// loads.
		String usePattern = inputBuffer.getStringValue("use_pattern_ops");
		if (usePattern != null) {
			boolean isUsed = usePattern.equals("Y");
			setVisible(isUsed);
			if (! isUsed)
				return;
		}
		pattern_name = inputBuffer.getStringValue("pattern_name");
		pattern_lookup_file = inputBuffer.getStringValue("pattern_lookup_file");
		pattern_style = inputBuffer.getStringValue("pattern_style");
		pattern_option = inputBuffer.getStringValue("pattern_option");
		pattern_scale = inputBuffer.getIntegerValue("pattern_scale");
		// degrees to radians
		pattern_rotation_angle = inputBuffer.getRealValue("pattern_rotation_angle")*Math.PI/180;
		this.setPenNumber(inputBuffer.getIntegerValue("pattern_pen"));
	}
}
