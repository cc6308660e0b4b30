/*
 * Carries out one menu command on each asset named in a request, turning it into server commands
 * and updates to the client-side session model. The command name given to the constructor picks
 * one handler from a map. Execute then loads each CAD id's asset and stores its lowercase file
 * extension and layer in shared fields before calling that handler. The four general commands
 * route by extension to layer, block model or database handling; the display-option commands
 * always use the layer path, and the four layer tools queue their own server app. Server apps run
 * on one background thread in submission order, while activation calls block the caller.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestContent;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionBlockModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionDatabase;
import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.util.FileUtils;
import com.lannovan.util.TimedOutException;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GeoCEFLannovanNativeCommandsAction implements IAction {

    /**
     * Fixed for the life of the instance, so each instance serves exactly one menu command; it is
     * looked up in menuCommands with exact, case-sensitive matching.
     */
    private final String commandContext;
    private GeoCEFRequest reqObject;
    /**
     * Shared per-asset state: Execute overwrites asset, ext and (for some assets) msLayer on every
     * loop pass before the handler reads them, so handlers only make sense when called from
     * Execute.
     */
    private MySessionAsset asset = new MySessionAsset();
    private String ext = "";
    /**
     * Only assigned for sdm files or component assets; for any other asset it keeps the value from
     * an earlier asset or call, or stays null if never set.
     */
    private MySessionLayer msLayer;
    private MySessionBlockModel msBlockModel;
    private MySessionDatabase msDatabase;
    /**
     * Logged by the default branches; hideObject, closeObject, sendBlockModelUpdate and
     * sendDataBaseUpdate use it, while makeActive and showObject log their own text.
     */
    private final String defaultMessage = "Default Clause";
    /**
     * Values sent as the "shading" parameter of LAYER OPTIONS: none, gouraud and phong, set once
     * in the constructor.
     */
    private final String noShading;
    private final String accurateSmooth;
    private final String smoothShading;
    /**
     * The hashMap maps the String command to a method name
     */
    private final Map<String, IMenuCommand> menuCommands;
    /**
     * One worker thread, so apps passed to runApplication run one at a time in the order they were
     * queued; a DELETE LAYER queued before LAYER OPTIONS is also handled first.
     */
    private final transient ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Overwritten by each layer tool command; only the most recent app is kept.
     */
    private ServerApp layerapp;

    /**
     * Each constant pairs an operation with the command string used both as the menuCommands key
     * and as the argument handed to the send methods.
     */
    private enum LANNOVAN_COMMAND {
        MAKE_ACTIVE("makeActive"),
        HIDE_OBJECTS("hideObjects"),
        SHOW_OBJECTS("showObjects"),
        CLOSE_OBJECTS("closeObjects"),
        SELECTABLE("selectable"),
        UNSELECTABLE("unSelectable"),
        HIDE_FACES("hideFaces"),
        SHOW_FACES("showFaces"),
        HIDE_EDGES("hideEdges"),
        SHOW_EDGES("showEdges"),
        EDGE_LIT("edgeLighting"), EDGE_LIT_OFF("edgeLightingOff"),
        COLOR_INTERPOLATION("colorInterpolation"), COLOR_INTERPOLATION_OFF("colorInterpolationoff"),
        SHADING("noShading"), SMOOTH_SHADING("smoothShading"), ACCURATE_SMOOTH("accurateSmoothShading"),
        CLEAN_LAYER("cleanLayer"), LAYER_MATHS("layerMaths"), LAYER_BOUNDARY("layerBoundary"), CREATE_DTM("createDTM");

        private final String icontext;

        private LANNOVAN_COMMAND(String context) {
            this.icontext = context;
        }

        public String getValue() {
            return this.icontext;
        }

        /**
         * Linear scan over all 21 constants comparing case-insensitively, so
         * fromKey("ColorInterpolationOff") returns COLOR_INTERPOLATION_OFF even though the exact
         * key is "colorInterpolationoff"; an unmatched key throws IllegalArgumentException.
         */
        public static LANNOVAN_COMMAND fromKey(String key) {

            for (LANNOVAN_COMMAND op : LANNOVAN_COMMAND.values()) {
                if (op.getValue().equalsIgnoreCase(key)) {
                    return op;
                }
            }
            throw new IllegalArgumentException("Invalid operation key: " + key);
        }
    };

    /**
     * The command map is filled here, so the mapping from command name to handler is fixed before
     * Execute can run.
     */
    public GeoCEFLannovanNativeCommandsAction(String commandContext) {
        MySessionNativeContextMenuDataModel.INSTANCE.getMySessionDatabase();
        this.commandContext = commandContext;
        reqObject = new GeoCEFRequest();
        accurateSmooth = "phong";
        smoothShading = "gouraud";
        noShading = "none";
        menuCommands = new ConcurrentHashMap<>();
        initializeCommandmap();
    }

    /**
     * Handlers take no arguments and return nothing; they read the asset, ext and layer fields
     * that Execute sets just before calling them.
     */
    @FunctionalInterface
    public interface IMenuCommand {

        void execute();
    }

    @Override
    public void Execute(GeoCEFRequest requestObj) {
        // Replaces the stored request; fields set while handling an earlier request stay until
        // overwritten below.
        reqObject = requestObj;
        GeoCEFRequestContent[] reqContent = reqObject.getContent();
        List<String> listofcadIds = reqObject.getListOfCadids();
        // Requires the content array to hold at least one entry, otherwise this throws before any
        // asset is handled; the returned paths are not kept.
        reqContent[0].getCadidPaths();
        // Each CAD id is handled in turn and the same command runs once per id, so three ids
        // produce three separate rounds of server calls.
        for (String phid : listofcadIds) {
            this.asset = MySessionDataModel.getInstance().tryGetAssetById(phid);
            // The extension is lowercased with the root locale so the lowercase switch labels in
            // the handlers match, for example "PIT.DTM" gives "dtm".
            this.ext = FileUtils.getExtension(asset.getFileName()).toLowerCase(java.util.Locale.ROOT);
            // An asset whose extension comes back empty is treated as an sdm file, which routes it
            // to the layer path and makes it load msLayer below.
            if (this.ext.isEmpty()) {
                this.ext = "sdm";
            }
            // For component
            if (ext.equalsIgnoreCase("sdm") || this.asset.getType().equalsIgnoreCase("component")) {
                msLayer = MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(phid);
            }
            // An unknown command name gives null and the asset is skipped silently; no exception
            // is raised.
            IMenuCommand command = menuCommands.get(commandContext);
            if (null != command) {
                command.execute();
            }
        }
    }

    /**
     * Returns as soon as the app is queued; the debug line below can be written before the server
     * command has actually run.
     */
    private void runApplication(final ServerApp app) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ClientManager.getSharedInstance().invokeServerCommand(app);
            }
        });
        Messager.debug("***************************" + app + " *****************************");
    }

    /**
     * A timeout is logged and swallowed, so callers carry on as if the call had finished.
     */
    private void runServerFunction(DataBuffer buffer, String functionName) {
        try {
            ExecServerFunction.exec(functionName, buffer);
            Messager.debug("***************************" + functionName + " *****************************");
        } catch (TimedOutException except) {
            Messager.debug(except);
        }
    }

    /**
     * Routes by extension: the five layer formats go to sendLayerUpdate, mdl to the block model
     * path, and both database types to the database path; timeouts are logged, and any other
     * extension only logs a debug message.
     */
    private void makeActive() {
        switch (ext) {
            case "sdm":
            case "str":
            case "dtm":
            case "las":
            case "xyz":
                sendLayerUpdate(LANNOVAN_COMMAND.MAKE_ACTIVE.getValue());
                break;
            case "mdl":
                try {
                    sendBlockModelUpdate(LANNOVAN_COMMAND.MAKE_ACTIVE.getValue());
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            case "ddb":
            case "sdb":
                try {
                    sendDataBaseUpdate(LANNOVAN_COMMAND.MAKE_ACTIVE.getValue());
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            default:
                Messager.debug("Inside Default clause");
                break;
        }
    }

    /**
     * Same routing as makeActive except that a survey database (sdb) gets a user warning and no
     * server call.
     */
    private void hideObject() {
        switch (ext) {
            case "sdm":
            case "str":
            case "dtm":
            case "las":
            case "xyz":
                sendLayerUpdate(LANNOVAN_COMMAND.HIDE_OBJECTS.getValue());
                break;
            case "mdl":
                try {
                    sendBlockModelUpdate(LANNOVAN_COMMAND.HIDE_OBJECTS.getValue());
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            case "ddb":
                try {
                    sendDataBaseUpdate(LANNOVAN_COMMAND.HIDE_OBJECTS.getValue());
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            // Only ddb reaches the database erase; sdb stops here with a warning.
            case "sdb":
                Messager.warning("This command is not applicable for survey database");
                break;
            default:
                Messager.debug(defaultMessage);
                break;
        }
    }

    /**
     * Both database types go to sendDataBaseUpdate, where sdb is turned away with a warning
     * instead of being drawn.
     */
    private void showObject() {
        switch (ext) {
            case "sdm":
            case "str":
            case "dtm":
            case "las":
            case "xyz":
                sendLayerUpdate(LANNOVAN_COMMAND.SHOW_OBJECTS.getValue());
                break;
            case "mdl":
                try {
                    sendBlockModelUpdate(LANNOVAN_COMMAND.SHOW_OBJECTS.getValue());
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            case "ddb":
            case "sdb":
                try {
                    sendDataBaseUpdate(LANNOVAN_COMMAND.SHOW_OBJECTS.getValue());
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            default:
                Messager.debug("Default clause");
                break;
        }
    }

    /**
     * Routes a close by extension; the layer, block model and database paths each remove the asset
     * from their session map.
     */
    private void closeObject() {
        switch (ext) {
            case "sdm":
            case "str":
            case "dtm":
            case "las":
            case "xyz":
                sendLayerUpdate(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue());
                break;
            case "mdl":
                try {
                    sendBlockModelUpdate(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue());
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            case "ddb":
            case "sdb":
                try {
                    sendDataBaseUpdate(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue());
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            default:
                Messager.debug(defaultMessage);
                break;
        }
    }
    /**
     * The layer tools do not check the extension; each queues one named server app with the
     * asset's layer name as its "layer" parameter.
     */
    private void cleanLayer() {
        layerapp = new ServerApp("CLEAN LAYER");
        layerapp.setParamValue("layer", asset.getLayerName());
        runApplication(layerapp);
    }
    private void layerMaths() {
        layerapp = new ServerApp("GRAPHICS LAYER MATHS");
        layerapp.setParamValue("layer", asset.getLayerName());
        runApplication(layerapp);
    }
    private void layerBoundary() {
        layerapp = new ServerApp("LAYER BOUNDARY");
        layerapp.setParamValue("layer", asset.getLayerName());
        runApplication(layerapp);
    }

    private void createDTM() {
        layerapp = new ServerApp("GRAPHICS CREATE DTM");
        layerapp.setParamValue("layer", asset.getLayerName());
        runApplication(layerapp);
    }

    /**
     * Builds a LAYER OPTIONS app, lets the switch add one option parameter and mirror it on
     * msLayer, then always queues the app, even for make-active and close, where only the layer
     * name is set.
     */
    private void sendLayerUpdate(String context) {
        ServerApp app = new ServerApp("LAYER OPTIONS");
        app.setParamValue("layername", asset.getLayerName());
        // context always comes from an enum value, so this lookup cannot throw for calls made
        // through the command map.
        LANNOVAN_COMMAND operation = LANNOVAN_COMMAND.fromKey(context);
        Vector<MySessionAsset> msAssetVector = new Vector<>();
        msAssetVector.add(asset);
        // Each visibility, selectability, faces, edges, edge-lighting and colour-interpolation
        // case updates the local msLayer flag as well as the server parameter, so the session
        // model and the server agree.
        switch (operation) {
            case MAKE_ACTIVE: {
                ServerApp activeApp = new ServerApp("SELECT LAYER");
                activeApp.setParamValue("activelayer", asset.getLayerName());
                // Reads msLayer directly, so make-active on a layer expects Execute to have loaded
                // msLayer for this asset.
                msLayer.setActive(true);
                MySessionNativeContextMenuDataModel.INSTANCE.updateActiveStatusLayer(msLayer);
                runApplication(activeApp);
                break;
            }
            case HIDE_OBJECTS:
                app.setParamValue("visible", Boolean.FALSE.toString());
                msLayer.setVisible(false);
                break;
            case SHOW_OBJECTS:
                app.setParamValue("visible", Boolean.TRUE.toString());
                msLayer.setVisible(true);
                break;
            // DELETE LAYER is queued before the LAYER OPTIONS app at the end, so the single worker
            // thread runs the delete first.
            case CLOSE_OBJECTS: {
                ServerApp deleteLayerApp = new ServerApp("DELETE LAYER");
                deleteLayerApp.setParamValue("layer", asset.getLayerName());
                runApplication(deleteLayerApp);
                MySessionNativeContextMenuDataModel.INSTANCE.removeFromMySessionLayerMap(msLayer);
                // Need to remove the node from the layer tree node keept
                MyCEFActions.RemoveNodeFromList(asset.getPhid());
                break;
            }
            case SELECTABLE:
                app.setParamValue("selectable", Boolean.TRUE.toString());
                msLayer.setSelectable(true);
                break;
            case UNSELECTABLE:
                app.setParamValue("selectable", Boolean.FALSE.toString());
                msLayer.setSelectable(false);
                break;
            case HIDE_FACES:
                app.setParamValue("facesVisible", Boolean.FALSE.toString());
                msLayer.setFacesVisible(false);
                break;
            case SHOW_FACES:
                app.setParamValue("facesVisible", Boolean.TRUE.toString());
                msLayer.setFacesVisible(true);
                break;
            case HIDE_EDGES:
                app.setParamValue("edgesVisible", Boolean.FALSE.toString());
                msLayer.setEdgesVisible(false);
                break;
            case SHOW_EDGES:
                app.setParamValue("edgesVisible", Boolean.TRUE.toString());
                msLayer.setEdgesVisible(true);
                break;
            case COLOR_INTERPOLATION:
                app.setParamValue("colourInterpolation", Boolean.TRUE.toString());
                msLayer.setColourInterpolation(true);
                break;
            case EDGE_LIT:
                app.setParamValue("edgesLit", Boolean.TRUE.toString());
                msLayer.setEdgesLit(true);
                break;
            case EDGE_LIT_OFF:
                app.setParamValue("edgesLit", Boolean.FALSE.toString());
                msLayer.setEdgesLit(false);
                break;
            case COLOR_INTERPOLATION_OFF:
                app.setParamValue("colourInterpolation", Boolean.FALSE.toString());
                msLayer.setColourInterpolation(false);
                break;
            // The three shading cases only set the server parameter; msLayer keeps no shading
            // state.
            case SHADING:
                app.setParamValue("shading", noShading);
                break;
            case SMOOTH_SHADING:
                app.setParamValue("shading", smoothShading);
                break;
            case ACCURATE_SMOOTH:
                app.setParamValue("shading", accurateSmooth);
                break;
            default:
                Messager.debug("Unknown operation.");
                break;
        }
        // Queued after the switch so that every option parameter set above is included.
        runApplication(app);
        // The tree node is refreshed for every operation except close, whose node was already
        // taken out of the list above.
        if (null != msLayer && !context.equalsIgnoreCase(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue())) {
            MyCEFActions.UpdateNodeList(msAssetVector);
        }
    }

    /**
     * Loads the block model by the asset's id, then activates it on the server when needed before
     * erasing, drawing or exiting it; server function timeouts propagate to the caller.
     */
    private void sendBlockModelUpdate(String context) throws TimedOutException {
        LANNOVAN_COMMAND operation = LANNOVAN_COMMAND.fromKey(context);
        msBlockModel = MySessionNativeContextMenuDataModel.getFromMySessionBlockModelMap(asset.getPhid());
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        buffer.setStringValue("BlockModelName", asset.getFileName());
        Vector<MySessionAsset> msAssetVector = new Vector<>();
        msAssetVector.add(asset);
        // Only the four general operations apply to block models; any other operation just logs.
        switch (operation) {
            case MAKE_ACTIVE:
                // The active flag is set to true after the call whether or not setBlockModelActive
                // got a good status back.
                if (!msBlockModel.isActive()) {
                    setBlockModelActive(msBlockModel);
                    msBlockModel.setActive(true);
                }
                break;
            case HIDE_OBJECTS:
                // Hide, show and close activate the model first when it is not active, because the
                // calls that follow name no other target besides the buffer's block model name.
                if (!msBlockModel.isActive()) {
                    setBlockModelActive(msBlockModel);
                }
                ExecServerFunction.exec("EraseBlockModel", buffer);
                msBlockModel.setVisible(false);
                break;

            case SHOW_OBJECTS:
                if (!msBlockModel.isActive()) {
                    setBlockModelActive(msBlockModel);
                }
                ExecServerFunction.exec("DrawBlockModel", buffer);
                msBlockModel.setVisible(true);
                break;
            // The exit app is only queued, while the session map entry is removed at once, so the
            // model leaves the session before the server has processed the exit.
            case CLOSE_OBJECTS: {
                if (!msBlockModel.isActive()) {
                    setBlockModelActive(msBlockModel);
                }
                ServerApp app = new ServerApp("BM EXIT");
                runApplication(app);
                MySessionNativeContextMenuDataModel.INSTANCE.removeFromMySessionBlockModelMap(msBlockModel);
                break;
            }
            default:
                Messager.debug(defaultMessage);
                break;
        }
        // Close skips the node refresh; unlike the layer path, this path does not remove a tree
        // node itself.
        if (null != msBlockModel && !context.equalsIgnoreCase(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue())) {
            MyCEFActions.UpdateNodeList(msAssetVector);
        }

    }

    /**
     * Blocks until the asynchronous server call finishes. A negative "status" or any "error" value
     * returns early, and the session's active status is then left unchanged. On interruption or
     * failure the error is logged; on interruption the interrupt flag is set again.
     */
    private void setBlockModelActive(MySessionBlockModel blockModel) {
        // A null buffer from the factory means the whole activation is skipped without any
        // message.
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        if (buffer != null) {
            try {
                buffer.setStringValue("activeBlockModel", blockModel.getName());
                // The future's result is not read; status and error are read back from the request
                // buffer itself.
                Future<DataBuffer> setBlockModelActive = ExecServerFunction.execAsync("SetBlockModelActive", buffer);
                setBlockModelActive.get();
                // A negative status or a non-null error leaves the session's active status
                // unchanged.
                if (buffer.getIntegerValue("status") < 0 || buffer.getStringValue("error") != null) {
                    return;
                }
                MySessionNativeContextMenuDataModel.INSTANCE.updateActiveStatusBlockModel(blockModel);
                buffer.dispose();
            } catch (ExecutionException ex) {
                Messager.debug(ex.getMessage());
            } catch (InterruptedException ex) {
                Messager.debug(ex.getMessage());
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Mirrors sendBlockModelUpdate for databases, but make-active always calls the server, and
     * show and close depend on whether the file is ddb or sdb.
     */
    private void sendDataBaseUpdate(String context) throws TimedOutException {
        LANNOVAN_COMMAND operation = LANNOVAN_COMMAND.fromKey(context);
        msDatabase = MySessionNativeContextMenuDataModel.getFromMySessionDatabaseMap(asset.getPhid());
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        buffer.setStringValue("DataBaseName", asset.getFileName());
        Vector<MySessionAsset> msAssetVector = new Vector<>();
        msAssetVector.add(asset);
        switch (operation) {
            // Unlike the block model path, activation runs even when the database is already
            // active.
            case MAKE_ACTIVE:
                setDataBaseActive(msDatabase);
                msDatabase.setActive(true);
                break;
            case HIDE_OBJECTS:
                if (!msDatabase.isActive()) {
                    setDataBaseActive(msDatabase);
                }
                ExecServerFunction.exec("EraseDataBase", buffer);
                msDatabase.setVisible(false);
                break;
            case SHOW_OBJECTS:
                // Survey databases are never drawn; the user gets the DB_DRAW_NOT_ENABLED warning
                // with the file name as its argument.
                if (ext.equalsIgnoreCase("sdb")) {
                    Vector<String> args = new Vector<>();
                    args.add(asset.getFileName());
                    Messager.warning("DB_DRAW_NOT_ENABLED", args);
                    args.clear();
                } else {
                    if (!msDatabase.isActive()) {
                        setDataBaseActive(msDatabase);
                    }
                    ExecServerFunction.exec("DrawDataBase", buffer);
                    msDatabase.setVisible(true);
                }
                break;
            // Activation comes first, then the close app matching the extension is queued.
            case CLOSE_OBJECTS:
                if (!msDatabase.isActive()) {
                    setDataBaseActive(msDatabase);
                }
                // ddb queues GEOLOGY DATABASE DISCONNECT and sdb queues CLOSE SURVEY DB; any other
                // extension queues nothing, yet the map removal below still runs.
                if (ext.equalsIgnoreCase("ddb")) {
                    ServerApp app = new ServerApp("GEOLOGY DATABASE DISCONNECT");
                    runApplication(app);
                } else if (ext.equalsIgnoreCase("sdb")) {
                    ServerApp app = new ServerApp("CLOSE SURVEY DB");
                    runApplication(app);
                }
                MySessionNativeContextMenuDataModel.INSTANCE.removeFromMySessionDatabaseMap(msDatabase);
                break;
            default:
                Messager.debug(defaultMessage);
                break;
        }
        // As with layers and block models, a closed database gets no node refresh.
        if (null != msDatabase && !context.equalsIgnoreCase(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue())) {
            MyCEFActions.UpdateNodeList(msAssetVector);
        }
    }

    /**
     * Same request pattern as setBlockModelActive, keyed by "activeDataBase"; it is
     * package-private.
     */
    void setDataBaseActive(MySessionDatabase dataBase) {
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        if (buffer != null) {
            try {
                buffer.setStringValue("activeDataBase", dataBase.getName());
                Future<DataBuffer> setDatabaseActive = ExecServerFunction.execAsync("SetDataBaseActive", buffer);
                setDatabaseActive.get();
                // A failed status or any error text leaves the active status alone and returns
                // before the buffer is disposed.
                if (buffer.getIntegerValue("status") < 0 || buffer.getStringValue("error") != null) {
                    return;
                }
                MySessionNativeContextMenuDataModel.INSTANCE.updateActiveStatusDatabase(dataBase);
            } catch (ExecutionException ex) {
                Messager.debug(ex.getMessage());
            } catch (InterruptedException ex) {
                Messager.debug(ex.getMessage());               
                Thread.currentThread().interrupt();
            }
            // Placed after the try, so the buffer is also disposed when an execution or
            // interruption exception was caught.
            buffer.dispose();
        }
    }

    /**
     * Registers one handler for each of the 21 command strings; the four general commands route by
     * extension, the next thirteen go straight to the layer path whatever the extension, and the
     * last four queue layer tools.
     */
    private void initializeCommandmap() {
        menuCommands.put(LANNOVAN_COMMAND.MAKE_ACTIVE.getValue(), this::makeActive);
        menuCommands.put(LANNOVAN_COMMAND.HIDE_OBJECTS.getValue(), this::hideObject);
        menuCommands.put(LANNOVAN_COMMAND.SHOW_OBJECTS.getValue(), this::showObject);
        menuCommands.put(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue(), this::closeObject);
        // Each lambda passes its own enum value, so the layer switch always receives a key that
        // fromKey recognises.
        menuCommands.put(LANNOVAN_COMMAND.SELECTABLE.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.SELECTABLE.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.UNSELECTABLE.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.UNSELECTABLE.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.HIDE_FACES.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.HIDE_FACES.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.SHOW_FACES.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.SHOW_FACES.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.HIDE_EDGES.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.HIDE_EDGES.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.SHOW_EDGES.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.SHOW_EDGES.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.EDGE_LIT_OFF.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.EDGE_LIT_OFF.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.EDGE_LIT.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.EDGE_LIT.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.COLOR_INTERPOLATION_OFF.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.COLOR_INTERPOLATION_OFF.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.COLOR_INTERPOLATION.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.COLOR_INTERPOLATION.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.SHADING.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.SHADING.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.SMOOTH_SHADING.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.SMOOTH_SHADING.getValue()));
        menuCommands.put(LANNOVAN_COMMAND.ACCURATE_SMOOTH.getValue(), () -> sendLayerUpdate(LANNOVAN_COMMAND.ACCURATE_SMOOTH.getValue()));
        // These entries bypass the extension check, so they run for database or block model assets
        // too, using whatever layer name the asset reports.
        menuCommands.put(LANNOVAN_COMMAND.CLEAN_LAYER.getValue(), this::cleanLayer); 
        menuCommands.put(LANNOVAN_COMMAND.LAYER_MATHS.getValue(), this::layerMaths); 
        menuCommands.put(LANNOVAN_COMMAND.LAYER_BOUNDARY.getValue(), this::layerBoundary); 
        menuCommands.put(LANNOVAN_COMMAND.CREATE_DTM.getValue(), this::createDTM); 
    }
}
