package com.lannovan.gui.nodes;

/**
 * View of a block model cell: centroid and extents per axis as text, plus an indexed attribute
 * list.
 */
public interface IBlockModelNode {

    // Geometrical
    public String getBlockCentroidX();
    public String getBlockCentroidY();
    public String getBlockCentroidZ();
    public String getBlockExtentsX();
    public String getBlockExtentsY();
    public String getBlockExtentsZ();

    // Attributes
    public int getAttributesCount();
    /**
     * Attribute name, type and value share the index; only the value can be written back, and only
     * as text.
     */
    public String getAttributesName(int index);
    public String getAttributesType(int index);
    public String getAttributes(int index);
    public void setAttributes(int index, String value);

}
