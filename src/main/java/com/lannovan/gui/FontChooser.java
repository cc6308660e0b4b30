/*
 * Builds a modal OK/Cancel dialog whose family and style combos and size spinner each refresh a
 * preview label's font; on OK the preview's font is the result. It also checks font names against
 * Java's logical names and the installed families.
 */
package com.lannovan.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Font choosing: a modal dialog of family, style and size with a preview, and font-name checks.
 */
public class FontChooser
{
	/**
	 * Java's logical font names, accepted whatever is installed.
	 */
	private static final String[] LOGICAL = { "Dialog", "DialogInput", "Monospaced", "Serif", "SansSerif" };
	/**
	 * Order matches Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC (0 to 3), so a combo index is the
	 * style value itself.
	 */
	private static final String[] STYLES = { "plain", "bold", "italic", "bolditalic" };

	/** True for a logical font or an installed family, ignoring case */
	public static boolean isValidFontName(String name)
	{
		for (String f : LOGICAL)
			if (f.equalsIgnoreCase(name))
				return true;
		for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
			if (f.equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** Returns the chosen font, or null when the dialog is cancelled */
	public static Font showDialog(Component owner, String title, Font font, String previewText)
	{
		if (font == null)
			font = new JLabel().getFont();
		final JComboBox<String> family = new JComboBox<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		final JComboBox<String> style = new JComboBox<String>(STYLES);
		// Sizes run from 4 to 96 in steps of 1; the starting size must lie in that range, since
		// SpinnerNumberModel rejects a value outside it.
		final JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 96, 1));
		final JLabel preview = new JLabel(previewText, JLabel.CENTER);
		family.setSelectedItem(font.getFamily());
		style.setSelectedIndex(font.getStyle());
		Runnable update = () -> preview.setFont(new Font((String) family.getSelectedItem(), style.getSelectedIndex(), (Integer) size.getValue()));
		family.addActionListener(e -> update.run());
		style.addActionListener(e -> update.run());
		size.addChangeListener(e -> update.run());
		// Run once so the preview shows the starting font before any change.
		update.run();
		JPanel fields = new JPanel(new GridLayout(1, 3, 4, 4));
		fields.add(family);
		fields.add(style);
		fields.add(size);
		JPanel panel = new JPanel(new BorderLayout(4, 8));
		panel.add(fields, BorderLayout.NORTH);
		panel.add(preview, BorderLayout.CENTER);
		int answer = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// The preview already holds the last composed font, so it is returned as the choice.
		return answer == JOptionPane.OK_OPTION ? preview.getFont() : null;
	}
}
