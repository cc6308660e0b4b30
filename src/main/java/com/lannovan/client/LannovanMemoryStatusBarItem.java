package com.lannovan.client;

import com.jidesoft.status.MemoryStatusBarItem;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;

class LannovanMemoryStatusBarItem extends MemoryStatusBarItem {
	
	/**
	 * Captured while the field initialisers run, so it refers to the superclass status area as it
	 * stood after the superclass constructor.
	 */
	protected JComponent statusArea = super._statusArea;
	
	public LannovanMemoryStatusBarItem() {
    super();
  }

	
	/**
	 * Applies the filler and foreground colours from the UIManager, if both are defined.
	 */
	public void UpdateUI() {
		Color fillColor = UIManager.getColor("MemoryStatusBar.filler");
		Color font = UIManager.getColor("Menu.foreground");
		// Colours change only when both keys are defined in the current look and feel.
		if(fillColor != null && font != null) {
			setFillColor(fillColor);
			statusArea.setForeground(font);
		}
	}
	
}
