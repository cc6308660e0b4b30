/*
 * Builds a registry query from the configured registry base URL, the service ids given at
 * construction and the current tenant. It sends the query with a JSON Accept header and parses the
 * reply into a services object. Only the "3DDRIVE" and "3DSWYM" URLs are stored, in the browser
 * services singleton. Any other status and any exception are logged at debug level, and the stored
 * URLs stay as they were.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.service.GeoCEFLoginExResponseServices;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the platform registry for the URLs of the named services (comma separated, e.g.
 * "3DDRIVE,3DSWYM") of the current tenant and stores the drive's and the community's.
 */
public class GeoCEFServiceUrlAction implements IAction {
	private final String serviceIds;

	public GeoCEFServiceUrlAction(String serviceIds) {
		this.serviceIds = serviceIds;
	}

	@Override
	public void Execute(GeoCEFRequest requestObj) {
		// The ids are appended without encoding; with ids "3DDRIVE,3DSWYM" and tenant T, the query
		// ends "?serviceId=3DDRIVE,3DSWYM&platformId=T".
		String url = ClientManager.getSSIOption("PoweredByURL_Registry") + "/services?serviceId=" + serviceIds
				+ "&platformId=" + GeoCefBrowserServices.getInstance().getTenant();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Accept", "application/json");
			// getResponseCode sends the request; a non-200 reply returns before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Messager.debug("Service URL request failed: " + connection.getResponseMessage());
				return;
			}
			GeoCEFLoginExResponseServices services;
			// try-with-resources closes the stream even if parsing throws.
			try (InputStream in = connection.getInputStream()) {
				services = new JsonMapper().readValue(in, GeoCEFLoginExResponseServices.class);
			}
			// A missing entry keeps the URL stored earlier instead of clearing it.
			if (services.getServiceURL("3DDRIVE") != null)
				GeoCefBrowserServices.getInstance().setThreeDDriveURL(services.getServiceURL("3DDRIVE"));
			if (services.getServiceURL("3DSWYM") != null)
				GeoCefBrowserServices.getInstance().setThreeDSwymURL(services.getServiceURL("3DSWYM"));
		} catch (Exception e) {
			Messager.debug(e);
		}
	}
}
