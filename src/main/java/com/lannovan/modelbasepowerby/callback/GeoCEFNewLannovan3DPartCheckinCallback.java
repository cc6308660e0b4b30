/*
 * Starts the post-checkin processing of the current new-conversion assets on a background thread
 * and returns at once.
 */
package com.lannovan.modelbasepowerby.callback;

import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeoCEFNewLannovan3DPartCheckinCallback {

    public void Execute() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new ProcessWorker(MySessionDataModel.getInstance().getNewConversionAssetList()));
        // The one submitted task still runs to its end; afterwards the thread is released.
        executorService.shutdown();
    }
}
