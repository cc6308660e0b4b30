package com.lannovan.gui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Empty implementation of AncestorListener, to override only the needed methods.
 */
public class AncestorAdapter implements AncestorListener
{
	/**
	 * All three are empty, so any event a subclass does not override is ignored.
	 */
	public void ancestorAdded(AncestorEvent event)
	{
	}

	public void ancestorRemoved(AncestorEvent event)
	{
	}

	public void ancestorMoved(AncestorEvent event)
	{
	}
}
