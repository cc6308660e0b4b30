/*
 * Base for the previewer entities: holds visibility, a zero-based pen number and the shared
 * EntityHelper, with no-op paint and load methods for subclasses to override.
 */
package com.lannovan.guido;

import com.lannovan.data.DataBuffer;

import java.awt.Graphics2D;

class EntityObject {

	/**
	 * Hidden until setVisible, usually called from a subclass's loadBuffer, shows it.
	 */
	private boolean visible = false;
	private int pen_number;
	protected EntityHelper helper;
	
	public EntityObject() {
		setPenNumber(1);
		helper = EntityHelper.getHelper();
	}
	
	public void paintComponent(Graphics2D graphics) {
	
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	// pen numbers are stored zero-based
	public void setPenNumber(int pen_number) {
		this.pen_number = pen_number-1;
	}
	
	public int getPenNumber() {
		return pen_number;
	}
	
	public void loadBuffer(DataBuffer buffer) {
	
	}
}
