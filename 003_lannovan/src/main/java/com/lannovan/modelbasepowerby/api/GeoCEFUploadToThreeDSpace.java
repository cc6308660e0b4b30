/*
 * Uploads a local file to a 3DSpace server as a Document under a bookmark, in three HTTP steps
 * chained on one CompletableFuture. A PUT fetches an FCS job ticket and CSRF token, a multipart
 * POST checks the file into FCS and returns a receipt, and a JSON POST creates the Document
 * carrying that receipt. The steps pass data only through instance fields (response, ticket,
 * jobticket, xdsCSRF, ticketAfterFCSCheckin), so they must run in that order on one instance. IO
 * failures in each step clear a shared result flag rather than propagating, and response headers
 * are written to a traces file.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFScriptFCSTicketResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Every request uses the server URL, tenant and security context resolved once by the constructor,
 * so these stay fixed for the life of an instance.
 */
public class GeoCEFUploadToThreeDSpace {
    /**
     * JSON response dumping is on only when this environment variable equals "true", ignoring
     * case; when it is unset the value is null and dumping stays off.
     */
    private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    /**
     * Dump file names join this folder path, a timestamp and a suffix, with a backslash as the
     * separator.
     */
    private static final String XML_DUMP_PATH = MyCEFActions.getTempFolderLocation() + "\\";
    private static final String TRACES_FILE_PATH = XML_DUMP_PATH + "_3DSpaceUploadTraces.txt";
    private final File dumpTraces;
    private final String bookmarkID;
    private final String spaceURL;
    private String strCredentials;
    private String jobticket;
    private final String tenantID;
    private GeoCEFScriptFCSTicketResponse response;
    private String ticket;
    private String description;
    private String xdsCSRF;
    /**
     * Opened by the constructor, closed and set to null after each upload, and reopened in append
     * mode by printHeaders when null.
     */
    private FileWriter tracesWriter = null;
    /**
     * Receipt returned by the FCS check-in step and read by the create-Document step.
     */
    private String ticketAfterFCSCheckin;
    /**
     * Set true at the start of each upload and cleared by any failing step; this is the value
     * returned to the caller.
     */
    private boolean result;
    private Config config;

    public GeoCEFUploadToThreeDSpace(String bookmarkID, String sCreds)
            throws IOException{

        // Maps a security context key to its stored value, so a caller may pass either a key or a
        // ready value.
        HashMap<String, String> securityCtxtList = GeoCefBrowserServices.getInstance().getProjectSecurityCtxtList();
        config = Config.getInstance();
        ticketAfterFCSCheckin = "";
        spaceURL = ClientManager.getSSIOption("PoweredByURL_3DSpace");
        tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        xdsCSRF = "";
        response = new GeoCEFScriptFCSTicketResponse();
        this.bookmarkID = bookmarkID;
        jobticket = "";
        ticket = "";
        description = "";

        // Example: if sCreds is a key in the map, its mapped value is sent in the SecurityContext
        // header; otherwise sCreds itself is sent unchanged.
        if (!securityCtxtList.isEmpty() && securityCtxtList.get(sCreds) != null) {
            this.strCredentials = securityCtxtList.get(sCreds);
        } else
            strCredentials = sCreds;

        dumpTraces = new File(TRACES_FILE_PATH);
        // Only the file name is given, so the writer opens relative to the working directory and
        // truncates any earlier trace.
        tracesWriter = new FileWriter(dumpTraces.getName());

        // Cookies set by the ticket request must be replayed on the later calls, which the default
        // cookie handler does for every HttpURLConnection in the process.
        initCookieManager();
    }

    public boolean callUploadTo3DSpace(String fileName, String sDescription)
    {
        result = Boolean.TRUE;
        description = sDescription;

        // Each thenRun waits for the step before it and ignores its value, because the steps read
        // what the earlier one stored in fields. Caught IO errors only clear result, so later
        // steps still run. exceptionally sees only unchecked exceptions, and join blocks the
        // caller until the chain ends.
        getFCSTicketFor3DSpace()
                .thenRun(() -> doCheckIn(fileName))
                .thenRun(() -> uploadFileTo3DSpace(ticketAfterFCSCheckin, fileName))
                .thenRun(() -> Messager.debug("All API calls completed."))
                .exceptionally(throwable -> {
                    Messager.debug("Error occurred during API calls: " + throwable.getMessage());
                    result = Boolean.FALSE;
                    return null;
                })
                .join();
        // Closing here flushes the traces written during the chain; printHeaders reopens the file
        // in append mode if this instance is used again.
        closeTracesWriter();

        return result;
    }

