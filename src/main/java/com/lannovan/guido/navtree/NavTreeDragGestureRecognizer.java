package com.lannovan.guido.navtree;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/** Mouse drag gesture recognizer for the navigator, mapping
 *  modifier key combinations to drag actions.
 */
public class NavTreeDragGestureRecognizer extends MouseDragGestureRecognizer {


    //
    // simple constants to support the notion of
    // No Modifiers or
    // Some Mouse button pressed
    // combined with modifier keys
    //

    public static final int ACTION_NONE                = 0;
    public static final int ACTION_DRAG                = 1;
    public static final int ACTION_DRAG_CTRL           = 2;
    public static final int ACTION_DRAG_SHFT           = 4;
    public static final int ACTION_DRAG_ALT            = 8;
    public static final int ACTION_DRAG_CTRL_SHFT      = 16;
    public static final int ACTION_DRAG_CTRL_ALT       = 32;
    public static final int ACTION_DRAG_SHFT_ALT       = 64;
    public static final int ACTION_ALL_MODIFIERS       = 127;

    /**
     * The platform drag threshold is read once; if the property is missing or not an Integer, 5
     * pixels is used.
     */
    private static int getMotionThreshold() {
        try {
            return ((Integer)(Toolkit.getDefaultToolkit ().
                                  getDesktopProperty ("DnD.gestureMotionThreshold"))).intValue();
        } catch (Exception e) {
            return 5;
        }
    }
    protected static final int motionThreshold = getMotionThreshold();


    protected static final int ButtonMask = InputEvent.BUTTON1_DOWN_MASK;
    //
    // the mapping of current modifiers to a user Drag Action
    // Gesture
    //

    public static int mapDragOperationFromModifiers(int modifiers) {
        // Without the left button held, no modifier combination starts a drag.
        if ((modifiers & ButtonMask) != ButtonMask) {
	    return ACTION_NONE;
        }

        // Two-key combinations are tested before single keys, so Ctrl+Shift maps to
        // ACTION_DRAG_CTRL_SHFT rather than ACTION_DRAG_CTRL; with all three keys held, Ctrl+Shift
        // wins.
        if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0
            && (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {

	    return ACTION_DRAG_CTRL_SHFT;
        }

        if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0
            && (modifiers & InputEvent.ALT_DOWN_MASK) != 0) {

	    return ACTION_DRAG_CTRL_ALT;
        }

        if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0
            && (modifiers & InputEvent.ALT_DOWN_MASK) != 0) {

	    return ACTION_DRAG_SHFT_ALT;
        }

        if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) {
	    return ACTION_DRAG_CTRL;
        }

        if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
	    return ACTION_DRAG_SHFT;
        }

        if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
	    return ACTION_DRAG_ALT;
        }

        return  ACTION_DRAG;
    }
	
	protected  static int ModMask =ACTION_ALL_MODIFIERS;
    /**
     * construct a NavTreeDragGestureRecognizer with a valid DragSource
     * Component and Action
     *
     * @param ds  The DragSource
     * @param c   The Component to observe
     * @param act The actions permitted for this Drag
     * @param dgl The DragGestureListener to notify
     */
	public NavTreeDragGestureRecognizer(DragSource ds, Component c, int act, DragGestureListener dgl) {
            super(ds, c, act, dgl);
   			// The static ModMask is shared by every instance, so the last constructed recognizer
   			// sets it for all.
   			ModMask=act;

        }



    /**
     * construct a NavTreeDragGestureRecognizer with a valid DragSource,
     * Component and Action, without a listener
     */
    public NavTreeDragGestureRecognizer (DragSource ds, Component c, int act) {
        this(ds, c, act, null);
    }

    /**
     * construct a NavTreeDragGestureRecognizer with a valid DragSource and
     * Component
     *
     * @param ds The DragSource
     * @param c  The Component to observe
     */
	public NavTreeDragGestureRecognizer (DragSource ds, Component c) {
            // With ACTION_NONE as the permitted actions, the recognizer is created with nothing
            // permitted.
            this(ds, c, ACTION_NONE);
        }
    /**
     * construct a NavTreeDragGestureRecognizer with a valid DragSource
     *
     * @param ds The DragSource
     */
	public NavTreeDragGestureRecognizer (DragSource ds) {
            this(ds, null);
        }

    //
    // from MouseListener
    //

    /**
     * a mouse button has been clicked on the Component
     */
    public void mouseClicked(MouseEvent e) {}

    /**
     * a mouse button has been pressed on the Component
     */
    public void mousePressed(MouseEvent e) {
        // Each press starts a fresh gesture; the event is recorded only if it could begin a drag,
        // so a non-drag press leaves the list empty and later drags are ignored.
        events.clear();
        if ( mapDragOperationFromModifiers(e.getModifiersEx()) != ACTION_NONE) {
            appendEvent(e);
        }
    }

    /**
     * a mouse button has been released on the Component
     */
    public void mouseReleased(MouseEvent e) {
        events.clear();
    }

    /**
     * the mouse has entered the Component
     */
    public void mouseEntered(MouseEvent e) {
        events.clear();
    }

    /**
     * the mouse has exited the Component
     */
    public void mouseExited(MouseEvent e) {
        // Leaving the component mid-gesture fires the drag immediately with the current modifier
        // mapping instead of waiting for the motion threshold.
        if (!events.isEmpty()) {

	    int dragAction;

  		if((dragAction = mapDragOperationFromModifiers(e.getModifiersEx()))!= ACTION_NONE) {

		appendEvent(e);
	                fireDragGestureRecognized(dragAction, ((MouseEvent)getTriggerEvent()).getPoint());
	    } else {
                events.clear();
	    }
        }
    }

    //
    // from MouseMotionListener
    //

    public void mouseDragged(MouseEvent e) {
        if (!events.isEmpty()) {
            // if the modifiers map to no drag action
            // then just return and do nothing.

            int dop =mapDragOperationFromModifiers(e.getModifiersEx());
            if ( dop !=  ACTION_NONE) {

                // The first recorded event is the press, so distance is measured from where the
                // gesture began.
                MouseEvent trigger = (MouseEvent)events.get(0);


                Point      origin  = trigger.getPoint();
                Point      current = e.getPoint();

                int        dx      = Math.abs(origin.x - current.x);
                int        dy      = Math.abs(origin.y - current.y);

                // Movement past the threshold on either axis fires the drag; e.g. with threshold
                // 5, a move of 6 pixels in x fires even if y is unchanged. The action fired is
                // always ACTION_DRAG, whatever modifiers are held.
                if (dx > motionThreshold || dy > motionThreshold) {
                	fireDragGestureRecognized(ACTION_DRAG, ((MouseEvent)getTriggerEvent()).getPoint());
                } else {
                   appendEvent(e);
                }
            }
        }
    }

    /**
     * the mouse has moved on the Component
     */
    public void mouseMoved(MouseEvent e) {}

}
