/*
 * Builds the display-properties panel that edits a GuidoChart's series style, and applies the
 * chosen style back to the chart renderers. For a sample variogram chart (empty type string) it
 * offers display type, marker symbol, marker size, line pattern, line colour and label font; for
 * other charts only line pattern and colour. Label texts, the display-type choices and the tab
 * title arrive through translation handlers registered with the client's MLT service.
 * updatePlotProperties sends the variogram settings to the server, applies them locally through
 * updatePlot, then copies them to the sample-variogram charts found in the docking manager of the
 * nearest enclosing dockable frame. Marker shapes come from getShape by marker name, and line
 * strokes pair strokeName with dashes by index.
 */
package com.lannovan.guido;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.DocumentFrame;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.TimedOutException;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.layout.LCBLayout;
import org.jfree.ui.PaintSample;
import org.jfree.ui.StrokeSample;
import org.jfree.util.ShapeUtilities;

/**
 * Style editor for the first series of a variogram chart's renderer.
 */
class VGChartStyleEditor extends ChartStyleEditor {
	JComboBox markerType;
	/**
	 * Spinner holding the marker size in the range 1 to 30; created only for a sample variogram
	 * and read whenever the plot is updated.
	 */
	JSpinner markerSize;
	/**
	 * Holds the translated display options; created only for a sample variogram, and its items
	 * appear only as their translations are applied.
	 */
	JComboBox displayType;
	/**
	 * Fixed at construction; updatePlot tests the chart's type string again on each call instead
	 * of reading this flag.
	 */
	boolean variogram;	// Sample variogram
	
	/**
	 * Receives the translated "Markers" text so updatePlot can recognise the markers-only choice
	 * by comparing strings; stays empty until that translation is applied.
	 */
	String translatedMarkers = "";
	
	// Three line weights for each pattern
	static String[] strokeName = {
		"---","---","---","- -","- -","- -","...","...","...", 
		"-.-.","-.-.","-.-.","-..-..","-..-..","-..-..","-...", 
		"-...", "-...", "-- --", "-- --", "-- --"
		};
		
	/**
	 * One dash array per pattern, in the order of the strokeName triples; entries alternate dash
	 * and gap lengths, so the first pattern, a 10000-unit dash with no gap, draws as a continuous
	 * line.
	 */
	static float[][] dashes = {
		{10000.0f,0.0f}, 
		{5.0f,5.0f}, 
		{2.5f,2.5f}, 
		{5.0f,2.5f,2.5f,2.5f},
		{5.0f,2.5f,2.5f,2.5f,2.5f,2.5f}, 
		{5.0f,2.5f,2.5f,2.5f,2.5f,2.5f,2.5f,2.5f}, 
		{10.0f,10.0f}
		};

	/**
	 * Compares only the first name of each triple, so "- -" matches at index 3 and returns
	 * dashes[1] = {5, 5}; an unknown pattern falls back to dashes[0], and a null pattern throws
	 * NullPointerException.
	 */
	public static float[] patternToDashes(String pattern) {
		for (int idx = 0; idx < strokeName.length; idx += 3) {
			if (pattern.equals(strokeName[idx])) {
				return (dashes[idx/3]);
			}
		}
		
		return (dashes[0]);
	}
	
