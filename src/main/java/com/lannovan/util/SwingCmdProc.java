package com.lannovan.util;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * This interface should be implemented by all instances of 
 * tcl.lang.Command which must run on the Swing event thread
 */
public interface SwingCmdProc extends Command 
{
	/**
	 * Command proc which must be run on the Swing Event Thread.
	 */
	public void swingCmdProc(Interp interp, TclObject[] argv) throws TclException;
}
