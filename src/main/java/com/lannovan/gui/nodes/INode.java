/*
 * Name-keyed property lookup; GroupNodeBase matches names case-insensitively and returns null for
 * unknown ones.
 */
package com.lannovan.gui.nodes;

public interface INode {

    public boolean hasProperty(String name);
    public Object getPropertyValue(String name);
    public Object getPropertyValue(String name,int index);

}