	public VGChartStyleEditor(final GuidoChart chart, Plot plot, 
		final JTabbedPane tabs) {
			super(chart, plot, tabs, -1, false);			
			// An empty type string marks the sample variogram, which decides which rows are built
			// below.
			variogram = theChart.getTypeString().equals("");
			
			// Both samples start from series 0, the only series this editor changes on its own
			// renderer.
			paintSample = new PaintSample(	
				renderer.getSeriesPaint(0));
				
			strokeSample = new StrokeSample(	
				renderer.getSeriesStroke(0));

			if (variogram) {		
				// The sample is built at size 5 for display; the size applied to the plot is read
				// from the marker size spinner later.
				shapeSample = getShape(theChart.seriesSettings.elementAt(0).symbol.getName(), 5f); 
			}
			
			setLayout(new BorderLayout());

			// 21 samples are 7 dash patterns times 3 weights, the same layout as strokeName.
			availableStrokeSamples = new StrokeSample[21];
			
			int kdx = 0;
			
			for (int jdx = 0; jdx < 7; jdx++) {
				for (int idx = 0; idx < 3; idx++) {
				
					// kdx equals jdx*3 + idx, which keeps each sample at the index of its name;
					// for example kdx 7 is jdx 2, idx 1: dashes {2.5, 2.5} with width 1, named
					// "...". Width 0 for idx 0 gives BasicStroke's thinnest possible line.
					availableStrokeSamples[kdx] = new StrokeSample(
							new BasicStroke(1.0f*(float) idx, BasicStroke.CAP_BUTT,
									BasicStroke.JOIN_BEVEL, 0.0f, dashes[jdx], 0.0f)
							);
									
					kdx++;							
				}
			}
			
			// "+" has no branch of its own in getShape and is built by its fallback plus cross.
			String[] markers = {"*", "X", "+", ".", "O",
				"(*)", "(.)", "(+)", "(x)", "(O)",
				"[]", "[*]", "[x]",
				"<>", "<*>", "<+>",
				"/\\", "/*\\",
				"|>", "|*>", "<|", "<*|",
				"\\/", "\\*/",
				"|", "/", "\\"};
			
			availableShapeSamples = new ShapeSample[ markers.length];
			
			for (int jdx = 0; jdx < markers.length; jdx++) {
				availableShapeSamples[jdx] = getShape(markers[jdx], 5f);
			}

			JPanel general = new JPanel(new BorderLayout());	
			general.setBorder(BorderFactory.createTitledBorder(
				localizationResources.getString("General")));
			// LCBLayout lays out rows of label, component and button; six rows are the most this
			// panel adds (the variogram case), and empty JLabels fill button slots that have no
			// button.
			JPanel interior = new JPanel(new LCBLayout(6));
			interior.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			
			JButton button = null;
			
			if (variogram) {
				String[] options = {"Lines and Markers", "Markers"};
				displayType = new JComboBox();
				
				// Captured so the handlers below can read whether series 0 currently draws lines.
				final GuidoXYLineAndShapeRenderer r = ((GuidoXYLineAndShapeRenderer) renderer);
				
				// Each display-type handler adds its item and then sets the selection; with only
				// one item present, index 1 is out of range and setSelectedIndex throws, which is
				// ignored, so whichever handler runs with both items present makes the selection
				// stick.
				ClientManager.getMLT().registerGuidoTranslation(
					"Lines and Markers",
					new GuidoMLTHandler() {
						public void applyTranslatedText(String text) {
							displayType.addItem(text);
							
							try {
								// Index 1 is chosen only when lines are explicitly switched off;
								// an unset (null) value counts as lines visible and selects index
								// 0.
								displayType.setSelectedIndex(
									r.getSeriesLinesVisible(0) != null && !r.getSeriesLinesVisible(0) ? 1 : 0);
							} catch (Exception e) {}
						}
					}
				);
				
				ClientManager.getMLT().registerGuidoTranslation(
					"Markers",
					new GuidoMLTHandler() {
						public void applyTranslatedText(String text) {
							displayType.addItem(text);
							// Kept for the string comparison in updatePlot that switches lines
							// off.
							translatedMarkers = text;
							
							try {
								displayType.setSelectedIndex(
									r.getSeriesLinesVisible(0) != null && !r.getSeriesLinesVisible(0) ? 1 : 0);
							} catch (Exception e) {}
						}
					}
				);
				
				final JLabel variogramTrace = new JLabel("Variogram trace");
				
				ClientManager.getMLT().registerGuidoTranslation(
					"Variogram trace",
					new GuidoMLTHandler () {
						public void applyTranslatedText(String text) {
							variogramTrace.setText(text);
						}
					}
				);
				
				interior.add(variogramTrace);
				interior.add(displayType);
				// Placeholder for the button column of this row.
				interior.add(new JLabel(""));
		
				button = new JButton(localizationResources.getString("Select..."));
				button.setActionCommand("Shape");
				button.addActionListener(this);
				
				final JLabel markerSymbol = new JLabel("Marker symbol");
				
				ClientManager.getMLT().registerGuidoTranslation(
					"Marker symbol",
					new GuidoMLTHandler () {
						public void applyTranslatedText(String text) {
							markerSymbol.setText(text);
						}
					}
				);
				
				interior.add(markerSymbol);
				interior.add(shapeSample);
				interior.add(button);
				
				// The stored size is truncated to int; SpinnerNumberModel throws
				// IllegalArgumentException if it falls outside 1 to 30.
				int size = (int) theChart.seriesSettings.elementAt(0).symbol.getSymbolSize(); 
				markerSize = new JSpinner(new SpinnerNumberModel(size, 1, 30, 1));
				
				final JLabel markerSizeLabel = new JLabel("Marker size");
				
				ClientManager.getMLT().registerGuidoTranslation(
					"Marker size",
					new GuidoMLTHandler () {
						public void applyTranslatedText(String text) {
							markerSizeLabel.setText(text);
						}
					}
				);
				
				interior.add(markerSizeLabel);
				
				JPanel wrapper = new JPanel(new BorderLayout());
				// Placing the spinner at West keeps it at its preferred width instead of
				// stretching across the cell.
				wrapper.add(markerSize, "West");
				
				interior.add(wrapper);
				interior.add(new JLabel(""));
			}
			
			button = new JButton(localizationResources.getString("Select..."));
			button.setActionCommand("Stroke");
			button.addActionListener(this);
			
			final JLabel linePattern = new JLabel("Line pattern");
			
			ClientManager.getMLT().registerGuidoTranslation(
				"Line pattern",
				new GuidoMLTHandler () {
					public void applyTranslatedText(String text) {
						linePattern.setText(text);
					}
				}
			);
			
			
			interior.add(linePattern);
			interior.add(strokeSample);
			interior.add(button);
			
			button = new JButton(localizationResources.getString("Select..."));
			button.setActionCommand("Paint");
			button.addActionListener(this);
			
			final JLabel lineColour = new JLabel("Line colour");
			
			ClientManager.getMLT().registerGuidoTranslation(
				"Line colour",
				new GuidoMLTHandler () {
					public void applyTranslatedText(String text) {
						lineColour.setText(text);
					}
				}
			);
			
			interior.add(lineColour);
			interior.add(paintSample);
			interior.add(button);
			
			if (variogram) {
				button = new JButton(localizationResources.getString("Select..."));
				button.setActionCommand("SelectFont");
				button.addActionListener(this);
				
				final JLabel labelFont = new JLabel("Label font");
				
				ClientManager.getMLT().registerGuidoTranslation(
					"Label font",
					new GuidoMLTHandler () {
						public void applyTranslatedText(String text) {
							labelFont.setText(text);
						}
					}
				);				
				
				interior.add(labelFont);
				// fontField is the font display inherited from the base editor.
				interior.add(fontField);
				interior.add(button);
			}

			general.add(interior, "North");
			
			JPanel appearance = new JPanel(new BorderLayout());
			
			appearance.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			
			appearance.add(general, "Center");
			
			// The panel is added to the tabs only when this translation handler runs, using the
			// translated text as the tab title.
			ClientManager.getMLT().registerGuidoTranslation(
				"Display properties",
				new GuidoMLTHandler() {
					public void applyTranslatedText(String text) {
						tabs.add(text, appearance);
					}
				}
			);
			
		}
		
