/*
 * Shows a depth-indexed hole column in a geology table and, when its parent is a blast-hole table,
 * draws a charged blast hole from detonator, explosive, delay, detonator-position and booster
 * intervals. setCurrentValue splits a newline-separated value into hole ID, table and field, and
 * setIntervals fills each interval list from the server function GetIntervals. The inner renderer
 * reads those shared lists in paintComponent and paints into an offscreen image. edit_interval
 * changes one interval in place, then refreshes the legend and repaints the table. A tab listener
 * hides or shows a dependent panel depending on whether the selected tab holds the blast-hole
 * table.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.ThreadManager;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class BlastHolePanel extends BasePanel {
	Vector<Interval> explosiveIntervals = new Vector<Interval>();
	Vector<Interval> delayIntervals = new Vector<Interval>();
	Vector<Interval> boosterIntervals = new Vector<Interval>();
	Vector<Interval> detPosIntervals = new Vector<Interval>();
	private GeologyTable parentBlastHoleTable = null;

	/**
	 * Passing true hides the form component named "tbl_fld_panel2" and passing false shows it;
	 * nothing happens without an active form or when that component is not a GuidoPanel.
	 */
	private void enableBlastHoleDependencies(boolean enable) {
		GuidoForm form = ClientManager.getSSIGUIChannel().getActiveForm();
		if (form != null) {
			GuidoObject obj = (GuidoObject) Guido.findComponentNamed(form, "tbl_fld_panel2");
			if (obj != null && obj instanceof GuidoPanel) {
				((GuidoPanel) obj).setVisible(!enable);
			}
		}
	}
	/**
	 * Sets the vscale field once; after it leaves -1, later calls return at once. With a table,
	 * the scale is max depth over pixel height, truncated to int, e.g. 3000 / 600 gives 5; with a
	 * null table it is 10.
	 */
	public static void setVscale(Object table) {
		if (vscale != -1) return;
		if (table != null) {
			double maxDepth = GeologyTable.getMaxDepth();
			double height = ((Component) table).getSize().getHeight();
			vscale = (int) (maxDepth / height);
		} else
			vscale = 10;
	}

	public BlastHolePanel(GeologyTable parent) {
		init(parent);
	}
	/**
	 * Passes no parent to init, so blast-hole mode stays off, then lets GuidoObjectHelper apply
	 * the Tcl name and body.
	 */
	public BlastHolePanel(final Interp interp, final String name, final TclObject body) throws TclException {
		init(null);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}
		
	/**
	 * Only a parent that reports isBlastHoleTable turns on blast-hole mode: it stores the parent,
	 * hides the dependent panel, and listens for tab changes on "tabbed_pane2".
	 */
	private void init(GeologyTable parent) {
		if (parent != null && parent.isBlastHoleTable()) { // blast hole parent table
			parentBlastHoleTable = parent;
			enableBlastHoleDependencies(true);
			GuidoForm form = ClientManager.getSSIGUIChannel().getActiveForm();
			if (form != null) {
				GuidoObject obj = (GuidoObject) Guido.findComponentNamed(form, "tabbed_pane2");
				if (obj != null && obj instanceof GuidoTabbedPane) {
					((GuidoTabbedPane) obj).addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent e) {
							Object src = e.getSource();
							if (src != null && src instanceof GuidoTabbedPane 
								&& ((GuidoTabbedPane) src).getName().equals("tabbed_pane2")) {
								int selectedTab = ((GuidoTabbedPane) src).getSelectedIndex();
								if (selectedTab != -1) {
									Component selectedComponent = ((GuidoTabbedPane) src).getComponentAt(selectedTab);
									if (selectedComponent != null) {
										// isAncestorOf is true when the selected tab contains the
										// blast-hole table, so the dependent panel is hidden on
										// that tab and shown on the others.
										enableBlastHoleDependencies(((Container) selectedComponent).isAncestorOf(parentBlastHoleTable));
									}
								}
							}
						}
					});
				}						
			}
		}
	}
	
	/**
	 * In blast-hole mode the name prefix picks the list; with no matching prefix, or outside that
	 * mode, the main intervals list is used. Only the first interval whose depth_to matches is
	 * changed, because of the break; when none matches nothing is updated or repainted.
	 */
	public void edit_interval(double depth_to_change, String value, String name, GeologyLegend legend) {
		Vector<Interval> intervals = this.intervals;
		if (parentBlastHoleTable != null) {
			if (name.startsWith("explosive"))
				intervals = explosiveIntervals;
			else if (name.startsWith("delay"))
				intervals = delayIntervals;
			else if (name.startsWith("det_position"))
				intervals = detPosIntervals;
			else if (name.startsWith("booster"))
				intervals = boosterIntervals;
		}
		for (int i=0; i < intervals.size(); i++) {
			double depth_to = intervals.elementAt(i).depth_to;
			// Depths are doubles, so a tolerance of 0.0001 stands in for equality.
			if (Math.abs(depth_to - depth_to_change) < 0.0001) {
				Doub r = new Doub(0.0);
				Doub g = new Doub(0.0);
				Doub b = new Doub(0.0);
				intervals.elementAt(i).field_value = value;
				// get_pattern returns the fill pattern and writes the colour into r, g and b,
				// which become the interval's new colour.
				intervals.elementAt(i).plotting_pattern = PatternFill.get_pattern(table_name, intervals.elementAt(i).fieldName, value, r, g, b);
				intervals.elementAt(i).colour = new Color(r.floatValue(), g.floatValue(), b.floatValue());
				updateLegend(legend);
				newrenderer.first = true;
				((GeologyTable)table).repaint();
				break;
			}
		}
	}
	
	// Renders the blast hole column: explosives, boosters, detonators, wire and labels
	protected class BlastHoleColumnRenderer extends BaseHoleColumnRenderer implements
		TableCellRenderer {
		
		/**
		 * Draws nothing until data_read is set by a successful setIntervals. Each paint builds a
		 * fresh offscreen image: background colour on top, white from offset down. Only the
		 * blast-hole branch copies the image to g.
		 */
		protected void paintComponent(Graphics g) {
		    if (data_read) {
		        Dimension d = getSize();
				if (last_size != null && d.width == last_size.width) {
					if (d.height != last_size.height) {
					}
				}
				last_size = d;
				offScrImage = createImage(d.width, d.height);
				offScrGC = offScrImage.getGraphics();
				offScrGC.setColor(this.getBackground());
				offScrGC.fillRect(0, 0, d.width, d.height);
				offScrGC.setColor(Color.white);
				offScrGC.fillRect(0, offset, d.width, d.height - offset);
				double x_val;
				int num_points = 0;
				double min = Double.MAX_VALUE;
				double max = -Double.MAX_VALUE;
				double rng = 0.0;
				
				// Only parsable, non-negative values count toward min and max; negative or
				// non-numeric values are skipped, and an empty list gives the range 0 to 1.
				if (display_type.equals("CHART") || display_type.equals("BAR_CHART")) {
					if (intervals.size() > 0) {
						for (int i=0; i < intervals.size(); i++) {
							try {
								x_val = new Double(String.valueOf(intervals.elementAt( i).field_value)).doubleValue();
								if (x_val<0) 
									continue;
							} catch (NumberFormatException e) {
								continue;
							}
							min = Math.min( min, x_val);
							max = Math.max( max, x_val);
							rng = max - min;
						}
					} else { // Dummy values
						min = 0.0;
						max = 1.0;
					}
				}
				// A positive minimum that is small against the span is pulled to zero; e.g. min 5
				// and max 100 give 5 / 95 ≈ 0.05, so min becomes 0 and rng 100.
				if (min > 0.0 && (min / ( max - min)) < 0.1) {
					min = 0.0;
					rng = max;
				}
				// When all values are equal, the range becomes 0 to twice the value, e.g. all 4
				// gives 0 to 8.
				if (Math.abs(max - min) < 0.0001) {
					min = 0.0;
					max = max * 2.0;
					rng = max;
				}
				if (parentBlastHoleTable != null) {
					drawBlastHole();
					invalidate();
			        g.drawImage(offScrImage, 0, 0, this);
			        return;
				}
		    }
		}
		
		/**
		 * Shared by the draw helpers; drawExplosives uses the depthTo left by its last interval to
		 * fill the space below the hole.
		 */
		private int depthTo = 0;
		private int depthFrom = 0;
		private int width = 0;
		private final int detWidth = 4;
		private final int boostWidth = 8;
		private final int detHeight = 11;
		private final int fontSize = 11;
		private final int margin = 4;
		/**
		 * Pixel y of the deepest detonator or booster drawn so far; it is reset in drawBlastHole
		 * and sets how far drawWire runs.
		 */
		private int lowestDetonatorBoosterDepth = 0;
		
		/**
		 * Order matters: explosives fill the column first, so boosters and detonators are drawn
		 * over them, then the wire, then labels on top. Detonators come from the main intervals
		 * list.
		 */
		public void drawBlastHole() {
			if (!display_type.equals("blasthole")) {
				setVisible(false);
				return;
			}
			width = getSize().width;
			lowestDetonatorBoosterDepth = 0;
			drawExplosives(explosiveIntervals);
			drawBoosters(boosterIntervals);
			drawDetonators(intervals);
			drawWire();
			drawIntervalLabels(explosiveIntervals);
			drawIntervalLabels(intervals);
		}

		/**
		 * Depths are truncated to int before scaling to pixels as depth * vscale + offset; e.g.
		 * 2.7 to 5.2 with vscale 10 and offset 20 gives 2 to 5, a height of 30 and y 40 to 70. Gap
		 * intervals are filled in the background colour, and each interval gets a black line at
		 * its top.
		 */
		private void drawExplosives(Vector<Interval> intervals) {
			for (int i=0; i < intervals.size(); i++) {
				int depthFrom = (int) intervals.elementAt(i).depth_from;
				depthTo = (int) intervals.elementAt(i).depth_to;
				int height = (depthTo - depthFrom) * vscale;
				depthFrom = depthFrom * vscale + offset;
				depthTo = depthTo * vscale + offset;
				Color colour = intervals.elementAt(i).colour;
				String fieldValue = intervals.elementAt(i).field_value;
				String fieldName = intervals.elementAt(i).fieldName;
				Vector plotPattern = intervals.elementAt(i).plotting_pattern;
				offScrGC.setColor(Color.white);
				offScrGC.fillRect(0, depthFrom, width, height);
				offScrGC.setColor(colour);
				if (plotPattern == null) {
					offScrGC.setColor(colour);
					// This compares the text, so any String equal to "##GAP##" matches.
					if ("##GAP##".equals(fieldValue))
						offScrGC.setColor(getBackground());
					offScrGC.fillRect(0, depthFrom, width, height);
				} else {
					PatternFill.log_expand_pattern( offScrGC, 0, depthFrom, width, depthTo, plotPattern, 100.0);
				}
				offScrGC.setColor(Color.black);
				offScrGC.drawLine(0, depthFrom, width, depthFrom);
			}
			// Below the last interval the column is cleared to the background colour and closed
			// with a black line; with an empty list depthTo keeps whatever value it held before.
			offScrGC.setColor(this.getBackground());
			offScrGC.fillRect(0, depthTo, width, this.getSize().height);
			offScrGC.setColor(Color.black);
			offScrGC.drawLine(0, depthTo, width, depthTo);
		}
		
		private void drawRect(Graphics g, int x, int y, int width, int height, Color color) {
			drawRect(g, x, y, width, height, color, false );
		}
		
		/**
		 * With shadow, a dark gray copy offset 3 pixels right and down is filled first, so the
		 * white fill and black outline appear to sit above it.
		 */
		private void drawRect(Graphics g, int x, int y, int width, int height, Color color, boolean shadow) {
			int delta = shadow ? 3 : 0;
			if (shadow) {
				g.setColor(Color.darkGray);	
				g.fillRect(x + delta, y + delta, width, height);
			}
			g.setColor(color);	
			g.fillRect(x, y, width, height);
			g.setColor(Color.black);	
			g.drawRect(x, y, width, height);
		}
		
		/**
		 * Blank detonator values are skipped. The position is read from detPosIntervals at the
		 * same index, not the same depth, and defaults to bottom when there are fewer positions.
		 * For an interval at y 40 to 70, "top" puts the detonator's bottom edge at 51, "middle" at
		 * 40 + 15 + 11 = 66, and anything else at 70.
		 */
		private void drawDetonators(Vector<Interval> intervals) {
			for (int i=0; i < intervals.size(); i++) {
				depthTo = (int) intervals.elementAt(i).depth_to;
				depthTo = depthTo * vscale + offset;
				depthFrom = (int) intervals.elementAt(i).depth_from;
				depthFrom = depthFrom * vscale + offset;
				String fieldValue = intervals.elementAt(i).field_value;
				String fieldName = intervals.elementAt(i).fieldName;
				if (fieldValue == null || fieldValue.trim().length() == 0)
					continue;
				int detDepth = 0;
				String detPos = "bottom";
				if (i < detPosIntervals.size())
					detPos = detPosIntervals.elementAt(i).field_value;
				if ("top".equals(detPos)) {
					detDepth = depthFrom + detHeight;
				} else if ("middle".equals(detPos)) {
					detDepth = depthFrom + (depthTo - depthFrom)/2 + detHeight;
				} else {
					detDepth = depthTo;
				}
				Color colour = intervals.elementAt(i).colour;
				// The detonator is 4 pixels wide, placed boostWidth to the left of the wire, and
				// the two black lines link it to the wire at half its height.
				drawRect(offScrGC, width - margin - boostWidth, detDepth - detHeight, detWidth, detHeight, colour);
				offScrGC.setColor(Color.black);
				offScrGC.drawLine(width - margin, detDepth - detHeight/2, width - margin - detWidth, detDepth - detHeight/2);
				offScrGC.setColor(Color.black);
				offScrGC.drawLine(width - margin, detDepth - detHeight/2 + 1, width - margin - detWidth, detDepth - detHeight/2 + 1);
				if (detDepth > lowestDetonatorBoosterDepth) 
					lowestDetonatorBoosterDepth = detDepth;
			}
		}

		/**
		 * Booster positions also come from detPosIntervals by index, with the same top, middle and
		 * bottom rules as detonators. With width 100 the box starts at 100 - 4 - 8 - 4 = 84 and is
		 * 8 pixels wide, so it straddles the detonator's position.
		 */
		private void drawBoosters(Vector<Interval> intervals) {
			for (int i=0; i < intervals.size(); i++) {
				depthTo = (int) intervals.elementAt(i).depth_to;
				depthTo = depthTo * vscale + offset;
				depthFrom = (int) intervals.elementAt(i).depth_from;
				depthFrom = depthFrom * vscale + offset;
				String fieldValue = intervals.elementAt(i).field_value;
				String fieldName = intervals.elementAt(i).fieldName;
				if (fieldValue == null || fieldValue.trim().length() == 0)
					continue;
				int boostDepth = 0;
				String boostPos = "bottom";
				if (i < detPosIntervals.size())
					boostPos = detPosIntervals.elementAt(i).field_value;
				if ("top".equals(boostPos)) {
					boostDepth = depthFrom + detHeight;
				} else if ("middle".equals(boostPos)) {
					boostDepth = depthFrom + (depthTo - depthFrom)/2 + detHeight;
				} else {
					boostDepth = depthTo;
				}
				Color colour = intervals.elementAt(i).colour;
				drawRect(offScrGC, width - margin - boostWidth - boostWidth/2, boostDepth - detHeight, boostWidth, detHeight, colour);
				offScrGC.setColor(Color.black);
				offScrGC.drawLine(width - margin, boostDepth - detHeight/2, width - margin - boostWidth, boostDepth - detHeight/2);
				offScrGC.setColor(Color.black);
				offScrGC.drawLine(width - margin, boostDepth - detHeight/2 + 1, width - margin  - boostWidth, boostDepth - detHeight/2 + 1);
				if (boostDepth > lowestDetonatorBoosterDepth) 
					lowestDetonatorBoosterDepth = boostDepth;
			}
		}
		
	    /**
	     * Two parallel lines, one pixel apart, run from the top of the hole at offset down to half
	     * a detonator height above the deepest device, each with an arc at the top.
	     */
	    private void drawWire() {
	    	if ( lowestDetonatorBoosterDepth >= 0) {
	    		offScrGC.setColor(Color.black);
	    		offScrGC.drawLine(width - margin, offset, width - margin, lowestDetonatorBoosterDepth - detHeight/2);
	    		offScrGC.drawArc(width - margin, offset/2, width - margin, offset, 180, -90);
				offScrGC.setColor(Color.black);
	    		offScrGC.drawLine(width - margin + 1, offset, width - margin + 1, lowestDetonatorBoosterDepth - detHeight/2);
	    		offScrGC.drawArc(width - margin + 1, offset/2, width - margin + 1, offset, 180, -90);
	    	}
		}
	    
	    /**
	     * The text is padded with one space on each side and centred on the column width, and y is
	     * its baseline; the shadowed white box starts at y - ascent, so it covers the glyphs.
	     */
	    private void drawLabel(String text, int y) {
	    	text = " " + text + " ";
			FontMetrics fontMetrics = offScrGC.getFontMetrics();
	    	int ascent = fontMetrics.getAscent();
			int fontWidth = fontMetrics.stringWidth(text);
			int x = width/2 - fontWidth/2;
			Rectangle2D b = fontMetrics.getStringBounds(text, offScrGC);
	    	drawRect(offScrGC, x, y - ascent, (int) b.getWidth(), (int) b.getHeight(), Color.white, true);
	   		offScrGC.drawString(text, x, y);
	    }
	    
		/**
		 * Labels are drawn only for intervals named "explosive" and only for non-blank values. The
		 * font is set here, so the ascent comes from the label font.
		 */
		private void drawIntervalLabels(Vector<Interval> intervals) {
			if (intervals == null) return;
			
			offScrGC.setFont(new Font ("Arial", Font.PLAIN, fontSize));
			int ascent = offScrGC.getFontMetrics().getAscent();
			for (int i=0; i < intervals.size(); i++) {
				depthTo = (int) intervals.elementAt(i).depth_to;
				int depthFrom = (int) intervals.elementAt(i).depth_from;
				int height = (depthTo - depthFrom) * vscale;
				depthTo = depthTo * vscale + offset;
				depthFrom = depthFrom * vscale + offset;
				String fieldValue = intervals.elementAt(i).field_value;
				String fieldName = intervals.elementAt(i).fieldName;
				if (fieldValue == null || fieldValue.trim().length() == 0)
					continue;
				boolean adjust = false;
				String pos = "bottom";
				if (i < detPosIntervals.size())
					pos = detPosIntervals.elementAt(i).field_value;
				// Blank values were skipped above, so with position "middle" adjust always ends
				// true and the label moves up to a quarter of the height, clear of a device drawn
				// at the midpoint; e.g. height 30 gives an offset of 7 instead of 15.
				if ("middle".equals(pos)) {
					if (i < intervals.size()) {	
						String value = intervals.elementAt(i).field_value;
						if (value != null && value.trim().length() != 0)
							adjust = true;
					}
					if (i < boosterIntervals.size()) {	
						String value = boosterIntervals.elementAt(i).field_value;
						if (value != null && value.trim().length() != 0)
							adjust = true;
					}
				}
				if (fieldName.equals("detonator")) {
					// detonator drawn separately
				} else if (fieldName.equals("explosive")) {
					int h = height/2;
					if (adjust)
						h = (int) ((double) height * 0.25);
					drawLabel(fieldValue, depthFrom + h + ascent/2);
				}
			}	
		}
		
		/**
		 * Returns the same component for every cell; painting uses the panel's interval lists, not
		 * the cell value.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return this;
		}
	}
	/**
	 * Keeps the current value as the default when there is none, and creates the blast-hole
	 * renderer only when renderer is null.
	 */
	public void setAsTableColumn(GuidoTable table, int index) {
		if (defaultValue == null)
			defaultValue = getCurrentValue();
		this.table = table;
		if (renderer == null) {
			newrenderer = new BlastHoleColumnRenderer();
		}
	}
	private void setIntervals(String holeID) {
		setIntervals(holeID, intervals);
	}
	/**
	 * Uses the current table_name and field_name, so callers set field_name first. The target list
	 * is cleared only after GetIntervals returns; on a timeout it keeps its old contents and
	 * data_read is not changed. The buffer is disposed in both cases.
	 */
	private void setIntervals(String holeID, Vector<Interval> intervals) {
    	DataBuffer buffer = ClientManager.getDataBufferFactory().create();
    	if (buffer != null) {
    		buffer.setStringValue("hole_id", holeID);
    		buffer.setStringValue("table", table_name);
    		buffer.setStringValue("field", field_name);
    		try {
    			ExecServerFunction.exec("GetIntervals", buffer);
    			int num_ints = buffer.getIntegerValue("num_ints");
    			intervals.clear();
    			double last_depth_to = 0.0;
    			Vector plotting_pattern = null;
    			for (int idx = 0; idx < num_ints; idx++) {
    				double depth_from = buffer.getRealValue("depth_from(" + idx + ")");
    				double depth_to = buffer.getRealValue("depth_to(" + idx + ")");
    				String field_value = buffer.getStringValue("field_value(" + idx + ")");
    				if (field_value != null)
    					field_value = field_value.trim();
    				// A gap of at least 0.001 before an interval becomes a white "##GAP##"
    				// interval with no pattern; e.g. if the first interval starts at 2.5, a gap
    				// interval covers 0 to 2.5.
    				if (depth_from - last_depth_to >= 0.001) {
    					Interval i = new Interval(last_depth_to, depth_from, "##GAP##", 1.0, 1.0, 1.0, null, field_name);
    					intervals.addElement(i);
    				}
					Doub r = new Doub(0.0);
					Doub g = new Doub(0.0);
					Doub b = new Doub(0.0);
					plotting_pattern = PatternFill.get_pattern(table_name, field_name, field_value, r, g, b);
    				Interval i = new Interval(depth_from, depth_to, field_value, r.floatValue(), g.floatValue(), b.floatValue(),
    					plotting_pattern, field_name);
    				intervals.addElement(i);
    				last_depth_to = depth_to;
    			}
				newrenderer.data_read = true;
    		} catch (TimedOutException e) {
    			
    		}
    		buffer.dispose();
    	}
	}
	
	/**
	 * An empty value clears the main list. A reload happens only when the value holds a newline
	 * and is a different String object from last_value, since != compares references. Splitting
	 * "H1\nassays\nau" gives hole ID "H1", table "assays" and field "au".
	 */
	public void setCurrentValue(int index, String value) {
		String full_value = value;
		if ("".equals(value)) {
			intervals.clear();
		} 
		if ( last_value != value && value.indexOf('\n') >= 0) 
		{
		    last_value = value;
			Vector<String> args = new Vector<String>();
			int ndx = 0;
			while ((ndx = value.indexOf('\n', ndx)) != -1) {
			    args.addElement(value.substring(0, ndx));
			    value = value.substring(ndx + 1);
			    ndx = 0;
			}
			args.addElement(value);
			// Runs later on the Swing event thread; e.g. max depth 300, vscale 2 and offset 20
			// give a row height of 300 * 2 + 20 * 2 = 640.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					GeologyTable table = (GeologyTable) BlastHolePanel.this.table;
					double maxDepth = GeologyTable.getMaxDepth();
					BlastHolePanel.this.table.setRowHeight((int) (maxDepth*vscale + offset*2));
				}
			});
			
			String holeID = args.elementAt(0);
			table_name = args.elementAt(1);
			// Each of the five fetches sets field_name just before its call, so field_name ends as
			// "booster". The blast-hole branch needs two lines and the other branch needs three.
			if (display_type.equals("blasthole")) {
				field_name = "detonator";
				setIntervals(holeID);
				field_name = "explosive";
				setIntervals(holeID, explosiveIntervals);
				field_name = "delay";
				setIntervals(holeID, delayIntervals);
				field_name = "det_position";
				setIntervals(holeID, detPosIntervals);
				field_name = "booster";
				setIntervals(holeID, boosterIntervals);
			} else {
				field_name = args.elementAt(2);
				setIntervals(holeID);
			}
			// The base class receives the whole unsplit value.
			super.setCurrentValue(index, full_value);
		}
    }
	
	/**
	 * Matches type names exactly, unlike the prefix match in edit_interval; any other type,
	 * including "detonator", searches the main list.
	 */
	public Interval getIntervalByDepth(double depth, String intervalType) {
		if (intervalType.equals("explosive")) 
			return getBaseIntervalByDepth(depth, explosiveIntervals);
		else if (intervalType.equals("delay")) 
			return getBaseIntervalByDepth(depth, delayIntervals);
		else if (intervalType.equals("det_position")) 
			return getBaseIntervalByDepth(depth, detPosIntervals);
		else if (intervalType.equals("booster")) 
			return getBaseIntervalByDepth(depth, boosterIntervals);
		return getBaseIntervalByDepth(depth, intervals);
	}

	public void updateLegend(GeologyLegend legend, Vector<Interval> intervals, String tableName, String fieldName) {
		updateLegend(legend, intervals, tableName, fieldName, null, null, null);
	}
	
	/**
	 * When explosive intervals are given, the legend column is keyed on the explosive table and
	 * field instead of the ones passed for the main list.
	 */
	public void updateLegend(GeologyLegend legend, final Vector<Interval> intervals, final String tableName, final String fieldName, 
		final Vector<Interval>explosiveIntervals, final String explosiveTableName, final String explosiveFieldName) {
		if (legend != null) {
			if (explosiveIntervals != null) {
				legend.setColumn(explosiveTableName, explosiveFieldName);
			} else {
				legend.setColumn(tableName, fieldName);
			}
			// Runs on another thread; when explosives are fewer than detonators, a copy of the
			// detonator list takes the explosive intervals at matching indices before being added.
			ThreadManager.invoke( "add codes to legend", new Runnable() {
				public void run() {
					int number = intervals.size();
					if (explosiveIntervals != null) {
						if (explosiveIntervals.size() >= number)
							((GeologyTable) table).getLegend().addCode(explosiveIntervals, explosiveTableName, explosiveFieldName);
						else {
							Interval inter = null;
							Interval explosiveinter = null;
							// E.g. with 5 detonator intervals and 3 explosive intervals, codes
							// holds explosives 0 to 2 followed by detonators 3 and 4.
							Vector<Interval> codes = new Vector<Interval>(intervals);
							for (int i = 0; i < explosiveIntervals.size(); i++) {
								inter = intervals.elementAt(i);
								explosiveinter = explosiveIntervals.elementAt(i);
								codes.setElementAt(explosiveinter, i);
								}
								
							((GeologyTable) table).getLegend().addCode(codes, explosiveTableName, explosiveFieldName);
						}
					} else
						((GeologyTable) table).getLegend().addCode(intervals, tableName, fieldName);
				}
			});
		}
	}
	/**
	 * In blast-hole mode the detonator and explosive lists go to the legend together; otherwise
	 * the current field is used. The repaint is queued through another thread and then passed to
	 * the Swing event thread.
	 */
	public void updateLegend(final GeologyLegend legend) {
				if (parentBlastHoleTable != null) 
					updateLegend(legend, intervals, table_name, "detonator", explosiveIntervals, table_name, "explosive");
				else	
					updateLegend(legend, intervals, table_name, field_name);
		if (legend != null) {
			ThreadManager.invoke( "add codes to legend", new Runnable() {
				public void run() {
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							((GeologyTable) table).getLegend().repaint();
						}
					});
				}
			});
		}
	}
}
