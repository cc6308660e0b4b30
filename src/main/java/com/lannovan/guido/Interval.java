/*
 * Holds one depth interval of a field: its top and bottom depths, value, colour, plotting pattern
 * and field name.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.util.Vector;

final class Interval {
  double depth_from;
  double depth_to;
  String field_value = "";
  String original_value = "";
  Vector plotting_pattern;
  Color colour;
  String fieldName = "";
  public String toString(){
    return "depth_from="+depth_from+",depth_to="+depth_to+",field_value="+field_value+",original_value="+original_value+",colour="+colour+",fieldName="+fieldName;
  }
  public Interval (double depth_from, double depth_to, String field_value,
                   double red, double green, double blue,
                   Vector plotting_pattern) {
    // This form passes null, so fieldName ends up null rather than keeping its empty-string
    // default.
    this(depth_from, depth_to, field_value, red, green, blue, plotting_pattern,null);
  }
  public Interval (double depth_from, double depth_to, String field_value,
                   double red, double green, double blue,
                   Vector plotting_pattern, String fieldName) {
    this.depth_from = depth_from;
    this.depth_to = depth_to;
    this.field_value = field_value;
    this.plotting_pattern = plotting_pattern;
    // original_value keeps the value given at construction, so it still holds it if field_value is
    // later changed.
    original_value = field_value;
    this.fieldName = fieldName;
    // Components are cast to float and must lie between 0.0 and 1.0, or Color throws
    // IllegalArgumentException; for example 1.0, 0.5, 0.0 gives RGB (255,128,0).
    colour = new Color((float) red, (float) green, (float) blue);
  }
}
