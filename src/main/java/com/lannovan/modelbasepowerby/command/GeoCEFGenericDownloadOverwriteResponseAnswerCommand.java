/*
 * Turns a download-overwrite response into an XML expand-download request, sends it through
 * GeoCEFClient and parses the reply into a GeoCEFGenericDownloadOverwriteResponseAnswer.
 * buildOperationRequest walks every Info and its FileList entries. For each file it creates a
 * fresh cache directory, fills a cadobject from the file details and serializes a request built
 * from config values. execute calls buildOperationRequest, sends the string with
 * timestamp-prefixed request and response file names, and deserializes the reply. The constructor
 * flag picks the synchronous value, and failures are only logged through Messager.debug.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFOutput;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFTable;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFExpandDownloadRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadOverwriteResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadOverwriteResponse.FileDetails;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadOverwriteResponse.FileList;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadOverwriteResponse.Info;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadOverwriteResponseAnswer;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Executes download operation and builds GenericDownloadOverwriteRequest.
 */
public class GeoCEFGenericDownloadOverwriteResponseAnswerCommand {

    /**
     * Config object consists of all the config data.
     */
    private final Config config;

    /**
     * if progressStatusCommand is used or not.
     */
    private final boolean useProgressStatusCommand;

    /**
     * constructor.
     */
    public GeoCEFGenericDownloadOverwriteResponseAnswerCommand(boolean boolValue) {
        // The config singleton is read once and supplies every property key used in both methods.
        config = Config.getInstance();
        this.useProgressStatusCommand = boolValue;
    }

    /**
     * Creates GenericDownloadRequest.
     */
    public String buildOperationRequest(GeoCEFResponseParent responseObj) {
        // Stays empty when the response has no Info or FileList entries, so execute then sends an
        // empty string.
        String downloadRequest = "";
        String synchronous = "";

        try {
            // Declared outside both loops, so it collects the cadobjects of every file across all
            // Info entries.
            List<GeoCEFCadobject> cadobjects = new ArrayList<>();

            /*
             * useProgressStatusCommand true when file is downloaded using progress status command.
             */
            if (useProgressStatusCommand) {
                // When progress is tracked by the progress status command, the request is sent as
                // asynchronous.
                synchronous = "false";
            } else {
                synchronous = "true";
            }

            /*
             * Add the cadobjects which need to be downloaded.
             */
            List<Info> infoList = ((GeoCEFGenericDownloadOverwriteResponse) responseObj).getInfoList();
            // The cast requires a GeoCEFGenericDownloadOverwriteResponse; any other subtype throws
            // ClassCastException, which the catch below logs, and "" is returned.
            for (Info infoItem : infoList) {
                List<FileList> fileList = infoItem.getfileList();

                for (FileList fileItem : fileList) {
                    FileDetails filedetailsItem = fileItem.getfileDetails();
                    String phid = filedetailsItem.getphid();

                    // The cache path is joined with a backslash and a random UUID, giving each
                    // file its own directory, for example <cache>\<uuid>.
                    String cachePath = UPSCommand.getPoweredByCachePath() + "\\";
                    cachePath = cachePath + UUID.randomUUID().toString();

                    File file = new File(cachePath);
                    // mkdirs also creates missing parent directories; its boolean result is
                    // ignored.
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    /*
                     * These fields are used to fill the cadobject details.
                     */
                    GeoCEFCadobject cadobject = new GeoCEFCadobject();
                    GeoCEFTable cefTable = new GeoCEFTable();
                    GeoCEFOutput cefOutput = new GeoCEFOutput();

                    // Every request carries the same system table, which is also attached to
                    // cefOutput.
                    cefTable.setIssystem("true");
                    cefTable.setTextValue("UPSOpenPageDetails");
                    cefOutput.setTable(cefTable);

                    cadobject.setDirname(cachePath);
                    cadobject.setType(config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_CADOBJTYPE"));
                    cadobject.setPhid(phid);
                    cadobject.setCadorigin("");
                    // The same phid is used both as phid and as cadid.
                    cadobject.setCadid(phid);

                    cadobject.setBusid(filedetailsItem.getBusid());
                    cadobject.setFilename(filedetailsItem.getFilename());
                    cadobject.setLid(filedetailsItem.getLid());
                    cadobject.setMxtype(filedetailsItem.getMxtype());
                    cadobject.setSelected(filedetailsItem.getSelected());
                    cadobject.setworkingsetdir(filedetailsItem.getworkingsetdir());

                    // Added before the request is built, so each serialization includes this file
                    // and all earlier ones.
                    cadobjects.add(cadobject);

                    /*
                     * Add the cadobject values to the operationresponseObj.
                     */
                    GeoCEFExpandDownloadRequest operationresponseObj = new GeoCEFExpandDownloadRequest(null,
                            config.getProperty("POWERBY_CEF_CSEVER"),
                            config.getProperty("POWERBY_CEF_CHECKOUT_GENERIC_DOWNLOAD_MODE"),
                            config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"), config.getProperty("POWERBY_CEF_VER"),
                            config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_DOWNLOAD_IID"),
                            config.getProperty("POWERBY_CEF_CSE"), synchronous, null, null, null, null,
                            config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_TRANSACTION_ID"), cachePath,
                            config.getProperty("POWERBY_CEF_WARN_ON_FILE_OVERWRITE"), cefTable, cadobjects);

                    // Serialize the request object into XML string
                    ObjectMapper mapper = new XmlMapper();
                    // Each pass overwrites downloadRequest, so the returned string is the last one
                    // built. It holds every cadobject gathered, but the directory argument is the
                    // last file's cachePath.
                    downloadRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
                            + mapper.writeValueAsString(operationresponseObj);
                }
            }

        } catch (Exception e) {
            // Any exception ends the loops early; the method then returns the last string built
            // successfully, or "".
            Messager.debug(e.getMessage());
        }

        return downloadRequest;
    }

    /**
     * Executes the command.
     */
    public GeoCEFGenericDownloadOverwriteResponseAnswer execute(GeoCEFResponseParent responseObj) {
        // Returned unchanged if sending or parsing fails.
        GeoCEFGenericDownloadOverwriteResponseAnswer downloadResponse = new GeoCEFGenericDownloadOverwriteResponseAnswer();

        try {
            // Create XmlMapper
            ObjectMapper mapper = new XmlMapper();
            String expandRequestString = buildOperationRequest(responseObj);

            // Both file names start with a timestamp; getTimestamp is called separately for each
            // name.
            String commandFileCheckout = GeoCefBrowserServices.getTimestamp()
                    + config.getProperty("POWERBY_CEF_GENERIC_DOWNLOAD_FILE_REQUEST");
            String outPutFileCheckout = GeoCefBrowserServices.getTimestamp()
                    + config.getProperty("POWERBY_CEF_GENERIC_DOWNLOAD_FILE_RESPONSE");

            // The last argument is true here, whereas the progress commands pass the request's
            // lock flag in that position.
            String strResultCheckOutExpand = GeoCEFClient.getInstance().sendCommand(expandRequestString,
                    commandFileCheckout, outPutFileCheckout, false, true);

            downloadResponse = mapper.readValue(strResultCheckOutExpand,
                    GeoCEFGenericDownloadOverwriteResponseAnswer.class);

        } catch (IEFTryLockTimeoutException | JsonProcessingException e) {
            // Only lock timeouts and JSON processing errors are caught; other runtime exceptions
            // reach the caller.
            Messager.debug(e.getMessage());
        }

        return downloadResponse;
    }
}
