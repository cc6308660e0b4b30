package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that creates a string previewer. Usage is: GuidoStringPreviewer name {command body}.
 * The result is a reflected handle to the new previewer.
 */
public class GuidoStringPreviewerCmd implements Command {

    /**
     * Creates a <code>GuidoStringPreviewer</code> and sets it as the
     * interpreter result.
     *
     * @param interp -
     *            the Jacl <code>Interp</code> object.
     * @param argv -
     *            an array of arguments to the command.
     * @exception tcl.lang.TclException if Jacl error occurs.
     */
    public void cmdProc(Interp interp, // Current interpreter.
                        TclObject argv[]) // command parameters.
        throws TclException {

        // Exactly two arguments are required after the command word.
        if (argv.length != 3)
            throw new GuidoInvalidSignatureException(interp, "GuidoStringPreviewer", "name {command body}");

        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoStringPreviewer previewer = new GuidoStringPreviewer(interp, name, body);
        interp.setResult(ReflectObject.newInstance(interp, previewer.getClass(), previewer));
    }
}
