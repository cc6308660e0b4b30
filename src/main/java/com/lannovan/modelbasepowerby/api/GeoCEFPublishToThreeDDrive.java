/*
 * Publishes a local asset file to a 3DDrive folder, or replaces the content of an existing 3DDrive
 * file, in three network steps that must run in order. First it requests an FCS ticket, which
 * stores the action URL, job ticket, ticket and CSRF token in fields. Next it posts the file as a
 * multipart check-in to that action URL and stores the check-in receipt. Finally it creates or
 * updates the 3DDrive object with that receipt. The public call methods chain these steps on a
 * CompletableFuture and join, so they block until all are done. The steps share data only through
 * instance fields, and the result field records failure. When result is still true at the end, a
 * share dialog opens for the 3DDrive object ID. Response headers are logged and written to a
 * traces file, with cookie and CSRF values hidden.
 */
package com.lannovan.modelbasepowerby.api;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.response.GeoCEFGetFCSTicketResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFUploadTo3DDriveResponse;
import com.lannovan.modelbasepowerby.ui.GeoCEFThreeDDriveShareWithExternalUsersDialog;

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
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * This API performs the following actions: 1)Checkin using FCS service and
 * provide the input file 2)Once the ticket is received from step 1, post it
 * along with the filename to 3Ddrive.
 *
 */

public class GeoCEFPublishToThreeDDrive {

    private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    private static final String XML_DUMP_PATH = MyCEFActions.getTempFolderLocation() + "\\";
    /**
     * The traces file name is built on the temp folder path, but the writer below opens only the
     * name part returned by File.getName().
     */
    private static final String TRACES_FILE_PATH = XML_DUMP_PATH + "_3DDriveUploadTraces.txt";
    private final File dumpTraces;
    private final String driveFolderID;
    private final String driveURL;
    /**
     * jobticket, ticket, response and xdsCSRF are filled by getFCSTicketFor3DDrive and then read
     * by doCheckIn and by the upload and update requests.
     */
    private String jobticket;
    private final String tenantID;
    private GeoCEFGetFCSTicketResponse response;
    private String ticket;
    private String xdsCSRF;
    private MySessionAsset fileAsset = new MySessionAsset();
    private FileWriter tracesWriter = null;
    /**
     * The check-in receipt: empty until doCheckIn reads a 200 response, then sent as the receipt
     * to create or update the 3DDrive file.
     */
    private String ticketAfterFCSCheckin = "";
    /**
     * Starts as the constructor's objectID, is replaced by the new object's ID after a successful
     * upload, and is the ID handed to the share dialog.
     */
    private String fileObjectIDOn3DDrive;
    private String newFileName;
    private static final String SDM_EXTENSION = ".sdm";
    /**
     * Set true at the start of each call. Any failing step sets it false, and sharing runs only
     * while it stays true.
     */
    private boolean result;

    public GeoCEFPublishToThreeDDrive(String objectID, String driveFolderID, MySessionAsset fileAsset) throws IOException {
        driveURL = ClientManager.getSSIOption("PoweredByURL_3DDrive");
        ClientManager.getSSIOption("PoweredByURL_3DPassport");
        tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        xdsCSRF = "";
        response = new GeoCEFGetFCSTicketResponse();
        fileObjectIDOn3DDrive = objectID;
        this.driveFolderID = driveFolderID;
        this.jobticket = "";
        this.ticket = "";
        this.fileAsset = fileAsset;
        this.dumpTraces = new File(TRACES_FILE_PATH);
        // Opened without append, so an existing traces file of that name is truncated. A relative
        // name resolves against the process working directory.
        tracesWriter = new FileWriter(dumpTraces.getName());
        // Installs a process-wide cookie handler so cookies set by the ticket request are sent
        // again on the check-in and drive requests. This replaces the default for every
        // HttpURLConnection in the JVM.
        initCookieManager();

    }

