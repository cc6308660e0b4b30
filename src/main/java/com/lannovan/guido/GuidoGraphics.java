package com.lannovan.guido;

import com.jidesoft.swing.ContentContainer;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.SessionChannel;
import com.lannovan.client.SessionChannelAdapter;
import com.lannovan.client.SessionMessage;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.HoopsCanvas;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.net.SSIPConnection;
import com.lannovan.selection.SelectionContextManager;
import com.lannovan.util.SessionException;
import com.lannovan.util.Sessionable;
import com.lannovan.util.ThreadManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
* <p>The porthole to HOOPS graphics.</p>
*
* <p>As a GUI object, Guido/lannovan Graphics contains no user interface, but merely
* supports the ability to position itself automatically on the screen like any
* other GUI component. It also supports some basic message communication with
* the SSI.</p>
*
* <p>From an implementation perspective the GuidoGraphics class represents the
* 3D graphical console view into the model, built on <code>HoopsCanvas</code>.</p>
*
* <p>It is very important that re-initialisation of the object is called, and
* the method for doing this is "guidoObjectCleanup()".</p>
*
*/
public class GuidoGraphics extends HoopsCanvas implements GuidoConstants, GuidoUIObject, Command, Configurable, Sessionable, LazySized {
	private GuidoEventHandler guidoEventHandler = null;

	// The Guido params are to be kept to a minimum.
	private boolean dependentSet = false; // set to true if dependency is set

	private GuidoAncestry ancestry = null;

	// The name used to identify this object with the layout manager
	Object layoutConstraint = null;

	// Component to handle all size and aspect queries made to BoxLayout manager
	private GuidoLazySizer sizer;

	// The selection context of the containing frame
	private String frameContext = "";

	private boolean isEnabledFromDependencyFlag = true;

	/*******************************************************************************
	* GuidoGraphics() -- Constructor
	*******************************************************************************/

	/**
	* Creates a porthole to HOOPS graphics and some frills.
	*/
	public GuidoGraphics() {
		// Every graphics view shares the client manager's single SSIP connection.
		super(ClientManager.getSharedInstance().getConnection(), null);

		sizer = new GuidoLazySizer(this);
		this.addComponentListener(new ComponentAdapter() {
			@Override
            public void componentResized(ComponentEvent e) {
				// Only marks the sizer dirty; it recomputes sizes lazily when queried.
				sizer.setSizeChanged(true);
			}
		});

		addHierarchyListener(new HierarchyListener() {
			@Override
            public void hierarchyChanged(HierarchyEvent e) {
				// Once we have our selection context we can stop listening to changes
				// in our hierarchy.
				if (!"".equals(getSelectionContext()))
					removeHierarchyListener(this);
			}
		});
		
		guidoEventHandler = new GuidoEventHandler(this);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		this.addKeyListener(new MyKeyListener());
	}

	/**
	* Use this constructor to attach a porthole to a specific HOOPS canvas
	* and View object.
	*/
	public GuidoGraphics(String newCanvasName, String newViewName) {
		this();
		this.setName(newCanvasName + "." + newViewName);
		setCanvasName(newCanvasName);
		// viewName is assigned after setCanvasName, so whatever setCanvasName does cannot see the
		// new view name.
		viewName = newViewName;
	}

    private StatusItem statusItem = null;
    
	/**
     * Use this constructor to attach a porthole to a specific HOOPS canvas
     * and View object, keeping a status item that is unregistered on cleanup.
     */
	public GuidoGraphics(String newCanvasName, String newViewName, StatusItem statusItem) {
        this(newCanvasName, newViewName);
        this.statusItem = statusItem;
    }

	/**
	* Constructor for TCL access.
	*/
	public GuidoGraphics(Interp interp, String name, TclObject body) throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	/*******************************************************************************
	* toString() -- Returns a string repsentation of the class.
	*******************************************************************************/

