/*
 * Builds a Swing panel that Tcl scripts create and drive by name. The Tcl constructor runs the
 * command body through GuidoObjectHelper.jaclConstructor. Later calls reach cmdProc, which offers
 * each sub-command to the object, container, callback, panel and status-item handlers in turn.
 * Sub-commands such as setBackground and statusPanelVisibility only store state; paintComponent
 * and setVisible use it later. Sizing goes through a GuidoLazySizer that resize events and
 * setPreferredSize mark as changed. guidoObjectCleanup releases all of this once, because it does
 * nothing after it has set sizer to null.
 */
package com.lannovan.guido;

import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideTitledBorder;
import com.lannovan.gui.SwingTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 *  Use a panel to divide up a form into zones. <br>
 *
 *<br><b>usage:</b>
 *<br>GuidoPanel context_panel {
 *<br>...sub-commands...
 *<br>}
 *<br>
 *<br><b>Valid sub-commands:</b>
 *<br>add (some_object)
 *<br>setBorder (type)
 *<br>setBorderTitlePosition (top|bottom)
 *<br>setBorderTitleAlignment (left|center|right)
 *<br>setLabel (text)
 *<br>setEventCallback (arguments)
 *<br>setVisibilityCallback (arguments)
 *<br>setDependent (object)
 *<br>statusPanelVisibility (component list)
 *<br>setBackground (type)
 *<br>setInputAllowed (control)
 *<br>
 */
