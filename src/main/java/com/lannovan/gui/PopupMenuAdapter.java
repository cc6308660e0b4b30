package com.lannovan.gui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Empty implementation of PopupMenuListener, to override only the needed methods.
 */
public class PopupMenuAdapter implements PopupMenuListener
{
	/**
	 * All three do nothing, so any event not overridden is ignored.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}
}
