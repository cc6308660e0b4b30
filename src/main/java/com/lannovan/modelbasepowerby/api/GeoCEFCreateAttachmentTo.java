/*
 * Connects a file object to a parent project in 3DSpace, by first fetching a CSRF token and then
 * posting a JSON relationship update that carries it. The constructor resolves the security
 * context for the credential string, reads the 3DSpace URL and tenant, opens a traces file and
 * installs a process-wide cookie manager. callAttachmentTo stores the two ids, runs the token
 * fetch asynchronously with the POST chained after it, and waits for both. It returns false when
 * either step sets the shared result flag to false, or when a stage ends with an exception. The
 * traces writer is closed after each call and reopened in append mode the next time headers are
 * printed.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.document.GeoCEFCsrfToken;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Provides methods to create an attachment relationship between a given
 * file id and a parent project id
 */
public class GeoCEFCreateAttachmentTo {

    private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    /**
     * Built with a backslash separator, so dump files land inside the temp folder only where
     * backslash is the path separator.
     */
    private static final String XML_DUMP_PATH = MyCEFActions.getTempFolderLocation() + "\\";
    private static final String TRACES_FILE_PATH = XML_DUMP_PATH + "_3DSpaceAttachmentToTraces.txt";
    private final File dumpTraces;
    private String parentProjectID;
    private String fileID;
    private final String spaceURL;
    private final String strCredentials;
    private final String tenantID;
    private String xdsCSRF;
    private FileWriter tracesWriter = null;
    private final Config config;
    /**
     * Shared between the calling thread and the async task. It is set to true at the start of each
     * call and set to false by any failing step.
     */
    private boolean result;

    public GeoCEFCreateAttachmentTo(String sCreds) throws IOException {
        Map<String, String> securityCtxtList = GeoCefBrowserServices.getInstance().getCredToSecurityContext();
        this.config = Config.getInstance();
        this.spaceURL = ClientManager.getSSIOption("PoweredByURL_3DSpace");
        this.tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        this.xdsCSRF = "";//csrf token
        this.parentProjectID = "";
        this.fileID = "";

        // If the context map has an entry for sCreds, the mapped security context is used;
        // otherwise sCreds itself is sent. With an empty map, "ctx" is sent as "ctx".
        if (!securityCtxtList.isEmpty() && securityCtxtList.get(sCreds) != null) {
            this.strCredentials = securityCtxtList.get(sCreds);
        } else {
            this.strCredentials = sCreds;
        }

        this.dumpTraces = new File(TRACES_FILE_PATH);
        // getName keeps only the last path segment, so the writer opens
        // "_3DSpaceAttachmentToTraces.txt" relative to the working directory and truncates any
        // existing file.
        tracesWriter = new FileWriter(this.dumpTraces.getName());
        initCookieManager();
    }

    /**
     * Blocks the caller until both requests finish. Ids must contain no quote or backslash
     * characters, because they are inserted into the JSON payload as they are.
     */
    public boolean callAttachmentTo(String fileId, String parentProjectID) {
        result = Boolean.TRUE;
        this.fileID = fileId;
        this.parentProjectID = parentProjectID;

        try {
            // thenRun starts the POST only after the token future completes normally. HTTP and IO
            // failures in the token step are caught inside it, so the POST still runs, with an
            // empty token. Only an exception thrown out of a stage reaches exceptionally, which
            // returns null, so join does not throw.
            getCSRFToken()
                    .thenRun(this::createAttachmentToRelationship)
                    .exceptionally(throwable -> {
                        Messager.debug("Error occurred during API calls: " + throwable.getMessage());
                        result = Boolean.FALSE;
                        return null;
                    }).join();
        } finally {
            // Closes the writer even when the chain fails, so a later call reopens it in append
            // mode.
            closeTracesWriter();
        }
        return result;
    }

    /**
     * Clearing the field lets printHeaders see null and reopen the file in append mode.
     */
    private void closeTracesWriter() {
        if (tracesWriter != null) {
            try {
                tracesWriter.close();
            } catch (final IOException e) {
                Messager.debug(e.getMessage());
            }
            tracesWriter = null;
        }
    }

    /**
     * Static, so each construction replaces the JVM-wide default cookie handler for every
     * connection in the process.
     */
    private static void initCookieManager() {
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Each header entry goes to the debug log and to the traces file, with no line separator
     * between entries in the file.
     */
    private void printHeaders(Map<String, List<String>> headerFields) throws IOException {
        if (tracesWriter == null) {
            tracesWriter = new FileWriter(this.dumpTraces.getName(), true);
        }
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            Messager.debug("Key : " + entry.getKey() + " ,Value : " + entry.getValue());
            tracesWriter.write("Key : " + entry.getKey() + " ,Value : " + entry.getValue());
        }
    }

