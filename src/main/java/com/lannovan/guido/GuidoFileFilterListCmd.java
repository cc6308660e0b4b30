/*
 * Tcl command that takes exactly a name and a command body, builds a GuidoFileFilterList from them
 * and returns it to the script as a reflected Java object handle.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
  *
  *
  * <code> GuidoFileFilterListCmd</code> 
  *
  * Interface class to GuidoFileFilterList allows invocation of this 
  * object creation from TCL 
  *
  */
public class GuidoFileFilterListCmd implements Command
{
	public void cmdProc( Interp interp, TclObject[] argv ) throws TclException 
	{
		if( argv.length!=3 ) {
			throw new GuidoInvalidSignatureException( interp, "GuidoFileFilterList", "name {command body}" );
		}

		String guidoObjName = argv[1].toString();
		TclObject guidoMethodsList = argv[2] ;
		
		GuidoFileFilterList fileFilterList = new GuidoFileFilterList (  interp,  guidoObjName,  guidoMethodsList ) ;	
		// The handle lets the script call methods on the new object.
		interp.setResult(ReflectObject.newInstance(interp, fileFilterList.getClass(), fileFilterList));	
	}
}
