/*
 * Implements a Tcl command that reads one named value from a data buffer, which it creates by name
 * through the client's buffer factory. An aggregate value comes back as a Tcl list of the string
 * form of each element. A single value comes back as a Tcl string. A missing buffer or variable
 * raises a TclException.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclList;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * This class implements the built-in "GuidoGetParamBufferValue" command.
 *
 */
 
public class GuidoGetParamBufferValueCmd implements Command {
    
     public void cmdProc(Interp interp, TclObject[] parm)
	 throws TclException {

 		// Expects exactly two arguments, the buffer name and the variable name, after the command
 		// word.
 		if (parm.length != 3) {
 		    throw new GuidoInvalidSignatureException(interp,"GuidoGetParamBufferValue","name {command body}");
 		}

		DataBuffer buffer = ClientManager.getDataBufferFactory().create(parm[1].toString());
		// A buffer made under a GuidoInterp is queued for that interpreter's cleanup before the
		// null check.
		if (interp instanceof com.lannovan.guido.GuidoInterp) 
			((com.lannovan.guido.GuidoInterp)interp).queueForCleanup(buffer);
 		if(buffer != null){
 			DataValue value = buffer.getValue(parm[2].toString());
			if (value != null) {
				if (value.isAggregate()) {
					TclObject list = TclList.newInstance();
					// Elements are read by index from 0 up to the cardinality, so an aggregate
					// with zero elements returns an empty list.
					for (int i = 0; i < value.cardinality(); i++) {
						TclList.append(interp,list,TclString.newInstance(value.getValue(i).getStringValue()));
					};
					interp.setResult(list);
				} else {
					interp.setResult(TclString.newInstance(value.getStringValue()));
				};
			} else {
	        	throw new TclException(interp,"invalid variable name '" + parm[2] + "'"+ "Databuffer is: " + buffer + "\n");			
			};
 		} else {
        	throw new TclException(interp,"invalid buffer name '" + parm[1] + "'");
 		}
     }
}
