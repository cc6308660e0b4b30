package com.lannovan.guido;

import com.jidesoft.action.CommandBar;
import com.jidesoft.docking.DockContext;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.swing.JideButton;
import com.lannovan.client.ClientManager;
import com.lannovan.client.Profiles;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.gui.AlertPopup;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;

@SuppressWarnings({ "serial", "ucd" })
public class GuidoDockableFrame extends DockableFrame
		implements
			Command,
			GuidoContainer,
			Configurable,
			LazySized,
			Trackable, GuidoHelpInvoker {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public static final int LEFT_TO_RIGHT = 0;
	public static final int TOP_TO_BOTTOM = 1;

	/* Tracks the last docking state of the frame.
	 * 
	 * DockableFrame allows for docked, floating, and autohidden states.
	 * The client is told "pinned" when the frame is docked and
	 * "unpinned" in all other cases.
	 */
	public enum FrameState {
		DOCKED, AUTOHIDDEN, FLOATING
	}
	private FrameState		lastState;
	
	private GuidoLabel label;

	private GuidoEventHandler guidoEventHandler = null;

	private boolean dependentSet;

	private GuidoAncestry ancestry = null;

	Object layoutConstraint = null;

	private boolean label_border;

	private MLTHandler dockable_frame_text_handler;
	
	private boolean isEnabledFromDependencyFlag = true;
	

	protected GuidoLazySizer sizer;

	public GuidoDockableFrame() {
		this(0, 0);
		setLayout(new BorderLayout());
	}

	public GuidoDockableFrame(float xAlignment, float yAlignment) {
		sizer = new GuidoLazySizer(this);
		setAlignmentX(xAlignment);
		setAlignmentY(yAlignment);
		dockable_frame_text_handler = new GuidoMLTHandler() {
			public void applyTranslatedText(String text) {
				setTitle(text);
				setTabTitle(text);
			}
		};

		setPreferredSize(new Dimension(100, 100));
		label = null;
		label_border = false;
		guidoEventHandler = new GuidoEventHandler(this);
		lastState = FrameState.DOCKED;
		
		ancestry = new GuidoAncestry(this);

		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				sizer.setSizeChanged(true);
			}

			@Override
			public void componentShown(ComponentEvent e) {
				// This is deferred to the event queue so the docking state and the on-screen
				// parent location are settled before clamping. Frames that are docked or
				// autohidden return without moving.
				SwingUtilities.invokeLater(() -> {
					if (GuidoDockableFrame.this.getLastState() != FrameState.FLOATING)
					{
						// only need when displayed in Floating state.
						return;
					}

					Container parent = GuidoFrame.getPenultimateToGuidoFrameParent(GuidoDockableFrame.this);
					if (parent == null) {
						return;
					}

					try {
						// Width and height come from the frame, but the origin comes from the
						// parent's screen location. The centre is that origin plus half the size;
						// for example, an origin of (200,100) with a size of 300x200 gives a
						// centre of (350,200).
						Rectangle screenBounds = GuidoDockableFrame.this.getBounds();
						Point screenLoc = parent.getLocationOnScreen();
						screenBounds.x = screenLoc.x;
						screenBounds.y = screenLoc.y;
						Point absCenter = new Point(screenLoc.x + screenBounds.width / 2,
								screenLoc.y + screenBounds.height / 2);
						DialogPlacementHelper.clampToSafeScreenLocation(parent, screenBounds, absCenter);
					} catch (IllegalStateException ex) {
						// "component must be showing for screen location"
						Messager.debug(ex.getMessage());
					}
				});
			}
		});

		// Every docking change reports "pinned" or "unpinned" under the key plus "_pinned_status".
		// Only docking reports "pinned". lastState changes only on docking, floating and autohide
		// showing, so autohiding and hiding leave it as it was.
		addDockableFrameListener(new DockableFrameAdapter() {
			private void setPinnedStatus(String status) {
				ClientManager.getSharedInstance().updateStatus(getKey() + "_pinned_status", status);
			}
			
			@Override
			public void dockableFrameAutohideShowing(DockableFrameEvent e) {
				setPinnedStatus("unpinned");
				lastState = FrameState.AUTOHIDDEN;
			}

			@Override
			public void dockableFrameAutohidden(DockableFrameEvent e) {
				setPinnedStatus("unpinned");
			}

			@Override
			public void dockableFrameDocked(DockableFrameEvent e) {
				setPinnedStatus("pinned");
				lastState = FrameState.DOCKED;
			}

			@Override
			public void dockableFrameFloating(DockableFrameEvent e) {
				setPinnedStatus("unpinned");
				lastState = FrameState.FLOATING;
			}

			// Hiding fires "final" and showing fires "initial", so listeners see each show and
			// hide as a pair.
			@Override
			public void dockableFrameHidden(DockableFrameEvent e) {
				setPinnedStatus("unpinned");
				fireGuidoActionEvent("final");
			}

			@Override
			public void dockableFrameShown(DockableFrameEvent e) {
				fireGuidoActionEvent("initial");
			}
		});
	}

	// Key, title and tab title are all set to the name before the body is evaluated. Anything the
	// body does to the title can still change them.
	public GuidoDockableFrame(Interp interp, String name, TclObject body) throws TclException {
		this(0, 0);
		setKey(name);
		setTitle(name);
		setTabTitle(name);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body, GuidoObjectHelper.AddToParentEnum.BEFORE_EVAL);

		// A custom close action is installed only when the tab title, after body evaluation, still
		// matches one of these names, ignoring case. The action itself then compares the tab title
		// at close time against other titles. A close with any other title sends no server
		// command.
		String frameTitle = getTabTitle();
		if (frameTitle.equalsIgnoreCase("solids_docker") || frameTitle.equalsIgnoreCase("firing_sequence_docker")
				|| frameTitle.equalsIgnoreCase("primitive_geometry_docker")
				|| frameTitle.equalsIgnoreCase("nurbs_curve_docker")) {
			setCloseAction(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					String frameTabTitle = getTabTitle();
					if (frameTabTitle.equalsIgnoreCase("Solids Repair")) {
						ClientManager.getSharedInstance().invokeServerCommand("SOLIDS REPAIR CLOSE");

					} else if (frameTabTitle.equalsIgnoreCase("Advanced firing sequence designer")) {
						ClientManager.getSharedInstance().invokeServerCommand("FIRING SEQUENCE DESIGNER CLOSE");

					} else if (frameTabTitle.equalsIgnoreCase("Geometry objects designer")) {
						ClientManager.getSharedInstance().invokeServerCommand("PRIMITIVE GEOMETRY DESIGNER CLOSE");

					} else if (frameTabTitle.equalsIgnoreCase("NURBS curve designer")) {
						ClientManager.getSharedInstance().invokeServerCommand("NURBS CURVE DESIGNER CLOSE");
					}

				}
			});
		}
	}

	/**
	 * Use this method during the guido command construction phase.
	 * @param text
	 */
	public void setTitleText(String text) {
		if (ClientManager.getMLT() != null) {
			ClientManager.getMLT().registerGuidoTranslation(text, dockable_frame_text_handler);
		} else {
			// not being translated
			setTitle(text);
			setTabTitle(text);
		}
	}
	
	public FrameState getLastState()
	{
		return lastState;
	}
	
	private String helpURL;
	
	private String helpMaster;
	
	// A null master keeps the previously stored master rather than clearing it.
	public void setHelpID(String helpID, String helpIDMaster)
	{
		helpURL = helpID;
		if(helpIDMaster != null)
		{
			helpMaster = helpIDMaster;
		}
	}
	
	public String getHelpURL()
	{
		return helpURL;
	}
	
	public String getHelpMaster()
	{
		return helpMaster;
	}

	@Override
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

	static GuidoMethodHandler<GuidoDockableFrame> dockableFrameMethods = new GuidoMethodHandler<GuidoDockableFrame>();
	static {
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("showDockableTitle") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					obj.setShowTitleBar(Guido.stringToBoolean(interp, argv[2].toString()));
				} else {
					throwException(interp, obj);
				}
			}
		});
		// setHeight also sets the minimum size, so the frame cannot shrink below it. setWidth
		// changes only the preferred size.
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setHeight") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					Dimension size = obj.getPreferredSize();
					size.height = TclInteger.get(interp, argv[2]);
					obj.setPreferredSize(size);
					obj.setMinimumSize(size);
				} else {
					throwException(interp, obj);
				}
			}
		});
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setWidth") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					Dimension size = obj.getPreferredSize();
					size.width = TclInteger.get(interp, argv[2]);
					obj.setPreferredSize(size);
				} else {
					throwException(interp, obj);
				}
			}
		});

		// Only "autohide" and "hidden" change the init mode, ignoring case. Any other value is
		// accepted without effect.
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setInitState") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					String val = argv[2].toString();
					if (val.equalsIgnoreCase("autohide"))
						obj.getContext().setInitMode(DockContext.STATE_AUTOHIDE);
					else if (val.equalsIgnoreCase("hidden"))
						obj.getContext().setInitMode(DockContext.STATE_HIDDEN);
				} else {
					throwException(interp, obj);
				}
			}
		});
		
		// One argument sets only the help id. Two arguments also set the master. Any other count
		// raises an error.
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setHelpID") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					obj.setHelpID(argv[2].toString(), null);
				} else if (argv.length == 4){
					obj.setHelpID(argv[2].toString(), argv[3].toString());
				}
				else {
					throwException(interp, obj);
				}
			}
		});

		// An unrecognised or empty position leaves the init side at 32. Only north, east, south
		// and west choose another value, ignoring case.
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setDockingPosition") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					int dockingPos = 32;
					String pos = argv[2].toString();
					if (pos.equalsIgnoreCase("north")) {
						dockingPos = 1;
					} else if (pos.equalsIgnoreCase("east")) {
						dockingPos = 4;
					} else if (pos.equalsIgnoreCase("south")) {
						dockingPos = 2;
					} else if (pos.equalsIgnoreCase("west")) {
						dockingPos = 8;
					}

					obj.getContext().setInitSide(dockingPos);
				} else {
					throwException(interp, obj);
				}
			}
		});
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setCaption") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					obj.setTitleText(argv[2].toString());
				} else {
					throwException(interp, obj);
				}
			}
		});
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setDockingIndex") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					int index = TclInteger.get(interp, argv[2]);
					obj.getContext().setInitIndex(index);
				} else {
					throwException(interp, obj);
				}
			}
		});
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setIconByName") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					String iconPath = argv[2].toString();
					ClientManager cm = ClientManager.getSharedInstance();
					obj.setFrameIcon(new ImageIcon(cm.getResourceBytes(iconPath)));
				} else {
					throwException(interp, obj);
				}
			}
		});
		// Accepts a "|" separated list of: autohide, close, floating, maximize
		dockableFrameMethods.add(new GuidoMethod<GuidoDockableFrame>("setAvailableButtons") {
			public void call(GuidoDockableFrame obj, Interp interp, TclObject[] argv) throws TclException {
				if (argv.length == 3) {
					String buttonString = argv[2].toString();
					String[] splits = buttonString.split("\\|");

					int buttonList = 0;

					for (int i = 0; i < splits.length; i++) {
						if (splits[i].equalsIgnoreCase("autohide")) {
							buttonList += DockableFrame.BUTTON_HIDE_AUTOHIDE;
							buttonList += DockableFrame.BUTTON_AUTOHIDE;
						}

						else if (splits[i].equalsIgnoreCase("close")) {
							buttonList += DockableFrame.BUTTON_CLOSE;
						} else if (splits[i].equalsIgnoreCase("floating")) {
							buttonList += DockableFrame.BUTTON_FLOATING;
						} else if (splits[i].equalsIgnoreCase("maximize")) {
							buttonList += DockableFrame.BUTTON_MAXIMIZE;
						}
					}

					obj.setAvailableButtons(buttonList);
				} else {
					throwException(interp, obj);
				}
			}
		});

	}

	/**
	 * Dispatches a Tcl method call to the handlers of this object.
	 */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		argv[0].toString();
		String cmd = argv[1].toString();
		if (dockableFrameMethods.processMethod(this, interp, argv)) {
			// good
		} else if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
			// good again
		} else if (GuidoContainerHelper.processContainerMethods(interp, argv, this)) {
			// good too
		} else if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
			// or ok
		} else {
			throw new GuidoUnknownMethodException(interp, "GuidoDockableFrame", getName(), cmd);
		}
	}

	/**
	 * Set up a container based on the panes we know are available in that
	 * container. Note that the order in which these are added or set may be
	 * important.
	 */
	@SuppressWarnings("deprecation")
	public void addGuidoObject(Object obj) {
		if (obj instanceof GuidoTitleBarButton) {
			((GuidoTitleBarButton) obj).setButtonStyle(JideButton.TOOLBOX_STYLE);
			setTitleBarComponent((JComponent) obj);
		} else if (obj instanceof GuidoToolBar) {
			((CommandBar) obj).setPaintBackground(false);
			setTitleBarComponent((CommandBar) obj);
		} else if (obj instanceof Component) {
			Component component = ((Component) obj);
			if (obj instanceof GuidoUIObject) {
				Object constraint = ((GuidoUIObject) obj).getLayoutConstraint();
				if (constraint == null) {
					GuidoLabel label = ((GuidoUIObject) obj).getGuidoLabel();
					if (label != null) {
						getContentPane().add(label);
					}
					getContentPane().add(component);
				} else {
					addGuidoObject(component, constraint);
				}
			} else {
				getContentPane().add(component);
			}
		}
	}

	/**
	 * Override this and replace with logic to manage multiple compound objects,
	 * as needed.
	 */
	public void addGuidoObject(Object obj, Object constraint) {
		if (obj instanceof GuidoObject) {
			GuidoObject o = (GuidoObject) obj;
			if (o instanceof GuidoUIObject) {
				GuidoLabel label = ((GuidoUIObject) obj).getGuidoLabel();
				if (label != null) {
					getContentPane().add(label, constraint);
				}
			}
		}

		if (obj instanceof Component) {
			getContentPane().add((Component) obj, constraint);
		}
	}

	public void removeGuidoObject(Object obj) {
		if (obj instanceof GuidoUIObject) {
			GuidoLabel label = ((GuidoUIObject) obj).getGuidoLabel();
			if (label != null) {
				remove(label);
			}
		}
		if (obj instanceof Component) {
			remove((Component) obj);
		}
	}

	/**
	 * Set the border of the container object.
	 * 
	 * @param type
	 *            the type of border.
	 */
	public void setBorder(String type, boolean label_flag) {
		label_border = GuidoContainerHelper.setBorder(this, label, type, label_flag);
	}

	/**
	 * Set the alignment of the border title text.
	 * 
	 * @param justification
	 *            the justification type: left(default), center, right.
	 */
	public void setBorderTitleAlignment(String justification) {
		GuidoContainerHelper.setBorderTitleAlignment(this, justification);
	}

	/**
	 * Set the position of the border title text.
	 * 
	 * @param position
	 *            the position: top, bottom...
	 */
	public void setBorderTitlePosition(String position) {
		GuidoContainerHelper.setBorderTitlePosition(this, position);
	}

	public GuidoObject getObject() {
		return GuidoObjectHelper.getObject(this);
	}

	public String getProcName() {
		return GuidoObjectHelper.getProcName(this);
	}

	public String getTypeString() {
		return GuidoObjectHelper.getTypeString(this);
	}

	/**
	 * Add a label to this composite object.
	 * 
	 * @param text
	 *            The label text.
	 */
	public void setGuidoLabel(String text) {
		label = GuidoContainerHelper.setGuidoLabel(this, text, label_border);
	}

	/**
	 * Get the corresponding label for this object.
	 * 
	 * @return The corresponding label for this object.
	 * @see #setGuidoLabel(String)
	 */
	public GuidoLabel getGuidoLabel() {
		return GuidoContainerHelper.getGuidoLabel(label, label_border);
	}

	/**
	 * Get the text of the label on this object. The label could be plain text
	 * or a border label for a border control object.
	 * 
	 * @return the text of the label on this object
	 * @see #setGuidoLabel(String)
	 */
	public String getLabelText() {
		return GuidoObjectHelper.getLabelText(this);
	}

	public String getLabelMLTKey() {
		return GuidoObjectHelper.getLabelMLTKey(this);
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

	// The sizer's preferred size is raised to at least the superclass minimum in each dimension.
	// For example, a sizer value of 80x40 against a minimum of 100x30 returns 100x40.
	public Dimension getPreferredSize() {
		Dimension size = sizer.getPreferredSize();
		Dimension minSize = super.getMinimumSize();
		if (size.width < minSize.width) {
			size.width = minSize.width;
		}
		if (size.height < minSize.height) {
			size.height = minSize.height;
		}
		return size;
	}

	// Marking the sizer as changed lets a later preferred-size query use the new value. The
	// constructor sets 100x100 through this path.
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(d);
		sizer.setSizeChanged(true);
	}

	// The maximum is widened to the preferred size in each dimension, so layouts never see a
	// maximum below the preferred size.
	public Dimension getMaximumSize() {
		Dimension maxSize = super.getMaximumSize();
		Dimension size = getPreferredSize();

		if (size.height > maxSize.height) {
			maxSize.height = size.height;
		}
		if (size.width > maxSize.width) {
			maxSize.width = size.width;
		}
		return maxSize;
	}

	/**
	 * Only allow the minimum width to shrink to the preferred width.
	 */
	public Dimension getMinimumSize() {
		Dimension minSize = super.getMinimumSize();
		Dimension size = getPreferredSize();

		/*
		 * Guido layout does magic to make the layout valid. If the component
		 * has a weight it will grow to fit all the available space if required.
		 * So the object should always be allowed to get as little size as it
		 * requested (i.e. the preferred), otherwise it stays as big as its
		 * preferred or the parents size, which is never going to be good.
		 */
		if (size.width < minSize.width) {
			minSize.width = size.width;
		}

		return minSize;
	}

	/**
	 * Sets the style of the font for this object.
	 * 
	 * @param style
	 *            the style of the font: italic, bold, bold italic, regular.
	 */
	public void setFontStyle(String style) {
		GuidoObjectHelper.setFontStyle(this, style);
	}

	/**
	 * Sets the color of the font for this object.
	 * 
	 * @param color
	 *            the color of the font.
	 */
	public void setFontColor(Color color) {
		GuidoObjectHelper.setFontColor(this, color);
	}

	/**
	 * Gets the style of the font for this object.
	 * 
	 * @return style the style of the font: italic, bold, bold italic, regular.
	 */
	public String getFontStyle() {
		return GuidoObjectHelper.getFontStyle(this);
	}

	/**
	 * @return the layout constraint that is used when adding this component
	 *         to its container.
	 */
	public String getLayoutConstraint() {
		return (String) layoutConstraint;
	}

	public void setLayoutConstraint(Object constraint) {
		// Wrap your head around this for a second. You would think that the
		// layout should be able to maintain a constraint value in the
		// component, but no! The container is responsible.
		this.layoutConstraint = constraint;
	}

	public JToolTip createToolTip() {
		return GuidoObjectHelper.createToolTip(this);
	}

	public Point getToolTipLocation(MouseEvent me) {
		return GuidoObjectHelper.getToolTipLocation(this, me);
	}

	public String getToolTipText() {
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}

	public String getToolTipText(MouseEvent me) {
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}

	/**
	 * Set the object so that it is available or not for input. If the object is
	 * not available for input it will be greyed out.
	 * 
	 * @param b
	 *            passing a true value will make the object available for input.
	 *            False otherwise.
	 */
	public void setInputAllowed(boolean b) {
		GuidoContainerHelper.setInputAllowed(this, b);
		enabled = b;
		if (isVisible() != isTrackableShowing()) {
			if (Profiles.getCurrentProfile().isEmpty()) {
				JFrame activeFrame = ClientManager.getActiveFrame();
				if (activeFrame instanceof GuidoFrame) {
					DockingManager dockingManager = ((GuidoFrame) activeFrame).getDockingManager();
					if (!b) {
						dockingManager.hideFrame(getKey());
					} else {
						dockingManager.showFrame(getKey(), false);
					}
				}
			}
		}
		if (!b) {
			repaintLater();
		}
	}

	// The parent is captured now, so the deferred revalidate and repaint target the parent at the
	// time of the call. If there is no parent, nothing happens.
	private void repaintLater() {
		final Component p = getParent();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (p instanceof JComponent) {
					JComponent j = (JComponent) p;
					j.revalidate();
					j.repaint();
				} else if (p != null) {
					p.invalidate();
					p.validate();
					p.repaint();
				}
			}
		});
	}

	public boolean isFocusable() {
		return false;
	}

	/**
	 * Get whether the object is available for input.
	 * 
	 * @return always true.
	 */
	public boolean isInputAllowed() {
		return true;
	}

	/**
	 * @param obj
	 *            the obj to set
	 */
	public void setDependent(Object obj) {
		if (!dependentSet) {
			dependentSet = true;
		}
		if (obj instanceof GuidoUIObject) {
			GuidoEventHandler eh = ((GuidoUIObject) obj).getGuidoEventHandler();
			if (eh != null) {
				addGuidoListener(eh.getGuidoDependencyListener());
			}
		}
	}

	public void addGuidoListener(GuidoEventListener l) {
		if (guidoEventHandler != null) {
			guidoEventHandler.addGuidoListener(l);
		}
	}

	public void removeGuidoListener(GuidoEventListener l) {
		if (guidoEventHandler != null) {
			guidoEventHandler.removeGuidoListener(l);
		}
	}

	public void fireGuidoActionEvent(String type) {
		if (guidoEventHandler != null) {
			guidoEventHandler.fireGuidoActionEvent(type);
		}
	}

	public void fireGuidoDependencyEvent() {
		if (guidoEventHandler != null) {
			guidoEventHandler.fireGuidoDependencyEvent();
		}

	}
	
	public void setDependencyPassed(boolean dependencyPassed)
	{
		isEnabledFromDependencyFlag = dependencyPassed;
	}
	
	public boolean getDependencyPassed()
	{
		return isEnabledFromDependencyFlag;
	}
	
	public void fireGuidoValidationEvent() {
		if (guidoEventHandler != null) {
			guidoEventHandler.fireGuidoValidationEvent();
		}
	}

	public GuidoEventHandler getGuidoEventHandler() {
		return guidoEventHandler;
	}

	public Ancestry getAncestry() {
		return ancestry;
	}

	// The handler is replaced by the result of cleanup, and the null checks in the fire methods
	// guard later calls.
	public void guidoObjectCleanup() {
		GuidoObjectHelper.guidoObjectCleanup(this);
		if (guidoEventHandler != null)
			guidoEventHandler = guidoEventHandler.cleanup();
	}

	public void readConfig(BufferedReader in) throws IOException {
		Guido.debug(this, " readConfig");
	}

	// The layout line is written only when the layout string is non-empty. readConfig reads
	// nothing.
	public void writeConfig(PrintWriter out, int indent) throws IOException {
		Guido.debug(this, " writeConfig " + this);
		String layoutString = SwingTools.getLayoutString(this);
		if (layoutString != null && layoutString.length() > 0) {
			GuidoConfigTools.println(out, indent, "-layout", layoutString);
		}
	}

	private Map guido_properties = new HashMap();

	public void setGuidoProperty(String key, Object value) {
		guido_properties.put(key, value);
	}

	public Object getGuidoProperty(String key) {
		return guido_properties.get(key);
	}

	public void clearGuidoProperties() {
		guido_properties.clear();
	}

	private boolean trackable = false;

	// Turning tracking off does not remove the popup listener added earlier. Calling this with
	// true again adds the listener again.
	public void setTrackable(boolean track) {
		trackable = track;
		if (trackable) {
			AlertPopup.addListener(this);
		}
	}

	public boolean isTrackable() {
		return trackable;
	}

	public String getTrackableName() {
		return getTitle();
	}

	// Showing is derived from the docking hidden state, not from Swing visibility.
	public boolean isTrackableShowing() {
		return !isHidden();
	}

	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}
}
