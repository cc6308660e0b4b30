package com.lannovan.guido;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * The GuidoUI object is a simple container class used to isolate Global Guido UI information.
 */
public class GuidoUI implements Command { 
	
	/**
	 *  The primary name of the this GuidoUI instance (used to link up with the procName). 
	 *  This must correspond to a single Tcl "identifier".
	 */
	String name;
	
	/**
	 * The interp-specific name of the Guido Object.
	 * This is the command name used to access this Guido Object
	 * through its interp. It has the form "_GuidoUIProc@name:instanceNumber".
	 */
	public String procName;
	
	/**
	* Set Name.
	* 
	* @param name
	*/
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get Name.
	 * 
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/** 
	 * Default constructor does nothing...
	 */
	public GuidoUI() {
	}
	
	/**
	 * Shared by every GuidoUI in the JVM and never reset. It is not synchronized, so concurrent
	 * creation could produce duplicate numbers.
	 */
	static int instance_no = 0;
	/**
	 * Constructor with GuidoInterp and command name.
	 * 
	 * @param interp
	 * @param name
	 * @throws TclException
	 */
	public GuidoUI(Interp interp, String name)
			throws TclException {
		this();
		setName(name);
		// The counter keeps proc names distinct even when two instances share a name. For example,
		// the third GuidoUI named "ui" gets "_GuidoUIProc@ui:3". A null name becomes an empty
		// segment.
		procName = "_GuidoUIProc@" + (name != null ? name : "") + ":" + (++instance_no); //$NON-NLS-1$ 
		interp.createCommand(procName, this);
		// Binds the Tcl variable to the proc name; destroy undoes both this and the command
		// registration.
		interp.setVar(name, TclString.newInstance(procName), 0);
	}
	
	 /**
	   * Returns a string representation of this object. 
	   * @return  a string representation of this object.
	   */
	  public String toString() {
	    StringBuffer details = new StringBuffer();
	    details.append("(" + getClass().getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	    details.append("[");                              //$NON-NLS-1$
	    details.append(this.paramString());
	    details.append("]");                              //$NON-NLS-1$
	    return details.toString();
	  }
	  /**
	   * Returns a string representation of this object's
	   * identifying information. 
	   * @return a string representation of this object's
	   * identifying information.
	   */
	  public String paramString() {
		    return "name=" + getName();   //$NON-NLS-1$ 
		  }
	
	/**
	 * Supports the following GuidoUI methods:
	 * - <strong>destroy {}</strong>
	 *        Removes this GuidoUI instance's command name
	 *        from the given interp.
	 * - <strong> getColorLookup type {}</strong>
	 *        Returns the Java system default color for
	 *        the given type of look-up.
	 * - <strong> getFontLookup type {}</strong>
	 *        Returns the Java system default font for
	 *        the given type of look-up.
	 */
	public void cmdProc(Interp interp, TclObject[] argv)
			throws TclException {
		argv[0].toString();
		// Throws ArrayIndexOutOfBoundsException if the proc is called with no method word.
		String cmd = argv[1].toString();
		if (processUiMethods(interp, argv) == true) {
			} else {
			throw new GuidoUnknownMethodException(interp, "GuidoUI",
				getName(), cmd);
		}
	}
	
	/**
	 * Removes this GuidoUI instance's command name 
	 * from the given interp.
	 * @param interp the Tcl interpreter from which to delete this command.
	 */
	public void destroy(Interp interp) {
		if (interp != null) 
		{
			// This runs on whatever interp destroy was given, which need not be the one that
			// created the command.
			interp.deleteCommand(procName);
			try {
				interp.unsetVar(name,0);
				
			} catch (TclException e) {
				// Unset fails if the variable is not defined; nothing to do then.
			}
		}		
	}
	/**
	 * Process the GuidoUI specific Tcl input methods
	 * @param interp
	 * @param argv
	 * @throws TclException
	 */
	private boolean processUiMethods(Interp interp, TclObject[] argv)
			throws TclException {

		boolean processed = true;

		argv[0].toString();
		String cmd = argv[1].toString();

		if (cmd.equals("destroy")) {
			this.destroy(interp);
		} else if (cmd.equals("getColorLookup")) {
			Color outputColor = null;
			if(argv.length != 3) {
				// A wrong argument count raises a Java RuntimeException, not a TclException, so
				// the error does not pass through normal Tcl error handling.
				throw new RuntimeException("Invalid args");
			}
			String colorLookup = argv[2].toString();
			outputColor = UIManager.getColor(colorLookup); 
			// UIManager returns null for an unknown key, which is reported as a Tcl error.
			if (outputColor == null) {
				throw new TclException(interp, "unknown color key \"" + colorLookup + "\"");
			}
			interp.setResult(ReflectObject.newInstance(interp, outputColor.getClass(), outputColor));
		} else if (cmd.equals("getFontLookup")) {
			Font outputFont = null;
			if(argv.length != 3) {
				throw new RuntimeException("Invalid args");
			}
			String fontLookup = argv[2].toString();
			outputFont = UIManager.getFont(fontLookup); 
			// As with colors, an unknown font key is reported as a Tcl error.
			if (outputFont == null) {
				throw new TclException(interp, "unknown font key \"" + fontLookup + "\"");
			}
			interp.setResult(ReflectObject.newInstance(interp, outputFont.getClass(), outputFont));
		} else {
			processed = false;
		}
		return processed;
	}
	
	}
