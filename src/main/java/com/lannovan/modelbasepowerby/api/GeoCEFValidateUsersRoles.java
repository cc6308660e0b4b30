/*
 * Checks whether the logged-in user holds a given role. It sends a GET for the user's own profile
 * with roles, from the MyApps service for the current tenant, through the redirect action. The
 * JSON body is parsed into a response object, and the answer comes from its findRole. A non-200
 * status or any IOException gives false.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFValidateUsersRolesResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class is responsible for role validation API response in CEF.
 * 
 */
public class GeoCEFValidateUsersRoles {
	private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
	/**
	 * Together these form a URL such as <myApps>/api/pull/self?platform=<tenant>&roles=true.
	 */
	private static final String RELATIVE_PATH1 = "/api/pull/self?platform=";
	private static final String ROLE_QUERY = "&roles=true";

	private GeoCEFValidateUsersRoles() {
		// Static utility class, not meant to be instantiated
	}

	/**
	 * isRoleGrantedToUser- Checks whether a specific role is granted to the
	 * logged-in user.
	 * 
	 * @param role String
	 * @return true if role exists, false if runs into exception
	 */
	public static boolean isRoleGrantedToUser(String role) {
		// Stays false unless a successful response is parsed and findRole confirms the role.
		boolean isRoleValid = false;
		GeoCEFValidateUsersRolesResponse response = new GeoCEFValidateUsersRolesResponse();

		try {
			String serviceUrl = GeoCefBrowserServices.getInstance().getMyAppsURL()
					+ RELATIVE_PATH1 + GeoCefBrowserServices.getInstance().getTenant() + ROLE_QUERY;
			String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
			URL checkinTicketURL = new URL(reauthString);
			HttpURLConnection connection = (HttpURLConnection) checkinTicketURL.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "application/json");
			/*
			 * If reauthentication doesn't fail, then proceed
			 */
			int codeResponse = connection.getResponseCode();

			// An error status returns false without reading the body.
			if (codeResponse != HttpURLConnection.HTTP_OK) {
				Messager.debug("Failed with error code" + connection.getResponseMessage());
				return isRoleValid;
			}

			InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
			try (BufferedReader bf = new BufferedReader(isrObj)) {
				JsonMapper mapper = new JsonMapper();
				String read;
				StringBuilder responseStr = new StringBuilder();
				while ((read = bf.readLine()) != null) {
					responseStr.append(read);
				}
				byte[] bytesData = responseStr.toString().getBytes();
				String resContent = new String(bytesData, JsonEncoding.UTF8.getJavaName());
				// The dump file name is the temp directory, a timestamp, and a configured suffix.
				if (null != DUMP_JSON_FILE && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
					JsonNode node = mapper.readTree(responseStr.toString());
					File resFile = new File(FileUtils.tempDirPath + MyCEFActions.getTimestamp()
							+ Config.getInstance().getProperty("POWERBY_CEF_ROLE_VALIDATION_RESPONSE"));
					mapper.writeValue(resFile, node);
				}
				response = mapper.readValue(resContent, GeoCEFValidateUsersRolesResponse.class);
				isRoleValid = response.findRole(role);
			}
			connection.disconnect();
		} catch (IOException ex) {
			Messager.debug(ex.getMessage());
		}
		return isRoleValid;
	}
}
