/*
 * Implements the Tcl command that creates a GuidoDockableFrame from a name and a command body.
 * cmdProc passes itself and its arguments to TclUtils.runProcOnSwingThread. swingCmdProc requires
 * exactly two arguments, sets a UIManager default for dockable frame title panes, builds the frame
 * and returns a reflected reference to it.
 */
package com.lannovan.guido;

import com.lannovan.util.SwingCmdProc;
import com.lannovan.util.TclUtils;

import javax.swing.UIManager;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoDockableFrameCmd implements SwingCmdProc
{
	public void swingCmdProc(Interp interp, TclObject[] objv)
    throws TclException
  {
    if (objv.length != 3) {
      throw new GuidoInvalidSignatureException
        (interp, "GuidoDockableFrame", "name {command body}");
    }
    String name = objv[1].toString();
    TclObject body = objv[2];
    
    // enable the title bar component for dockable frame title panes
    UIManager.getDefaults().put("DockableFrameTitlePane.titleBarComponent", new Boolean(true));

    GuidoDockableFrame w = new GuidoDockableFrame(interp, name, body);
    interp.setResult 
      (ReflectObject.newInstance(interp, w.getClass(), w));
  }
    
  public void cmdProc(Interp interp, TclObject[] objv)  throws TclException 
  {
    TclUtils.runProcOnSwingThread(this, interp, objv);
  }
}
