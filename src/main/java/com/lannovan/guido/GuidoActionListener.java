package com.lannovan.guido;

/**
 * <code>GuidoActionListener</code> receives Guido action events.
 */
public interface GuidoActionListener extends GuidoEventListener
{
	/**
	 * Invoked when an initial action occurs on the
	 * guido widget.
	 * @param event the GuidoActionEvent
	 */
	public void guidoInitialActionEvent(GuidoActionEvent event);
	/**
	 * Invoked when a final action occurs on the
	 * guido widget.
	 * @param event the GuidoActionEvent
	 */
	public void guidoFinalActionEvent(GuidoActionEvent event);

	/**
	 * The state of the component has changed.
	 * @param event - the GuidoActionEvent.
	 */
	public void guidoStateChangedActionEvent(GuidoActionEvent event);

	/**
	 * A value associated with the component has been modified.
	 * @param event - the GuidoActionEvent.
	 */
	public void guidoValueChangedActionEvent(GuidoActionEvent event);

	/**
	 * A row has been added.
	 * @param event - the GuidoActionEvent.
	 */
	public void guidoRowAddedActionEvent(GuidoActionEvent event);

	/**
	 * A row has been inserted.
	 * @param event - the GuidoActionEvent.
	 */
	public void guidoRowInsertedActionEvent(GuidoActionEvent event);

	/**
	 * A row has been deleted.
	 * @param event - the GuidoActionEvent.
	 */
	public void guidoRowDeletedActionEvent(GuidoActionEvent event);

	/**
	 * A component has received focus
	 * @param event - the GuidoActionEvent.
	 */
	public void guidoFocusGainedActionEvent(GuidoActionEvent event);

	/**
	 * A component has lost focus.
	 * @param event - the GuidoActionEvent.
	 */
	public void guidoFocusLostActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a key has been pressed.
	 * @param event the GuidoActionEvent
	 */
	public void guidoKeyPressedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a key has been released.
	 * @param event the GuidoActionEvent
	 */
	public void guidoKeyReleasedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a key has been typed.
	 * @param event the GuidoActionEvent
	 */
	public void guidoKeyTypedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a mouse has been clicked over the
	 * component.
	 * @param event the GuidoActionEvent
	 */
	public void guidoMouseClickedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a tree node has been expanded.
	 * @param event the GuidoActionEvent
	 */
	public void guidoTreeExpandedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when the mouse enters the component area
	 * @param event the GuidoActionEvent
	 */
	public void guidoMouseEnteredActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when the mouse leaves the component area.
	 */
	public void guidoMouseExitedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a mouse button is pressed over the component.
	 */
	public void guidoMousePressedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a mouse button is released over the component.
	 */
	public void guidoMouseReleasedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when the mouse moves with a button held down.
	 */
	public void guidoMouseDraggedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when the mouse moves with no button held.
	 */
	public void guidoMouseMovedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a drag gesture starts on this component as the drag source.
	 */
	public void guidoDragSourceGestureRecognizedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a drag started from this component ends, whether it dropped or not.
	 */
	public void guidoDragSourceDropEndActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a drag from this source enters a drop site.
	 */
	public void guidoDragSourceEnterActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a drag from this source leaves a drop site.
	 */
	public void guidoDragSourceExitActionEvent(GuidoActionEvent event);

	/**
	 * Invoked while a drag from this source moves over a drop site.
	 */
	public void guidoDragSourceOverActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when the user changes the drop action during a drag from this source.
	 */
	public void guidoDropSourceActionChangedActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a mouse enters the drag target.
	 * @param event the GuidoActionEvent
	 */
	public void guidoDragTargetEnterActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a mouse exits the drag target.
	 * @param event the GuidoActionEvent
	 */
	public void guidoDragTargetExitActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a mouse moves over the drag target.
	 * @param event the GuidoActionEvent
	 */
	public void guidoDragTargetOverActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when a drop event occurs over the drag target.
	 * @param event the GuidoActionEvent
	 */
	public void guidoDropTargetActionEvent(GuidoActionEvent event);

	/**
	 * Invoked when the action changes on the drag target.
	 * @param event the GuidoActionEvent
	 */
	public void guidoDropTargetActionChangedActionEvent(GuidoActionEvent event);
}
