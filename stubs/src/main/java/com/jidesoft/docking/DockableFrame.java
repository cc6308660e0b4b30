// Stand-in for JIDE Docking Framework (com.jidesoft.docking), written from this project's callers; not the vendor's code.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.swing.JideTabbedPane;

/** A titled panel that a DockingManager docks, floats, autohides or hides. */
public class DockableFrame extends JPanel {
	public static final int BUTTON_CLOSE = 1, BUTTON_AUTOHIDE = 2, BUTTON_HIDE_AUTOHIDE = 4, BUTTON_FLOATING = 8,
			BUTTON_MAXIMIZE = 16;
	private final JPanel contentPane = new JPanel(new BorderLayout());
	private final JPanel titleBar = new JPanel(new BorderLayout());
	private final JLabel titleLabel = new JLabel();
	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 0));
	private final DockContext context = new DockContext();
	private final EventListenerList listeners = new EventListenerList();
	private String key, title = "", tabTitle;
	private Icon frameIcon;
	private boolean active, notified;
	private int availableButtons = BUTTON_CLOSE | BUTTON_AUTOHIDE | BUTTON_FLOATING;
	private Action closeAction;
	private JComponent titleBarComponent;
	DockingManager dockingManager;

	public DockableFrame() {
		this("");
	}

	public DockableFrame(String key) {
		super.setLayout(new BorderLayout());
		this.key = key;
		titleBar.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
		titleBar.add(titleLabel, BorderLayout.CENTER);
		titleBar.add(buttons, BorderLayout.EAST);
		titleLabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (dockingManager != null)
					dockingManager.activateFrame(getKey());
			}
		});
		super.addImpl(titleBar, BorderLayout.NORTH, -1);
		super.addImpl(contentPane, BorderLayout.CENTER, -1);
		updateButtons();
	}

	/** After construction the layout applies to the content pane, as with a root pane container. */
	public void setLayout(LayoutManager m) {
		if (contentPane == null)
			super.setLayout(m);
		else
			contentPane.setLayout(m);
	}

	public Container getContentPane() { return contentPane; }
	public DockContext getContext() { return context; }
	public int getInitMode() { return context.getInitMode(); }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getTitle() { return title; }

	public void setTitle(String title) {
		this.title = title;
		titleLabel.setText(title);
		firePropertyChange("title", null, title);
	}

	public String getTabTitle() { return tabTitle == null ? title : tabTitle; }

	public void setTabTitle(String t) {
		tabTitle = t;
		JideTabbedPane tp = getJideTabbedPaneContainer();
		if (tp != null && tp.indexOfComponent(this) >= 0)
			tp.setTitleAt(tp.indexOfComponent(this), getTabTitle());
	}

	public Icon getFrameIcon() { return frameIcon; }

	public void setFrameIcon(Icon icon) {
		frameIcon = icon;
		titleLabel.setIcon(icon);
		JideTabbedPane tp = getJideTabbedPaneContainer();
		if (tp != null && tp.indexOfComponent(this) >= 0)
			tp.setIconAt(tp.indexOfComponent(this), icon);
	}

	public DockingManager getDockingManager() { return dockingManager; }
	public boolean isHidden() { return context.isHidden(); }
	public boolean isDocked() { return context.isDocked(); }
	public boolean isFloated() { return context.isFloated(); }
	public boolean isAutohide() { return context.isAutohide(); }
	public boolean isAutohideShowing() { return context.isAutohideShowing(); }
	public boolean isActive() { return active; }

	void setActiveFlag(boolean a) {
		active = a;
		if (a)
			setNotified(false);
		titleBar.setBackground(javax.swing.UIManager.getColor(a ? "textHighlight" : "Panel.background"));
		titleLabel.setForeground(javax.swing.UIManager.getColor(a ? "textHighlightText" : "Label.foreground"));
	}


	/** Marks the frame as wanting attention (bold title) until it is next activated. */
	public void setNotified(boolean n) {
		notified = n;
		titleLabel.setFont(titleLabel.getFont().deriveFont(n ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
		JideTabbedPane tp = getJideTabbedPaneContainer();
		if (tp != null && tp.indexOfComponent(this) >= 0)
			tp.setForegroundAt(tp.indexOfComponent(this), n ? java.awt.Color.RED : null);
	}

	public void setShowTitleBar(boolean show) { titleBar.setVisible(show); }

	public void setAvailableButtons(int b) {
		availableButtons = b;
		updateButtons();
	}

	public void setCloseAction(Action a) { closeAction = a; }

	public void setTitleBarComponent(JComponent c) {
		if (titleBarComponent != null)
			titleBar.remove(titleBarComponent);
		titleBarComponent = c;
		if (c != null)
			titleBar.add(c, BorderLayout.WEST);
		titleBar.revalidate();
	}


	/** The tabbed pane the manager put this frame in, or null. */
	public JideTabbedPane getJideTabbedPaneContainer() {
		return getParent() instanceof JideTabbedPane ? (JideTabbedPane) getParent() : null;
	}

	/**
	 * Only the float, autohide and close bits add buttons here. BUTTON_HIDE_AUTOHIDE and
	 * BUTTON_MAXIMIZE show nothing in this stub, while JIDE shows a title-bar button for each of
	 * these bits that is set.
	 */
	private void updateButtons() {
		buttons.removeAll();
		if ((availableButtons & BUTTON_FLOATING) != 0)
			buttons.add(button("\u25A1", "Float", () -> {
				if (isFloated())
					dockingManager.dockFrame(key, context.getCurrentDockSide(), 0);
				else
					dockingManager.floatFrame(key, null, false);
			}));
		if ((availableButtons & BUTTON_AUTOHIDE) != 0)
			buttons.add(button("\u2193", "Autohide", () -> dockingManager.toggleAutohideState(key)));
		if ((availableButtons & BUTTON_CLOSE) != 0)
			buttons.add(button("\u00D7", "Close", () -> {
				if (closeAction != null)
					closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "close"));
				else
					dockingManager.hideFrame(key);
			}));
		buttons.revalidate();
	}

	private JButton button(String text, String tip, Runnable r) {
		JButton b = new JButton(new AbstractAction(text) {
			public void actionPerformed(ActionEvent e) {
				if (dockingManager != null)
					r.run();
			}
		});
		b.setToolTipText(tip);
		b.setMargin(new java.awt.Insets(0, 2, 0, 2));
		b.setFocusable(false);
		return b;
	}

	public void addDockableFrameListener(DockableFrameListener l) { listeners.add(DockableFrameListener.class, l); }
	public void removeDockableFrameListener(DockableFrameListener l) { listeners.remove(DockableFrameListener.class, l); }
	public DockableFrameListener[] getDockableFrameListeners() { return listeners.getListeners(DockableFrameListener.class); }

	public void fireDockableFrameEvent(int id) {
		DockableFrameEvent e = new DockableFrameEvent(this, id);
		for (DockableFrameListener l : getDockableFrameListeners())
			e.dispatch(l);
	}

}
