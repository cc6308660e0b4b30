/*
 * Builds and sends a download request for a list of phids and parses the XML reply into a
 * GeoCEFDownloadResponse. For each phid, BuildOperationRequest reuses the directory of an asset
 * already held in MySessionDataModel's local cache map, or else picks a new UUID-named directory
 * under the powered-by cache path. It creates that directory on disk before anything is sent. The
 * useProgressStatusCommand flag given at construction sets the request's synchronous attribute to
 * its opposite. Execute sends the serialized request with the lock flag set to true and maps the
 * reply into the response type.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFExpandDownloadRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFDownloadResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This command is responsible for Download or Expand IEF
 *
 */
public class GeoCEFDownloadCommand extends UPSCommand {

	private final Config config = Config.getInstance();
	/**
	 * Fixed at construction; true yields synchronous "false" in the request, false yields "true".
	 */
	private final boolean useProgressStatusCommand;

	public GeoCEFDownloadCommand(boolean useProgressStatusCommand) {
		this.useProgressStatusCommand = useProgressStatusCommand;
	}

	/**
	 * Side effects happen before serialization: directories are created and cached phids are
	 * passed to RemoveNodeFromList even if writing the XML later fails. In that case the message
	 * is logged at debug level and an empty string is returned.
	 */
	public String BuildOperationRequest(GeoCEFRequest myPBYRequestObj) {
		GeoCEFExpandDownloadRequest operationRequestObj;
		String downloadRequest = "";
		List<GeoCEFCadobject> cadobjects;
		ObjectMapper mapper;
		try {
			cadobjects = new ArrayList<GeoCEFCadobject>();
			Map<String, MySessionAsset> tempidAssetCacheMap = MySessionDataModel.getLocalCacheMap();
			String synchronous = "";

			if (useProgressStatusCommand)
				synchronous = "false";
			else
				synchronous = "true";
			
			// One cadobject is added per phid, in list order; an empty list produces a request
			// with no cadobjects.
			for (String phid: myPBYRequestObj.getPhidsToBeDownloaded()) {
				String cachePath = getPoweredByCachePath() + File.separator;
				// reuse the cached directory of an already known asset, otherwise a new unique one
				MySessionAsset tempAsset = tempidAssetCacheMap.get(phid);
				// A cached asset's directory name is used as is, without the cache root prefix; an
				// unknown phid gets a path of the form cache root, separator, random UUID.
				if (tempAsset != null) {
					cachePath = tempAsset.getDirName();
					// The phid is handed to MyCEFActions.RemoveNodeFromList before its existing
					// directory is reused.
					MyCEFActions.RemoveNodeFromList(phid);
				} else {
					cachePath += UUID.randomUUID().toString();
				}

				// mkdirs also creates missing parent directories; its boolean result is ignored.
				File file = new File(cachePath);
				if (!file.exists())
 					file.mkdirs();

				GeoCEFCadobject cadobject = new GeoCEFCadobject();
				cadobject.setDirname(cachePath);
				cadobject.setType(config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_CADOBJTYPE"));
				cadobject.setPhid(phid);

				cadobjects.add(cadobject);
			}
			// The arguments are positional and must follow the GeoCEFExpandDownloadRequest
			// constructor order. The stream-info version and the expand-only fields stay null
			// here, and the cadobject list goes last.
			operationRequestObj = new GeoCEFExpandDownloadRequest(null,
					config.getProperty("POWERBY_CEF_CSEVER"),
					config.getProperty("POWERBY_CEF_CHECKOUT_DOWNLOAD_MODE"),
					config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"),
					config.getProperty("POWERBY_CEF_VER"),
					config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_DOWNLOAD_IID"),
					config.getProperty("POWERBY_CEF_CSE"),
					synchronous,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					cadobjects);

			mapper = new XmlMapper();
			downloadRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION") + mapper.writeValueAsString(operationRequestObj);
		} catch (Exception e) {
			Messager.debug(e.getMessage());
		}
		return downloadRequest;
	}

	@Override
	public GeoCEFResponseParent Execute(GeoCEFRequest myPBYRequestObj) {
		GeoCEFResponseParent downloadResponse = new GeoCEFDownloadResponse();
		ObjectMapper mapper;
		String expandRequestString = "";
		String commandFileCheckout = "";
		String outPutFileCheckout = "";
		String strResultCheckoutExpand = "";

		try {
			mapper = new XmlMapper();
			// builds the request
			expandRequestString = BuildOperationRequest(myPBYRequestObj);
			// do execute
			commandFileCheckout = GeoCefBrowserServices.getTimestamp()
					+ config.getProperty("POWERBY_CEF_DOWNLOAD_FILE_REQUEST");
			outPutFileCheckout = GeoCefBrowserServices.getTimestamp()
					+ config.getProperty("POWERBY_CEF_DOWNLOAD_FILE_RESPONSE");
			// The lock flag is always true here, unlike the settings command, which forwards the
			// caller's flag.
			strResultCheckoutExpand = GeoCEFClient.getInstance().sendCommand(expandRequestString, commandFileCheckout,
					outPutFileCheckout, false, true);

			// There is no empty-string check here. An empty or malformed reply makes readValue
			// throw a JsonProcessingException, which ends up as a warning, and the default
			// response is returned.
			downloadResponse = mapper.readValue(strResultCheckoutExpand, GeoCEFDownloadResponse.class);
		} catch (IEFTryLockTimeoutException iefEx) {
			// Only these two exception types are caught, so runtime exceptions from the client or
			// the mapper reach the caller.
			Messager.warning(iefEx.getMessage());
		} catch (JsonProcessingException e) {
			Messager.warning(e.getMessage());
		}
		return downloadResponse;
	}
}
