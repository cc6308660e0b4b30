// Stand-in for JIDE Docking Framework (com.jidesoft.docking), written from this project's callers; not the vendor's code.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Shape;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.LayoutPersistence;

/**
 * Lays out its frames around a workspace: docked frames sit in a tabbed pane on their side, floated frames in their
 * own dialog, autohidden frames as a button on a strip at their side that slides the frame out over the workspace.
 */
public class DockingManager implements LayoutPersistence {
	private static final int[] SIDES = { DockContext.DOCK_SIDE_NORTH, DockContext.DOCK_SIDE_SOUTH,
			DockContext.DOCK_SIDE_EAST, DockContext.DOCK_SIDE_WEST };
	private static final String[] BORDER = { BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.EAST, BorderLayout.WEST };
	private static final Map<String, byte[]> savedLayouts = new HashMap<>();
	private final RootPaneContainer rootPaneContainer;
	private final JPanel contentContainer = new JPanel(new BorderLayout());
	private final JPanel dockPanel = new JPanel(new BorderLayout());
	private final Workspace workspace = new Workspace();
	private final Map<String, DockableFrame> frames = new LinkedHashMap<>();
	private final Map<String, Integer> lastModes = new HashMap<>();
	private final Map<String, JDialog> floats = new HashMap<>();
	private final Map<String, JButton> autohideButtons = new HashMap<>();
	private final JideTabbedPane[] sidePanes = new JideTabbedPane[4];
	private final JToolBar[] strips = new JToolBar[4];
	private final SlidingPanel slider = new SlidingPanel();
	private Properties pendingLayout;
	private String profileKey = "default";
	private boolean useFrameBounds = true, useFrameState = true, showInitial = true, usePref = true,
			heavyweightComponentEnabled, loading;
	private int outlineMode, initSplitPriority;

	/** The panel that slides an autohidden frame out over the workspace. */
	static class SlidingPanel extends JPanel implements SlidingOverFrameContainer {
		Shape cutout;

		SlidingPanel() {
			super(new BorderLayout());
		}

		public void setMixingCutoutShape(Shape shape) {
			cutout = shape;
		}
	}

	public DockingManager(RootPaneContainer rootPaneContainer, Container container) {
		this.rootPaneContainer = rootPaneContainer;
		dockPanel.add(workspace, BorderLayout.CENTER);
		contentContainer.add(dockPanel, BorderLayout.CENTER);
		for (int i = 0; i < 4; i++) {
			sidePanes[i] = new JideTabbedPane(i < 2 ? JideTabbedPane.BOTTOM : JideTabbedPane.BOTTOM);
			strips[i] = new JToolBar(i < 2 ? JToolBar.HORIZONTAL : JToolBar.VERTICAL);
			strips[i].setFloatable(false);
		}
		container.add(contentContainer, BorderLayout.CENTER);
	}

	public Container getContentContainer() { return contentContainer; }
	public Workspace getWorkspace() { return workspace; }
	public void setProfileKey(String key) { profileKey = key; }
	/**
	 * Outline mode, initial split priority and heavyweight support are only stored, and nothing in
	 * this stub reads them. In JIDE they change how a dragged frame is outlined, how the initial
	 * docked layout is split and whether heavyweight components can be mixed in.
	 */
	public void setOutlineMode(int mode) { outlineMode = mode; }
	public void setInitSplitPriority(int p) { initSplitPriority = p; }
	public void setHeavyweightComponentEnabled(boolean b) { heavyweightComponentEnabled = b; }
	/**
	 * Stored only, and saveLayoutData never reads it. In JIDE this flag chooses between the Java
	 * preferences store and a layout file.
	 */
	public void setUsePref(boolean b) { usePref = b; }
	public void setUseFrameBounds(boolean b) { useFrameBounds = b; }
	public void setUseFrameState(boolean b) { useFrameState = b; }
	public void setShowInitial(boolean b) { showInitial = b; }
	public boolean isShowInitial() { return showInitial; }

	/** Shows the main window, which loadLayoutData leaves hidden when show-initial is off. */
	public void showInitial() {
		showInitial = true;
		if (rootPaneContainer instanceof Window)
			((Window) rootPaneContainer).setVisible(true);
	}

