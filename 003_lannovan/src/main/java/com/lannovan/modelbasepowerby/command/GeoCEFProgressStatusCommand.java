/*
 * Runs a session operation off the Swing event thread and reports its progress as a percentage.
 * For the two save operations, a check-in is started; if it succeeds, the progress moves from 20
 * to 70 and then to 99. While the server reports the check-in as running, the progress info
 * command is polled until a failure or a final check-in response comes back. The listed open-style
 * operations are handed to the generic open action together with the progress consumer. Any other
 * operation does nothing. Every exception is caught and written to the debug log, and the result
 * is always null.
 */
package com.lannovan.modelbasepowerby.command;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFCheckinAction;
import com.lannovan.modelbasepowerby.action.GeoCEFOpenGenericAction;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFCheckinExResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFProgressInfoResponse;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.SwingWorker;

public class GeoCEFProgressStatusCommand extends SwingWorker<Object, Integer> {

    private GeoCEFRequest requestObj;
    private Consumer<Integer> progressConsumer;

    public GeoCEFProgressStatusCommand(GeoCEFRequest iRequestObj, Consumer<Integer> progressConsumer) {
        requestObj = iRequestObj;
        this.progressConsumer = progressConsumer;
    }

    @Override
    protected void process(List<Integer> chunks) {
        // Publishes can be merged before process runs, so only the newest value in a batch
        // matters; setProgress accepts only values from 0 to 100.
        Integer value = chunks.get(chunks.size() - 1);
        setProgress(value);
    }

    @Override
    protected Object doInBackground() throws Exception {
        try {

            // Save operations run the check-in and report its progress
            Set<Config.Command> operationSet = EnumSet.of(Config.Command.POWERBY_CEF_SAVESESSION_ACTION,
                    Config.Command.POWERBY_CEF_SAVE_ACTION);

            // The operation string is turned into a Config.Command; any exception from that lookup
            // ends up in the outer catch.
            if (operationSet.contains(Config.Command.get(requestObj.getOperation()).get())) {
                GeoCEFCheckinAction checkinAction = new GeoCEFCheckinAction();
                GeoCEFCheckinExResponse checkinResponse;

                checkinAction.Execute(requestObj);
                checkinResponse = checkinAction.getResponseObject();

                // A missing or unsuccessful check-in response publishes nothing, so the progress
                // stays at its start value and no update is done.
                if (null != checkinResponse
                        && checkinResponse
                                .getResult()
                                .equalsIgnoreCase(
                                        Config.getInstance()
                                                .getProperty(
                                                        "POWERBY_CEF_SUCCESS_STRING"))
                        ) {

                    // Check-in accepted, report the initial progress
                    publish(new Integer[]{20});

                    // Poll the progress while the check-in runs on the server
                    if (checkinResponse.getReason().equalsIgnoreCase("Command checkinEx started")) {
                        // This reason marks a check-in that the server runs asynchronously, so its
                        // completion must be collected by polling.
                        UPSCommand progressBarOperation = new GeoCEFProgressInfoCommand();

                        while (true) {
                            GeoCEFResponseParent response = progressBarOperation.Execute(null);
                            // A result other than OK ends the polling. A KO result is read as a
                            // failed check-in and its first failure's messages are logged. No
                            // update action runs, and the progress stays at its last value.
                            if (!response.getResult()
                                    .equalsIgnoreCase(Config.Command.POWERBY_OK.getValue())) {
                                if (response.getResult()
                                        .equalsIgnoreCase(Config.Command.POWERBY_KO.getValue())) {
                                    checkinResponse = (GeoCEFCheckinExResponse) response;
                                    Messager.debug(((GeoCEFCadobject) checkinResponse.getFailurelist()
                                            .getCadobject().get(0)).getError()
                                            .getDetailmsg());
                                    Messager.debug(((GeoCEFCadobject) checkinResponse.getFailurelist()
                                            .getCadobject().get(0)).getError()
                                            .getShortmsg());
                                }
                                break;
                            }
                            
                            // Progress info responses are recognised by their command name; an OK
                            // response that is neither progress info nor a check-in response
                            // simply leads to another poll.
                            if (response.getCname().equalsIgnoreCase(
                                    Config.Command.POWERBY_PROGRESS_STATUS
                                            .getValue())) {
                                
                                GeoCEFProgressInfoResponse progressBarResponse 
                                        = (GeoCEFProgressInfoResponse)response;
                                
                                // Upload progress is mapped into the range after the initial 20%
                                int uploadPercentage = ( int ) Math.round(
                                        (  progressBarResponse.getFileCount()
                                        +  progressBarResponse.getMetaCount())
                                        / 2 * 0.7);
                                        
                                publish(new Integer[]{20 + uploadPercentage});
                            
                            } else if (response instanceof GeoCEFCheckinExResponse) {
                                // The final check-in response arrives with an OK result. The
                                // assets are updated from it, bracketed by 70 and 99, and the loop
                                // then stops.
                                publish(new Integer[]{70});

                                checkinAction
                                        .DoUpdateAction(
                                                response,
                                                checkinAction.getAssets(),
                                                checkinAction.getRequestObj()
                                                        .getUnlockFileFlag());

                                publish(new Integer[]{99});
                                break;
                            }
                        }

                    } else {
                        // A check-in that finished at once goes straight to the update step with
                        // the first response.
                        publish(new Integer[]{70});
                        checkinAction.DoUpdateAction(
                                checkinResponse, checkinAction.getAssets(),
                                checkinAction.getRequestObj().getUnlockFileFlag());
                        publish(new Integer[]{99});
                    }

                }
            } else {
                operationSet.clear();

                operationSet = EnumSet.of(
                        Config.Command.POWERBY_CEF_OPEN_SETTYPES_ACTION,
                        Config.Command.POWERBY_CEF_OPEN_SETOBJECT_ACTION,
                        Config.Command.POWERBY_CEF_DRAGANDDROP_ACTION,
                        Config.Command.POWERBY_CEF_REPLACEBYREVISION_ACTION,
                        Config.Command.POWERBY_CEF_RELOADFROMSERVER_ACTION
                );
                
                if ( operationSet.contains(Config.Command.get(requestObj.getOperation()).get()))
                {
                    GeoCEFOpenGenericAction openAction = new GeoCEFOpenGenericAction();
                    // Open-style operations report progress through the consumer passed in, not
                    // through this worker's own publish calls.
                    openAction.ExecuteWithProgress(requestObj, progressConsumer);
                }
            }
        } catch (Exception ex) {
            Messager.debug(ex.getMessage());
        }
        return null;
    }
}