	/**
	* Returns a string repsentation of this class.
	*/
	public String toString() {
		StringBuffer details = new StringBuffer();
		details.append("(" + getClass().getName() + ")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		return details.toString();

	}

	public String paramString() {
		StringBuffer params = new StringBuffer();
		params.append("name=" + this.getName());

		return params.toString();
	}

	/*******************************************************************************
	* readConfig() -- Configures the object from a configuration file reader.
	*******************************************************************************/

	/**
	* Configures the object from a configuration file reader.
	* Nothing is read for GuidoGraphics.
	*/
	public void readConfig(BufferedReader in) throws IOException {
	}

	/*******************************************************************************
	* writeConfig() -- Writes the object's config data to a PrintWriter.
	*******************************************************************************/

	/**
	* Writes the object state to a PrintWriter.
	*/
	public void writeConfig(PrintWriter out, int indent) throws IOException {
		// Write static config here:
		GuidoConfigTools.println(out, indent, "-application", getCanvasName());
	}

	/*******************************************************************************
	* Sessionable Interface Methods & Variable Declarations
	*******************************************************************************/

	public void setSession(String session) throws SessionException {
		postWorkspaceSession(session);
	}

	public String getSession() throws SessionException {
		return acceptWorkspaceSession();
	}

	/*******************************************************************************
	* cmdProc() -- Implements the de-facto TCL command interface to the object.
	*******************************************************************************/

	/**
	* Implements the de-facto TCL command interface to the object.
	*/
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		// The result is discarded; argv[0] is the command name and is not used. At least two
		// arguments are assumed, so a call with only the command name throws
		// ArrayIndexOutOfBoundsException.
		argv[0].toString();
		String method = argv[1].toString();

		// TclMethod and argument validation is all done here.
		if (processGraphicsMethods(interp, argv)) {
		} else {
			// Unhandled method names surface to Tcl as an unknown-method error rather than being
			// ignored.
			throw new GuidoUnknownMethodException(interp, "GuidoGraphics", this.getName(), method);
		}
	}

	/*******************************************************************************
	* GuidoUIObject Interface Methods & Variable Declarations
	*******************************************************************************/
	// GuidoUIObject interface methods. Features supported by Guido.

	/**
	* This is needed to be a valid GuidoUIObject called by helper functions
	*/
	public GuidoObject getObject() {
		return GuidoObjectHelper.getObject(this);
	}

	/**
	* This is needed to be a valid GuidoUIObject called by helper functions
	*/
	public String getProcName() {
		return GuidoObjectHelper.getProcName(this);
	}

	/**
	* This is needed to be a valid GuidoUIObject called by helper functions
	*/
	public String getTypeString() {
		return GuidoObjectHelper.getTypeString(this);
	}

	public void setGuidoLabel(String newLabel) {
		// Do nothing
	}

	public GuidoLabel getGuidoLabel() {
		return null; // There is no GuidoLabel
	}

	public String getLabelText() {
		return null;
	}

	public String getLabelMLTKey() {
		return null;
	}

	public void setWidthBaseChar(double x) {
		sizer.setWidthBaseChar(x);
	}

	public double getWidthBaseChar() {
		return sizer.getWidthBaseChar();
	}

	public void setHeightBaseChar(double y) {
		sizer.setHeightBaseChar(y);
	}

	public double getHeightBaseChar() {
		return sizer.getHeightBaseChar();
	}

	public Dimension getSuperPreferredSize() {
		return super.getPreferredSize();
	}

	public Dimension getPreferredSize() {
		// A fixed 200x200 preferred size; getSuperPreferredSize still returns the canvas's own
		// preferred size.
		return new Dimension(200, 200); // Silly value to enlarge default view
	}

	public Dimension getMinimumSize() {
		return Guido.getMinimumSize();
	}

	public Dimension getMaximumSize() {
		return Guido.getMaximumSize();
	}

	public void setFontStyle(String style) {
		// Not used
	}

	public void setFontColor(Color color) {
		// Not used
	}

	/*******************************************************************************
	* getFontStyle()
	*******************************************************************************/
	public String getFontStyle() {
		return null; // Not used
	}

	/*******************************************************************************
	* getLayoutConstraint()
	*******************************************************************************/
	/**
	* getLayoutConstraint() -- Returns the info that was registered via
	* setLayoutConstraint().
	*/
	public String getLayoutConstraint() {
		return (String) layoutConstraint;
	}

	/*******************************************************************************
	* setLayoutConstraint()
	*******************************************************************************/
	/**
	* setLayoutConstraint() -- Called when the component is added to the layout
	* manager as an optional layout info constraint.
	*
	* We save the info away if any.
	*/
	public void setLayoutConstraint(Object constraint) {
		layoutConstraint = constraint;
	}