		/**
		 * Applies colour and stroke to series 0 of the given renderer, plus marker shape, fill,
		 * line visibility and label font when the chart is a sample variogram;
		 * updatePlotProperties calls it for this chart and for every other variogram chart it
		 * finds.
		 */
		private void updatePlot(GuidoChart theChart, XYItemRenderer renderer) {
			renderer.setSeriesPaint(0, getPaint());
			renderer.setSeriesStroke(0, getStroke());
			
			if (theChart.getTypeString().equals("")) {		// Sample Variogram
				int useMarkerSize = ((Integer) markerSize.getValue()).intValue(); 
				// The shape is rebuilt at the spinner size because the sample shown in the panel
				// is always built at size 5.
				renderer.setSeriesShape(0, (getShape(shapeSample.getName(), useMarkerSize)).getShape());		
				((GuidoXYLineAndShapeRenderer ) renderer).setSeriesShapesFilled(0, shapeSample.getFill());
				
				// Lines are hidden only when the selected item equals the translated "Markers"
				// text; any other item shows them.
				if (((String) displayType.getSelectedItem()).equals(translatedMarkers)) {
					((GuidoXYLineAndShapeRenderer ) renderer).setSeriesLinesVisible(0, false);
				} else {
					((GuidoXYLineAndShapeRenderer ) renderer).setSeriesLinesVisible(0, true);
				}
				
				renderer.setItemLabelFont(labelFont);
			}
		}
		
