/*
 * Picks the open action for an object type through one static method, and builds that action over
 * the given list of cad objects; the class itself cannot be instantiated.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;

/**
 * Chooses the open action for a server object type.
 */
public class GeoCEFOpenActionFactory {

	/**
	 * Throwing here means that even a reflective call to this private constructor fails instead of
	 * producing an instance.
	 */
	private GeoCEFOpenActionFactory() {
		throw new UnsupportedOperationException(" Instantiating GeoCEFOpenActionFactory class is not supported");
	}

	public static IActionWithProgress createOpenActionObject(String type, List<GeoCEFCadobject> listOfCadObject) {

		// Matching is exact and case-sensitive, and a null type throws NullPointerException before
		// any case is checked.
		switch (type) {
		case "VPMReference":
			return new GeoCEFOpenVMPReferenceAction(listOfCadObject);

		case "VPMPointCloudRepReference":
			return new GeoCEFOpenPointCloudAction(listOfCadObject);

		case "GeoscienceDataset":
			return new GeoCEFOpenGeoscienceDatasetAction(
					listOfCadObject);

		case "DerivedOutput":
			return new GeoCEFOpenDerivedOutputAction(listOfCadObject);

		case "GEOLannovan3DPart":
			return new GEOCEFOpenGEOLannovan3DPartAction(listOfCadObject);
			
		// The literal type "undetermined" gets its own action instead of reaching the null
		// default.
		case "undetermined":
			return new GeoCEFOpenTypeUndeterminedAction(listOfCadObject);
			

		// Unknown types return null, so callers must check the result before use.
		default:
			return null;

		}

	}
}
