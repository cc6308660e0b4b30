// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import com.jidesoft.action.event.DockableBarsRearrangedEvent;
import com.jidesoft.action.event.DockableBarsRearrangedListener;
import com.jidesoft.swing.LayoutPersistence;

/**
 * Places bars in rows at their side of the frame around a main container, floats them in their own window and hides
 * and shows them. A bar that is the frame's own menu bar stays in the menu bar place.
 */
public class DockableBarManager implements LayoutPersistence {
	private static final int[] SIDES = { 1, 2, 4, 8 };
	private static final String[] BORDER = { BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.EAST, BorderLayout.WEST };
	/**
	 * A saved layout lives only in this static map until the JVM ends; JIDE's saveLayoutData
	 * writes it to lasting storage (Java Preferences by default), so there a layout survives a
	 * restart.
	 */
	private static final Map<String, byte[]> savedLayouts = new HashMap<>();
	private final RootPaneContainer rootPaneContainer;
	private final JPanel mainContainer = new JPanel(new BorderLayout());
	private final JPanel[] sides = new JPanel[4];
	private final Map<String, DockableBar> bars = new LinkedHashMap<>();
	private final Map<String, Integer> lastModes = new HashMap<>();
	private final Map<String, JDialog> floats = new HashMap<>();
	private final EventListenerList listeners = new EventListenerList();
	private DockableBarPopupMenuCustomizer customizer;
	private String profileKey = "default";
	private boolean useFrameBounds = true, useFrameState = true, showInitial = true, hideFloatingWhenDeactivate = true,
			loading;

