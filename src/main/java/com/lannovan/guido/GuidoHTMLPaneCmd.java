package com.lannovan.guido;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command which creates a GuidoHTMLPane for Lannovan Guido
 */
public class GuidoHTMLPaneCmd implements tcl.lang.Command 
{
	/**
	 * Constructor
	 */
	public GuidoHTMLPaneCmd() { }
  
  /**
   * Creates a GuidoHTMLPane from the given name and command body and returns it as the result.
   */
  public void cmdProc (Interp interp, TclObject[] argv) throws TclException
  {
	    // Expects exactly the command name, the pane name and the body.
	    if (argv.length != 3) 
	    {
	        throw new GuidoInvalidSignatureException (interp, "GuidoHTMLPane", "name {command body}");
	    }
		    
	    String name = argv[1].toString();
	    TclObject body = argv[2];
	    
	    final GuidoHTMLPane pane = new GuidoHTMLPane(interp, name, body);
	    
	    // Returns the pane as a Java object handle so the script can call methods on it.
	    interp.setResult (ReflectObject.newInstance (interp, pane.getClass(), pane)); 
  }
  
}
