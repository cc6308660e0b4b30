/*
 * Reports one error message for each object in the list given at construction, passing that
 * object's MX type as the message argument; the progress arguments are ignored.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;
import java.util.Vector;

/** Objects of undetermined type without an SDM stream cannot be opened: each is reported. */
public class GeoCEFOpenTypeUndeterminedAction implements IActionWithProgress {
	private final List<GeoCEFCadobject> undeterminedCadObjects;

	public GeoCEFOpenTypeUndeterminedAction(List<GeoCEFCadobject> undeterminedCadObjects) {
		this.undeterminedCadObjects = undeterminedCadObjects;
	}

	@Override
	public void ExecuteWithProgress(Object... args) {
		for (GeoCEFCadobject cadobj : undeterminedCadObjects) {
			// A new argument vector for each object, so each message carries only its own type.
			Vector<Object> msgArgs = new Vector<>();
			msgArgs.add(cadobj.getMxtype());
			Messager.error("FIO_3DX_OBJECTUNSUPPORTED_ERR", msgArgs);
		}
	}
}
