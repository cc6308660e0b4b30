/*
 * Runs a save or open operation on a SwingWorker background thread and forwards progress to a
 * consumer. For save operations, the constructors gather the assets to save from the request's
 * phids, or take an explicit list instead. doInBackground sends save and save-session requests
 * with assets to GeoCEFCheckinAction. It sends open, set-object, drag-and-drop,
 * replace-by-revision and reload requests to GeoCEFOpenGenericAction, and any other operation does
 * nothing. Exceptions are logged, and the worker's result is always null.
 */
package com.lannovan.modelbasepowerby.command;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFCheckinAction;
import com.lannovan.modelbasepowerby.action.GeoCEFOpenGenericAction;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.SwingWorker;

public class GeoCEFProgressStatusCommand extends SwingWorker<Object, Integer> {

    private final GeoCEFRequest requestObj;
    private final Consumer<Integer> progressConsumer;
    /**
     * Ids with no matching asset add null entries, because lookup results are not filtered.
     */
    private List<MySessionAsset> assetToBeSaved = new ArrayList<>();

    public GeoCEFProgressStatusCommand(GeoCEFRequest iRequestObj, Consumer<Integer> progressConsumer) {
        requestObj = iRequestObj;
        this.progressConsumer = progressConsumer;
        // A save names its assets in the request (GeoCEFSaveAction sets them); other operations bring none.
        if (Config.Command.POWERBY_CEF_SAVE_ACTION.getValue().equals(iRequestObj.getOperation()))
            iRequestObj.getListOfPhids().forEach(id -> assetToBeSaved.add(MySessionDataModel.getInstance().tryGetAssetById(id)));
    }

    public GeoCEFProgressStatusCommand(GeoCEFRequest iRequestObj, Consumer<Integer> progressConsumer,
            List<MySessionAsset> assets) {
        requestObj = iRequestObj;
        this.progressConsumer = progressConsumer;
        // The given list replaces the default empty list and is used as is.
        assetToBeSaved = assets;
    }

    @Override
    protected void process(List<Integer> chunks) {
        // Only the newest published value is used; SwingWorker.setProgress rejects values outside
        // 0 to 100.
        Integer value = chunks.get(chunks.size() - 1);
        setProgress(value);
    }

    @Override
    protected Object doInBackground() throws Exception {
        try {
            Set<Config.Command> operationSet = EnumSet.of(Config.Command.POWERBY_CEF_SAVESESSION_ACTION,
                    Config.Command.POWERBY_CEF_SAVE_ACTION);
            // A save-session request built with the first constructor has no assets, so it falls
            // to the else branch, matches no open operation and does nothing.
            if (operationSet.contains(Config.Command.get(requestObj.getOperation()).get())
                    && !assetToBeSaved.isEmpty()) {
                GeoCEFCheckinAction iefCheckinAction = new GeoCEFCheckinAction(requestObj, progressConsumer);
                iefCheckinAction.ExecuteWithProgress(assetToBeSaved);
            } else {
                // EnumSet.of returns a mutable set, so clear succeeds before the variable is
                // reassigned.
                operationSet.clear();
                operationSet = EnumSet.of(Config.Command.POWERBY_CEF_OPEN_SETTYPES_ACTION,
                        Config.Command.POWERBY_CEF_OPEN_SETOBJECT_ACTION,
                        Config.Command.POWERBY_CEF_DRAGANDDROP_ACTION,
                        Config.Command.POWERBY_CEF_REPLACEBYREVISION_ACTION,
                        Config.Command.POWERBY_CEF_RELOADFROMSERVER_ACTION);
                if (operationSet.contains(Config.Command.get(requestObj.getOperation()).get())) {
                    GeoCEFOpenGenericAction openAction = new GeoCEFOpenGenericAction();
                    openAction.ExecuteWithProgress(requestObj, progressConsumer);
                }
            }
        } catch (Exception ex) {
            // Failures of either action are logged only, and the worker still completes normally.
            Messager.debug(ex.getMessage());
        }

        return null;
    }
}
