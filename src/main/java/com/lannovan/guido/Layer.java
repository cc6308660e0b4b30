/*
 * Holds the display settings of one layer: visibility, selection, activity, face and edge drawing,
 * lighting, modification, colour interpolation and a shading name.
 */
package com.lannovan.guido;

class Layer {
  String name;
  boolean visible;
  boolean selectable;
  boolean active;
  boolean facesVisible;
  boolean edgesVisible;
  boolean edgesLit;
  boolean modified;
  boolean colourInterpolation;
  String shading = "";

  /**
   * Copies each field into a new Layer. All fields are primitives or Strings, so the copy does not
   * change with the original.
   */
  public Layer clone(){
    Layer l = new Layer();
    l.name = name;
    l.visible = visible;
    l.selectable = selectable;
    l.active = active;
    l.facesVisible = facesVisible;
    l.edgesVisible = edgesVisible;
    l.edgesLit = edgesLit;
    l.modified = modified;
    l.colourInterpolation = colourInterpolation;
    l.shading = shading;
    return l;
  }
}