	public void addFrame(DockableFrame f) {
		frames.put(f.getKey(), f);
		f.dockingManager = this;
		int mode = f.getContext().getInitMode();
		if (pendingLayout != null && pendingLayout.getProperty(f.getKey() + ".mode") != null) {
			mode = Integer.parseInt(pendingLayout.getProperty(f.getKey() + ".mode"));
			f.getContext().setCurrentDockSide(Integer.parseInt(pendingLayout.getProperty(f.getKey() + ".side")));
		}
		if (mode != DockContext.STATE_HIDDEN)
			setMode(f, mode == DockContext.STATE_AUTOHIDE_SHOWING ? DockContext.STATE_AUTOHIDE : mode, false);
		f.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_ADDED);
	}

	public void removeFrame(String key) {
		DockableFrame f = frames.get(key);
		if (f == null)
			return;
		if (f.isActive())
			f.setActiveFlag(false);
		detach(f);
		f.getContext().setCurrentMode(DockContext.STATE_HIDDEN);
		frames.remove(key);
		f.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_REMOVED);
		f.dockingManager = null;
	}

	public DockableFrame getFrame(String key) { return frames.get(key); }
	public java.util.Collection<String> getAllFrames() { return new ArrayList<>(frames.keySet()); }
	public List<String> getAllFrameNames() { return new ArrayList<>(frames.keySet()); }

	public void showFrame(String key) { showFrame(key, true); }

	/** Puts a hidden frame back where it was last (or at its init place) and optionally activates it. */
	public void showFrame(String key, boolean activate) {
		DockableFrame f = frames.get(key);
		if (f == null)
			return;
		if (f.isHidden()) {
			Integer last = lastModes.get(key);
			int mode = last != null ? last : f.getInitMode();
			setMode(f, mode == DockContext.STATE_HIDDEN ? DockContext.STATE_FRAMEDOCKED : mode, true);
		}
		if (activate)
			activateFrame(key);
	}

	public void hideFrame(String key) {
		DockableFrame f = frames.get(key);
		if (f == null || f.isHidden())
			return;
		lastModes.put(key, f.getContext().getCurrentMode() == DockContext.STATE_AUTOHIDE_SHOWING
				? DockContext.STATE_AUTOHIDE : f.getContext().getCurrentMode());
		if (f.isActive()) {
			f.setActiveFlag(false);
			f.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
		}
		setMode(f, DockContext.STATE_HIDDEN, true);
	}

	public void activateFrame(String key) {
		DockableFrame f = frames.get(key);
		if (f == null)
			return;
		if (f.isHidden())
			showFrame(key, false);
		for (DockableFrame o : frames.values())
			if (o != f && o.isActive()) {
				o.setActiveFlag(false);
				o.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
			}
		JideTabbedPane tp = f.getJideTabbedPaneContainer();
		if (tp != null)
			tp.setSelectedComponent(f);
		if (!f.isActive()) {
			f.setActiveFlag(true);
			f.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED);
		}
	}

	public void dockFrame(String key, int side, int index) {
		DockableFrame f = frames.get(key);
		if (f == null)
			return;
		detach(f);
		f.getContext().setCurrentDockSide(side);
		f.getContext().setInitIndex(index);
		setMode(f, DockContext.STATE_FRAMEDOCKED, true);
	}

	/**
	 * isSingle is ignored and only this one frame is floated. JIDE floats the frame's whole tab
	 * group when isSingle is false.
	 */
	public void floatFrame(String key, Rectangle bounds, boolean isSingle) {
		DockableFrame f = frames.get(key);
		if (f == null)
			return;
		setMode(f, DockContext.STATE_FLOATING, true);
		if (bounds != null)
			floats.get(key).setBounds(bounds);
	}

	/** Docked frames go to autohide, autohidden ones are docked again; hidden and floated frames stay. */
	public void toggleAutohideState(String key) {
		DockableFrame f = frames.get(key);
		if (f == null)
			return;
		if (f.isDocked())
			setMode(f, DockContext.STATE_AUTOHIDE, true);
		else if (f.isAutohide() || f.isAutohideShowing())
			setMode(f, DockContext.STATE_FRAMEDOCKED, true);
	}

	/** Slides an autohidden frame out over the workspace. */
	public void showAutohideFrame(String key) {
		DockableFrame f = frames.get(key);
		if (f == null || !(f.isAutohide() || f.isAutohideShowing()))
			return;
		stopShowingAutohideFrameImmediately();
		setMode(f, DockContext.STATE_AUTOHIDE_SHOWING, true);
	}

	public void stopShowingAutohideFrameImmediately() {
		for (DockableFrame f : frames.values())
			if (f.isAutohideShowing())
				setMode(f, DockContext.STATE_AUTOHIDE, true);
	}

	private int sideIndex(int side) {
		for (int i = 0; i < 4; i++)
			if (SIDES[i] == side)
				return i;
		return 2;
	}

	private void detach(DockableFrame f) {
		detach(f, DockContext.STATE_HIDDEN);
	}

	/** Takes the frame out of wherever it is; its autohide button stays while it moves between autohide states. */
	private void detach(DockableFrame f, int target) {
		String key = f.getKey();
		Container p = f.getParent();
		if (p != null) {
			p.remove(f);
			p.revalidate();
			p.repaint();
		}
		JDialog d = floats.remove(key);
		if (d != null)
			d.dispose();
		JButton b = autohideButtons.get(key);
		if (b != null && target != DockContext.STATE_AUTOHIDE && target != DockContext.STATE_AUTOHIDE_SHOWING) {
			autohideButtons.remove(key);
			b.getParent().remove(b);
		}
		if (slider.getParent() != null && slider.getComponentCount() == 0) {
			Container lp = slider.getParent();
			lp.remove(slider);
			lp.repaint();
		}
		refreshSides();
	}

	/** Moves a frame to the given mode and tells its listeners. */
	private void setMode(DockableFrame f, int mode, boolean fire) {
		int old = f.getContext().getCurrentMode();
		detach(f, mode);
		String key = f.getKey();
		int si = sideIndex(f.getContext().getCurrentDockSide());
		f.getContext().setCurrentMode(mode);
		switch (mode) {
		// Every frame docked on a side joins that side's single tabbed pane, so this stub never
		// splits docked frames side by side as JIDE can.
		case DockContext.STATE_FRAMEDOCKED:
			JideTabbedPane tp = sidePanes[si];
			tp.insertTab(f.getTabTitle(), f.getFrameIcon(), f, null,
					Math.max(0, Math.min(f.getContext().getInitIndex(), tp.getTabCount())));
			tp.setSelectedComponent(f);
			break;
		case DockContext.STATE_FLOATING:
			Window owner = rootPaneContainer instanceof Window ? (Window) rootPaneContainer : null;
			JDialog d = new JDialog(owner, f.getTitle());
			d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			d.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					hideFrame(key);
				}
			});
			d.getContentPane().add(f);
			d.pack();
			d.setLocationRelativeTo(owner);
			floats.put(key, d);
			d.setVisible(true);
			break;
		case DockContext.STATE_AUTOHIDE:
			if (!autohideButtons.containsKey(key)) {
				JButton b = new JButton(f.getTabTitle(), f.getFrameIcon());
				b.setFocusable(false);
				b.addActionListener(e -> {
					if (f.isAutohideShowing())
						stopShowingAutohideFrameImmediately();
					else
						showAutohideFrame(key);
				});
				autohideButtons.put(key, b);
				strips[si].add(b);
			}
			break;
		case DockContext.STATE_AUTOHIDE_SHOWING:
			JLayeredPane lp = rootPaneContainer.getLayeredPane();
			slider.add(f, BorderLayout.CENTER);
			Rectangle r = SwingUtilities.convertRectangle(dockPanel.getParent(), dockPanel.getBounds(), lp);
			Dimension pref = f.getPreferredSize();
			int w = Math.min(r.width, pref.width), h = Math.min(r.height, pref.height);
			if (si == 0)
				r.height = h;
			else if (si == 1) {
				r.y += r.height - h;
				r.height = h;
			} else if (si == 2) {
				r.x += r.width - w;
				r.width = w;
			} else
				r.width = w;
			slider.setBounds(r);
			lp.add(slider, JLayeredPane.PALETTE_LAYER);
			slider.revalidate();
			break;
		}
		refreshSides();
		if (!fire || old == mode)
			return;
		if (old == DockContext.STATE_HIDDEN)
			f.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_SHOWN);
		int id = mode == DockContext.STATE_HIDDEN ? DockableFrameEvent.DOCKABLE_FRAME_HIDDEN
				: mode == DockContext.STATE_FLOATING ? DockableFrameEvent.DOCKABLE_FRAME_FLOATING
				: mode == DockContext.STATE_AUTOHIDE ? DockableFrameEvent.DOCKABLE_FRAME_AUTOHIDDEN
				: mode == DockContext.STATE_AUTOHIDE_SHOWING ? DockableFrameEvent.DOCKABLE_FRAME_AUTOHIDE_SHOWING
				: DockableFrameEvent.DOCKABLE_FRAME_DOCKED;
		f.fireDockableFrameEvent(id);
	}

	/** Shows the side panes and strips that hold something, hides the empty ones. */
	private void refreshSides() {
		for (int i = 0; i < 4; i++) {
			boolean in = sidePanes[i].getParent() == dockPanel, has = sidePanes[i].getTabCount() > 0;
			if (has && !in)
				dockPanel.add(sidePanes[i], BORDER[i]);
			else if (!has && in)
				dockPanel.remove(sidePanes[i]);
			in = strips[i].getParent() == contentContainer;
			has = strips[i].getComponentCount() > 0;
			if (has && !in)
				contentContainer.add(strips[i], BORDER[i]);
			else if (!has && in)
				contentContainer.remove(strips[i]);
		}
		contentContainer.revalidate();
		contentContainer.repaint();
	}

	public void doLayout() {
		contentContainer.revalidate();
		contentContainer.repaint();
	}

	public void updateComponentTreeUI() {
		SwingUtilities.updateComponentTreeUI(contentContainer);
		for (DockableFrame f : frames.values())
			if (f.getParent() == null)
				SwingUtilities.updateComponentTreeUI(f);
		for (JDialog d : floats.values())
			SwingUtilities.updateComponentTreeUI(d);
		SwingUtilities.updateComponentTreeUI(slider);
	}

	/**
	 * Only sets a flag that nothing in this stub reads, so addFrame still places each frame at
	 * once. In JIDE, frames added between this call and loadLayoutData are laid out together when
	 * loadLayoutData runs.
	 */
	public void beginLoadLayoutData() { loading = true; }

	/** Applies the layout saved under the profile key, or the frames' init layout when none was saved. */
	public void loadLayoutData() {
		byte[] saved = savedLayouts.get(profileKey);
		if (saved != null)
			setLayoutRawData(saved);
		else
			for (DockableFrame f : frames.values()) {
				f.getContext().setCurrentDockSide(f.getContext().getInitSide());
				setMode(f, f.getInitMode(), true);
			}
		loading = false;
		if (showInitial)
			showInitial();
	}

	/**
	 * Keeps the layout in a static map for the life of this JVM only, so no saved layout survives
	 * a restart. JIDE's saveLayoutData writes it to the Java preferences store or to a layout
	 * file.
	 */
	public void saveLayoutData() { savedLayouts.put(profileKey, getLayoutRawData()); }

	/** The frames' modes and sides, and the main window's bounds and state, as XML. */
	public byte[] getLayoutRawData() {
		// The bytes are a Properties XML using this stub's own keys. Layout data saved by JIDE
		// itself therefore cannot be read by setLayoutRawData here, and data written here cannot
		// be read by JIDE.
		Properties p = new Properties();
		for (DockableFrame f : frames.values()) {
			p.setProperty(f.getKey() + ".mode", String.valueOf(f.getContext().getCurrentMode()));
			p.setProperty(f.getKey() + ".side", String.valueOf(f.getContext().getCurrentDockSide()));
		}
		if (rootPaneContainer instanceof Frame) {
			Rectangle b = ((Frame) rootPaneContainer).getBounds();
			p.setProperty("bounds", b.x + "," + b.y + "," + b.width + "," + b.height);
			p.setProperty("state", String.valueOf(((Frame) rootPaneContainer).getExtendedState()));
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
		pendingLayout = p;
		for (DockableFrame f : frames.values()) {
			String mode = p.getProperty(f.getKey() + ".mode");
			if (mode == null)
				continue;
			int m = Integer.parseInt(mode);
			if (m == DockContext.STATE_HIDDEN && !f.isHidden())
				hideFrame(f.getKey());
			else if (m != DockContext.STATE_HIDDEN) {
				detach(f);
				f.getContext().setCurrentDockSide(Integer.parseInt(p.getProperty(f.getKey() + ".side")));
				setMode(f, m == DockContext.STATE_AUTOHIDE_SHOWING ? DockContext.STATE_AUTOHIDE : m, true);
			}
		}
		if (rootPaneContainer instanceof Frame) {
			Frame fr = (Frame) rootPaneContainer;
			String b = p.getProperty("bounds");
			if (useFrameBounds && b != null) {
				String[] v = b.split(",");
				fr.setBounds(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
			}
			if (useFrameState && p.getProperty("state") != null)
				fr.setExtendedState(Integer.parseInt(p.getProperty("state")));
		}
	}

	public void dispose() {
		for (String key : getAllFrames())
			removeFrame(key);
		contentContainer.removeAll();
	}
}
