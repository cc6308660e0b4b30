/*
 * Stores translated text as one legend item's display value and repaints the legend. The
 * constructor applies the initial match at once.
 */
package com.lannovan.guido;

import com.lannovan.mlt.GuidoMLTHandler;

final class LegendItemLabelHandler
    implements GuidoMLTHandler {
  LegendItem item;
  GeologyLegend legend;
  public LegendItemLabelHandler(LegendItem i, GeologyLegend l, String match) {
    item = i;
    legend = l;
    applyTranslatedText(match);
  }

  public void applyTranslatedText(String text) {
    item.translated_field_value = text;
    legend.repaint();
  }
}
