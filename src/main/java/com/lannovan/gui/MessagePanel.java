package com.lannovan.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The message log's panel: a read-only text area in a scroll pane.
 */
public class MessagePanel extends JPanel
{
	protected JTextArea text_area = new JTextArea();
	protected JScrollPane scroll_pane = new JScrollPane(text_area);

	public MessagePanel()
	{
		super(new BorderLayout());
		// The log is read-only.
		text_area.setEditable(false);
		// A monospaced font keeps columns aligned.
		text_area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(scroll_pane, BorderLayout.CENTER);
	}
}
