/*
 * Base for a table column panel that shows depth intervals. It loads interval rows from the
 * GetIntervals server function for a hole id, table and field taken from a newline-separated
 * value, fills gaps with white placeholders and colours each interval through PatternFill. It
 * shares the intervals vector and the renderer's first flag with a BaseHoleColumnRenderer
 * subclass. Edits and undo locate an interval by depth_to within 1e-4, refresh the legend on a
 * worker thread and repaint the table.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.ThreadManager;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public abstract class BasePanel extends GuidoLabel {

  /**
   * Rounds x to 1, 2, 5 or 10 times a power of ten, keeping its sign. With round false it takes
   * the smallest nice value not below the mantissa; with round true it uses the 1.5/3/7 cutoffs.
   * For example, x=23 gives f=2.3, so round true returns 20 and round false returns 50; x=0
   * returns 0.
   */
  double nicenum(double x, boolean round) {
    double nf;
    double f;
    double expv;     /* exponent of x */

    double abs_x = Math.abs(x);
    expv = Math.floor(Math.log(abs_x)/Math.log(10.0));
    f  = abs_x / Math.pow(10.0,expv);   /* between 1 and 10 */
    if (round) {
        if (f < 1.5) {
          nf = 1.0;
        } else if (f < 3.0) {
          nf = 2.0;
        } else if (f < 7.0) {
          nf = 5.0;
        } else {
          nf = 10.0;
        }
    } else {
        if (f <= 1.0) {
          nf = 1.0;
        } else if (f <= 2.0) {
          nf = 2.0;
        } else if (f < 5.0) {
          nf = 5.0;
        } else {
          nf = 10.0;
        }
    }
    return x < 0.0 ? -nf * Math.pow(10.0, expv) : nf * Math.pow(10.0, expv);
  }

	/**
	 * Reverts the first edited interval whose depth_to matches no row of pending_table_<table>,
	 * restoring its original value, pattern and colour, then stops. Intervals already in the
	 * pending table keep their edits, and nothing happens if that table is not on the form.
	 */
	public void undo_edits(GeologyLegend legend) {
		String tableName = "pending_table_" + this.getTable();
		GuidoTable table_handle = (GuidoTable) Guido.findComponentNamed(Guido.getForm(this.table),tableName);
		if( table_handle != null ) {
			int col = ((GeologyTable)this.table).getPendingColumn(this.getTable(),"depth_to");
			for( int i = 0; i < intervals.size(); i++ ) {
				Interval inter = intervals.elementAt(i);
				if( ! inter.original_value.equals(inter.field_value) ) {
					// check to see if the interval has been already added to
					// the pending table
					boolean found = false;
					for( int jdx = 0; jdx < table_handle.getModel().getRowCount(); jdx++ ) {
						// Each pending depth_to cell must be a numeric String, or the cast or the
						// parse throws.
						double depth_to = (new Double((String)table_handle.getValueAt(jdx,col))).doubleValue();
						if( Math.abs(depth_to-inter.depth_to) < 1.0e-4 ) {
							found = true;
							break;
						}
					}
					if( ! found ) {
						inter.field_value = inter.original_value;
						// r, g and b are passed to get_pattern and read back afterwards to build
						// the colour.
						Doub r = new Doub(0.0);
						Doub g = new Doub(0.0);
						Doub b = new Doub(0.0);
						inter.plotting_pattern = PatternFill.get_pattern(table_name,field_name,inter.original_value,r,g,b);
						inter.colour = new Color( r.floatValue(), g.floatValue(), b.floatValue() );
						updateLegend(legend);
						// Raises the renderer's first flag before repainting, as every interval
						// change in this class does.
						newrenderer.first = true;
						((GeologyTable)this.table).repaint();
			      break;
					}
				}
			}
		}
	}


	/**
	 * Updates the first interval whose depth_to is within 1e-4 of depth_to_change, and does
	 * nothing if none matches. The pattern is looked up with the panel's field_name, not with the
	 * name argument.
	 */
	public void edit_interval(double depth_to_change,String value,String name, GeologyLegend legend) {
		for( int i = 0; i < intervals.size(); i++ ) {
			double depth_to = intervals.elementAt(i).depth_to;
			if( Math.abs(depth_to-depth_to_change) < 1.0e-4 ) {
				Doub r = new Doub(0.0);
				Doub g = new Doub(0.0);
				Doub b = new Doub(0.0);
				intervals.elementAt(i).field_value = value;
				intervals.elementAt(i).fieldName = name;
				intervals.elementAt(i).plotting_pattern = PatternFill.get_pattern(table_name,field_name,value,r,g,b);
				intervals.elementAt(i).colour = new Color( r.floatValue(), g.floatValue(), b.floatValue() );
				updateLegend(legend);
				newrenderer.first = true;
				((GeologyTable)this.table).repaint();
			  break;
			}
		}
	}


	/**
	 * Draws labelled vertical grid lines roughly four ticks apart across width. For example, min 0
	 * and max 37 give range nicenum(37,false)=50 and tick nicenum(12.5,true)=10, so lines are
	 * drawn at 0, 10, 20 and 30, stopping before ceil(3.7)*10=40.
	 */
	void drawGrid(Graphics g, double min, double max, int width, int height) {
	  	// The positions below divide by max-min, so a near-empty range draws nothing.
	  	if( Math.abs(max-min) < 1.0e-4 ) {
			return;
		}
        double range = nicenum(max - min, false);
        double tick = nicenum(range/4.0,true);
        double idx = Math.floor(min/tick) * tick;
	  	for( int jdx = 0; idx < Math.ceil(max/tick) * tick; jdx++, idx += tick ) {
			// Flooring min to a tick multiple can start below min; those ticks are skipped.
			if( (idx - min) > -1.0e-4 ) {
				g.setColor( Color.lightGray );
				g.drawLine((int)(width*((idx-min)/(max-min))),offset-2,(int)(width*((idx-min)/(max-min))),height-offset);
				String label = Double.toString(idx);
				// Trims a floating-point tail, so a label such as 1.2000000000000001 becomes 1.2.
				if( label.endsWith("00001") && label.indexOf(".") > -1 ) {
				  label = label.substring(0,label.length()-1);
				  while( label.endsWith("0") && label.indexOf(".") > -1 ) {
				    label = label.substring(0,label.length()-1);
				  }
				}
				g.setColor( Color.black );
				// A label that would start left of x=0 is pinned to the left edge; all others are
				// centred on their line.
				if( (int)(width*((idx-min)/(max-min))-g.getFontMetrics().stringWidth(label)/2.0) < 0 ) {
					g.drawString(label, 0, g.getFontMetrics().getAscent());
				} else {
					g.drawString(label, (int)(width*((idx-min)/(max-min))-g.getFontMetrics().stringWidth(label)/2.0), g.getFontMetrics().getAscent());
				}
			}
	  	}
	}

	public abstract void setAsTableColumn(GuidoTable guidoTable,int column);

	/**
	 * setCurrentValue, the edit methods and setDisplayType dereference this, so a subclass must
	 * set it before they run.
	 */
	BaseHoleColumnRenderer newrenderer = null;

	public TableCellRenderer getTableCellRenderer() {
		return newrenderer;
	}

	/**
	 * Holds the last multi-line value that was loaded; "-" forces a reload and is restored after a
	 * timeout so the same value is tried again.
	 */
	String last_value = "-";
	Dimension last_size = null;
	String table_name = "";
	String field_name = "";
	public String display_type = "COLOUR_CODED";

	/**
	 * Kept in server order with ##GAP## fillers; getIntervals and the legend use this same vector.
	 */
	Vector<Interval> intervals = new Vector<Interval>();

	/**
	 * Expects the hole id, table and field separated by newlines. A value equal to the last one,
	 * or one with no newline, is not loaded, and super is not called for it.
	 */
	public void setCurrentValue(int index,String value) {
		String full_value = value;
		// An empty value clears the intervals and flags a redraw, even though it is loaded no
		// further.
		if( "".equals(value) ) {
		  newrenderer.first = true;
		  intervals.clear();
		}
		if( ! last_value.equals(value) ) {
			if( value.indexOf('\n') >= 0 ) {
				last_value = value;
				Vector<String> args = new Vector<String>();
				int ndx = 0;
				// Splits at every newline; a trailing newline yields a final empty element.
				while( (ndx=value.indexOf('\n',ndx)) != -1 ) {
					args.addElement( value.substring(0,ndx) );
					value = value.substring(ndx+1);
					ndx = 0;
				}
				args.addElement( value );
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Row height is the maximum depth times vscale plus offset on each side; a
						// depth of 100 gives 100*20+32 = 2032 pixels.
						table.setRowHeight( (int)(GeologyTable.getMaxDepth() * vscale + 
						offset*2) );
					}
				});
				DataBuffer buffer = ClientManager.getDataBufferFactory().create();
				if( buffer != null ) {
					// Needs at least three lines, or elementAt throws
					// ArrayIndexOutOfBoundsException; table_name and field_name are assigned as a
					// side effect.
					buffer.setStringValue( "hole_id",args.elementAt(0) );
					buffer.setStringValue( "table", table_name =
					args.elementAt(1) );
					buffer.setStringValue( "field", field_name =
					args.elementAt(2) );
					try {
  					ExecServerFunction.exec( "GetIntervals", buffer );
						int num_ints = buffer.getIntegerValue("num_ints");
						// Cleared only after the call returns, so a timeout leaves the previous
						// intervals in place.
						intervals.clear();
						double last_depth_to = 0.0;
						Vector plotting_pattern = null;
						for( int idx = 0; idx < num_ints; idx++ ) {
							double depth_from = buffer.getRealValue( "depth_from(" + idx + ")" );
							double depth_to = buffer.getRealValue( "depth_to(" + idx + ")" );
							String field_value = buffer.getStringValue( "field_value(" + idx + ")" );
							// A gap of at least 0.001 gets a white ##GAP## filler; rows 0-5 and
							// 7-9 become 0-5, a gap from 5 to 7, and 7-9, and a first row starting
							// below 0.001 gets a gap from 0.
							if( (depth_from - last_depth_to) >= 0.001 ) {
								// insert a white interval
								Interval i = new Interval(last_depth_to,depth_from,"##GAP##",1.0,1.0,1.0,null);
								intervals.addElement(i);
							}
							Doub r = new Doub(1.0);
							Doub g = new Doub(1.0);
							Doub b = new Doub(1.0);
							plotting_pattern = PatternFill.get_pattern(table_name,field_name,field_value,r,g,b);
							Interval i = new Interval(depth_from,depth_to,field_value,r.floatValue(),g.floatValue(),b.floatValue(),plotting_pattern);
							intervals.addElement(i);
							last_depth_to = depth_to;
						}
						newrenderer.data_read = true;
						newrenderer.first = true;
					} catch( TimedOutException e ) {
						last_value = "-";
					}
					// Reached after success or timeout; any other exception escapes before this
					// line.
					buffer.dispose();
				}
				// The parent receives the whole unsplit value, even after a timeout.
				super.setCurrentValue(index,full_value);
			}
		}
	}

	public String getTable() {
		return table_name;
	}

	public String getField() {
		return field_name;
	}

	public abstract Interval getIntervalByDepth(double depth,String table_name);

	public Interval getIntervalByDepth(double depth) {
		return getBaseIntervalByDepth(depth,intervals);
	}

	/**
	 * Returns the first interval whose inclusive range holds depth, so on a shared boundary the
	 * earlier one wins, or null. A gap hit gives null unless the neighbour before (or after, at
	 * the start) has zero length; in that case the nearer neighbour is returned.
	 */
	public Interval getBaseIntervalByDepth(double depth,Vector<Interval> intervals) {
		for( int i = 0; i < intervals.size(); i++ ) {
			Interval inter = intervals.elementAt(i);
			if( depth <= inter.depth_to && depth >= inter.depth_from ) {
				if( inter.field_value == "##GAP##" ) {
					boolean point_table = false;
					Interval before = null, after = null;
					if( i > 0 ) {
						before = intervals.elementAt(i-1);
					}
					if( i < intervals.size() - 1 ) {
						after = intervals.elementAt(i+1);
					}
					if( before != null ) {
						point_table = Math.abs(before.depth_to - before.depth_from) < 1.0e-4;
					} else if( after != null ) {
						point_table = Math.abs(after.depth_to - after.depth_from) < 1.0e-4;
					}
				  if( ! point_table ) {
				    inter = null;
				  } else {
						if( before != null && after != null ) {
						  // which one is closest
  						if( Math.abs(before.depth_to - depth) < Math.abs(after.depth_from - depth) ) {
						    inter = before;
							} else {
							  inter = after;
							}
						} else if( before != null ) {
  						inter = before;
						} else if( after != null ) {
  						inter = after;
						} else {
						  inter = null;
						}
					}
				}
				return inter;
			}
		}
		return null;
	}

	/**
	 * These are static, so every panel shares the pixels per depth unit and the top and bottom
	 * margin used for the row height and for the grid lines.
	 */
	public static int vscale = 20;
	public static int offset = 16;

	/**
	 * Sets the legend column synchronously, adds codes on a ThreadManager worker and repaints on
	 * the Swing thread; the worker uses the table's own legend, not the argument.
	 */
	public void updateLegend(GeologyLegend legend) {
		if( legend != null ) {
			legend.setColumn(table_name,field_name);
			ThreadManager.invoke("add codes to legend",new Runnable() {
				public void run() {
					((GeologyTable)table).getLegend().addCode(intervals,table_name,field_name);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							((GeologyTable)table).getLegend().repaint();
						}
					});
				}
			});
		}
	}

	public void setDisplayType(String display_type) {
		this.display_type = display_type;
		newrenderer.first = true;
		((GeologyTable)table).repaint();
	}

	/**
	 * Gives the smallest non-negative numeric field_value, skipping gaps and text; values 3, -1,
	 * sand and 7 give 3. With no intervals it returns 0, but if none qualifies it returns
	 * Double.MAX_VALUE.
	 */
	public double getMinimum() {
		double min = Double.MAX_VALUE;
		if( intervals.size() > 0 ) {
			for( int i = 0; i < intervals.size(); i++ ) {
				try {
					double x_val = new Double(intervals.elementAt(i).field_value).doubleValue();
          if( ! (x_val < 0.0) ) {
					  min = Math.min(min,x_val);
					}
				} catch( NumberFormatException e ) {
				}
			}
		} else {
		  min = 0.0;
		}
		return min;
	}

	/**
	 * Mirrors getMinimum: values 3, -1 and 7 give 7; it returns 1.0 with no intervals and
	 * -Double.MAX_VALUE if none qualifies.
	 */
	public double getMaximum() {
		double max = -Double.MAX_VALUE;
		if( intervals.size() > 0 ) {
			for( int i = 0; i < intervals.size(); i++ ) {
				try {
					double x_val = new Double(intervals.elementAt(i).field_value).doubleValue();
          if( ! (x_val < 0.0) ) {
					  max = Math.max(max,x_val);
						}
				} catch( NumberFormatException e ) {
				}
			}
		} else {
		  max = 1.0;
		}
		return max;
	}

	public Vector<Interval> getIntervals() {
		return intervals;
	}

	public BasePanel() {
	}

   // standard constructor
  public BasePanel (Interp interp,String name, TclObject body) throws TclException {
      GuidoObjectHelper.jaclConstructor(this,interp,name,body);
  }
}
