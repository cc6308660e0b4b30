/*
 * Pairs a display text with an optional icon; toString supplies the list text, and compareTo
 * orders items alphabetically by that text.
 */
package com.lannovan.gui;

import javax.swing.Icon;

public class ControlPanelListItem implements Comparable {

    String text = null;
    Icon icon = null;

    public ControlPanelListItem(String t, Icon i) {
        text = t;
        icon = i;
    }

    public Icon getIcon() {
    	return icon;
    }

    public String toString() {
        return text;
    }

    public int compareTo(Object o) {
        ControlPanelListItem i = (ControlPanelListItem) o;
        return text.compareTo(i.text);
    }

}
