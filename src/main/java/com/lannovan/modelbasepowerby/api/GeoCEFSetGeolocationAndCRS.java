/*
 * Talks to a PowerBy service on the 3DSpace server over HttpURLConnection to write CRS and
 * geolocation settings for uploaded models and to read them back. A request that sends a CSRF
 * token first installs a fresh JVM-wide cookie manager, resolves its service URL through
 * GeoCEFGetServiceRedirectUrlAction, and then fetches a token with getCSRFToken, so the token
 * request and the main request share one cookie store. CRS values come from ClientManager SSI
 * options, and URL fragments come from Config properties. Errors raised inside a request are
 * caught and logged through Messager rather than propagated, so callers see an empty token, a null
 * result or a skipped asset instead.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.document.GeoCEFCsrfToken;
import com.lannovan.modelbasepowerby.response.GeoCEFCRSInfoAndType;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The class attach geolocation and CRS attributes to GeoCEF file which can be
 * uploaded to PowerBy.
 */

public class GeoCEFSetGeolocationAndCRS {
    /**
     * Holds the manager most recently installed by initCookieManager; each call replaces it, so
     * cookies gathered for one asset are not reused for the next.
     */
    public static CookieManager cookieManager = null;

    /**
     * This method attach geolocation and CRS attributes to GeoCEF files which
     * can be uploaded to PowerBy.
     * 
     * @param assets Session assets of the uploaded Models
     */
    public static void attachGeolocationAndCRS(Vector<MySessionAsset> assets) {
        HttpURLConnection connection = null;
        for (MySessionAsset asset : assets) {
            try {
                // Runs per asset before the redirect lookup and the CSRF call, so both of those
                // and the POST below go through one new cookie store.
                initCookieManager();
                String securityContext = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");
                String tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
                String serviceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL()
                        + Config.getInstance().getProperty("POWERBY_GET_CRS_SERVICE_URL_RELATIVE_PATH")
                        + asset.getPhid() + Config.getInstance().getProperty("POWERBY_GET_GEOLOCATION_TENANT")
                        + tenantID;
                // The redirect lookup turns the plain service URL into the URL actually posted to;
                // the CSRF fetch follows it under the same default cookie handler.
                String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceURL)
                        .getRedirectUrl();
                String csrfToken = getCSRFToken();
                URL urlToAttachCRS = new URL(reauthString);
                connection = (HttpURLConnection) urlToAttachCRS.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("SecurityContext",  securityContext);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("ENO_CSRF_TOKEN", csrfToken);
                Map<String, Object> payload = new HashMap<String, Object>();
                // The SSI azimuth is read in degrees and sent in radians, so 90 becomes 90 * PI /
                // 180 = 1.5707963267948966. A non-numeric value throws NumberFormatException,
                // which the outer catch logs before any body is written, skipping this asset.
                double radians = Double.parseDouble(ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH")) * Math.PI
                        / 180.0;
                payload.put("crsId", ClientManager.getSSIOption("PWDBY_CRS_Name"));
                payload.put("axis1", ClientManager.getSSIOption("PWDBY_CRS_AXIS1"));
                payload.put("axis2", ClientManager.getSSIOption("PWDBY_CRS_AXIS2"));
                String crsType = ClientManager.getSSIOption("PWDBY_CRS_TYPE");
                // String.matches treats the configured 2D value as a regular expression that must
                // match the whole CRS type string; only a type that does not match adds axis3.
                if (!crsType.matches(Config.Command.POWERBY_CEF_CRSTYPE_2D.getValue())) {
                    payload.put("axis3", ClientManager.getSSIOption("PWDBY_CRS_AXIS3"));
                }
                payload.put("azimuth", radians);
                payload.put("active", true);
                String jsonPayload = mapToJson(payload);
                // A failed write is only logged, and execution still reaches getResponseCode
                // below, whose status decides whether an error is shown for this asset.
                try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                    byte[] bytePayload = jsonPayload.getBytes(StandardCharsets.UTF_8);
                    out.write(bytePayload, 0, bytePayload.length);
                } catch (Exception e) {
                    Messager.debug(e);
                }
                // getResponseCode sends the request if it has not gone out yet and blocks until
                // the status line arrives.
                int codeResponse = connection.getResponseCode();
                if (codeResponse != HttpURLConnection.HTTP_OK) {
                    InputStream errorStream = connection.getErrorStream();
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode rootNode = mapper.readTree(errorStream);
                    String errorResponseMesg = rootNode.get("message").asText();
                    Messager.message(ClientManager.getMLT().getMessageTranslation("Error").get()+": "+errorResponseMesg);
                    // A non-200 response skips only this asset, and the loop moves on to the next
                    // one. The error body must be JSON with a "message"
                    // field, or the parse fails and only a debug line is logged.
                    continue;
                }

                // The success body is only written to the debug log; nothing from it is returned
                // or checked.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));) {
                    StringBuilder responseStr = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        responseStr.append(line);
                    }
                    Messager.debug(responseStr.toString());
                } catch (Exception e) {
                    Messager.debug(e);
                }
            } catch (Exception e) {
                // Any other failure for this asset, such as a redirect lookup or connection error,
                // is logged here and the loop continues with the next asset.
                Messager.debug(e);
            } finally {
                // This runs for every asset, including a skipped one. The connection
                // variable is shared across iterations, so it always refers to the current asset's
                // connection.
                if (null != connection)
                    connection.disconnect();
            }
        }
    }

    /**
     * The method maps CRS payload into Json format.
     * 
     * @param map Map of CRS attributes with its values.
     * @return CRS attributes as a Json string.
     */
    private static String mapToJson(Map<String, Object> map) {
        // Builds the JSON by hand: String values are wrapped in quotes and all others use their
        // toString, so {crsId=X, active=true} yields {"crsId":"X","active":true}. HashMap gives no
        // fixed key order.
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            json.append("\"").append(entry.getKey()).append("\":");
            if (entry.getValue() instanceof String) {
                json.append("\"").append(entry.getValue()).append("\"");
            } else {
                json.append(entry.getValue());
            }
            json.append(",");
        }
        // Drops the comma after the last entry; the sole caller always supplies at least five
        // entries, so there is always one to remove.
        json.deleteCharAt(json.length() - 1);
        json.append("}");
        return json.toString();
    }

    /**
     * This method installs a new default CookieManager that accepts all cookies.
     */
    private static void initCookieManager() {
        // A null store argument makes CookieManager use its default in-memory store, and setting
        // it as the default makes every HttpURLConnection in the JVM send and store cookies
        // through it.
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * This method returns CSRF token retrieved from PowerBy server.
     * 
     * @return CSRF token string, empty if it could not be retrieved.
     */
    public static String getCSRFToken() {
        // Starts empty so that every failure path returns an empty string rather than null.
        String csrfToken = "";
        HttpURLConnection connection = null;
        try {
            // Unlike the other two requests, this one installs no cookie manager of its own, so it
            // runs under whatever default the caller set up.
            String serviceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL()
                    + Config.getInstance().getProperty("POWERBY_GET_CSRF_TENANT")
                    + ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
            String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceURL).getRedirectUrl();
            URL getCSRFTokenURL = new URL(reauthString);
            connection = (HttpURLConnection) getCSRFTokenURL.openConnection();
            String tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("tenant", tenantID);
            connection.setRequestProperty("SecurityContext", ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT"));
            int codeResponse = connection.getResponseCode();
            // A non-200 status is logged with its reason phrase and yields the empty token.
            if (codeResponse != HttpURLConnection.HTTP_OK) {
                Messager.debug("Failed to get CSRF Token with error code " + connection.getResponseMessage());
                return csrfToken;
            }
            connection.getContent();
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            JsonMapper mapper = new JsonMapper();
            StringBuilder responseStr = new StringBuilder();
            try (BufferedReader br = new BufferedReader(isrObj);) {
                String read;
                while ((read = br.readLine()) != null) {
                    responseStr.append(read);
                }
            } catch (Exception e) {
                Messager.debug(e);
            }
            // The token is read from a "csrf" object with a "value" field, which lands in the
            // response's additional properties as a map. If that key is absent, csrf is null,
            // csrf.get throws NullPointerException, and the catch returns the empty token.
            GeoCEFCsrfToken response = mapper.readValue(responseStr.toString(), GeoCEFCsrfToken.class);
            HashMap<String, String> csrf = (HashMap) response.getAdditionalProperties().get("csrf");
            csrfToken = csrf.get("value");
            connection.disconnect();
        } catch (Exception e) {
            Messager.debug(e);
            return csrfToken;
        } finally {
            if (null != connection)
                connection.disconnect();
        }
        return csrfToken;
    }

    /**
     * This Method used to get the CRS info and type associated with model
     * 
     * @param objectID is the id of uploaded model
     * @return GeoCEFCRSInfoAndType instance
     * 
     */
    public static GeoCEFCRSInfoAndType getCRSTypeAndInfo(String objectID) {
        // Stays null unless the response is received and parsed, so callers must treat null as no
        // CRS information.
        GeoCEFCRSInfoAndType objCRSInfoAndType = null;
        HttpURLConnection connection = null;
        try {
            // Follows the same order as attachGeolocationAndCRS: fresh cookies, redirect lookup,
            // then the CSRF token sent as ENO_CSRF_TOKEN.
            initCookieManager();
            String securityContext = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");
            String tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
            String serviceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL()
                    + Config.getInstance().getProperty("POWERBY_GET_CRS_TYPE_URL_RELATIVE_PATH") + objectID
                    + Config.getInstance().getProperty("POWERBY_GET_CRS_TYPE_QUERY_PARAM");
            String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceURL).getRedirectUrl();
            String csrfToken = getCSRFToken();
            URL urlToGetCRSInfo = new URL(reauthString);
            connection = (HttpURLConnection) urlToGetCRSInfo.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("tenant", tenantID);
            connection.setRequestProperty("SecurityContext", securityContext);
            connection.setRequestProperty("ENO_CSRF_TOKEN", csrfToken);
            int codeResponse = connection.getResponseCode();
            if (codeResponse != HttpURLConnection.HTTP_OK) {
                Messager.debug("Failed to get CSRF Info with error code " + connection.getResponseMessage());
                return objCRSInfoAndType;
            }
            connection.getContent();
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            JsonMapper mapper = new JsonMapper();
            StringBuilder responseStr = new StringBuilder();
            try (BufferedReader br = new BufferedReader(isrObj);) {
                String read;
                while ((read = br.readLine()) != null) {
                    responseStr.append(read);
                }
                Messager.debug(responseStr.toString());
            }
            // Jackson maps the JSON body onto GeoCEFCRSInfoAndType; a parse failure is caught
            // below and returns null.
            objCRSInfoAndType = mapper.readValue(responseStr.toString(), GeoCEFCRSInfoAndType.class);
        } catch (Exception e) {
            Messager.debug(e);
            return objCRSInfoAndType;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return objCRSInfoAndType;
    }
}
