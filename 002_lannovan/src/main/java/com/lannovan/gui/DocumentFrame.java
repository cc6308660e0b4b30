package com.lannovan.gui;

import com.jidesoft.docking.DockContext;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;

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
		getContext().setInitSide(DockContext.DOCK_SIDE_NORTH);
		this.mainComponent = mainComponent;
		getContentPane().add(mainComponent, BorderLayout.CENTER);
	}

	public JComponent getMainComponent()
	{
		return mainComponent;
	}
}
