package com.lannovan.guido;

import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclException;

/**
 * Throw an exception when an invalid signature is issued by the user in TCL.
 */
public class GuidoInvalidSignatureException extends TclException {
	/**
	 * Default Constructor: Specify the type of GuidoObject and the signature
	 * that it is supposed to have.
	 * 
	 * Example:
	 * <p>
	 * public void cmdProc(Interp interp, TclObject[] argv)
	 * throws TclException {
	 * 
	 *   if (argv.length != 3) {
	 *   throw new GuidoInvalidSignatureException(interp, "GuidoButton", "name {command body}");
	 *   }
	 * 
	 *   String name = argv[1].toString();
	 *   TclObject body = argv[2];
	 * 
	 *   GuiLabel guiLabel = new GuiLabel(interp, name, body);
	 * 
	 *   interp.setResult(ReflectObject.newInstance(interp,guiLabel.getClass(), guiLabel));
	 * }
	 * 
	 * The code above would cause the following exception to be thrown to the user:
	 * 
	 * <> GuidoError: Invalid Signature for GuidoButton: Should be "GuidoButton name {command body}"</>
	 */
	public GuidoInvalidSignatureException( Interp interp, String cmdName,String arguments ) {
		// The error code is set even when interp is null; only the result message is skipped in
		// that case.
		super( TCL.ERROR);
		if(interp != null) {
			String error = "GuidoError: Invalid Signature for " 
				+ cmdName + ": Should be \"" + cmdName;
			// An empty or null argument list leaves just the quoted command name, e.g. Should be
			// "GuidoLabel".
			if(arguments != null && arguments.length() != 0 ) {
				error = error.concat(" " + arguments);
			}
			error = error.concat("\"");
			interp.setResult(error);
		}
	}
	
	/**
	 * Method form: names the method, the object type and the object name, with the expected call
	 * on a second line.
	 */
	public GuidoInvalidSignatureException( Interp interp, String methodName, String cmdName, String objName,String arguments ) {
		super( TCL.ERROR);
		if(interp != null) {
			String error = "GuidoError: Invalid signature for method " + methodName + " of " + cmdName + " \"" + objName 
				+ "\".\nShould be \"" + methodName;
			if(arguments != null && arguments.length() != 0 ) {
				error = error.concat(" " + arguments);
			}
			error = error.concat("\"");
			interp.setResult(error);
		}
	}
}
