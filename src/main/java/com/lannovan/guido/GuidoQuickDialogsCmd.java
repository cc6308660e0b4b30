/*
 * Tcl command that dispatches to the quick dialog helpers. argv[1] selects inform, warn, error,
 * confirm or confirmEx; argv[2] and argv[3] give the title and message; any further words become
 * substitution arguments. Every dialog uses the default parent, and confirmations always offer
 * Yes, No and Cancel.
 */
package com.lannovan.guido;

import java.util.Vector;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;

/**
 *
 * Simple pop up dialogs command
 */
public class GuidoQuickDialogsCmd implements Command {
  private String translationVal;
  private boolean available = false;
  public GuidoQuickDialogsCmd() {
  }

  /**
   * cmdProc : CallBack method
   * @param interp Interpreter calls the method
   * @param argv Guido terminal commands
   * @exception TclException
   */
  public void cmdProc( Interp interp, TclObject argv[] ) throws TclException {
    // Needs at least the command word, function, title and message.
    if(argv.length < 4) {
      throw new GuidoInvalidSignatureException(interp, "GuidoQuickDialogs", "name {command body}");
    }

    String function = argv[1].toString();

    String title = argv[2].toString();
    String message = argv[3].toString();
    Vector args = new Vector();

    for (int i = 4; i < argv.length; i++) {
      args.add(argv[i].toString());
    }

    if (function.equals("inform")) {
      GuidoQuickDialogs.inform(null, title, message, args);
    }
    else if (function.equals("warn")) {
      GuidoQuickDialogs.warn(null, title, message, args);
    }
    else if (function.equals("error")) {
      GuidoQuickDialogs.error(null, title, message, args);
    }
    else if (function.equals("confirm")) {
      // The answer becomes the interpreter result: 0 for Yes, 1 for No, 2 for Cancel, -1 for a
      // closed window.
      int option = GuidoQuickDialogs.confirm(null, title, message, args, GuidoQuickDialogs.YES_NO_CANCEL);
      interp.setResult(TclInteger.newInstance(option));
    }
    else if (function.equals("confirmEx")) {
      // This result comes from label matching, so Cancel and a closed window both give -1.
      int option = GuidoQuickDialogs.confirmEx(title, message, args, GuidoQuickDialogs.YES_NO_CANCEL);
      interp.setResult(TclInteger.newInstance(option));
    }
    else {
      throw new GuidoInvalidSignatureException(interp, "GuidoQuickDialogs", "name {command body}");
    }
  }
}