	public JToolTip createToolTip() {
		return null; // Not used
	}

	public void setToolTipText(String s) {
		// Not used
	}

	public Point getToolTipLocation(MouseEvent e) {
		return null; // Not used
	}

	public String getToolTipText() {
		return null; // Not used
	}

	public String getToolTipText(MouseEvent e) {
		return null; // Not used
	}

	public void setInputAllowed(boolean b) {
		// Do nothing.
	}

	public boolean isInputAllowed() {
		return false;
	}

	/**
	* Makes a dependency between this component and another one, by adding the
	* other component's dependency listener to this one.
	*/
	public void setDependent(Object dependent) {
		if (!dependentSet) {
			dependentSet = true;
		}

		// Only GuidoObject dependents get a listener, and the cast assumes such an object is also
		// a GuidoUIObject. dependentSet is set for any argument, even one that is not wired.
		if (dependent instanceof GuidoObject) {
			this.addGuidoListener(((GuidoUIObject) dependent).getGuidoEventHandler().getGuidoDependencyListener());
		}
	}

	/*******************************************************************************
	* addGuidoListener()
	*******************************************************************************/
	/**
	* Used when any other objects want to listen on a single Guido event
	* (e.g. CLOSE,...)
	*/
	public void addGuidoListener(GuidoEventListener l) {
		guidoEventHandler.addGuidoListener(l);
	}

	/*******************************************************************************
	* removeGuidoListener()
	*******************************************************************************/
	/**
	* Used when any other objects want to stop listening from a single Guido event
	* (e.g. CLOSE,...)
	*/
	public void removeGuidoListener(GuidoEventListener l) {
		guidoEventHandler.removeGuidoListener(l);
	}

	/*******************************************************************************
	* fireGuidoActionEvent()
	*******************************************************************************/
	/**
	* This function handles the guido event propergation by passing it to the
	* event handler.
	* 
	* @param actionType
	*            the type of the action event
	*/
	public void fireGuidoActionEvent(final String actionType) {
		guidoEventHandler.fireGuidoActionEvent(actionType);
	}

	/*******************************************************************************
	* fireGuidoDependencyEvent()
	*******************************************************************************/
	/** This method handles the guido dependency event propergation */
	public void fireGuidoDependencyEvent() {
		guidoEventHandler.fireGuidoDependencyEvent();
	}

	/**
	* Sets whether or not this object's dependency was resolved.
	*/
	public void setDependencyPassed(boolean isEnabledFromDependency) {
		isEnabledFromDependencyFlag = isEnabledFromDependency;
	}

	/**
	* Recovers previously set state of dependency flag.
	*/
	public boolean getDependencyPassed() {
		return isEnabledFromDependencyFlag;
	}

	/*******************************************************************************
	* fireGuidoValidationEvent()
	*******************************************************************************/
	/** This method handles the guido validation event propergation */
	public void fireGuidoValidationEvent() {
		guidoEventHandler.fireGuidoValidationEvent();
	}

	/**
	* Returns the GuidoEventHandler helper class for firing all events for this
	* component.
	*/
	public GuidoEventHandler getGuidoEventHandler() {
		return guidoEventHandler;
	}

	/**
	* Returns the object's Ancestry object
	*/
	public Ancestry getAncestry() {
		// Created lazily and kept until cleanup disposes it.
		if (ancestry == null)
			ancestry = new GuidoAncestry(this);
		return ancestry;
	}

	/**
	* Called by parent object to discontinue with us.
	* We get told to do our garbage collection and release
	* the canvas.
	*/
	public void guidoObjectCleanup() {
		// Guards against running cleanup twice: sizer is nulled first, so a second call does
		// nothing, including the second super.dispose().
		if (sizer != null) {
			// Breaks the sizer's link back to this component before releasing it.
			sizer.component = null;
			sizer = null;
			GuidoObjectHelper.guidoObjectCleanup(this);
			if (guidoEventHandler != null)
				guidoEventHandler = guidoEventHandler.cleanup();
			if (ancestry != null) {
				ancestry.dispose();
				ancestry = null;
			}
			layoutConstraint = null;
            // Only the three-argument constructor sets statusItem. The key uses the canvas name as
            // it is now, so a canvas renamed through setApplication unregisters under the new
            // name.
            if (statusItem != null) {
                ClientManager.getSharedInstance().unRegisterStatusItem("active_view." + getCanvasName(), statusItem);
            }
			// Releases the canvas last, after listeners, ancestry and the status item are gone.
			super.dispose();
		}
	}