	public DockableBarManager(RootPaneContainer rootPaneContainer, Container container) {
		this.rootPaneContainer = rootPaneContainer;
		container.setLayout(new BorderLayout());
		container.add(mainContainer, BorderLayout.CENTER);
		for (int i = 0; i < 4; i++) {
			sides[i] = new JPanel();
			sides[i].setLayout(new BoxLayout(sides[i], i < 2 ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
			container.add(sides[i], BORDER[i]);
		}
	}

	public Container getMainContainer() { return mainContainer; }
	public void setProfileKey(String key) { profileKey = key; }
	public void setUseFrameBounds(boolean b) { useFrameBounds = b; }
	/**
	 * useFrameState is stored but never read in this stub, so the frame's maximized state is
	 * neither saved nor restored, unlike JIDE.
	 */
	public void setUseFrameState(boolean b) { useFrameState = b; }
	public void setShowInitial(boolean b) { showInitial = b; }
	public boolean isShowInitial() { return showInitial; }
	/**
	 * Never read here: floating bars stay shown when the frame is deactivated, whereas JIDE hides
	 * them while this flag is true.
	 */
	public void setHideFloatingDockableBarsWhenDeactivate(boolean b) { hideFloatingWhenDeactivate = b; }
	public void setDockableBarPopupMenuCustomizer(DockableBarPopupMenuCustomizer c) { customizer = c; }
	public DockableBarPopupMenuCustomizer getDockableBarPopupMenuCustomizer() { return customizer; }

	public void showInitial() {
		showInitial = true;
		if (rootPaneContainer instanceof Window)
			((Window) rootPaneContainer).setVisible(true);
	}

	/** Throws when no bar is registered under the key. */
	protected void checkBarKey(String key, String methodName) {
		if (key == null || !bars.containsKey(key))
			throw new IllegalArgumentException(methodName + ": no dockable bar has the key " + key);
	}

	public void addDockableBar(DockableBar bar) {
		bars.put(bar.getKey(), bar);
		bar.setDockableBarManager(this);
		DockableBarContext c = bar.getContext();
		if (isFrameMenuBar(bar))
			c.setCurrentMode(DockableBarContext.STATE_HORI_DOCKED);
		else if (c.getInitMode() == DockableBarContext.STATE_FLOATING)
			floatDockableBar(bar, null);
		else if (c.getInitMode() != DockableBarContext.STATE_HIDDEN)
			dockDockableBar(bar, c.getInitSide(), c.getInitIndex(), false, 0);
	}

	private boolean isFrameMenuBar(DockableBar bar) {
		return rootPaneContainer.getRootPane().getJMenuBar() == bar;
	}

	public void removeDockableBar(String key) {
		checkBarKey(key, "removeDockableBar");
		DockableBar bar = bars.remove(key);
		if (bar == null)
			return;
		detach(bar);
		bar.getContext().setCurrentMode(DockableBarContext.STATE_HIDDEN);
		bar.setDockableBarManager(null);
	}

	public DockableBar getDockableBar(String key) { return bars.get(key); }
	public List<String> getAllDockableBarNames() { return new ArrayList<>(bars.keySet()); }
	public List<DockableBar> getAllDockableBars() { return new ArrayList<>(bars.values()); }

	public void hideDockableBar(String key) {
		checkBarKey(key, "hideDockableBar");
		DockableBar bar = bars.get(key);
		if (bar == null || bar.isHidden())
			return;
		lastModes.put(key, bar.getContext().getCurrentMode());
		if (!isFrameMenuBar(bar))
			detach(bar);
		bar.getContext().setCurrentMode(DockableBarContext.STATE_HIDDEN);
		bar.setVisible(false);
		fire(bar, DockableBarsRearrangedEvent.DOCKABLE_BAR_HIDDEN);
	}

	public void showDockableBar(String key) {
		checkBarKey(key, "showDockableBar");
		DockableBar bar = bars.get(key);
		if (bar == null || !bar.isHidden())
			return;
		bar.setVisible(true);
		Integer last = lastModes.get(key);
		int mode = last != null ? last : bar.getContext().getInitMode();
		if (isFrameMenuBar(bar))
			bar.getContext().setCurrentMode(DockableBarContext.STATE_HORI_DOCKED);
		else if (mode == DockableBarContext.STATE_FLOATING)
			floatDockableBar(bar, null);
		else
			dockDockableBar(bar, bar.getContext().getInitSide(), bar.getContext().getInitIndex(), false, 0);
		fire(bar, DockableBarsRearrangedEvent.DOCKABLE_BAR_SHOWN);
	}

	/** Puts the bar at a side in the given row (a new row there when createNewRow), at position start in it. */
	public void dockDockableBar(DockableBar bar, int side, int row, boolean createNewRow, int start) {
		if (isFrameMenuBar(bar))
			return;
		detach(bar);
		int si = 0;
		for (int i = 0; i < 4; i++)
			if (SIDES[i] == side)
				si = i;
		JPanel sp = sides[si];
		row = Math.max(0, Math.min(row, sp.getComponentCount()));
		JPanel r;
		if (createNewRow || row == sp.getComponentCount()) {
			r = new JPanel();
			if (si < 2)
				r.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			else
				r.setLayout(new BoxLayout(r, BoxLayout.Y_AXIS));
			sp.add(r, row);
		} else
			r = (JPanel) sp.getComponent(row);
		r.add(bar, Math.max(0, Math.min(start, r.getComponentCount())));
		bar.setOrientation(si < 2 ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
		bar.getContext().setInitSide(side);
		bar.getContext().setCurrentMode(si < 2 ? DockableBarContext.STATE_HORI_DOCKED : DockableBarContext.STATE_VERT_DOCKED);
		bar.setVisible(true);
		refresh();
		fire(bar, DockableBarsRearrangedEvent.DOCKABLE_BAR_DOCKED);
	}

	/** Puts the bar in its own small window; closing the window hides the bar. */
	public void floatDockableBar(DockableBar bar, Rectangle bounds) {
		if (!bar.isFloatable() || isFrameMenuBar(bar))
			return;
		detach(bar);
		Window owner = rootPaneContainer instanceof Window ? (Window) rootPaneContainer : null;
		JDialog d = new JDialog(owner, bar.getTitle());
		d.setType(Window.Type.UTILITY);
		d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		d.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				hideDockableBar(bar.getKey());
			}
		});
		bar.setOrientation(SwingConstants.HORIZONTAL);
		d.getContentPane().add(bar);
		d.pack();
		if (bounds != null && bounds.x + bounds.y != 0)
			d.setLocation(bounds.x, bounds.y);
		else
			d.setLocationRelativeTo(owner);
		floats.put(bar.getKey(), d);
		bar.getContext().setCurrentMode(DockableBarContext.STATE_FLOATING);
		bar.setVisible(true);
		d.setVisible(true);
		fire(bar, DockableBarsRearrangedEvent.DOCKABLE_BAR_FLOATING);
	}

	private void detach(DockableBar bar) {
		JDialog d = floats.remove(bar.getKey());
		if (d != null) {
			d.getContentPane().remove(bar);
			d.dispose();
		}
		Container p = bar.getParent();
		if (p != null && p.getParent() != null && contains(p.getParent())) {
			p.remove(bar);
			if (p.getComponentCount() == 0)
				p.getParent().remove(p);
		}
		refresh();
	}

	private boolean contains(Container c) {
		for (JPanel s : sides)
			if (s == c)
				return true;
		return false;
	}

	private void refresh() {
		for (JPanel s : sides) {
			s.revalidate();
			s.repaint();
		}
	}

