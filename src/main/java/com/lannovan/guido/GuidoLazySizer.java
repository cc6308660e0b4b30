/*
 * Works out a component's preferred size from a width and height given in character units, turning
 * them into pixels with shared per-character metrics and insets. The static block and a UIManager
 * listener first measure a GuidoField, then overwrite those results with fixed values of 11 by 17
 * pixels per character and 2-pixel insets. getPreferredSize caches the pixel size once both sides
 * are set. With only one side set, it takes the other side from the component's own preferred size
 * on each call.
 */
package com.lannovan.guido;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;

public class GuidoLazySizer {

	/**
	 * These initialisers run before the static block below, which then replaces the measured
	 * insets and metrics.
	 */
	protected static GuidoField field = new GuidoField(); //reference field from which to draw defaults and Insets
	protected static Insets insets = field.getInsets();
	protected static FontMetrics metrics = field.getFontMetrics(field.getFont());
	protected static int metricsHeight = metrics.getHeight();
	protected static int metricsWidth = metrics.charWidth('m');

	/**
	 * A value of -1 means unset; each base-char setter also resets its pixel value to -1 so it is
	 * recomputed.
	 */
	protected float heightBaseChar = -1;
	protected int heightPixels = -1;
	protected float widthBaseChar = -1;
	protected int widthPixels = -1;
	protected LazySized component;
	protected boolean sizeChanged=true;
	protected Dimension size;
	protected int widthOffs=0;
	protected int heightOffs=0;

	static {
		insets = new Insets(2,2,2,2);
		metricsWidth = 11;
		metricsHeight =17;
		// On any UI defaults change, a new reference field is made and measured, then the same
		// fixed values overwrite the measured ones again.
		UIManager.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {
				field = new GuidoField();
				insets = field.getInsets();
				metrics = field.getFontMetrics(field.getFont());
				metricsHeight = metrics.getHeight();
				metricsWidth = metrics.charWidth('m');
				insets = new Insets(2,2,2,2);
				metricsWidth = 11;
				metricsHeight =17;

			}
		});
	}

	static Insets getInsets()
	{
		return insets;
	}
	static int getMetricsHeight() { return metricsHeight; }
	static int getMetricsWidth() { return metricsWidth; }


	public GuidoLazySizer(LazySized component) {
		super();
		this.component = component;
	}

	public void setSizeChanged(boolean changed) {
		this.sizeChanged = changed;
	}

	public void setWidthBaseChar(double x) {
		sizeChanged = true;
		widthBaseChar = (float) x;
		widthPixels = -1;
	}

	public double getWidthBaseChar() {
		return this.widthBaseChar;
	}



	public void setHeightBaseChar(double y) {
		sizeChanged = true;
		heightBaseChar = (float) y;
		heightPixels = -1;
	}

	public double getHeightBaseChar() {
		return this.heightBaseChar;
	}

	/**
	 * Example with heightBaseChar 2, widthBaseChar 10 and zero offsets: height 2*17+2+2 = 38 and
	 * width 10*11+2+2 = 114, giving 114x38, kept until a setter marks it changed. The int cast
	 * truncates, so 2.5 chars gives 42 pixels from 42.5.
	 */
	public Dimension getPreferredSize() {
		if (sizeChanged) {
			if (heightBaseChar >=0 && heightPixels < 0) {
				heightPixels =  ((int) (heightBaseChar * metricsHeight)) + insets.top + insets.bottom + heightOffs;
			}
			if (widthBaseChar >= 0 && widthPixels < 0) {
				widthPixels = ((int)(widthBaseChar * metricsWidth)) + insets.left + insets.right + widthOffs;
			}
			if (heightPixels >=0 && widthPixels >=0) {
				size = new Dimension(widthPixels, heightPixels);
				sizeChanged = false;
			}
			else {
				// Only one side known: sizeChanged stays true, so the component's preferred size
				// is fetched again on every call.
				size = component.getSuperPreferredSize();
				if (heightPixels >= 0)
					size.height = heightPixels;
				else if (widthPixels >= 0)
					size.width = widthPixels;
				sizeChanged = true;
			}
		}
		return size;
	}

	/**
	 * Offsets enter only when pixel sizes are computed; this method neither clears the cached
	 * pixels nor sets sizeChanged, so call it before the base-char setters.
	 */
	public void setOffsets(int w, int h)
	{
		widthOffs = w;
		heightOffs = h;
	}

}
