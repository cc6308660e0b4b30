/*
 * Abstract label used as a table cell renderer, with painting left to subclasses and slots for an
 * off-screen image and its graphics.
 */
package com.lannovan.guido;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.table.TableCellRenderer;

public abstract class BaseHoleColumnRenderer extends GuidoLabel implements TableCellRenderer {
	Image offScrImage = null;
	Graphics offScrGC = null;
	/**
	 * BasePanel sets this back to true whenever its intervals or display type change.
	 */
	public boolean first = true;
	public boolean data_read = false;
	@Override
	abstract protected void paintComponent( Graphics g);            //override default paintComponent() method
}
