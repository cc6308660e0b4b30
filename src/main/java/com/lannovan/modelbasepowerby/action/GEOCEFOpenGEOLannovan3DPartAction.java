/*
 * Opens a set of 3D part cad objects by chaining six handlers and passing the whole list to the
 * first one. The handlers run in this order: server-file cache, revision expansion, part download,
 * asset creation, recall and lock. Progress is reported as 5 before the chain starts and 99 after
 * it returns. Nothing runs for an empty list.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.handler.GeoCEFCacheHandlerForServerFiles;
import com.lannovan.modelbasepowerby.handler.GeoCEFCreateAssetFromCadobjHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFLockAssetHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRecallMultipleFileFromServerHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRevExpandHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFLannovan3DPartDownloadHandler;

import java.util.List;
import java.util.function.Consumer;

public class GEOCEFOpenGEOLannovan3DPartAction implements IActionWithProgress{
    /**
     * The list is stored as passed in and given unchanged to the first handler.
     */
    private final List<GeoCEFCadobject> lstGEOLannovan3DPartCadObj;
    
    public GEOCEFOpenGEOLannovan3DPartAction(List<GeoCEFCadobject> ilstGEOLannovan3DPartCadObj){
        lstGEOLannovan3DPartCadObj = ilstGEOLannovan3DPartCadObj;
    }
    
    @Override
    public void ExecuteWithProgress(Object... args) {
        // The first argument must be the request and the second the progress consumer. The
        // consumer cast is unchecked.
        GeoCEFRequest requestObj = (GeoCEFRequest) args[0];
        Consumer<Integer> progressConsumer = (Consumer<Integer>) args[1];
        // An empty list returns before any progress is reported.
        if (lstGEOLannovan3DPartCadObj.isEmpty()) {
            return;
        }
        progressConsumer.accept(5);
        GeoCEFHandler cacheHandler = new GeoCEFCacheHandlerForServerFiles();
        GeoCEFHandler revExpandHandler = new GeoCEFRevExpandHandler();
        GeoCEFHandler lannovan3DPartDownloadHandler = new GeoCEFLannovan3DPartDownloadHandler(requestObj, progressConsumer);
        GeoCEFHandler createLannovan3DPartAssetHandler = new GeoCEFCreateAssetFromCadobjHandler();
        GeoCEFHandler recallHandler = new GeoCEFRecallMultipleFileFromServerHandler(requestObj.getMode());
        GeoCEFHandler lockHandler = new GeoCEFLockAssetHandler();
        
        // The links fix the processing order; handleRequest on the cache handler starts the chain.
        cacheHandler.setNextHandler(revExpandHandler);
        revExpandHandler.setNextHandler(lannovan3DPartDownloadHandler);
        lannovan3DPartDownloadHandler.setNextHandler(createLannovan3DPartAssetHandler);
        createLannovan3DPartAssetHandler.setNextHandler(recallHandler);
        recallHandler.setNextHandler(lockHandler);

        cacheHandler.handleRequest(lstGEOLannovan3DPartCadObj);
        // 99 is reported after the whole chain returns; this method never reports 100.
        progressConsumer.accept(99);
    }
}
