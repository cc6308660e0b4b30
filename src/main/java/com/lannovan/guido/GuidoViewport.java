package com.lannovan.guido;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Viewport of a GuidoScrollPane. Key events its view passes on (apply and cancel keys above all)
 * go to the form holding it when the viewport does not use them.
 */
public class GuidoViewport extends JViewport {
	public void processKeyEvent(KeyEvent event) {
		super.processKeyEvent(event);
		if (!event.isConsumed()) {
			Window w = SwingUtilities.windowForComponent(this);
			if (w instanceof GuidoForm) ((GuidoForm) w).processKeyEvent(event);
		}
	}
}
