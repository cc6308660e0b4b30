package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 *  A Command class for creating new intances of {@link GuidoColumnValueBrowser} objects.
 *
 */
public class GuidoColumnValueBrowserCmd implements Command 
{
    // -------------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------------

    /**
     *  Creates an instance of a {@link GuidoColumnValueBrowser} object.
     *
     *@param interp The Tcl interpreter context in which this Tcl command was executed.
     *@param argv The argument list passed to this Tcl command. The first argument
     *      is expected to contain the text <code>GuidoColumnValueBrowser</code>. The second
     *      argument is expected to contain the name of the object to construct.
     *      The third argument is expected to contain the command body of the object.
     */
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException 
    {
        // Exactly the command word, the object name and the body; anything else is a signature
        // error.
        if (argv.length != 3)
            throw new GuidoInvalidSignatureException(interp, "GuidoColumnValueBrowser", "name {command body}");

        String     name = argv[1].toString();
        TclObject  body = argv[2];
        // The constructor runs the body immediately, so a TclException from the body propagates
        // and no result is set.
        GuidoColumnValueBrowser columnValueBrowser = new GuidoColumnValueBrowser(interp, name, body);
        // Returns a reflected Java object so the script can keep a reference to the new browser.
        interp.setResult(ReflectObject.newInstance(interp, columnValueBrowser.getClass(), columnValueBrowser));
    }
}