    /**
     * This method handles Upload asset to 3D drive
     *
     * @param fileName name of the file on 3DDrive
     */
    public void callUploadTo3DDrive(String fileName) {
        result = Boolean.TRUE;

        // Uses contains, so ".sdm" anywhere in the name counts. For example, "part" becomes
        // "part.sdm", while "part.sdm" and "a.sdm.bak" stay unchanged.
        if (!fileName.contains(SDM_EXTENSION)) {
            newFileName = fileName + SDM_EXTENSION;
        } else {
            newFileName = fileName;
        }

        // Each thenRun stage starts only after the previous stage completes normally. An uncaught
        // exception skips the remaining stages and goes to exceptionally, and join blocks the
        // caller until the chain ends.
        getFCSTicketFor3DDrive().thenRun(() -> {
            doCheckIn(newFileName);
        }).thenRun(() -> {

            // Steps that fail inside their own try blocks log, clear result and return, so the chain
            // still proceeds but sharing is skipped; unchecked exceptions reach exceptionally().
            uploadFileTo3DDrive(ticketAfterFCSCheckin, newFileName);
        }).thenRun(() -> {
            Messager.debug("All API calls completed.");
        }).exceptionally(throwable -> {
            Messager.debug("Error occurred during API calls: " + throwable.getMessage());
            result = Boolean.FALSE;
            return null;
        }).join();
        // Closed after the chain ends. A later printHeaders call reopens the file in append mode.
        closeTracesWriter();

        // Sharing runs only when no step failed.
        if (result) {
            shareToExternalUsers(fileObjectIDOn3DDrive);
        }
    }

    /**
     * This method handles Update asset to 3D drive
     *
     * @param file name of the file on 3DDrive
     * @param objectID 3DDrive object ID used when none is set yet
     */
    public void callUpdateTo3DDrive(String file, String objectID) {
        result = Boolean.TRUE;

        if (!file.contains(SDM_EXTENSION)) {
            newFileName = file + SDM_EXTENSION;
        } else {
            newFileName = file;
        }

        // The given objectID is used only when the constructor supplied an empty ID.
        if (fileObjectIDOn3DDrive.isEmpty()) {
            fileObjectIDOn3DDrive = objectID;
        }

        // Same chain as callUploadTo3DDrive, but the last network step replaces the content of the
        // existing object instead of creating one.
        getFCSTicketFor3DDrive().thenRun(() -> {
            doCheckIn(newFileName);
        }).thenRun(() -> {

            updateFileTo3DDrive(ticketAfterFCSCheckin, fileObjectIDOn3DDrive);
        }).thenRun(() -> {
            Messager.debug("All API calls completed.");
        }).exceptionally(throwable -> {
            Messager.debug("Error occurred during API calls: " + throwable.getMessage());
            result = Boolean.FALSE;
            return null;
        }).join();
        closeTracesWriter();

        if (result) {
            shareToExternalUsers(fileObjectIDOn3DDrive);
        }

    }

