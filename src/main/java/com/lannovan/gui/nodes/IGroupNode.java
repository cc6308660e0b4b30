/*
 * Group accessors; the name and the editable flag are writable, while the item count can only be
 * read.
 */
package com.lannovan.gui.nodes;

public interface IGroupNode {
    
    // Group
    public String getGroupName();
    public void setGroupName(String value);
    public int getItemCount();
    public boolean getEditable();
    public void setEditable(boolean value);

}