		/**
		 * For a sample variogram, sends the settings to the server, applies them locally, then
		 * copies them to the variogram charts in the same docking manager; other charts only get
		 * colour and stroke through updatePlot.
		 */
		public void updatePlotProperties(Plot plot, int chart_idx, int hist_type) {
			
			if (variogram) {	// Send current values to the server
				
				DataBuffer buffer = ClientManager.getDataBufferFactory().create();
				
				// The index is the position of the selected item in the order the translations
				// added them.
				buffer.setIntegerValue("line_vg", displayType.getSelectedIndex());
				buffer.setStringValue("curr_marker_style", shapeSample.getName());
				buffer.setIntegerValue("curr_marker_size", ((Integer)
					markerSize.getValue()).intValue());
					
				// Find the currently selected stroke
				Stroke selectedStroke = strokeSample.getStroke();
				
				// Relies on BasicStroke equality (width, cap, join, miter limit, dash array and
				// phase); a match at index 7, for example, sends "..." with weight 7 % 3 = 1. If
				// nothing matches, neither line style nor weight is sent.
				for (int idx = 0; idx < availableStrokeSamples.length; idx++) {
					if (availableStrokeSamples[idx].getStroke().equals(selectedStroke)) {
						buffer.setStringValue("curr_line_style", strokeName[idx]);
						buffer.setIntegerValue("curr_line_weight", idx % 3);
						break;
					}
				}
				
				// getRGB packs alpha and RGB into a single int.
				buffer.setIntegerValue("curr_line_colour", ((Color) getPaint()).getRGB());
				
				buffer.setStringValue("curr_label_font_name", labelFont.getFontName());
				// Style and size go to the server as decimal strings rather than integer values.
				buffer.setStringValue("curr_label_font_style", Integer.toString(labelFont.getStyle()));
				buffer.setStringValue("curr_label_font_size", Integer.toString(labelFont.getSize()));
			
				try {
					// A timeout is only logged; the local plot update below still runs.
					ExecServerFunction.exec("VariogramStyles", buffer);
				} catch (TimedOutException e) {
					System.err.println("Update Variogram Styles: Timed out");
				}
				
				updatePlot(theChart, renderer);
				
				// Need to change the render parameters for all GuidoChart half
				// windows. 
				Container parent = theChart.getParent(); 
				DockableFrame frame;
				DockingManager manager;
				DocumentFrame docFrame;
				Component component;
				 
				// Climbs the container hierarchy to the first DockableFrame; if there is none,
				// only this chart has been updated.
				while (parent != null) { 
					if (parent instanceof DockableFrame) {
						frame = ((DockableFrame) parent);
						manager = frame.getDockingManager();
						
						// A snapshot of the frame names is iterated, and each frame is cast to
						// DocumentFrame.
						Object[] frames = manager.getAllFrameNames().toArray();
						
						for (int idx = 0; idx < frames.length; idx++) {
							
							docFrame = 
								(DocumentFrame) manager.getFrame((String) frames[idx]);
							component = docFrame.getMainComponent();
								
							if (component instanceof GuidoChart) {
								GuidoChart chart1 = (GuidoChart) component;
								
								Plot usePlot;
								
								// Only sample-variogram charts are updated, through their master
								// chart's plot; all other charts are skipped.
								if (chart1.getTypeString().equals("")) {
									usePlot = chart1.masterChart.getChart().getPlot();
								} else {
									continue;
								}
								
								// Runs over seriesSettings.size() - 3 renderers, so charts with
								// three or fewer settings get no update. The copied shape and
								// lines flag come from this editor's renderer, which updatePlot
								// set just before the loop, so every chart receives the same
								// values.
								for (int jdx = 0; jdx < chart1.seriesSettings.size() - 3; jdx++) {
									updatePlot(chart1, ((XYPlot) usePlot).getRenderer(jdx));
									int useMarkerSize = ((Integer) markerSize.getValue()).intValue(); 
									chart1.seriesSettings.elementAt(jdx).symbol =
										new ShapeSample(
											renderer.getSeriesShape(0),
											shapeSample.getFill(),
											shapeSample.getName(), useMarkerSize);
									
									chart1.seriesSettings.elementAt(jdx).font = labelFont;
									chart1.seriesSettings.elementAt(jdx).lines = 
											((GuidoXYLineAndShapeRenderer ) renderer).getSeriesLinesVisible(0);
									chart1.seriesSettings.elementAt(jdx).primaryColour = (Color) getPaint();
									chart1.seriesSettings.elementAt(jdx).stroke = getStroke();
								}
							}
						}
					
						// Stops after the first DockableFrame, so frames further up are never
						// searched.
						return;				
					}
					
					parent = parent.getParent();
				}
			} else {
				// For a chart with a non-empty type string, updatePlot sets only paint and stroke.
				updatePlot(theChart, renderer);
			}
		}
		
