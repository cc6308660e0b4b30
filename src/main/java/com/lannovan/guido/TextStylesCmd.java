package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command "TextStyles name {command body}" that builds a TextStyles widget and returns it as a
 * reflected object.
 */
public class TextStylesCmd implements Command {
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        // Exactly three words are required: the command name, the widget name and the body.
        if (argv.length != 3) throw new GuidoInvalidSignatureException(interp, "TextStyles", "name {command body}");
//		parse the name
        String name = argv[1].toString();
//		parse the command body
        TclObject body = argv[2];
//		construct the new widget
        TextStyles styles = new TextStyles(interp, name, body);
//		set the new widget's reflectiveobject as result
        interp.setResult(ReflectObject.newInstance(interp, styles.getClass(), styles));
    }
}
