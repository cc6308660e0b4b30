/*
 * Downloads the files for cad objects that are not yet cached, as one handler in a chain.
 * handleRequest puts their phids into the shared request and runs the download command. It then
 * keeps only those input objects the server returned, copies each returned directory name onto
 * them, and passes that list to the superclass. When the server reports that checkoutEx has
 * started, a progress command is polled. Polling forwards counts to the progress consumer until
 * the final download response arrives. The consumer sees 20, then any polled values, then 70.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.command.GeoCEFDownloadCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFProgressInfoCommand;
import com.lannovan.modelbasepowerby.command.UPSCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFDownloadResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFProgressInfoResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class GeoCEFVPMReferenceDownloadHandler extends GeoCEFHandler {
    
    /**
     * Request sent with the download command
     */
    private final GeoCEFRequest requestObj;
    
    /**
     * Progress bar as consumer
     */
    private final Consumer<Integer> progressConsumer;
    
    public GeoCEFVPMReferenceDownloadHandler( GeoCEFRequest requestObj, Consumer<Integer> progress) {
        this.requestObj = requestObj;
        this.progressConsumer = progress;
    }
    
    @Override
    public void handleRequest(Object... args) {
        
        List<GeoCEFCadobject> updatedCadObjectList = new ArrayList<>();
        
        List<GeoCEFCadobject> nonCachedCadObjectList = (List<GeoCEFCadobject>)args[0];
        progressConsumer.accept(20);
        // An empty input skips the download entirely and forwards an empty list.
        if (!nonCachedCadObjectList.isEmpty()) {
            // Configure the request object with the phids of Non-cached files that needs to be downloaded
            List<String> phidsToBeDownloaded = nonCachedCadObjectList.stream().map(GeoCEFCadobject::getPhid).collect(Collectors.toList());
            // The request given to the constructor is changed in place, so this instance carries
            // the phids into the command.
            requestObj.setPhidsToBeDownloaded(phidsToBeDownloaded);

            List<GeoCEFCadobject> downloadedcadObjectList = downloadVPMReferenceCadobject(requestObj, progressConsumer);
            updatedCadObjectList = updateDownloadCadObjectList(downloadedcadObjectList, nonCachedCadObjectList);
        }
        progressConsumer.accept(70);
        super.handleRequest(updatedCadObjectList);
        
    }
    
    
    public List<GeoCEFCadobject> downloadVPMReferenceCadobject(GeoCEFRequest request, Consumer<Integer> progressConsumer) {
        //If the PLM CSA flag is set, use the Progress status Command
        //Either use Download commmand or Progress status command
        boolean useProgressStatusCommand = GeoCefBrowserServices.getInstance().isPLMCSAFlag();
        UPSCommand downloadOperation = new GeoCEFDownloadCommand(useProgressStatusCommand);
        GeoCEFDownloadResponse downloadResponse = (GeoCEFDownloadResponse) downloadOperation.Execute(request);
        List<GeoCEFCadobject> downloadedcadObject = new ArrayList<>();
        // A null response, or any result other than the configured success string, returns an
        // empty list.
        if (downloadResponse != null && downloadResponse.getResult().equals(Config.getInstance().getProperty("POWERBY_CEF_SUCCESS_STRING"))) {
            // This reason, in any letter case, means the cad objects come in a later response that
            // the loop below polls for; any other reason uses the objects already in the first
            // response.
            if (downloadResponse.getReason() != null && downloadResponse.getReason().equalsIgnoreCase("Command checkoutEx started")) {
                UPSCommand progressBarOperation = new GeoCEFProgressInfoCommand();
                while (true) {
                    GeoCEFResponseParent response = progressBarOperation.Execute(null);
                    String progressResult = response.getResult();
                    // Polling ends only on a null or non-OK result or on a generic download
                    // response; any other OK response that is not progress status is skipped and
                    // polled again at once.
                    if (progressResult != null && progressResult.equalsIgnoreCase(Config.Command.POWERBY_OK.getValue())) {
                        if (response.getCname().equalsIgnoreCase(Config.Command.POWERBY_PROGRESS_STATUS.getValue())) {
                            GeoCEFProgressInfoResponse progressBarResponse = (GeoCEFProgressInfoResponse) response;
                            // The value sent is the combined count divided by 10, with no cap at
                            // 100, so it can fall below the 20 already shown or go past 100.
                            int downloadPercentage = Math.round((progressBarResponse.getFileCount() + progressBarResponse.getMetaCount()) / 10); // Combined file and meta count divided by 10
                            progressConsumer.accept(downloadPercentage);
                        } else // Otherwise wait for the actual download Response 
                        {
                            if (response instanceof GeoCEFGenericDownloadResponse) {
                                Messager.message("Downloading complete");
                                // The final response's cad objects replace those of the first
                                // response, so the list read below comes from it.
                                downloadResponse.setCadobject(((GeoCEFGenericDownloadResponse) response).getCadobject());
                                break;
                            }
                        }
                    } else {
                        // A null or non-OK poll result ends polling, and the first response's cad
                        // objects are returned as they stand.
                        break;
                    }
                }
            }
            downloadedcadObject = downloadResponse.getCadobject();
        }
        return downloadedcadObject;
    }
    
    public List<GeoCEFCadobject> updateDownloadCadObjectList(List<GeoCEFCadobject> downloadedcadObject, List<GeoCEFCadobject> vpmrefernceCadObjects) {
        Messager.debug("populating download directory and filtering");
        List<GeoCEFCadobject> cadObjectExpandedAndDownloaded = new ArrayList<>();
        for (GeoCEFCadobject dCadobject : downloadedcadObject) {
            // Pairing is by phid, taking the first match in the input list; downloaded objects
            // without a match are dropped, and input objects the server did not return are left
            // out.
            GeoCEFCadobject cadobj = vpmrefernceCadObjects.stream().filter(c -> c.getPhid().equals(dCadobject.getPhid())).findFirst().orElse(null);
            if (cadobj == null) {
                continue;
            }
            // The input object is the one kept, with only its directory name taken from the
            // downloaded object.
            cadobj.setDirname(dCadobject.getDirname());
            cadObjectExpandedAndDownloaded.add(cadobj);
        }
        return cadObjectExpandedAndDownloaded;
    }
    
}