public class GuidoPanel extends JPanel implements Command,
						  GuidoContainer,
						  Configurable,
						  LazySized,
						  GuidoHasBorder
{
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL   = 1;
    
    public static final int LEFT_TO_RIGHT = 0;
    public static final int TOP_TO_BOTTOM = 1;
    private GuidoLabel label;
    private GuidoEventHandler guidoEventHandler = null;
    /**
     * Becomes true on the first setDependent call and is never reset in this class.
     */
    private boolean dependentSet;
    private GuidoAncestry ancestry = null;
    Object layoutConstraint = null;

    /**
     * Holds the result of GuidoContainerHelper.setBorder; when true, getSuperPreferredSize may
     * widen the panel to fit a titled border, and the label helpers receive it.
     */
    private boolean label_border;
    
    protected GuidoLazySizer sizer;
    
    /**
     * Component that is kept at the opposite visibility to this panel; it is resolved from visTree
     * on demand and cached only once a match is found.
     */
    private Component VisibilityOffObject = null;
    /**
     * Names from statusPanelVisibility: element 0 names an ancestor, and the remaining elements
     * are candidate containers searched for beneath that ancestor.
     */
    private Vector visTree = new Vector();
    /**
     * When true, setGuidoLabel builds a standalone GuidoLabel flagged noMLT instead of going
     * through GuidoContainerHelper.
     */
    private boolean no_mlt = false;
    
    /**
     * A non-null panelColour1 switches paintComponent from the default background to a gradient
     * running from panelColour1 to panelColour2.
     */
    private Color panelColour1 = null;
    private Color panelColour2 = null;
    private boolean gradientVertical = true;
    /**
     * Set by the setHidden sub-command and read through isPanelSecret.
     */
    private boolean isSecretPanel = false;  // whether it is used as a secret panel
    /**
     * Starts true; it is only stored and returned through setDependencyPassed and
     * getDependencyPassed.
     */
    private boolean isEnabledFromDependencyFlag = true;
    public GuidoPanel() {
    	this(0.0f, 0.0f);
    }

	/**
	 * Status-item text for this panel becomes its label, as prefix followed by text; nothing
	 * happens when no parent is given.
	 */
	private StatusItemHandler statusItemHandler = new StatusItemHandler(this) {
		public void setText(GuidoObject parent, String prefix, String text) {
			if (parent != null) {
				((GuidoPanel) parent).setGuidoLabel(prefix + text);
			}
		}
	};

    /**
     * The sizer is created before the resize listener is added, because the listener writes to it
     * on every resize.
     */
    public GuidoPanel(float xAlignment, float yAlignment) {
		setOpaque(true);
		sizer = new GuidoLazySizer(this);

		setAlignmentX(xAlignment);
		setAlignmentY(yAlignment);
		label = null;
		label_border = false;
		guidoEventHandler = new GuidoEventHandler(this);
		addComponentListener(new ComponentListener() {	

			public void componentResized(ComponentEvent e) {
				// Marks the cached size as stale so that the sizer recomputes on its next request.
				sizer.setSizeChanged(true);
			}

			public void componentMoved(ComponentEvent e) {
			}

			public void componentShown(ComponentEvent e) {
			}

			public void componentHidden(ComponentEvent e) {
			}
		});
	}
    
    /**
     * Entry point used by GuidoPanelCmd: it runs the plain set-up first, so the sizer and event
     * handler exist before the Tcl body runs.
     */
    public GuidoPanel(Interp interp, String name, TclObject body
		      ) throws TclException
    {
		this(0.0f, 0.0f);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }
    
    /**
     * For a panel named main this gives "(com.lannovan.guido.GuidoPanel)[name=main]".
     */
    public String toString() {
		StringBuffer details = new StringBuffer();
		details.append("("+this.getClass().getName()+")");
		details.append("[");
		details.append(this.paramString());
		details.append("]");
		return details.toString();
    }
    public String paramString() {
		StringBuffer params = new StringBuffer();
		params.append("name="+getName());
		return params.toString();
    }

	/**
	 * Shows or hides this panel; the linked status component, if any,
	 * gets the opposite visibility.
	 *
	 * @param visibility Makes this GuidoPanel visible or invisible.
	 */
    public void setVisible(boolean visibility) {
		// The lookup is retried on every call until it succeeds, because the field is assigned
		// only when a match is found.
		if (VisibilityOffObject == null) {
			findVisibility();
		}
		if (VisibilityOffObject != null) {
			VisibilityOffObject.setVisible(!visibility);
		}
		super.setVisible(visibility);
    }

    /**
     * For example, with visTree ["form","status"], the walk climbs parents until one is named
     * "form" (ignoring case), then searches that ancestor's subtree for a container named
     * "status". If no ancestor matches, nothing is cached; an empty or null list returns at once,
     * which also covers calls made after cleanup.
     */
    private void findVisibility() {
		if (visTree == null || visTree.size() <= 0) {
			return;
		}
		String focusOff = (String) visTree.elementAt(0);
		Container obj = this;
		Component new_obj;
		boolean found = false;
		// walk up to the ancestor with the first name in the list
		while ((new_obj = obj.getParent()) != null) {
			if (
				new_obj.getName() != null &&
				new_obj.getName().equalsIgnoreCase(focusOff)
				){
				obj = (Container) new_obj;
				found = true;
				break;
			}
			// Every parent of an AWT component is a Container, so this cast holds while climbing.
			obj = (Container) new_obj;
		}
		if (!found) return;
		// The search starts at index 1 because element 0 named the ancestor; the first name that
		// resolves wins.
		for (int i = 1; i < visTree.size(); i++) {
			focusOff = visTree.elementAt(i).toString();
			Container container = findVisibility(obj,focusOff);
			if (container != null) {
				VisibilityOffObject = container;
				return;
			}
		}
    }
    
    /* find a container that has the name of focusOff and return it, null
     * otherwise */
    private Container findVisibility(Container container,String focusOff) {
		Container returnContainer = null;
		for (int j = 0; j < container.getComponentCount(); j++) {
			Component component = container.getComponent(j);
			if ( component instanceof Container ) {
				if (component.getName() != null && component.getName().equalsIgnoreCase(focusOff)) {
					return ((Container)component);
				}
				returnContainer =
					findVisibility((Container)component,focusOff);
				//If found then return it.
				if (returnContainer != null)
					return returnContainer;
			}
		}
		return null;
    }

	/**
	 * Sets the Gradient Background for the Panel <br>
	 * @param color1	start colour of the gradient
	 * @param color2	destination colour of the gradient
	 * @param vertical 	specifies vertical or horizontal gradient
	 */
	public void setGradientBackground(
			Color color1,
			Color color2,
			boolean vertical
	) {
		// No repaint is requested here; the new colours appear at the next paint.
		panelColour1 = color1;
		panelColour2 = color2;
		gradientVertical = vertical;
	}

    /**
     * Returns false for any sub-command it does not know, so that cmdProc can report the method as
     * unknown.
     */
    boolean processGuidoPanelMethods(Interp interp, TclObject[] argv) 
	throws TclException {
		boolean processed = true;
		String cmd = argv[1].toString(); // method
		if (cmd.equals("setBackground")) {
			// set the background to a certain colour
			// Guido panel setBackground {gradient|color}
			if (argv.length != 5) {
				throw new GuidoInvalidSignatureException(interp,
														 "setBackground",
														 getTypeString(),
														 getName(),
														 Guido.getMethodSignature("setBackground")
														 );
			}
			// A plain colour takes three numbers, each cast to float, so they must lie between 0.0
			// and 1.0 for java.awt.Color; for example "setBackground 1.0 0.5 0.0" gives orange.
			if (!(argv[2].toString().equalsIgnoreCase("gradient"))) {
				// single color support
				this.setBackground(
					new Color(
						(float)TclDouble.get(interp, argv[2]),
						(float)TclDouble.get(interp, argv[3]),
						(float)TclDouble.get(interp, argv[4])
					)
				);
				setOpaque(true);
			} else { // gradient
				// In gradient form, argv[3] is the direction and argv[4] the scheme; an unknown
				// scheme keeps Color.YELLOW at both ends, which paints a solid fill.
				boolean vertical = true;
				Color colour1 = Color.YELLOW;
				Color colour2 = Color.YELLOW;  // default colours
				if (
					(argv[4].toString().equalsIgnoreCase("yellow"))
				) {
					colour1 = new Color(255,255,180);
					colour2 = new Color(255,255,105);
				} else 
					if ((argv[4].toString().equalsIgnoreCase("blue"))) {
						// uses theme manager from JIDE
						ThemePainter painter =
							(ThemePainter) UIManager.get(
								"Theme.painter"
							);
						// If no ThemePainter is registered under "Theme.painter", "blue" falls
						// back to the yellow defaults.
						if (painter != null) {
							colour1 = painter.getBackgroundDk();
							colour2 = painter.getCollapsiblePaneContentBackground();
						}
					}	
				// For example, "gradient west_to_east yellow" swaps the ends and turns horizontal,
				// painting from (255,255,105) on the left to (255,255,180). Any unknown direction
				// stays vertical and unswapped.
				if ( 
					(argv[3].toString().equalsIgnoreCase("south_to_north")) ||
					(argv[3].toString().equalsIgnoreCase("west_to_east"))
				) {
					Color tmp = colour1;
					colour1 = colour2;
					colour2 = tmp;
				} 
				if (
					(argv[3].toString().equalsIgnoreCase("east_to_west")) ||
					(argv[3].toString().equalsIgnoreCase("west_to_east"))
				) {
					vertical = false;
				}
				this.setGradientBackground(colour1,colour2,vertical);
			}
		} else if (cmd.equals("statusPanelVisibility")) {
			// At least one name is required after the sub-command.
			if (argv.length <= 2) {
				throw new GuidoInvalidSignatureException(interp, "statusPanelVisibility", getTypeString(), getName(),
						Guido.getMethodSignature("statusPanelVisibility")
				);
			}
			// Names are appended, so repeated calls extend the list; a component already cached in
			// VisibilityOffObject is not looked up again.
			for (int i = 2; i < argv.length; i++) {
				visTree.add(argv[i].toString());
			}
		} else if (cmd.equals("setHidden")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setHidden", getTypeString(), getName(),
						Guido.getMethodSignature("setHidden")
				);
			}
			// Only "true", in any letter case, marks the panel secret; every other word clears the
			// flag.
			isSecretPanel = (argv[2].toString().equalsIgnoreCase("true"));
		} else if (cmd.equals("setNoMLT")) {
			// A bare setNoMLT means true.
			if (argv.length == 2) {
				setNoMLT(true);
			} else if (argv.length == 3) {
				setNoMLT(Guido.stringToBoolean(interp, argv[2].toString()));
			} else {
				throw new GuidoInvalidSignatureException(interp, "setNoMLT", getTypeString(), getName(),
						Guido.getMethodSignature("setNoMLT")
				);
			}
		} else if (cmd.equals("validateObject")) {
			// Sets the Tcl result to the string "true" or "false" according to the form's
			// validation of this container.
			if (Guido.getForm(this).validateContainer(this)) {
				interp.setResult(TclString.newInstance("true"));
			} else {
				interp.setResult(TclString.newInstance("false"));
			}
		} else {
			processed = false;
		}
		return processed;
	}

	/**
	 * The || chain stops at the first handler that returns true, so a sub-command name handled by
	 * an earlier helper never reaches the later ones.
	 */
	public void cmdProc(Interp interp, TclObject[] argv)
	throws TclException {
		argv[0].toString(); // name

		String cmd = argv[1].toString(); // method
		
		if (!(
			GuidoObjectHelper.processObjectMethods(interp, argv, this) ||
			GuidoContainerHelper.processContainerMethods(interp, argv, this) ||
			GuidoEventHandler.processCallbackMethods(interp, argv, this) ||
			processGuidoPanelMethods(interp, argv) ||
			statusItemHandler.processMethods(interp, argv)
		)) {
			throw new GuidoUnknownMethodException(interp, "GuidoPanel", getName(), cmd); 
		}
	}

    public boolean noMLT() {
    	return no_mlt;
    }
    
    public void setNoMLT(boolean v) {
    	no_mlt = v;
    }
    
    /**
     * Non-Component objects are ignored. A GuidoMenu is wrapped in a drop-down JideSplitButton. A
     * GuidoUIObject without a constraint gets its label added before it, and one with a constraint
     * goes to the two-argument overload.
     */
    public void addGuidoObject(Object object) {
	if (object instanceof Component) {
	    if (object instanceof GuidoMenu) {
		GuidoMenu guidoMenu = (GuidoMenu) object;

                // Use a JideSplitButton as the drop-down button
		JideSplitButton button = new JideSplitButton (guidoMenu.getIcon());
		button.setAlwaysDropdown (true);

		// Adding a menu makes the whole panel non-opaque.
		setOpaque(false);
		guidoMenu.setParentButton(button);
		if (guidoMenu.buttonBorder) {
		    button.setBorder(BorderFactory.createRaisedBevelBorder());
		    button.setBorderPainted(true);
		}

		// Adding each item to the button takes it out of its previous Swing parent, so the items
		// move from the menu into the button.
		Component[] components = guidoMenu.getMenuComponents();
		for ( Component c : components ) {
		    button.add(c);
		}
                
        add(button);
	    } else if (object instanceof GuidoUIObject) {
		Object constraint = ((GuidoUIObject)object).getLayoutConstraint();
		if (constraint == null) {
		    GuidoLabel label = ((GuidoUIObject)object).getGuidoLabel();
		    if (label != null) {
			add(label);
		    }
		    add((Component)object);
		} else {
		    addGuidoObject((Component)object,constraint);
		}
	    } else {
		add((Component)object);
	    }
	}
    }
    
    /**
     * The label is added under the same constraint and before the object, so it comes first in the
     * panel's component order.
     */
    public void addGuidoObject(Object object, Object constraint) {

	if (object instanceof GuidoUIObject) {
	    GuidoLabel label = ((GuidoUIObject)object).getGuidoLabel();
	    if (label != null) {
		add(label,constraint);
	    }	    
	}
	if (object instanceof Component) {
	    add((Component)object, constraint);
	}
    }
    
    /**
     * Mirrors addGuidoObject: the object's label is removed along with the object.
     */
    public void removeGuidoObject(Object object) {
	if (object instanceof GuidoUIObject) {
	    GuidoLabel label = ((GuidoUIObject)object).getGuidoLabel();
	    if (label != null) {
		remove(label);
	    }	    
	}
	if (object instanceof Component) {
	    remove((Component)object);
	}
    }

	public void setBorder(String type, boolean label_flag) {
		label_border = GuidoContainerHelper.setBorder(this,
													  label,
													  type,
													  label_flag);
    }
    
    public void setBorderTitleAlignment(String justification) {
	GuidoContainerHelper.setBorderTitleAlignment(this, justification);
    }
    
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
     * Sets the label of the panel.
     */
    public void setGuidoLabel(String newLabel) {
    	// The noMLT label is only stored in the field; unlike the helper path, it is not given
    	// label_border.
    	if (noMLT()) {
    		label = new GuidoLabel();
    		label.setNoMLT(true);
    		label.setText(newLabel);
    	} else {
    		label = GuidoContainerHelper.setGuidoLabel(this, newLabel, label_border);
    	}
    }
    
    /**
     *Gets the label of the panel.
     */
    public GuidoLabel getGuidoLabel() {
	return GuidoContainerHelper.getGuidoLabel(label,label_border);
    }

    /**
     * @see GuidoObjectHelper#getLabelText
     */
    public String getLabelText() {
    	return GuidoObjectHelper.getLabelText(this);
    }
    
    /**
     * @see GuidoObjectHelper#getLabelMLTKey
     */
    public String getLabelMLTKey() {
    	return GuidoObjectHelper.getLabelMLTKey(this);
    }

    // LazySized interface
    
    public void setWidthBaseChar(double x) { sizer.setWidthBaseChar(x);}

    public double getWidthBaseChar() {
	return sizer.getWidthBaseChar();
    }
    
    public void setHeightBaseChar(double y) {
	sizer.setHeightBaseChar(y);
    }

    public double getHeightBaseChar() {
	return sizer.getHeightBaseChar();
    }

    /**
     * Takes the layout's preferred size and widens it to the JideTitledBorder's minimum width when
     * the border carries the title itself; for example, a layout width of 120 with a title needing
     * 180 gives 180.
     */
    public Dimension getSuperPreferredSize() {
	Dimension dimPanel = super.getPreferredSize();
	// see if the GuidoPanel has a titled border
	if (label_border) {
	    if (getGuidoLabel() == null) {
		// no Guido label holds the text; the title is drawn by the JIDE border
		Border panelBorder = this.getBorder();
		if (panelBorder instanceof JideTitledBorder) {
		    java.awt.Dimension dimBorder = ((JideTitledBorder)panelBorder).getMinimumSize(this);
		    if (dimPanel.width < dimBorder.width) {
			dimPanel.width = dimBorder.width;
		    }
		}
	    }
	}
		return dimPanel;
    }
    
    /* preferred size comes from the lazy sizer */
    public Dimension getPreferredSize() {
		// sizer is null after guidoObjectCleanup, and then 0x0 is returned.
		if (sizer != null) {
	    	return sizer.getPreferredSize();
		}
		else {
			return new Dimension(0,0);
		}
    }
    
    public void setPreferredSize(Dimension d) {
	super.setPreferredSize(d);
	// Flags the sizer as changed, as a resize does.
	sizer.setSizeChanged(true);
    }
    
    /**
     * Raises each dimension of the maximum to at least the preferred size; a preferred size of
     * 300x40 against a maximum of 200x100 gives 300x100.
     */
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
     * Lowers each dimension of the minimum to at most the preferred size, so the minimum never
     * exceeds it.
     */
    public Dimension getMinimumSize() {
	Dimension minSize = super.getMinimumSize();
	Dimension size = getPreferredSize();
	if (size.height < minSize.height) {
	    minSize.height = size.height;
	}
	if (size.width < minSize.width) {
	    minSize.width = size.width;
	}
	return minSize;
    }
    
    public void setFontStyle(String style) {
	GuidoObjectHelper.setFontStyle(this, style);
    }
    
    public void setFontColor(Color color) {
	GuidoObjectHelper.setFontColor(this, color);
    }
    public String getFontStyle() {
	return GuidoObjectHelper.getFontStyle(this);
    }
    public String getLayoutConstraint () {
	// The stored constraint must be a String, or this cast throws ClassCastException.
	return ((String)layoutConstraint);
    }
    public void setLayoutConstraint(Object constraint) {
	layoutConstraint = constraint;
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
	// The mouse position is not used; the text is the same as from the no-argument form.
	return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

	/**
	 * Allows or blocks input; when blocked, the parent is re-laid out later.
	 */
    public void setInputAllowed(boolean b) {

	GuidoContainerHelper.setInputAllowed(this,b);
	// The parent is captured now, and its re-layout runs later on the event thread. JComponent
	// parents use revalidate; other AWT containers are invalidated and validated directly.
	if (!b) {
		final Component p = getParent();
		if (p != null) {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						if (p instanceof JComponent) {
							JComponent j = ((JComponent)p);
							j.revalidate();
							j.repaint();
						} else {
							p.invalidate();	
							p.validate();
							p.repaint();
						}
					}
				}
			);
		}
	
		}
	}
	
    public void setEnabled(boolean b) {
	GuidoContainerHelper.setEnabled(this,b);
    }
    
    /**
     * Determines whether changes to form objects are allowed, using the
     * enclosing tabbed pane if there is one.
     */
    public boolean isInputAllowed() {
	Container container = this;
	while ((container != null) && !(container instanceof GuidoTabbedPane)) {
	    container = container.getParent();
	}
	if ((container != null) && (container instanceof GuidoTabbedPane)){
	    return GuidoContainerHelper.isInputAllowed((GuidoTabbedPane)container);
	} else {
	    return GuidoContainerHelper.isInputAllowed(this);
	}
    }

    /**
     * Adds the dependency listener of the given dependent object to this panel.
     */
    public void setDependent(Object obj) {
	GuidoEventHandler eh;
	if (dependentSet == false) {
	    dependentSet = true;
	}
	
	if (obj instanceof GuidoUIObject) {
	    eh = ((GuidoUIObject)obj).getGuidoEventHandler();
	    if (eh != null)
		addGuidoListener(eh.getGuidoDependencyListener());
	}
    }

    // GuidoObject interface
    public void addGuidoListener(GuidoEventListener l) {
	// The handler field can be replaced by what cleanup() returns, so these forwarding methods
	// check it for null first.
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

    public void setDependencyPassed (boolean isEnabledFromDependency) {
    	isEnabledFromDependencyFlag = isEnabledFromDependency;
    }
    
    public boolean getDependencyPassed () {
    	return isEnabledFromDependencyFlag ;
    }
    
    public void fireGuidoValidationEvent() {
		if (guidoEventHandler != null) {
			guidoEventHandler.fireGuidoValidationEvent();
		}
    }

    /**
     * @return the event handler of this panel.
     */
    public GuidoEventHandler getGuidoEventHandler() {
		return guidoEventHandler;
    }
    
    /**
     * Created lazily; cleanup disposes of it and clears the field, so a later call builds a fresh
     * one.
     */
    public Ancestry getAncestry() {
	if (ancestry == null)
	    ancestry = new GuidoAncestry(this);
	return ancestry;
    }
    
    /**
     * The null check on sizer makes cleanup run only once, because sizer is the first field
     * cleared. The sizer's link back to the panel is cut before the shared helper cleanup runs.
     */
    public void guidoObjectCleanup() {
		if (sizer != null) {
			sizer.component = null;
			sizer = null;
			GuidoObjectHelper.guidoObjectCleanup(this);
	    
			if (guidoEventHandler != null) {
				guidoEventHandler = guidoEventHandler.cleanup();
			}
			if (label != null) {
				label.guidoObjectCleanup();
				label = null;
			}
			if (ancestry != null) {
				ancestry.dispose();
				ancestry = null;
			}
			layoutConstraint = null;
			// Cleanup cascades to the linked status component when it is a GuidoObject.
			if (VisibilityOffObject instanceof GuidoObject)
			((GuidoObject) VisibilityOffObject).guidoObjectCleanup();
			VisibilityOffObject = null;
			// With visTree null, a later setVisible still works, because findVisibility returns at
			// once on null.
			visTree = null;
			panelColour1 = null;
			panelColour2 = null;
			if (getLayout() != null) {
				setLayout(null);
			}
	    
			if (statusItemHandler != null) {
				statusItemHandler.cleanup();
				statusItemHandler.parent = null;
				statusItemHandler = null;
			}
		}
    }
    
    public void readConfig(BufferedReader in) throws IOException {
	Guido.debug(this," readConfig");
    }

    public void writeConfig(PrintWriter out, int indent) throws IOException {
	// Writes a -layout line only when the layout string is non-empty, then appends the status
	// items' settings at the same indent.
	Guido.debug(this," writeConfig " + this);
    String layoutString = SwingTools.getLayoutString(this);
    if (( layoutString != null ) && (layoutString.length()>0)) {
		GuidoConfigTools.println(out,indent,"-layout",layoutString);
    }
	statusItemHandler.writeConfig(out, indent);
    }
    
    // Guido Properties data members
    private Map<String,Object> guido_properties = new HashMap<String,Object>();

    // Public methods to access Guido Properties
    public void setGuidoProperty(String key, Object value) {
	// Putting a key that already exists replaces its earlier value.
	guido_properties.put(key, value );
    }
    
    public Object getGuidoProperty(String key) {
	return guido_properties.get(key);
    }

    public void clearGuidoProperties() {
	guido_properties.clear();
    }
    /**
     * Paints the gradient background if one is set, otherwise the default background.
     * 
     * @param g Graphics context.
     */
    protected void paintComponent (Graphics g) {
	// The gradient spans only the visible rectangle and replaces super.paintComponent, so the
	// default background is not painted. For a vertical gradient with r = (0,50,200,100), it runs
	// from colour1 at (0,50) to colour2 at (0,150).
	Graphics2D g2 = Guido.getAAHints(g);
    	
    if (panelColour1 != null) {
    	Rectangle r = new Rectangle();
    	computeVisibleRect(r);
    	GradientPaint gr = null;
    	
    	if (gradientVertical) {
    		gr = new GradientPaint(r.x, r.y, panelColour1, r.x, r.y + r.height, panelColour2);
    	} else {
    		gr = new GradientPaint(r.x, r.y, panelColour1, r.x + r.width, r.y, panelColour2);
    	}

    	g2.setPaint(gr);
    	g2.fill(r);
    } else {
    	super.paintComponent(g);
    }
	
    }

	/**
	 * Returns the flag set by setHidden.
	 */
	public boolean isPanelSecret() {
		return isSecretPanel;
	}
}
