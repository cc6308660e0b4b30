package com.lannovan.gui;

import java.awt.Container;

import javax.swing.BoxLayout;

/**
 * A BoxLayout that is able to return the axis that it was originally constructed with.
 */
public class BoxLayoutPlus extends BoxLayout {
	
    /**
     * Kept separately because BoxLayout is built with the axis but this class returns it only from
     * its own copy.
     */
    private int axis;
    
    /**
     * Create a BoxLayout that is placed in the specified container and has the given axis.
     *
     * @param target the container in which the layout should be placed
     * @param axis   the axis that the layout should be laid out along
     */
    public BoxLayoutPlus(Container target, int axis) {
        super(target, axis);
        // Stored after super so the value always matches the axis passed to BoxLayout.
        this.axis = axis; 
    }
    
    /**
     * Returns which axis this layout lays out its components along.
     *
     * @return the axis
     */
    public int getLayoutAxis() {
        return axis;
    }
    
}
