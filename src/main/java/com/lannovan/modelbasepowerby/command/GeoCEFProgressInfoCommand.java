/*
 * Polls the progress of a running operation and returns the reply typed by its command name and
 * result. BuildOperationRequest serializes a GeoCEFProgressInfoRequest from config values. Execute
 * sends it through GeoCEFClient, parses the reply as GeoCEFProgressInfoResponse to read the cname,
 * and re-parses it as a check-in or generic-download response. A checkout reply whose result is
 * "request" is parsed once more as GeoCEFGenericDownloadOverwriteResponse, the type
 * GeoCEFGenericDownloadOverwriteResponseAnswerCommand expects. Failures are logged or printed, and
 * the last assigned response is returned.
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
import com.lannovan.modelbasepowerby.request.GeoCEFProgressInfoRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFCheckinExResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadOverwriteResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFProgressInfoResponse;

public class GeoCEFProgressInfoCommand extends UPSCommand {

    private final Config config;

    private final static String POWERBY_CEF_PROGRESSSTATUS_FILE_REQUEST = "_ProgressStatus_Request.xml";
    private final static String POWERBY_CEF_PROGRESSSTATUS_FILE_RESPONSE = "_ProgressStatus_Response.xml";

    /**
     * constructor.
     */
    public GeoCEFProgressInfoCommand() {
        config = Config.getInstance();
    }

    // /MXRequest/ Child Property
    public String BuildOperationRequest() {
        String progressRequest = "";
        try {

            GeoCEFProgressInfoRequest operationRequestObj = new GeoCEFProgressInfoRequest(
                    config.getProperty("POWERBY_CEF_CSEVER"),
                    config.getProperty("POWERBY_CEF_PROGRESSSTATUS_STRING"), config.getProperty("POWERBY_CEF_VER"),
                    config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_DOWNLOAD_IID"),
                    config.getProperty("POWERBY_CEF_CSE"));

            // Serialize the request object into XML string
            ObjectMapper mapper = new XmlMapper();
            // Returns "" if building or serializing fails.
            progressRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
                    + mapper.writeValueAsString(operationRequestObj);

        } catch (Exception e) {
            Messager.debug(e);
        }

        return progressRequest;
    }

    @Override
    public GeoCEFResponseParent Execute(GeoCEFRequest requestObj) {
        GeoCEFResponseParent response = new GeoCEFResponseParent();
        try {
            ObjectMapper mapper = new XmlMapper();
            String progressRequestString = BuildOperationRequest();

            // File names take their timestamp from MyCEFActions, while the other commands use
            // GeoCefBrowserServices.
            String requestFileProgressStatus = MyCEFActions.getTimestamp() + POWERBY_CEF_PROGRESSSTATUS_FILE_REQUEST;
            String outPutFileProgressStatus = MyCEFActions.getTimestamp() + POWERBY_CEF_PROGRESSSTATUS_FILE_RESPONSE;

            String strResultResponse = GeoCEFClient.getInstance().sendCommand(progressRequestString,
                    requestFileProgressStatus, outPutFileProgressStatus, false,
                    (requestObj != null && requestObj.getHasLock()));

            // deserialize the string xml response to GeoCEFProgressInfoResponse object for further processing
            response = (GeoCEFResponseParent) mapper.readValue(strResultResponse, GeoCEFProgressInfoResponse.class);

            /*
             * Return the object of response with respect to the operation from response.getCname().
             */
            String cName = response.getCname();
            // A null cname throws and is printed by the general catch, leaving the progress-info
            // response in place.
            if (cName.equalsIgnoreCase(config.getProperty("POWERBY_CEF_CHECKIN_CNAME"))) {
                response = mapper.readValue(strResultResponse, GeoCEFCheckinExResponse.class);
            } else if (cName.equalsIgnoreCase(config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"))) {
                response = mapper.readValue(strResultResponse, GeoCEFGenericDownloadResponse.class);
            }

            // A null result is returned as parsed; results other than "success" and "request" also
            // pass through unchanged.
            if (response.getResult() != null) {
                /*
                 * If result is success.
                 */
                if (response.getResult().equals("success")) {
                    // Sets the same value again on the response already held.
                    response.setResult("success");

                    /*
                     * If result is request.
                     */
                } else if (response.getResult().equals("request")) {
                    /*
                     * If the CName is the checkout CName.
                     */
                    if (cName.equalsIgnoreCase(config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"))) {
                        // Only a checkout reply is re-parsed as an overwrite response; a "request"
                        // reply under any other cname keeps its earlier type.
                        response = mapper.readValue(strResultResponse, GeoCEFGenericDownloadOverwriteResponse.class);
                    }

                    // Applied to whichever object is now held, so callers can test the result
                    // after the re-parse.
                    response.setResult("request");
                }
            }
        } catch (IEFTryLockTimeoutException iefEx) {
            Messager.warning(iefEx.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
