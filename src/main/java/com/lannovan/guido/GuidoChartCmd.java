/*
 * Tcl command that builds a GuidoChart from a name and a body, passing the interpreter along, and
 * returns the chart to the script as a reflected object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * This class implements the GuidoChart Tcl command.
 */
public class GuidoChartCmd implements Command
{

	public void cmdProc(Interp interp, TclObject[] argv)
		throws TclException
	{
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoChart", "name {command body}");
		}
		
		String name = argv[1].toString();
		TclObject body = argv[2];
		
		GuidoChart chart = new GuidoChart(interp, name, body);
		// ReflectObject wraps the chart as a Tcl object handle, so the script can call its Java
		// methods directly.
		interp.setResult(ReflectObject.newInstance(interp, chart.getClass(), chart));
	}

}
