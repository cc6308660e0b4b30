/*
 * Uploads the file behind a session asset to a 3DSwym community as a multipart POST, and does all
 * of its network work inside the constructor. The constructor reads the tenant and service URLs,
 * installs a process-wide cookie manager, fetches a CSRF token with a GET, and then calls
 * doPublish. doPublish sends the form fields and the file bytes, with that token in a header. The
 * cookie manager goes in before the token request so that cookies set by the GET are stored and
 * sent again with the POST. On success the media id from the JSON reply is kept for getMediaId.
 * Non-OK status codes and IO errors are shown to the user as a translated error or logged at debug
 * level.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEF3DSwymGetTicketTokenResponse;
import com.lannovan.modelbasepowerby.response.GeoCEF3DSwymPublishMediaResponse;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoCEF3DSwymPublishMedia {

    /**
     * Read once when the class loads. When the variable equals "true" in any letter case, the
     * token reply is also written to a timestamped JSON file in the temp folder. When it is unset,
     * nothing is dumped.
     */
    private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    /**
     * Holds an empty instance until a successful publish replaces it with the deserialized reply.
     */
    private GeoCEF3DSwymPublishMediaResponse response;
    private final String tenantID;
    private final String swymURL;
    private final String relativePath;
    private final String relativePublishPath;
    private final String xdsCSRF;
    private final String communityIdValue;
    private boolean isDraft;
    /**
     * Filled from the token reply body. Only the token taken from the response header is used
     * later for the upload.
     */
    private GeoCEF3DSwymGetTicketTokenResponse ticketresponse;
    /**
     * Replaced by the lookup result in doPublish, and may become null there.
     */
    private MySessionAsset fileAsset = new MySessionAsset();
    private String objectID;
    private String threadTitle;
    private final String contentType;
    private final String title;
    private final String description;
    private final String userFileName;
    /**
     * Appended to userFileName, so "bridge" becomes "bridge.sdm". That name is sent both as the
     * fileName field and as the multipart filename.
     */
    private final String fileExtension = ".sdm";
    private CookieManager cookieManager = null;
    private String mediaId;
    /**
     * Written as decimal text in the is_illustration form field, so 1 is sent as "1".
     */
    private int iIllustration;

    /**
     * Replaces the JVM-wide default cookie handler with one that accepts every cookie. From then
     * on every HttpURLConnection in the process uses this store, until some other code sets a new
     * default.
     */
    private void initCookieManager() {
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Uploads the file of the given session asset to a 3DSwym community.
     *
     * @param communityIdValue id of the target community
     * @param isDraft true to upload the media unpublished
     * @param threadTitle title shown in the success message
     * @param swymObjectID id of the session asset whose file is uploaded
     * @param contentType type of object
     * @param title this is the title of the Thread
     * @param description provides description of the Threads
     * @param userFileName file name without extension used for the upload
     * @param iIllustration sent as the is_illustration field
     */
    public GeoCEF3DSwymPublishMedia(String communityIdValue, boolean isDraft, String threadTitle, String swymObjectID, String contentType, String title, String description, String userFileName, int iIllustration) throws IOException {
        response = new GeoCEF3DSwymPublishMediaResponse();
        this.tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        this.swymURL = ClientManager.getSSIOption("PoweredByURL_3DSwym");
        this.objectID = swymObjectID;
        this.threadTitle = threadTitle;
        this.contentType = contentType;

        ticketresponse = new GeoCEF3DSwymGetTicketTokenResponse();
        // Appended to swymURL to form the token service URL, and must be set before
        // getCSRFTokenFor3DSwym runs.
        this.relativePath = Config.getInstance().getProperty("POWERBY_3DSWYM_GET_TOKEN");
        this.relativePublishPath = Config.getInstance().getProperty("POWERBY_3DSWYM_PUBLISH_RELATIVE_PATH");

        //Initializing the cookie manager
        initCookieManager();
        // Order matters here: the token request reads swymURL, relativePath and tenantID, so those
        // are assigned first, and the cookie manager is installed so the GET's cookies are kept
        // for the POST. If the token request fails, xdsCSRF is the empty string and the upload
        // still proceeds.
        this.xdsCSRF = getCSRFTokenFor3DSwym();
        this.communityIdValue = communityIdValue;
        this.isDraft = isDraft;
        this.title = title;
        this.description = description;
        this.userFileName = userFileName;
        this.mediaId = "";
        this.iIllustration = iIllustration;
        // Runs last because it reads every field assigned above, so constructing an object
        // performs the upload.
        doPublish();
    }

    /**
     * Returns the empty string when the upload failed or never reached the reply parsing.
     */
    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Blocks until the translated text is ready. If the wait is interrupted or fails, nothing is
     * shown; the error is logged, and on interruption the thread's interrupt flag is set again so
     * callers can still see it.
     */
    private void showPublishError() {
        try {
            Messager.error(ClientManager.getMLT().getMessageTranslation("PWDBY_PUBLISH_ERROR_3DSWYM").get());
        } catch (InterruptedException | ExecutionException ex) {
            Logger.getLogger(GeoCEF3DSwymPublishMedia.class.getName()).log(Level.SEVERE, null, ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }

    //Getting CSRF token for 3DSwym
    private String getCSRFTokenFor3DSwym() {
        String xDSSwymCsrfToken = "";
        HttpURLConnection connection = null;
        try {
            String serviceUrl = this.swymURL + this.relativePath;
            // The service URL is passed through the redirect action, and the URL it returns is the
            // one requested, not the direct service URL.
            String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
            URL validateUsersRolesURL = new URL(reauthString);
            connection = (HttpURLConnection) validateUsersRolesURL.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("tenant", this.tenantID);
            connection.setRequestProperty("SecurityContext", ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT"));
            int result = connection.getResponseCode();
            // Any code other than 200 returns the empty token without reading the body.
            if (HttpURLConnection.HTTP_OK != result) {
                Messager.debug("API Failure with response code" + result);
                return xDSSwymCsrfToken;
            }
            connection.getContent();
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            try (BufferedReader bf = new BufferedReader(isrObj)) {
                final JsonMapper mapper = new JsonMapper();
                StringBuilder responseStr = new StringBuilder();
                String read;

                while ((read = bf.readLine()) != null) {
                    responseStr.append(read);
                }
                byte[] bytesData = responseStr.toString().getBytes();
                // The text is turned into bytes with the platform default charset and decoded back
                // as UTF-8. When the default charset is UTF-8, this round trip leaves the text
                // unchanged.
                String resContent = new String(bytesData, JsonEncoding.UTF8.getJavaName());
                if ((DUMP_JSON_FILE != null && DUMP_JSON_FILE.equalsIgnoreCase("true"))) {
                    JsonNode node = mapper.readTree(responseStr.toString());
                    File resFile = new File(FileUtils.tempDirPath + MyCEFActions.getTimestamp() + "_swym_tsrf_token_publish.json");
                    mapper.writeValue(resFile, node);
                }
                // A JSON mapping failure throws an IOException subtype, which the catch below
                // handles, so the method then returns the empty token.
                ticketresponse = mapper.readValue(resContent, GeoCEF3DSwymGetTicketTokenResponse.class);
                Map<String, List<String>> map = connection.getHeaderFields();
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    Messager.debug("Key : " + entry.getKey() + " ,Value : " + entry.getValue());
                }
                // The token comes from a response header, not from the body. getHeaderField
                // returns null when the header is absent.
                xDSSwymCsrfToken = connection.getHeaderField("x-ds-swym-csrftoken");
            }
        } catch (IOException ex) {
            Messager.debug(ex.getMessage());
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return xDSSwymCsrfToken;
    }

    /**
     * Looks up the asset, builds a multipart body of six text fields plus the file, posts it with
     * the CSRF token, and on HTTP 200 shows a success message and stores the media id from the
     * JSON reply.
     */
    private void doPublish() {

        HttpURLConnection connection = null;
        try {
            String serviceUrl = this.swymURL + this.relativePublishPath;
            String fullName = this.userFileName + fileExtension;
            String reauthActionURL = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
            String filePath = null;
            // Looks up the asset whose file is uploaded, by the id passed to the constructor.
            fileAsset = MySessionDataModel.getInstance().tryGetAssetById(this.objectID);
            // A null asset from the lookup is reported as a publish error.
            if (fileAsset == null) {
                showPublishError();
                return;
            }
            // The local path is built from the asset's directory and file name, so the file read
            // from disk may have a different name from fullName, which is what the server
            // receives.
            filePath = fileAsset.getDirName() + File.separator + fileAsset.getFileName();

            File file = new File(filePath);

            // A multipart body needs a boundary that appears in neither the field values nor the
            // file bytes, and the same value must be used in the Content-Type header below.
            String boundary = "Boundary3DSWYMUpload";
            String CRLF = "\r\n";
            URL url = new URL(reauthActionURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("tenant", this.tenantID);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setRequestProperty("x-ds-swym-csrftoken", this.xdsCSRF);
            connection.setDoOutput(true);

            // Both streams are closed once the body is written. A missing file raises
            // FileNotFoundException, which the outer catch turns into the publish error.
            try (OutputStream output = connection.getOutputStream(); FileInputStream fileInputStream = new FileInputStream(file)) {
                // Add is_illustration parameter
                output.write(("--" + boundary + CRLF).getBytes());
                // Each part is a delimiter line, a header, a blank line, the value, and CRLF. With
                // iIllustration 1 this writes "--Boundary3DSWYMUpload", the disposition line, an
                // empty line, then "1".
                output.write(("Content-Disposition: form-data; name=\"is_illustration\"" + CRLF + CRLF + this.iIllustration + CRLF).getBytes());
                //Add the communityID Parameger
                output.write(("--" + boundary + CRLF).getBytes());
                output.write(("Content-Disposition: form-data; name=\"community_id\"" + CRLF + CRLF + this.communityIdValue + CRLF).getBytes());
                //Add the Published parameter
                output.write(("--" + boundary + CRLF).getBytes());
                // A draft is sent as published "0"; otherwise "1".
                output.write(("Content-Disposition: form-data; name=\"published\"" + CRLF + CRLF + (isDraft ? "0" : "1") + CRLF).getBytes());
                //Add the title parameter
                output.write(("--" + boundary + CRLF).getBytes());
                // Text values are encoded with the platform default charset.
                output.write(("Content-Disposition: form-data; name=\"title\"" + CRLF + CRLF + this.title + CRLF).getBytes());
                //Add the Description parameter
                output.write(("--" + boundary + CRLF).getBytes());
                output.write(("Content-Disposition: form-data; name=\"description\"" + CRLF + CRLF + this.description + CRLF).getBytes());
                ///Add Filename parameter
                output.write(("--" + boundary + CRLF).getBytes());
                output.write(("Content-Disposition: form-data; name=\"fileName\"" + CRLF + CRLF + fullName + CRLF).getBytes());

                output.write(("--" + boundary + CRLF).getBytes());
                // The file goes last, as its own part with the octet-stream type, named fullName.
                output.write(("Content-Disposition: form-data; name=\"userFile\"; filename=\"" + fullName + "\"" + CRLF).getBytes());
                output.write(("Content-Type: application/octet-stream" + CRLF + CRLF).getBytes());

                byte[] buffer = new byte[4096];
                int bytesRead;
                // Copies the file in 4096-byte chunks; read returns -1 at end of file.
                while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                output.write(CRLF.getBytes());
                // CRLF closes the file data, and a delimiter ending in "--" marks the end of the
                // whole body.
                output.write(("--" + boundary + "--" + CRLF).getBytes());
            }
            // Reading the status code completes the request and waits for the server's reply.
            int codeResponse = connection.getResponseCode();
            // Only 200 counts as success; any other code, 201 included, shows the publish error.
            if (HttpURLConnection.HTTP_OK != codeResponse) {
                //error occurred while posting data
                showPublishError();
                return;
            }
            // The success message is shown before the reply body is parsed. If parsing later
            // fails, the IOException catch also shows the publish error.
            try {

                //Displaying success information into messager
                if (contentType.equalsIgnoreCase("iquestion")) {
                    // An "iquestion" type is shown as QUESTION; any other type is shown
                    // upper-cased, so "post" becomes "POST".
                    Messager.message(ClientManager.getMLT().getMessageTranslation("PB_PUBLISH_SUCCESS_3DSWYM", fullName, threadTitle, "QUESTION").get());
                } else {
                    Messager.message(ClientManager.getMLT().getMessageTranslation("PB_PUBLISH_SUCCESS_3DSWYM", fullName, threadTitle, contentType.toUpperCase()).get());
                }
            } catch (InterruptedException | ExecutionException ex) {
                Logger.getLogger(GeoCEF3DSwymPublishMedia.class.getName()).log(Level.SEVERE, null, ex);
                if (ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                final JsonMapper mapper = new JsonMapper();
                StringBuilder responseMedia = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    responseMedia.append(inputLine);
                }
                //Setting the encoding set for the response:
                byte[] bytesData = responseMedia.toString().getBytes();
                String encodedResponseContent = null;
                encodedResponseContent = new String(bytesData, JsonEncoding.UTF8.getJavaName());
                response = mapper.readValue(encodedResponseContent, GeoCEF3DSwymPublishMediaResponse.class);
                // Stores the id from the reply so getMediaId returns it.
                setMediaId(response.getMediaId());
            }

        } catch (IOException ex) {
            Messager.debug(ex.getMessage());
            // Any IO failure during lookup, upload or reply parsing ends here and shows the error
            // to the user.
            showPublishError();
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
