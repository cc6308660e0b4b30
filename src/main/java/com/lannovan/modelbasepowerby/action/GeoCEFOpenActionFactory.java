package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;

/**
 * Chooses the open action for a server object type.
 */
public class GeoCEFOpenActionFactory {

	private GeoCEFOpenActionFactory() {
		throw new UnsupportedOperationException(" Instantiating GeoCEFOpenActionFactory class is not supported");
	}

	public static IActionWithProgress createOpenActionObject(String type, List<GeoCEFCadobject> listOfCadObject) {

		switch (type) {
		case "VPMReference":
			GeoCEFOpenVMPReferenceAction openVmpReferenceAction = new GeoCEFOpenVMPReferenceAction(listOfCadObject);
			return openVmpReferenceAction;

		case "VPMPointCloudRepReference":
			GeoCEFOpenPointCloudAction openPointCloudAction = new GeoCEFOpenPointCloudAction(listOfCadObject);
			return openPointCloudAction;

		case "GeoscienceDataset":
			GeoCEFOpenGeoscienceDatasetAction openGeoscienceDatasetAction = new GeoCEFOpenGeoscienceDatasetAction(
					listOfCadObject);
			return openGeoscienceDatasetAction;

		case "DerivedOutput":
			GeoCEFOpenDerivedOutputAction openDerivedOutputAction = new GeoCEFOpenDerivedOutputAction(listOfCadObject);
			return openDerivedOutputAction;

		case "GEOLannovan3DPart":
			GEOCEFOpenGEOLannovan3DPartAction openGEOLannovan3DPartAction = new GEOCEFOpenGEOLannovan3DPartAction(listOfCadObject);
			return openGEOLannovan3DPartAction;
			
		case "undetermined":
			GeoCEFOpenTypeUndeterminedAction openTypeUndeterminedAction = new GeoCEFOpenTypeUndeterminedAction(listOfCadObject);
			return openTypeUndeterminedAction;
			

		// Unknown types return null, so callers must check the result before use.
		default:
			return null;

		}

	}
}