    private void closeTracesWriter() {
        if (tracesWriter != null) {
            try {
                tracesWriter.close();
            } catch (IOException e) {
                Messager.debug(e.getMessage());
            }
            tracesWriter = null;
        }
    }

    private static void initCookieManager() {
        // A null store makes CookieManager use its in-memory default, and ACCEPT_ALL keeps cookies
        // from any host.
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Escapes quotes, backslashes and control characters without adding surrounding quotes, so the
     * result can sit inside a literal that is already quoted in the payload; for example a"b.txt
     * becomes a\"b.txt. Null stays null, which string concatenation then writes as null.
     */
    private static String jsonEscape(String value) {
        return value == null ? null : new String(JsonStringEncoder.getInstance().quoteAsString(value));
    }

    /**
     * Logs each header entry and appends it to the traces file.
     */
    private void printHeaders(Map<String, List<String>> headerFields) throws IOException {
        if (tracesWriter == null) {
            tracesWriter = new FileWriter(dumpTraces.getName(), true);
        }
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            Messager.debug("Key : " + entry.getKey() + " ,Value : " + entry.getValue());
            tracesWriter.write("Key : " + entry.getKey() + " ,Value : " + entry.getValue());
        }
    }

    /**
     * Runs the ticket request on the common pool and completes with the CSRF token, or with an
     * empty string on failure; the chain uses the fields set here, not this value.
     */
    private CompletableFuture<String> getFCSTicketFor3DSpace(){
       return CompletableFuture.supplyAsync(() -> {
            HttpURLConnection connection = null;
            String xDSCsrffToken = "";

            try {
                String checkinTicketURL = config.getProperty("POWERBY_CEF_SCRIPT_CHECKINTICKET_URL");
                String serviceUrl = spaceURL + checkinTicketURL;
                // The configured path is appended to the server URL and exchanged for a redirect
                // URL, which is the address actually requested.
                String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
                URL fcsTicketURL = new URL(reauthString);

                connection = (HttpURLConnection) fcsTicketURL.openConnection();
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("SecurityContext", this.strCredentials);
                connection.setRequestProperty("tenant", tenantID);

                int codeResponse = connection.getResponseCode();
                // A non-200 status ends this step with an empty token and result false; response,
                // ticket and the other fields keep their initial values.
                if (codeResponse != HttpURLConnection.HTTP_OK) {
                    result = Boolean.FALSE;
                    Messager.debug("Failed to get CSRF Token with error code" + connection.getResponseMessage());
                    return xDSCsrffToken;
                }

                connection.getContent();
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                printHeaders(headerFields);

                InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
                JsonMapper mapper;

                StringBuilder responseStr;
                try (BufferedReader br = new BufferedReader(isrObj)) {
                    mapper = new JsonMapper();

                    String read;
                    responseStr = new StringBuilder();

                    while ((read = br.readLine()) != null) {
                        responseStr.append(read);
                    }
                }

                // Example: with the variable set to TRUE, the body is parsed again and written as
                // a timestamped _GetFCSTicket.json file in the temp folder.
                if (DUMP_JSON_FILE != null && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
                    JsonNode node = mapper.readTree(responseStr.toString());
                    File resFile = new File(XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_GetFCSTicket.json");
                    mapper.writeValue(resFile, node);
                }

                // The job ticket, its form field name, the CSRF token and the check-in URL all
                // come from this one response, and the next step needs each of them.
                response = mapper.readValue(responseStr.toString(), GeoCEFScriptFCSTicketResponse.class);

                ticket = response.getJobTicket();
                xDSCsrffToken = response.getCsrf();

                xdsCSRF = xDSCsrffToken;
                jobticket = response.getJobTicketParamName();

            } catch (IOException e) {
                result = Boolean.FALSE;
                Messager.debug(e.getMessage());
            } finally {
                if (null != connection)
                    connection.disconnect();
            }

            return xDSCsrffToken;
        });
    }

    private void doCheckIn(String filePath) {
        // Takes the check-in URL from the ticket response, so this must run after
        // getFCSTicketFor3DSpace has filled response.
        String reauthActionURL = response.getJobTicketURL();
        String dataBoundary = "Boundary3DSpaceUpload" + "\r\n";
        String escSeq = "\r\n";
        HttpURLConnection connection = null;
        String body = "";
        URL url = null;
        try {
            String fileName = filePath;
            // Example: /tmp/out/model.xml gives model.xml; a path with no slash is kept whole,
            // since lastIndexOf returns -1 and the substring starts at 0.
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            url = new URL(reauthActionURL);

            File file = new File(filePath);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("tenant", tenantID);


            // The boundary named here must match the delimiter lines built below, which put a
            // leading -- in front of it.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=Boundary3DSpaceUpload");
            connection.setRequestProperty("X-DS-CSRFTOKEN", xdsCSRF);
            connection.setDoOutput(true);

            escSeq = "\r\n";
            // Each part delimiter is --Boundary3DSpaceUpload followed by CRLF, and each part
            // header ends with a blank line before its value.
            dataBoundary = "--" + dataBoundary;

            body = dataBoundary;

            // The first part carries the job ticket, under the field name that the ticket response
            // supplied.
            String ticketFormData = String.format("Content-Disposition: form-data; name=\"%s\"%s%s%s%s%s",
                    jobticket, escSeq, escSeq, ticket, escSeq, dataBoundary);
            body = body + ticketFormData;

            String fcsNoHTML = String.format("Content-Disposition: form-data; name=\"__fcs__nohtml\"%s%strue%s%s", escSeq, escSeq, escSeq, dataBoundary);
            body = body + fcsNoHTML;

            String fileStream = String.format("Content-Disposition: form-data; name=\"file_0\"; filename=\"%s\"%sContent-Type: application/octet-stream%s%s", fileName, escSeq, escSeq, escSeq);
            body = body + fileStream;

            // The file bytes are sent as they stand, between the encoded part headers and the
            // closing delimiter, so binary content reaches the server unchanged.
            byte[] fileBytes = Files.readAllBytes(file.toPath());

            // The trailing CRLF is trimmed so the closing line reads CRLF, then
            // --Boundary3DSpaceUpload, then --, ending the form right after the file bytes.
            dataBoundary = dataBoundary.replaceAll("\\s+$", "");
            String closing = String.format("%s%s--", escSeq, dataBoundary);

            ByteArrayOutputStream form = new ByteArrayOutputStream();
            form.write(body.getBytes(StandardCharsets.UTF_8));
            form.write(fileBytes);
            form.write(closing.getBytes(StandardCharsets.UTF_8));
            byte[] formBytes = form.toByteArray();
            // Content-Length is the form's byte count, not a character count; for example "é" in a
            // part header is one char but two bytes.
            connection.setRequestProperty("Content-Length", Integer.toString(formBytes.length));

            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                out.write(formBytes, 0, formBytes.length);
            }


            // Any status other than 200 ends the check-in with result false and leaves the receipt
            // empty, and the upload step then sends that empty receipt.
            int codeResponse = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != codeResponse) {
                result = Boolean.FALSE;
                Messager.debug("error");
                return;
            }

            connection.getContent();
            Messager.debug("*********** FCS Checkin *********");
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            printHeaders(headerFields);

            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            JsonMapper mapper;

            StringBuilder responseStr;
            try (BufferedReader bf = new BufferedReader(isrObj)) {
                mapper = new JsonMapper();

                String read;
                responseStr = new StringBuilder();

                while ((read = bf.readLine()) != null) {
                    responseStr.append(read);
                }

                // The whole body, joined without line breaks, becomes the receipt that
                // uploadFileTo3DSpace places in the Document's file entry.
                byte[] bytesData = responseStr.toString().getBytes();
                ticketAfterFCSCheckin = new String(bytesData, JsonEncoding.UTF8.getJavaName());
            }

        } catch (IOException ex) {
            result = Boolean.FALSE;
            Messager.debug(ex.getMessage());
        } finally {
            if (null != connection)
                connection.disconnect();
        }
    }

    private void uploadFileTo3DSpace(String ticketToUpload, String fileName) {
        // Only the part after the last slash becomes the Document title and the file title.
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

        String scriptUploadURL = config.getProperty("POWERBY_CEF_SCRIPT_UPLOAD_URL");
        String serviceUrl = spaceURL + scriptUploadURL;
        HttpURLConnection connection = null;
        try {
            String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();

            // The CSRF token goes both into the body under ENO_CSRF_TOKEN and into the
            // X-DS-CSRFTOKEN header. The file name and description pass through jsonEscape, while
            // the other values are inserted as they are.
            String jsonPayload = "{\"csrf\":{\"name\":\"ENO_CSRF_TOKEN\",\"value\":\"" +
                    xdsCSRF + "\"},\"data\":[{\"dataelements\":{\"title\":\"" + jsonEscape(fileName) +
                    "\",\"parentId\":\"" + bookmarkID + "\",\"description\":\"" + jsonEscape(description) +
                    "\",\"parentRelName\":\"Vaulted Objects\",\"parentDirection\":\"from\"}," +
                    "\"relateddata\":{\"files\":[{\"dataelements\":{\"title\":\"" + jsonEscape(fileName) +
                    "\",\"receipt\":\"" + ticketToUpload + "\"}}]},\"type\":\"Document\"," +
                    "\"tempId\":\"temp_17280250160791679\"}]}";

            URL createFileURL = new URL(reauthString);
            Messager.debug(jsonPayload);
            connection = (HttpURLConnection) createFileURL.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json,text/javascript,*/*");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");


            connection.setRequestProperty("SecurityContext", this.strCredentials);
            connection.setRequestProperty("tenant", tenantID);
            connection.setRequestProperty("X-DS-CSRFTOKEN", xdsCSRF);
            connection.setDoOutput(true);

            byte[] xmlBytes = jsonPayload.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count of the payload, the same bytes written below.
            connection.setRequestProperty("Content-Length", Integer.toString(xmlBytes.length));

            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                out.write(xmlBytes, 0, xmlBytes.length);
            }


            int codeResponse = connection.getResponseCode();
            // On a non-200 status the server's error text is shown to the user, and then the code
            // falls through; for 4xx and 5xx codes the getContent call that follows throws an
            // IOException handled below.
            if (codeResponse != HttpURLConnection.HTTP_OK) {
                result = Boolean.FALSE;
                BufferedReader errorReader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder errorContent = new StringBuilder();
                String errorLine;
                while ((errorLine = errorReader.readLine()) != null) {
                    errorContent.append(errorLine);
                }
                errorReader.close();

                // Extract the value of the "error" field from the server's JSON error body
                String startStr = "\"error\":";
                String endStr = ",\"internalError\"";
                int startFound = errorContent.indexOf(startStr);
                int startIndex = startFound + startStr.length();
                int endIndex = errorContent.indexOf(endStr);

                // Example: for {"error":"Title exists","internalError":...} the text between the
                // markers is "Title exists", shown as Title exists once the quotes are removed.
                // Nothing is shown when either marker is missing or the end marker comes first.
                if (startFound != -1 && endIndex != -1 && startIndex < endIndex) {
                    String resultStr = errorContent.substring(startIndex, endIndex);
                    resultStr = resultStr.replaceAll("\"", "");
                    Messager.message(resultStr);
                }
            }

            connection.getContent();
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            printHeaders(headerFields);

            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            String sResponseFilePath = XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_UploadTo3DSpace.json";
            JsonMapper mapper = new JsonMapper();
            try (BufferedReader bf = new BufferedReader(isrObj)) {
                StringBuilder responseStr = new StringBuilder();
                String read;

                while ((read = bf.readLine()) != null) {
                    responseStr.append(read);
                }

                if (DUMP_JSON_FILE != null && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
                    JsonNode node = mapper.readTree(responseStr.toString());
                    File resFile = new File(sResponseFilePath);
                    mapper.writeValue(resFile, node);
                }
            }
            
            // Reached only when reading the response did not throw; this waits for the translated
            // success text that names the file.
            String successMessage = (String) ClientManager.getMLT().getMessageTranslation("SCRIPT_UPLOAD_SUCCESS", fileName).get();
            Messager.message(successMessage);

        } catch (IOException | InterruptedException | ExecutionException ex) {
            // Any failure here, including the wait for the translation, clears result; an
            // interrupt is restored on the thread so that callers further up the stack can still
            // see it.
            result = Boolean.FALSE;
            Messager.debug(ex.getMessage());
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } finally {
            if (null != connection)
                connection.disconnect();
        }
    }
}