	public void addDockableBarsRearrangedListener(DockableBarsRearrangedListener l) { listeners.add(DockableBarsRearrangedListener.class, l); }
	public void removeDockableBarsRearrangedListener(DockableBarsRearrangedListener l) { listeners.remove(DockableBarsRearrangedListener.class, l); }
	public DockableBarsRearrangedListener[] getDockableBarsRearrangedListeners() { return listeners.getListeners(DockableBarsRearrangedListener.class); }

	private void fire(DockableBar bar, int id) {
		if (loading)
			return;
		DockableBarsRearrangedEvent e = new DockableBarsRearrangedEvent(bar, id);
		for (DockableBarsRearrangedListener l : getDockableBarsRearrangedListeners())
			l.dockableBarsRearranged(e);
	}

	public void updateComponentTreeUI() {
		for (DockableBar b : bars.values())
			SwingUtilities.updateComponentTreeUI(b);
		for (JPanel s : sides)
			SwingUtilities.updateComponentTreeUI(s);
		for (JDialog d : floats.values())
			SwingUtilities.updateComponentTreeUI(d);
	}

	public void beginLoadLayoutData() { loading = true; }

	/** Applies the layout saved under the profile key, or puts every bar at its init place. */
	public void loadLayoutData() {
		loading = false;
		byte[] saved = savedLayouts.get(profileKey);
		if (saved != null)
			setLayoutRawData(saved);
		else
			for (DockableBar b : getAllDockableBars())
				putAtInitPlace(b);
		if (showInitial)
			showInitial();
	}

	private void putAtInitPlace(DockableBar b) {
		DockableBarContext c = b.getContext();
		if (c.getInitMode() == DockableBarContext.STATE_HIDDEN)
			hideDockableBar(b.getKey());
		else if (c.getInitMode() == DockableBarContext.STATE_FLOATING)
			floatDockableBar(b, null);
		else
			dockDockableBar(b, c.getInitSide(), c.getInitIndex(), false, 0);
	}

	public void saveLayoutData() { savedLayouts.put(profileKey, getLayoutRawData()); }

	/** Each bar's mode, side and row, and where floating bars are, as XML. */
	public byte[] getLayoutRawData() {
		Properties p = new Properties();
		for (DockableBar b : bars.values()) {
			p.setProperty(b.getKey() + ".mode", String.valueOf(b.getContext().getCurrentMode()));
			p.setProperty(b.getKey() + ".side", String.valueOf(b.getContext().getInitSide()));
			Container row = b.getParent();
			int r = row != null && row.getParent() != null && contains(row.getParent())
					? java.util.Arrays.asList(row.getParent().getComponents()).indexOf(row) : 0;
			p.setProperty(b.getKey() + ".row", String.valueOf(r));
			JDialog d = floats.get(b.getKey());
			if (d != null)
				p.setProperty(b.getKey() + ".at", d.getX() + "," + d.getY());
		}
		if (useFrameBounds && rootPaneContainer instanceof Window) {
			Rectangle r = ((Window) rootPaneContainer).getBounds();
			p.setProperty("bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			p.storeToXML(out, profileKey);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	public void setLayoutRawData(byte[] data) {
		Properties p = new Properties();
		try {
			p.loadFromXML(new ByteArrayInputStream(data));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		for (DockableBar b : getAllDockableBars()) {
			String mode = p.getProperty(b.getKey() + ".mode");
			if (mode == null) {
				putAtInitPlace(b);
				continue;
			}
			int m = Integer.parseInt(mode);
			if (m == DockableBarContext.STATE_HIDDEN)
				hideDockableBar(b.getKey());
			else {
				if (b.isHidden())
					showDockableBar(b.getKey());
				if (m == DockableBarContext.STATE_FLOATING) {
					String[] at = p.getProperty(b.getKey() + ".at", "0,0").split(",");
					floatDockableBar(b, new Rectangle(Integer.parseInt(at[0]), Integer.parseInt(at[1]), 0, 0));
				} else
					dockDockableBar(b, Integer.parseInt(p.getProperty(b.getKey() + ".side")),
							Integer.parseInt(p.getProperty(b.getKey() + ".row")), false, 0);
			}
		}
		String bounds = p.getProperty("bounds");
		if (useFrameBounds && bounds != null && rootPaneContainer instanceof Window) {
			String[] v = bounds.split(",");
			((Window) rootPaneContainer).setBounds(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]),
					Integer.parseInt(v[3]));
		}
		loading = false;
	}

	public void dispose() {
		for (JDialog d : floats.values())
			d.dispose();
		floats.clear();
		bars.clear();
	}
}
