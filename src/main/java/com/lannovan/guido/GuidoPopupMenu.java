package com.lannovan.guido;

import com.jidesoft.swing.JidePopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JToolTip;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * The Class GuidoPopupMenu.
 */
public class GuidoPopupMenu extends JidePopupMenu implements Command, GuidoContainer, Configurable {
	private GuidoLabel label = null;
	private GuidoEventHandler guidoEventHandler = null;
	private boolean dependentSet = false;
	private GuidoAncestry ancestry = null;
	private Object layoutConstraint = null;
	private boolean labelBorder = false;
	private boolean scriptProcessed = false;
	private boolean isEnabledFromDependencyFlag = true;

	/** Create a guido popup menu. <P>
	 *  @param guidoCleanupOnHide whether to clean up this object when the popup is hidden
	 *  @see javax.swing.JPopupMenu#JPopupMenu
	 */
	public GuidoPopupMenu(boolean guidoCleanupOnHide) {
		super();
		initialise(guidoCleanupOnHide);
	}

	/** Create a guido popup menu. <P>
	 *  @see javax.swing.JPopupMenu#JPopupMenu
	 */
	public GuidoPopupMenu() {
		this(false);
	}
	
	/**
	 * The event handler is created before any listener, since cleanup on hide uses it.
	 */
	private void initialise(boolean guidoCleanupOnHide) {
		guidoEventHandler = new GuidoEventHandler(this);
		
		//invoke cleanup on hide
		if (guidoCleanupOnHide) {
			this.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				// With cleanup on hide, every close (chosen item or cancel) tears the menu down,
				// so such a menu is for one showing only.
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					guidoObjectCleanup();
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}
			});
		}

	}
	
	/**
	 * @param name - name of this PopupMenu
	 * @param body - TclObject body to process
	 * @throws TclException - if error occurred
	 */
	public GuidoPopupMenu(Interp interp, String name, TclObject body) throws TclException {
		// Script-built menus never clean up on hide; they must be cleaned up explicitly.
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	/** Return class name and parameters. <P>
	 *  @return String that contains the class name and all class parameters for this object.
	 *  @see javax.swing.JPopupMenu#toString
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("(" + this.getClass().getName() + ")");
		sb.append("[");
		sb.append(paramString());
		sb.append("]");
		return sb.toString();
	}

	/*
	 * Returns a string representation of this object's parameters, currently its name.
	 */
	public String paramString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name=" + getName());
		return sb.toString();
    }

	/** Remove GuidoObject component if it is a menu item.<P>
	 *  @param obj Guido Object representation of component to be removed.
	 *  @see javax.swing.JPopupMenu#remove
	 */
	public void remove(GuidoObject obj) {
		// Only menu items are removed; any other Guido object is ignored without error.
		if (obj instanceof JMenuItem) {
			super.remove((JMenuItem)obj);
		}
	}
	
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {

		argv[0].toString();
		String method = argv[1].toString();

		// Labels are refused here because a popup menu has none; setGuidoLabel itself stays a
		// silent no-op for Java callers.
		if (method.equals("setLabel")) {

			throw new TclException(interp, "setGuidoLabel cannot be called on a GuidoPopupMenu");
			
		} else if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
			return;
		} else {
			// The error names the object type as GuidoMenu, not GuidoPopupMenu.
			throw new GuidoUnknownMethodException(interp, "GuidoMenu", getName(), method);
		}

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

	public void setGuidoLabel(String label) {
		//no-op
	}

	public GuidoLabel getGuidoLabel() {
		return null;
	}
	
	public String getLabelText() {
		return "";
	}
	
	public String getLabelMLTKey() {
		//not implemented
		return null;
	}
	
	public void setWidthBaseChar(double size) {
		GuidoObjectHelper.setWidthBaseChar(this, size);
	}
	
    public double getWidthBaseChar(){
    	return GuidoObjectHelper.getWidthBaseChar(this);
    }
	
	public void setHeightBaseChar(double size) {
		GuidoObjectHelper.setHeightBaseChar(this, size);
	}
	
    public double getHeightBaseChar(){
    	return GuidoObjectHelper.getHeightBaseChar(this);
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
	
	public String getLayoutConstraint() {
		// The cast fails if a non-String constraint was stored through setLayoutConstraint.
		return (String)layoutConstraint;
	}

	public void setLayoutConstraint(Object layoutConstraint) {
		this.layoutConstraint = layoutConstraint;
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

	public void setInputAllowed(boolean inputAllowed) {
		GuidoContainerHelper.setInputAllowed(this, inputAllowed);
	}

	public boolean isInputAllowed() {
		return GuidoContainerHelper.isInputAllowed(this);
	}

	/** Set a dependent UI object.  Script is standard "setDependent" method call.
	 *@param Reference to the UI object that this UI object will depend upon for validation.
	 */
	public void setDependent(Object uiObject) {
		// The flag only records that a dependency was ever set; it is never cleared.
		if (!dependentSet) {
			dependentSet = true;

		}
		if (uiObject instanceof GuidoObject) {
			// The object is first checked as GuidoObject but then cast to GuidoUIObject, so it
			// must implement both.
			addGuidoListener( ((GuidoUIObject)uiObject).getGuidoEventHandler().getGuidoDependencyListener() );
		}
	}

	/** Add Guido event listener.  How we register for events from other UI objects.
	 *@param Reference to the event listener.
	 */
	public void addGuidoListener(GuidoEventListener listener) {
		guidoEventHandler.addGuidoListener(listener);
	}

	/** Remove Guido event listener.  How we unregister for events from other UI objects.
	 *@param Reference to the event listener.
	 */
	public void removeGuidoListener(GuidoEventListener listener) {
		guidoEventHandler.removeGuidoListener(listener);
	}

	/** Fire Guido event.  How this UI object notifies others of an action.
	 *@param Reference to the Guido action.
	 */
	public void fireGuidoActionEvent(String guidoAction) {
		guidoEventHandler.fireGuidoActionEvent(guidoAction);
	}

	/** Fire validation event based on dependent UI objects changing state.  How validation events are processed.
	 */
	public void fireGuidoDependencyEvent() {
		guidoEventHandler.fireGuidoDependencyEvent();
	}
	
	public void setDependencyPassed(boolean accept){
		isEnabledFromDependencyFlag = accept;
	}
	
	public boolean getDependencyPassed(){
		return isEnabledFromDependencyFlag;
	}
	
	public void fireGuidoValidationEvent() {
		guidoEventHandler.fireGuidoValidationEvent();
	}
	/**
	 * returns GuidoEventHandler
	 */
	public GuidoEventHandler getGuidoEventHandler() {
		return (guidoEventHandler);
	}
	/**
	 * returns Guido Ancestry
	 */
	public Ancestry getAncestry() {
		// Ancestry is created lazily and recreated after cleanup has disposed of it.
		if (ancestry == null) {
			ancestry = new GuidoAncestry(this);
		}
		
		return ancestry;
	}
	
	public void guidoObjectCleanup() {
		GuidoObjectHelper.guidoObjectCleanup(this);
		
		if (guidoEventHandler != null) {
			// The handler's cleanup returns the value to keep, so the field is replaced rather
			// than kept.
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

		// Calls after cleanup that use the event handler may see null, depending on what cleanup
		// returned.
		layoutConstraint = null;
		
		// Child menu elements that are Guido objects are cleaned up with their menu; others are
		// left alone.
		MenuElement subElements[] = this.getSubElements();
		for (MenuElement element : subElements) {
			if (element instanceof GuidoObject) {
				((GuidoObject)element).guidoObjectCleanup();
			}
		}
	}

	/** Add component.  <P>
	 *  @param Guido reference to UI object to be added.
	 *  @see javax.swing.JPopupMenu#add
	 */
        @Override
        public void addGuidoObject(Object uiObject) {
		// Null objects are ignored; anything else must be a Component or the cast throws.
		if (uiObject != null) {
			 super.add((Component)uiObject);
		}
	}

	public void addGuidoObject(Object uiObject, Object layoutConstraint) {
		if (uiObject != null) {
			 super.add((Component)uiObject, layoutConstraint);
		}
	}

	/** Remove component. <P>
	 *  @param Guido reference to UI object to be removed.
	 */
	public void removeGuidoObject(Object uiObject) {
		if (uiObject != null) {
			super.remove((Component)uiObject);
		}	
	}	
	
	/** Called when reading in saved capi script.  Currently does nothing */
	
	public void readConfig(BufferedReader in) throws IOException {}
	
	/** Called when saved in capi script.  */
	public void writeConfig(PrintWriter out, int indent) throws IOException { 
		Guido.debug(this, "writeConfig: " + this);
	}

	/**
	 * Properties persist until cleared explicitly; object cleanup does not clear them.
	 */
	private Map<String,Object> guido_properties = new HashMap<>();
	public void setGuidoProperty(String key, Object value)
	{
		guido_properties.put(key, value);
	}
	public Object getGuidoProperty(String key)
	{
		return guido_properties.get(key);
	}
	public void clearGuidoProperties()
	{
		guido_properties.clear();
	}	

}
