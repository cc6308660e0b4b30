/*
 * Carries an AWT event that scripts can also call as a Tcl command; its only supported method,
 * getSource, returns the event's source wrapped as a reflected object, and any other method raises
 * a TclException naming it.
 */
package com.lannovan.guido;

import java.awt.AWTEvent;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * An AWT event that can also be called as a Tcl command.
 */
public class  GuidoEvent extends AWTEvent implements Command {

   public GuidoEvent(Object source, int id){
	super(source,id);
   }
    
    public void cmdProc(Interp interp, TclObject[] argv)
            throws TclException {
	String procName = argv[0].toString();
	String cmd = argv[1].toString();
        if (cmd.equals("getSource")) {
            Object obj = getSource();
            interp.setResult(ReflectObject.newInstance(interp, obj.getClass(), obj));
        } else {
            throw new TclException(interp, "unknown " + procName + " method '" + cmd + "'");
        }
    }
}
