/*
 * A Tcl command that takes a name and a body script. It builds an ImageChooser from them with the
 * interpreter and returns it to Tcl as a reflected Java object handle.
 */
package com.lannovan.guido;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class ImageChooserCmd implements tcl.lang.Command{

 
  public
  void cmdProc( Interp interp, TclObject[] argv)
    throws TclException {
 
   // argv[0] is the command word itself, so three elements means exactly a name and a body.
   if (argv.length != 3) {
      throw new GuidoInvalidSignatureException(interp,"MarkerSymbols","name {command body}");
    }
    
    String name = argv[ 1].toString();
    TclObject body = argv[ 2];

    ImageChooser markerSC = new ImageChooser(interp, name, body);
    interp.setResult( ReflectObject.newInstance( interp,
      markerSC.getClass(), markerSC));

  }
}