		// Build the marker shape for the given marker name.
		static ShapeSample getShape(String name, float size) {
			// Left null for "#" and "++", which callers receive unchanged. Every built shape is
			// centred on the origin and extends size units each way.
			ShapeSample shape = null;
			GeneralPath g;
			Float length;
			Area area;
				 
			if (name.equals("*")) {
				g = new GeneralPath(new Line2D.Float(-size, size, size, -size));
				g.append(new Line2D.Float(-size, -size, size, size), false);
				g.append(new Line2D.Float(-size, 0f, size, 0f), false);
				shape = new ShapeSample(g, false, name, size);  
			} else if (name.equals("X")) {
				g = new GeneralPath(new Line2D.Float(-size, size, size, -size));
				g.append(new Line2D.Float(-size, -size, size, size), false);
				shape = new ShapeSample(g, false, name, size);  
			} else if (name.equals(".")) {
				// This diamond has a fixed size of 0.2 and ignores the size argument.
				shape = new ShapeSample(ShapeUtilities.createDiamond(0.2f), true, name, size);  
			} else if (name.equals("O") || name.equals("(.)")) {
				// "(.)" draws the same open circle as "O".
				shape = new ShapeSample(new Ellipse2D.Float(-size, -size, 2f*size, 2f*size), false, name, size);
			} else if (name.equals("(*)")) {
				shape = new ShapeSample(new Ellipse2D.Float(-size, -size, 2f*size, 2f*size), true, name, size);
			} else if (name.equals("(+)")) {
				g = new GeneralPath(new Line2D.Float(0f, -size, 0f, size));
				g.append(new Line2D.Float(-size, 0f, size, 0f), false);
				g.append(new Ellipse2D.Float(-size, -size, 2f*size, 2f*size), false);
				shape = new ShapeSample(g, false, name, size);
			} else if (name.equals("(x)")) {
				// 0.70711 is about 1/sqrt(2), so the diagonals end on the circle: for size 5 the
				// ends sit at (±3.54, ±3.54), a distance of 5 from the centre.
				length = 0.70711f * size;
				
				g = new GeneralPath(new Line2D.Float(-length.floatValue(), length.floatValue(), length.floatValue(), -length.floatValue()));
				g.append(new Line2D.Float(-length.floatValue(), -length.floatValue(), length.floatValue(), length.floatValue()), false);
				g.append(new Ellipse2D.Float(-size, -size, 2f*size, 2f*size), false);
				shape = new ShapeSample(g, false, name, size); 
			} else if (name.equals("(O)")) {
				// A ring: a circle of radius size minus an inner circle of radius size/2.
				area = new Area(new Ellipse2D.Float(-size, -size, 2f*size, 2f*size));
				area.subtract( new Area(new Ellipse2D.Float(-size/2.0f, -size/2.0f, size, size)));
				
				shape = new ShapeSample(area, false, name, size);
			} else if (name.equals("[]")) {
				shape = new ShapeSample(new Rectangle2D.Float(-size, -size, 2f*size, 2f*size), false, name, size);
			} else if (name.equals("[*]")) {
				shape = new ShapeSample(new Rectangle2D.Float(-size, -size, 2f*size, 2f*size), true, name, size);
			} else if (name.equals("[x]")) {
				g = new GeneralPath(new Line2D.Float(-size, size, size, -size));
				g.append(new Line2D.Float(-size, -size, size, size), false);
				g.append(new Rectangle2D.Float(-size, -size, 2f*size, 2f*size), false);
				shape = new ShapeSample(g, false, name, size); 
			} else if (name.equals("<>")) {
				// Open and filled variants differ only in the fill flag, which getFill returns and
				// updatePlot passes to setSeriesShapesFilled.
				shape = new ShapeSample(ShapeUtilities.createDiamond(size), false, name, size);
			} else if (name.equals("<*>")) {
				shape = new ShapeSample(ShapeUtilities.createDiamond(size), true, name, size);
			} else if (name.equals("<+>")) {	// Combination with cross
				g = new GeneralPath(new Line2D.Float(0f, -size, 0f, size));
				g.append(new Line2D.Float(-size, 0f, size, 0f), false);
				g.append(ShapeUtilities.createDiamond(size), false);
				shape = new ShapeSample(g, false, name, size); 
			} else if (name.equals("/\\")) {
				shape = new ShapeSample(ShapeUtilities.createUpTriangle(size), false, name, size);
			} else if (name.equals("/*\\")) {
				shape = new ShapeSample(ShapeUtilities.createUpTriangle(size), true, name, size);
			} else if (name.equals("|>")) {
				// Rotating the up triangle by pi/2 about the origin moves its apex from (0, -size)
				// to (size, 0), so it points right; the -pi/2 variants below point left.
				shape = new ShapeSample(ShapeUtilities.rotateShape(ShapeUtilities.createUpTriangle(size), 1.57079633, 0.0f, 0.0f), false, name, size);
			} else if (name.equals("|*>")) {
				shape = new ShapeSample(ShapeUtilities.rotateShape(ShapeUtilities.createUpTriangle(size), 1.57079633, 0.0f, 0.0f), true, name, size);
			} else if (name.equals("<|")) {
				shape = new ShapeSample(ShapeUtilities.rotateShape(ShapeUtilities.createUpTriangle(size), -1.57079633, 0.0f, 0.0f), false, name, size);
			} else if (name.equals("<*|")) {
				shape = new ShapeSample(ShapeUtilities.rotateShape(ShapeUtilities.createUpTriangle(size), -1.57079633, 0.0f, 0.0f), true, name, size);
			} else if (name.equals("\\/")) {
				shape = new ShapeSample(ShapeUtilities.createDownTriangle(size), false, name, size);
			} else if (name.equals("\\*/")) {
				shape = new ShapeSample(ShapeUtilities.createDownTriangle(size), true, name, size);
			} else if (name.equals("#") || name.equals("++")) {
				// No shape is built for these markers
			} else if (name.equals("|")) {
				shape = new ShapeSample(new Line2D.Float(0f, -size, 0f, size), false, name, size);
			} else if (name.equals("/")) {
				shape = new ShapeSample(new Line2D.Float(-size,size,size,-size), false, name, size);
			} else if (name.equals("\\")) {
				shape = new ShapeSample(new Line2D.Float(-size,-size,size,size), false, name, size);
			} else {
				// Fallback plus cross of a vertical and a horizontal line, used for "+" and any
				// unrecognised name.
				g = new GeneralPath(new Line2D.Float(0f, -size, 0f, size));
				g.append(new Line2D.Float(-size, 0f, size, 0f), false);
				shape = new ShapeSample(g, false, name, size); 
			}
			
			return shape;
		}
}
