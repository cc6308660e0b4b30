package com.lannovan.guido;

import com.lannovan.gui.Messager;

import tcl.lang.Interp;
import tcl.lang.TclException;

/**
* GuidoUnknownMethodException is thrown when an unknown method
* to a Guido object is attempted.
*
* <pre>
* GuidoError: Unknown method 'xxx' of &lt;type&gt; name
* </pre>
*/
public class GuidoUnknownMethodException extends TclException {

  /**
   * Constructs a TclException object.
   * @param interp the Tcl interpreter or null
   * @param cmdName the name of the type of the object
   * @param objName the variable name or string
   * that defines the object attempted
   * @param methodName the name of the method that was attempted
   */
  public GuidoUnknownMethodException(Interp interp, String cmdName,
                        String objName, String methodName){
    // Code 1 is the standard Tcl error return code.
    super(1);
    // With a null interp the message is neither logged nor set as the result, so the exception
    // carries no text.
    if (interp != null) {
    String s = "GuidoError: Unknown method '" //$NON-NLS-1$
               + methodName + "' of " + cmdName //$NON-NLS-1$ 
               + " " + objName; //$NON-NLS-1$ 
      Messager.debug(this, s);
      // The message goes into the interp result so the Tcl caller sees it in the error.
      interp.setResult(s);
    }
  }
  
}
