/*
 * Implements every GuidoActionListener callback with an empty body, so a subclass can override
 * just the events it needs and the rest are ignored. No method reads its event or keeps any state,
 * so passing null to any of them is harmless.
 */
package com.lannovan.guido;

/**
 * <code>GuidoActionListenerAdapter</code> is an implementation of the
 * <code>GuidoActionListener</code> that has no-op implementations of its event
 * handling methods.
 */
public class GuidoActionListenerAdapter implements
		GuidoActionListener
{
	/**
	 * no-op
	 */
	public void guidoInitialActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoFinalActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoStateChangedActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoValueChangedActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoRowAddedActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoRowInsertedActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoRowDeletedActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoFocusGainedActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoFocusLostActionEvent(GuidoActionEvent e)
	{
	}

	/**
	 * no-op
	 */
	public void guidoKeyPressedActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * no-op
	 */
	public void guidoKeyReleasedActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * no-op
	 */
	public void guidoKeyTypedActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * no-op
	 */
	public void guidoMouseClickedActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * no-op
	 */
	public void guidoMouseEnteredActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * no-op
	 */
	public void guidoMouseExitedActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * Mouse press, release, drag and move notifications are dropped here; a listener that needs
	 * them must override these methods.
	 */
	public void guidoMousePressedActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoMouseReleasedActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoMouseDraggedActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoMouseMovedActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * Drag-source callbacks, including gesture recognition and drop end, do nothing by default.
	 */
	public void guidoDragSourceGestureRecognizedActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDragSourceDropEndActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDragSourceEnterActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDragSourceExitActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDragSourceOverActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDropSourceActionChangedActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * Drag-target and drop callbacks likewise ignore the event, so handling a drop needs an
	 * override.
	 */
	public void guidoDragTargetEnterActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDragTargetExitActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDragTargetOverActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDropTargetActionEvent(GuidoActionEvent event)
	{
	}

	public void guidoDropTargetActionChangedActionEvent(GuidoActionEvent event)
	{
	}

	/**
	 * Tree expansion is declared last here although it sits among the mouse callbacks in the
	 * interface; the order does not affect overriding.
	 */
	public void guidoTreeExpandedActionEvent(GuidoActionEvent event)
	{
	}

}
