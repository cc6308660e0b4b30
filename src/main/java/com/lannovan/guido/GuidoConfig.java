/*
 * Turns the client's settings into a Tcl command object and connects that command to the shared
 * message, client-manager and default-font state. The Tcl constructor registers the object as a
 * command and binds a variable to it. It then evaluates the body with the object pushed as the
 * interpreter's current ancestor and object. Later Tcl calls enter through cmdProc, and
 * processConfigMethods maps each method word onto Messager, ClientManager or Guido defaults.
 * Settings leave the object in two forms: text written by the ancestry's save (a comment header,
 * then declarations, with writeConfig supplying the option lines), and a DataBuffer string from
 * getConfig that setConfig reads back. Most visual-component members are empty or return null or
 * -1.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.mlt.Language;
import com.lannovan.util.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JToolTip;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/******************************************************************************

<p>

<code>GuidoConfig</code> provides support for the management of the client configuration.
<p>

******************************************************************************/
public
class GuidoConfig 
            implements Command,
                       GuidoContainer,
                       Configurable {

	/***********************************************************************/
	/* Constants                                                           */
	/***********************************************************************/
    public static final String LIST_STDOUT = "stdout";
    /**
     * Together with LIST_STDOUT, this is one of the two names list(String) compares
     * case-insensitively, so "STDERR" also selects System.err.
     */
    public static final String LIST_STDERR = "stderr";
	
	/** Manager of behaviour for GUI events raised by this GUI component          */
    private GuidoEventHandler guidoEventHandler = null;
 
    /**
     * Set to <code>true</code> once this object has been made dependent on another object
     */
    private boolean dependentSet;     

    ////////////////////////////////////////////////////////////////////////
    // DATA MEMBERS FOR: Ancestry (parent and child usage)
    ////////////////////////////////////////////////////////////////////////
    /**
     * Object's references to its parent and children
     */
    private GuidoAncestry ancestry = null;

    /**
     * Name for the object
     */
    private String  name = null;

	/**
	* This flag is false if input has explicitly been disallowed. Used to support
	* the isInputAllowed() method.
	*/
    private boolean isEnabled = true;
    
    /**
     * This state flag indicates whether a dependency has passed. True if it has,
     * false otherwise (failed). True by default.
     * <p>
     * <b>Note:</b> Use setDependencyPassed(boolean) to set the flag state
     * and getDependencyPassed() to retrieve the flag state. 
     */
    private boolean isEnabledFromDependencyFlag = true;

	/***********************************************************************/
	/* Constructors                                                        */
	/***********************************************************************/
    /**
    * Construct default GuidoConfig instance
    */
    public GuidoConfig() {
		// Passing a null name still runs the full constructor, so even an unnamed config is added
		// to the manager and becomes its current config.
		this(null);
    }

    /***********************************************************************/
    /**
    * Construct a GuidoConfig instance
    * @param name the name of the GuidoConfig
    */
    public GuidoConfig(String name) {
        // A null name is allowed, but equals then returns false for this object against
        // everything, including itself.
        this.name = name; // null OK at this point

		// The event handler is created before the object is handed to the manager, so
		// getGuidoEventHandler is already non-null when the manager first sees it.
		guidoEventHandler = new GuidoEventHandler(this);

		// Create a GuidoAncestor dedicated for this object
		ancestry = new GuidoConfigAncestry(this);

        // Add this GuidoConfig to the GuidoConfigManger
        GuidoConfigManager mgr = GuidoConfigManager.getInstance();
        // Every construction both adds and selects, so the most recently built config becomes the
        // manager's current one.
        mgr.add(this);

        // Set current configuration to this GuidoConfig
        mgr.setCurrent(this);
    }
    
    /***********************************************************************/
    /**
     * Construct a GuidoConfig from Tcl, registering it as a command and
     * evaluating its body.
     */
    public GuidoConfig(Interp interp, String name, TclObject body)
    					throws TclException {
        
        // Registration with the manager happens here, before any Tcl work, so the object stays
        // registered even if creating the command or evaluating the body throws.
        this(name);
        
        // Associate Interp with Guido UI component
        guidoEventHandler.setInterp(interp);
        
        // Set Tcl identity
        //
        interp.createCommand(getProcName(), this);
        // The Tcl variable named after the config holds the proc name from getProcName, so scripts
        // can call methods through that variable's value.
        interp.setVar(name, TclString.newInstance(getProcName()), 0);
		
		// Push this object onto the stack
        ((GuidoInterp)interp).pushCurrentAncestor(this);
          ((GuidoInterp)interp).pushCurrentObject(this);
		  // The casts require a GuidoInterp. The pushes go ancestor first, then object, and the
		  // finally block pops them in reverse, so both stacks stay balanced even when the body
		  // throws a TclException.
		  try {
		  // Commands in the body run while this object is on top of both stacks.
		  interp.eval(body, 0);
		  } finally {
          ((GuidoInterp)interp).popCurrentObject();
        ((GuidoInterp)interp).popCurrentAncestor();
		  }
    }

    /***********************************************************************/
    /**
    * Set the name of this GuidoConfig
    * @param name the name of the GuidoConfig
    */
	public void setName(String name) {
        // Only the field changes; the Tcl command and variable created by the Tcl constructor are
        // left as they were.
        this.name = name;
	}

    /***********************************************************************/
    /**
    * Get the name of this GuidoConfig
    * @return the name of this GuidoConfig, possibly <code>null</code>
    */
	public String getName() {
        return this.name;
    }

    /***********************************************************************/
    /**
     * Return string representation of object (so println works).
     */
    public String toString() {
       StringBuffer details = new StringBuffer();
       
       // The runtime class name is used, so a subclass shows its own name, e.g.
       // "(com.lannovan.guido.GuidoConfig)[name=cfg,ancestor=...]".
       details.append("(" + getClass().getName() + ")");

       details.append("[");
       details.append(paramString());
       details.append("]");

       return details.toString();
    }

    /**
     * Returns a String object representing this
     * GuidoConfig's state. This method is intended to 
	 * be used for debugging purposes, 
     * @return a String representation of this GuidoConfig.
     */
    public String paramString() {
        StringBuffer params = new StringBuffer();
        
        params.append("name=" + getName());        
		params.append(",ancestor=" + getAncestry().getAncestor());
        // The child section is left out when there are no children; otherwise each child must be a
        // GuidoObject, or the cast throws ClassCastException.
        if ( getAncestry().getChildCount() > 0 ) {
            params.append(",childCount=" + getAncestry().getChildCount());
            params.append(",children=(");
            Enumeration children = getAncestry().getChildEnum();
            while (children.hasMoreElements()) {
                GuidoObject child = (GuidoObject)children.nextElement();
                params.append(child.getName());
                // Peeking at hasMoreElements after each name puts separators only between names.
                // For children a and b the result ends ",childCount=2,children=(a, b)".
                if ( children.hasMoreElements() ) {
                    params.append(", ");
                }
            }
            params.append(")");
        }
        
        return params.toString();
    }
    
    /**
    * This method determines if the specified object is another instance of 
    * GuidoConfig with matching name.
    */
	public boolean equals(Object that) {
        // Equality depends only on the name, so two distinct configs with the same name compare
        // equal.
        boolean result = false;
        
        if (that != null && that instanceof GuidoConfig) {
            String thisName = getName();
            // A named receiver compared with a null-named config gives false, because
            // String.equals(null) is false; a null-named receiver never reaches the comparison.
            if (thisName != null) {
                GuidoConfig thatConfig = (GuidoConfig)that;
                result = thisName.equals(thatConfig.getName());                
            }
        }
        
        return result;
    }

    /***********************************************************************/
    /**
    * Save this GuidoConfig to a file. 
    *
    * @param name the name of the file to save to.
    */
    public synchronized void save(String name) throws IOException {
        // FileWriter creates or truncates the named file. The text comes from the ancestry's save,
        // which for objects built by the constructors is GuidoConfigAncestry, so the file starts
        // with its comment header.
        PrintWriter out = new PrintWriter(new FileWriter(name), true);
        getAncestry().save(out);
        out.close();
    }

    /***********************************************************************/
    /**
    * Get the configuration settings as a string
    *
    * @return a String object representing this GuidoConfig.
    */
    public synchronized String saveToString() throws IOException {
	  String result=null;
	  // Produces the same text as save, but into memory; closing the PrintWriter flushes it, and
	  // the CharArrayWriter's contents remain readable afterwards.
	  CharArrayWriter caw = new CharArrayWriter();
      PrintWriter out = new PrintWriter(caw, true);
      getAncestry().save(out);
	  out.close();

	  result=caw.toString();
      return result;
    }


	/***********************************************************************/
    /**
    * Print this GuidoConfig to the standard output.
    */
    public synchronized void list() throws IOException {
        // Same output as save, sent to System.out.
        list(LIST_STDOUT);
    }

	/***********************************************************************/
    /**
    * Print this GuidoConfig to the named standard stream
    * @param name "stdout" or "stderr"; anything else prints to the standard output
    */
    public synchronized void list(String name) throws IOException {
		// System.out is the default, which covers a null name and any unrecognised name, e.g.
		// "log" still prints to standard output.
		PrintStream ps = System.out;
        if ( name != null ) {
    		if ( name.equalsIgnoreCase(LIST_STDOUT) ) {
    			ps = System.out;
    		} else if ( name.equalsIgnoreCase(LIST_STDERR) ) {
    			ps = System.err;
    		}
        }
		if ( ps != null ) {	
    		// The stream is wrapped in a writer using the platform default charset, with autoflush
    		// enabled.
    		PrintWriter out = new PrintWriter(new OutputStreamWriter(ps), true);
		    getAncestry().save(out);
		    // Flush only; closing would close the standard stream itself
		    out.flush();
		}
    }

	/***********************************************************************/
    /** 
     * cmdProc is called when a method is invoked on a UI Object from Tcl.
     * <p>
     * <code>cmdProc</code> throws TclExceptions for methods that do not exist
     * or improper usage.
     * 
     * @param    interp   the current Tcl interpreter.
     * @param    argv[]   arguments passed in by Tcl.
     * @exception  TclException if something goes wrong processing command.
     */
    public void cmdProc(Interp interp, TclObject argv[]) 
                            throws TclException {

        String procName = argv[0].toString();
        // At least two words are required: the proc name and the method.
        String method   = argv[1].toString();

		// Handle Tcl configuration specific methods first.
        //
        if (processConfigMethods(interp, argv)) {
            return;
        }

        throw new GuidoUnknownMethodException(interp, "GuidoConfig", getName(), method);
	}

    /***********************************************************************/
    /**
    * Read attributes associated with Guido object from the specified stream.
    */
    public void readConfig(BufferedReader in) throws IOException {
    }
    
    /***********************************************************************/
    /**
    * Write attributes associated with Guido object to the specified stream.
    */
    public void writeConfig(PrintWriter out, int indent) throws IOException {

        // Save Configuration Settings
        Messager messager = ClientManager.getMessager();
        
        // Each value reflects the Messager's state at save time. Flags are written as "on"/"off",
        // except -use_report_dialog, which uses "true"/"false".
        GuidoConfigTools.println(out, indent, "-debug",        
                                 messager.isDebugEnabled() ? "on" : "off");
        
        GuidoConfigTools.println(out, indent, "-informational",
                                 messager.isInformationalEnabled() ? "on" : "off");

        GuidoConfigTools.println(out, indent, "-warning",      
                                 messager.isWarningEnabled() ? "on" : "off");

        GuidoConfigTools.println(out, indent, "-beep_on_error", 
                                 messager.isBeepEnabled() ? "on" : "off");

        GuidoConfigTools.println(out, indent, "-use_report_dialog", 
                                 messager.isReportDialogUsed() ? "true" : "false");
        //
        // Only write -log_file when logging to file is enabled.
        //
        if (messager.isLogToFileEnabled()) {
            // With logging to file disabled, the file name is not written at all.
            GuidoConfigTools.println(out, indent, "-log_file", 
                                     messager.getLogFile());
        }

        // -assist_location
        Point location = messager.getAssistWindowLocation();
        if (location != null) {
            // A location is encoded as "x y", e.g. Point(100, 250) gives "100 250"; a null
            // location leaves its option out.
            String locString = location.x + " " + location.y;

            GuidoConfigTools.println(out, indent, "-assist_location", 
                                     locString);
        }
        
        // -report_location
        location = messager.getReportWindowLocation();
        if (location != null) {
            String locString = location.x + " " + location.y;

            GuidoConfigTools.println(out, indent, "-report_location", 
                                     locString);
        }

        // -message_location
        location = messager.getMessageWindowLocation();
        if (location != null) {
            String locString = location.x + " " + location.y;

            GuidoConfigTools.println(out, indent, "-message_location", 
                                     locString);
        }

        Dimension messageSize = messager.getMessageWindowSize();
        if (messageSize != null) {
            // A size is encoded as "width height", e.g. 640 by 480 gives "640 480"; a null size
            // leaves the option out.
            String size = messageSize.width + " " + messageSize.height;                  

            GuidoConfigTools.println(out, indent, "-message_size", size);
        }

        // Unlike locations and sizes, visibility and auto-save are always written, using the
        // boolean forms of println.
        GuidoConfigTools.println(out, indent, "-message_visible", messager.isMessageWindowVisible());
     
        // -auto_save_config
        ClientManager cm = ClientManager.getSharedInstance();
        GuidoConfigTools.println(out, indent, "-auto_save_config", 
                                 cm.isAutoSaveConfigEnabled());

        // -menu_font
        Font font = Guido.getDefaults().getMenuFont();
        if (font != null) {
            String fontString = SwingTools.encodeFont(font);
            // Written only when the defaults hold a menu font; the font is first turned into text
            // by SwingTools.encodeFont.
            GuidoConfigTools.printlnDQ(out, indent, "-menu_font", fontString);
        }

        // -look_and_feel
        GuidoConfigTools.println(out, indent, "-look_and_feel", ClientManager.getLookAndFeelName());
    }

    /*
     * Stuff the object state into a DataBuffer
     * object and return the string representation of the data buffer.
     */
    public String getConfig() {
        // The DataBuffer keys ("debug", "info", "warning", "beep", "report", "logging", "log",
        // "autosave", "menufont.<language>", "landf") must match the keys setConfig reads. Unlike
        // writeConfig, "report" is stored as on/off here.
        DataBuffer buf = new DataBuffer();

	// Save the internal client state and
	// set the value to the config data buffer.
	Messager m = ClientManager.getMessager();
	
	buf.setStringValue("debug",    ( m.isDebugEnabled() ? "on" : "off")); 
	buf.setStringValue("info",    ( m.isInformationalEnabled() ? "on" : "off")); 
	buf.setStringValue("warning",  ( m.isWarningEnabled() ? "on" : "off")); 
	buf.setStringValue("beep",     ( m.isBeepEnabled() ? "on" : "off")); 
	buf.setStringValue("report",   ( m.isReportDialogUsed() ? "on" : "off")); 
	buf.setStringValue("logging",  ( m.isLogToFileEnabled() ? "on" : "off")); 
	// The log file name is stored even when logging is off, so setConfig can restore the name
	// separately from the "logging" flag.
	buf.setStringValue("log",      (m.getLogFile()));
	buf.setStringValue("autosave", ( ClientManager.getSharedInstance().isAutoSaveConfigEnabled() ? "on" : "off")); 
    Font font = Guido.getDefaults().getMenuFont();
    Language lang = ClientManager.getMLT().getCurrentLanguage();
    Set languages = Language.getAllNames();
    // Each language name known to Language gets one entry whose key is the name prefixed with
    // "menufont.", e.g. a language named "English" is stored under "menufont.English". No bare
    // "menufont" key is written, so setConfig takes its second font branch for this output.
    Iterator it = languages.iterator();
    while (it.hasNext()) {
        lang = ClientManager.getMLT().getCurrentLanguage();
        // Each set element is turned back into its Language through its string form before its
        // font is encoded.
        lang = Language.getByName(it.next().toString());
        buf.setStringValue("menufont." + lang.getName(),
		   	        SwingTools.encodeFont(lang.getFont()));
    }

    // Save the look and feel.
    buf.setStringValue("landf",ClientManager.getLookAndFeelName());
    
	// The string form of the buffer is what DataBuffer.parseString reads back in setConfig.
	return (buf.toString());
    }
    
    /**
     * Restores settings from a getConfig-style string. A key that is missing resets its setting to
     * a fixed default rather than leaving it unchanged: debug off, info on, warning on, beep on,
     * report on, logging off, autosave on. Values are compared case-sensitively with "on", so
     * "true" or "ON" turns a flag off.
     */
    public void setConfig(String configs)  {
        DataBuffer buf = null;
        try {
            // Any parse failure logs a warning and returns before a single setting is touched, so
            // the whole current state is kept.
            buf = DataBuffer.parseString(configs);    
        } catch (Exception e) {
            // continue, but don't restore.
            Messager.warning("Error restoring config settings.");
            return;
        }
	    Messager m = ClientManager.getMessager();
	    String value;

	    if ((value = buf.getStringValue("debug")) != null) {
            // Example: "debug" present with "on" enables debug output; "off", any other text, or a
            // missing key disables it.
            m.setDebugEnabled(value.equals("on")?true:false);
        } else {
        	m.setDebugEnabled(false);
        }
	    if ((value = buf.getStringValue("info")) != null) {
            m.setInformationalEnabled(value.equals("on")?true:false);
        } else {
        	m.setInformationalEnabled(true);
        }
	    if ((value = buf.getStringValue("warning")) != null) {
            m.setWarningEnabled(value.equals("on")?true:false);
        } else {
        	m.setWarningEnabled(true);
        }
	    if ((value = buf.getStringValue("beep")) != null) {
            m.setBeepEnabled(value.equals("on")?true:false);
        } else {
        	m.setBeepEnabled(true);
        }
	    if ((value = buf.getStringValue("report")) != null) {
            m.setReportDialogUsed(value.equals("on")?true:false);
        } else {
        	m.setReportDialogUsed(true);
        }
	    if ((value = buf.getStringValue("logging")) != null) {
            m.setLogToFileEnabled(value.equals("on")?true:false);
        } else {
        	m.setLogToFileEnabled(false);
        }
	    // This step runs after "logging". A missing "log" key therefore disables logging even if
	    // "logging" was "on", and resets the file name to "lannovan.log".
	    if ((value = buf.getStringValue("log")) != null) {
            m.setLogFile(value);
        } else {
        	m.setLogToFileEnabled(false);
        	m.setLogFile("lannovan.log");
        }
	    if ((value = buf.getStringValue("autosave")) != null) {
            ClientManager.getSharedInstance().setAutoSaveConfigEnabled(
            	    (value.equals("on")?true:false));
        } else {
            ClientManager.getSharedInstance().setAutoSaveConfigEnabled(true);
        }

        // Set all the menu fonts.
        Language lang = ClientManager.getMLT().getCurrentLanguage();
        Set languages = Language.getAllNames();
        Iterator it = languages.iterator();
        // There are two modes. With a bare "menufont" key, every language receives a font: its
        // stored one, or else the defaults' menu font. Without that key, only languages with a
        // stored entry change, and the rest keep their current fonts.
        if ((value = buf.getStringValue("menufont")) != null) {
            while (it.hasNext()) {
                String s = it.next().toString();

            	if ((value = buf.getStringValue("menufont."+s)) != null) {
		            lang = ClientManager.getMLT().getCurrentLanguage();
            	    // A round trip needs the text written by SwingTools.encodeFont in getConfig to
            	    // be readable by Font.decode here.
            	    Language.getByName(s).setFont(Font.decode(value));
                } else {
		            lang = ClientManager.getMLT().getCurrentLanguage();
            	    Language.getByName(s).setFont
            	    	      (Guido.getDefaults().getMenuFont());
                }
            }
        } else {
            while (it.hasNext()) {
                String s = it.next().toString();
            	if ((value = buf.getStringValue("menufont."+s)) != null) {
		            lang = ClientManager.getMLT().getCurrentLanguage();
            	    Language.getByName(s).setFont
            	    	      (Font.decode(value));
                }
            }
        }
        // After the per-language fonts are set, the menus are refreshed with the current
        // language's font, so a restored font for that language takes effect at once.
        ClientManager.getSharedInstance().updateMenuFont(
        	    ClientManager.getMLT().getCurrentLanguage().getFont());
        
        // If no look and feel is stored in the config data buffer
        // then don't change the look and feel.
        if ((value = buf.getStringValue("landf")) != null) {
            ClientManager.getSharedInstance();
            // The look and feel is the only setting with no default: when "landf" is absent it
            // stays as it is, and when present the stored name is passed through without changing
            // its case.
            ClientManager.setLookAndFeelName(value);
        }
    }

	public GuidoObject getObject() {
		// Like getProcName and getTypeString below, this delegates to GuidoObjectHelper;
		// getProcName supplies the command name registered in the Tcl constructor and stored in
		// the name variable.
		return GuidoObjectHelper.getObject(this);
    }

    public String getProcName() {
        return GuidoObjectHelper.getProcName(this);
    }
    
    public String getTypeString() {
        return GuidoObjectHelper.getTypeString(this);
    }

    /***********************************************************************/
    /* GuidoLabelledUIObject implementation                                */
    /***********************************************************************/
    /**
     * This operation currently <b>not supported</b> for GuidoConfig - no-op.
     */
    public void setGuidoLabel(String label) {
    }
    
    /**
     * This operation currently <b>not supported</b> for GuidoConfig - no-op.
     */
    public GuidoLabel getGuidoLabel() {
        // A config has no label, so label getters return null and setGuidoLabel ignores its
        // argument.
        return null;
    }
    
    public String getLabelText() {
        return null;
    }

    public String getLabelMLTKey() {
		return null;
	}

    /***********************************************************************/
    /* GuidoInlineSizedUIObject implementation                             */
    /***********************************************************************/
    public void setWidthBaseChar(double x) {
    }

    public double getWidthBaseChar() {
        // Base-char sizes are not kept: the getters report -1 and the setters discard their
        // values.
        return -1;
    }

    public void setHeightBaseChar(double y) {
    }

    public double getHeightBaseChar() {
        return -1;
    }

    /***********************************************************************/
    /* GuidoStyledUIObject implementation                                  */
    /***********************************************************************/
    public void setFontStyle(String fontName) {
    }

    public void setFontColor(Color fontColour) {
    }
  
    public String getFontStyle() {
        // Font style and colour are ignored by the setters, and the style getter reports null.
        return null;
    }

    /***********************************************************************/
    /* GuidoConstrainedUIObject implementation                             */
    /***********************************************************************/
    public String getLayoutConstraint() {
        // No layout constraint is held; the setter discards its value.
        return null;
    }

    public void setLayoutConstraint(Object constraint) {
    }

    /***********************************************************************/
    /* Tool Tips implementation                                            */
    /***********************************************************************/
    public JToolTip createToolTip() {
        // Tooltips are not supported: every tooltip getter and createToolTip return null, and the
        // setter does nothing.
        return null;
    }
    
	public void setToolTipText(String text) {
	}

    public Point getToolTipLocation(MouseEvent e) {
        return null;
    }
    
    public String getToolTipText() {
       return null;
	}

	public String getToolTipText(MouseEvent e) {
       return null;
	}


    /***********************************************************************/              
    /* GuidoDependentUIObject implementation                               */
    /***********************************************************************/
    public void setInputAllowed(boolean isInputAllowed) 
    {
		// Test for a change of state
        //
        if (isEnabled == isInputAllowed)
        {
			// No, simply return
            return;
        }

        // Events fire only on a real change, so calling again with the same value fires nothing.
        // The flag is updated before firing, so listeners that query isInputAllowed see the new
        // value; the action event goes out before the dependency event.
        isEnabled = isInputAllowed;
        fireGuidoActionEvent("stateChanged");
        fireGuidoDependencyEvent();
    }

    public boolean isInputAllowed() {
		return isEnabled; 
    }

    /**
	* Automatically called when this GuidoObject object is declared to depend on another
    * object.
    */
    public void setDependent(Object obj) {

        // Maintain flag to indicate dependent has been set 
		// for this GuidoObject object
        //
        if (!dependentSet) {
            // Once set, the flag stays true; later calls leave it unchanged.
            dependentSet = true;
        }
        
        // The other object's dependency listener is added to this object's handler, so events
        // fired here, e.g. by setInputAllowed, reach it. Arguments that are not GuidoUIObject only
        // set the flag.
        if (obj instanceof GuidoUIObject) {
            addGuidoListener(
                ((GuidoUIObject)obj).getGuidoEventHandler().getGuidoDependencyListener()
            );
		}
    } 

    /***********************************************************************/              
    /* GuidoEventListener implementation                                   */
    /***********************************************************************/
    public void addGuidoListener(GuidoEventListener l) {
        // All listener and event methods forward to guidoEventHandler. After guidoObjectCleanup
        // the field holds whatever the handler's cleanup returned, so later calls use that value.
        guidoEventHandler.addGuidoListener(l);
    }

    /***********************************************************************/
    public void removeGuidoListener(GuidoEventListener l) {
        guidoEventHandler.removeGuidoListener(l);
    }
    
    /***********************************************************************/
    public void fireGuidoActionEvent(String type) {
        guidoEventHandler.fireGuidoActionEvent(type);
    }
    
    /***********************************************************************/
    public void fireGuidoDependencyEvent() {
        guidoEventHandler.fireGuidoDependencyEvent();
    }
    
    /**
     * Sets the state of whether or not a GuidoObject's dependency passed.
     */
    public void setDependencyPassed(boolean isEnabledFromDependency)
    {
        // Only stores the flag; unlike setInputAllowed, it fires no event.
        isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    /**
     * Gets state indicating whether or not our related dependent object(s) have passed.
     */
    public boolean getDependencyPassed()
    {
        return isEnabledFromDependencyFlag;
    }

	/**
	* Indicates something has become invalid.
	*/
    public void fireGuidoValidationEvent() {
	 	// Forwards to the handler like the other fire methods.
	 	guidoEventHandler.fireGuidoValidationEvent();
	}

    /***********************************************************************/              
    /* GuidoContainer implementation                                       */
    /***********************************************************************/
    public GuidoEventHandler getGuidoEventHandler() {
        return this.guidoEventHandler;
    }

    /***********************************************************************/              
    //
    // Implemented required methods
    // 
    public Ancestry getAncestry() {
        
        // Ensure never null
        //
        if (ancestry == null) {
            // Lazy fallback: a plain GuidoAncestry writes no comment header on save. The
            // constructors normally set GuidoConfigAncestry before this is reached.
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }
    
    /***********************************************************************/              
    public void guidoObjectCleanup() {

        // Perform object specific cleanup
        GuidoObjectHelper.guidoObjectCleanup(this);
        
        // and release event handling resources
        if (guidoEventHandler != null) {
            // Helper cleanup runs first while the handler still exists; then the handler is
            // released and the field takes the return value of cleanup().
            guidoEventHandler = guidoEventHandler.cleanup();
        }
        
    }

    /***********************************************************************/              
    /* GuidoContainer implementation                                       */
    /***********************************************************************/
    public void addGuidoObject(Object obj) {
    }

    /**
     * Container methods are empty, so nothing is added or removed through them, and border
     * settings are ignored.
     */
    public void addGuidoObject(Object obj, Object constraint) {
    }

    public void removeGuidoObject(Object obj) {
    }

	public void setBorder(String borderStyle, boolean hasEtchedBorder)
	{
    }

	public void setBorderTitleAlignment(String alignment)
	{
    }

	public void setBorderTitlePosition(String titlePosition)
	{
    }
     
    /******************************************************************************

	Ancestry for a GuidoConfig that writes a comment header (creation date,
	user and host) before saving the configuration.
	
	******************************************************************************/
	class GuidoConfigAncestry extends GuidoAncestry {
	    
	    /** Construct a GuidoConfigAncestry for the subject GuidoObject object.             */
	    public GuidoConfigAncestry(GuidoObject subject) {
	        // The subject is handed to GuidoAncestry, whose save writes the declarations after
	        // this header.
	        super(subject);        
	    }

        /**
        * Write declaration(s) for this subject GuidoObject to the specified 
        * PrintWriter.
        */
		public void save(PrintWriter out)
			throws IOException {
	    
			// First write out our info as a comment in the file
			//
            out.println("#");
            // Example header: "#", "# Lannovan Client Configuration", "#", "# Creation:
            // <Date.toString()>", "# Author: user@host", "#".
            out.println("# Lannovan Client Configuration");
            out.println("#");

            Date date = new Date();
            if (date != null) {
                out.println("# Creation: " + date);
            }
            
            String username = ClientManager.getUserName();
            String hostname = null;
            try {
                // Any lookup failure is swallowed and leaves hostname null, so the author line is
                // written without the "@host" part.
                InetAddress local = InetAddress.getLocalHost();
                if (local != null) {
                    hostname = local.getHostName();
                }
            } catch(Exception e) {
            }
            
            // Both null leaves out the author line. Only a host gives "# Author: @host"; only a
            // user gives "# Author: user".
            if (username != null || hostname != null) {
                out.print("# Author: ");
                if (username != null) {
                    out.print(username);
                }
                if (hostname != null) {
                    out.print("@" + hostname);
                }
                out.println();
            }
            // The closing "#" comes before super.save, so the whole header precedes the
            // declarations.
            out.println("#");
		
			// Save ancestry
            super.save(out);
		}
	}

    /***********************************************************************/
	
	private boolean processConfigMethods(Interp interp, TclObject argv[]) 
	                                                    throws TclException {
	    // Stays true for every recognised method; only the final else clears it.
	    boolean processed = true;
	    
        String procName = argv[0].toString();
        String method   = argv[1].toString();
     	// arg is set only when there are exactly three words. The flag setters that test arg
     	// therefore reject both two words and four or more.
     	String arg = (argv.length == 3) ? argv[2].toString() : null;
        
    	if (method.equals("save")) {

			// Save this Guido UI GuidoConfig
    		//
			if (argv.length != 3) {
			 	// save takes exactly one file name.
			 	throw new GuidoInvalidSignatureException(interp, "save",
											getTypeString(), getName(),
			 					   			Guido.getMethodSignature("save"));
			}
			// Failures while writing the file are passed back to the Tcl caller as an error.
			try {
			    String name = argv[2].toString();
    			save(name);
			} catch(Exception e) {
			    // Any exception, runtime ones included, becomes a TclException whose message
			    // starts with "save failed: ".
			    throw new TclException(interp, "save failed: " + e.getMessage());
			}
		} else if (method.equals("list")) {

			// List this Guido UI GuidoConfig
    		//
			if (argv.length > 3) {
			 	throw new GuidoInvalidSignatureException(interp, "list",
											getTypeString(), getName(),
			 					   			Guido.getMethodSignature("list"));
			}
			// list accepts zero or one stream name; plain "list" prints to stdout.
			String name = LIST_STDOUT;
			if (argv.length == 3) {
                name = argv[2].toString();
			}
			// Unlike save, output failures are not turned into a Tcl error.
			try {
    			list(name);
			} catch(Exception e) {
			}
		} else if (method.equals("saveToString")) {

			// Save this Guido UI GuidoConfig to String
    		//
			String result = "";
			// saveToString takes no arguments; an IOException yields an empty string as the Tcl
			// result.
			if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "saveToString", getTypeString(), getName(), Guido.getMethodSignature("saveToString"));
            }
            
            try {
                result = saveToString();
            } catch (IOException e) {
                result = "";
            }
			interp.setResult(TclString.newInstance(result));
		} else if (method.equals("setLanguage")) {

			// Only the argument count is checked
    		//
			if (argv.length != 3) {
			 	throw new GuidoInvalidSignatureException(interp, "setLanguage",
											getTypeString(), getName(),
			 					   			Guido.getMethodSignature("setLanguage"));
			}
		} else if (method.equals("setInformationalEnabled")) {	
			if (arg == null) {
			 	throw new GuidoInvalidSignatureException(interp, "setInformationalEnabled",
											getTypeString(), getName(),
			 					   			Guido.getMethodSignature("setInformationalEnabled"));
			}
            // Only exactly "on" or "true" enables the flag, case-sensitively; anything else, e.g.
            // "yes" or "TRUE", disables it. The same rule applies to the setters below.
            ClientManager.getMessager().
                setInformationalEnabled(
                    (arg.equals("on") || arg.equals("true")) ? true : false);
		} else if (method.equals("setDebugEnabled")) {	
			if (arg == null) {
			 	throw new GuidoInvalidSignatureException(interp, "setDebugEnabled",
											getTypeString(), getName(),
			 					   			Guido.getMethodSignature("setDebugEnabled"));
			}
            ClientManager.getMessager().
                setDebugEnabled((arg.equals("on") || arg.equals("true")) ? true : false);
		} else if (method.equals("setWarningEnabled")) {	
			if (arg == null) {
			 	throw new GuidoInvalidSignatureException(interp, "setWarningEnabled",
											getTypeString(), getName(),
			 					   			Guido.getMethodSignature("setWarningEnabled"));
			}
            ClientManager.getMessager().
                setWarningEnabled((arg.equals("on") || arg.equals("true")) ? true : false);
		} else if (method.equals("setBeepEnabled")) {	
			if (arg == null) {
			 	throw new GuidoInvalidSignatureException(interp, "setBeepEnabled",
											getTypeString(), getName(),
			 					   			Guido.getMethodSignature("setBeepEnabled"));
			}
            ClientManager.getMessager().setBeepEnabled(
                (arg.equals("on") || arg.equals("true")) ? true : false);
		} else if (method.equals("useReportDialog")) {	
			if (arg == null) {
			 	throw new GuidoInvalidSignatureException(interp, "useReportDialog",
											getTypeString(), getName(),
			 					   			Guido.getMethodSignature("useReportDialog"));
			}
            ClientManager.getMessager().setReportDialogUsed(
                (arg.equals("on") || arg.equals("true")) ? true : false);
		} else if (method.equals("setLogFile")) {	
            // No argument count is checked: with anything but three words, arg is null and is
            // passed as the file name. The name is set before logging is enabled.
            Messager m = ClientManager.getMessager();
            m.setLogFile(arg);
            m.setLogToFileEnabled(true);
		} else if (method.equals("setAssistWindowLocation")) {
            // Exactly two integers are needed. NumberFormatException is an
            // IllegalArgumentException, so input such as "10 abc" lands in the same catch as a
            // wrong count, and both are reported as an invalid signature.
            try {
                if (argv.length != 4) {
                    throw new IllegalArgumentException();
                }
                Messager m = ClientManager.getMessager();
                Point location = new Point(Integer.parseInt(argv[2].toString()), 
                                           Integer.parseInt(argv[3].toString()));
                m.setAssistWindowLocation(location);
            } catch (IllegalArgumentException e) {
                throw new GuidoInvalidSignatureException(interp, "setAssistWindowLocation",
                                                         getTypeString(), getName(),
                                                         Guido.getMethodSignature("setAssistWindowLocation"));
            }
		} else if (method.equals("setReportWindowLocation")) {
            try {
                if (argv.length != 4) {
                    throw new IllegalArgumentException();
                }
                Messager m = ClientManager.getMessager();
                Point location = new Point(Integer.parseInt(argv[2].toString()), 
                                           Integer.parseInt(argv[3].toString()));
                m.setReportWindowLocation(location);
            } catch (IllegalArgumentException e) {
                throw new GuidoInvalidSignatureException(interp, "setReportWindowLocation",
                                                         getTypeString(), getName(),
                                                         Guido.getMethodSignature("setReportWindowLocation"));
            }
		} else if (method.equals("setMessageWindowLocation")) {
            try {
                if (argv.length != 4) {
                    throw new IllegalArgumentException();
                }
                Messager m = ClientManager.getMessager();
                Point location = new Point(Integer.parseInt(argv[2].toString()), 
                                           Integer.parseInt(argv[3].toString()));
                m.setMessageWindowLocation(location);
            } catch (IllegalArgumentException e) {
                throw new GuidoInvalidSignatureException(interp, "setMessageWindowLocation",
                                                         getTypeString(), getName(),
                                                         Guido.getMethodSignature("setMessageWindowLocation"));
            }
		} else if (method.equals("setMessageWindowSize")) {
            try {
                if (argv.length != 4) {
                    throw new IllegalArgumentException();
                }
                Messager m = ClientManager.getMessager();
                // Same pattern as the location setters, building a Dimension from width then
                // height.
                Dimension size = new Dimension(Integer.parseInt(argv[2].toString()),
                                               Integer.parseInt(argv[3].toString()));
                m.setMessageWindowSize(size);
            } catch (IllegalArgumentException e) {
                throw new GuidoInvalidSignatureException(interp, "setMessageWindowSize",
                                                         getTypeString(), getName(),
                                                         Guido.getMethodSignature("setMessageWindowSize"));
            }
        } else if (method.equals("setMessageWindowVisible")) {
            try {
                if (argv.length != 3) {
                    throw new IllegalArgumentException("SetMessageWindowVisible: wrong number of args");
                }
                ClientManager.getMessager();
                // Sets the Messager's initial visible state through a static call; the text is
                // converted by StringUtils.stringToBoolean.
                Messager.setInitialVisibleState(
                   StringUtils.stringToBoolean(argv[2].toString())
                );
            } catch (IllegalArgumentException e) {
                throw new GuidoInvalidSignatureException(interp, "setMessageWindowVisible",
                                                         getTypeString(), getName(),
                                                         Guido.getMethodSignature("setMessageWindowVisible"));
            }
		} else if (method.equals("setAutoSaveConfigEnabled")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setAutoSaveConfigEnabled",
                                                         getTypeString(), getName(),
                                                         Guido.getMethodSignature("setAutoSaveConfigEnabled"));
            }
            ClientManager cm = ClientManager.getSharedInstance();
            // If there is no shared ClientManager, the call is silently ignored after the count
            // check.
            if (cm != null) {
                cm.setAutoSaveConfigEnabled(
                    StringUtils.stringToBoolean(argv[2].toString()));
            }
		} else if (method.equals("setMenuFont")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setMenuFont",
                                                         getTypeString(), getName(),
                                                         Guido.getMethodSignature("setMenuFont"));
            }
            String fontSpec = argv[2].toString();
            Messager.debug(this, "fontSpec: " + fontSpec);
    	    // The text is stored in the defaults and also decoded with Font.decode for the live
    	    // menus, e.g. "Dialog-BOLD-12" gives Dialog, bold, 12 point. The defaults change even
    	    // when there is no ClientManager.
    	    Guido.getDefaults().setMenuFont(fontSpec);
            ClientManager cm = ClientManager.getSharedInstance(); 
            if (cm != null) {
	            cm.updateMenuFont(Font.decode(fontSpec));
	        }
		} else if (method.equals("setLookAndFeel")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setLookAndFeel",
                                                         getTypeString(), getName(),
                                                         Guido.getMethodSignature("setLookAndFeel"));
            }
            // The name is lowercased first, so "Metal" and "metal" select the same look and feel.
            String lnfName = argv[2].toString().toLowerCase();
            ClientManager.getSharedInstance().setLookAndFeel(lnfName);
 		} else {
			// The warning includes the method and arg (arg prints as "null" when not exactly three
			// words). Returning false makes cmdProc throw the unknown-method exception.
			Messager.warning("Failed to process GuidoConfig attribute -"+ method + " " + arg );

			processed = false;
		}
        
        return processed;
	}

    // ================================================================================
    // Guido properties
    // ================================================================================
    private Map<String, Object> guido_properties = new HashMap<String, Object>();
    
    public void setGuidoProperty(String key, Object value) {
        // Each instance has its own HashMap: put replaces any earlier value for the key, and null
        // keys and values are accepted.
        guido_properties.put(key, value);
    }
    
    public Object getGuidoProperty(String key) {
        // Returns null both for a missing key and for a key stored with null.
        return guido_properties.get(key);
    }
    
    public void clearGuidoProperties() {
        // Removes every property of this instance only.
        guido_properties.clear();
    }
}
