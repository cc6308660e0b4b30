/*
 * Builds and sends a reverse-expand request for a list of phids and parses the XML reply into a
 * GeoCEFExpandResponse. The phid list is a field: the constructor sets it, and
 * Execute(GeoCEFRequest) overwrites it before delegating to Execute(). Execute() calls
 * BuildOperationRequest, which wraps each phid in a cad object of one configured type. Errors are
 * logged at debug level and yield an empty response.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.request.GeoCEFExpandDownloadRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFExpandResponse;

import java.util.ArrayList;
import java.util.List;

public class GeoCEFRevExpandCommand extends UPSCommand {
	private final Config config = Config.getInstance();
	/**
	 * Shared between the two Execute methods: Execute(GeoCEFRequest) replaces this list, so a
	 * later Execute() sends the replaced phids, not the constructor's.
	 */
	private List<String> phidsToExpand = new ArrayList<String>();
	boolean synchronous = true;

	public GeoCEFRevExpandCommand(Object... ibObj) {
		// The first argument must be a List of phid strings. Passing no arguments throws
		// ArrayIndexOutOfBoundsException, and a non-List throws ClassCastException here;
		// non-string elements fail only later, when the list is iterated.
		phidsToExpand = (List<String>) ibObj[0];
	}

	public String BuildOperationRequest() {
		String expandRequest = "";
		try {
			List<GeoCEFCadobject> cadobjects = new ArrayList<GeoCEFCadobject>();
			// One cad object per phid, so two phids give two cad objects with the same configured
			// type. An empty list still yields a request, just with no cad objects.
			for (String phid : phidsToExpand) {
				GeoCEFCadobject cadobject = new GeoCEFCadobject();
				cadobject.setType(config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_CADOBJTYPE"));
				cadobject.setPhid(phid);
				cadobjects.add(cadobject);
			}
			ObjectMapper mapper = new XmlMapper();
			// The arguments are positional, so their order must match the request constructor; the
			// null arguments stand for fields this command does not fill.
			GeoCEFExpandDownloadRequest operationRequestObj = new GeoCEFExpandDownloadRequest(
					config.getProperty("POWERBY_CEF_STREAM_INFO_VERSION"),
					config.getProperty("POWERBY_CEF_CSEVER"), 
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_MODE"),
					config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"),
					config.getProperty("POWERBY_CEF_VER"),
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_DOWNLOAD_IID"),
					config.getProperty("POWERBY_CEF_CSE"),
					String.valueOf(synchronous),
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_EXPANDLEVEL"), null,
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_REVERSEEXPANDREL"),
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_FOLDERINFO"),
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_STREAMINFO"),
					null, null, null, null, cadobjects);
			expandRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
					+ mapper.writeValueAsString(operationRequestObj);
		} catch (Exception e) {
			Messager.debug(e.getMessage());
		}
		return expandRequest;
	}

	@Override
	public GeoCEFResponseParent Execute(GeoCEFRequest requestObj) {
		phidsToExpand  = requestObj.getListOfPhids();
		return Execute();
	}
	public GeoCEFResponseParent Execute() {
		GeoCEFExpandResponse expandResponse = new GeoCEFExpandResponse();
		try {
			ObjectMapper mapper = new XmlMapper();
			String revExpandRequestString = BuildOperationRequest();
			String commandFileCheckout = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_REV_EXPAND_FILE_REQUEST");
			String outPutFileCheckout = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_REV_EXPAND_FILE_RESPONSE");
			String strResultCheckoutRevExpand = GeoCEFClient.getInstance().sendCommand(revExpandRequestString,
					commandFileCheckout, outPutFileCheckout, false, true);
			// An empty reply keeps the default empty response rather than being passed to
			// readValue.
			if (!strResultCheckoutRevExpand.isEmpty()) {
				expandResponse = mapper.readValue(strResultCheckoutRevExpand, GeoCEFExpandResponse.class);
			}

		} catch (Exception e) {
			Messager.debug(e.getMessage());
		}
		return (expandResponse);
	}
}