	/*******************************************************************************
	* isFocusable()
	*******************************************************************************/

	/**
	* Tell the focus manager that we are focusable
	*/
	public boolean isFocusable() {
		return true;
	}

	/*******************************************************************************
	* getSelectionContext
	*******************************************************************************/
	/**
	* Finds this component's containing <code>GuidoFrame</code> and returns its
	* current selection context.
	* 
	* @return The selection context as a String
	*/
	public String getSelectionContext() {
		// The context is looked up only while it is still empty. Once a frame returns a non-empty
		// context it is cached, and later changes to the frame's context are not picked up here.
		if (frameContext.equals("")) {
			GuidoFrame frame = GuidoFrame.getFrameForComponent(this);
			if (frame != null) {
				frameContext = frame.getContext();
				// An empty frame context is kept as is, so the next call searches for the frame
				// again.
				if (!"".equalsIgnoreCase(frameContext)) {
					// Stamp the selection context on this component and on its frame.
					setGuidoProperty("lannovan.SelectionContext", frameContext);
					frame.setGuidoProperty("lannovan.SelectionContext", frameContext);
                    ClientManager.getSelectionContextManager().checkForContextChange();
				}
			}
		}
		return frameContext;
	}

	/*******************************************************************************
	* showContextMenu
	*******************************************************************************/
	/**
	* Creates the graphics popup menu and displays it at the specified coordinates.
	* 
	* @param xpos
	*            The x coordinate of the left side of the menu
	* @param ypos
	*            The y coordinate of the top of the menu
	*/
	public boolean showContextMenu(int xpos, int ypos) {
		// Assumes the active frame is a GuidoFrame; another JFrame type throws ClassCastException,
		// and a null frame throws NullPointerException.
		GuidoDocumentPane pane = ((GuidoFrame) ClientManager.getActiveFrame()).getDocumentPane();
		if (pane != null) {
			GuidoPopupMenu popupMenu = pane.getContextMenu();
			if (popupMenu != null) {
				// Create a panel with a centred flow layout
				JComponent cont = new ContentContainer();
				cont.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

				GuidoFrame frame = GuidoFrame.getFrameForComponent(this);
				final GuidoMenu snapModeMenu = new GuidoMenu();

				// Read once per menu build. The same value decides both the first snap entry and
				// the icon shown for "off".
				final String plane_mode = ClientManager.getSSIOption("plane_mode");

				// One-shot listener: it unregisters itself after the first snap mode update, so
				// the submenu icon reflects that single value. It shows "plane" when snap is off
				// while plane mode is on.
				ClientManager.getSharedInstance().registerStatusItem("snap mode", new StatusItem() {
					public void updateStatus(String option, String value) {
						if (value.equals("off") && (plane_mode != null) && (plane_mode.toLowerCase().equals("plane mode on"))) {
							value = "plane";
						}
						final String useValue = value;
						// The icon bytes are loaded off the event thread, and only setIcon runs on
						// the Swing thread.
						ThreadManager.invoke("getIcon", new Runnable() {
							public void run() {
								final ImageIcon icon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/snap_" + useValue + ".png"));
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										snapModeMenu.setIcon(icon);
									}
								});
							}
						});
						ClientManager.getSharedInstance().unRegisterStatusItem("snap mode", this);
					}

					public void clearStatus(String key) {
					}

				});

				ClientManager.getMLT().registerGuidoTranslation("Snap mode", new GuidoMLTHandler() {
					public void applyTranslatedText(String text) {
						snapModeMenu.setLabel(text);
					}
				});

				if ((plane_mode != null) && (plane_mode.toLowerCase().equals("plane mode on"))) {
					// In plane mode the "off" status is labelled "Plane" and uses the plane icon;
					// the accelerator is "1" either way.
					addSnapMode(snapModeMenu, "Plane", "off", "plane", "1", plane_mode);
				} else {
					addSnapMode(snapModeMenu, "No Snap", "off", "off", "1", plane_mode);
				}

