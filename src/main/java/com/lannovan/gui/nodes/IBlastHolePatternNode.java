/*
 * Read-only pattern statistics: the pattern id as text and the hole count as an int.
 */
package com.lannovan.gui.nodes;

public interface IBlastHolePatternNode {
    
    // Statistics
    public String getPatternID();
    public int getHoleCount();

}
