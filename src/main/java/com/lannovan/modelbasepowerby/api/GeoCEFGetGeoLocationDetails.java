/*
 * Fetches geolocation data for a session asset from 3DSpace and stores the first returned member
 * on the asset. It first requests a URL built from one configured relative path, and if that reply
 * is not 200, it retries once with a second relative path. Both URLs are the 3DSpace base, the
 * relative path, the asset's getPhid value, a tenant path and the tenant id. Any failure is logged
 * at debug level and leaves the asset unchanged.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.response.GeoCEFGeolocation;
import com.lannovan.modelbasepowerby.response.GeoCEFGeolocationMember;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class provides methods to get geolocation details from 3DSpace
 */

public class GeoCEFGetGeoLocationDetails {


    /**
     * Returns nothing; the caller sees the result only through the asset's geolocation.
     */
    public static void addGeolocationDetails(MySessionAsset asset) {

        HttpURLConnection connection = null;
        try {
            ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");
            final String tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
            final String dseng_serviceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL() + Config.getInstance().getProperty("POWERBY_GET_CRS_FROM_DSENG_SERVICE_URL_RELATIVE_PATH") + asset.getPhid()+Config.getInstance().getProperty("POWERBY_GET_GEOLOCATION_TENANT") + tenantID;
            // The composed URL is replaced by the redirect URL from the redirect action, and that
            // URL is the one opened.
            final String reauth_dseng_serviceURLString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(dseng_serviceURL).getRedirectUrl();
            URL dseng_urlToGetGeolocation = new URL(reauth_dseng_serviceURLString);
            connection = (HttpURLConnection) dseng_urlToGetGeolocation.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("tenant", tenantID);
            connection.setRequestProperty("SecurityContext",ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT"));
            int codeResponse = connection.getResponseCode();
            // Any non-200 reply from the first service switches to the second service.
            if (codeResponse != HttpURLConnection.HTTP_OK) {
                // The first connection is closed and cleared before the second is opened, so the
                // finally block only disconnects the one still open.
                connection.disconnect();
                connection = null;
                final String dscstr_serviceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL() + Config.getInstance().getProperty("POWERBY_GET_CRS_FROM_DSCSTR_SERVICE_URL_RELATIVE_PATH") + asset.getPhid()+Config.getInstance().getProperty("POWERBY_GET_GEOLOCATION_TENANT") + tenantID;
                final String reauth_dscstr_serviceURLString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(dscstr_serviceURL).getRedirectUrl();
                URL dscstr_urlToGetGeolocation = new URL(reauth_dscstr_serviceURLString);
                connection = (HttpURLConnection) dscstr_urlToGetGeolocation.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("tenant", tenantID);
                connection.setRequestProperty("SecurityContext",ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT"));
                codeResponse = connection.getResponseCode();
                if (codeResponse != HttpURLConnection.HTTP_OK) {
                    Messager.debug("Failed to get Geolocation with error code " + connection.getResponseMessage());
                    // Returning here leaves the asset as it was; the finally block still
                    // disconnects.
                    return;
                }
            }
            connection.getContent();
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            JsonMapper mapper = new JsonMapper();
            GeoCEFGeolocation response;
            StringBuilder responseStr = new StringBuilder();
            // A read error is only logged, and whatever text was read is still parsed below.
            try (BufferedReader br = new BufferedReader(isrObj)) {
                String read;
                while ((read = br.readLine()) != null) {
                    responseStr.append(read);
                }
            } catch (Exception e) {
                Messager.debug(e);
            }
            //De-serialize the Geolocation object to the mapped object
            response = mapper.readValue(responseStr.toString(), GeoCEFGeolocation.class);
            // Only the first member is used. An empty member list throws, the catch below logs it,
            // and the asset is not updated.
            asset.setGeolocation(response.getMember().get(0));
        } catch (Exception e) {
            Messager.debug(e);
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
