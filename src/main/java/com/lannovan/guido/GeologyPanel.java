/*
 * A table column that draws one hole's intervals down the depth axis, chosen by display_type:
 * colour or pattern bands, a line chart or a bar chart. GeologyHoleColumnRenderer draws into an
 * off-screen image and rebuilds it only when first is set, which happens on its own first paint
 * and after a size change; other paints just copy the image. setAsTableColumn keeps the table and
 * default value and creates a renderer when none is set.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GeologyPanel extends BasePanel
{  
  public GeologyPanel()
  {
  }

  public GeologyPanel(Interp interp, String name, TclObject body) throws TclException
  {
    this();
    GuidoObjectHelper.jaclConstructor(this, interp, name, body);
  }

  /**
   * Only the empty interval type is answered, by delegating to getBaseIntervalByDepth; any other
   * type returns null.
   */
  public Interval getIntervalByDepth(double depth, String intervalType)
  {
     if (intervalType.equals(""))
        return getBaseIntervalByDepth(depth, intervals);
     return null;
  }


  protected class GeologyHoleColumnRenderer extends BaseHoleColumnRenderer implements TableCellRenderer
  {
    protected void paintComponent(Graphics g)
    {
      // Nothing is drawn until data_read is true.
      if (data_read)
      {
        Dimension d = getSize();

        // last_size is null on the first paint, so that paint always rebuilds the image.
        if (last_size == null || d.width != last_size.width
           || d.height != last_size.height)
          first = true;

        last_size = d;

        if (first)
        {
          // Fill in the background
        
          offScrImage = createImage( d.width, d.height );
          offScrGC = offScrImage.getGraphics();
          offScrGC.setColor(getBackground());
          offScrGC.fillRect(0, 0, d.width, d.height);
          offScrGC.setColor(Color.white);
          // The strip above offset keeps the background colour; the data area below it starts
          // white.
          offScrGC.fillRect(0, offset, d.width, d.height-offset);
        
          int num_points = 0;
          // Three extra slots let the bar chart's four corner points fit even for a single
          // interval: size 1 gives 4 slots.
          int x[] = new int[intervals.size() + 3];
          int y[] = new int[intervals.size() + 3];
          double min = java.lang.Double.MAX_VALUE;
          double max = -java.lang.Double.MAX_VALUE;
          double rng = 0;
          if (display_type.equals("CHART") || display_type.equals("BAR_CHART"))
          {
            // Read through the intervals and determine the min/max values.
            // Skip any fields which are not non-negative numbers.
            
            if (intervals.size() > 0)
            {
              for (int i=0; i<intervals.size(); i++)
              {
                try
                {
                  // String.valueOf turns a null field value into "null", which fails to parse and
                  // is skipped like any non-number; negative values are skipped as well.
                  double x_val = new Double(String.valueOf(intervals.elementAt(i).field_value)).doubleValue();
                  if (x_val < 0)
                    continue;
                  min = Math.min(min, x_val);
                  max = Math.max(max, x_val);
                  rng = max - min;
                }
                catch (NumberFormatException e) {}
              }
            }
            else
            {
              // With no intervals, the charts use a default range of 0 to 1.
              min = 0;
              max = 1;
            }
          }
        
          // Ensure that the range is not insignificant.
          if (min > 0 && (min / (max - min)) < .1)
          {
            min = 0;
            rng = max;
          }
          // When all values are equal, for example 5 and 5, the division above gives Infinity and
          // is skipped. Here min becomes 0 and max 10, so 5 plots at half width.
          if (Math.abs(max - min) < .0001)
          {
            min = 0;
            max *= 2;
            rng = max;
          }
          
          double depth_to = 0;
        
          for (int i=0; i<intervals.size(); i++)
          {
            double depth_from = intervals.elementAt(i).depth_from;
            depth_to = intervals.elementAt(i).depth_to;

            // In band mode, a zero-thickness interval ends drawing. depth_to keeps that interval's
            // value and so sets the end-of-hole line.
            if (Math.abs(depth_to - depth_from) < .0001
              && display_type.equals("COLOUR_CODED"))
              break;

            offScrGC.setColor(intervals.elementAt(i).colour);

            if (display_type.equals("COLOUR_CODED"))
            {
              // Adding 0.5 extends each band half a depth unit past depth_to, over the start of
              // the next band.
              double width = depth_to - depth_from + .5;
              if(intervals.elementAt(i).plotting_pattern==null){
                offScrGC.setColor(intervals.elementAt(i).colour);
                // This compares the text, so any String equal to "##GAP##" matches.
                if("##GAP##".equals(intervals.elementAt(i).field_value))
                {
                  // ##GAP##             
                  offScrGC.setColor(getBackground());
                }

                offScrGC.fillRect(0, (int)(depth_from * vscale + offset), d.width,
                            (int)(width * vscale));
                            
              }else{
                // Patterned bands are cleared to white and then patterned exactly from depth_from
                // to depth_to, without the extra half unit.
                offScrGC.setColor(Color.white);
                offScrGC.fillRect(0, (int)(depth_from * vscale + offset), d.width,
                              (int)(width * vscale));
                offScrGC.setColor(intervals.elementAt(i).colour);
                PatternFill.log_expand_pattern(offScrGC, 0, (int)(depth_from * vscale + offset), d.width, (int)(depth_to * vscale + offset),
                                  intervals.elementAt(i).plotting_pattern, 100.0);
              }
              offScrGC.setColor(Color.black);
              // A black line marks the top of every band.
              offScrGC.drawLine(0, (int)(depth_from * vscale + offset), d.width,
                         (int)(depth_from * vscale + offset));
            }
            else if (display_type.equals("CHART"))
            {
              try
              {
                double x_val = new Double(String.valueOf(intervals.elementAt(i).field_value)).doubleValue();

                if (x_val < 0)
                  throw new NumberFormatException();
                
                // Each point sits at the interval's mid-depth, with x scaled across the width. For
                // example, min 0, rng 100, value 25 and width 200 give x=50.
                x[num_points] = (int)(d.width * ((x_val - min) / rng));
                y[num_points] = (int)(((depth_from + depth_to) / 2) * vscale + offset);
                num_points++;
              }
              catch (NumberFormatException num_except)
              {
                // A non-numeric or negative value ends the current line: the points so far are
                // drawn and a new line starts. A lone point is drawn as a 10-pixel cross.
                offScrGC.setColor(Color.black);
                offScrGC.drawPolyline(x, y, num_points);
                if (num_points == 1)
                {
                  offScrGC.drawLine(x[0] - 5, y[0], x[0] + 5, y[0]);
                  offScrGC.drawLine(x[0], y[0] - 5, x[0], y[0] + 5);
                }
                num_points = 0;
              }
            }
            else if (display_type.equals("BAR_CHART"))
            {
              double width = depth_to - depth_from;
              try
              {
                double x_val = new Double(String.valueOf(intervals.elementAt(i).field_value)).doubleValue();

                if (x_val < 0)
                  throw new NumberFormatException();

                // The bar length is scaled like the chart's x. It is filled in the interval colour
                // set above and outlined on three sides by the four-point polyline.
                int bar_height = (int)(d.width * ((x_val - min) / rng));
              
                x[0] = 0;
                y[0] = (int)(depth_from * vscale + offset);
                x[1] = bar_height;
                y[1] = (int)(depth_from * vscale + offset);
                x[2] = bar_height;
                y[2] = (int)(depth_to * vscale + offset);
                x[3] = 0;
                y[3] = (int)(depth_to * vscale + offset);
              
                offScrGC.fillRect(0, (int)(depth_from * vscale + offset), bar_height, y[2]-y[1]);
                offScrGC.setColor(Color.black);
                offScrGC.drawPolyline(x, y, 4);
              }
              catch (NumberFormatException e){}
            }
        
            // After a zero-thickness interval the next interval is skipped too, because i advances
            // twice.
            if (Math.abs(depth_to - depth_from) < .0001)
              i++;
          }
        
          // Draws the last line still pending when the loop ends.
          if (display_type.equals("CHART"))
          {
            offScrGC.setColor(Color.black);
            offScrGC.drawPolyline(x, y, num_points);
            if (num_points == 1)
            {
              offScrGC.drawLine(x[0] - 5, y[0], x[0] + 5, y[0]);
              offScrGC.drawLine(x[0], y[0] - 5, x[0], y[0] + 5);
            }
            num_points = 0;
          }
        
          GeologyTable parent = (GeologyTable)getParent().getParent();
          // The end of the hole is the smaller of the table's maximum depth and the last depth_to
          // reached. For example, depth_to 120, a maximum of 100 and vscale 2 give 200.
          int eoh_pos = (int)(java.lang.Math.min(GeologyTable.getMaxDepth(), depth_to) * vscale);
        
          offScrGC.setColor(getBackground());
          // Everything below the end of the hole goes back to the background colour.
          offScrGC.fillRect(0, eoh_pos + offset, d.width, d.height);

          if (display_type.equals("CHART") || display_type.equals("BAR_CHART"))
            drawGrid(offScrGC, min, max, d.width, d.height);
        
          offScrGC.setColor(Color.black);
          offScrGC.drawLine(0, offset, d.width, offset);
          offScrGC.drawLine(0, eoh_pos + offset, d.width, eoh_pos + offset);
          // Later paints only copy the image until first is set again.
          first = false;
          
          // mark the layout as needing revalidation
          this.invalidate();
        }
      
        g.drawImage(offScrImage, 0, 0, this);
      }
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row, int column)
    {   
      // Each cell returns this same component, so every row shows the one column image whatever
      // the value or row.
      return this;
    }
  }

  public void setAsTableColumn(GuidoTable table, int index)
  {
    // The default value is captured only once, on the first call.
    if (defaultValue == null)
      defaultValue = getCurrentValue();
    this.table = table;
    if (renderer == null)
      newrenderer = new GeologyHoleColumnRenderer();
  }
}
