/*
 * Sends a progress-cancel request and returns the reply typed by the command name it carries.
 * BuildOperationRequest serializes a GeoCEFProgressCancelRequest from config values. Execute sends
 * it with timestamp-prefixed file names and parses the reply first as GeoCEFProgressCancelResponse
 * to read its cname. It then re-parses the same XML as a check-in or generic-download response
 * when the cname matches. On failure the base GeoCEFResponseParent created at the start is
 * returned.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFProgressCancelRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFCheckinExResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFProgressCancelResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

public class GeoCEFProgressCancelCommand extends UPSCommand {

    private final Config config;

    /**
     * Fixed suffixes placed after a timestamp to name the exchanged request and response files.
     */
    private final static String POWERBY_CEF_PROGRESSCANCEL_FILE_REQUEST = "_ProgressCancel_Request.xml";
    private final static String POWERBY_CEF_PROGRESSCANCEL_FILE_RESPONSE = "_ProgressCancel_Response.xml";

    /**
     * constructor.
     */
    public GeoCEFProgressCancelCommand() {
        config = Config.getInstance();
    }

    // /MXRequest/ Child Property
    public String BuildOperationRequest() {
        String progressRequest = "";
        try {

            // Uses the same config keys as the progress-info request, including the progress
            // status string and the checkout expand download IID.
            GeoCEFProgressCancelRequest operationRequestObj = new GeoCEFProgressCancelRequest(
                    config.getProperty("POWERBY_CEF_CSEVER"),
                    config.getProperty("POWERBY_CEF_PROGRESSSTATUS_STRING"), config.getProperty("POWERBY_CEF_VER"),
                    config.getProperty("POWERBY_CEF_CHECKOUT_EXPAND_DOWNLOAD_IID"),
                    config.getProperty("POWERBY_CEF_CSE"));

            // Serialize the request object into XML string
            ObjectMapper mapper = new XmlMapper();
            progressRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
                    + mapper.writeValueAsString(operationRequestObj);

        } catch (Exception e) {
            // A failure is logged and leaves the request as "".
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

            String requestFileProgressCancel = GeoCefBrowserServices.getTimestamp() + POWERBY_CEF_PROGRESSCANCEL_FILE_REQUEST;
            String outPutFileProgressCancel = GeoCefBrowserServices.getTimestamp() + POWERBY_CEF_PROGRESSCANCEL_FILE_RESPONSE;

            // A null requestObj is allowed and simply passes false as the lock flag.
            String strResultResponse = GeoCEFClient.getInstance().sendCommand(progressRequestString,
                    requestFileProgressCancel, outPutFileProgressCancel, false,
                    (requestObj != null && requestObj.getHasLock()));

            // deserialize the string xml response to GeoCEFProgressCancelResponse object for further processing
            response = (GeoCEFResponseParent) mapper.readValue(strResultResponse, GeoCEFProgressCancelResponse.class);

            /*
             * Return the object of response with respect to the operation from response.getCname().
             */
            String cName = response.getCname();
            // A null cname throws here; the general catch prints it and the cancel-typed response
            // is kept. For example, a cname equal to the check-in cname is re-parsed as
            // GeoCEFCheckinExResponse.
            if (cName.equalsIgnoreCase(config.getProperty("POWERBY_CEF_CHECKIN_CNAME"))) {
                response = mapper.readValue(strResultResponse, GeoCEFCheckinExResponse.class);
            } else if (cName.equalsIgnoreCase(config.getProperty("POWERBY_CEF_CHECKOUT_CNAME"))) {
                response = mapper.readValue(strResultResponse, GeoCEFGenericDownloadResponse.class);
            }
        } catch (IEFTryLockTimeoutException iefEx) {
            Messager.warning(iefEx.getMessage());
        } catch (Exception e) {
            // Any other failure is only printed, and the last assigned response is returned.
            e.printStackTrace();
        }

        return response;
    }
}
