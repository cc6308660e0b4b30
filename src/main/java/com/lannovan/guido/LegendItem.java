/*
 * One legend entry with a value, display text, colour and pattern. Its setters choose how entries
 * are ordered: the default "C" compares field values, set_numeric switches to "N" ordering by
 * from, and set_datetime switches to "D" ordering by fromDate text.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.util.Vector;

final class LegendItem implements com.lannovan.util.Orderable {
  String style_type = "C";
  public String field_value = "";
  public String translated_field_value = "";
  public Color colour;
  /**
   * Double.MAX_VALUE marks an unset bound until set_numeric runs.
   */
  double from = Double.MAX_VALUE;
  double to = Double.MAX_VALUE;
  String fromDate = "";
  String toDate = "";
  Vector plotting_pattern = null;
  public LegendItem(String field_value, Color colour, Vector plotting_pattern) {
    this.field_value = field_value;
    // The display text starts as the raw value until a translation replaces it.
    this.translated_field_value = field_value;
    this.colour = colour;
    this.plotting_pattern = plotting_pattern;
  }
  public void set_numeric(double from, double to) {
    style_type = "N";
    this.from = from;
    this.to = to;
  }
public void set_datetime(StringBuffer fromDate, StringBuffer toDate) {
  style_type = "D";
  this.fromDate = fromDate.toString();
  this.toDate = toDate.toString();
}
/**
 * The mode is read from this item, not from the two arguments, so the items being sorted should
 * share one mode. For example, in mode N, from values 2.0 and 5.0 return -1.
 */
public int compareTo(Object first, Object second) {
  if (style_type.equals("N")){
    if (((LegendItem)first).from>((LegendItem)second).from) return 1;
    else if (((LegendItem)first).from<((LegendItem)second).from) return -1;
    else return 0;
  }
  else if (style_type.equals("D")) {
    // Dates are compared as text, so they sort in time order only when their fields are
    // fixed-width with the largest unit first.
    return ( ( (LegendItem) first).fromDate.compareTo( ( (LegendItem) second).fromDate));
   }
  else return ((LegendItem)first).field_value.compareTo(((LegendItem)second).field_value);
}
}
