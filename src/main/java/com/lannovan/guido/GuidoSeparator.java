/*
 * Wraps a Swing separator so Tcl scripts run through Jacl can create and drive it as a Guido
 * widget. Each Tcl call reaches cmdProc, which offers it first to the shared object methods in
 * GuidoObjectHelper and then to the separator's own orientation commands. State changes go to
 * listeners through a per-instance GuidoEventHandler, and any key-value properties sit in a
 * per-instance map. Label, font, tooltip, value and configuration methods do nothing or return
 * null, and validation always reports success.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JSeparator;
import javax.swing.JToolTip;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;

public class GuidoSeparator extends JSeparator implements Command, GuidoWidget,Configurable  {
	private GuidoLabel label=null;
	private GuidoEventHandler guidoEventHandler = null;
	private boolean dependentSet = false;
	
	private GuidoAncestry ancestry=null;
    Object layoutConstraint = null;
    
	private boolean validated=false;
	private GuidoValidation validation=null;
	
	private GuidoWidgetData m_widgetData = null;
	private boolean isEnabledFromDependencyFlag = true;

	public GuidoSeparator() {
		super();
		m_widgetData = new GuidoWidgetData();
		this.label=null;
		this.dependentSet=false;
		this.validated=true;
		guidoEventHandler = new GuidoEventHandler(this);
		validation =new GuidoValidation(this);
	}	

	public GuidoSeparator(Interp interp, String name, TclObject body)
		throws TclException {
		// Runs the plain constructor first so the event handler and widget data exist before the
		// Tcl body is processed against this object.
		this();

		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}
	
	/**
	 * Gives the class name in parentheses and the parameters in brackets, so a separator named
	 * sep1 reads (com.lannovan.guido.GuidoSeparator)[name=sep1].
	 */
	public String toString() {
		StringBuffer params = new StringBuffer();
		params.append("(" + this.getClass().getName() + ")");
		params.append("[");
		params.append(paramString());
		params.append("]");
		return params.toString();
	}
	
	public String paramString() {
		StringBuffer params = new StringBuffer();
		params.append("name=" + getName());
		return params.toString();
	}
	
	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}
	
	public void showErrorHighlight() {
	}
	
	public void hideErrorHilight() {
	}
	
	/**************************************************
	* Tcl implementation.
	**************************************************/
	
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		argv[0].toString();
		String method = argv[1].toString();

		// Generic object methods get the first claim on every call. A method name is reported as
		// unknown only when neither they nor the separator methods handle it.
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this))
			return;
			
		if( processSeparatorMethods(interp, argv) )
			return;
					
		throw new GuidoUnknownMethodException(interp, "GuidoSeparator", 
			getName(), method);
	}
	
	public GuidoObject getObject() { return this; }
	public String getProcName() {
        return GuidoObjectHelper.getProcName(this);
    }
    public String getTypeString() {
        return GuidoObjectHelper.getTypeString(this);
    }
    /**************************************************
	* Label methods
	**************************************************/
	public void setGuidoLabel(String str) {
	}
	
	public GuidoLabel getGuidoLabel() {
		return null;
	}
	
	public String getLabelText() {
		return null;
	}
	
	public  String getLabelMLTKey(){
		return null;
	}

	
	public void setWidthBaseChar(double size) {
		GuidoObjectHelper.setWidthBaseChar(this, size);
	}
	
	public double getWidthBaseChar() {
		return GuidoObjectHelper.getWidthBaseChar(this);
	}
	
	public void setHeightBaseChar(double size) {
		GuidoObjectHelper.setHeightBaseChar(this, size);
	}
	
	public double getHeightBaseChar() {
		return GuidoObjectHelper.getHeightBaseChar(this);
	}
	
	public void setFontStyle(String str) {
	}
	
	public  void setFontColor(Color color){
	}
	
	public String getFontStyle() {
		return null;
	}
	
	public String getLayoutConstraint() 
	{
// Casts the stored value, so a non-String constraint set through setLayoutConstraint makes this
// read throw ClassCastException.
return (String) layoutConstraint ;
	}
	
	public void setLayoutConstraint(Object cons) 
	{
		layoutConstraint =  cons ;
	}
	
	/**************************************************
	* Tooltip methods  
	**************************************************/
	
	public JToolTip createToolTip() { return null; }
	
	public Point getToolTipLocation(MouseEvent e) { return null; }
	
	public String getToolTipText() { return null; }	
	
	public String getToolTipText(MouseEvent e) { return null; }
	
	/**************************************************
	* Enabling/Disabling methods  
	**************************************************/
	
	public void setInputAllowed(boolean b) {
		// Acts only on a real change, so a call with the current state repaints nothing and fires
		// no stateChanged event.
		if (isEnabled() != b) {
			setEnabled(b);
			repaint();
			fireGuidoActionEvent("stateChanged");
		}
	}
	
	public boolean isInputAllowed() {
		return isEnabled();
	}
	
	/**
	* @param dependent - object to be dependent on
	*/
	public void setDependent(Object dependent) {
		// The flag only ever goes from false to true. The dependent's dependency listener is added
		// to this separator's listeners, so events fired here reach that object. Anything that is
		// not a GuidoObject is ignored.
		if (!dependentSet) {
			dependentSet = true;
		}
		if (dependent instanceof GuidoObject) {
			addGuidoListener(((GuidoUIObject) dependent).getGuidoEventHandler()
					.getGuidoDependencyListener());
		}
	}
	
	
	/***************************************************
	 * GuidoActionEvent methods
	 **************************************************/
	
	public void addGuidoListener(GuidoEventListener gl) {
		guidoEventHandler.addGuidoListener(gl);
	}

	public void removeGuidoListener(GuidoEventListener gl) {
		guidoEventHandler.removeGuidoListener(gl);
	}

	public void fireGuidoActionEvent(String id) {
		guidoEventHandler.fireGuidoActionEvent(id);
	}

	public void fireGuidoDependencyEvent() {
		guidoEventHandler.fireGuidoDependencyEvent();
	}
	public void setDependencyPassed(boolean b){
		isEnabledFromDependencyFlag = b;
	}
	public boolean getDependencyPassed(){
		return isEnabledFromDependencyFlag;
		
	}
	
	public void fireGuidoValidationEvent() {
		guidoEventHandler.fireGuidoValidationEvent();
	}

	public GuidoEventHandler getGuidoEventHandler() {
		return guidoEventHandler;
	}
	
	public Ancestry getAncestry() {
		// Built on first request and then reused for the life of the separator.
		if(ancestry == null)ancestry = new GuidoAncestry(this);
		return ancestry;
	}

	public void guidoObjectCleanup() {
		GuidoObjectHelper.guidoObjectCleanup(this);
		// The handler is replaced by whatever cleanup returns. The null check lets a repeated
		// cleanup skip the handler once it has been cleared.
		if (null != guidoEventHandler) {
			guidoEventHandler = guidoEventHandler.cleanup();
		}
	}
	
	public void setCurrentValue(String currentValue){
		
	}
	public String getCurrentValue(){
		return null;
		
	}
	
	public void setValidated(boolean val){
		return ;
	}
	public boolean isValidated(){
		return true ;
	}
	public GuidoValidation getValidation(){
		return null;
	}
	/**
	 * Listeners still get a validation event, but a separator holds no value, so the answer is
	 * always true.
	 */
	public boolean isGuidoValid() {
		this.fireGuidoValidationEvent();
		return true;
	}
	//Inherited from Configurable
	public void readConfig(BufferedReader in) throws IOException {}
	public void writeConfig(PrintWriter out, int indent) throws IOException {}
	
	/**
	 * Returns true when the call named one of the two orientation methods, and false so that
	 * cmdProc reports an unknown method. Word 0 is the object and word 1 the method name.
	 */
	private boolean processSeparatorMethods(Interp interp, TclObject argv[]) throws TclException {
		boolean wasProcessed = true;
		argv[0].toString();
		String method = argv[1].toString();
		
		if (method.equals("setOrientation")) {
			// Exactly one value must follow the method name, so 'sep setOrientation 1' has three
			// words.
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
					"setOrientation", getTypeString(), getName(), 
					Guido.getMethodSignature("setOrientation"));
			}
			
			// A value that is not a Tcl integer makes TclInteger.get throw. The exception is
			// dropped, so the orientation stays as it was and the call still counts as handled.
			try {
				setOrientation(TclInteger.get(interp, argv[2]));
			} catch (TclException e) {
				
			}
		} else if (method.equals("getOrientation")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
					"getOrientation", getTypeString(), getName(), 
					Guido.getMethodSignature("getOrientation"));
			}

			// The current orientation goes back to the script as a Tcl integer result.
			interp.setResult(TclInteger.newInstance(getOrientation()));
		} else {
			wasProcessed = false;
		}
		
		return wasProcessed;
	}
	/**
	 * Per-instance property store. Putting an existing key replaces its value, and reading an
	 * absent key gives null.
	 */
	private Map<String, Object> guido_properties = new HashMap<String, Object> () ;

	@Override
	public void setGuidoProperty(String key, Object value) 
	{
		guido_properties.put(key,value) ;
	}

	@Override
	public Object getGuidoProperty(String key) {
		return guido_properties.get(key) ;
	}
	
	@Override
	public void clearGuidoProperties() 
	{
		guido_properties.clear();
	}
	

}
