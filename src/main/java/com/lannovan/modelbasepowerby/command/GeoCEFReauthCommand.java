/*
 * Builds an XML reauthentication request, sends it through the GeoCEFClient singleton and parses
 * the XML reply into a GeoCEFReauthResponse. Execute first reads the dashboard URL from
 * GeoCefBrowserServices and does nothing unless that URL is non-empty. BuildOperationRequest then
 * picks the cloud or non-cloud URL prefix, appends tenant and postfix, and serializes the request
 * with a configured XML version string in front. Any failure leaves an empty response object as
 * the result.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFReauthRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFReauthResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

public class GeoCEFReauthCommand extends UPSCommand {

	private final Config config = Config.getInstance();

	/**
	 * Returns the XML text, or an empty string if any step throws, since the exception is only
	 * printed. With dashboard D, prefix P, tenant T and postfix Q the service URL is D+P+T+Q; the
	 * cloud flag only decides which property P comes from.
	 */
	public String BuildOperationRequest(String dashboardURL) {
		String reauthRequestString = "";
		try {
			boolean isCloud = false;
			isCloud = GeoCefBrowserServices.getInstance().IsCloudServer();
			String serviceURL = "";
			if (isCloud) {
				serviceURL = dashboardURL + config.getProperty("POWERBY_CEF_REAUTH_CLOUD_ADDIN_URL_PREFIX")
						+ GeoCefBrowserServices.getInstance().getTenant()
						+ config.getProperty("POWERBY_CEF_REAUTH_ADDIN_URL_POSTFIX");
			} else {
				serviceURL = dashboardURL + config.getProperty("POWERBY_CEF_REAUTH_ADDIN_URL_PREFIX")
						+ GeoCefBrowserServices.getInstance().getTenant()
						+ config.getProperty("POWERBY_CEF_REAUTH_ADDIN_URL_POSTFIX");
			}
			GeoCEFReauthRequest reauthRequest = new GeoCEFReauthRequest(config.getProperty("POWERBY_CEF_CSE"),
					config.getProperty("POWERBY_CEF_REAUTH_IID"), config.getProperty("POWERBY_CEF_VER"),
					config.getProperty("POWERBY_CEF_REAUTH_CNAME"), config.getProperty("POWERBY_CEF_CSEVER"),
					serviceURL);
			ObjectMapper mapper = new XmlMapper();
			// XmlMapper writes no XML declaration by default, so the configured version text is
			// put in front of the serialized body.
			reauthRequestString = config.getProperty("POWERBY_CEF_XML_VERSION")
					+ mapper.writeValueAsString(reauthRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reauthRequestString;
	}

	@Override
	public GeoCEFResponseParent Execute(GeoCEFRequest requestObj) {
		GeoCEFReauthResponse reauthResponse = new GeoCEFReauthResponse();

		String dashboardURL = GeoCefBrowserServices.getInstance().getDashboardURL();
		try {
			// Without a dashboard URL no command is sent and the default empty response is
			// returned.
			if (dashboardURL != null && !dashboardURL.isEmpty()) {
				String reauthRequestString = BuildOperationRequest(dashboardURL);
				String commandFileReauth = MyCEFActions.getTimestamp()
						+ config.getProperty("POWERBY_CEF_REAUTH_FILE_REQUEST");
				String outputFileReauth = MyCEFActions.getTimestamp()
						+ config.getProperty("POWERBY_CEF_REAUTH_FILE_RESPONSE");
				String strResultReauth = GeoCEFClient.getInstance().sendCommand(reauthRequestString, commandFileReauth,
						outputFileReauth);
				ObjectMapper mapper = new XmlMapper();
				reauthResponse = mapper.readValue(strResultReauth, GeoCEFReauthResponse.class);
			}
		}catch (IEFTryLockTimeoutException iefEx)
		{
			// A lock timeout is shown to the user as a warning, while other exceptions are only
			// printed; both return the response as it stands.
			Messager.warning(iefEx.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return (reauthResponse);
	}
}
