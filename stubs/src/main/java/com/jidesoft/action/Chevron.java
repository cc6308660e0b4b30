// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

import java.awt.Component;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/** A button for a bar that drops down the bar's buttons that do not fit in it. */
public class Chevron extends JButton {
	private final CommandBar bar;

	public Chevron(CommandBar bar) {
		super("\u00BB");
		this.bar = bar;
		setFocusable(false);
		setMargin(new java.awt.Insets(0, 1, 0, 1));
		addActionListener(e -> {
			JPopupMenu menu = new JPopupMenu();
			for (Component c : bar.getComponents())
				if (c != this && c instanceof javax.swing.AbstractButton && (bar.getOrientation() == VERTICAL
						? c.getY() + c.getHeight() > bar.getHeight() : c.getX() + c.getWidth() > bar.getWidth())) {
					javax.swing.AbstractButton b = (javax.swing.AbstractButton) c;
					menu.add(new javax.swing.JMenuItem(b.getText(), b.getIcon())).addActionListener(a -> b.doClick());
				}
			if (menu.getComponentCount() > 0)
				menu.show(this, 0, getHeight());
		});
	}
}