				addSnapMode(snapModeMenu, "Point", "point", "point", "2", plane_mode);
				addSnapMode(snapModeMenu, "Line", "line", "line", "3", plane_mode);
				addSnapMode(snapModeMenu, "Triangle", "triangle", "triangle", "4", plane_mode);
				String function = ClientManager.getSSIOption("current function name");
				// Drafting snap mode is only offered while digitising
                if (function != null && function.toLowerCase().equals("digitiser digitise")) {
                	addSnapMode(snapModeMenu, "Drafting", "drafting", "drafting", "5", plane_mode);
                }
				
				// The projection toggle exists only while digitising in plane mode, after the snap
				// entries and below a separator.
				if ((function != null) && (function.toLowerCase().equals("digitiser digitise")) && (plane_mode != null)
                    && (plane_mode.toLowerCase().equals("plane mode on"))) {

					final JPopupMenu popup = snapModeMenu.getPopupMenu();
					final GuidoCheckBoxMenuItem snapModeMenuItem = new GuidoCheckBoxMenuItem();

					ClientManager.getMLT().registerGuidoTranslation("Project selections to plane", new GuidoMLTHandler() {
						public void applyTranslatedText(String text) {
							snapModeMenuItem.setLabel(text);
							popup.pack();
						}
					});

					snapModeMenuItem.setStatusItem("snap projection", "on");
					snapModeMenuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// Flips the current server option: "on" becomes "off" and anything
							// else, including null, becomes "on".
							String projection = "on".equals(ClientManager.getSSIOption("snap projection")) ? "off" : "on";
							ClientManager.setSSIOption("snap projection", projection, "false");
							ClientManager.getSharedInstance().updateStatus("snap projection", projection);
						}
					});

					snapModeMenu.addSeparator();
					snapModeMenu.add(snapModeMenuItem);
					popup.pack();
				}

				// The undo, redo and segment toolbar is offered for both digitise and midpoint.
				// The last button switches to the other of these two functions.
				if ((function != null) && ((function.toLowerCase().equals("digitiser digitise")) || (function.toLowerCase().equals("digitiser midpoint")))) {
					GuidoToolBar cont2 = new GuidoToolBar("__popup_menu_toolbar_2");
					cont2.setOpaque(false);
					cont2.setBorderPainted(false);
					cont2.setPaintBackground(false);
					JComponent cont2Cont = new ContentContainer();
					cont2Cont.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
					cont2Cont.add(cont2);

					// The current function name follows the comma, for example "UNDO,digitiser
					// digitise".
					cont2.add(digitiserButton("UNDO," + function, "undo", "Undo", "Ctrl+Z"));
					cont2.add(digitiserButton("REDO," + function, "redo", "Redo", "Ctrl+Y"));
					cont2.add(digitiserButton("DIGITISER CLOSE SEGMENT," + function, "digitiser_close_segment", "Close the current segment being digitised", "0"));
					cont2.add(digitiserButton("DIGITISER END SEGMENT," + function, "digitiser_end_segment", "Start a new segment for digitising", "-"));
					cont2.add(digitiserButton("DIGITISER NEXT STRING," + function, "digitiser_next_string", "Increment string number for digitised points", "+"));
					if (function.toLowerCase().equals("digitiser digitise")) {
						cont2.add(digitiserButton("DIGITISER MIDPOINT", "digitiser_midpoint", "Digitise a point at the midpoint of two points", "/"));
					} else {
						cont2.add(digitiserButton("DIGITISER DIGITISE", "digitiser_digitise", "Create new points using the mouse", "."));
					}

					snapModeMenu.add(cont2Cont);
				}

				// Disable context menu in select mode...
				if (function != null && function.toLowerCase().equals("digitiser select")) {
					Messager.warning("NO_SNAP_MENU_FOR_DIGITISER_SELECT");
				} else {
					// While a function is running only the snap mode menu is
					// shown.
					if (function != null && !function.equals("")) {
						// While a function runs, the snap submenu is shown on its own, and only in
						// the "graphics" context.
						if (frame != null && frame.getContext().equals("graphics")) {
							JPopupMenu popup = snapModeMenu.getPopupMenu();
							popup.pack();
							popup.show(this, xpos, ypos);
						}
					} else {
						// Outside the "graphics" context the shared context menu is still shown,
						// but without the snap submenu.
						if (frame != null && frame.getContext().equals("graphics")) {
							// A separator and the snap submenu are added to the shared pane menu
							// on every call and are never removed here.
							popupMenu.addSeparator();

							List<SelectionContextManager.NamedAction> commands = ClientManager.getSelectionContextManager().getMRUList();

							String CurrentLanguage = ClientManager.getMLT().getCurrentLanguage().getName();
							// The width is in base characters: the byte length of the translated
							// heading plus a margin. For example, a 15-byte heading gives 15 + 3 =
							// 18 in most languages and 15 + 6.8 = 21.8 in Russian. Russian UTF-8
							// text takes two bytes per letter, which is why its margins are
							// larger.
							double extraBytes = (CurrentLanguage.equals("russian") ? 6.8 : 3);
							double defaultBaseWidth = (CurrentLanguage.equals("russian") ? 36.8 : 18.0);
							if (commands.size() > 0) {
								String recentCommandsText = "";
								try {
									recentCommandsText = ClientManager.getMLT().getMessageTranslation("MENU_RECENT_COMMANDS").get();
								} catch (Exception e) {
									// keep the empty text
								}
								// An empty or failed translation leaves only the margin, for
								// example 3.
								popupMenu.setWidthBaseChar(recentCommandsText.getBytes().length + extraBytes);
							} else {
								popupMenu.setWidthBaseChar(defaultBaseWidth);
							}

							popupMenu.add(snapModeMenu);
						}

						popupMenu.pack();
						popupMenu.show(this, xpos, ypos);
					}
				}
				// True means a context menu pane existed, even if nothing was shown.
				return true;
			}
		}
		return false;
	}

	private static Component createToggleButton(String icon, String tooltipText, String appName, boolean selected) {
		return createToggleButton(icon, tooltipText, appName, null, selected);
	}

	private static Component createToggleButton(String icon, String tooltipText, final String appName, final DataBuffer buffer, final boolean selected) {
		GuidoToolbarButton item = new GuidoToolbarButton();
		GuidoObjectHelper.setIconByName(item, icon);

		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (buffer == null) {
					// The server call runs on its own thread so the Swing event thread does not
					// wait for it.
					new Thread() {
						public void run() {
							ServerApp.exec(appName);
						}
					}.start();
				} else {
					new Thread() {
						public void run() {
							ServerApp.exec(appName, buffer);
						}
					}.start();
				}
			}
		};

		item.setToolTipText(tooltipText);
		item.addActionListener(listener);
		item.setSelected(selected);

		return item;
	}

	/**
	 * status is the server's snap mode value and icon picks the icons/16/snap_<icon>.png resource.
	 * Each entry is a check item tied to the "snap mode" status, so only the entry matching the
	 * current value is checked.
	 */
	private void addSnapMode(GuidoMenu snapModeMenu, String label, final String status, final String icon, String accelerator, final String plane_mode) {
		final JPopupMenu popup = snapModeMenu.getPopupMenu();
		final GuidoCheckBoxMenuItem snapModeMenuItem = new GuidoCheckBoxMenuItem();

		ThreadManager.invoke("getIcon", new Runnable() {
			public void run() {
				final ImageIcon imageIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/snap_" + icon + ".png"));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						snapModeMenuItem.setIcon(imageIcon);
					}
				});
			}
		});

		ClientManager.getMLT().registerGuidoTranslation(label, new GuidoMLTHandler() {
			public void applyTranslatedText(String text) {
				snapModeMenuItem.setLabel(text);
				// Menu width tracks the translated label: bytes plus 5, for example "Point" gives
				// 10.
				snapModeMenuItem.setWidthBaseChar(text.getBytes().length + 5);
				popup.pack();
			}
		});

		snapModeMenuItem.setStatusItem("snap mode", status);
		snapModeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ClientManager.setSSIOption("snap mode", status, "false");
				ClientManager.getSharedInstance().updateStatus("snap mode", status);
				// Reference comparison is valid here only because every caller passes the literal
				// "off". A "off" string built at runtime would skip the plane icon branch.
				if (status == "off") {
					if ((plane_mode != null) && (plane_mode.toLowerCase().equals("plane mode on"))) {
						ClientManager.getSharedInstance().updateStatus("snap mode icon", "plane");
					} else {
						ClientManager.getSharedInstance().updateStatus("snap mode icon", status);
					}

				} else {
					ClientManager.getSharedInstance().updateStatus("snap mode icon", status);
				}
			}
		});
		// optional accelerator
		snapModeMenuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator));
		snapModeMenu.add(snapModeMenuItem);
		popup.pack();
	}

	private static Component digitiserButton(final String function, final String icon, final String tooltipText, final String accelerator) {
		final GuidoToolbarButton item = new GuidoToolbarButton();

		ThreadManager.invoke("getIcon", new Runnable() {
			public void run() {
				final ImageIcon imageIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/" + icon + ".png"));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						item.setIcon(imageIcon);
					}
				});
			}
		});

		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ClientManager.getSharedInstance().invokeServerCommand(function);
			}
		});

		ClientManager.getMLT().registerGuidoTranslation(tooltipText, new GuidoMLTHandler() {
			public void applyTranslatedText(String text) {
				// The accelerator hint is appended to the translated tooltip, for example "Undo
				// (Ctrl+Z)".
				item.setToolTipText(text + ((accelerator == null) ? "" : " (" + accelerator + ")"));
			}
		});

		return item;
	}

	/*******************************************************************************
	* processGraphicsMethods()
	*******************************************************************************/

	/**
	* processGraphicsMethods() -- Implements the methods for GuidoGraphics.
	*/
	private boolean processGraphicsMethods(Interp interp, TclObject argv[]) throws TclException {
		boolean processed = true;
		argv[0].toString();
		String method = argv[1].toString();

		if (method.equals("setSession")) {
			// setSession and setApplication take exactly one argument after the method name; the
			// getters take none.
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setSession", this.getTypeString(), this.getName(), Guido.getMethodSignature("setSession"));
			}

			try {
				// Session failures are only logged, so the Tcl caller sees no error.
				setSession(argv[2].toString());
			} catch (SessionException e) {
				Messager.debug(this, "Unable to set session: " + e);
			}
		} else if (method.equals("getSession")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp, "getSession", this.getTypeString(), this.getName(), Guido.getMethodSignature("getSession"));
			}

			try {
				// This waits in acceptWorkspaceSession until the workspace arrives or the channel
				// closes. A close or an exception there yields a null result.
				interp.setResult(TclString.newInstance(getSession()));
			} catch (SessionException e) {
				Messager.debug(this, "Unable to get session: " + e);
			}
		}

		else if (method.equals("setApplication")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setApplication", this.getTypeString(), this.getName(), Guido.getMethodSignature("setApplication"));
			}
			setCanvasName(argv[2].toString());
		} else if (method.equals("getApplication")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp, "getApplication", this.getTypeString(), this.getName(), Guido.getMethodSignature("getApplication"));
			}
			interp.setResult(TclString.newInstance(getCanvasName()));

		} else {
			processed = false;
		}

		return processed;
	}

	/*******************************************************************************
	* acceptWorkspaceSession()
	*******************************************************************************/

	/**
	* acceptWorkspaceSession() -- Accepts an incoming 3D workspace session. This
	* is a BLOCKING call, used to retrieve the 3D workspace from some other
	* application. The caller will be stalled until the workspace has been
	* received or the session channel has closed.
	* 
	* If there is a problem with getting an incoming session, null is returned.
	*/
	private String acceptWorkspaceSession() {
        String workspace = null;
		try {
			ClientManager cm = ClientManager.getSharedInstance();
			if (cm != null) {
				SSIPConnection connection = cm.getConnection();
				if (connection != null) {
					// The acceptor must be attached before the request is sent, so the reply
					// cannot arrive unobserved.
					WorkspaceSessionAcceptor acceptor = new WorkspaceSessionAcceptor();
					SessionChannel channel = new SessionChannel(connection, acceptor);
					if (channel != null) {
						channel.send(SessionMessage.MessageType.REQUEST_3D_WORKSPACE, "");
						// Waits until the workspace arrives or the channel closes.
						while (!acceptor.wasAccepted() && !acceptor.closed) {
							// Sleep current thread for 100 ms, then check if
							// the session response has been received.
							try {
								Thread.currentThread().sleep(100);
							} catch (InterruptedException e) {
							} // Do nothing
						}
						// The workspace is null if the request failed before any reply; a reply
						// always supplies the message data, which may itself be empty.
						workspace = acceptor.getWorkspace();
					}
				}
			}
		} catch (Exception e) {
			Messager.debug(this, "Error accepting 3D workspace session: ", e);
		}
        return workspace;
	}

	/*******************************************************************************
	* postWorkspaceSession()
	*******************************************************************************/

	/**
	* postWorkspaceSession() -- Posts a 3D workspace session to the server.
	*/
	private void postWorkspaceSession(String workspace) {
		try {
			ClientManager cm = ClientManager.getSharedInstance();
			if (cm != null) {
				SSIPConnection connection = cm.getConnection();
				if (connection != null) {
					// The plain adapter ignores any reply, so posting does not wait.
					SessionChannel channel = new SessionChannel(connection, new SessionChannelAdapter());
					if (channel != null) {
						channel.send(SessionMessage.MessageType.ACCEPT_3D_WORKSPACE, workspace);
					}
				}
			}
		} catch (Exception e) {
			Messager.debug(this, "Error posting 3D workspace session: ", e);
		}
	}

	/*******************************************************************************
	* class WorkspaceSessionAcceptor
	*******************************************************************************/

	class WorkspaceSessionAcceptor extends SessionChannelAdapter {
		/**
		 * Set by the session channel's delivery thread and read by the polling loop in
		 * acceptWorkspaceSession; the loop relies on seeing the change without other
		 * synchronisation.
		 */
		boolean accepted = false;
		boolean closed = false;
		String workspace = null;

		public WorkspaceSessionAcceptor() {
		}

		public void sessionChannelClosed(String reason) {
			// A close ends the wait too, leaving the workspace null.
			closed = true;
		}

		/**
		 * Of the messages, only an ACCEPT_3D_WORKSPACE ends the wait; null messages and any other
		 * type are ignored, so the requester keeps polling.
		 */
		public void sessionMessageIncoming(SessionMessage msg) {
			if (msg != null) {
				SessionMessage.MessageType msgType = msg.getType();
				if (msgType == SessionMessage.MessageType.ACCEPT_3D_WORKSPACE) {
					// The workspace is stored before the flag is set, so a poller that sees
					// accepted as true reads the data of that same message.
					workspace = msg.getData();
					accepted = true;
				}
			}
		}

		public boolean wasAccepted() {
			return accepted;
		}

		public String getWorkspace() {
			return workspace;
		}
	}

	/*******************************************************************************
	* class Key listener
	*******************************************************************************/

	public class MyKeyListener implements KeyListener {

		private void passEventAlong(KeyEvent e) {
			JFrame frame = ClientManager.getActiveFrame();
			if (frame != null){
			    if (e != null) {
			    	// Focus moves to the active frame and the key event is redispatched there, so
			    	// the frame's key bindings handle keys typed over the canvas.
			    	frame.requestFocus();
	                if (e.getSource() != null) {
	                    frame.dispatchEvent(e);
	                }
	            }
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
			passEventAlong(e);
		}

		@Override
		public void keyReleased(KeyEvent e) {
			passEventAlong(e);
		}

		@Override
		public void keyTyped(KeyEvent e) {
			passEventAlong(e);
		}
	}

	/**
	 * Additional facility to allow GUI objects to be stamped with further
	 * specialist information.
	 */
	private Map<String, Object> guido_properties = new HashMap<String, Object>();

	/**
	 * Add a property to the <code>GuidoUIObject</code>'s properties list.
	 * 
	 * @param key
	 *            The name of the property.
	 * @param value
	 *            The value of the property.
	 */
	public void setGuidoProperty(String key, Object value) {
		// The map is not synchronised and belongs to this component; clearGuidoProperties also
		// removes the selection context stamp.
		this.guido_properties.put(key, value);
	}

	/**
	 * Retrieve a property from the <code>GuidoUI</code>'s properties list.
	 * 
	 * @param key
	 *            The property to retrieve
	 * 
	 */
	public Object getGuidoProperty(String key) {
		return this.guido_properties.get(key);
	}

	public void clearGuidoProperties() {
        guido_properties.clear();
    }
}
