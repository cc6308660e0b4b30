/*
 * Joins listeners into an immutable binary tree of pairs, as java.awt.AWTEventMulticaster does, so
 * one field can hold any number of listeners. The typed static add and remove methods cast the
 * results of addInternal and removeInternal. Each event method forwards the event to a and then to
 * b, and either may itself be a multicaster, so delivery follows the order of adding. Adding wraps
 * the old chain in a new pair, and removing rebuilds only the pairs that contained the removed
 * listener.
 */
package com.lannovan.guido;

/**
 * Chains Guido listeners in the manner of java.awt.AWTEventMulticaster: each event goes to a, then b.
 */
public class GuidoEventMulticaster implements GuidoListener {
	/**
	 * Neither is null when the node comes from addInternal, which returns the other argument
	 * instead of pairing with null. Each is a plain listener or another multicaster.
	 */
	protected final GuidoEventListener a, b;

	protected GuidoEventMulticaster(GuidoEventListener a, GuidoEventListener b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * Listeners are compared by identity, so an equal but distinct object is not removed. Example:
	 * removing l2 from ((l1,l2),l3) gives a2 = l1 and b2 = l3, hence a new pair (l1,l3). Removing
	 * an absent listener returns this same node.
	 */
	protected GuidoEventListener remove(GuidoEventListener oldl) {
		if (oldl == a) return b;
		if (oldl == b) return a;
		GuidoEventListener a2 = removeInternal(a, oldl);
		GuidoEventListener b2 = removeInternal(b, oldl);
		if (a2 == a && b2 == b) return this;
		return addInternal(a2, b2);
	}

	/**
	 * Null means no listener, so adding to an empty chain returns the new listener unwrapped. For
	 * example, add(null, l1) is l1, and add(l1, l2) is a pair that delivers to l1, then l2.
	 */
	protected static GuidoEventListener addInternal(GuidoEventListener a, GuidoEventListener b) {
		if (a == null) return b;
		if (b == null) return a;
		return new GuidoEventMulticaster(a, b);
	}

	/**
	 * Returns null when l is the listener removed or is already empty, recurses into multicasters,
	 * and leaves any other single listener unchanged.
	 */
	protected static GuidoEventListener removeInternal(GuidoEventListener l, GuidoEventListener oldl) {
		if (l == oldl || l == null) return null;
		if (l instanceof GuidoEventMulticaster) return ((GuidoEventMulticaster) l).remove(oldl);
		return l;
	}

	public static GuidoActionListener add(GuidoActionListener a, GuidoActionListener b) {
		// With two non-null arguments this returns a multicaster, so the cast succeeds only
		// because GuidoListener is also a GuidoActionListener; the dependency and validation
		// overloads rely on the same.
		return (GuidoActionListener) addInternal(a, b);
	}
	public static GuidoActionListener remove(GuidoActionListener l, GuidoActionListener oldl) {
		return (GuidoActionListener) removeInternal(l, oldl);
	}
	public static GuidoDependencyListener add(GuidoDependencyListener a, GuidoDependencyListener b) {
		return (GuidoDependencyListener) addInternal(a, b);
	}
	public static GuidoDependencyListener remove(GuidoDependencyListener l, GuidoDependencyListener oldl) {
		return (GuidoDependencyListener) removeInternal(l, oldl);
	}
	public static GuidoValidationListener add(GuidoValidationListener a, GuidoValidationListener b) {
		return (GuidoValidationListener) addInternal(a, b);
	}
	public static GuidoValidationListener remove(GuidoValidationListener l, GuidoValidationListener oldl) {
		return (GuidoValidationListener) removeInternal(l, oldl);
	}

	/**
	 * Each child is cast to this event's listener kind, so a chain must hold listeners of that
	 * kind. A child that is itself a multicaster passes the event down in the same a-then-b order.
	 */
	public void guidoDependencyEvent(GuidoDependencyEvent e) {
		((GuidoDependencyListener) a).guidoDependencyEvent(e);
		((GuidoDependencyListener) b).guidoDependencyEvent(e);
	}

	/**
	 * If a throws, b never receives the event, since the calls are plain and sequential.
	 */
	public void guidoValidationEvent(GuidoValidationEvent e) {
		((GuidoValidationListener) a).guidoValidationEvent(e);
		((GuidoValidationListener) b).guidoValidationEvent(e);
	}
	/**
	 * All action event forwarders below share this shape, so with add(l1, l2) l1 always sees each
	 * action before l2.
	 */
	public void guidoInitialActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoInitialActionEvent(e);
		((GuidoActionListener) b).guidoInitialActionEvent(e);
	}
	public void guidoFinalActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoFinalActionEvent(e);
		((GuidoActionListener) b).guidoFinalActionEvent(e);
	}
	public void guidoStateChangedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoStateChangedActionEvent(e);
		((GuidoActionListener) b).guidoStateChangedActionEvent(e);
	}
	public void guidoValueChangedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoValueChangedActionEvent(e);
		((GuidoActionListener) b).guidoValueChangedActionEvent(e);
	}
	public void guidoRowAddedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoRowAddedActionEvent(e);
		((GuidoActionListener) b).guidoRowAddedActionEvent(e);
	}
	public void guidoRowInsertedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoRowInsertedActionEvent(e);
		((GuidoActionListener) b).guidoRowInsertedActionEvent(e);
	}
	public void guidoRowDeletedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoRowDeletedActionEvent(e);
		((GuidoActionListener) b).guidoRowDeletedActionEvent(e);
	}
	public void guidoFocusGainedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoFocusGainedActionEvent(e);
		((GuidoActionListener) b).guidoFocusGainedActionEvent(e);
	}
	public void guidoFocusLostActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoFocusLostActionEvent(e);
		((GuidoActionListener) b).guidoFocusLostActionEvent(e);
	}
	public void guidoKeyPressedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoKeyPressedActionEvent(e);
		((GuidoActionListener) b).guidoKeyPressedActionEvent(e);
	}
	public void guidoKeyReleasedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoKeyReleasedActionEvent(e);
		((GuidoActionListener) b).guidoKeyReleasedActionEvent(e);
	}
	public void guidoKeyTypedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoKeyTypedActionEvent(e);
		((GuidoActionListener) b).guidoKeyTypedActionEvent(e);
	}
	public void guidoMouseClickedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoMouseClickedActionEvent(e);
		((GuidoActionListener) b).guidoMouseClickedActionEvent(e);
	}
	public void guidoTreeExpandedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoTreeExpandedActionEvent(e);
		((GuidoActionListener) b).guidoTreeExpandedActionEvent(e);
	}
	public void guidoMouseEnteredActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoMouseEnteredActionEvent(e);
		((GuidoActionListener) b).guidoMouseEnteredActionEvent(e);
	}
	public void guidoMouseExitedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoMouseExitedActionEvent(e);
		((GuidoActionListener) b).guidoMouseExitedActionEvent(e);
	}
	public void guidoMousePressedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoMousePressedActionEvent(e);
		((GuidoActionListener) b).guidoMousePressedActionEvent(e);
	}
	public void guidoMouseReleasedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoMouseReleasedActionEvent(e);
		((GuidoActionListener) b).guidoMouseReleasedActionEvent(e);
	}
	public void guidoMouseDraggedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoMouseDraggedActionEvent(e);
		((GuidoActionListener) b).guidoMouseDraggedActionEvent(e);
	}
	public void guidoMouseMovedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoMouseMovedActionEvent(e);
		((GuidoActionListener) b).guidoMouseMovedActionEvent(e);
	}
	/**
	 * Drag-and-drop events use the same forwarding, so both listeners see each drag and drop step
	 * in the order they were added.
	 */
	public void guidoDragSourceGestureRecognizedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDragSourceGestureRecognizedActionEvent(e);
		((GuidoActionListener) b).guidoDragSourceGestureRecognizedActionEvent(e);
	}
	public void guidoDragSourceDropEndActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDragSourceDropEndActionEvent(e);
		((GuidoActionListener) b).guidoDragSourceDropEndActionEvent(e);
	}
	public void guidoDragSourceEnterActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDragSourceEnterActionEvent(e);
		((GuidoActionListener) b).guidoDragSourceEnterActionEvent(e);
	}
	public void guidoDragSourceExitActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDragSourceExitActionEvent(e);
		((GuidoActionListener) b).guidoDragSourceExitActionEvent(e);
	}
	public void guidoDragSourceOverActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDragSourceOverActionEvent(e);
		((GuidoActionListener) b).guidoDragSourceOverActionEvent(e);
	}
	public void guidoDropSourceActionChangedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDropSourceActionChangedActionEvent(e);
		((GuidoActionListener) b).guidoDropSourceActionChangedActionEvent(e);
	}
	public void guidoDragTargetEnterActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDragTargetEnterActionEvent(e);
		((GuidoActionListener) b).guidoDragTargetEnterActionEvent(e);
	}
	public void guidoDragTargetExitActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDragTargetExitActionEvent(e);
		((GuidoActionListener) b).guidoDragTargetExitActionEvent(e);
	}
	public void guidoDragTargetOverActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDragTargetOverActionEvent(e);
		((GuidoActionListener) b).guidoDragTargetOverActionEvent(e);
	}
	public void guidoDropTargetActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDropTargetActionEvent(e);
		((GuidoActionListener) b).guidoDropTargetActionEvent(e);
	}
	/**
	 * Like every forwarder here it has no null check, because addInternal never pairs a null
	 * child.
	 */
	public void guidoDropTargetActionChangedActionEvent(GuidoActionEvent e) {
		((GuidoActionListener) a).guidoDropTargetActionChangedActionEvent(e);
		((GuidoActionListener) b).guidoDropTargetActionChangedActionEvent(e);
	}
}
