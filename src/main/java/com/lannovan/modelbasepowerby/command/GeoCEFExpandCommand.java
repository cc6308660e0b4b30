/*
 * Builds an expand request for a list of phids, sends it synchronously through GeoCEFClient and
 * parses the reply into a GeoCEFExpandResponse. The phid list comes either from the varargs
 * constructor or from the request object passed to Execute(GeoCEFRequest). That method overwrites
 * the field and then delegates to Execute(). The expand level defaults to a configured value
 * unless the String constructor supplies one. Errors are logged at debug level, and a response
 * object is still returned.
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

/**
 * This command is responsible for Expand IEF
 *
 */
public class GeoCEFExpandCommand extends UPSCommand {

	/**
	 * Declared before expandLevel, so it is already set when expandLevel's initializer reads from
	 * it.
	 */
	private final Config config = Config.getInstance();
	/**
	 * Empty by default, so calling Execute() on a command built by the no-argument or String
	 * constructor sends a request with no cadobjects.
	 */
	private List<String> phidsToExpand = new ArrayList<>();
	/**
	 * Serialized through String.valueOf, so the request always carries "true" unless this field is
	 * changed first.
	 */
	boolean synchronous = true;
	/**
	 * Field initializers run before constructor bodies, so the String constructor replaces this
	 * configured default.
	 */
	private String expandLevel = config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_EXPANDLEVEL");

	public GeoCEFExpandCommand() {
		super();
	}

	/**
	 * The first argument is cast to a list of phids. A call with a single String argument resolves
	 * to the String constructor instead, so that value becomes the expand level.
	 */
	public GeoCEFExpandCommand(Object... ibObj) {
		phidsToExpand = (List<String>) ibObj[0];
	}

	public GeoCEFExpandCommand(String expandlevel) {
		expandLevel = expandlevel;
	}

	public String BuildOperationRequest() {

		GeoCEFExpandDownloadRequest operationRequestObj;
		String expandRequest = "";
		List<GeoCEFCadobject> cadobjects;
		ObjectMapper mapper;

		try {
			cadobjects = new ArrayList<GeoCEFCadobject>();

			// These cadobjects carry only a type and a phid, with no directory, unlike the
			// download commands.
			for (String phid : phidsToExpand) {
				GeoCEFCadobject cadobject = new GeoCEFCadobject();
				cadobject.setType(config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_CADOBJTYPE"));
				cadobject.setPhid(phid);
				cadobjects.add(cadobject);
			}
			mapper = new XmlMapper();
			// Unlike the download request, this one fills the stream-info version, expand level,
			// relationship, folder-info and stream-info fields, and leaves the transaction,
			// directory, overwrite and table fields null.
			operationRequestObj = new GeoCEFExpandDownloadRequest(config.getProperty("POWERBY_CEF_STREAM_INFO_VERSION"),
					config.getProperty("POWERBY_CEF_CSEVER"),
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_MODE"),
					config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"),
					config.getProperty("POWERBY_CEF_VER"),
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_DOWNLOAD_IID"),
					config.getProperty("POWERBY_CEF_CSE"),
					String.valueOf(synchronous),
					expandLevel,
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_EXPANDREL"), 
					null, 
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_FOLDERINFO"), 
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_STREAMINFO"), 
					null,
					null,
					null,
					null,
					cadobjects);
			expandRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
					+ mapper.writeValueAsString(operationRequestObj);
		} catch (Exception e) {
			Messager.debug(e.getMessage());
		}
		return expandRequest;
	}

	@Override
	public GeoCEFResponseParent Execute(GeoCEFRequest myPBYRequestObj) {
		// Replaces any list set by the constructor; the new list stays in the field for later
		// Execute() calls.
		phidsToExpand = myPBYRequestObj.getListOfPhids();
		return Execute();
	}

	public GeoCEFResponseParent Execute() {
		GeoCEFExpandResponse expandResponse = new GeoCEFExpandResponse();
		ObjectMapper mapper;
		String expandRequestString = "";
		String commandFileCheckout = "";
		String outPutFileCheckout = "";
		String strResultCheckoutExpand = "";

		try {
			mapper = new XmlMapper();

			// builds the request
			expandRequestString = BuildOperationRequest();
			// do execute
			commandFileCheckout = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_EXPAND_FILE_REQUEST");
			outPutFileCheckout = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_EXPAND_FILE_RESPONSE");
			strResultCheckoutExpand = GeoCEFClient.getInstance().sendCommand(expandRequestString, commandFileCheckout, outPutFileCheckout, 
					false, true);
			// An empty reply keeps the default response.
			if (!strResultCheckoutExpand.isEmpty()) {
				expandResponse = mapper.readValue(strResultCheckoutExpand, GeoCEFExpandResponse.class);
			}
		} catch (Exception e) {
			// Every exception, including a lock timeout, is only logged at debug level here.
			Messager.debug(e.getMessage());
		}
		return expandResponse;
	}
}
