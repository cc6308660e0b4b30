/*
 * Builds a generic download request for a list of phids, sends it through the GeoCEF client and
 * parses the reply into a GeoCEFGenericDownloadResponse. The phid list comes from a constructor or
 * from Execute(GeoCEFRequest), which stores it and calls Execute(). Execute() gets the XML from
 * BuildOperationRequest before sending. For each phid the builder chooses a target directory,
 * either the cached asset's directory or a new UUID folder under the powered-by cache root,
 * creates it when missing and adds a cadobject. The useProgressStatusCommand flag sets the
 * request's synchronous value to its opposite.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFOutput;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFTable;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFExpandDownloadRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GeoCEFVPMReferenceGenericDownloadCommand extends UPSCommand {

	private final Config config = Config.getInstance();
	/**
	 * True by default, which sends synchronous "false"; false sends "true".
	 */
	private boolean useProgressStatusCommand = true;

	/**
	 * Replaced by Execute(GeoCEFRequest), so the list persists on this instance between calls; an
	 * empty list makes BuildOperationRequest return "".
	 */
	private List<String> phidsToBeDownloaded = new ArrayList<String>();

	public GeoCEFVPMReferenceGenericDownloadCommand() {
	}

	public GeoCEFVPMReferenceGenericDownloadCommand(boolean useProgressStatusCommand) {
		this.useProgressStatusCommand = useProgressStatusCommand;
	}

	public GeoCEFVPMReferenceGenericDownloadCommand(List<String> phidsToBeDownloaded, boolean useProgressStatusCommand) {
		this.phidsToBeDownloaded = phidsToBeDownloaded;
		this.useProgressStatusCommand = useProgressStatusCommand;
	}

	/**
	 * Returns "" when there are no phids or when any step throws, since the catch only logs.
	 */
	public String BuildOperationRequest() {

		String downloadRequest = "";
		String synchronous = "";
		try {

			List<GeoCEFCadobject> cadobjects = new ArrayList<GeoCEFCadobject>();

			Map<String, MySessionAsset> tempidAssetCacheMap = MySessionDataModel.getLocalCacheMap();

			if (useProgressStatusCommand)
				synchronous = "false";
			else
				synchronous = "true";

			for (String phid : phidsToBeDownloaded) {

				// Cache root plus separator, used only when the phid has no cached asset.
				String cachePath = getPoweredByCachePath() + File.separator;

				MySessionAsset tempAsset = tempidAssetCacheMap.get(phid);

				// A cached phid reuses its asset's directory and is passed to
				// MyCEFActions.RemoveNodeFromList. Otherwise a random folder is used, such as
				// root/ followed by a UUID.
				if (tempAsset != null) {
					cachePath = tempAsset.getDirName();
					MyCEFActions.RemoveNodeFromList(phid);
				} else
					cachePath = cachePath + UUID.randomUUID().toString();

				File file = new File(cachePath);

				// mkdirs also creates missing parent directories; its boolean result is not
				// checked.
				if (!file.exists())
					file.mkdirs();

				GeoCEFCadobject cadobject = new GeoCEFCadobject();
				GeoCEFTable cefTable = new GeoCEFTable();
				GeoCEFOutput cefOutput = new GeoCEFOutput();

				// The table is marked as a system table named UPSOpenPageDetails and is passed to
				// the request below.
				cefTable.setIssystem("true");
				cefTable.setTextValue("UPSOpenPageDetails");

				cefOutput.setTable(cefTable);

				cadobject.setDirname(cachePath);

				cadobject.setType(config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_CADOBJTYPE"));
				// The phid serves as both phid and cadid, with an empty cadorigin.
				cadobject.setPhid(phid);
				cadobject.setCadorigin("");
				cadobject.setCadid(phid);

				cadobjects.add(cadobject);

				// Built on every pass from all cadobjects gathered so far plus this pass's
				// cachePath, and downloadRequest is overwritten each time. For phids A and B, the
				// result lists both cadobjects with B's directory as the path argument.
				GeoCEFExpandDownloadRequest operationRequestObj = new GeoCEFExpandDownloadRequest(null,
						config.getProperty("POWERBY_CEF_CSEVER"),
						config.getProperty("POWERBY_CEF_CHECKOUT_GENERIC_DOWNLOAD_MODE"),
						config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"), config.getProperty("POWERBY_CEF_VER"),
						config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_DOWNLOAD_IID"),
						config.getProperty("POWERBY_CEF_CSE"), synchronous, null, null, null, null, null,
						config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_TRANSACTION_ID"), cachePath,
						config.getProperty("POWERBY_CEF_WARN_ON_FILE_OVERWRITE"), cefTable, cadobjects);

				ObjectMapper mapper = new XmlMapper();
				// The XML declaration text comes from config, because XmlMapper does not emit one.
				downloadRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
						+ mapper.writeValueAsString(operationRequestObj);
			}

		} catch (Exception e) {
			Messager.debug(e.getMessage());
		}

		return downloadRequest;
	}

	@Override
	public GeoCEFResponseParent Execute(GeoCEFRequest requestObj) {
		// Stores the request's phid list on this instance before delegating, so a later Execute()
		// reuses it.
		this.phidsToBeDownloaded = requestObj.getPhidsToBeDownloaded();
		return Execute();
	}

	public GeoCEFResponseParent Execute() {

		// Returned as is if building, sending or parsing fails.
		GeoCEFResponseParent downloadResponse = new GeoCEFGenericDownloadResponse();
		try {
			ObjectMapper mapper = new XmlMapper();

			String expandRequestString = BuildOperationRequest();

			String commandFileCheckout = GeoCefBrowserServices.getTimestamp()
					+ config.getProperty("POWERBY_CEF_GENERIC_DOWNLOAD_FILE_REQUEST");
			String outPutFileCheckout = GeoCefBrowserServices.getTimestamp()
					+ config.getProperty("POWERBY_CEF_GENERIC_DOWNLOAD_FILE_RESPONSE");

			String strResultCheckOutExpand = GeoCEFClient.getInstance().sendCommand(expandRequestString,
					commandFileCheckout, outPutFileCheckout, false, true);

			downloadResponse = mapper.readValue(strResultCheckOutExpand, GeoCEFGenericDownloadResponse.class);
		} catch (IEFTryLockTimeoutException | JsonProcessingException e) {
			Messager.debug(e.getMessage());
		}
		return downloadResponse;
	}
}
