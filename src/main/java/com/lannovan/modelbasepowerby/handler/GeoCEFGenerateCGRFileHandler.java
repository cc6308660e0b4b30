/*
 * Chooses which assets go on to be saved. With the UD2 role every asset passes unchanged.
 * Otherwise a CGR file is generated for each asset, and only the assets whose generation returns 0
 * pass. The resulting list, which is empty for an empty input, is handed to the inherited
 * handleRequest.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.guido.GeoCGRGenerator;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;

public class GeoCEFGenerateCGRFileHandler extends GeoCEFHandler {

    @Override
    public void handleRequest(Object... args) {
        List<MySessionAsset> validAssetsToBeSaved = new ArrayList<>();
        
        List<MySessionAsset> assetsForCGRGeneration = (List<MySessionAsset>) args[0];

        if(!assetsForCGRGeneration.isEmpty()){
            if(GeoCefBrowserServices.getInstance().isUserHasUD2Role())
                validAssetsToBeSaved.addAll(assetsForCGRGeneration);
            else{
                // One generator instance serves all assets, which are processed in list order.
                GeoCGRGenerator generator = new GeoCGRGenerator();
                assetsForCGRGeneration.stream()
                        // generate cgr files, only adding ecdocs that have succeeded to the list results.
                        .filter(asset -> generator.generateCGRFile(asset.getDirName() + java.io.File.separator + asset.getFileName()) == 0)
                        .forEach(validAssetsToBeSaved::add);
            }
                
        }
        super.handleRequest(validAssetsToBeSaved);
    }

}
