/*
 * Carries out one native context-menu command, fixed at construction, against each CAD id in a
 * request. Execute resolves every id to its asset, derives a lowercase file extension and, for
 * layer-like files, the cached layer, and stores all three in fields. It then runs the command
 * looked up in a string-keyed map, and that command reads those fields. By extension, the command
 * goes to the layer, block-model or database sender, which builds server apps or data buffers,
 * updates the cached session object's flags and submits the work. Apps go through a single-thread
 * executor, while database and close calls run directly on the caller's thread.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestContent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionBlockModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionDatabase;
import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.util.FileUtils;
import com.lannovan.util.TimedOutException;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoCEFLannovanNativeCommandsAction implements IAction {

    // Use Map to store command actions
    private final Map<String, IMenuCommand> menuCommands;

    /**
     * One worker thread, so server apps queued by runApplication run one at a time in the order
     * they were submitted, off the caller's thread.
     */
    private final transient ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Holds the app most recently built by cleanLayer, layerMaths, layerBoundary or createDTM;
     * runApplication captures its argument, so replacing this field does not change an already
     * queued job.
     */
    private ServerApp layerapp;

    /**
     * Replaced for each id in Execute before the command runs; every command method reads the
     * asset's file name, layer name or phid from here.
     */
    private MySessionAsset asset = new MySessionAsset();

    private MySessionDatabase msDatabase;
    private MySessionBlockModel msBlockModel;

    /**
     * Lowercase extension of the current asset, set per id in Execute; an asset whose file has no
     * extension is treated as "sdm", so it takes the layer path.
     */
    private String ext = "";

    /**
     * Cached layer for the current id, or null when the file kind is not handled as a layer;
     * sendLayerUpdate refuses every operation except CLOSE_OBJECTS while this is null.
     */
    private MySessionLayer msLayer;

    private GeoCEFRequest reqObject;
    /**
     * Selects the single command this instance runs for every id it is given; it never changes
     * after construction.
     */
    private final String commandContext;

    private final String defaultMessage = "Default Clause";
    /**
     * The three shading fields hold the literal values sent as the "shading" parameter by the
     * SHADING, SMOOTH_SHADING and ACCURATE_SMOOTH cases of sendLayerUpdate.
     */
    private final String noShading;
    private final String accurateSmooth;
    private final String smoothShading;

    // Define functional interface for command
    @FunctionalInterface
    public interface IMenuCommand {
        void execute();
    }

    /**
     * Sets the shading strings, creates the command map and fills it, so an instance is ready for
     * Execute as soon as it is built.
     */
    public GeoCEFLannovanNativeCommandsAction(final String commandContxt) {

        MySessionNativeContextMenuDataModel.INSTANCE.getMySessionDatabase();
        this.commandContext = commandContxt;
        reqObject = new GeoCEFRequest();
        this.accurateSmooth = "phong";
        this.smoothShading = "gouraud";
        this.noShading = "none";

        // Must be assigned before initializeCommandmap, which writes into it.
        menuCommands = new ConcurrentHashMap<>();
        initializeCommandmap();

    }

    @Override
    public void Execute(final GeoCEFRequest requestObj) {
        // Replaces any previous request, so each call works only on the ids of the request it is
        // given.
        this.reqObject = requestObj;
        final GeoCEFRequestContent[] reqContent = this.reqObject.getContent();
        final List<String> listofcadIds = this.reqObject.getListOfCadids();
        // Indexes the first content entry, so a request whose content array is empty throws
        // ArrayIndexOutOfBoundsException here before any id is processed.
        reqContent[0].getCadidPaths();

        // Each id is handled in turn with the same command; because asset, ext and msLayer are
        // fields, the command must run inside this loop, after all three are set for the current
        // id.
        for (String phid : listofcadIds) {
            asset = MySessionDataModel.getInstance().tryGetAssetById(phid);
            // Lowercasing here lets every switch on ext use lowercase cases only; for example
            // "Pit.DSPC" gives "dspc".
            ext = FileUtils.getExtension(asset.getFileName()).toLowerCase(Locale.ROOT);
            if (ext.isEmpty()) {
                ext = "sdm";
            }
            if (ext.equalsIgnoreCase("dspc")) {
                // For a "dspc" file the layer name is overwritten with the value
                // FileUtils.removeFileExtension returns, lowercased, so that layer commands send
                // this value as the layer's name.
                final String strLayername = FileUtils.removeFileExtension(asset.getFileName(), true);
                asset.setLayerName(strLayername.toLowerCase());
            }
            // msLayer is refreshed for every file kind that sendLayerUpdate handles as a layer.
            if (ext.matches("(?i)sdm|str|dtm|las|xyz|dspc") || asset.getType().matches(Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT_LANNOVAN3DPART.getValue())) {
                msLayer = MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(phid);
            } else {
                msLayer = null;
            }
            // A context with no entry in the map does nothing for any id, and no message is shown.
            final IMenuCommand command = menuCommands.get(commandContext);
            if (null != command) {
                command.execute();
            }
        }
    }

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
        EDGE_LIT("edgeLighting"),
        EDGE_LIT_OFF("edgeLightingOff"),
        COLOR_INTERPOLATION("colorInterpolation"),
        COLOR_INTERPOLATION_OFF("colorInterpolationOff"),
        SHADING("noShading"),
        SMOOTH_SHADING("smoothShading"),
        ACCURATE_SMOOTH("accurateSmoothShading"),
        CLEAN_LAYER("cleanLayer"),
        LAYER_MATHS("layerMaths"),
        LAYER_BOUNDARY("layerBoundary"),
        CREATE_DTM("createDTM");

        private final String icontext;

        LANNOVAN_COMMAND(final String context) {
            this.icontext = context;
        }

        public String getValue() {
            return icontext;
        }

        /**
         * Case-insensitive linear scan over all constants; for example "MAKEACTIVE" matches
         * MAKE_ACTIVE. An unknown key throws IllegalArgumentException, but the callers in this
         * class only pass getValue strings, which always match.
         */
        public static LANNOVAN_COMMAND fromKey(final String key) {
            for (LANNOVAN_COMMAND op : LANNOVAN_COMMAND.values()) {
                if (op.getValue().equalsIgnoreCase(key)) {
                    return op;
                }
            }
            throw new IllegalArgumentException("Invalid operation key: " + key);
        }
    }

    /**
     * Only queues the command; the caller returns before the server has run it, so any effect of
     * the app is not yet visible when Execute returns.
     */
    private void runApplication(final ServerApp app) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
            ClientManager.getSharedInstance().invokeServerCommand(app);
            }
        });
    }

    
    /**
     * =========================================================================
     * MAKE ACTIVE METHOD
     * =========================================================================
     */
    private void makeActive() {
        // Database files go to sendDataBaseUpdate for both "ddb" and "sdb"; any other extension,
        // including a component asset with another extension, only logs a debug message.
        switch (ext) {
            case "sdm", "str", "dtm", "las", "xyz", "dspc" ->
                sendLayerUpdate(LANNOVAN_COMMAND.MAKE_ACTIVE.getValue());
            case "mdl" ->
                sendBlockModelUpdate(LANNOVAN_COMMAND.MAKE_ACTIVE.getValue());
            case "ddb", "sdb" ->
                sendDataBaseUpdate(LANNOVAN_COMMAND.MAKE_ACTIVE.getValue());
            default -> {
                Messager.debug("Inside Default clause");
            }
        }
    }
    
    
    /**
     * =========================================================================
     * HIDE OBJECT METHOD
     * =========================================================================
     */
    private void hideObject() {
        // Unlike showObject, hiding is refused for "sdb" with a warning, so sendDataBaseUpdate
        // never receives HIDE_OBJECTS for a survey database.
        switch (ext) {
            case "sdm", "str", "dtm", "las", "xyz", "dspc" ->
                sendLayerUpdate(LANNOVAN_COMMAND.HIDE_OBJECTS.getValue());
            case "mdl" ->
                sendBlockModelUpdate(LANNOVAN_COMMAND.HIDE_OBJECTS.getValue());
            case "ddb" ->
                sendDataBaseUpdate(LANNOVAN_COMMAND.HIDE_OBJECTS.getValue());
            case "sdb" ->
                Messager.warning("This command is not applicable for survey database");
            default ->
                Messager.debug(this.defaultMessage);
        }
    }
    
    
    /**
     * =========================================================================
     * SHOW OBJECT METHOD
     * =========================================================================
     */
    private void showObject() {
        switch (ext) {
            case "sdm", "str", "dtm", "las", "xyz", "dspc" ->
                sendLayerUpdate(LANNOVAN_COMMAND.SHOW_OBJECTS.getValue());
            case "mdl" ->
                sendBlockModelUpdate(LANNOVAN_COMMAND.SHOW_OBJECTS.getValue());
            case "ddb", "sdb" ->
                sendDataBaseUpdate(LANNOVAN_COMMAND.SHOW_OBJECTS.getValue());
            default -> {
                Messager.debug("Default clause");
            }
        }
    }
    
    
    /**
     * =========================================================================
     * CLOSE OBJECT METHOD
     * =========================================================================
     */
    private void closeObject() {
        // Layer kinds still reach the close call when msLayer is null, because sendLayerUpdate
        // exempts CLOSE_OBJECTS from its null check.
        switch (ext) {
            case "sdm", "str", "dtm", "las", "xyz", "dspc" ->
                sendLayerUpdate(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue());

            case "mdl" ->
                sendBlockModelUpdate(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue());

            case "ddb", "sdb" ->
                sendDataBaseUpdate(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue());
            default ->
                Messager.debug(this.defaultMessage);
        }
    }
    

    /**
     * =========================================================================
     * CLEAN LAYER METHOD
     * =========================================================================
     */
    private void cleanLayer() {
        // The layer tool methods ignore ext and msLayer, so they run for any asset, with only its
        // layer name as the parameter.
        layerapp = new ServerApp("CLEAN LAYER");
        layerapp.setParamValue("layer", asset.getLayerName());
        runApplication(layerapp);
    }

    

    /**
     * =========================================================================
     * LAYER MATHS METHOD
     * =========================================================================
     */
    private void layerMaths() {
        layerapp = new ServerApp("GRAPHICS LAYER MATHS");
        layerapp.setParamValue("layer", asset.getLayerName());
        runApplication(layerapp);
    }

    
    
    /**
     * =========================================================================
     * LAYER BOUNDARY METHOD
     * =========================================================================
     */
    private void layerBoundary() {
        layerapp = new ServerApp("LAYER BOUNDARY");
        layerapp.setParamValue("layer", asset.getLayerName());
        runApplication(layerapp);
    }

    /**
     * =========================================================================
     * CREATE DTM METHOD
     * =========================================================================
     */
    private void createDTM() {
        layerapp = new ServerApp("GRAPHICS CREATE DTM");
        layerapp.setParamValue("layer", asset.getLayerName());
        runApplication(layerapp);
    }

    /**
     * =========================================================================
     * LAYER UPDATION METHOD
     * =========================================================================
     */
    private void sendLayerUpdate(final String context) {
        // Built before the null check so the common "layername" parameter is set once for every
        // operation that later fills in its own flag.
        final ServerApp app = new ServerApp("LAYER OPTIONS");
        app.setParamValue("layername", asset.getLayerName());
        final LANNOVAN_COMMAND operation = LANNOVAN_COMMAND.fromKey(context);
        // Every case except CLOSE_OBJECTS calls a method on msLayer, so this check keeps those
        // calls away from a null layer; a refused operation sends nothing to the server.
        if (msLayer == null && operation != LANNOVAN_COMMAND.CLOSE_OBJECTS) {
            Messager.debug(this.defaultMessage);
            return;
        }

        switch (operation) {
            case MAKE_ACTIVE: {
                // Activation uses its own app, and the shared LAYER OPTIONS app is still queued
                // after the switch, carrying only "layername".
                final ServerApp activeApp = new ServerApp("SELECT LAYER");
                activeApp.setParamValue("activelayer", asset.getLayerName());
                // The cached flag is set when the app is queued, before the worker thread has sent
                // it to the server.
                msLayer.setActive(true);
                runApplication(activeApp);
                break;
            }
            case HIDE_OBJECTS: {
                app.setParamValue("visible", Boolean.FALSE.toString());
                msLayer.setVisible(false);
                break;
            }
            case SHOW_OBJECTS: {
                app.setParamValue("visible", Boolean.TRUE.toString());
                msLayer.setVisible(true);
                break;
            }
            case CLOSE_OBJECTS: {
                try {
                    // Closing runs on the caller's thread and names the layer by its file name,
                    // not its layer name; a timeout is only logged, and control still reaches
                    // runApplication after the switch.
                    final DataBuffer buffer = ClientManager.getDataBufferFactory().create();
                    buffer.setStringValue("layer", asset.getFileName());
                    ExecServerFunction.exec("MysessionClose", buffer);
                } catch (TimedOutException ex) {
                    Messager.debug(ex);
                }
                break;
            }
            case SELECTABLE: {
                app.setParamValue("selectable", Boolean.TRUE.toString());
                msLayer.setSelectable(true);
                break;
            }
            case UNSELECTABLE: {
                app.setParamValue("selectable", Boolean.FALSE.toString());
                msLayer.setSelectable(false);
                break;
            }
            case HIDE_FACES: {
                app.setParamValue("facesVisible", Boolean.FALSE.toString());
                msLayer.setFacesVisible(false);
                break;
            }
            case SHOW_FACES: {
                app.setParamValue("facesVisible", Boolean.TRUE.toString());
                msLayer.setFacesVisible(true);
                break;
            }
            case HIDE_EDGES: {
                app.setParamValue("edgesVisible", Boolean.FALSE.toString());
                msLayer.setEdgesVisible(false);
                break;
            }
            case SHOW_EDGES: {
                app.setParamValue("edgesVisible", Boolean.TRUE.toString());
                msLayer.setEdgesVisible(true);
                break;
            }
            case EDGE_LIT: {
                app.setParamValue("edgesLit", Boolean.TRUE.toString());
                msLayer.setEdgesLit(true);
                break;
            }
            case EDGE_LIT_OFF: {
                app.setParamValue("edgesLit", Boolean.FALSE.toString());
                msLayer.setEdgesLit(false);
                break;
            }
            case COLOR_INTERPOLATION: {
                app.setParamValue("colourInterpolation", Boolean.TRUE.toString());
                msLayer.setColourInterpolation(true);
                break;
            }
            case COLOR_INTERPOLATION_OFF: {
                app.setParamValue("colourInterpolation", Boolean.FALSE.toString());
                msLayer.setColourInterpolation(false);
                break;
            }
            // The three shading cases send a value but change no flag on msLayer.
            case SHADING: {
                app.setParamValue("shading", this.noShading);
                break;
            }
            case SMOOTH_SHADING: {
                app.setParamValue("shading", this.smoothShading);
                break;
            }
            case ACCURATE_SMOOTH: {
                app.setParamValue("shading", this.accurateSmooth);
                break;
            }
            default: {
                Messager.debug("Unknown operation.");
                break;
            }
        }
        // Every case that breaks, including CLOSE_OBJECTS and MAKE_ACTIVE, reaches this call, so a
        // LAYER OPTIONS app is queued for each operation that passes the null check.
        runApplication(app);
    }

    /**
     * =========================================================================
     * BLOCK MODEL UPDATION METHOD
     * =========================================================================
     */
    private void sendBlockModelUpdate(final String context) {
        // A TimedOutException from the close call is caught below and logged at SEVERE level,
        // which ends the operation for this id only; Execute's loop carries on with the next id.
        try {
            final LANNOVAN_COMMAND operation = LANNOVAN_COMMAND.fromKey(context);
            // Looked up by the asset's phid each time, and the result is kept in the msBlockModel
            // field, so it always refers to the id being processed.
            msBlockModel = MySessionNativeContextMenuDataModel.getFromMySessionBlockModelMap(asset.getPhid());
            final String bmName = msBlockModel.getName();

            switch (operation) {
                case MAKE_ACTIVE: {
                    setBlockModelActive(msBlockModel);
                    // The active flag is set after the select app has only been queued, so it
                    // records the request, not a confirmed result.
                    msBlockModel.setActive(true);
                    break;
                }
                case HIDE_OBJECTS: {
                    final ServerApp app = new ServerApp("BLOCK MODEL OPTIONS");
                    app.setParamValue("blockmodelname", bmName);
                    app.setParamValue("visible", Boolean.toString(false));
                    msBlockModel.setVisible(false);
                    runApplication(app);
                    break;
                }
                case SHOW_OBJECTS: {
                    final ServerApp app = new ServerApp("BLOCK MODEL OPTIONS");
                    app.setParamValue("blockmodelname", bmName);
                    app.setParamValue("visible", Boolean.toString(true));
                    msBlockModel.setVisible(true);
                    runApplication(app);
                    break;
                }
                case CLOSE_OBJECTS: {
                    final DataBuffer buffer = ClientManager.getDataBufferFactory().create();
                    // The close request names the block model by the asset's file name, while the
                    // other cases use the cached model's name.
                    buffer.setStringValue("blockModelName", asset.getFileName());
                    ExecServerFunction.exec("MysessionClose", buffer);
                    break;
                }
                default:
                    Messager.debug(this.defaultMessage);
                    break;
            }
        } catch (TimedOutException ex) {
            Logger.getLogger(GeoCEFLannovanNativeCommandsAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    private void setBlockModelActive(final MySessionBlockModel blockModel) {
        final ServerApp app = new ServerApp("BM SELECT ACTIVE");
        app.setParamValue("activeBlockModel", blockModel.getName());
        runApplication(app);
    }

    /**
     * =========================================================================
     * DATABASE UPDATION METHOD
     * =========================================================================
     */
    private void sendDataBaseUpdate(final String context) {
        try {
            final LANNOVAN_COMMAND operation = LANNOVAN_COMMAND.fromKey(context);
            msDatabase = MySessionNativeContextMenuDataModel.getFromMySessionDatabaseMap(asset.getPhid());
            // One buffer named by the asset's file name serves the erase, draw and close calls;
            // MAKE_ACTIVE does not use it, because setDataBaseActive builds its own.
            final DataBuffer buffer = ClientManager.getDataBufferFactory().create();
            buffer.setStringValue("DataBaseName", asset.getFileName());
            switch (operation) {
                case MAKE_ACTIVE: {
                    setDataBaseActive(msDatabase);
                    msDatabase.setActive(true);
                    break;
                }
                case HIDE_OBJECTS: {
                    // Erasing and drawing run directly on the caller's thread, and the visible
                    // flag changes only if the call returns without a TimedOutException.
                    ExecServerFunction.exec("EraseDataBase", buffer);
                    msDatabase.setVisible(false);
                    break;
                }
                case SHOW_OBJECTS: {
                    // For a survey database drawing is refused: the warning is shown with the file
                    // name as its argument, and the visible flag stays as it was.
                    if (ext.equalsIgnoreCase("sdb")) {
                        final Vector<String> args = new Vector<>();
                        args.add(asset.getFileName());
                        Messager.warning("DB_DRAW_NOT_ENABLED", args);
                        args.clear();                        
                    } else {
                        ExecServerFunction.exec("DrawDataBase", buffer);
                        msDatabase.setVisible(true);
                    }
                    
                    break;
                }
                case CLOSE_OBJECTS: {
                    ExecServerFunction.exec("MysessionClose", buffer);
                    break;
                }
                default: 
                    Messager.debug(this.defaultMessage);
                    break;
            }
        } catch (TimedOutException ex) {
            Logger.getLogger(GeoCEFLannovanNativeCommandsAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Package-private and synchronous, unlike the layer and block-model activation, which only
     * queue an app.
     */
    void setDataBaseActive(MySessionDatabase dataBase) {
        final DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        if (buffer != null) {
            try {
                buffer.setStringValue("activeDataBase", dataBase.getName());
                // execAsync returns a future; get blocks this thread until the server call
                // finishes, so the status checks below see its outcome.
                final Future<DataBuffer> setDatabaseActive = ExecServerFunction.execAsync("SetDataBaseActive", buffer);
                setDatabaseActive.get();
                // The result is read back from the request buffer. A negative status or any error
                // string ends the method early, before the dispose call.
                if (buffer.getIntegerValue("status") < 0 || buffer.getStringValue("error") != null) {
                    return;
                }
            } catch (ExecutionException ex) {
                Messager.debug(ex.getMessage());
            } catch (InterruptedException ex) {
                Messager.debug(ex.getMessage());
                Thread.currentThread().interrupt();
            }
            buffer.dispose();
        }
    }

    /**
     * The four visibility and close commands dispatch on the file extension, the layer-only
     * commands go straight to sendLayerUpdate, and the four layer tools queue their own apps; a
     * new LANNOVAN_COMMAND constant does nothing until it is registered here.
     */
    private void initializeCommandmap() {
        menuCommands.put(LANNOVAN_COMMAND.MAKE_ACTIVE.getValue(), this::makeActive);
        menuCommands.put(LANNOVAN_COMMAND.HIDE_OBJECTS.getValue(), this::hideObject);
        menuCommands.put(LANNOVAN_COMMAND.SHOW_OBJECTS.getValue(), this::showObject);
        menuCommands.put(LANNOVAN_COMMAND.CLOSE_OBJECTS.getValue(), this::closeObject);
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
        menuCommands.put(LANNOVAN_COMMAND.CLEAN_LAYER.getValue(), this::cleanLayer);
        menuCommands.put(LANNOVAN_COMMAND.LAYER_MATHS.getValue(), this::layerMaths);
        menuCommands.put(LANNOVAN_COMMAND.LAYER_BOUNDARY.getValue(), this::layerBoundary);
        menuCommands.put(LANNOVAN_COMMAND.CREATE_DTM.getValue(), this::createDTM);
    }
}
