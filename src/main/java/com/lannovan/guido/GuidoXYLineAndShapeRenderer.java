/*
 * Draws items like JFreeChart's line-and-shape renderer, except that items in the column equal to
 * bestId are painted dark cyan.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.event.RendererChangeEvent;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

class GuidoXYLineAndShapeRenderer
    extends XYLineAndShapeRenderer {
  
  /**
   * The value -1, or any negative value, means no column is highlighted.
   */
  int bestId = -1;
  
  GuidoXYLineAndShapeRenderer(boolean lines, boolean shapes){
    super(lines,shapes);
  }
  
  public Paint getItemPaint(int row, int column){
    if (bestId>=0 && column==bestId) return Color.cyan.darker();
    return super.getItemPaint(row,column);
  }
  
  public void setBestID(int ID){
    // Listeners are notified only on a real change, so repeated calls with the same index trigger
    // no redraw.
    if (bestId != ID){
      bestId = ID;
      notifyListeners(new RendererChangeEvent(this));
    }
  }
}
