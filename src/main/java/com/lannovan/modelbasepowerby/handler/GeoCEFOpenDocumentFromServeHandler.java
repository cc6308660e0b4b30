/*
 * Looks up the properties of all given phids in one call, with the ids joined by commas. For each
 * file of each returned object, it requests a download ticket by PUT and then fetches the file
 * from the ticket's URL. A failure on one file is logged at debug level and only skips that file.
 * The list handed on is empty when no ids were given or no data came back.
 */
package com.lannovan.modelbasepowerby.handler;

import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.GeoCEFObjectPropertiesAction;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.document.GeoCEFDatum;
import com.lannovan.modelbasepowerby.document.GeoCEFFile;
import com.lannovan.modelbasepowerby.response.GeoCEFObjectPropertiesResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFScriptFCSTicketResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the files of the documents that are not in the local cache (a download ticket per
 * file, saved under the cache folder in a folder named for the document) and passes on one session
 * asset per downloaded file.
 */
public class GeoCEFOpenDocumentFromServeHandler extends GeoCEFHandler {
	@Override
	public void handleRequest(Object... args) {
		List<String> phIds = (List<String>) args[0];
		List<MySessionAsset> assets = new ArrayList<>();
		if (!phIds.isEmpty()) {
			GeoCEFObjectPropertiesResponse response = GeoCEFObjectPropertiesAction.getObjectProperties(String.join(",", phIds), false);
			if (response.getData() != null)
				for (GeoCEFDatum datum : response.getData())
					for (GeoCEFFile file : datum.getRelateddata().getFiles()) {
						MySessionAsset asset = download(datum, file);
						if (asset != null)
							assets.add(asset);
					}
		}
		super.handleRequest(assets);
	}

	private MySessionAsset download(GeoCEFDatum datum, GeoCEFFile file) {
		// For example, document D1 with file F1 gives the 3DSpace URL followed by
		// /resources/v1/modeler/documents/D1/files/F1/DownloadTicket. That address is resolved
		// through the service redirect before connecting.
		String ticketUrl = GeoCefBrowserServices.getInstance().getThreeDSpaceURL() + "/resources/v1/modeler/documents/" + datum.getId()
				+ "/files/" + file.getId() + "/DownloadTicket";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(ticketUrl).getRedirectUrl()).openConnection();
			connection.setRequestMethod("PUT");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("SecurityContext", ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT"));
			// Any status other than 200 stops this file: the message is logged, and null tells the
			// caller to skip it.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Messager.debug("Download ticket failed: " + connection.getResponseMessage());
				return null;
			}
			GeoCEFScriptFCSTicketResponse ticket;
			try (InputStream in = connection.getInputStream()) {
				ticket = new JsonMapper().readValue(in, GeoCEFScriptFCSTicketResponse.class);
			}
			File dir = new File(ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE"), datum.getId());
			// If the folder cannot be created, the copy below throws, and the catch turns that
			// into a skipped file.
			dir.mkdirs();
			// Turns backslashes into slashes, then keeps only the last path segment, so
			// "a\b\c.txt" yields "c.txt".
			String fileName = new File(file.getDataelements().getTitle().replace('\\', '/')).getName();
			File target = new File(dir, fileName);
			File targetParent = target.getCanonicalFile().getParentFile();
			// Rejects the name unless its canonical parent is exactly the document folder, so a
			// name such as ".." that resolves outside the folder is refused.
			if (targetParent == null || !targetParent.equals(dir.getCanonicalFile())) {
				Messager.debug("Invalid file name: " + fileName);
				return null;
			}
			try (InputStream in = new URL(ticket.getJobTicketURL()).openStream()) {
				// An existing file of the same name is replaced, so downloading the same document
				// again overwrites the earlier copy.
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			MySessionAsset asset = new MySessionAsset();
			asset.setPhid(datum.getId());
			asset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue());
			asset.setTitle(datum.getDataelements().getTitle());
			asset.setFileName(fileName);
			asset.setDirName(dir.getPath());
			asset.setLocalModDateAndSize();
			return asset;
		} catch (Exception e) {
			Messager.debug(e);
			return null;
		}
	}
}
