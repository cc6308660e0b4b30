// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import javax.swing.BoxLayout;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/** A bar that a DockableBarManager docks at a side of the frame, floats or hides. */
public class DockableBar extends JMenuBar implements SwingConstants {
	private String key, title;
	private DockableBarContext context = new DockableBarContext();
	private DockableBarManager dockableBarManager;
	private int orientation = HORIZONTAL;
	/**
	 * hidable, rearrangable and stretch are only stored: nothing in this stub reads them, whereas
	 * in JIDE a stretched bar such as the menu bar fills the length of its row.
	 */
	private boolean floatable = true, hidable = true, rearrangable = true, stretch, paintBackground = true;

	public DockableBar(String key) {
		this.key = key;
		this.title = key;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { popup(e); }
			public void mouseReleased(MouseEvent e) { popup(e); }
		});
	}

	private void popup(MouseEvent e) {
		if (e.isPopupTrigger() && dockableBarManager != null && dockableBarManager.getDockableBarPopupMenuCustomizer() != null) {
			JPopupMenu menu = new JPopupMenu();
			dockableBarManager.getDockableBarPopupMenuCustomizer().customizePopupMenu(menu, dockableBarManager, this);
			if (menu.getComponentCount() > 0)
				menu.show(this, e.getX(), e.getY());
		}
	}

	/** The gripper: a free strip at the bar's leading edge, left or top, where a right-click opens the popup. */
	public Insets getInsets() {
		Insets i = super.getInsets();
		return orientation == VERTICAL ? new Insets(i.top + 6, i.left, i.bottom, i.right) : new Insets(i.top, i.left + 6, i.bottom, i.right);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(getForeground());
		for (int k = 4; k < (orientation == VERTICAL ? getWidth() : getHeight()) - 4; k += 3)
			g.fillRect(orientation == VERTICAL ? k : 2, orientation == VERTICAL ? 2 : k, 1, 1);
	}

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getTitle() { return title; }

	public void setTitle(String title) {
		String old = this.title;
		this.title = title;
		firePropertyChange("title", old, title);
	}

	public DockableBarContext getContext() { return context; }
	public void setContext(DockableBarContext context) { this.context = context; }
	public DockableBarManager getDockableBarManager() { return dockableBarManager; }
	public void setDockableBarManager(DockableBarManager m) { dockableBarManager = m; }
	public int getOrientation() { return orientation; }

	public void setOrientation(int o) {
		if (o == orientation)
			return;
		orientation = o;
		setLayout(new BoxLayout(this, o == VERTICAL ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
		revalidate();
	}

	public boolean isFloatable() { return floatable; }
	public void setFloatable(boolean b) { floatable = b; }
	public void setHidable(boolean b) { hidable = b; }
	public void setRearrangable(boolean b) { rearrangable = b; }
	public void setStretch(boolean b) { stretch = b; }

	public void setPaintBackground(boolean b) {
		paintBackground = b;
		setOpaque(b);
	}

	public boolean isFloating() { return context.isFloating(); }
	public boolean isHidden() { return context.isHidden(); }

	/** Floats the bar in its manager; a listener may veto the change. */
	public void setFloating() throws PropertyVetoException {
		fireVetoableChange("floating", isFloating(), true);
		if (dockableBarManager != null)
			dockableBarManager.floatDockableBar(this, null);
	}
}
