/*
 * Builds a download request for derived outputs, keyed by phid with a list of stream infos each,
 * sends it and parses the reply into a GeoCEFGenericDownloadResponse. For each phid it makes sure
 * a directory named after the phid exists under the cache path. It then adds one cadobject per
 * stream info, carrying that stream kind and a system-flagged overwrite-details table. The request
 * string is rebuilt after every cadobject is added. The returned string therefore holds all the
 * cadobjects gathered so far, together with the directory of the last phid and the table of the
 * last stream info. Execute sends it with the lock flag set to true.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFOutput;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStreamInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFTable;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFExpandDownloadRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This command is responsible for downloading derived outputs
 *
 */
public class GeoCEFGenericDownloadCommand extends UPSCommand {

	private final Config config = Config.getInstance();
	/**
	 * Keyed by phid; the processing order follows the iteration order of the Map passed in.
	 */
	private Map<String, List<GeoCEFStreamInfo>> derivedOutPutToBeDownloaded;
    int size;

	/**
	 * A null map throws a NullPointerException here on the size() call.
	 */
	public GeoCEFGenericDownloadCommand(Map<String, List<GeoCEFStreamInfo>> derivedOutPutToBeDownloaded) {
		this.derivedOutPutToBeDownloaded = derivedOutPutToBeDownloaded;
		this.size = derivedOutPutToBeDownloaded.size();
		
	}

	/**
	 * The request content comes entirely from the map supplied to the constructor; the passed
	 * request object is not read.
	 */
	public String BuildOperationRequest(GeoCEFRequest myPBYRequestObj) {
		GeoCEFExpandDownloadRequest operationRequestObj;
		String downloadRequest = "";
		List<GeoCEFCadobject> cadobjects = new ArrayList<GeoCEFCadobject>();
		ObjectMapper mapper;

		try {
			
	     for(String phid : derivedOutPutToBeDownloaded.keySet())
				{
					String cachePath = getPoweredByCachePath() + File.separator;
					// The directory is named directly after the phid, so the same phid maps to the
					// same directory on every call, unlike the UUID directories of the plain
					// download command.
					cachePath =cachePath+phid;
					File file = new File(cachePath);
					if (!file.exists())
						file.mkdirs();
					List<GeoCEFStreamInfo> streamInfo = derivedOutPutToBeDownloaded.get(phid);
					for(GeoCEFStreamInfo info : streamInfo)
					{
						GeoCEFCadobject cadobject = new GeoCEFCadobject();
						// A new table is made for each stream info, but only the one built in the
						// final iteration reaches the returned request.
						GeoCEFTable cefTable=new GeoCEFTable();
						GeoCEFOutput cefOutput=new GeoCEFOutput();
						cefTable.setIssystem("true");
						cefTable.setTextValue("UPSOverwritePageDetails");
						cefOutput.setTable(cefTable);
						cadobject.setDirname(cachePath);
						cadobject.setType(config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_CADOBJTYPE"));
						cadobject.setPhid(phid);
						cadobject.setCadorigin("");
						// The phid doubles as the cad id, and the cad origin is an empty string.
						cadobject.setCadid(phid);
						cadobject.setStreamkind(info.getStreamkind());
						cadobjects.add(cadobject);
				// Positional arguments: the transaction id, cachePath as the request directory,
				// the overwrite-warning flag and the table fill the slots that the expand request
				// leaves null.
				operationRequestObj = new GeoCEFExpandDownloadRequest(null,
							config.getProperty("POWERBY_CEF_CSEVER"), config.getProperty("POWERBY_CEF_CHECKOUT_GENERIC_DOWNLOAD_MODE"),
							config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"),
							config.getProperty("POWERBY_CEF_VER"),
							config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_DOWNLOAD_IID"),
							config.getProperty("POWERBY_CEF_CSE"),
							"true", null, null, null,
							null, null, config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_TRANSACTION_ID"), cachePath,
							config.getProperty("POWERBY_CEF_WARN_ON_FILE_OVERWRITE"), cefTable, cadobjects);
					mapper = new XmlMapper();
					// This is overwritten on every inner iteration. For example, phid A with two
					// streams and phid B with one gives three builds, and the returned string
					// lists three cadobjects with B's directory. A phid with an empty stream list
					// adds nothing, and an empty map returns "".
					downloadRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
							+ mapper.writeValueAsString(operationRequestObj);
					}
				}

		} catch (Exception e) {
			// After an exception, the method returns whatever string was last built successfully,
			// or an empty string.
			e.printStackTrace();
		}
		return downloadRequest;
	}

	@Override
	public GeoCEFResponseParent Execute(GeoCEFRequest myPBYRequestObj) {
		GeoCEFResponseParent downloadResponse = new GeoCEFGenericDownloadResponse();
		ObjectMapper mapper;
		String expandRequestString = "";
		String commandFileCheckout = "";
		String outPutFileCheckout = "";
		String strResultCheckOutExpand = "";

		try {
			mapper = new XmlMapper();

			// builds the request
			expandRequestString = BuildOperationRequest(myPBYRequestObj);
			// do execute
			commandFileCheckout = GeoCefBrowserServices.getTimestamp() + config.getProperty("POWERBY_CEF_GENERIC_DOWNLOAD_FILE_REQUEST");
			outPutFileCheckout = GeoCefBrowserServices.getTimestamp() + config.getProperty("POWERBY_CEF_GENERIC_DOWNLOAD_FILE_RESPONSE");
			// The lock flag is always true, and the fourth argument is false.
			strResultCheckOutExpand = GeoCEFClient.getInstance().sendCommand(expandRequestString, commandFileCheckout, outPutFileCheckout, 
					false, true);

			downloadResponse = mapper.readValue(strResultCheckOutExpand, GeoCEFGenericDownloadResponse.class);
		} catch (IEFTryLockTimeoutException | JsonProcessingException e) {
			e.printStackTrace();
		}
		return downloadResponse;
	}
}
