/*
 * Checks in session assets by running them through a fixed chain of five handlers, then runs the
 * new-part callback when the session model holds newly converted assets. Progress goes to the
 * consumer: 85 after the chain and 99 at the end. Execute looks up the requested ids and hands the
 * assets to a new instance built with the request, because the handlers read the request from
 * fields.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.callback.GeoCEFNewLannovan3DPartCheckinCallback;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFGenerateCGRFileHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandlerChain;
import com.lannovan.modelbasepowerby.handler.GeoCEFIEFCheckinHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectAddUpdateObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFUnlockAssetHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFUpdateCheckedInAssetHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GeoCEFCheckinAction implements IActionWithProgress {

    /**
     * Null after the no-argument constructor; ExecuteWithProgress reads its unlock flag once the
     * asset list is non-empty, so that instance is only meant to be called through Execute.
     */
    private final GeoCEFRequest requestObj;
    private final Consumer<Integer> progressConsumer;
    private final Config config = Config.getInstance();


    /** For Execute: the request comes with the call, progress goes nowhere. */
    public GeoCEFCheckinAction() {
        this(null, progress -> { });
    }

    public GeoCEFCheckinAction(GeoCEFRequest iRequestObj, Consumer<Integer> progressConsumer) {
        this.requestObj = iRequestObj;
        this.progressConsumer = progressConsumer;
    }

    /**
     * Checks in the session assets that the request names to be saved.
     */
    public void Execute(GeoCEFRequest requestObj) {
        List<MySessionAsset> assets = new ArrayList<>();
        // Each id is looked up in the session model in request order, and whatever the lookup
        // returns is added to the list.
        requestObj.getListOfPhids().forEach(id -> assets.add(MySessionDataModel.getInstance().tryGetAssetById(id)));
        // The new instance carries the real request, while the progress consumer is passed on
        // unchanged.
        new GeoCEFCheckinAction(requestObj, progressConsumer).ExecuteWithProgress(assets);
    }

    @Override
    public void ExecuteWithProgress(Object... args) {
        // The first argument must be a List of session assets or the cast fails; an empty list
        // returns before any handler runs or any progress is reported.
        List<MySessionAsset> assetToBeSaved = (List<MySessionAsset>) args[0];
        if (assetToBeSaved.isEmpty()) return;

        GeoCEFHandlerChain handlerChain = new GeoCEFHandlerChain();

        // 1. Generate CGR file
        // 2. Check in the assets
        // 3. Update checked-in asset status
        // 4. Unlock assets if requested
        // 5. Inject add/update object string into MySession
        handlerChain.addHandler(new GeoCEFGenerateCGRFileHandler())
                    .addHandler(new GeoCEFIEFCheckinHandler(this.requestObj, this.progressConsumer))
                    .addHandler(new GeoCEFUpdateCheckedInAssetHandler(this.progressConsumer))
                    .addHandler(new GeoCEFUnlockAssetHandler(this.requestObj.getUnlockFileFlag()))
                    .addHandler(new GeoCEFInjectAddUpdateObjStrToMysessionHandler());

        handlerChain.handleRequest(assetToBeSaved);

        progressConsumer.accept(85);

        // Checked only after the chain has run, so assets it marks as new conversions are
        // included.
        if (!MySessionDataModel.getInstance().getNewConversionAssetList().isEmpty()){
            GeoCEFNewLannovan3DPartCheckinCallback geoCEFNewLannovan3DPartCheckinCallback = new GeoCEFNewLannovan3DPartCheckinCallback();
            geoCEFNewLannovan3DPartCheckinCallback.Execute();
        }

        progressConsumer.accept(99);
    }


}
