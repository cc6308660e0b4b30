package com.lannovan.guido;

import com.lannovan.gui.Messager;
import com.lannovan.util.StringUtils;
import com.lannovan.util.ThrowableTools;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoEventHandler {
	
	/**
	 * This flag value is passed to interp.eval so that action expressions run at global level.
	 */
	static final int TCL_EVAL_GLOBAL = 0x20000;
	
	/**
	* Local static definition of String data flavor.  This is a
	* java.awt.datatransfer.DataFlavor.
	*/

	private static final DataFlavor localStringFlavor = DataFlavor.stringFlavor;

	/**
	* Local static definition of plain text data flavor.  This is a
	* java.awt.datatransfer.DataFlavor.
	*/

	private static final DataFlavor plainTextFlavor = DataFlavor.plainTextFlavor;
	
	/**
	* Local static definition of object data flavor.  This is a
	* java.awt.datatransfer.DataFlavor.
	*/

	private static DataFlavor objectDataFlavor = null;
	
	/**
	* Local static array of DataFlavors which have full support.
	* <br>
	* IMPL NOTE: If more flavors need to be added, make sure to add them
	* in order of preference.
	*/

	private static final DataFlavor[] flavors = new DataFlavor[3];

	/**
	* Local static List of flavors.
	*/

	private static final List flavorList;

	/**
	* Drop target's transfer preference; i.e. String, Text, or Object.
	*/
	
	private String dropTargetTransferPreference = null;
	
	/**
	* Guido Action Listener event handler.
	*/

	private GuidoActionListener guidoActionListener = null;
	
	/**
	* Guido Dependency Listener event handler.
	*/

	private GuidoDependencyListener guidoDependencyListener = null;
	
	/**
	* Guido Validation Listener event handler.
	*/

	private GuidoValidationListener guidoValidationListener = null;
	
	/**
	* Tcl fire event list.
	*/

	private static LinkedBlockingQueue<GuidoEvent> firedEventList;
	
	/**
	* Flag for enabling/disabling Guido action events.
	*/

	private boolean fireGuidoActionEvents = true;

	/**
	* Flag for enabling/disabling focus listener events.
	*/

	private boolean focusEvents = true;
	
	/**
	* Flag for enabling/disabling key listener events.
	*/

	private boolean keyEvents = true;
	
	/**
	* Flag for enabling/disabling mouse listener events.
	*/

	private boolean mouseEvents = true;
	
	/**
	* Flag for enabling/disabling mouse motion listener events.
	*/

	private boolean mouseMotionEvents = false;
	
	/**
	* Flag for enabling/disabling drag source events.
	*/

	private boolean dragSourceEvents = false;
	
	/**
	* Flag for enabling/disabling drop target events.
	*/

	private boolean dropTargetEvents = false;
	
	/**
	* Map of action type to Vector of Tcl procedure expressions.
	*/

	private HashMap actionExpressionsMap = new HashMap();
	
	/**
	* Vector of dependency Tcl procedure expressions.
	*/

	private Vector dependencyExpressions = null;

	/**
	* Vector of validation Tcl procedure expressions.
	*/

	private Vector validationExpressions = null;
	
	/**
	* GuidoObject to which this event handler defined.
	*/

	private GuidoHasEventHandling guidoObject = null;
	
	/**
	* Tcl interpreter.
	*/

	private Interp interp = null;
	
	/**
	* Internal action listener.
	*/

	private GuidoActionListener internalActionListener = null;
	
	/**
	* Internal dependency listener.
	*/

	private GuidoDependencyListener internalDependencyListener = null;

	/**
	* Internal validation listener.
	*/

	private GuidoValidationListener internalValidationListener = null;
	
	/**
	* Focus events handler.
	*/

	private EventHandlerFocusListener eventHandlerFocusListener = null;
	
	/**
	* Key events handler.
	*/

	private EventHandlerKeyListener eventHandlerKeyListener = null;
	
	/**
	* Mouse events handler.
	*/

	private EventHandlerMouseListener eventHandlerMouseListener = null;
	
	/**
	* Mouse motion events handler.
	*/

	private EventHandlerMouseMotionListener eventHandlerMouseMotionListener = null;
	
	/**
	* Drag source events handler.
	*/

	private EventHandlerDragSourceListener eventHandlerDragSourceListener = null;
	
	/**
	* Drop target events handler.
	*/

	private EventHandlerDropTargetListener eventHandlerDropTargetListener = null;
	
	static {
		// A failure to build the object-reference flavor is only logged. The flavor then stays
		// null in the array and in the list.
		try {
			objectDataFlavor = new DataFlavor("application/x-java-jvm-local-objectref");
		}
		catch (java.lang.ClassNotFoundException ex) {
			Messager.debug("GuidoEventHandler.static", ex);
		}
		flavors[0] = localStringFlavor;
		flavors[1] = plainTextFlavor;
		flavors[2] = objectDataFlavor;
		// The list is a view over the flavors array, used for the membership test in
		// isDataFlavorSupported.
		flavorList = Arrays.asList(flavors);
		firedEventList = new LinkedBlockingQueue<GuidoEvent>();
	}
	
	GuidoEventHandler(GuidoHasEventHandling obj) {
		guidoObject = obj;
	}
	
	/**
	 * Detaches every AWT listener this handler added, clears all callbacks, and drops the object
	 * and interpreter references. Drag and drop listeners are only forgotten here; they are not
	 * unregistered from AWT. It returns null so a caller can clear its own field in one
	 * assignment.
	 */
	public GuidoEventHandler cleanup() {
		if (eventHandlerFocusListener != null) {
			((java.awt.Component)guidoObject).removeFocusListener(eventHandlerFocusListener);
			if (guidoObject instanceof GuidoComboBox) {
				((java.awt.Component)((GuidoComboBox)guidoObject).getGuidoField()).removeFocusListener(eventHandlerFocusListener);
			}
		}
		if (eventHandlerKeyListener != null) {
			((java.awt.Component)guidoObject).removeKeyListener(eventHandlerKeyListener);
		}
		if (eventHandlerMouseListener != null) {
			((java.awt.Component)guidoObject).removeMouseListener(eventHandlerMouseListener);
		}
		if (eventHandlerMouseMotionListener != null) {
			((java.awt.Component)guidoObject).removeMouseMotionListener(eventHandlerMouseMotionListener);
		}
		if (eventHandlerDragSourceListener != null) {
			eventHandlerDragSourceListener = null;
		}
		if (eventHandlerDropTargetListener != null) {
			eventHandlerDropTargetListener = null;
		}
		// The remove loops run until each multicaster chain is empty, taking one listener off per
		// pass.
		while (guidoActionListener != null) {
			guidoActionListener = GuidoEventMulticaster.remove(guidoActionListener, guidoActionListener);
		}
		while (guidoDependencyListener != null) {
			guidoDependencyListener = GuidoEventMulticaster.remove(guidoDependencyListener, guidoDependencyListener);
		}
		while (guidoValidationListener != null) {
			guidoValidationListener = GuidoEventMulticaster.remove(guidoValidationListener, guidoValidationListener);
		}
		actionExpressionsMap.clear();
		dependencyExpressions = null;
		validationExpressions = null;
		guidoObject = null;
		interp = null;
		return null;
	}
	
	/**
	 * This blocks the caller until no Tcl callback is in progress, but no more than about two
	 * seconds in total. Interrupts are swallowed and the loop re-checks the elapsed time.
	 */
	public static void waitForEmptyEventQueue() {
		long startTime = System.currentTimeMillis();
		synchronized (firedEventList) {
			while (!firedEventList.isEmpty()) {
				try {
					firedEventList.wait((long)2000); //2 second max wait on empty event queue
				}
				catch (InterruptedException ex) {
				}
				if ((System.currentTimeMillis() - startTime) > 2000) {
					break;
				}
			}
		}
	}
	
	/**
	 * The interpreter is looked up lazily from the component's frame on first use, and cached.
	 */
	public Interp getInterp() {
		if (interp == null) {
			interp = Guido.getInterpForFrame((java.awt.Component)guidoObject);
		}
		return interp;
	}
	
	public void setInterp(Interp interp) {
		this.interp = interp;
	}
	
	public void setDropTargetTransferPreference(String preference) {
		dropTargetTransferPreference = preference;
	}
	
	public String getDropTargetTransferPreference() {
		return dropTargetTransferPreference;
	}
	
	/**
	 * A tree gets a listener that also forwards events to its nodes. Every other object gets the
	 * plain Tcl dispatcher. It is created once and reused.
	 */
	public GuidoActionListener getGuidoActionListener() {
		if (internalActionListener == null) {
			if (guidoObject instanceof GuidoTree) {
				internalActionListener = (GuidoActionListener)new GuidoTreeActionListener((GuidoTree)guidoObject);
			}
			else {
				internalActionListener = new EventHandlerActionListener();
			}
		}
		return internalActionListener;
	}		
		
	public GuidoDependencyListener getGuidoDependencyListener() {
		if (internalDependencyListener == null) {
			internalDependencyListener = new EventHandlerDependencyListener();
		}
		return internalDependencyListener;
	}		
		
	public GuidoValidationListener getGuidoValidationListener() {
		if (internalValidationListener == null) {
			internalValidationListener = new EventHandlerValidationListener();
		}
		return internalValidationListener;
	}		
		
	public void setEventHandlerFocusEvents(boolean flag) {
		focusEvents = flag;
	}
	
	public boolean focusEventsEnabled() {
		return focusEvents;
	}
	
	public void setEventHandlerKeyEvents(boolean flag) {
		keyEvents = flag;
	}
	
	public boolean keyEventsEnabled() {
		return keyEvents;
	}
	
	public void setEventHandlerMouseEvents(boolean flag) {
		mouseEvents = flag;
	}
	
	public boolean mouseEventsEnabled() {
		return mouseEvents;
	}
	
	public void setEventHandlerMouseMotionEvents(boolean flag) {
		mouseMotionEvents = flag;
	}
	
	public boolean mouseMotionEventsEnabled() {
		return mouseMotionEvents;
	}
	
	public void setEventHandlerDragSourceEvents(boolean flag) {
		dragSourceEvents = flag;
	}
	
	public boolean dragSourceEventsEnabled() {
		return dragSourceEvents;
	}
	
	public void setEventHandlerDropTargetEvents(boolean flag) {
		dropTargetEvents = flag;
	}
	
	public boolean dropTargetEventsEnabled() {
		return dropTargetEvents;
	}
	
	/**
	 * The listener is created, and added to the component, only the first time it is requested
	 * while focus events are enabled. Later calls return the same instance, and a disabled flag
	 * returns null. For a combo box it is also added to the inner field, whose focus changes are
	 * the ones that matter.
	 */
	public EventHandlerFocusListener getEventHandlerFocusListener() {
		if (focusEventsEnabled()) {
			if (eventHandlerFocusListener == null) {
				eventHandlerFocusListener = new EventHandlerFocusListener();
				((java.awt.Component)guidoObject).addFocusListener(eventHandlerFocusListener);
				if (guidoObject instanceof GuidoComboBox) {
					((java.awt.Component)((GuidoComboBox)guidoObject).getGuidoField()).addFocusListener(eventHandlerFocusListener);
				}
			}
			return eventHandlerFocusListener;
		}
		return null;
	}
	
	public EventHandlerKeyListener getEventHandlerKeyListener() {
		if (keyEventsEnabled()) {
			if (eventHandlerKeyListener == null) {
				eventHandlerKeyListener = new EventHandlerKeyListener();
				((java.awt.Component)guidoObject).addKeyListener(eventHandlerKeyListener);
			}
			return eventHandlerKeyListener;
		}
		return null;
	}
	
	public EventHandlerMouseListener getEventHandlerMouseListener() {
		if (mouseEventsEnabled()) {
			if (eventHandlerMouseListener == null) {
				eventHandlerMouseListener = new EventHandlerMouseListener();
				((java.awt.Component)guidoObject).addMouseListener(eventHandlerMouseListener);
			}
			return eventHandlerMouseListener;
		}
		return null;
	}
	
	public EventHandlerMouseMotionListener getEventHandlerMouseMotionListener() {
		if (mouseMotionEventsEnabled()) {
			if (eventHandlerMouseMotionListener == null) {
				eventHandlerMouseMotionListener = new EventHandlerMouseMotionListener();
				((java.awt.Component)guidoObject).addMouseMotionListener(eventHandlerMouseMotionListener);
			}
			return eventHandlerMouseMotionListener;
		}
		return null;
	}
	
	public EventHandlerDragSourceListener getEventHandlerDragSourceListener() {
		if (dragSourceEventsEnabled()) {
			if (eventHandlerDragSourceListener == null) {
				eventHandlerDragSourceListener = new EventHandlerDragSourceListener();
			}
			return eventHandlerDragSourceListener;
		}
		return null;
	}
	
	public EventHandlerDropTargetListener getEventHandlerDropTargetListener() {
		if (dropTargetEventsEnabled()) {
			if (eventHandlerDropTargetListener == null) {
				eventHandlerDropTargetListener = new EventHandlerDropTargetListener();
			}
			return eventHandlerDropTargetListener;
		}
		return null;
	}
	
	/**
		Given an action type returns the corresponding vector of tcl procedure callback expressions.
		@return Vector Vector of tcl procedure callback strings.
	*/
	
	private Vector getActionVector(String actionType) {
		Vector result = (Vector)actionExpressionsMap.get(actionType);
		if (result == null) {
			result = new Vector();
			actionExpressionsMap.put(actionType, result);
		}
		return result;
	}
	
	public void suspendGuidoActionEvents() {
		fireGuidoActionEvents = false;
	}
	
	public void resumeGuidoActionEvents() {
		fireGuidoActionEvents = true;
	}
	
	public boolean areGuidoActionEventsEnabled() {
		return fireGuidoActionEvents;
	}
	
	/**
		Enable a particular action.
	*/
	
	public void enableAction(String actionType) {
		if ( actionType.equalsIgnoreCase("valueChanged") ||
				 actionType.equalsIgnoreCase("focusGained") ||
				 actionType.equalsIgnoreCase("focusLost") ) {
			setEventHandlerFocusEvents(true);
			getEventHandlerFocusListener().enableAction(actionType);
		}
		if ( actionType.equalsIgnoreCase("keyPressed") ||
				 actionType.equalsIgnoreCase("keyReleased") ||
				 actionType.equalsIgnoreCase("keyTyped") ) {
			setEventHandlerKeyEvents(true);
			getEventHandlerKeyListener().enableAction(actionType);
		}
		if ( actionType.equalsIgnoreCase("mouseClicked") ||
				 actionType.equalsIgnoreCase("mouseEntered") ||
				 actionType.equalsIgnoreCase("mouseExited") ||
				 actionType.equalsIgnoreCase("mousePressed") ||
				 actionType.equalsIgnoreCase("mouseReleased") ) {
			setEventHandlerMouseEvents(true);
			getEventHandlerMouseListener().enableAction(actionType);
		}
		if ( actionType.equalsIgnoreCase("mouseDragged") ||
				 actionType.equalsIgnoreCase("mouseMoved") ) {
			setEventHandlerMouseMotionEvents(true);
			getEventHandlerMouseMotionListener().enableAction(actionType);
		}
		if ( actionType.equalsIgnoreCase("dragSourceGestureRecognized") ||
				 actionType.equalsIgnoreCase("dragSourceDropEnd") ||
				 actionType.equalsIgnoreCase("dragSourceEnter") ||
				 actionType.equalsIgnoreCase("dragSourceExit") ||
				 actionType.equalsIgnoreCase("dragSourceOver") ||
				 actionType.equalsIgnoreCase("dragSourceActionChanged") ) {
			setEventHandlerDragSourceEvents(true);
			getEventHandlerDragSourceListener().enableAction(actionType);
		}
		if ( actionType.equalsIgnoreCase("dropTargetEnter") ||
				 actionType.equalsIgnoreCase("dropTargetExit") ||
				 actionType.equalsIgnoreCase("dropTargetOver") ||
				 actionType.equalsIgnoreCase("dropTarget") ||
				 actionType.equalsIgnoreCase("dropTargetActionChanged") ) {
			setEventHandlerDropTargetEvents(true);
			getEventHandlerDropTargetListener().enableAction(actionType);
		}
	}
	
	/**
		Disable a particular action.
	*/
	
	public void disableAction(String actionType) {
		if ( actionType.equalsIgnoreCase("valueChanged") ||
				 actionType.equalsIgnoreCase("focusGained") ||
				 actionType.equalsIgnoreCase("focusLost") ) {
			if (getEventHandlerFocusListener() != null) {
				getEventHandlerFocusListener().disableAction(actionType);
			}
		}
		if ( actionType.equalsIgnoreCase("keyPressed") ||
				 actionType.equalsIgnoreCase("keyReleased") ||
				 actionType.equalsIgnoreCase("keyTyped") ) {
			if (getEventHandlerKeyListener() != null) {
				getEventHandlerKeyListener().disableAction(actionType);
			}
		}
		if ( actionType.equalsIgnoreCase("mouseClicked") ||
				 actionType.equalsIgnoreCase("mouseEntered") ||
				 actionType.equalsIgnoreCase("mouseExited") ||
				 actionType.equalsIgnoreCase("mousePressed") ||
				 actionType.equalsIgnoreCase("mouseReleased") ) {
			if (getEventHandlerMouseListener() != null) {
				getEventHandlerMouseListener().disableAction(actionType);
			}
		}
		if ( actionType.equalsIgnoreCase("mouseDragged") ||
				 actionType.equalsIgnoreCase("mouseMoved") ) {
			if (getEventHandlerMouseMotionListener() != null) {
				getEventHandlerMouseMotionListener().disableAction(actionType);
			}
		}
		if ( actionType.equalsIgnoreCase("dragSourceGestureRecognized") ||
				 actionType.equalsIgnoreCase("dragSourceDropEnd") ||
				 actionType.equalsIgnoreCase("dragSourceEnter") ||
				 actionType.equalsIgnoreCase("dragSourceExit") ||
				 actionType.equalsIgnoreCase("dragSourceOver") ||
				 actionType.equalsIgnoreCase("dragSourceActionChanged") ) {
			if (getEventHandlerDragSourceListener() != null) {
				getEventHandlerDragSourceListener().disableAction(actionType);
			}
		}
		if ( actionType.equalsIgnoreCase("dropTargetEnter") ||
				 actionType.equalsIgnoreCase("dropTargetExit") ||
				 actionType.equalsIgnoreCase("dropTargetOver") ||
				 actionType.equalsIgnoreCase("dropTarget") ||
				 actionType.equalsIgnoreCase("dropTargetActionChanged") ) {
			if (getEventHandlerDropTargetListener() != null) {
				getEventHandlerDropTargetListener().disableAction(actionType);
			}
		}
	}
	
	/**
		Remove a particular action.
	*/
	
	public void removeAction(String actionType) {
		if ( actionType.equalsIgnoreCase("valueChanged") ||
				 actionType.equalsIgnoreCase("focusGained") ||
				 actionType.equalsIgnoreCase("focusLost") ) {
			setEventHandlerFocusEvents(false);
			if (eventHandlerFocusListener != null) {
				((java.awt.Component)guidoObject).removeFocusListener(eventHandlerFocusListener);
				if (guidoObject instanceof GuidoComboBox) {
					((java.awt.Component)((GuidoComboBox)guidoObject).getGuidoField()).removeFocusListener(eventHandlerFocusListener);
				}
				eventHandlerFocusListener = null;
			}
		}
		if ( actionType.equalsIgnoreCase("keyPressed") ||
				 actionType.equalsIgnoreCase("keyReleased") ||
				 actionType.equalsIgnoreCase("keyTyped") ) {
			setEventHandlerKeyEvents(false);
			if (eventHandlerKeyListener != null) {
				((java.awt.Component)guidoObject).removeKeyListener(eventHandlerKeyListener);
				eventHandlerKeyListener = null;
			}
		}
		if ( actionType.equalsIgnoreCase("mouseClicked") ||
				 actionType.equalsIgnoreCase("mouseEntered") ||
				 actionType.equalsIgnoreCase("mouseExited") ||
				 actionType.equalsIgnoreCase("mousePressed") ||
				 actionType.equalsIgnoreCase("mouseReleased") ) {
			setEventHandlerMouseEvents(false);
			if (eventHandlerMouseListener != null) {
				((java.awt.Component)guidoObject).removeMouseListener(eventHandlerMouseListener);
				eventHandlerMouseListener = null;
			}
		}
		if ( actionType.equalsIgnoreCase("mouseDragged") ||
				 actionType.equalsIgnoreCase("mouseMoved") ) {
			setEventHandlerMouseMotionEvents(false);
			if (eventHandlerMouseMotionListener != null) {
				((java.awt.Component)guidoObject).removeMouseMotionListener(eventHandlerMouseMotionListener);
				eventHandlerMouseMotionListener = null;
			}
		}
		if ( actionType.equalsIgnoreCase("dragSourceGestureRecognized") ||
				 actionType.equalsIgnoreCase("dragSourceDropEnd") ||
				 actionType.equalsIgnoreCase("dragSourceEnter") ||
				 actionType.equalsIgnoreCase("dragSourceExit") ||
				 actionType.equalsIgnoreCase("dragSourceOver") ||
				 actionType.equalsIgnoreCase("dragSourceActionChanged") ) {
			setEventHandlerDragSourceEvents(false);
			if (eventHandlerDragSourceListener != null) {
				eventHandlerDragSourceListener.disableAction("dragSourceGestureRecognized");
				eventHandlerDragSourceListener = null;
			}
		}
		if ( actionType.equalsIgnoreCase("dropTargetEnter") ||
				 actionType.equalsIgnoreCase("dropTargetExit") ||
				 actionType.equalsIgnoreCase("dropTargetOver") ||
				 actionType.equalsIgnoreCase("dropTarget") ||
				 actionType.equalsIgnoreCase("dropTargetActionChanged") ) {
			setEventHandlerDropTargetEvents(false);
			if (eventHandlerDropTargetListener != null) {
				eventHandlerDropTargetListener = null;
			}
		}
	}
	
	/**
		Add callback expression for the particular action type.
		@param actionType Type of action; i.e. 'initial','final','stateChanged','valueChanged','keyTyped','mouseClicked', etc.
		@param expr TclProc Tcl procedure expression.
	*/
	
	public void addActionExpression(String actionType, String expr) {
		// The expression is stored before the action is enabled, so the first event after this
		// call already runs it.
		Vector actionVector = getActionVector(actionType);
		if (actionVector != null) {
			actionVector.add(expr);
		}
		enableAction(actionType);
		// The internal listener is registered only the first time, because the getter creates it
		// before addGuidoListener adds it to the chain.
		if (internalActionListener == null) {
			addGuidoListener(getGuidoActionListener());
		}
		return;
	}
	
	/**
	 * The lookup creates and stores an empty Vector for an unknown type, so the result is never
	 * null.
	 */
	public Vector getActionExpressions(String actionType) {
		return getActionVector(actionType);
	}
	
	public void removeActionExpression(String actionType, String expr) {
		Vector actionVector = getActionVector(actionType);
		if (actionVector != null) {
			actionVector.remove(expr);
		}
		return;
	}
	
	/**
		Add the dependency expression.
	*/
	
	public void addDependencyExpression(String expr) {
		if (dependencyExpressions == null) {
			dependencyExpressions = new Vector();
		}
		dependencyExpressions.add(expr);
		return;
	}
	
	/**
	 * The result is null until a first dependency expression is added.
	 */
	public Vector getDependencyExpressions() {
		return dependencyExpressions;
	}
	
	public void removeDependencyExpression(String expr) {
		if (dependencyExpressions != null) {
			dependencyExpressions.remove(expr);
		}
		return;
	}
	
	/**
		Add the validation expression.
	*/
	
	public void addValidationExpression(String expr) {
		if (validationExpressions == null) {
			validationExpressions = new Vector();
		}
		validationExpressions.add(expr);
		if (internalValidationListener == null) {
			addGuidoListener(getGuidoValidationListener());
		}
		return;
	}
	
	public Vector getValidationExpressions() {
		return validationExpressions;
	}
	
	public void removeValidationExpression(String expr) {
		if (validationExpressions != null) {
			validationExpressions.remove(expr);
		}
		return;
	}
	
	/*
		Add an Action event listener.
	*/
	
	public void addGuidoListener(GuidoActionListener l) {
		//Make sure to initialize these events with each Action event listener to 
		//ensure that GuidoEvents procedures still work
		getEventHandlerFocusListener();
		getEventHandlerKeyListener();
		getEventHandlerMouseListener();
		getEventHandlerMouseMotionListener();
		getEventHandlerDragSourceListener();
		getEventHandlerDropTargetListener();
		guidoActionListener = GuidoEventMulticaster.add(guidoActionListener, l);
	}
	
	/*
		Remove an Action event listener.
	*/
	
	public void removeGuidoListener(GuidoActionListener l) {
		guidoActionListener = GuidoEventMulticaster.remove(guidoActionListener, l);
	}
	
	/*
		Add an Dependency event listener.
	*/
	
	public void addGuidoListener(GuidoDependencyListener l) {
		guidoDependencyListener = GuidoEventMulticaster.add(guidoDependencyListener, l);
	}
	
	/*
		Remove a Dependency event listener.
	*/
	
	public void removeGuidoListener(GuidoDependencyListener l) {
		guidoDependencyListener = GuidoEventMulticaster.remove(guidoDependencyListener, l);
	}
	
	/*
		Add a Validation event listener.
	*/
	
	public void addGuidoListener(GuidoValidationListener l) {
		guidoValidationListener = GuidoEventMulticaster.add(guidoValidationListener, l);
	}
	
	/*
		Remove a Validation event listener.
	*/
	
	public void removeGuidoListener(GuidoValidationListener l) {
		guidoValidationListener = GuidoEventMulticaster.remove(guidoValidationListener, l);
	}
	
	/*
		Add a GuidoEventListener listener under each of its listener subinterfaces.
	*/
	
	public void addGuidoListener(GuidoEventListener l) {
		if (l instanceof GuidoActionListener) {
			addGuidoListener((GuidoActionListener)l);
		}
		if (l instanceof GuidoDependencyListener) {
			addGuidoListener((GuidoDependencyListener)l);
		}
		if (l instanceof GuidoValidationListener) {
			addGuidoListener((GuidoValidationListener)l);
		}
	}
	
	/*
		Remove a GuidoEventListener listener under each of its listener subinterfaces.
	*/
	
	public void removeGuidoListener(GuidoEventListener l) {
		if (l instanceof GuidoActionListener) {
			removeGuidoListener((GuidoActionListener)l);
		}
		if (l instanceof GuidoDependencyListener) {
			removeGuidoListener((GuidoDependencyListener)l);
		}
		if (l instanceof GuidoValidationListener) {
			removeGuidoListener((GuidoValidationListener)l);
		}
	}
	
	public void fireGuidoActionEvent(String actionType) {
		fireGuidoActionEvent(actionType, (EventObject)null);
	}
	
	public void fireGuidoActionEvent(String actionType, EventObject event) {
		fireGuidoActionEvent(actionType, event, (Object)null);
	}
	
	/**
	 * The event object is built only when some action listener exists.
	 */
	public void fireGuidoActionEvent(String actionType, EventObject event, Object data) {
		if (guidoActionListener != null) {
			fireGuidoActionEvent(new GuidoActionEvent(guidoObject, event, actionType, data));
		}
	}
	
	public void fireGuidoActionEvent(GuidoActionEvent e) {
		// Suspending action events drops them entirely; they are not queued for later. Type names
		// are matched ignoring case, and an unknown type is ignored.
		if (guidoActionListener != null && areGuidoActionEventsEnabled()) {
			String actionType = e.getActionType();
			if (actionType.equalsIgnoreCase("initial")) {
				guidoActionListener.guidoInitialActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("final")) {
				guidoActionListener.guidoFinalActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("stateChanged")) {
				guidoActionListener.guidoStateChangedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("valueChanged")) {
				guidoActionListener.guidoValueChangedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("focusGained")) {
				guidoActionListener.guidoFocusGainedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("focusLost")) {
				guidoActionListener.guidoFocusLostActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("keyPressed")) {
				guidoActionListener.guidoKeyPressedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("keyReleased")) {
				guidoActionListener.guidoKeyReleasedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("keyTyped")) {
				guidoActionListener.guidoKeyTypedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("mouseClicked")) {
				guidoActionListener.guidoMouseClickedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("mouseEntered")) {
				guidoActionListener.guidoMouseEnteredActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("mouseExited")) {
				guidoActionListener.guidoMouseExitedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("mousePressed")) {
				guidoActionListener.guidoMousePressedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("mouseReleased")) {
				guidoActionListener.guidoMouseReleasedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("mouseDragged")) {
				guidoActionListener.guidoMouseDraggedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("mouseMoved")) {
				guidoActionListener.guidoMouseMovedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dragSourceGestureRecognized")) {
				guidoActionListener.guidoDragSourceGestureRecognizedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dragSourceDropEnd")) {
				guidoActionListener.guidoDragSourceDropEndActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dragSourceEnter")) {
				guidoActionListener.guidoDragSourceEnterActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dragSourceExit")) {
				guidoActionListener.guidoDragSourceExitActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dragSourceOver")) {
				guidoActionListener.guidoDragSourceOverActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dragSourceActionChanged")) {
				guidoActionListener.guidoDropSourceActionChangedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dropTargetEnter")) {
				guidoActionListener.guidoDragTargetEnterActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dropTargetExit")) {
				guidoActionListener.guidoDragTargetExitActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dropTargetOver")) {
				guidoActionListener.guidoDragTargetOverActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dropTarget")) {
				guidoActionListener.guidoDropTargetActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("dropTargetActionChanged")) {
				guidoActionListener.guidoDropTargetActionChangedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("rowAdded")) {
				guidoActionListener.guidoRowAddedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("rowInserted")) {
				guidoActionListener.guidoRowInsertedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("rowDeleted")) {
				guidoActionListener.guidoRowDeletedActionEvent(e);
			}
			else if (actionType.equalsIgnoreCase("treeExpanded")) {
				guidoActionListener.guidoTreeExpandedActionEvent(e);
			}
		}
	}
	
	/*
		Fires a Dependency event without any parameters.
	*/
	
	public void fireGuidoDependencyEvent() {
		if (guidoDependencyListener != null) {
			// The number passed to the event constructor matches the event type used for
			// dependency expressions in createTclExpr.
			GuidoDependencyEvent e = new GuidoDependencyEvent(guidoObject, 2000);
			guidoDependencyListener.guidoDependencyEvent(e);
		}
	}
	
	/*
		Fires a Validation event without any parameters.
	*/
	
	public void fireGuidoValidationEvent() {
		if (guidoValidationListener != null) {
			GuidoValidationEvent e = new GuidoValidationEvent(guidoObject, 2001);
			guidoValidationListener.guidoValidationEvent(e);
		}
	}
	
	static void processActionExpressions(Interp interp, GuidoActionEvent e, Vector actionExpressions, GuidoHasEventHandling object) {
		if (actionExpressions != null) {
			// The event stays in the shared queue while its scripts run. The finally block removes
			// it even when a script throws, so waiters are not left blocked on a stale entry.
			addEventToQueue(e);
			try {
				int i = 0, noExpr = actionExpressions.size();
				String commandName = null;
				String actionExpression = null;
				if (noExpr > 0) {
					try {
						for (; i < noExpr; i++) {
							actionExpression = (String) actionExpressions.elementAt(i);
							// GUIDO_EVENT in an expression is replaced by a temporary Tcl command
							// bound to this event. It is created once per call, on the first
							// expression that needs it, and shared by the later ones.
							if (actionExpression.indexOf("GUIDO_EVENT") >= 0) {
								if (commandName == null) {
									String uniqueString = GuidoTokenMap.getUniqueString();
									commandName = "Event@" + uniqueString;
									interp.createCommand(commandName, e);
								}
								actionExpression = StringUtils.replace(actionExpression, "GUIDO_EVENT", commandName);
							}
							// TCL_EVAL_GLOBAL makes the expression run at global level, not inside
							// whatever procedure frame is current.
							interp.eval(actionExpression,  TCL_EVAL_GLOBAL);
						}
					}
					catch (TclException tcle) {
						// A TclException stops the remaining expressions for this event, and the
						// index i names the expression that failed.
						System.out.println("ERROR evaluating action expression '" + actionExpressions.elementAt(i) + "' on GuidoHasEventHandling " + object.getName() + ". Error was:\n" + interp.getResult());
					}
					catch (NullPointerException npex) {
						try {
							String stackTrace = ThrowableTools.getStackTraceString(npex);
							Messager.debug(stackTrace);
						}
						catch (Throwable t) {
							Messager.debug(t.getMessage());
						}
						Messager.warning("USER_FRIENDLY_TCL_NULL_EXCEPTION_WARNING");
					}
					// The temporary event command is deleted after the loop ends or an exception
					// is caught, so each fire uses a fresh unique name. An exception other than
					// the two caught ones skips this deletion.
					if (commandName != null) {
						interp.deleteCommand(commandName);
					}
				}
			}
			finally {
				removeEventFromQueue(e);
			}
		}
	}
	
	private static void addEventToQueue(GuidoEvent e) {
		// The put happens inside the same monitor that waitForEmptyEventQueue waits on, so a
		// waiter never sees a half-added state. The queue is unbounded, so put does not block.
		synchronized (firedEventList) {
			try {
				firedEventList.put(e);
			}
			catch (InterruptedException ex) {}
		}
	}
	
	private static void removeEventFromQueue(GuidoEvent e) {
		synchronized (firedEventList) {
			firedEventList.remove(e);
			// This wakes one thread in waitForEmptyEventQueue to re-check the queue. The lock is
			// the same queue object used by wait().
			firedEventList.notify();
		}
	}

	/*
		Generic tcl scripting for ActionEvents.
	*/
	
	private void guidoGenericActionEvent(GuidoActionEvent e) {
		processActionExpressions(interp, e, getActionVector(e.getActionType()), guidoObject);
		return;
	}
	
	/*
		Generic tcl scripting for DependencyEvents.
	*/
	
	private boolean guidoGenericDependencyEvent(GuidoDependencyEvent e) {
		// With no dependency expressions, or an empty list, the result is true and the object
		// stays enabled.
		boolean exprResult = true;
		int i = 0, noExpr;
		if (dependencyExpressions != null) {
			addEventToQueue(e);
			try {
				noExpr = dependencyExpressions.size();
				if (noExpr > 0) {
					try {
						// Evaluation stops at the first expression whose result is false. All of
						// them must hold for the dependency to pass.
						for (; i < noExpr && exprResult; i++) {
							interp.eval((String)dependencyExpressions.elementAt(i));
							if (!TclBoolean.get(interp, interp.getResult())) {
								exprResult = false;
							}
						}
					}
					catch (TclException tcle) {
					}
					catch (Exception ex) {
					}
				}
			}
			finally {
				removeEventFromQueue(e);
			}
		}
		return exprResult;
	}
	
	/*
		Generic tcl scripting for ValidationEvents.
	*/
	
	private boolean guidoGenericValidationEvent(GuidoValidationEvent e) {
		boolean exprResult = true;
		int i = 0, noExpr;
		// Validation calls are not put on the shared event queue, so waitForEmptyEventQueue does
		// not wait for them.
		if (validationExpressions != null) {
			noExpr = validationExpressions.size();
			if (noExpr > 0) {
				try {
					for (; i < noExpr && exprResult; i++) {
						interp.eval((String)validationExpressions.elementAt(i));
						if (!TclBoolean.get(interp, interp.getResult())) {
							exprResult = false;
						}
					}
				}
				catch (TclException tcle) {
					exprResult = false;
				}
			}
		}
		return exprResult;
	}
	
	/**
	 * Routes every action type to the Tcl expressions stored under that type.
	 */
	public class EventHandlerActionListener implements GuidoActionListener {
		
		/**
			Method called upon GUI object 'initial' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoInitialActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'final' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoFinalActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'stateChanged' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoStateChangedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'valueChanged' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoValueChangedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'rowAdded' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoRowAddedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'rowInserted' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoRowInsertedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'rowDeleted' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoRowDeletedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'focusGained' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoFocusGainedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'focusLost' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoFocusLostActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'keyPressed' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoKeyPressedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'keyReleased' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoKeyReleasedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'keyTyped' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoKeyTypedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'mouseClicked' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseClickedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
	  /**
			Method called upon GUI object 'treeExpanded' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoTreeExpandedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
	  /**
			Method called upon GUI object 'mouseEntered' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseEnteredActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'mouseExited' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseExitedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'mousePressed' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoMousePressedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'mouseReleased' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseReleasedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'mouseDragged' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseDraggedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'mouseMoved' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseMovedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dragSourceGestureRecognized' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDragSourceGestureRecognizedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dragSourceDropEnd' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDragSourceDropEndActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dragSourceEnter' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDragSourceEnterActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dragSourceExit' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDragSourceExitActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dragSourceOver' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDragSourceOverActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dragSourceActionChanged' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDropSourceActionChangedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dropTargetEnter' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDragTargetEnterActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dropTargetExit' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDragTargetExitActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dropTargetOver' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDragTargetOverActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dropTarget' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDropTargetActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
		/**
			Method called upon GUI object 'dropTargetActionChanged' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoDropTargetActionChangedActionEvent(GuidoActionEvent e) {
			guidoGenericActionEvent(e);
			return;
		}
		
	}
	
	/**
	 * For tree objects, object-level events are also forwarded to tree nodes: lifecycle events to
	 * every node, keyboard and focus events to the selected node, and mouse events to the node
	 * under the pointer.
	 */
	class GuidoTreeActionListener extends EventHandlerActionListener {
		GuidoTree tree = null;
		
		GuidoTreeActionListener(GuidoTree tree) {
			this.tree = tree;
		}
		
	  /**
			Method called upon GUI object 'initial' tcl callback binding; also fires on all tree nodes.
			@param e GuidoActionEvent
		*/
		
		public void guidoInitialActionEvent(GuidoActionEvent e) {
			super.guidoInitialActionEvent(e);
			processAllNodes(e);
		}
		
		/**
			Method called upon GUI object 'final' tcl callback binding; also fires on all tree nodes.
			@param e GuidoActionEvent
		*/
		
		public void guidoFinalActionEvent(GuidoActionEvent e) {
			super.guidoFinalActionEvent(e);
			processAllNodes(e);
		}
		
		/**
			Method called upon GUI object 'stateChanged' tcl callback binding; also fires on all tree nodes.
			@param e GuidoActionEvent
		*/
		
		public void guidoStateChangedActionEvent(GuidoActionEvent e) {
			super.guidoStateChangedActionEvent(e);
			processAllNodes(e);
		}
		
		/**
			Method called upon GUI object 'valueChanged' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoValueChangedActionEvent(GuidoActionEvent e) {
			super.guidoValueChangedActionEvent(e);
		}
		
		/**
			Method called upon GUI object 'rowAdded' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoRowAddedActionEvent(GuidoActionEvent e) {
			super.guidoRowAddedActionEvent(e);
		}
		
		/**
			Method called upon GUI object 'rowInserted' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoRowInsertedActionEvent(GuidoActionEvent e) {
			super.guidoRowInsertedActionEvent(e);
		}
		
		/**
			Method called upon GUI object 'rowDeleted' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoRowDeletedActionEvent(GuidoActionEvent e) {
			super.guidoRowDeletedActionEvent(e);
		}
		
		/**
			Method called upon GUI object 'focusGained' tcl callback binding; also fires on the selected node.
			@param e GuidoActionEvent
		*/
		
		public void guidoFocusGainedActionEvent(GuidoActionEvent e) {
			super.guidoFocusGainedActionEvent(e);
			processSelectedNode(e);
		}
		
		/**
			Method called upon GUI object 'focusLost' tcl callback binding; also fires on the selected node.
			@param e GuidoActionEvent
		*/
		
		public void guidoFocusLostActionEvent(GuidoActionEvent e) {
			super.guidoFocusLostActionEvent(e);
			processSelectedNode(e);
		}
		
		/**
			Method called upon GUI object 'keyPressed' tcl callback binding; also fires on the selected node.
			@param e GuidoActionEvent
		*/
		
		public void guidoKeyPressedActionEvent(GuidoActionEvent e) {
			super.guidoKeyPressedActionEvent(e);
			processSelectedNode(e);
		}
		
		/**
			Method called upon GUI object 'keyReleased' tcl callback binding; also fires on the selected node.
			@param e GuidoActionEvent
		*/
		
		public void guidoKeyReleasedActionEvent(GuidoActionEvent e) {
			super.guidoKeyReleasedActionEvent(e);
			processSelectedNode(e);
		}
		
		/**
			Method called upon GUI object 'keyTyped' tcl callback binding; also fires on the selected node.
			@param e GuidoActionEvent
		*/
		
		public void guidoKeyTypedActionEvent(GuidoActionEvent e) {
			super.guidoKeyTypedActionEvent(e);
			processSelectedNode(e);
		}
		
		/**
			Method called upon GUI object 'mouseClicked' tcl callback binding; also fires on the node under the mouse.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseClickedActionEvent(GuidoActionEvent e) {
			super.guidoMouseClickedActionEvent(e);
			processNodeAtMousePoint(e);
		}
		
		/**
			Method called upon GUI object 'treeExpanded' tcl callback binding.
			@param e GuidoActionEvent
		*/
		
		public void guidoTreeExpandedActionEvent(GuidoActionEvent e) {
			super.guidoTreeExpandedActionEvent(e);
		}
		
		/**
			Method called upon GUI object 'mouseEntered' tcl callback binding; also fires on the node under the mouse.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseEnteredActionEvent(GuidoActionEvent e) {
			super.guidoMouseEnteredActionEvent(e);
			processNodeAtMousePoint(e);
		}
		
		/**
			Method called upon GUI object 'mouseExited' tcl callback binding; also fires on the node under the mouse.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseExitedActionEvent(GuidoActionEvent e) {
			super.guidoMouseExitedActionEvent(e);
			processNodeAtMousePoint(e);
		}
		
		/**
			Method called upon GUI object 'mousePressed' tcl callback binding; also fires on the node under the mouse.
			@param e GuidoActionEvent
		*/
		
		public void guidoMousePressedActionEvent(GuidoActionEvent e) {
			super.guidoMousePressedActionEvent(e);
			processNodeAtMousePoint(e);
		}
		
		/**
			Method called upon GUI object 'mouseReleased' tcl callback binding; also fires on the node under the mouse.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseReleasedActionEvent(GuidoActionEvent e) {
			super.guidoMouseReleasedActionEvent(e);
			processNodeAtMousePoint(e);
		}
		
		/**
			Method called upon GUI object 'mouseDragged' tcl callback binding; also fires on the node under the mouse.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseDraggedActionEvent(GuidoActionEvent e) {
			super.guidoMouseDraggedActionEvent(e);
			processNodeAtMousePoint(e);
		}
		
		/**
			Method called upon GUI object 'mouseMoved' tcl callback binding; also fires on the node under the mouse.
			@param e GuidoActionEvent
		*/
		
		public void guidoMouseMovedActionEvent(GuidoActionEvent e) {
			super.guidoMouseMovedActionEvent(e);
			processNodeAtMousePoint(e);
		}
		
		void processNodeAtMousePoint(GuidoActionEvent e) {
			// The event object is cast to MouseEvent, so this is only for events that carry one.
			processNodeAtPoint(((MouseEvent)e.getEventObject()).getPoint(), e);
		}
		
		protected void processNodeAtPoint(Point p, GuidoActionEvent e) {
			TreePath path = tree.getPathForLocation(p.x, p.y);
			if (path != null) {
				Object lastComponent = path.getLastPathComponent();
				if (lastComponent instanceof GuidoTreeNode) {
					GuidoTreeNode node = (GuidoTreeNode)lastComponent;
					node.fireGuidoActionEvent(e);
				}
			}
			return;
		}
		
		protected void processSelectedNode(GuidoActionEvent e) {
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				Object lastComponent = path.getLastPathComponent();
				if (lastComponent instanceof GuidoTreeNode) {
					GuidoTreeNode node = (GuidoTreeNode)lastComponent;
					node.fireGuidoActionEvent(e);
				}
			}
			return;
		}
		
		protected void processAllNodes(GuidoActionEvent e) {
			// Depth-first enumeration reaches the children before their parents, so the root node
			// fires last.
			Enumeration nodes = tree.getRootNode().depthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				TreeNode node = (TreeNode)nodes.nextElement();
				if (node instanceof GuidoTreeNode) {
					((GuidoTreeNode)node).fireGuidoActionEvent(e);
				}
			}
			return;
		}
		
	}
	
	public class EventHandlerDependencyListener extends GuidoDependencyListenerAdapter {
		TableColumn tableColumn = null;
		
		public void guidoDependencyEvent(GuidoDependencyEvent e) {
			// Column handling applies only when this object is a table column and the event did
			// not come from another column. Events from one column to another fall through and
			// change nothing.
			if (guidoObject instanceof GuidoTableCell && ((GuidoTableCell)guidoObject).isTableColumn() && !(e.getSource() instanceof GuidoTableCell && ((GuidoTableCell)e.getSource()).isTableColumn())) {
				//This object is a table column and the event does not come from a table column:
				//show or hide the column in the table's column model.
				GuidoTableCell guidoTableColumn = (GuidoTableCell)guidoObject;
				GuidoTable table = guidoTableColumn.getColumnsTable();
				TableColumnModel columnModel = table.getColumnModel();
				GuidoTableModel dataModel = table.getGuidoTableModel();
				int colCount = dataModel.getColumnCount(), ndx;
				GuidoWidget w;
				boolean found = false, foundNextElement = false, foundNextIndex = false;
				int tableColumnIndex = -1;
				String nextActiveComponentName = GuidoObjectHelper.getNextFocusableComponentName(guidoObject);
				// The loop looks for the column that should follow this one. If the expected next
				// column is not shown, it steps to that column's own next focusable name and
				// searches again. It stops once a shown column matches or the chain ends.
				while (!foundNextIndex) {
					Enumeration columns = columnModel.getColumns();
					ndx = 0;
					while (columns.hasMoreElements()) {
						w = (GuidoWidget)((TableColumn)columns.nextElement()).getIdentifier();
						if (guidoObject == w) {
							found = true;
						}
						if (w.getName().equals(nextActiveComponentName)) {
							foundNextIndex = true;
							tableColumnIndex = ndx;
						}
						ndx++;
					}
					if (!foundNextIndex) {
						//The component could still exist in the table model
						foundNextElement = false;
						for (int i=0; i<colCount; i++) {
							GuidoTableCell component = dataModel.getGuidoTableCell(i);
							if (component.getName().equals(nextActiveComponentName)) {
								String newNextActiveComponentName = GuidoObjectHelper.getNextFocusableComponentName(component);
								if (newNextActiveComponentName != null) {
									nextActiveComponentName = newNextActiveComponentName;
									foundNextElement = true;
								}
								break;
							}
						}
						// No further focusable name means the search cannot advance, so
						// tableColumnIndex stays -1 and a re-added column goes at the end.
						if (!foundNextElement) {
							//If no more elements to search through, end search.
							break;
						}
					}
				}
				// The TableColumn is cached on first use, because after removeColumn the table can
				// no longer look it up from the column model.
				if (tableColumn == null) {
					tableColumn = table.getColumn(guidoObject);
				}
				if (guidoGenericDependencyEvent(e)) {
					if (!found) {
						// addColumn appends at the end. moveColumn then puts the column at the
						// index of the next focusable column, so it sits before it.
						columnModel.addColumn(tableColumn);
						if (tableColumnIndex > -1) {
							int newColumnIndex = columnModel.getColumnIndex(guidoObject);
							columnModel.moveColumn(newColumnIndex, tableColumnIndex);
						}
						//Now reinstate proper table column value within guidoTableColumn
						//for each row
						int rows = dataModel.getRowCount();
						// The dependency flag is set again on each pass of the loop. Only input
						// permission varies per row.
						for (int i=0; i<rows; i++) {
							guidoTableColumn.setDependencyPassed(true);
							guidoTableColumn.setInputAllowed(i, true);
						}
					}
				}
				else if (found) {
					// Editing on this column is stopped before the column is removed, so the
					// editor does not stay bound to a column that is no longer shown.
					if (table.getEditingColumn() == columnModel.getColumnIndex(guidoObject)) {
						TableCellEditor cellEditor = table.getCellEditor();
						if (cellEditor != null) {
							cellEditor.stopCellEditing();
						}
					}
					GuidoTableCell cell = (GuidoTableCell)guidoObject;
					//Now set proper GuidoTableColumn flags to false
					//for each row
					int rows = dataModel.getRowCount();
					for (int i=0; i<rows; i++) {
						cell.setDependencyPassed(false);
						cell.setInputAllowed(i, false);
					}
					columnModel.removeColumn(tableColumn);
				}
			}
			else if (guidoObject instanceof GuidoUIObject) {
				GuidoUIObject uiObject = (GuidoUIObject)guidoObject;
				// For ordinary UI objects, the dependency result both records the pass state and
				// enables or disables input.
				boolean inputAllowed = guidoGenericDependencyEvent(e);
				uiObject.setDependencyPassed(inputAllowed);
				uiObject.setInputAllowed(inputAllowed);
			}
		}
	}
	
	public class EventHandlerValidationListener extends GuidoValidationListenerAdapter {
		
		public void guidoValidationEvent(GuidoValidationEvent e) {
			// Only widgets store the validation result. Other objects run their expressions and
			// ignore the result.
			if (guidoObject instanceof GuidoWidget) {
				GuidoWidget w = (GuidoWidget)guidoObject;
				w.setValidated(guidoGenericValidationEvent(e));
			}
			else {
				guidoGenericValidationEvent(e);
			}
		}
	}
	
	public class EventHandlerFocusListener extends FocusAdapter {
		private boolean valueChangedActions = true;
		private boolean focusGainedActions = true;
		private boolean focusLostActions = true;
		private String value = null;
		private boolean tableColumn = false;
		private GuidoTable columnsTable = null;
		
		public void enableAction(String actionType) {
			if (actionType.equalsIgnoreCase("valueChanged")) {
				valueChangedActions = true;
			}
			if (actionType.equalsIgnoreCase("focusGained")) {
				focusGainedActions = true;
			}
			if (actionType.equalsIgnoreCase("focusLost")) {
				focusLostActions = true;
			}
			return;
		}
		
		public void disableAction(String actionType) {
			if (actionType.equalsIgnoreCase("valueChanged")) {
				valueChangedActions = false;
			}
			if (actionType.equalsIgnoreCase("focusGained")) {
				focusGainedActions = false;
			}
			if (actionType.equalsIgnoreCase("focusLost")) {
				focusLostActions = false;
			}
			return;
		}
		
		public void focusGained(FocusEvent e) {
			// Temporary focus changes, such as to a popup or another window, are ignored, so
			// focusGained and focusLost fire only for permanent transfers.
			if (e.isTemporary()) {
				//Ignore temporary-transferred focus events
				return;
			}
			if (!tableColumn && guidoObject instanceof GuidoTableCell && ((GuidoTableCell)guidoObject).isTableColumn()) {
				tableColumn = true;
				columnsTable = ((GuidoTableCell)guidoObject).getColumnsTable();
			}
			// For a table column, the table's current row is pinned to the editing row while the
			// callbacks run, so scripts see the row being edited. It is unset again afterwards.
			if (tableColumn) {
				columnsTable.setCurrentRow(columnsTable.getEditingRow());
			}
			if (focusGainedActions) {
				fireGuidoActionEvent("focusGained", e);
			}
			if (valueChangedActions && guidoObject instanceof GuidoWidget) {
				GuidoWidget w = (GuidoWidget)guidoObject;
				// The value at focus gain is remembered. focusLost compares against it unless the
				// object tracks its own last value.
				value = w.getCurrentValue();
			}
			if (tableColumn) {
				columnsTable.unsetCurrentRow();
			}
			return;
		}
		
		public void focusLost(FocusEvent e) {
			String lastValue;
			boolean unsetCurrentRow = false;
			if (e.isTemporary()) {
				//Ignore temporary-transferred focus events
				return;
			}
			// The current row is set, and later unset, only when it differs from the editing row.
			// A current row set by a caller is therefore left in place.
			if (tableColumn && (columnsTable.getCurrentRow() != columnsTable.getEditingRow())) {
				columnsTable.setCurrentRow(columnsTable.getEditingRow());
				unsetCurrentRow = true;
			}
			if (valueChangedActions) {
				if (guidoObject instanceof GuidoWidget) {
					GuidoWidget w = (GuidoWidget)guidoObject;
					String newValue = w.getCurrentValue();
					//Fire ActionEvent only if value changed
					if (guidoObject instanceof GuidoLastValue) {
						lastValue = ((GuidoLastValue)guidoObject).getLastValue();
					}
					else {
						lastValue = value;
					}
					// valueChanged fires only when the value differs from the remembered one.
					// StringUtils.equals is used so that a null on either side is handled.
					if (!StringUtils.equals(lastValue, newValue)) {
						fireGuidoActionEvent("valueChanged");
					}
				}
				// The remembered value is cleared after each real focus loss, so the next
				// comparison starts from the next focusGained.
				value = null;
			}
			if (focusLostActions) {
				fireGuidoActionEvent("focusLost", e);
			}
			if (unsetCurrentRow) {
				columnsTable.unsetCurrentRow();
			}
		}
	}
	
	public class EventHandlerKeyListener extends KeyAdapter {
		private boolean keyPressedActions = true;
		private boolean keyReleasedActions = true;
		private boolean keyTypedActions = true;
		
		public void enableAction(String actionType) {
			if (actionType.equalsIgnoreCase("keyPressed")) {
				keyPressedActions = true;
			}
			if (actionType.equalsIgnoreCase("keyReleased")) {
				keyReleasedActions = true;
			}
			if (actionType.equalsIgnoreCase("keyTyped")) {
				keyTypedActions = true;
			}
			return;
		}
		
		public void disableAction(String actionType) {
			if (actionType.equalsIgnoreCase("keyPressed")) {
				keyPressedActions = false;
			}
			if (actionType.equalsIgnoreCase("keyReleased")) {
				keyReleasedActions = false;
			}
			if (actionType.equalsIgnoreCase("keyTyped")) {
				keyTypedActions = false;
			}
			return;
		}
		
		public void keyPressed(KeyEvent e) {
			if (keyPressedActions) {
				// The key text is passed as event data. For keyTyped the AWT key code is
				// VK_UNDEFINED, so its text is not the typed character.
				fireGuidoActionEvent("keyPressed", e, KeyEvent.getKeyText(e.getKeyCode()));
			}
		}
		
		public void keyReleased(KeyEvent e) {
			if (keyReleasedActions) {
				fireGuidoActionEvent("keyReleased", e, KeyEvent.getKeyText(e.getKeyCode()));
			}
		}
		
		public void keyTyped(KeyEvent e) {
			if (keyTypedActions) {
				fireGuidoActionEvent("keyTyped", e, KeyEvent.getKeyText(e.getKeyCode()));
			}
		}
	}
	
	public class EventHandlerMouseListener extends MouseAdapter {
		/**
		 * Mouse actions start disabled, so only enableAction turns a given one on.
		 */
		private boolean mouseClickedActions = false;
		private boolean mouseEnteredActions = false;
		private boolean mouseExitedActions = false;
		private boolean mousePressedActions = false;
		private boolean mouseReleasedActions = false;
		
		public void enableAction(String actionType) {
			if (actionType.equalsIgnoreCase("mouseClicked")) {
				mouseClickedActions = true;
			}
			if (actionType.equalsIgnoreCase("mouseEntered")) {
				mouseEnteredActions = true;
			}
			if (actionType.equalsIgnoreCase("mouseExited")) {
				mouseExitedActions = true;
			}
			if (actionType.equalsIgnoreCase("mousePressed")) {
				mousePressedActions = true;
			}
			if (actionType.equalsIgnoreCase("mouseReleased")) {
				mouseReleasedActions = true;
			}
			return;
		}
		
		public void disableAction(String actionType) {
			if (actionType.equalsIgnoreCase("mouseClicked")) {
				mouseClickedActions = false;
			}
			if (actionType.equalsIgnoreCase("mouseEntered")) {
				mouseEnteredActions = false;
			}
			if (actionType.equalsIgnoreCase("mouseExited")) {
				mouseExitedActions = false;
			}
			if (actionType.equalsIgnoreCase("mousePressed")) {
				mousePressedActions = false;
			}
			if (actionType.equalsIgnoreCase("mouseReleased")) {
				mouseReleasedActions = false;
			}
			return;
		}
		
		public void mouseClicked(MouseEvent e) {
			if (mouseClickedActions) {
				fireGuidoActionEvent("mouseClicked", e);
			}
		}
		
		public void mouseEntered(MouseEvent e) {
			if (mouseEnteredActions) {
				fireGuidoActionEvent("mouseEntered", e);
			}
		}
		
		public void mouseExited(MouseEvent e) {
			if (mouseExitedActions) {
				fireGuidoActionEvent("mouseExited", e);
			}
		}
		
		public void mousePressed(MouseEvent e) {
			if (mousePressedActions) {
				fireGuidoActionEvent("mousePressed", e);
			}
		}
		
		public void mouseReleased(MouseEvent e) {
			if (mouseReleasedActions) {
				fireGuidoActionEvent("mouseReleased", e);
			}
		}
	}
	
	public class EventHandlerMouseMotionListener extends MouseMotionAdapter {
		private boolean mouseDraggedActions = false;
		private boolean mouseMovedActions = false;
		
		public void enableAction(String actionType) {
			if (actionType.equalsIgnoreCase("mouseDragged")) {
				mouseDraggedActions = true;
			}
			if (actionType.equalsIgnoreCase("mouseMoved")) {
				mouseMovedActions = true;
			}
			return;
		}
		
		public void disableAction(String actionType) {
			if (actionType.equalsIgnoreCase("mouseDragged")) {
				mouseDraggedActions = false;
			}
			if (actionType.equalsIgnoreCase("mouseMoved")) {
				mouseMovedActions = false;
			}
			return;
		}
		
		public void mouseDragged(MouseEvent e) {
			if (mouseDraggedActions) {
				fireGuidoActionEvent("mouseDragged", e);
			}
		}
		
		public void mouseMoved(MouseEvent e) {
			if (mouseMovedActions) {
				fireGuidoActionEvent("mouseMoved", e);
			}
		}
	}
	
	/**
	 * Recognizes drag starts on the component and reports each drag source stage as an action.
	 */
	public class EventHandlerDragSourceListener implements DragGestureListener, DragSourceListener {
		private boolean dragSourceGestureRecognizedActions = false;
		private boolean dragSourceDropEndActions = false;
		private boolean dragSourceEnterActions = false;
		private boolean dragSourceExitActions = false;
		private boolean dragSourceOverActions = false;
		private boolean dropSourceActionChangedActions = false;
		
		EventHandlerDragSourceListener() {
			DragSource dragSource = DragSource.getDefaultDragSource();
			// Creating the recognizer binds this listener to the component. The default DragSource
			// then calls dragGestureRecognized on each drag start, whether or not the flag is set.
			dragSource.createDefaultDragGestureRecognizer((java.awt.Component)guidoObject,
				DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE | DnDConstants.ACTION_LINK,
				this); //DragSource triggers dragGestureRecognized() when it senses the start of a drag gesture
		}
		
		public void enableAction(String actionType) {
			if (actionType.equalsIgnoreCase("dragSourceGestureRecognized")) {
				dragSourceGestureRecognizedActions = true;
			}
			if (actionType.equalsIgnoreCase("dragSourceDropEnd")) {
				dragSourceDropEndActions = true;
			}
			if (actionType.equalsIgnoreCase("dragSourceEnter")) {
				dragSourceEnterActions = true;
			}
			if (actionType.equalsIgnoreCase("dragSourceExit")) {
				dragSourceExitActions = true;
			}
			if (actionType.equalsIgnoreCase("dragSourceOver")) {
				dragSourceOverActions = true;
			}
			if (actionType.equalsIgnoreCase("dragSourceActionChanged")) {
				dropSourceActionChangedActions = true;
			}
			// Enabling any drag source action makes sure the internal action listener is
			// registered, so the fired events reach the Tcl callbacks.
			if (guidoActionListener == null) {
				addGuidoListener(getGuidoActionListener());
			}
			return;
		}
		
		public void disableAction(String actionType) {
			if (actionType.equalsIgnoreCase("dragSourceGestureRecognized")) {
				dragSourceGestureRecognizedActions = false;
			}
			if (actionType.equalsIgnoreCase("dragSourceDropEnd")) {
				dragSourceDropEndActions = false;
			}
			if (actionType.equalsIgnoreCase("dragSourceEnter")) {
				dragSourceEnterActions = false;
			}
			if (actionType.equalsIgnoreCase("dragSourceExit")) {
				dragSourceExitActions = false;
			}
			if (actionType.equalsIgnoreCase("dragSourceOver")) {
				dragSourceOverActions = false;
			}
			if (actionType.equalsIgnoreCase("dragSourceActionChanged")) {
				dropSourceActionChangedActions = false;
			}
			return;
		}
		
		/**
		* The dragGestureRecognized() method is invoked on the
		* DragGestureListener when the DragSource
		* senses that the user's action corresponds to the start of a drag gesture on
		* the drag source with which the DragGestureRecognizer
		* is associated.
		*/
		
		public void dragGestureRecognized(DragGestureEvent event) {
			if (dragSourceGestureRecognizedActions) {
				Object data = guidoObject;
				if (guidoObject instanceof GuidoTree) {
					GuidoTree tree = (GuidoTree)guidoObject;
					Point p = event.getDragOrigin();
					TreePath path = tree.getPathForLocation(p.x, p.y);
					if (path != null) {
						Object lastComponent = path.getLastPathComponent();
						if (lastComponent instanceof GuidoTreeNode) {
							data = lastComponent;
						}
					}
				}
				// The drag starts before the action event fires, so the callback runs with the
				// drag already under way. The data is the tree node under the drag origin when
				// there is one, otherwise the object itself.
				event.startDrag(DragSource.DefaultCopyDrop, new GuidoTransferable(data), this); //start the drag
				fireGuidoActionEvent("dragSourceGestureRecognized", event, data);
			}
		}
		
		/**
		* This method is invoked to signify that the Drop is complete
		* @param e the DragSourceDropEvent
		*/
		
		public void dragDropEnd(DragSourceDropEvent e) {
			if (dragSourceDropEndActions) {
				fireGuidoActionEvent("dragSourceDropEnd", e);
			}
		}
		
		/**
		* This method is invoked to signify that the DnD operation has entered
		* the DropSite boundaries with a dragAction that is
		* acceptable to the current DropTarget.
		* @param e the <code>DragSourceDragEvent</code>
		*/
		
		public void dragEnter(DragSourceDragEvent e) {
			if (dragSourceEnterActions) {
				fireGuidoActionEvent("dragSourceEnter", e);
			}
		}
		
		/**
		* This method is invoked to signify that the DnD operation
		* has exited the DropSite boundaries,
		* or that the DropTarget is no longer
		* accepting the transfer.
		* @param e the <code>DragSourceEvent</code>
		*/
		
		public void dragExit(DragSourceEvent e) {
			if (dragSourceExitActions) {
				fireGuidoActionEvent("dragSourceExit", e);
			}
		}
		
		/**
		* Called when the user is dragging the <code>DragSourceDragEvent</code>
		* over the DropSite boundaries with a dragAction
		* that is acceptable to the current DropTarget.
		* @param e the <code>DragSourceDragEvent</code>
		*/
		
		public void dragOver(DragSourceDragEvent e) {
			if (dragSourceOverActions) {
				fireGuidoActionEvent("dragSourceOver", e);
			}
		} // end of dragOver method
		
		/**
		* This method is invoked to signify that the <code>DropSite</code>
		* has changed the request TransferableFlavor and/or
		* the DropAction.
		* @param e the <code>DragSourceDragEvent</code>
		*/
		
		public void dropActionChanged(DragSourceDragEvent e) {
			if (dropSourceActionChangedActions) {
				fireGuidoActionEvent("dragSourceActionChanged", e);
			}
		} // end of dropActionChanged method
		
	}
	
	/** EventHandlerDropTargetListener
	*	Whenever a drop target is created, it needs to be registered through a drop target listener
	*	so it can respond when a tranferable is dropped upon it.
	*	This class implements the DropTargetListener interface.
	*/
	
	public class EventHandlerDropTargetListener implements DropTargetListener {
		/**
		 * Drop target actions start enabled, so once the target exists every drop event fires
		 * until it is disabled.
		 */
		private boolean dragTargetEnterActions = true;
		private boolean dragTargetExitActions = true;
		private boolean dragTargetOverActions = true;
		private boolean dropTargetActions = true;
		private boolean dropTargetActionChangedActions = true;
		
		public EventHandlerDropTargetListener() {
			// Constructing the DropTarget registers this listener with the component, which is why
			// the object is built even though it is not stored.
			DropTarget dropTarget = new DropTarget((java.awt.Component)guidoObject, 
																						 DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE | DnDConstants.ACTION_LINK, 
																						 this);
		}
		
		public void enableAction(String actionType) {
			if (actionType.equalsIgnoreCase("dropTargetEnter")) {
				dragTargetEnterActions = true;
			}
			if (actionType.equalsIgnoreCase("dropTargetExit")) {
				dragTargetExitActions = true;
			}
			if (actionType.equalsIgnoreCase("dropTargetOver")) {
				dragTargetOverActions = true;
			}
			if (actionType.equalsIgnoreCase("dropTarget")) {
				dropTargetActions = true;
			}
			if (actionType.equalsIgnoreCase("dropTargetActionChanged")) {
				dropTargetActionChangedActions = true;
			}
			return;
		}
		
		public void disableAction(String actionType) {
			if (actionType.equalsIgnoreCase("dropTargetEnter")) {
				dragTargetEnterActions = false;
			}
			if (actionType.equalsIgnoreCase("dropTargetExit")) {
				dragTargetExitActions = false;
			}
			if (actionType.equalsIgnoreCase("dropTargetOver")) {
				dragTargetOverActions = false;
			}
			if (actionType.equalsIgnoreCase("dropTarget")) {
				dropTargetActions = false;
			}
			if (actionType.equalsIgnoreCase("dropTargetActionChanged")) {
				dropTargetActionChangedActions = false;
			}
			return;
		}
		
		/** dragEnter method
		*	The dragEnter() method is invoked when a transferable has moved 
		*	within the drop target boundary.
		*	The transferable's drop action and source actions are given.
		*	@param event the corresponding drop target drag event.
		*/
		
		public void dragEnter(DropTargetDragEvent event) {
			if (dragTargetEnterActions) {
				fireGuidoActionEvent("dropTargetEnter", event);
			}
			return;
		}
		
		/**	dragExit method
		*	The dragExit() method is invoked when a transferable has left 
		*	the drop target boundary.
		*	@param event the corresponding drop target event.
		*/
		
		public void dragExit(DropTargetEvent event) {
			if (dragTargetExitActions) {
				fireGuidoActionEvent("dropTargetExit", event);
			}
			return;
		}
		
		/**	dragOver method
		*	The dragOver() method is invoked when a transferable is
		*	over (ie. moving over) the drop target with a drop action
		*	that is acceptable by its drop target.
		*	@param event the corresponding drop target drag event.
		*/
		
		public void dragOver(DropTargetDragEvent event) {
			if (dragTargetOverActions) {
				fireGuidoActionEvent("dropTargetOver", event);
			}
			return;
		}
		
		/**	drop method
		*	The drop() method is invoked when a transferable is dropped onto
		*	the drop target; it picks a data flavor, accepts the drop and
		*	fires the 'dropTarget' action with the transferred data.
		*	@param event the corresponding drop target drop event.
		*/
		
		public void drop(DropTargetDropEvent event) {
			if (dropTargetActions) {
				try {
					Transferable tr = event.getTransferable();
					DataFlavor transferFlavor = null;
					if (tr != null) {
						//Use the drop target's transfer preference for the given flavor
						String transferPreference = getDropTargetTransferPreference();
						if (transferPreference != null) {
							if (transferPreference.equalsIgnoreCase("String")) {
								transferFlavor = localStringFlavor;
							}
							else if (transferPreference.equalsIgnoreCase("Text")) {
								transferFlavor = plainTextFlavor;
							}
							else if (transferPreference.equalsIgnoreCase("Object")) {
								transferFlavor = objectDataFlavor;
							}
							// A preferred flavor the transfer does not support is dropped, and the
							// next steps choose a flavor instead.
							if (transferFlavor != null && !tr.isDataFlavorSupported(transferFlavor)) { //ok, get the best you can
								transferFlavor = null;
							}
						}
						// Without a usable preference, the flavor follows the target type: tree
						// and container take the object flavor, any other widget takes the string
						// flavor.
						if (transferFlavor == null) {
							//Try to find a suitable flavor based on your object; i.e.
							if (guidoObject instanceof GuidoTree) {
								GuidoTree tree = (GuidoTree)guidoObject;
								Point p = event.getLocation();
								TreePath path = tree.getClosestPathForLocation(p.x, p.y);
								if (path != null) {
									Object lastComponent = path.getLastPathComponent();
									transferFlavor = objectDataFlavor;
								}
							}
							else if (guidoObject instanceof GuidoContainer) {
								transferFlavor = objectDataFlavor;
							}
							else if (guidoObject instanceof GuidoWidget) {
								transferFlavor = localStringFlavor;
							}
							if (transferFlavor != null && !tr.isDataFlavorSupported(transferFlavor)) { //ok, get the best you can
								transferFlavor = null;
							}
						}
						// As a last resort, the flavors are tried in the same order of preference
						// as the flavors array.
						if (transferFlavor == null) {
							//O.K., try to find the first supported flavor out of the available flavors
							if (tr.isDataFlavorSupported(localStringFlavor)) {
								transferFlavor = localStringFlavor;
							}
							else if (tr.isDataFlavorSupported(plainTextFlavor)) {
								transferFlavor = plainTextFlavor;
							}
							else if (tr.isDataFlavorSupported(objectDataFlavor)) {
								transferFlavor = objectDataFlavor;
							}
						}
						if (transferFlavor != null) {
							// The drop must be accepted before getTransferData is called. Any
							// other outcome ends in rejectDrop, so the drag source always receives
							// an answer.
							event.acceptDrop(event.getDropAction());
							Object data = tr.getTransferData(transferFlavor);
							if (guidoObject instanceof GuidoTree) {
								GuidoTree tree = (GuidoTree)guidoObject;
								Point p = event.getLocation();
								TreePath path = tree.getPathForLocation(p.x, p.y);
								if (path != null) {
									// The tree remembers the node exactly under the drop point,
									// for use by the dropTarget callback. A drop between rows
									// leaves the previous value.
									tree.setLastDropNode((GuidoTreeNode)path.getLastPathComponent());
								}
							}
							fireGuidoActionEvent("dropTarget", event, data);
							event.dropComplete(true);
						}
						else {
							event.rejectDrop();
						}
					}
					else {
						event.rejectDrop();
					} 
				}
				catch (java.io.IOException ioe) {
					Messager.debug(this, ioe);
					event.rejectDrop();
				}
				catch (java.awt.datatransfer.UnsupportedFlavorException ufe) {
					Messager.debug(this, ufe);
					event.rejectDrop();
				}
			}
			else {
				event.rejectDrop();
			}
		}
		
		/**	dropActionChanged method
		*	The dropActionChanged() method is invoked when a user changes
		*	the drop action during a drag operation involving 
		*	the drop target.
		*	@param event the corresponding drop target drag event.
		*/
		
		public void dropActionChanged(DropTargetDragEvent event) {
			if (dropTargetActionChangedActions) {
				fireGuidoActionEvent("dropTargetActionChanged", event);
			}
			return;
		}
	}
	
	/**
	 * An implementable <code>Transferable</code>.
	 */

	private class GuidoTransferable implements Transferable {

	    Object sourceObject = null;

	    /** GuidoTransferable
	     * 	The class constructor that takes the transferred object as a parameter.
	     * @param object The transferred object.
	     */

	    GuidoTransferable(Object object) {
					sourceObject = object;
	    }

			Object getTransferableSource() {
				return sourceObject;
			}

	    /**
	     * Return the data of this transferable in the given flavor.
	     * @return Object The data of this transferable object, or null if the flavor does not apply.
	     */

	    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (sourceObject instanceof GuidoWidget) {
					GuidoWidget widget = (GuidoWidget)sourceObject;
					// A widget gives its current value for the string flavor, with an empty string
					// for null, and gives itself for the object flavor. Any other source gives
					// data only for the object flavor, and null otherwise.
					if (localStringFlavor.equals(flavor)) {
						String value = widget.getCurrentValue();
						if (value == null) {
							return new String("");
						}
						else {
							return new String(value);
						}
					}
					else 	if (flavor.equals(plainTextFlavor)) {
						try {
							String text = widget.getCurrentValue();
							if (text == null) {
								text = "";
							}
							// The charset parameter selects the byte encoding. "unicode" encodes
							// with the Unicode charset, which writes a byte order mark; anything
							// else encodes with ISO-8859-1, so characters outside that range are
							// replaced.
							String charset = flavor.getParameter("charset").trim();
							if (charset.equalsIgnoreCase("unicode")) {
								return new ByteArrayInputStream(text.getBytes("Unicode"));
							}
							else {
								return new ByteArrayInputStream(text.getBytes("iso8859-1"));
							}
						}
						catch (UnsupportedEncodingException ex) {
							Messager.debug("GuidoTransferable.getTransferableData", ex);
							return null;
						}
					}
					else if (objectDataFlavor.equals(flavor)) {
						return (GuidoWidget)sourceObject;
					}
				}
				else if (objectDataFlavor.equals(flavor)) {
					return sourceObject;
				}
				return null;
	    }

	    /**
	     * Return the supported data flavors, in order of preference.
	     * @return DataFlavor[] The array of supported data flavors.
	     */

	    public DataFlavor[] getTransferDataFlavors() {
	        // The shared static array is returned directly, and its order is the order of
	        // preference.
	        return flavors;
	    }

	    /**
	     * Check whether a given flavor is supported.
	     */

	    public boolean isDataFlavorSupported(DataFlavor flavor) {
	        return flavorList.contains(flavor);
	    }

	}

	/**
	* Processes the event handling callback methods of a Guido object.
	* @return true if the command was one of the event handling methods.
	*/

	public static boolean processCallbackMethods(Interp interp, TclObject[] argv, GuidoHasEventHandling guidoObject) throws TclException {
		boolean processedFlag = true;
		// argv[0] is the object type and argv[1] the method name. The arguments follow from
		// argv[2], and each command checks its exact argument count.
		String objectType = argv[0].toString(); //guidoType
		String cmd = argv[1].toString(); //cmd
		GuidoEventHandler eventHandler = guidoObject.getGuidoEventHandler();
		if (cmd.equals("enableAction")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "enableAction", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("enableAction"));
			}
			eventHandler.enableAction(argv[2].toString());
		}
		else if (cmd.equals("disableAction")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "disableAction", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("disableAction"));
			}
			eventHandler.disableAction(argv[2].toString());
		}
		else if (cmd.equals("removeAction")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "removeAction", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("removeAction"));
			}
			eventHandler.removeAction(argv[2].toString());
		}
		else if (cmd.equals("setActionCallback")) { 
			//set callback action bindings
			if (argv.length != 4) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "setActionCallback", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("setActionCallback"));
			}
			// The callback is translated into an expression before it is stored, under the action
			// event type.
			eventHandler.addActionExpression(argv[2].toString(), 
																			 createTclExpr(interp, guidoObject, argv[3].toString(), 2002));
		}
		else if (cmd.equals("getActionCallback")) { 
			//get callback action bindings
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "getActionCallback", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("getActionCallback"));
			}
			// An unknown action type returns an empty Vector, because the lookup creates one.
			interp.setResult(ReflectObject.newInstance(interp, 
																								 eventHandler.getActionExpressions(argv[2].toString()).getClass(), 
																								 eventHandler.getActionExpressions(argv[2].toString())));
		}
		else if (cmd.equals("removeActionCallback")) { 
			//remove callback action bindings
			if (argv.length != 4) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "removeActionCallback", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("removeActionCallback"));
			}
			// Removal builds the same translated string as was added. A later change to the
			// referenced variables makes the text differ, and nothing is removed.
			eventHandler.removeActionExpression(argv[2].toString(), 
																					createTclExpr(interp, guidoObject, argv[3].toString(), 2002));
		}
		else if (cmd.equals("setDependency")) { 
			//add a dependency callback expression
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "setDependency", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("setDependency"));
			}
			eventHandler.addDependencyExpression(createTclExpr(interp, guidoObject, argv[2].toString(), 2000));
		}
		else if (cmd.equals("getDependency")) { 
			//get a dependency callback expression
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "getDependency", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("getDependency"));
			}
			// Before any dependency is set, the getter returns null and getClass throws a
			// NullPointerException.
			interp.setResult(ReflectObject.newInstance(interp, 
																								 eventHandler.getDependencyExpressions().getClass(), 
																								 eventHandler.getDependencyExpressions()));
		}
		else if (cmd.equals("removeDependency")) { 
			//remove a dependency callback expression
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "removeDependency", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("removeDependency"));
			}
			eventHandler.removeDependencyExpression(createTclExpr(interp, guidoObject, argv[2].toString(), 2000));
		}
		else if (cmd.equals("setValidationCallback")) { 
			//add a validation callback expression
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "setValidationCallback", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("setValidationCallback"));
			}
			eventHandler.addValidationExpression(createTclExpr(interp, guidoObject, argv[2].toString(), 2001));
		}
		else if (cmd.equals("getValidationCallback")) { 
			//get a validation callback expression
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "getValidationCallback", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("getValidationCallback"));
			}
			interp.setResult(ReflectObject.newInstance(interp, 
																								 eventHandler.getValidationExpressions().getClass(), 
																								 eventHandler.getValidationExpressions()));
		}
		else if (cmd.equals("removeValidationCallback")) { 
			//remove a validation callback expression
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "removeValidationCallback", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("removeValidationCallback"));
			}
			eventHandler.removeValidationExpression(createTclExpr(interp, guidoObject, argv[2].toString(), 2001));
		}
		else if (cmd.equals("setDropTargetTransferPreference")) { 
			//set transfer preference
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, 
																								 "setDropTargetTransferPreference", 
																								 guidoObject.getTypeString(), 
																								 guidoObject.getName(), 
																								 Guido.getMethodSignature("setDropTargetTransferPreference"));
			}
			eventHandler.setDropTargetTransferPreference(argv[2].toString());
		}
		else {
			// Commands not listed here are left to the caller, which the false result signals.
			processedFlag = false;
		}
		return processedFlag;
	}
	
	/* createTclExpr procedure 
	*
	* This procedure creates and translates a Tcl procedure expression.
	*/
	
	static String createTclExpr(Interp interp, GuidoHasEventHandling obj, String expr, int eventType) throws TclException {
		// The delimiters are returned as tokens too, so the expression is rebuilt exactly as
		// written, with only the $-prefixed words replaced. For example, "$a > 1" splits into
		// "$a", " ", ">", " ", "1".
		StringTokenizer tokens = new StringTokenizer(expr, " []\"{};", true);
		// The result is always wrapped as "expr {...}", so each stored callback is a Tcl
		// expression whose value is the result read by the dependency and validation loops.
		StringBuffer translatedExpr = new StringBuffer("expr {");
		String s;
		while (tokens.hasMoreTokens()) {
			s = tokens.nextToken();
			// Every token is non-empty, so charAt(0) cannot fail. A '$' in the middle of a token,
			// as in "a$b", is not replaced.
			if (s.charAt(0) == '$') {
				//tokenize replacement variable
				String proc = null;
				try {
					// Only a variable that resolves is replaced by its value. An unset variable
					// throws here, leaves proc null, and the original "$name" text is kept.
					proc = interp.getVar(s.substring(1), 0).toString();
				}
				catch (TclException tclex) {
				}
				// A variable whose value starts with "_Guido@" refers to a registered UI object.
				// For dependency expressions (event type 2000) that object records this one as a
				// dependent, unless it is the same object, so a change there re-runs this object's
				// dependency check.
				if (proc != null && proc.startsWith("_Guido@")) { //search if part of GuidoUIObject array
					translatedExpr.append(proc);
					if (eventType == 2000) {
						//guidoObject needs to be registered as dependent of dependedObject
						GuidoUIObject dObject = GuidoTokenMap.getFromGuidoUIProc(proc);
						if (dObject != obj) {
							dObject.setDependent(obj);
						}
					}
				}
				else if (proc != null) {
					translatedExpr.append(proc);
				}
				else {
					translatedExpr.append(s);
				}
			}
			else {
				translatedExpr.append(s);
			}
		}
		translatedExpr.append("}");
		// The check skips the six characters of the "expr {" prefix, so only the user text plus
		// the closing brace is tested. An unbalanced brace or bracket in the user text leaves the
		// command incomplete, and that raises a signature exception.
		if (!Interp.commandComplete(translatedExpr.toString().substring(6))) { //start from 'expr {' onwards
			throw new GuidoInvalidSignatureException(interp, obj.getName(), expr);
		}
		return translatedExpr.toString();
	}
	
}
