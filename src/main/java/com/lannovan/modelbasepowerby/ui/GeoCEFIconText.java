package com.lannovan.modelbasepowerby.ui;

import javax.swing.Icon;

/** A table cell value shown as an icon with a text. */
public class GeoCEFIconText {
	private final Icon icon;
	private final String text;

	public GeoCEFIconText(Icon icon, String text) {
		this.icon = icon;
		this.text = text;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	/**
	 * Returns only the text, so sorting, copying and plain renderers see the text without the
	 * icon.
	 */
	@Override
	public String toString() {
		return text;
	}
}
