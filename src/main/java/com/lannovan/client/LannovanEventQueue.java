package com.lannovan.client;

import com.jidesoft.swing.JidePopupMenu;
import com.lannovan.gui.HoopsCanvas;
import com.lannovan.gui.SpecialPaintHandler;
import com.lannovan.gui.SwingTools;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoMenu;
import com.lannovan.guido.GuidoMessager;
import com.lannovan.guido.GuidoMouseWheelHandler;
import com.lannovan.guido.GuidoPoweredByPanel;
import com.lannovan.guido.navtree.NavTree;
import com.lannovan.selection.NodeAction;
import com.lannovan.selection.NodeActionManager;
import com.lannovan.selection.SelectionList;
import com.lannovan.selection.SelectionListManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.PaintEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InaccessibleObjectException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * Event queue that routes mouse wheel, paint, key and mouse events to application-specific
 * handlers before falling back to standard dispatch.
 */
public final class LannovanEventQueue extends EventQueue {

	// Put all the event adapters here
	private static HashMap<Integer, Vector<KeyAdapter>> keyListeners = new HashMap<Integer, Vector<KeyAdapter>>();

	public static void addKeyListener(KeyAdapter listener, Integer key) {
		Vector<KeyAdapter> v = keyListeners.get(key);
		if (v == null) {
			v = new Vector<KeyAdapter>();
			keyListeners.put(key, v);
		}
		v.addElement(listener);
	}

	/**
	 * Removes every occurrence of the adapter under every key; i is stepped back after each
	 * removal so the next element is not skipped.
	 */
	public static void removeKeyListener(KeyAdapter listener) {
		Iterator iter = keyListeners.values().iterator();
		while (iter.hasNext()) {
			Vector v = (Vector) iter.next();
			for (int i = 0; i < v.size(); i++) {
				if (v.get(i) == listener) {
					v.remove(i);
					i--;
				}
			}
		}
	}

