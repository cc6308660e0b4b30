/*
 * Checks assets in through the server and collects the resulting CAD objects, then passes the
 * assets and those objects to the next handler. handleRequest picks one of two routes by the
 * user's role. The UD2 route checks assets in twenty at a time and keeps the objects from each
 * successful chunk. The UDG route issues one check-in and, when the server reports that it has
 * started, polls for progress until a final response arrives. The progress consumer receives
 * percentages while polling and a fixed 40 once check-in ends.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.command.GeoCEFCheckinCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFProgressInfoCommand;
import com.lannovan.modelbasepowerby.command.UPSCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.response.GeoCEFCheckinExResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFProgressInfoResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GeoCEFIEFCheckinHandler extends GeoCEFHandler {

	/**
	 * The request object handed to every check-in command this handler runs.
	 */
	private final GeoCEFRequest requestObj;
	private final Consumer<Integer> progressConsumer;
	
	public GeoCEFIEFCheckinHandler(GeoCEFRequest irequestObj, Consumer<Integer>progressConsumer) {
		requestObj = irequestObj;
		this.progressConsumer = progressConsumer;
	}
	
	
	@Override
	public void handleRequest(Object... args) {
		List<MySessionAsset> validAssets = (List<MySessionAsset>) args[0];
		List<GeoCEFCadobject> checkinCadobjects = new ArrayList<>();
		
		if (!validAssets.isEmpty()) {
			
			checkinCadobjects = GeoCefBrowserServices.getInstance().isUserHasUD2Role()==true?
					retriveCadobjectsAfterUD2Checkin(validAssets): 
						retriveCadobjectsAfterUDGCheckin(validAssets);
	         
		}
		// Reported even when no assets were given, so the caller's progress always reaches this
		// step.
		this.progressConsumer.accept(40);
		super.handleRequest(validAssets,checkinCadobjects);
	}

	public List<GeoCEFCadobject> retriveCadobjectsAfterUDGCheckin(List<MySessionAsset> validAssets) {
		List<GeoCEFCadobject> checkincadobjs = new ArrayList<>();
		GeoCEFCheckinCommand checkinOperation = new GeoCEFCheckinCommand(validAssets, true);
		GeoCEFCheckinExResponse checkinResponse = (GeoCEFCheckinExResponse) checkinOperation.Execute(requestObj);
		// Polling starts only when the result matches the configured success text and the reason
		// is exactly the started message, ignoring case; any other success keeps the first
		// response's objects.
		if (checkinResponse != null && checkinResponse.getResult()
				.equalsIgnoreCase(Config.getInstance().getProperty("POWERBY_CEF_SUCCESS_STRING"))
				&& checkinResponse.getReason().equalsIgnoreCase("Command checkinEx started")) {
			
			UPSCommand progressBarOperation;
			progressBarOperation = new GeoCEFProgressInfoCommand();
			GeoCEFResponseParent response;
			int uploadPercentage = 0;
			// Poll progress until a non-progress response arrives
			while (true) {
				response = progressBarOperation.Execute(null);
				if (response instanceof GeoCEFProgressInfoResponse res) {
					
					// Example: 150 files and 50 metadata items give (150 + 50) / 10 = 20.
					uploadPercentage  = Math.round((res.getFileCount() + res.getMetaCount())/10);
					progressConsumer.accept(uploadPercentage);
				} else {
					break;
				}
			}
			// A final check-in response replaces the started one, and a null or KO result empties
			// the outcome; any other response leaves the started response in place.
			if (response instanceof GeoCEFCheckinExResponse) {
				checkinResponse = (GeoCEFCheckinExResponse) response;
			} else if(response == null || response.getResult().equalsIgnoreCase(Config.Command.POWERBY_KO.getValue())){
				checkinResponse = null;
			}	
		}
		if (checkinResponse != null && checkinResponse.getResult().equalsIgnoreCase(Config.getInstance().getProperty("POWERBY_CEF_SUCCESS_STRING"))) {
			checkincadobjs = checkinResponse.getCadObjectList();
		} 		
		return checkincadobjs;
	}

	/**
	 * A single check-in of the given assets, with no polling; the list comes back empty unless the
	 * result matches the configured success text.
	 */
	public List<GeoCEFCadobject> retriveOneChunkCadobjectsAfterUD2Checkin(List<MySessionAsset> assets) {
		List<GeoCEFCadobject> checkincadobjs = new ArrayList<>();
		GeoCEFCheckinCommand checkinOperation = new GeoCEFCheckinCommand(assets, true);
		GeoCEFCheckinExResponse checkinResponse = (GeoCEFCheckinExResponse) checkinOperation.Execute(requestObj);
		if (checkinResponse != null && checkinResponse.getResult()
				.equalsIgnoreCase(Config.getInstance().getProperty("POWERBY_CEF_SUCCESS_STRING"))) {
			checkincadobjs = checkinResponse.getCadObjectList();
		}
		return checkincadobjs;
	}
	
	public List<GeoCEFCadobject> retriveCadobjectsAfterUD2Checkin(List<MySessionAsset> validAssets) {
		int chunkSize=20;
		List<GeoCEFCadobject> cadObjects = new ArrayList<>();
		// Example: 45 assets go out as three commands covering 0–19, 20–39 and 40–44; a chunk
		// whose check-in fails adds nothing, and the remaining chunks still run.
		for(int i=0; i<validAssets.size(); i+=chunkSize) {
			List<MySessionAsset>chunk=validAssets.subList(i, Math.min(i+chunkSize,validAssets.size()));
			cadObjects.addAll(retriveOneChunkCadobjectsAfterUD2Checkin(chunk));
		}
		
		return cadObjects;
		
	}


}
