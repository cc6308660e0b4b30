package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 *  A Command class for creating new instances of {@link GuidoComboBox} objects.
 *
 */
public class GuidoComboBoxCmd implements Command
{  
  /**
   *  Creates an instance of a {@link GuidoComboBox} object.
   *
   *@param interp The Tcl interpreter context in which this Tcl command was executed.
   *@param argv The argument list passed to this Tcl command. The first argument
   *      is expected to contain the text <code>GuidoComboBox</code>. The second
   *      argument is expected to contain the name of the object to construct.
   *      The third argument is expected to contain the command body of the object.
   */
  public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
    // Exactly the command word, the object name and the body; anything else is a signature error.
    if (argv.length != 3)
      throw new GuidoInvalidSignatureException(interp, "GuidoComboBox", "name {command body}");

    String     name = argv[1].toString();
    TclObject  body = argv[2];
    // Construction runs the command body, and any Tcl error from it propagates before the result
    // is set.
    GuidoComboBox comboBox = new GuidoComboBox(interp, name, body);
    // The interpreter result is the reflected Java object, so the script can keep a reference to
    // the new combo box.
    interp.setResult(ReflectObject.newInstance(interp, comboBox.getClass(), comboBox));
  }
}
