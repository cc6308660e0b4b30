package com.lannovan.gui.fontchooser;

import java.awt.Font;

import javax.swing.event.ChangeListener;

/**
 * Represents the font that is currently selected. Allows multiple other controls to follow
 * the value.
 *
 */
public interface FontSelectionModel {
	
	/**
	 * Gets the font currently selected 
	 */
	public Font getSelectedFont();
	
	/**
	 * Sets the font that is selected. 
	 */
	public void setSelectedFont(Font font);
	
	/**
	 * Specify a change listener that will be called when the font is changed. This is not a property change
	 * listener, as the value is immutable so does not notify. 
	 */
	public void addChangeListener(ChangeListener changeListener);
	
	/**
	 * Removes the listener that was previously added to the font selection model. 
	 */
	public void removeChangeListener(ChangeListener changeListener);
	
	

}
