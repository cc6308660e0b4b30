package com.lannovan.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only label that shows text on several lines, broken at its newlines.
 */
public class MultiLineLabel extends JTextArea
{
	public MultiLineLabel()
	{
		setEditable(false);
		// It is not focusable, so tabbing skips it like a label.
		setFocusable(false);
		setOpaque(true);
		// It takes the label font, so it matches JLabels.
		setFont(UIManager.getFont("Label.font"));
	}
}
