/*
 * Implements GuidoListener with empty bodies for the action, dependency and validation callbacks
 * listed here, so a subclass overrides only the events it handles and the rest do nothing. The
 * action callbacks cover initial and final actions, state and value changes, focus, key, mouse,
 * drag-and-drop, row and tree-expansion events.
 */
package com.lannovan.guido;

/**
 * This adapter class provides convenient default definitions for a
 * <code>GuidoListener</code>, in case you don't wish to define all methods
 * of a listener.
 *
 *
 */
public class GuidoListenerAdapter implements GuidoListener {

	/* GuidoActionListener interface */
	public void guidoInitialActionEvent(GuidoActionEvent e) {}
    /**
     * Because the class is not abstract, each abstract method of the three listener interfaces
     * needs a body here.
     */
    public void guidoFinalActionEvent(GuidoActionEvent e) {}
    public void guidoStateChangedActionEvent(GuidoActionEvent e) {}
    public void guidoValueChangedActionEvent(GuidoActionEvent e) {}
    public void guidoFocusGainedActionEvent(GuidoActionEvent e) {}
	public void guidoFocusLostActionEvent(GuidoActionEvent e) {}
	/**
	 * Key events do nothing here, so a subclass that cares only about typing overrides just
	 * guidoKeyTypedActionEvent.
	 */
	public void guidoKeyPressedActionEvent(GuidoActionEvent e) {}
	public void guidoKeyReleasedActionEvent(GuidoActionEvent e) {}
	public void guidoKeyTypedActionEvent(GuidoActionEvent e) {}
	/**
	 * Each mouse event has its own method; overriding one leaves the other mouse callbacks empty.
	 */
	public void guidoMouseClickedActionEvent(GuidoActionEvent e) {}
	public void guidoMouseEnteredActionEvent(GuidoActionEvent e) {}
	public void guidoMouseExitedActionEvent(GuidoActionEvent e) {}
	public void guidoMousePressedActionEvent(GuidoActionEvent e) {}
	public void guidoMouseReleasedActionEvent(GuidoActionEvent e) {}
	public void guidoMouseDraggedActionEvent(GuidoActionEvent e) {}
	public void guidoMouseMovedActionEvent(GuidoActionEvent e) {}
	/**
	 * Drag-source and drop-target events are separate methods, so handling both ends of a drag
	 * means overriding methods from each group.
	 */
	public void guidoDragSourceGestureRecognizedActionEvent(GuidoActionEvent e) {}
	public void guidoDragSourceDropEndActionEvent(GuidoActionEvent e) {}
	public void guidoDragSourceEnterActionEvent(GuidoActionEvent e) {}
	public void guidoDragSourceExitActionEvent(GuidoActionEvent e) {}
	public void guidoDragSourceOverActionEvent(GuidoActionEvent e) {}
	public void guidoDropSourceActionChangedActionEvent(GuidoActionEvent e) {}
	public void guidoDragTargetEnterActionEvent(GuidoActionEvent e) {}
	public void guidoDragTargetExitActionEvent(GuidoActionEvent e) {}
	public void guidoDragTargetOverActionEvent(GuidoActionEvent e) {}
    public void guidoDropTargetActionEvent(GuidoActionEvent e) {}
	public void guidoDropTargetActionChangedActionEvent(GuidoActionEvent e) {}
	/**
	 * Row callbacks come in three forms, added, inserted and deleted, each overridden
	 * independently.
	 */
	public void guidoRowAddedActionEvent(GuidoActionEvent e) {}
	public void guidoRowInsertedActionEvent(GuidoActionEvent e) {}
	public void guidoRowDeletedActionEvent(GuidoActionEvent e) {}

	public void guidoTreeExpandedActionEvent(GuidoActionEvent e) {}

	/* GuidoDependencyListener interface */
	public void guidoDependencyEvent(GuidoDependencyEvent e) {}

	/* GuidoValidationListener interface */
	public void guidoValidationEvent(GuidoValidationEvent e) {}

}