	public static void fireKeyListeners(KeyEvent e) {
		// Listeners are looked up by key code and always receive keyTyped, whatever the event ID.
		Vector<KeyAdapter> v = keyListeners.get(new Integer(e.getKeyCode()));
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				v.get(i).keyTyped(e);
			}
		}
	}

	private static HashSet<AWTEventListener> eventListeners = new HashSet<AWTEventListener>();

	public static void addAWTEventListener(AWTEventListener l) {
		eventListeners.add(l);
	}

	private void fireEventListeners(AWTEvent e) {
		Iterator<AWTEventListener> i = eventListeners.iterator();
		while (i.hasNext()) {
			i.next().eventDispatched(e);
		}
	}

	protected void dispatchEvent(AWTEvent event) {

		boolean eventConsumed = false;

		// Every event reaches these listeners first, even one that a handler below consumes.
		fireEventListeners(event);

		//- Mouse Wheel Scrolling ----------------
		if (event instanceof MouseWheelEvent) {
			MouseWheelEvent mwe = (MouseWheelEvent)event;
			eventConsumed = handleMouseWheelEvent(mwe);
		} else if (event instanceof PaintEvent) {
			eventConsumed = handlePaintEvent((PaintEvent) event);
		} else if (event instanceof KeyEvent) {
			eventConsumed = handleKeyEvent((KeyEvent) event);
		} else if (event instanceof MouseEvent)
			eventConsumed = handleMouseEvent((MouseEvent) event);

		if (!eventConsumed) {
			// Starts true so that an OutOfMemoryError or InaccessibleObjectException, as well as a
			// matched NullPointerException, leads to the debug message below.
			boolean exceptionHidden = true;
			try {
				super.dispatchEvent(event);
				exceptionHidden = false;
			}
			// Hide a known NPE thrown from TreeTable.setSelectedRow
			catch (NullPointerException ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				String stack = sw.toString();
				// Only a NullPointerException whose stack trace contains TreeTable.setSelectedRow
				// is swallowed; any other is rethrown.
				boolean ignoreError = stack.contains("TreeTable.setSelectedRow");
				
				if (ignoreError) {
					exceptionHidden = true;
				}
				else {
					throw ex;
				}
			}
			catch (OutOfMemoryError e) {

				e.printStackTrace();
				System.out.println(e.toString());
				ClientManager.getMessager().writeMessage("Increase the Maximum heap size value in the Default preferences menu.");
			}
			catch (InaccessibleObjectException e) {}

			if (exceptionHidden) {
				ClientManager.getSharedInstance();
				ClientManager.getMessager().debug("A supurflous error in a third party component was hidden");
			}
		}
	}

	/**
	 * @param mwe
	 * @return true if the MouseWheelEvent has been handled, false otherwise
	 */
	private boolean handleMouseWheelEvent(MouseWheelEvent mwe) {
		
		boolean eventConsumed = false;
		Component component;
		
		// Mouse Wheel Buttons scroll the focused window
		component = SwingUtilities.getDeepestComponentAt(
				mwe.getComponent(), mwe.getX(), mwe.getY());

		// If a form is active, use it as the user navigation view only. 
		// Leave the active navigator as the view for lannovan stuff.
		if (ClientManager.getSharedInstance().IsFormActive()) {
			// With a form active, a wheel event over the graphics canvas is consumed and never
			// dispatched.
			Component opengl = SwingTools.getParentInstanceOf(mwe.getComponent(), HoopsCanvas.class);
			if(opengl == null) {
	
				if(component != null)
					component = findWheelEventRecipientInForm(component, mwe);
	
				// When nothing suitable is under the pointer, the keyboard focus owner is used as
				// the target instead.
				if(component == null) {
	
					component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
					if(component != null)
						component = findWheelEventRecipientInForm(component, mwe);
	
				}
			} else {
				component = null;
				eventConsumed = true;
			}
			
		} else if(component != null) {
			//- find desired recipient for this mousewheel event (e.g. opengl view)
			component = findWheelEventRecipientInLannovanMainWindow(component, mwe);
		}
		// The event is sent straight to the chosen component, so super.dispatchEvent is skipped.
		if (component != null && !eventConsumed) {
			
			component.dispatchEvent(mwe);
			
			eventConsumed = true;
		}
		return eventConsumed;
	}

	private boolean handlePaintEvent(PaintEvent event) {
		if (event.getSource() instanceof SpecialPaintHandler) {
			SpecialPaintHandler h = (SpecialPaintHandler) event.getSource();
			if (h.processPaintEvent(event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param event
	 * @return true if event has been fully processed, false otherwise
	 */
	private boolean handleMouseEvent(MouseEvent event) {

		boolean eventConsumed = false;

		// A left click on a menu inside a JidePopupMenu is turned into a Space key press on that
		// menu, and the click itself is consumed.
		if ((event.getButton() == java.awt.event.MouseEvent.BUTTON1) && (event.getComponent() instanceof Container)) {
			Container container = (Container) event.getComponent();
			int x = event.getX();
			int y = event.getY();
			if (container.findComponentAt(x, y) instanceof GuidoMenu) {
				GuidoMenu menu = (GuidoMenu) container.findComponentAt(x, y);

				if (menu.getParent() instanceof JidePopupMenu) {
					eventConsumed = true;
					menu.dispatchEvent(new KeyEvent(menu, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
				}
			}
		}

		return eventConsumed;

	}
	
	private void toolCancelCurrent() {
		// The server command runs on its own thread so the event thread is not held while it
		// executes.
		new Thread() {
			public void run() {
				ClientManager.getSharedInstance().invokeServerCommand(
						new ServerApp("TOOL CANCEL CURRENT"));
			}
		}.start();
	}

	/**
	 * Routes key events to the active form, the command chooser or the active frame.
	 * @param event
	 * @return true if the event was fully processed and needn't be further processed
	 */
	private boolean handleKeyEvent(AWTEvent event) {
		boolean eventConsumed = false;

		// Something is wrong with the way the key presses are currently handled -
		// a number of different places appear to recieve key events and different
		// places try to handle the same key events. The code needs to be refactored
		// to ensure that only one instance of a particular key event is processed.
		// Possibly this needs to be put into another level of the event dispatch hierarchy 
		// that takes over most but not all key event processing?
		
		Window window = null;
		GuidoFrame frame = null;
		KeyEvent keyEvent = (KeyEvent) event;
		// getModifiers returns the older masks, so ALT_MASK and CTRL_MASK are tested against that
		// value.
		int modifiers = keyEvent.getModifiers();
		boolean isControlKey = false;
		boolean isDeleteKey = false;
		boolean isInChatWindow = false;
		boolean isUndoKey = false;
		boolean isRedoKey = false;

		// Fire any registered key listeners
		// TODO: Must fire only if not consumed
		fireKeyListeners(keyEvent);

		// == Standard Keys =================================================//
		if ((modifiers & (KeyEvent.ALT_MASK | KeyEvent.CTRL_MASK)) > 0) {

			isControlKey = true;
		}

		// the Ctrl, Alt and Shift keys can be used in pairs without a third key,
		// so we need some special checking for these. Cheap and nasty..
		if (keyEvent.getKeyCode() == KeyEvent.VK_ALT || keyEvent.getKeyCode() == KeyEvent.VK_CONTROL
				|| keyEvent.getKeyCode() == KeyEvent.VK_SHIFT) {
			isControlKey = true;
		}

		if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE || keyEvent.getKeyChar() == '\u007f') {
			isDeleteKey = true;
		}

		if (keyEvent.getID() == KeyEvent.KEY_PRESSED && keyEvent.getKeyCode() == KeyEvent.VK_Z
				&& keyEvent.isControlDown() && !keyEvent.isAltDown() && !keyEvent.isShiftDown()) {
			isUndoKey = true;
		}

		if (keyEvent.getID() == KeyEvent.KEY_PRESSED && keyEvent.getKeyCode() == KeyEvent.VK_Z
				&& keyEvent.isControlDown() && !keyEvent.isAltDown() && keyEvent.isShiftDown()) {
			isRedoKey = true;
		}

		if (keyEvent.getID() == KeyEvent.KEY_PRESSED && keyEvent.getKeyCode() == KeyEvent.VK_Y
				&& keyEvent.isControlDown() && !keyEvent.isAltDown() && !keyEvent.isShiftDown()) {
			isRedoKey = true;
		}

		// isInChatWindow is always false, so this branch is taken for keys without Ctrl or Alt,
		// and for undo and redo.
		if ((!isControlKey && !isInChatWindow) || isUndoKey || isRedoKey) {

			if (event.getSource() instanceof Window)
				window = (Window) event.getSource();
			else if (event.getSource() instanceof Component)
				window = getWindowForComponent((Component) event.getSource());
			if (window != null) {
				Component comp = window.getFocusOwner();
				// Delete is left to the navigator tree when that tree has focus.
				if ((comp instanceof NavTree) && isDeleteKey) {
					// Leave the delete key to the navigator tree
				} else if (window instanceof JWindow) {
					// Handle keys in a floating navigators

					JFrame activeFrame = ClientManager.getActiveFrame();
					if (activeFrame != null) {
						// Keys typed in a floating JWindow are replayed on the active frame, which
						// is then brought to the front if visible.
						KeyEvent newEvent = cloneKeyEvent((KeyEvent) event, activeFrame);
						activeFrame.dispatchEvent(newEvent);
						if (activeFrame.isVisible()) {
							activeFrame.toFront();
						}
					}
				} else if (window instanceof GuidoForm || window instanceof JDialog) {
					// Handle keys ina a Form, but only if it is actually a
					// Form/Dialog
					// - on some OSs, the window gains focus before unfocusing
					// the widget that just spawned the form.
					// Therefore tab-traversal in the form works, but returns to
					// the widget that opened the form.
				} else {
					if (ClientManager.getSharedInstance().IsFormActive()) {

						GuidoForm form = ClientManager.getSharedInstance().GetActiveForm();

						KeyEvent newEvent = cloneKeyEvent((KeyEvent) event, (Component) form);

						// On Linux, the windows needn't be in front to get the
						// key pushes, so bring them to the front whenever a key
						// is pressed.
						if (form.isVisible()) {
							// The form is raised only on press and typed events, not on release.
							if (newEvent.getID() != KeyEvent.KEY_RELEASED) {

								form.toFront();
								form.requestOKButtonFocus();

							}
						}

						form.dispatchEvent(newEvent);
						eventConsumed = true;

					} else {

						// Allow Command Chooser to attempt to handle keyboard input
						if (window instanceof GuidoFrame) {
							frame = (GuidoFrame) window;
						} else if (ClientManager.getActiveFrame() instanceof GuidoFrame) {
							frame = (GuidoFrame) ClientManager.getActiveFrame();
						}
						// Only process keys if the Menu system is not currently
						// being navigated
						if (MenuSelectionManager.defaultManager().getSelectedPath().length == 0) {

							// trying to separate out Server CAL Message and
							// commandChooser
							GuidoCommandChooser cc = ClientManager.getCommandChooserForFrame(frame);
							boolean handledByCommandChooser = false;
							if (cc != null) {

								if (cc.shouldHandleKeyEvent(keyEvent)) {
									handledByCommandChooser = true;

									if (comp == frame
											|| !GuidoFrame.shouldComponentReceiveKeyEvent(comp, (KeyEvent) event)) {

										boolean isDefaultTextField = false;
										// getKeyChar is compared with VK_ESCAPE, which works
										// because the escape character and the key code share the
										// value 27.
										if ((keyEvent.getKeyChar() == KeyEvent.VK_ESCAPE)) {
											if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
												toolCancelCurrent();
											}
										} else {
											if (isDeleteKey && keyEvent.getModifiers() == 0
													&& keyEvent.getModifiersEx() == 0
													&& !GuidoFrame.shouldComponentReceiveKeyEvent(comp, keyEvent)) {
												eventConsumed = handleDeleteKey();
											}

											if (!eventConsumed && isUndoKey) {
												eventConsumed = handleUndoKey();
											}

											if (!eventConsumed && isRedoKey) {
												eventConsumed = handleRedoKey();
											}

											if (!eventConsumed) {
												// Put the key event back into the
												// command chooser... but not if we
												// currently edit a tree node
												if (!(comp instanceof DefaultTreeCellEditor.DefaultTextField)) {

													KeyEvent newEvent = cloneKeyEvent((KeyEvent) event, (Component) cc);
													cc.reallyProcessKeyEvent(newEvent);
													cc.requestFocusInWindow();

												} else {
													isDefaultTextField = true;
												}
											}
										}
										// The event is consumed unless it was left for a tree cell
										// editor.
										if (!isDefaultTextField) {
											eventConsumed = true;
										}
									}
								}
							} else {
								// No command chooser for this frame

								if (isDeleteKey && keyEvent.getModifiers() == 0
										&& keyEvent.getModifiersEx() == 0
										&& !GuidoFrame.shouldComponentReceiveKeyEvent(comp, keyEvent)) {
									eventConsumed = handleDeleteKey();
								}

								if (!eventConsumed && isUndoKey) {
									eventConsumed = handleUndoKey();
								}

								if (!eventConsumed && isRedoKey) {
									eventConsumed = handleRedoKey();
								}
							}

							// Cancel key pressed cancels actions only if there
							// is no command chooser focus for the frame
							if (!handledByCommandChooser) {
								if (comp == frame || !GuidoFrame.shouldComponentReceiveKeyEvent(comp, keyEvent)) {

									// NO SERVER CAL COMMAND running
									if (ClientManager.getSSIGUIChannel().isCancelStackEmpty()
											&& (keyEvent.getKeyChar() == KeyEvent.VK_ESCAPE)) {
										if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
											toolCancelCurrent();
										}
									} else if (frame != null) {
										// frame is null when neither the window nor the active
										// frame is a GuidoFrame; the key is then left unhandled here.
										frame.processKeyEvent(cloneKeyEvent(keyEvent, frame));
										eventConsumed = true;
									}
								}
							}
						}
					}
				}
				// Events still unhandled are offered to a GuidoPoweredByPanel that encloses the
				// focus owner.
				if (!eventConsumed) {
					// Other places might be looking for navigation too
					// Let the GuidoPoweredByPanel do it's own extra
					// tidying up if it needs
					GuidoPoweredByPanel pbPanel = (GuidoPoweredByPanel) SwingUtilities.getAncestorOfClass(
							GuidoPoweredByPanel.class, comp);
					if (pbPanel != null) {
						eventConsumed = pbPanel.processNavigation(keyEvent, comp);
					}
				}
			}
		}
		return eventConsumed;
	}

	/**
	 * @return true if event has been fully processed, false otherwise
	 */
	private boolean handleDeleteKey() {

		boolean eventConsumed = false;

		String context = ClientManager.getSelectionContextManager().getCurrentContext();

		SelectionList list = SelectionListManager.getInstance().getList(context);
		if (list == null) {
			return eventConsumed;
		}

		List<NodeAction> actions = NodeActionManager.getInstance().getActionsFor(list);

		for (NodeAction action : actions) {
			if (action.name.equalsIgnoreCase("node_delete")) {

				try {
					Future<Object> result = action.applyTo(list);
					// Waits for the delete to finish before the list change event is fired;
					// failures are only printed, and the key still counts as handled.
					result.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

				list.fireListChanged();
				eventConsumed = true;
				break;
			}
		}

		return eventConsumed;

	}

	/**
	 * @return true if event has been fully processed, false otherwise
	 */
	private boolean handleUndoKey() {
		boolean eventConsumed = false;
		String context = ClientManager.getSelectionContextManager().getCurrentContext();

		// Undo is sent to the server only in the "graphics" and "plotting" contexts; in any other
		// context the key passes on.
		if (context.equals("graphics")) {
			try {
				ClientManager.getSharedInstance().invokeServerCommand("UNDO");
				eventConsumed = true;
			} catch (Exception e) {}
		} else if (context.equals("plotting")) {

			try {
				ClientManager.getSharedInstance().invokeServerCommand("PLOT UNDO");
				eventConsumed = true;
			} catch (Exception e) {}
		}

		return eventConsumed;
	}

	/**
	 * @return true if event has been fully processed, false otherwise
	 */
	private boolean handleRedoKey() {

		boolean eventConsumed = false;
		String context = ClientManager.getSelectionContextManager().getCurrentContext();

		// Redo is sent only in the "graphics" context.
		if (context.equals("graphics")) {
			try {
				ClientManager.getSharedInstance().invokeServerCommand("REDO");
				eventConsumed = true;
			} catch (Exception e) {}
		}
		return eventConsumed;
	}

	/**
	 * @param component -
	 *            the component to look inside
	 * @param mwe -
	 *            the MouseWheelEvent triggering all this
	 * @return the desired recipient for the event. If no suitable component is found the original component is returned
	 */
	private Component findWheelEventRecipientInForm(Component component, MouseWheelEvent mwe) {
		Component oldComponent = component;

		// Walks up to the nearest GuidoMouseWheelHandler, or stays on the starting component if
		// none is found.
		while ((component != null) && (!(component instanceof GuidoMouseWheelHandler))) {
			component = component.getParent();
		}

		if (component == null)
			component = oldComponent;

		JTable table = null;
		Component parent = component;
		while (parent != null) {
			if (parent instanceof JTable) {
				table = (JTable) parent;
				break;
			}
			parent = parent.getParent();
		}
		Point p = SwingUtilities.convertPoint(mwe.getComponent(), mwe.getPoint(), component);

		// When the pointer lies outside the chosen component but inside a JTable ancestor, the
		// table receives the wheel event.
		if (table != null && (component != null && !component.contains(p)))
			component = table;

		return component;
	}

	/**
	 * @param component
	 *            the component to look inside
	 * @param mwe
	 *            the MouseWheelEvent triggering all this
	 * @return the desired recipient for the event, or null if no suitable component is found
	 */
	private Component findWheelEventRecipientInLannovanMainWindow(Component component, MouseWheelEvent mwe) {
		Component componentToUse = null;
		Component compAtMouse = SwingUtilities.getDeepestComponentAt(
				mwe.getComponent(), mwe.getX(), mwe.getY());
		Component messager, opengl;
		
		Component guidoMessager;
		// Over the messager, the frame's navigator is chosen first, but a canvas or messager found
		// below replaces it.
		guidoMessager = SwingTools.getParentInstanceOf(mwe.getComponent(), GuidoMessager.class);
		// Mouse Wheel Buttons scroll the focused window
		if (guidoMessager != null) {
			// The GuidoFrame enclosing the component supplies the navigator.
			GuidoFrame guidoFrame = (GuidoFrame) SwingUtilities.getAncestorOfClass(GuidoFrame.class, component);
			if (guidoFrame != null)
				componentToUse = (Component) ClientManager.getNavigatorForFrame(guidoFrame);
		}

		opengl = SwingTools.getParentInstanceOf(mwe.getComponent(), HoopsCanvas.class);
		if (opengl != null) {
			componentToUse = opengl;
		} else {
			messager = SwingTools.getParentInstanceOf(compAtMouse, GuidoMessager.class);
			if (messager != null) {
				componentToUse = messager;
			} else {
				Component wheelHandler = SwingTools.getParentInstanceOf(compAtMouse, GuidoMouseWheelHandler.class);
				if (wheelHandler != null) {
					componentToUse = wheelHandler;
				}
			}
		}
		if (componentToUse instanceof GuidoMouseWheelHandler) {
			componentToUse = ((GuidoMouseWheelHandler) componentToUse).getWheelMouseComponent();
		}
		component = componentToUse;

		return component;
	}

	/**
	 * Helper method to return the active Window once key handling has gone past the active form. At this point only `true windows` should be traversed eg: frame, menus
	 * 
	 * @param comp
	 *            Component to query
	 * @return Window
	 */
	Window getWindowForComponent(Component comp) {
		Window win = null;
		Container parent = comp.getParent();
		// Starts above the direct parent, so a component whose parent is the window itself returns
		// null.
		while (parent != null) {
			parent = parent.getParent();
			if (parent instanceof Window) {
				win = (Window) parent;
				break;
			}
		}
		return win;
	}

	public static KeyEvent cloneKeyEvent(KeyEvent e, Component newComp) {
		// Only the source changes; consumed state and extended modifiers are not carried over.
		return new KeyEvent(newComp, // source
				e.getID(), // event ID
				e.getWhen(), // Time
				e.getModifiers(), e.getKeyCode(), e.getKeyChar());
	}

	public static KeyEvent cloneKeyEvent(KeyEvent e) {
		return new KeyEvent((Component) e.getSource(), // source
				e.getID(), // event ID
				e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
	}

}
