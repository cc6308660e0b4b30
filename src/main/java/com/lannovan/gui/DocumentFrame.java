package com.lannovan.gui;

import com.jidesoft.docking.DockContext;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideTabbedPane;
import com.lannovan.guido.GuidoDocumentPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A document (chart, page) docked in a frame's document pane; it shows one main component.
 */
public class DocumentFrame extends DockableFrame
{
	private JComponent mainComponent;

	public DocumentFrame(String key, String title, Icon icon, JComponent mainComponent)
	{
		super(key);
		setTitle(title);
		setFrameIcon(icon);
		// The frame is first placed on the north side.
		getContext().setInitSide(DockContext.DOCK_SIDE_NORTH);
		this.mainComponent = mainComponent;
		getContentPane().add(mainComponent, BorderLayout.CENTER);
	}

	public JComponent getMainComponent()
	{
		return mainComponent;
	}

	/** As tall as the document pane leaves room for below the tabs, so the documents fill it */
	public Dimension getPreferredSize()
	{
		// Only the height is changed.
		Dimension size = super.getPreferredSize();
		Container pane = SwingUtilities.getAncestorOfClass(GuidoDocumentPane.class, this);
		JideTabbedPane tabs = getJideTabbedPaneContainer();
		// Until the frame sits in a document pane with tabs, the usual preferred size is kept.
		if (pane != null && tabs != null && tabs.getTabCount() > 0)
		{
			Rectangle tab = tabs.getBoundsAt(0);
			// Never smaller than usual. The tab height plus 8 is left for the tab row, or 30 if
			// tab 0 has no bounds. E.g. a 600 high pane with 22 high tabs gives 570.
			size.height = Math.max(size.height, pane.getHeight() - (tab == null ? 30 : tab.height + 8));
		}
		return size;
	}
}
