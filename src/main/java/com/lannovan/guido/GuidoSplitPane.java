package com.lannovan.guido;

import com.lannovan.gui.Messager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JSplitPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * A lightweight tcl-interfaced split pane.<br>
 * Interface methods:<br>
 * get/setOrientation
 * get/setDividerLocation<br>
 * get/set_OneTouch_Expandable<br>
 * get/setContinuous_Layout<br>
 * set/getResizeWeight<br>
 * addObject / removeObject /<br>
 * get/setBorder / setBorderTitleAlignment /<br>
 * get/setBorderTitlePosition
 *
 */
public class GuidoSplitPane extends JSplitPane
							implements Command, GuidoContainer, Configurable, LazySized {
	
	//		orientation constraints
	public static final String HORIZONTAL_SPLIT_STRING = "HORIZONTAL_SPLIT";
	public static final String VERTICAL_SPLIT_STRING = "VERTICAL_SPLIT";
	
	private GuidoLabel label;
	private GuidoEventHandler guidoEventHandler = null;
    private boolean dependentSet;	
	private GuidoAncestry ancestry = null;
	Object layoutConstraint = null;	
	private boolean label_border;

	private boolean addedFirst = false;	
	private boolean addedSecond = false;	
	private boolean fullPanes = false;	

    protected GuidoLazySizer sizer = null;
    
    //====================================================
    // DIVIDER LOCATION FIX:
    //====================================================
    private String initialDividerLocation = "50%";
    private int initialLastDividerLocation = -1;
	
	// construct with default horizontal layout
	public GuidoSplitPane() {
		this(HORIZONTAL_SPLIT);
	}
	
	public GuidoSplitPane(int orientation) {
		super(orientation);
        sizer = new GuidoLazySizer(this);
		
		//	default is thin divider: let's make it easier to drag
		//---------------------------------------//
		int width = getDividerSize();
		if (width > 0)      
		{
			// Integer division happens before ceil, so ceil has no effect: a 5 pixel divider gets
			// 5/2 = 2 added and becomes 7. A zero or negative size is left alone.
			width += (int) Math.ceil(width/2);
			setDividerSize(width);		
		}
		//---------------------------------------//
		
		label = null;		
		label_border = false;	
		guidoEventHandler = new GuidoEventHandler(this);
        addComponentListener(new ComponentAdapter() 
        {
            public void componentResized(ComponentEvent e)
            {
                // A resize marks the lazy sizer as changed so the preferred size is worked out
                // again.
                sizer.setSizeChanged(true);
                // apply the pending divider locations once the pane has a size
                if (initialDividerLocation != null)
                {
                    // A percentage location needs a real size to resolve against, so it is applied
                    // on the first resize and then cleared so later resizes keep where the user
                    // dragged the divider.
                    setDividerLocation(initialDividerLocation);
                    initialDividerLocation = null;
                }
                // This value is never reset, so every resize queues the same last location again.
                if (initialLastDividerLocation >= 0)
                {
                    final int lastDivLocn = initialLastDividerLocation;
                    // The last divider location is set on a later event-queue pass, after the
                    // current layout has settled.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setLastDividerLocation(lastDivLocn);
                        }
                    });
                }
            }
        });
	}
	
	// construct using interp 
	public GuidoSplitPane (Interp interp, String name, TclObject body) throws TclException {
		// Always starts horizontal; the command body can change the orientation afterwards.
		this(HORIZONTAL_SPLIT);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	/**
	 * FOR DEBUG: Print base description, then delegate to paramString
	 */
	public String toString() {
		StringBuffer details = new StringBuffer();
		// delegate at runtime to derived types' toStrings
		details.append("(" + getClass().getName() + ")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		return (details.toString());
	}

	/**
	 * String description of type-specific parameters (called by toString)
	 */
	public String paramString() {
		StringBuffer params = new StringBuffer();
		params.append("name=" + getName());
		return (params.toString());
	}
	
	public void setOrientationByString(String ostring) {
		// Null or unrecognised strings fall back to a horizontal split instead of failing.
		int orientation = HORIZONTAL_SPLIT;
		if (ostring != null)
		{
			if (ostring.equals(HORIZONTAL_SPLIT_STRING))
				orientation = HORIZONTAL_SPLIT;
			else if (ostring.equals(VERTICAL_SPLIT_STRING))
				orientation = VERTICAL_SPLIT;
		}
		setOrientation(orientation);
	}
	
	public String getOrientationString() {
		String ostring = HORIZONTAL_SPLIT_STRING;
		switch(getOrientation()) {
	        case VERTICAL_SPLIT:      ostring = VERTICAL_SPLIT_STRING; break;
	        case HORIZONTAL_SPLIT:    ostring = HORIZONTAL_SPLIT_STRING; break;
		}
		return ostring;
	}
	
  	public void readConfig(BufferedReader in) throws IOException
	{
	}

	public void writeConfig(PrintWriter out, int indent) throws IOException
	{
		GuidoConfigTools.println(out, indent, "-orientation", getOrientationString());
		GuidoConfigTools.println(out, indent, "-expandable", isOneTouchExpandable());
		
		// Saved as a percentage of the maximum so the layout carries over to other sizes, for
		// example 150 of 600 is written as "25% <last>". A maximum of zero gives a non-finite
		// value, and the cast turns it into an int.
		double percentage = ((double) getDividerLocation()) / (double)getMaximumDividerLocation() * 100.0;
		// The format matches what setDividerLocation accepts: the percentage first, then the
		// absolute last location.
		String divLoc = (int) percentage + "% " + getLastDividerLocation();
		GuidoConfigTools.println(out, indent, "-divider_location", divLoc);
		GuidoConfigTools.println(out, indent, "-continuous_layout", isContinuousLayout());
		// Resize weight is only written when above zero.
		if (getResizeWeight()>0.0)
			GuidoConfigTools.println(out, indent, "-resize_weight", getResizeWeight());
	}
	
	/**
	 * @exclude
	 */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// The result is discarded; only argv[1] chooses the method.
		argv[0].toString();
		String cmd = argv[1].toString();

		// Generic object, container and callback methods are tried first, so a split-pane method
		// with the same name never runs.
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
		if (GuidoContainerHelper.processContainerMethods(interp, argv, this)) return;
		if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;

		if (processSplitPaneMethods(interp, argv)) return;

		throw new GuidoUnknownMethodException(interp, "GuidoSplitPane", getName(), cmd);
	}	

	/**
	 * @return reference to Guido top level component
	 */
	public GuidoObject getObject() { return GuidoObjectHelper.getObject(this); }

	/**
	 * @return Tcl procedure name of factory for this type of component
	 */
	public String getProcName() { return GuidoObjectHelper.getProcName(this); }
	
	/**
	 * @return String representation of this Guido component
	 */
	public String getTypeString() { return GuidoObjectHelper.getTypeString(this); }


	/**
	 * Label attached to an object is used play multiple roles depending on the
	 * type of object. For instance, when attached to a combo box the label can
	 * be used to prompt the user as to the intended input. When attached
	 * to a panel, the label may appear as part of the border decoration.
	 * @param newLabel - the label to be applied to this object
	 */
	public void setGuidoLabel(String newLabel) {
		label = GuidoContainerHelper.setGuidoLabel(this, newLabel, label_border); 
	}

	/**
	 * Label attached to an object is used play multiple roles depending on the
	 * type of object. For instance, when attached to a combo box the label can
	 * be used to prompt the user as to the intended input. When attached
	 * to a panel, the label may appear as part of the border decoration.
	 * @return the label used by this object (null if no label exists)
	 */
	public GuidoLabel getGuidoLabel() { return GuidoContainerHelper.getGuidoLabel(label, label_border); }

	public String getLabelText() { return GuidoObjectHelper.getLabelText(this); }
	public String getLabelMLTKey() { return GuidoObjectHelper.getLabelMLTKey(this); }
	

   // Lazy sized interface methods		
	/**
	 * @param x scale factor for the width (horizontal size) of rendered characters
	 */
	public void setWidthBaseChar(double x) { sizer.setWidthBaseChar(x); }
	/**
	 * @return scale factor for the width (horizontal size) of rendered characters
	 */
	public double getWidthBaseChar() { return sizer.getWidthBaseChar(); }

	/**
	 * @param y scale factor for the height (vertical size) of rendered characters
	 */
	public void setHeightBaseChar(double y) { sizer.setHeightBaseChar(y); }
	/**
	 * @return scale factor for the height (vertical size) of rendered characters
	 */
	public double getHeightBaseChar() { return sizer.getHeightBaseChar(); }

	public Dimension getSuperPreferredSize() { return super.getPreferredSize(); }

	public Dimension getPreferredSize() {
		// The sizer can still be null while the superclass constructor runs, which may ask for the
		// preferred size before this constructor has assigned it.
		if (sizer == null) return new Dimension(0, 0);
		return sizer.getPreferredSize();
	}
	
	public Dimension getMinimumSize() { return Guido.getMinimumSize(); }
	public Dimension getMaximumSize() { return Guido.getMaximumSize(); }

	
	public void setPreferredSize(Dimension d) { 
		super.setPreferredSize(d); 
		// The null check covers calls made during super construction.
		if (sizer != null) sizer.setSizeChanged(true); 
	}

	
	// /////////////////////////////////////////// //
	// /////////////////////////////////////////// //
	// font and color settings  	
	/**
	 * Set the font style for this Guido object.
	 * @param style specification of selected font
	 */
	public void setFontStyle(String style) { GuidoObjectHelper.setFontStyle(this, style); }
	/**
	 * Set the color for this Guido object.
	 * @param color the font color
	 */
	public void setFontColor(Color color) { GuidoObjectHelper.setFontColor(this, color); }
	/**
	 * @return the font style in force for this component as a string.
	 */
	public String getFontStyle() { return GuidoObjectHelper.getFontStyle(this); }
	
	/**
	 * The cast fails when a constraint that is not a String has been stored.
	 */
	public String getLayoutConstraint() { return ((String) layoutConstraint); }
	public void setLayoutConstraint(Object constraint) { layoutConstraint = constraint; }

	
	/**
	 * Creates a tool tip for this component.
	 * @return the new tool tip
	 */
	public JToolTip createToolTip() { return GuidoObjectHelper.createToolTip(this); }
	
	/**
	 * Determines the initial location of the tooltip, as the result of the
	 * MouseEvent location.
	 * @param event  the MouseEvent
	 * @return the new location of the tooltip
	 */
	public Point getToolTipLocation (MouseEvent event) 
	{ return GuidoObjectHelper.getToolTipLocation(this, event); }
	
	/**
	 * Returns the tool tip text for this component.
	 * @return the text for the tool tip
	 */
	public String getToolTipText() 
	{ return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }
	
	/**
	 * Returns the tool tip text for this component.
	 * @param event  MouseEvent event
	 * @return the text for the tool tip
	 */
	public String getToolTipText(MouseEvent event) 
	{ return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }


	// Guido dependency-based input lock/unlock
	public void setInputAllowed(boolean b) { GuidoContainerHelper.setInputAllowed(this, b); }
	public boolean isInputAllowed() { return GuidoContainerHelper.isInputAllowed(this); }

	public void setDependent(Object obj) {
		// The flag is only ever set to true here; each call still adds a listener, so repeated
		// calls with the same object register it more than once.
		if (!dependentSet) 
		{
			dependentSet = true;
		} 
		// The test is for GuidoObject but the cast is to GuidoUIObject, so an object that is only
		// the first causes a ClassCastException.
		if (obj instanceof GuidoObject)
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
	}// ////////////////////////////////////
	// END -Guido dependency-based input lock/unlock
	// ////////////////////////////////////

	
	// ////////////////////////////////////
	// BEGIN GuidoUIObject interface implementation
	// ////////////////////////////////////
	public void addGuidoListener(GuidoEventListener l) { guidoEventHandler.addGuidoListener(l); }				
	public void removeGuidoListener(GuidoEventListener l) { guidoEventHandler.removeGuidoListener(l); }
	public void fireGuidoActionEvent(String type) { guidoEventHandler.fireGuidoActionEvent(type); }
	public void fireGuidoDependencyEvent() { guidoEventHandler.fireGuidoDependencyEvent(); }
	public void setDependencyPassed(boolean isEnabledFromDependency) {this.isEnabledFromDependencyFlag = isEnabledFromDependency;}
	public boolean getDependencyPassed() {return isEnabledFromDependencyFlag;}	
	public void fireGuidoValidationEvent() { guidoEventHandler.fireGuidoValidationEvent(); }
	public GuidoEventHandler getGuidoEventHandler() { return guidoEventHandler; }
	private boolean isEnabledFromDependencyFlag = true;
    // ////////////////////////////////////
    // END GuidoUIObject interface implementation
    // ////////////////////////////////////

	
	/**
	 * @return the ancestry associated with this object
	 */
	public Ancestry getAncestry() { 
		// Created on first request and reused after that.
		if (ancestry == null) ancestry = new GuidoAncestry(this); 
		return ancestry; 
	}

	public void guidoObjectCleanup() {
		GuidoObjectHelper.guidoObjectCleanup(this);
		// The handler is replaced by whatever cleanup returns.
		if (guidoEventHandler != null) guidoEventHandler = guidoEventHandler.cleanup();
	}

	// container interface methods	
	public void addGuidoObject(Object obj) {
		Component component = ((Component) obj);
		// A null object is ignored.
		if (component == null) return;
		// Only the first two objects are placed, in the left/top and then right/bottom slot; any
		// later ones are silently dropped. The slot is chosen by the orientation at the time of
		// adding.
		if (!fullPanes)
		{
			if (!addedFirst)
			{
				if (getOrientation() == HORIZONTAL_SPLIT)
					setLeftComponent(component);
				else
					setTopComponent(component);
				addedFirst = true;
			}
			else if (!addedSecond)
			{
				if (getOrientation() == HORIZONTAL_SPLIT)
					setRightComponent(component);
				else
					setBottomComponent(component);
				addedSecond = true;
			}
			fullPanes = addedFirst && addedSecond;
		}
	}
	
	public void addGuidoObject(Object obj, Object constraint) {
		// The constraint is ignored and the object is cast to Component, so something that is not
		// a Component throws ClassCastException.
		addGuidoObject((Component)obj); // constraint not yet in use
	}
	
	public void removeGuidoObject(Object obj) {
	}	
	
	public void setBorder(String type, boolean label_flag) {
		label_border = GuidoContainerHelper.setBorder(this, label, type, label_flag);
	}

	public void setBorderTitleAlignment(String justification) {
		GuidoContainerHelper.setBorderTitleAlignment(this, justification);
	}

	public void setBorderTitlePosition(String position) {
		GuidoContainerHelper.setBorderTitlePosition(this, position);
	}
	
	//-------------------------------------------------------------------------------//
	// set divider location() Guido method: the string can be 'xx%' or the absolute # //
	//-------------------------------------------------------------------------------//
	public void setDividerLocation(String location)
	{
		try
		{
			// "25%" becomes the proportional location 0.25, and anything else is read as an
			// absolute pixel position. A null location causes a NullPointerException, which is not
			// caught here.
			if (location.endsWith("%"))
			{
				String percentage = location.substring(0, location.length()-1);
				double val = Double.parseDouble(percentage) / 100.0;
				setDividerLocation(val);
			}
			else
			{
				setDividerLocation(Integer.parseInt(location));
			}
		}
		catch(NumberFormatException exc)
		{
			// A malformed value is only logged and the divider stays where it was.
			Messager.debug("illegal divider location " + location);
		}
	}
	
	private boolean processSplitPaneMethods(Interp interp, TclObject[] argv) throws TclException {
		boolean processed = true;
		argv[0].toString();
		String cmd = argv[1].toString();
		if (cmd.equals("setOrientation")) 
		{
			if (argv.length != 3)
				throw new  GuidoInvalidSignatureException(interp, "setOrientation", getTypeString(), getName(), Guido.getMethodSignature("setOrientation"));
			setOrientationByString(argv[2].toString());
		}
		else if (cmd.equals("getOrientation")) 
		{
			if (argv.length != 2)
				throw new  GuidoInvalidSignatureException(interp, "getOrientation", getTypeString(), getName(), Guido.getMethodSignature("getOrientation"));
			interp.setResult(TclString.newInstance(getOrientationString()));
		}		

		else if (cmd.equals("setDividerLocation")) 
		{
			// The location is only stored here and takes effect on the next resize, so a pane that
			// is already showing does not move until it is resized.
			if (argv.length != 3 && argv.length != 4)
				throw new  GuidoInvalidSignatureException(interp, "setDividerLocation", getTypeString(), getName(), Guido.getMethodSignature("setDividerLocation"));
			initialDividerLocation = argv[2].toString();
			if (argv.length == 4) 
				initialLastDividerLocation = TclInteger.get(interp, argv[3]);
		}
		else if (cmd.equals("getDividerLocation")) 
		{
			if (argv.length != 2)
				throw new  GuidoInvalidSignatureException(interp, "getDividerLocation", getTypeString(), getName(), Guido.getMethodSignature("getDividerLocation"));
			// Returns pixels, not the percentage that may have been set.
			interp.setResult(TclInteger.newInstance(getDividerLocation()));
		}
		
		else if (cmd.equals("setOneTouchExpandable")) 
		{
			if (argv.length != 3)
				throw new  GuidoInvalidSignatureException(interp, "setOneTouchExpandable", getTypeString(), getName(), Guido.getMethodSignature("setOneTouchExpandable"));
			// A boolean that cannot be parsed is ignored, and the setting keeps its current value.
			try {
				setOneTouchExpandable(Guido.stringToBoolean(interp, argv[2].toString()));
			} catch (TclException exc) {}
		}	
		else if (cmd.equals("isOneTouchExpandable")) 
		{
			if (argv.length != 2)
				throw new  GuidoInvalidSignatureException(interp, "isOneTouchExpandable", getTypeString(), getName(), Guido.getMethodSignature("isOneTouchExpandable"));
			interp.setResult(TclBoolean.newInstance(isOneTouchExpandable()));
		}			
		else if (cmd.equals("setContinuousLayout")) 
		{
			if (argv.length != 3)
				throw new  GuidoInvalidSignatureException(interp, "setContinuousLayout", getTypeString(), getName(), Guido.getMethodSignature("setContinuousLayout"));
			try {
				setContinuousLayout(Guido.stringToBoolean(interp, argv[2].toString()));
			} catch (TclException exc) {}
		}	
		else if (cmd.equals("isContinuousLayout")) 
		{
			if (argv.length != 2)
				throw new  GuidoInvalidSignatureException(interp, "isContinuousLayout", getTypeString(), getName(), Guido.getMethodSignature("isContinuousLayout"));
			interp.setResult(TclBoolean.newInstance(isContinuousLayout()));
		}		
		else if (cmd.equals("setResizeWeight")) 
		{
			if (argv.length != 3)
				throw new  GuidoInvalidSignatureException(interp, "setResizeWeight", getTypeString(), getName(), Guido.getMethodSignature("setResizeWeight"));
			try {
				// A value that is not a number is ignored.
				setResizeWeight(TclDouble.get(interp, argv[2]));
			} catch (TclException exc) {}
		}			
		
		else processed = false;
		// False tells cmdProc to report an unknown method.
		return processed;
	}



	// user properties
	private Map<String, Object> guido_properties = new HashMap<String, Object>();

	public void setGuidoProperty(String key, Object value) {
		guido_properties.put(key, value);
	}
	public Object getGuidoProperty(String key) {
		return (guido_properties.get(key));
	}
	public void clearGuidoProperties() {
		guido_properties.clear();
	}
}