    private static void initCookieManager() {
        // A null store makes CookieManager use its default in-memory store; ACCEPT_ALL keeps
        // cookies from any host.
        CookieManager cookieManager = new CookieManager(
                null,
                CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Requests an FCS ticket for 3DDrive and stores the job ticket, ticket and
     * CSRF token
     *
     * @return the X-DS-CSRF token, or an empty string on failure
     */
    private CompletableFuture<String> getFCSTicketFor3DDrive() {

        // Runs on the common fork-join pool because no executor is given. The token is also stored
        // in xdsCSRF, which is the field the later steps read.
        return CompletableFuture.supplyAsync(() -> {
            HttpURLConnection connection = null;
            String xDSCsrffToken = "";
            try {
                String serviceUrl = "";
                serviceUrl = driveURL + "/resources/3ddrive/v1/bos/ticket?tenant=" + tenantID;
                String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
                URL fcsTicketURL = new URL(reauthString);
                connection = (HttpURLConnection) fcsTicketURL.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("tenant", tenantID);
                // On a non-200 status it returns the empty token early. The ticket fields keep
                // their earlier values, and finally still disconnects.
                int codeResponse = connection.getResponseCode();
                if (codeResponse != 200) {
                    Messager.debug("Failed to get CSRF Token with error code" + connection.getResponseMessage());
                    return xDSCsrffToken;
                }
                connection.getContent();
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                printHeaders(headerFields);
                // Lines are joined without their line breaks, which leaves JSON content unchanged.
                try (InputStreamReader isrObj = new InputStreamReader(connection.getInputStream()); BufferedReader br = new BufferedReader(isrObj);) {
                    JsonMapper mapper = new JsonMapper();
                    StringBuilder responseStr = new StringBuilder();
                    String read;
                    while ((read = br.readLine()) != null) {
                        responseStr.append(read);
                    }
                    if (DUMP_JSON_FILE != null && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
                        JsonNode node = mapper.readTree(responseStr.toString());
                        File resFile = new File(XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_GetFCSTicket.json");
                        mapper.writeValue(resFile, node);

                    }

                    // Replacing response also supplies the action URL that doCheckIn posts the
                    // file to.
                    response = mapper.readValue(responseStr.toString(), GeoCEFGetFCSTicketResponse.class);
                    jobticket = response.getJobticket();
                    ticket = response.getTicket();
                    xDSCsrffToken = connection.getHeaderField("x-ds-csrftoken");
                    xdsCSRF = xDSCsrffToken;
                    Messager.debug("******* X-DS-CSRF token received *******");
                }
            } catch (IOException e) {
                Messager.debug(e.getMessage());
            } finally {
                if (null != connection) {
                    connection.disconnect();
                }
            }
            return xDSCsrffToken;
        });
    }

    /**
     * This method will do the FCS CheckIn
     *
     * @param fileName name under which the file is checked in
     */
    private void doCheckIn(String fileName) {

        String reauthActionURL = response.getActionurl();
        // Carries a trailing CRLF so that, once prefixed with "--", it serves as the delimiter
        // line between parts.
        String dataBoundary = "Boundary3DDRIVEUpload\r\n";
        HttpURLConnection checkInConnection = null;
        String body = "";
        URL url = null;
        try {
            String filePath = fileAsset.getDirName() + File.separator + fileAsset.getFileName();
            url = new URL(reauthActionURL);
            File file = new File(filePath);
            checkInConnection = (HttpURLConnection) url.openConnection();
            checkInConnection.setRequestMethod("POST");
            checkInConnection.setRequestProperty("Accept", "application/json");
            checkInConnection.setRequestProperty("tenant", tenantID);
            // The header names the boundary without the "--" prefix and the CRLF used in the body,
            // as multipart/form-data requires.
            checkInConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=Boundary3DDRIVEUpload");
            checkInConnection.setRequestProperty("X-DS-CSRFTOKEN", xdsCSRF);
            checkInConnection.setDoOutput(true);
            String escSeq = "\r\n";
            String tempBoundary = "--" + dataBoundary;
            dataBoundary = tempBoundary;
            body = tempBoundary;
            // The part is named by the job ticket and carries the ticket as its value. For
            // example, jobticket "J" and ticket "T" give: Content-Disposition: form-data;
            // name="J", a blank line, T, then the delimiter line.
            String ticketFormData = String.format("Content-Disposition: form-data; name=\"%s\"%s%s%s%s%s", jobticket, escSeq, escSeq, ticket, escSeq, dataBoundary);
            body = body.concat(ticketFormData);
            String fcsNoHTML = String.format("Content-Disposition: form-data; name=\"__fcs__nohtml\"%s%strue%s%s", escSeq, escSeq, escSeq, dataBoundary);
            body = body.concat(fcsNoHTML);
            // The file part header ends with a blank line, and the raw file bytes follow directly.
            String fileStream = String.format("Content-Disposition: form-data; name=\"file_0\"; filename=\"%s\"%sContent-Type: application/octet-stream%s%s", fileName, escSeq, escSeq, escSeq);
            body = body.concat(fileStream);
            // The whole file is held in memory, both as bytes and inside the body string, so
            // memory use grows with file size.
            byte[] fileBytes = Files.readAllBytes(file.toPath());
            // ISO-8859-1 maps each byte to one char and back, so the request carries the file's exact bytes.
            String fileContent = new String(fileBytes, StandardCharsets.ISO_8859_1);
            body = body.concat(fileContent);
            // Strips the trailing CRLF so the closing delimiter is CRLF,
            // "--Boundary3DDRIVEUpload", then "--".
            String trimBoundary = dataBoundary.replaceAll("\\s+$", "");
            dataBoundary = trimBoundary;
            String closing = String.format("%s%s--", escSeq, dataBoundary);
            body = body.concat(closing);
            byte[] formBytes = body.getBytes(StandardCharsets.ISO_8859_1);
            // The length comes from the same ISO-8859-1 bytes that are written, so it matches the
            // body byte for byte.
            checkInConnection.setRequestProperty("Content-Length", Integer.toString(formBytes.length));
            try ( DataOutputStream out = new DataOutputStream(checkInConnection.getOutputStream())) {
                out.write(formBytes, 0, formBytes.length);
            }
            int codeResponse = checkInConnection.getResponseCode();
            // A non-200 status clears result and returns without setting the receipt, and the
            // chain still moves on to the next stage.
            if (200 != codeResponse) {
                Messager.debug("error");
                result = Boolean.FALSE;
                return;
            }

            checkInConnection.getContent();
            Messager.debug("*********** FCS Checkin *********");
            Map<String, List<String>> headerFields = checkInConnection.getHeaderFields();
            printHeaders(headerFields);
            try (InputStreamReader isrObj = new InputStreamReader(checkInConnection.getInputStream()); BufferedReader bf = new BufferedReader(isrObj);) {
                StringBuilder responseStr = new StringBuilder();
                String read;
                while ((read = bf.readLine()) != null) {
                    responseStr.append(read);
                }
                // The stored receipt is the full response body text with line breaks removed.
                byte[] bytesData = responseStr.toString().getBytes();
                ticketAfterFCSCheckin = new String(bytesData, JsonEncoding.UTF8.getJavaName());
            }
        } catch (IOException ex) {

            Messager.debug(ex.getMessage());
            result = Boolean.FALSE;
        } finally {
            if (null != checkInConnection) {
                checkInConnection.disconnect();
            }
        }
    }

    /**
     * Upload the file to 3DDrive
     *
     * @param ticketToUpload FCS Checkin receipt
     * @param fileName title of the new file on 3DDrive
     */
    private void uploadFileTo3DDrive(String ticketToUpload, String fileName) {

        String serviceUrl = "";
        // New files are created as contents of the target folder, addressed by driveFolderID.
        serviceUrl = driveURL + "/resources/3ddrive/v1/bos/" + driveFolderID + "/contents?tenant=" + tenantID;
        HttpURLConnection connection = null;
        GeoCEFUploadTo3DDriveResponse uploadResponse = null;
        try {
            String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
            // Example payload: {"type":"DriveFile","title":"part.sdm","receipt":"..."}. ObjectNode
            // handles the JSON escaping of the title and receipt.
            ObjectNode payloadNode = new JsonMapper().createObjectNode();
            payloadNode.put("type", "DriveFile");
            payloadNode.put("title", fileName);
            payloadNode.put("receipt", ticketToUpload);
            String jsonPayload = payloadNode.toString();
            URL createFileURL = new URL(reauthString);
            Messager.debug(jsonPayload);
            connection = (HttpURLConnection) createFileURL.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json,text/javascript,*/*");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("tenant", tenantID);
            connection.setRequestProperty("X-DS-CSRFTOKEN", xdsCSRF);
            connection.setDoOutput(true);

            byte[] xmlBytes = jsonPayload.getBytes(StandardCharsets.UTF_8);
            connection.setRequestProperty("Content-Length", Integer.toString(xmlBytes.length));
            try ( DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                out.write(xmlBytes, 0, xmlBytes.length);
            }

            int codeResponse = connection.getResponseCode();
            // Creation is expected to return 201. Any other status shows a translated error naming
            // the file, clears result and returns.
            if (201 != codeResponse) {
                result = Boolean.FALSE;
                // getMessageTranslation returns a future, and get() waits on it; this is where the
                // InterruptedException and ExecutionException caught below come from.
                String errorMessage = ClientManager.getMLT().getMessageTranslation("PB_PUBLISH_ERROR_3DDRIVE", fileName).get();
                Messager.error(errorMessage);
                return;
            }
            connection.getContent();
            Messager.debug("*********** create new file *********");
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            printHeaders(headerFields);
            if (codeResponse != 200) {
                Messager.debug("Failed with error code" + connection.getResponseMessage());
            }
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            String sResponseFilePath = XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_UploadTo3DDrive" + ".json";
            JsonMapper mapper = new JsonMapper();
            try ( BufferedReader bf = new BufferedReader(isrObj);) {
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

                uploadResponse = mapper.readValue(responseStr.toString(), GeoCEFUploadTo3DDriveResponse.class);
            }
            String successMessage = ClientManager.getMLT().getMessageTranslation("PB_PUBLISH_SUCCESS_3DDRIVE", fileName).get();
            Messager.message(successMessage);
            // The ID of the newly created object replaces the one from the constructor, so the
            // share dialog opens for the new file.
            fileObjectIDOn3DDrive = uploadResponse.getId();
        } catch (IOException | InterruptedException | ExecutionException ex) {

            // On interruption the thread's interrupt flag is set again so callers further up can
            // still see it.
            Messager.debug(ex.getMessage());
            result = Boolean.FALSE;
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    /**
     * Update file to 3DDrive
     *
     * @param ticketToUpload FCS Checkin receipt
     * @param fileObjectIDOn3DDrive ID of the file on 3DDrive
     */
    private void updateFileTo3DDrive(String ticketToUpload, String fileObjectIDOn3DDrive) {

        String serviceUrl = "";
        // An update addresses the existing object's own URL with a PUT, instead of the folder
        // contents URL used for creation.
        serviceUrl = driveURL + "/resources/3ddrive/v1/bos/" + fileObjectIDOn3DDrive + "?tenant=" + tenantID;
        HttpURLConnection connection = null;

        try {
            String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
            ObjectNode payloadNode = new JsonMapper().createObjectNode();
            // The title sent is the asset's local file name, not the .sdm name passed to
            // callUpdateTo3DDrive.
            payloadNode.put("title", fileAsset.getFileName());
            payloadNode.put("receipt", ticketToUpload);
            String jsonPayload = payloadNode.toString();
            URL createFileURL = new URL(reauthString);
            Messager.debug(jsonPayload);
            connection = (HttpURLConnection) createFileURL.openConnection();
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Accept", "application/json,text/javascript,*/*");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("tenant", tenantID);
            connection.setRequestProperty("X-DS-CSRFTOKEN", xdsCSRF);
            connection.setDoOutput(true);
            byte[] xmlBytes = jsonPayload.getBytes(StandardCharsets.UTF_8);
            connection.setRequestProperty("Content-Length", Integer.toString(xmlBytes.length));

            try ( DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                out.write(xmlBytes, 0, xmlBytes.length);
            }

            int codeResponse = connection.getResponseCode();
            // Unlike creation, an update is expected to return 200.
            if (200 != codeResponse) {
                result = Boolean.FALSE;
                String errorMessage = ClientManager.getMLT().getMessageTranslation("PB_PUBLISH_UPDATE_ERROR_3DDRIVE").get();
                Messager.error(errorMessage);
                return;
            }
            connection.getContent();
            Messager.debug("*********** create new file *********");
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            printHeaders(headerFields);
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            String sResponseFilePath = XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_UpdateTo3DDrive" + ".json";
            JsonMapper mapper = new JsonMapper();
            try ( BufferedReader bf = new BufferedReader(isrObj);) {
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
            // The success message names the asset's local file name.
            String successMessage = ClientManager.getMLT().getMessageTranslation("PB_PUBLISH_SUCCESS_3DDRIVE", fileAsset.getFileName()).get();
            Messager.message(successMessage);
        } catch (IOException | InterruptedException | ExecutionException ex) {

            Messager.debug(ex.getMessage());
            result = Boolean.FALSE;
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private void closeTracesWriter() {
        if (tracesWriter != null) {
            try {
                tracesWriter.close();
            } catch (IOException e) {
                Messager.debug(e.getMessage());
            }
            // Setting the field to null makes printHeaders open a new writer in append mode, so
            // earlier traces are kept.
            tracesWriter = null;
        }
    }

    /**
     * Prints headers in the response; cookie and CSRF token values are hidden
     *
     * @param headerFields response headers
     * @throws IOException if writing the traces fails
     */
    private void printHeaders(Map<String, List<String>> headerFields) throws IOException {
        // Reopens in append mode when the writer was closed after an earlier call.
        if (tracesWriter == null) {
            tracesWriter = new FileWriter(dumpTraces.getName(), true);
        }

        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            String key = entry.getKey();
            // HttpURLConnection lists the status line under a null key.
            // "Set-Cookie".equalsIgnoreCase(null) is false, so the status line is logged unmasked
            // with key null. Entries are written to the traces file with no separator between
            // them.
            boolean sensitive = "Set-Cookie".equalsIgnoreCase(key) || "x-ds-csrftoken".equalsIgnoreCase(key);
            String value = sensitive ? "<hidden>" : String.valueOf(entry.getValue());
            Messager.debug("Key : " + key + " ,Value : " + value);
            tracesWriter.write("Key : " + key + " ,Value : " + value);
        }
    }

    /**
     * Shows a dialog to share the 3DDrive file with external users
     *
     * @param inodeID ID of the file on 3DDrive
     */
    public void shareToExternalUsers(String inodeID) {
        // The dialog is built for the given 3DDrive object ID, shown, and then destroyed.
        GeoCEFThreeDDriveShareWithExternalUsersDialog shareToExternal = new GeoCEFThreeDDriveShareWithExternalUsersDialog(inodeID);
        shareToExternal.showFrame();
        shareToExternal.destroyFrame();
    }

}