    /**
     * Runs on the common fork-join pool. Besides returning the token, it stores it in xdsCSRF,
     * which the chained POST reads after this future completes.
     */
    private CompletableFuture<String> getCSRFToken() {
        return CompletableFuture.supplyAsync(() -> {
            HttpURLConnection connection = null;
            String xDSCsrffToken = "";
            try {
                // The tenant id is appended to the end of the configured relative path.
                String serviceUrl = this.spaceURL + Config.getInstance().getProperty("POWERBY_GET_CSRF_TENANT") + this.tenantID;
                String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
                URL getCSRFTokenURL = new URL(reauthString);
                connection = (HttpURLConnection) getCSRFTokenURL.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("SecurityContext", this.strCredentials);
                connection.setRequestProperty("tenant", this.tenantID);
                connection.setDoOutput(true);

                final int codeResponse = connection.getResponseCode();

                // A non-200 reply sets result to false, but the future still completes normally,
                // so the POST is still attempted.
                if (codeResponse != HttpURLConnection.HTTP_OK) {
                    result = Boolean.FALSE;

                    Messager.debug("Failed to get CSRF Token with error code" + connection.getResponseMessage());
                    return xDSCsrffToken;
                }
                connection.getContent();
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                printHeaders(headerFields);

                //Convert the contents into response object:
                GeoCEFCsrfToken responseCSRF;
                JsonMapper mapper;
                StringBuilder responseStr;
                InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
                try (BufferedReader br = new BufferedReader(isrObj)) {
                    mapper = new JsonMapper();
                    String read;
                    responseStr = new StringBuilder();

                    while ((read = br.readLine()) != null) {
                        responseStr.append(read);
                    }
                }
                if (DUMP_JSON_FILE != null && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
                    JsonNode node = mapper.readTree(responseStr.toString());
                    File resFile = new File(XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_GetCSRFTokenForAttachmentTo.json");
                    mapper.writeValue(resFile, node);
                }
                responseCSRF = mapper.readValue(responseStr.toString(), GeoCEFCsrfToken.class);
                // The token sits in the "value" entry of the "csrf" object. If "csrf" is missing,
                // csrf is null and the next line throws NullPointerException, which this catch
                // does not handle. The future then fails, exceptionally sets result to false, and
                // the POST is skipped.
                HashMap<String, String> csrf = (HashMap<String, String>) responseCSRF.getAdditionalProperties().get("csrf");
                xDSCsrffToken = csrf.get("value");
                this.xdsCSRF = xDSCsrffToken;
            } catch (final IOException e) {
                Messager.debug(e.getMessage());
            } finally {
                //Make sure close the connection here
                if (null != connection) {
                    connection.disconnect();
                }
            }
            return xDSCsrffToken;
        });
    }

    /**
     * Posts one data item for the file, with updateAction NONE and one parent with CONNECT,
     * sending the token both as a header and inside the body. Any non-200 reply or IO error sets
     * result to false.
     */
    private void createAttachmentToRelationship() {
        String attachmentToURL = this.spaceURL + this.config.getProperty("POWERBY_CEF_ATTACHMENT_TO_URL");
        String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(attachmentToURL).getRedirectUrl();
        HttpURLConnection connection1 = null;
        URL url = null;
        try {
            url = new URL(reauthString);
            connection1 = (HttpURLConnection) url.openConnection();
            connection1.setRequestMethod("POST");
            connection1.setRequestProperty("Accept", "application/json");
            connection1.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection1.setRequestProperty("ENO_CSRF_TOKEN", this.xdsCSRF);
            connection1.setRequestProperty("SecurityContext", this.strCredentials);
            connection1.setDoOutput(true);

            // With fileID "F1" and parent "P1", the data array is
            // [{"id":"F1","updateAction":"NONE","relateddata":{"parents":[{"id":"P1","updateAction":"CONNECT"}]}}].
            String jsonPayload = "{\"csrf\":{\"name\":\"ENO_CSRF_TOKEN\",\"value\":\"" + this.xdsCSRF + "\"},\""
                    + "data\":[{\"id\":\"" + this.fileID + "\",\"updateAction\":\"NONE\",\"relateddata\":"
                    + "{\"parents\":[{\"id\":\"" + this.parentProjectID + "\",\"updateAction\":\"CONNECT\"}]}}]}";

            //Setting Content-Length
            byte[] xmlBytes = jsonPayload.getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters, so it matches exactly what is
            // written below.
            connection1.setRequestProperty("Content-Length", Integer.toString(xmlBytes.length));

            //Writting the payload
            try (DataOutputStream out = new DataOutputStream(connection1.getOutputStream())) {
                out.write(xmlBytes, 0, xmlBytes.length);
            }

            // Reading the status code completes the POST and waits for the server's reply.
            final int codeResponse = connection1.getResponseCode();
            if (HttpURLConnection.HTTP_OK != codeResponse) {
                result = Boolean.FALSE;
                Messager.debug("error");
            }

        } catch (final IOException ex) {
            result = Boolean.FALSE;
            Messager.debug(ex.getMessage());
        } finally {
            if (null != connection1) {
                connection1.disconnect();
            }
        }
    }
}
