/*
 * Builds a check-in message for session assets, sends it to the server through the CEF client, and
 * later writes the server's answer back into the session data model. Execute picks one of two XML
 * builders by user role. Both builders first filter the requested assets into the shared ivMSAsset
 * vector, saving them locally and, for one builder, generating CGR files. Each kept asset is then
 * mapped to cadobject and structure nodes and serialized with XmlMapper. The parsed reply is kept
 * for getResponseObject, and DoUpdateAction is called separately with that reply and getAssets()
 * to rebind ids, record revisions and optionally unlock files.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.guido.GeoCGRGenerator;
import com.lannovan.modelbasepowerby.api.GeoCEFSetGeolocationAndCRS;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadObjStructure;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadObjectAttribute;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobjectRelationship;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCheckinPostProcessInput;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCheckinStructCadObject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFNonmappedattributes;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestContent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStructureRelationship;
import com.lannovan.modelbasepowerby.callback.GeoCEFNewLannovan3DPartCheckinCallback;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.ISessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFCheckinExRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFCheckinExResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;
import com.lannovan.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Action that turns a check-in request into an XML CheckinEx message and later applies the server
 * result to session assets. One instance holds the filtered assets, the last request and the last
 * response, so its methods are meant to be used in sequence for a single request.
 */
public class GeoCEFCheckinAction implements IAction {

    /**
     * Assets chosen for the current check-in. Each request builder clears it, fills it through the
     * filter methods and then reads it from last to first. Callers read the same vector afterwards
     * through getAssets.
     */
    private Vector<MySessionAsset> ivMSAsset = new Vector<>();

    /**
     * Config file parameters
     */
    private final Config config = Config.getInstance();

    public static final String DEFAULT_CGR_TEMPLATE = "UPSV5PartTemplate.cgr";
    /**
     * Appended after FileUtils.removeFileExtension to name the CGR file that is checked in next to
     * an asset.
     */
    public static final String FILE_EXTENSION_CGR = "cgr";
    /**
     * Parsed reply from the last Execute that got a non-empty response. It is not cleared when a
     * later call gets no response or fails, so it can still hold an earlier result.
     */
    GeoCEFCheckinExResponse checkinResponse;
    /**
     * Request passed to the latest Execute, kept so callers can read it back through
     * getRequestObj.
     */
    private GeoCEFRequest requestObj;
    /**
     * A supplier rather than an instance: get() is called at each use, so the data model is looked
     * up lazily and can be replaced through the second constructor.
     */
    private Supplier<ISessionDataModel> sessionDataModel;

    /**
     * Read once when the action is created. When true, derived-output rules travel with the
     * cadobjects. When false, buildOperationRequest lists the CGR file of a modified asset as its
     * own cadobject.
     */
    private boolean isCGRAsync = GeoCefBrowserServices.getInstance().getIsCGRGenerationAsync();

    /**
     * Default CTOR
     */
    public GeoCEFCheckinAction() {
        // Delegates with a method reference, so each sessionDataModel.get() returns
        // MySessionDataModel.getInstance() at that moment.
        this(MySessionDataModel::getInstance);
    }

    /**
     * CTOR to instrument the DI.
     *
     * @param dm The module that provides access to the session data model.
     */
    public GeoCEFCheckinAction(Supplier<ISessionDataModel> dm) {

        // A null supplier is rejected up front because every method that reads the data model
        // calls get() on it without checking.
        if (dm == null)
            throw new IllegalArgumentException("ISessionDataModel cannot be null");

        sessionDataModel = dm;
    }

    /**
     * Returns the live vector, not a copy, so later builds on this instance change what the caller
     * holds.
     */
    public Vector<MySessionAsset> getAssets() {
        return ivMSAsset;
    }

    public GeoCEFRequest getRequestObj() {
        return requestObj;
    }

    /**
     * Builds the standard check-in XML in three steps: reset and filter the assets (local save
     * plus CGR generation), map each kept asset to cadobjects and a structure entry, then
     * serialize. It returns "" when no asset survives filtering, when no asset falls into either
     * status branch, or when serialization fails. Execute treats "" as nothing to send.
     */
    private String buildOperationRequest(GeoCEFRequest requestObj) {

        String strCheckInExRequest = "";
        try {
            // Clearing first keeps assets from an earlier request on this same instance out of
            // this one.
            ivMSAsset.clear();
            filterAssetListAfterCGRGeneration(requestObj);  //Local save and CGR generation

            // Early return if no valid assets
            if (ivMSAsset.isEmpty()) {
                return strCheckInExRequest;
            }
            List<GeoCEFCadobject> cadobjectlist = new ArrayList<>();
            List<GeoCEFCheckinStructCadObject> structcadobjectlist = new ArrayList<>();
            // Walks from last to first, so cadobjects appear in the XML in reverse asset order and
            // itr is the asset's index in ivMSAsset.
            for (int itr = ivMSAsset.size() - 1; itr >= 0; itr--) {
                MySessionAsset msAsset = ivMSAsset.elementAt(itr);
                // Status is tested with String.matches, so the configured value acts as a regular
                // expression. An asset also enters this branch when it requests a new branch or
                // the next revision, even if its status does not match.
                if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())
                        || msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue()) || msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())) {
                    List<GeoCEFCadObjectAttribute> attributes = new ArrayList<>();
                    GeoCEFCadObjectAttribute cadObjectAttributes = new GeoCEFCadObjectAttribute();
                    cadObjectAttributes.setName("description");
                    cadObjectAttributes.setValue(msAsset.getDescription());
                    attributes.add(cadObjectAttributes);
                    GeoCEFCadobject modifiedCadobject = new GeoCEFCadobject();
                    modifiedCadobject.setType(msAsset.getType());
                    modifiedCadobject.setUuid(msAsset.getUUId());
                    modifiedCadobject.setCadid(msAsset.getCadId());
                    modifiedCadobject.setCadorigin(msAsset.getCadOrigin());
                    modifiedCadobject.setTitle(msAsset.getTitle());
                    modifiedCadobject.setBustype(msAsset.getBusType());
                    modifiedCadobject.setDirname(msAsset.getDirName());
                    modifiedCadobject.setFilename(msAsset.getFileName());
                    modifiedCadobject.setTargetrev(msAsset.getTargetRev());
                    modifiedCadobject.setFolderassign(msAsset.getFolderAssign());
                    modifiedCadobject.setAttribute(attributes);
                    modifiedCadobject.setSelected("true");
                    // In async CGR mode the object carries the derived-output rules and
                    // saveWithoutVisu, and no separate CGR cadobject is added below.
                    if (isCGRAsync) {
                        modifiedCadobject.setDODetailsList(GeoCefBrowserServices.getInstance().getDerivedOutputRules());
                        modifiedCadobject.setSaveWithoutVisu("true");
                    }
                    // In change-action mode the object carries the change id, and its phid and
                    // action are not sent. Otherwise phid and action identify the existing server
                    // object and the requested operation.
                    if (GeoCefBrowserServices.getInstance().getCAStatus()){
                        modifiedCadobject.setChangeId(GeoCefBrowserServices.getInstance().getChangeActionId());
                    } else {
                        modifiedCadobject.setPhid(msAsset.getPhid());
                        modifiedCadobject.setAction(msAsset.getAction());
                    }
                    cadobjectlist.add(modifiedCadobject);

                    if (!isCGRAsync) {
                        // The CGR file sits in the asset's folder under the asset's base name. Its
                        // cadid is the loop index, so the asset at index 2 gives cadid "2", and
                        // parentid ties it to the asset's own cadid.
                        String sDOFileName = FileUtils.removeFileExtension(msAsset.getFileName(), false) + "." + FILE_EXTENSION_CGR;
                        GeoCEFCadobject cgrCadobject = new GeoCEFCadobject();
                        cgrCadobject.setFilename(sDOFileName);
                        cgrCadobject.setDirname(msAsset.getDirName());
                        cgrCadobject.setCadid(String.valueOf(itr));
                        cgrCadobject.setType(config.getProperty("POWERBY_CEF_CHECKIN_TYPE"));
                        cgrCadobject.setSelected("true");
                        cgrCadobject.setParentid(msAsset.getCadId());
                        cadobjectlist.add(cgrCadobject);
                    }

                    // One flat structure entry per checked-in asset, keyed by cadid. This list
                    // decides whether any XML is produced at all.
                    GeoCEFCheckinStructCadObject structCadobject = new GeoCEFCheckinStructCadObject();
                    structCadobject.setCadid(msAsset.getCadId());
                    structcadobjectlist.add(structCadobject);
                } else if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {

                    // New or unknown assets get a description attribute plus a "scale" non-mapped
                    // attribute taken from the range preferences.
                    List<GeoCEFCadObjectAttribute> attributes = new ArrayList<>();
                    GeoCEFCadObjectAttribute cadObjectAttributes = new GeoCEFCadObjectAttribute();
                    cadObjectAttributes.setName("description");
                    cadObjectAttributes.setValue(msAsset.getDescription());
                    attributes.add(cadObjectAttributes);
                    GeoCEFCadObjectAttribute cadObjectAttributesnp = new GeoCEFCadObjectAttribute();
                    cadObjectAttributesnp.setName("scale");
                    cadObjectAttributesnp.setValue(GeoCefBrowserServices.getInstance().getRangePreferences());
                    GeoCEFNonmappedattributes nonMappedAttributes = new GeoCEFNonmappedattributes(cadObjectAttributesnp);
                    GeoCEFCadobject cadobject = new GeoCEFCadobject();
                    // Only the exact NEW status, ignoring case, marks the object as
                    // recognize-as-new. Other statuses accepted by the NEW_UNKNOWN pattern leave
                    // the flag unset.
                    if (msAsset.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_NEW.getValue()))
                        cadobject.setRecognizeasnew("true");

                    cadobject.setType(msAsset.getType());
                    cadobject.setCadid(msAsset.getCadId());
                    cadobject.setUuid(msAsset.getUUId());
                    cadobject.setTitle(msAsset.getTitle());
                    cadobject.setDirname(msAsset.getDirName());
                    cadobject.setFilename(msAsset.getFileName());
                    cadobject.setFolderassign(msAsset.getFolderAssign());
                    cadobject.setAttribute(attributes);
                    cadobject.setNonmappedattributes(nonMappedAttributes);
                    cadobject.setSelected("true");
                    if (GeoCefBrowserServices.getInstance().getCAStatus())
                        cadobject.setChangeId(GeoCefBrowserServices.getInstance().getChangeActionId());
                    if (isCGRAsync) {
                        cadobject.setDODetailsList(GeoCefBrowserServices.getInstance().getDerivedOutputRules());
                    }
                    cadobjectlist.add(cadobject);

                    // Unlike the modified branch, this branch adds the CGR cadobject whatever
                    // isCGRAsync says.
                    String sDOFileName = FileUtils.removeFileExtension(msAsset.getFileName(), false) + "." + FILE_EXTENSION_CGR;
                    GeoCEFCadobject cgrCadobject = new GeoCEFCadobject();
                    cgrCadobject.setFilename(sDOFileName);
                    cgrCadobject.setDirname(msAsset.getDirName());
                    cgrCadobject.setCadid(String.valueOf(itr));
                    cgrCadobject.setType(config.getProperty("POWERBY_CEF_CHECKIN_TYPE"));
                    cgrCadobject.setSelected("true");
                    cgrCadobject.setParentid(msAsset.getCadId());
                    cadobjectlist.add(cgrCadobject);

                    GeoCEFCheckinStructCadObject structCadobject = new GeoCEFCheckinStructCadObject();
                    structCadobject.setCadid(msAsset.getCadId());
                    structcadobjectlist.add(structCadobject);
                    // The project is set after the cadobject was added to the list. This still
                    // takes effect because the list holds the same object, which is serialized
                    // only later. In a PLM session the collaborative space comes from the security
                    // context; otherwise it comes from the asset.
                    if (sessionDataModel.get().isPLMSessionModel()) {
                        cadobject.setProject(GeoCefBrowserServices.getInstance().GetCollabSpaceFromSecurityContext());
                    } else {
                        cadobject.setProject(msAsset.getCollabSpace());
                    }
                }
            }

            // Non-empty only if at least one asset hit one of the two branches. Assets that match
            // neither branch are left out without a message.
            if (!structcadobjectlist.isEmpty()) {
                GeoCEFCadObjStructure cadobjectStructure = new GeoCEFCadObjStructure("", structcadobjectlist);

                // Mapping object into XML
                ObjectMapper mapper = new XmlMapper();
                // Main class to hold Mapper nodes
                GeoCEFCheckinExRequest checkInExReqObject = new GeoCEFCheckinExRequest();
                String cse = config.getProperty("POWERBY_CEF_CSE");
                String csever = config.getProperty("POWERBY_CEF_CSEVER");
                String ver = config.getProperty("POWERBY_CEF_VER");
                String cname = config.getProperty("POWERBY_CEF_CHECKIN_CNAME");
                String iid = config.getProperty("POWERBY_CEF_CHECKIN_IID");
                String version = config.getProperty("POWERBY_CEF_CHECKIN_VERSION");
                // The synchronous flag is the inverse of the request's asynchronous flag, so an
                // asynchronous request sends "false".
                String synchronous = requestObj.isAsynchronous() ? "false" : "true";

                checkInExReqObject.setCSE(cse);
                checkInExReqObject.setIid(iid);
                checkInExReqObject.setVer(ver);
                checkInExReqObject.setCname(cname);
                checkInExReqObject.setCsever(csever);
                checkInExReqObject.setVersion(version);
                checkInExReqObject.setSynchronous(synchronous);

                // This builder sends no relationships, but an empty list is still set on the
                // request.
                List<GeoCEFCadobjectRelationship> cadobjectrellist = new ArrayList<>();

                checkInExReqObject.setRelationship(cadobjectrellist);
                checkInExReqObject.setCadobject(cadobjectlist);
                checkInExReqObject.setStructure(cadobjectStructure);

                // Tells the server that the cadobjects carry derived-output rule lists. It is set
                // only in async CGR mode, matching the per-object rules above.
                if (isCGRAsync) {
                    checkInExReqObject.setDorulelist("true");
                }

                String sCheckInExRequest = mapper.writeValueAsString(checkInExReqObject);
                // The configured XML declaration is put in front because the mapper writes only
                // the root element.
                strCheckInExRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION") + sCheckInExRequest;
            }

        } catch (JsonProcessingException e) {
            // A serialization failure is only logged at debug level, and "" is returned, so
            // Execute sends nothing.
            Messager.debug(e);
        }

        return strCheckInExRequest;
    }

    /**
     * Fills ivMSAsset from the request's phids in two passes. In the first pass, a save-session
     * operation takes every known asset. Any other operation takes only assets that are new or
     * unknown, locked by the current user, or of a matching 3D part type, and shows a message for
     * the rest. The second pass runs only in PLM sessions: it saves each candidate to disk and
     * drops those that cannot be checked in.
     */
    private void filterAssetListAfterLocalSave(GeoCEFRequest requestObj) {
        try {
            if (requestObj.getOperation().equalsIgnoreCase(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue())) {
                for (String cadid : requestObj.getListOfPhids()) {
                    // Phids with no asset in the data model are skipped without a message.
                    MySessionAsset asset = sessionDataModel.get().tryGetAssetById(cadid);
                    if (asset != null) {
                        ivMSAsset.add(asset);
                    }
                }
            } else {
                for (String cadid : requestObj.getListOfPhids()) {
                    MySessionAsset asset = sessionDataModel.get().tryGetAssetById(cadid);
                    if (asset != null) {
                        if(asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())||asset.getLockedBy().equalsIgnoreCase(GeoCefBrowserServices.UserName)){
                            ivMSAsset.add(asset);
                        }
                        else if(asset.getMXType().matches(Config.Command.POWERBY_CEF_ASSET_TYPE_3DPART_OR_LANNOVAN_3DPART.getValue())){
                          ivMSAsset.add(asset);
                        }
                        else {
                            // The asset is left out and the user gets the translated unlocked-file
                            // message. The get() on the translation throws the checked exceptions
                            // caught at the end of this method.
                            Messager.getMessager().writeMessage((String) ClientManager.getMLT().getMessageTranslation("ThreeDSpaceUnlockedFileCheckinFailure",asset.getTitle()).get());
                        }
                    }
                }
            }
            // The cache root is read in every session type but used only when a NEW asset has no
            // folder.
            String poweredByCachePath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
            // The count is fixed before the loop, and removals are collected in assetToSkip and
            // applied after it, so elementAt indices stay valid while iterating.
            int assetCount=ivMSAsset.size();
            Vector<MySessionAsset> assetToSkip = new Vector<>();
            if (sessionDataModel.get().isPLMSessionModel()) {
                for (int itr = 0; itr < assetCount; itr++) {
                    MySessionAsset msAsset=ivMSAsset.elementAt(itr);
                    if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED_LOCALMODIFIED.getValue())) {
                        // A new or unknown asset already in the new-conversion list has a check-in
                        // post-process still running, so it is skipped with a warning instead of
                        // being saved again. This lookup calls MySessionDataModel.getInstance()
                        // directly, not the supplier.
                        if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()) && MySessionDataModel.getInstance().isAssetPresentInNewConversionAssetList(msAsset)) {
                            assetToSkip.add(msAsset);
                            Messager.warning((String) ClientManager.getMLT().getMessageTranslation("POWERBY_CHECKIN_POST_PROCESS_INPROGRESS", msAsset.getFileName()).get());
                        } else {
                            // Only an asset with exact status NEW and no folder gets a cache
                            // folder. The folder must exist before localFileSave registers a watch
                            // on it.
                            if (msAsset.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_NEW.getValue())) {
                                String sFileLocation = msAsset.getDirName();
                                if (StringUtils.isNullOrEmpty(sFileLocation)) {
                                    // Create a new, unique cache directory for every new asset to check in
                                    File file = new File(poweredByCachePath + "\\" + UUID.randomUUID().toString());
                                    file.mkdirs();
                                    // The absolute path is written back to the asset, so the later
                                    // save, CGR generation and request all use this folder.
                                    sFileLocation = file.getAbsolutePath();
                                    msAsset.setDirName(sFileLocation);
                                }
                            }
                            // Any negative code, including the -1 that localFileSave returns on
                            // failure or for a model outside the bounding box, drops the asset.
                            // Zero or a positive code keeps it.
                            if (localFileSave(msAsset) < 0) {
                                assetToSkip.add(msAsset);
                            }
                        }
                    } else if (!msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue())
                            && !msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())) {
                        // Assets with any other status stay only if they request a new branch or
                        // the next revision, and no local save is made for them.
                        assetToSkip.add(msAsset);
                    }
                }
                // Vector.removeAll drops every element equal to a skipped asset in one step after
                // the loop.
                ivMSAsset.removeAll(assetToSkip);
            }
        } catch (InterruptedException | ExecutionException e) {
            // A failed translation lookup ends the filtering with a warning. Whatever ivMSAsset
            // holds at that point is used by the caller.
            Messager.warning(e.getMessage());
            // Restore interrupted state...
            if (e instanceof InterruptedException) {
                // Restoring the flag lets code further up the stack still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs the local-save filter, then, in PLM sessions, generates a CGR for each kept asset and
     * drops any asset whose generator returns a nonzero code. Only buildOperationRequest uses
     * this; the linkable builder stops after the local save.
     */
    private void filterAssetListAfterCGRGeneration(GeoCEFRequest requestObj) {
        filterAssetListAfterLocalSave(requestObj);

        if (!ivMSAsset.isEmpty() && sessionDataModel.get().isPLMSessionModel()) {
            // One generator serves all assets of this call.
            GeoCGRGenerator generator = new GeoCGRGenerator();

            // An explicit Iterator is used so remove() can drop the current asset. Removing
            // through the Vector during the loop would make the iterator throw
            // ConcurrentModificationException.
            Iterator<MySessionAsset> assetIterator = ivMSAsset.iterator();
            while (assetIterator.hasNext()) {
                MySessionAsset msAsset = assetIterator.next();
                // The path is joined with a backslash, the same separator used for the cache
                // folder made in filterAssetListAfterLocalSave.
                String sFilePath = msAsset.getDirName() + "\\" + msAsset.getFileName();
                // Assets whose CGR generation fails are not checked in.
                int resultCode = generator.generateCGRFile(sFilePath);

                if (resultCode != 0) {
                    assetIterator.remove();
                }
            }
        }
    }

    /**
     * Saves the asset's layer to its local file and waits for the file change.
     *
     * @param msAsset - asset to be saved locally.
     * @return the save return code, or -1 if the save failed.
     */
    public int localFileSave(MySessionAsset msAsset) {
        // Stays -1 unless the server returns a code and does not report the model as outside the
        // bounding box.
        int iReturnCode = -1;
        // The FILE SAVE server command is told which layer to write and under which file name and
        // folder. These parameters must be set before invokeServerCommand runs.
        ServerApp app = new ServerApp("FILE SAVE");
        app.setParamValue("layer", msAsset.getLayerName());
        app.setParamValue("saveContext", "MySession");
        app.setParamValue("fileName", msAsset.getFileName());
        app.setParamValue("fileLocation", msAsset.getDirName());
        // The watch is set up before the save command is sent, so a change written during the
        // command is queued rather than missed. Try-with-resources closes the service on every
        // path.
        try (WatchService watcher = FileSystems.getDefault().newWatchService()) {

            Path path = Paths.get(msAsset.getDirName());
            // If the folder does not exist, register throws an IOException. That exception is
            // caught below and leaves the result at -1.
            path.register(watcher, StandardWatchEventKinds.ENTRY_MODIFY);

            ClientManager.getSharedInstance().invokeServerCommand(app);
            String returnCode = app.getParamValue("return_code");
            String validboundingbox=app.getParamValue("withinboundingbox");
            // A missing return code, or "false" for withinboundingbox, keeps -1 so the caller
            // skips the asset. Any other withinboundingbox value counts as inside.
            if (returnCode != null && !validboundingbox.equalsIgnoreCase("false")){
                iReturnCode = Integer.parseInt(returnCode);

                if (iReturnCode >= 0) {
                    // poll() returns at once. If no event is queued yet, the user is told to wait
                    // and take() blocks until something in the folder is modified, not necessarily
                    // the saved file.
                    WatchKey key1 = watcher.poll();
                    if(null==key1){
                        Messager.message("POWERBY_SAVE_WAIT");
                        key1 = watcher.take();
                        for (WatchEvent<?> event : key1.pollEvents()) {
                            if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
                                Messager.message("POWERBY_LOCAL_SAVE");
                            }
                        }
                    }else{
                        for (WatchEvent<?> event : key1.pollEvents()) {
                            if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
                                Messager.message("POWERBY_LOCAL_SAVE");
                            }
                        }
                    }
                    // reset() re-arms the key, although the service is closed right after when the
                    // try block ends.
                    key1.reset();
                    // When the server reports the name it actually saved under, the asset takes
                    // that name so the CGR step and the request use the real file.
                    String newFileName = app.getParamValue("output_file_name");
                    if (newFileName != null && !newFileName.isEmpty()) {
                        msAsset.setFileName(newFileName);
                    }
                }
            }
        } catch (InterruptedException | IOException ex) {
            // The value returned is whatever iReturnCode held when the failure happened. An
            // interrupt while waiting in take() therefore still returns the server code parsed
            // before it.
            Logger.getLogger(GeoCEFCheckinAction.class.getName()).log(Level.SEVERE, null, ex);
            // Restore interrupted state...
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Messager.debug(ex);
        }
        return iReturnCode;
    }

    /**
     * Builds the check-in XML for users with the UD2 role. Each part is sent as a non-PS base
     * rep-ref SDM object linked to a 3D part through a LannovanXcadLink relationship, together
     * with a JSON post-process input carrying scale and CRS settings. Assets pass through the
     * local-save filter only, with no CGR generation. It returns "" when no structure entry
     * results or on any exception.
     */
    private String buildLinkableCheckinRequest(GeoCEFRequest requestObj) {

        String strCheckInExRequest = "";
        try {
            ivMSAsset.clear();
            // There is no early return here: with an empty asset list the structure list stays
            // empty, and "" is returned further down.
            filterAssetListAfterLocalSave(requestObj);
            List<GeoCEFCadobject> cadobjectlist = new ArrayList<>();
            List<GeoCEFCheckinStructCadObject> structcadobjectlist = new ArrayList<>();
            List<GeoCEFCadobjectRelationship> cadobjectrellist = new ArrayList<>();
            for (int itr = ivMSAsset.size() - 1; itr >= 0; itr--) {
                MySessionAsset msAsset = ivMSAsset.elementAt(itr);
                // Unlike buildOperationRequest, the modified status is compared exactly, ignoring
                // case, rather than by pattern. A status that only the MODIFIED_LOCALMODIFIED
                // pattern accepts therefore falls through to the new/unknown check.
                if (msAsset.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue())
                        || msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())
                        || msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue())) {
                    List<GeoCEFCadObjectAttribute> attributes = new ArrayList<>();
                    GeoCEFCadObjectAttribute cadObjectAttributes = new GeoCEFCadObjectAttribute();
                    cadObjectAttributes.setName("description");
                    cadObjectAttributes.setValue(msAsset.getDescription());
                    attributes.add(cadObjectAttributes);
                    // The rep-ref object uses the asset's non-PS base rep-ref phid as both cadid
                    // and phid, and carries the SDM post-process action.
                    GeoCEFCadobject nonPSCadobject = new GeoCEFCadobject();
                    nonPSCadobject.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_SDM.getValue());
                    nonPSCadobject.setUuid(msAsset.getUUId());
                    nonPSCadobject.setCadid(msAsset.getNonPSbaseRepRefPhid());
                    nonPSCadobject.setPhid(msAsset.getNonPSbaseRepRefPhid());
                    nonPSCadobject.setCadorigin(Config.Command.POWERBY_CEF_CADORIGIN_LANNOVAN.getValue());
                    nonPSCadobject.setTitle(msAsset.getTitle());
                    nonPSCadobject.setMxtype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                    nonPSCadobject.setBustype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                    nonPSCadobject.setDirname(msAsset.getDirName());
                    nonPSCadobject.setFilename(msAsset.getFileName());
                    nonPSCadobject.setPostprocessaction(Config.Command.POWERBY_SDM_POST_PROCESS.getValue());
                    nonPSCadobject.setTargetrev(msAsset.getTargetRev());
                    nonPSCadobject.setFolderassign(msAsset.getFolderAssign());
                    nonPSCadobject.setAttribute(attributes);
                    nonPSCadobject.setAction(msAsset.getAction());
                    nonPSCadobject.setSelected("true");
                    if (GeoCefBrowserServices.getInstance().getCAStatus()){
                        nonPSCadobject.setChangeId(GeoCefBrowserServices.getInstance().getChangeActionId());
                    }

                    // The 3D part uses the asset's phid as both cadid and phid. It is sent
                    // unselected unless a branch or next revision is requested below.
                    GeoCEFCadobject partCadobject = new GeoCEFCadobject();
                    partCadobject.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN3DPart.getValue());
                    partCadobject.setUuid(msAsset.getUUId());
                    partCadobject.setCadid(msAsset.getPhid());
                    partCadobject.setPhid(msAsset.getPhid());
                    partCadobject.setCadorigin(msAsset.getCadOrigin());
                    partCadobject.setTitle(msAsset.getTitle());
                    partCadobject.setMxtype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue());
                    partCadobject.setBustype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue());
                    partCadobject.setTargetrev(msAsset.getTargetRev());
                    partCadobject.setFolderassign(msAsset.getFolderAssign());
                    partCadobject.setAction(msAsset.getAction());
                    partCadobject.setSelected("false");

                    // For a branch or next revision, the part's structure entry is nested under
                    // the rep-ref with a new relationship. The part is also listed again at top
                    // level.
                    if (msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue()) || msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())) {
                        partCadobject.setSelected("true");
                        GeoCEFCheckinStructCadObject nonPSstructCadobject = new GeoCEFCheckinStructCadObject();
                        nonPSstructCadobject.setCadid(msAsset.getNonPSbaseRepRefPhid());
                        GeoCEFCheckinStructCadObject partstructCadobject = new GeoCEFCheckinStructCadObject();
                        partstructCadobject.setCadid(msAsset.getCadId());
                        GeoCEFStructureRelationship relship = new GeoCEFStructureRelationship();
                        // The same random rid is set on the structure relationship and on the
                        // relationship node. This links the part under the non-PS base rep-ref to
                        // its LannovanXcadLink relationship in one request.
                        String ridValue = UUID.randomUUID().toString();
                        relship.setRid(ridValue);
                        partstructCadobject.setRelationship(relship);
                        nonPSstructCadobject.setCadobject(partstructCadobject);
                        GeoCEFCheckinStructCadObject partstructCadobject1 = new GeoCEFCheckinStructCadObject();
                        partstructCadobject1.setCadid(msAsset.getCadId());
                        structcadobjectlist.add(nonPSstructCadobject);
                        structcadobjectlist.add(partstructCadobject1);
                        GeoCEFCadobjectRelationship relationshipNode = new GeoCEFCadobjectRelationship();
                        relationshipNode.setCadrelationship("LannovanXcadLink");
                        relationshipNode.setTopnode("dpt");
                        relationshipNode.setParentid(msAsset.getNonPSbaseRepRefPhid());
                        relationshipNode.setRid(ridValue);
                        cadobjectrellist.add(relationshipNode);

                    } else {
                        // For a plain modification, the existing link is referenced by its id with
                        // action "ignore", and the rep-ref and part appear as flat structure
                        // entries.
                        GeoCEFCheckinStructCadObject nonPSstructCadobject = new GeoCEFCheckinStructCadObject();
                        nonPSstructCadobject.setCadid(msAsset.getNonPSbaseRepRefPhid());
                        structcadobjectlist.add(nonPSstructCadobject);
                        GeoCEFCheckinStructCadObject partstructCadobject = new GeoCEFCheckinStructCadObject();
                        partstructCadobject.setCadid(msAsset.getCadId());
                        structcadobjectlist.add(partstructCadobject);
                        GeoCEFCadobjectRelationship relationshipNode = new GeoCEFCadobjectRelationship();
                        relationshipNode.setPhid(msAsset.getXcadDepLinkId());
                        relationshipNode.setAction("ignore");
                        relationshipNode.setCadrelationship("LannovanXcadLink");
                        relationshipNode.setParentid(msAsset.getNonPSbaseRepRefPhid());
                        relationshipNode.setRid(msAsset.getXcadDepLinkId());
                        cadobjectrellist.add(relationshipNode);
                    }
                    // For each asset the rep-ref is added before the part.
                    cadobjectlist.add(nonPSCadobject);
                    cadobjectlist.add(partCadobject);
                } else if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                    // New or unknown assets are sent only as the rep-ref SDM object. No part
                    // object, link or CGR entry is created for them here.
                    List<GeoCEFCadObjectAttribute> attributes = new ArrayList<>();
                    GeoCEFCadObjectAttribute cadObjectAttributes = new GeoCEFCadObjectAttribute();
                    cadObjectAttributes.setName("description");
                    cadObjectAttributes.setValue(msAsset.getDescription());
                    attributes.add(cadObjectAttributes);
                    GeoCEFCadObjectAttribute cadObjectAttributesnp = new GeoCEFCadObjectAttribute();
                    cadObjectAttributesnp.setName("scale");
                    cadObjectAttributesnp.setValue(GeoCefBrowserServices.getInstance().getRangePreferences());
                    GeoCEFNonmappedattributes nonMappedAttributes = new GeoCEFNonmappedattributes(cadObjectAttributesnp);
                    GeoCEFCadobject cadobject = new GeoCEFCadobject();
                    if (msAsset.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_NEW.getValue()))
                        cadobject.setRecognizeasnew("true");

                    cadobject.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_SDM.getValue());
                    cadobject.setCadid(msAsset.getCadId());
                    cadobject.setUuid(msAsset.getUUId());
                    cadobject.setTitle(msAsset.getTitle());
                    cadobject.setMxtype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                    cadobject.setBustype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                    cadobject.setDirname(msAsset.getDirName());
                    cadobject.setPostprocessaction(Config.Command.POWERBY_SDM_POST_PROCESS.getValue());
                    cadobject.setFilename(msAsset.getFileName());
                    cadobject.setFolderassign(msAsset.getFolderAssign());
                    cadobject.setAttribute(attributes);
                    cadobject.setNonmappedattributes(nonMappedAttributes);
                    cadobject.setSelected("true");
                    if (GeoCefBrowserServices.getInstance().getCAStatus())
                        cadobject.setChangeId(GeoCefBrowserServices.getInstance().getChangeActionId());
                    if (isCGRAsync) {
                        cadobject.setDODetailsList(GeoCefBrowserServices.getInstance().getDerivedOutputRules());
                    }
                    cadobjectlist.add(cadobject);

                    GeoCEFCheckinStructCadObject structCadobject = new GeoCEFCheckinStructCadObject();
                    structCadobject.setCadid(msAsset.getCadId());
                    structcadobjectlist.add(structCadobject);
                    // Sending collaborative space to server
                    if (sessionDataModel.get().isPLMSessionModel()) {
                        cadobject.setProject(GeoCefBrowserServices.getInstance().GetCollabSpaceFromSecurityContext());
                    } else {
                        cadobject.setProject(msAsset.getCollabSpace());
                    }
                }
            }
            int structList = structcadobjectlist.size();
            if (0 < structList) {
                GeoCEFCadObjStructure cadobjectStructure = new GeoCEFCadObjStructure("", structcadobjectlist);

                // Mapping object into XML
                ObjectMapper mapper = new XmlMapper();
                // Main class to hold Mapper nodes
                GeoCEFCheckinExRequest checkInExReqObject = new GeoCEFCheckinExRequest();
                String cse = config.getProperty("POWERBY_CEF_CSE");
                String csever = config.getProperty("POWERBY_CEF_CSEVER");
                String ver = config.getProperty("POWERBY_CEF_VER");
                String cname = config.getProperty("POWERBY_CEF_CHECKIN_CNAME");
                String iid = config.getProperty("POWERBY_CEF_CHECKIN_IID");
                String version = config.getProperty("POWERBY_CEF_CHECKIN_VERSION");
                String synchronous = requestObj.isAsynchronous() ? "false" : "true";
                checkInExReqObject.setCSE(cse);
                checkInExReqObject.setIid(iid);
                checkInExReqObject.setVer(ver);
                checkInExReqObject.setCname(cname);
                checkInExReqObject.setCsever(csever);
                // This builder sends the fixed version "17.0" rather than the configured value
                // read two lines up, and asks the server to run post-processing.
                checkInExReqObject.setVersion("17.0");
                checkInExReqObject.setSettings("postprocess=true");
                checkInExReqObject.setSynchronous(synchronous);


                // The post-process input is a JSON string placed inside the XML request. Its
                // values are read from the client's SSI options.
                JsonMapper jsonMapper = new JsonMapper();
                GeoCEFCheckinPostProcessInput postProcessInput = new GeoCEFCheckinPostProcessInput();
                postProcessInput.setScale(ClientManager.getSSIOption("PWDBY_DESIGN_RANGE"));
                postProcessInput.setAzimuth(ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH"));
                postProcessInput.setGeolocation(ClientManager.getSSIOption("PWDBY_CRS_TYPE"));
                postProcessInput.setReferencedCRSIdentifier(ClientManager.getSSIOption("PWDBY_CRS_Name"));
                postProcessInput.setFirstAxisOriginShift(ClientManager.getSSIOption("PWDBY_CRS_AXIS1"));
                postProcessInput.setSecondAxisOriginShift(ClientManager.getSSIOption("PWDBY_CRS_AXIS2"));
                // The third axis shift is sent only when the CRS type read just above does not
                // match the 2D pattern.
                if (!(postProcessInput.getGeolocation().matches(Config.Command.POWERBY_CEF_CRSTYPE_2D.getValue())))
                    postProcessInput.setThirdAxisOriginShift(ClientManager.getSSIOption("PWDBY_CRS_AXIS3"));
                String postProcessInputStr = jsonMapper.writeValueAsString(postProcessInput);
                checkInExReqObject.setPostprocessinput(postProcessInputStr);

                checkInExReqObject.setRelationship(cadobjectrellist);
                checkInExReqObject.setCadobject(cadobjectlist);
                checkInExReqObject.setStructure(cadobjectStructure);

                if (isCGRAsync) {
                    checkInExReqObject.setDorulelist("true");
                }

                String sCheckInExRequest = mapper.writeValueAsString(checkInExReqObject);
                strCheckInExRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION") + sCheckInExRequest;
            }

        } catch (Exception e) {
            // Any failure prints the trace, and the method returns "" because the result string is
            // assigned only as the last step of the try.
            e.printStackTrace();
        }

        return strCheckInExRequest;
    }

    /**
     * Stores the request, builds the XML with the builder chosen by the user's UD2 role, sends it,
     * and parses a non-empty reply into checkinResponse. It does not call DoUpdateAction; the
     * caller passes the reply and getAssets() to that method.
     */
    @Override
    public void Execute(GeoCEFRequest requestObj) {
        try {
            this.requestObj = requestObj;
            String strCheckInExRequest;
            if (GeoCefBrowserServices.getInstance().isUserHasUD2Role()) {
                strCheckInExRequest = buildLinkableCheckinRequest(requestObj);
            } else {
                strCheckInExRequest = buildOperationRequest(requestObj);
            }

            // An empty string means nothing was eligible or building failed, so no command is
            // sent.
            if (!strCheckInExRequest.isEmpty()) {

                // Send request and get the response
                String sRequestFilePath = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_CHECKINEX_REQUEST");
                String sResponseFilePath = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_CHECKINEX_RESPONSE");
                // The last argument says whether the caller already holds the lock. A null request
                // counts as not holding it.
                String sResponse = GeoCEFClient.getInstance().sendCommand(strCheckInExRequest, sRequestFilePath, sResponseFilePath, false, (requestObj != null && requestObj.getHasLock()));

                if (!sResponse.isEmpty()) {
                    // Read the response and map it to POJO class
                    ObjectMapper mapper = new XmlMapper();
                    // Main class to hold Mapper nodes
                    checkinResponse = (GeoCEFCheckinExResponse) mapper.readValue(sResponse, GeoCEFCheckinExResponse.class);
                }
            }
        } catch (IEFTryLockTimeoutException iefEx) {
            // A lock timeout only warns, and checkinResponse keeps its previous value.
            Messager.warning(iefEx.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In PLM sessions, applies a check-in reply to the given assets. New assets get server ids or
     * are queued for post-processing, and new revisions, branches and modifications are recorded.
     * When unlockFile is true, locked assets are unlocked afterwards even if the result was not
     * success. Outside PLM sessions it returns at once, without unlocking.
     */
    public void DoUpdateAction(GeoCEFResponseParent responseParent, Vector<MySessionAsset> msAssets, boolean unlockFile) {
        if (!sessionDataModel.get().isPLMSessionModel()) {
            return;
        }

        try {
            // The parent must be a GeoCEFCheckinExResponse. Any other type makes the cast fail,
            // and the catch below only prints the trace.
            GeoCEFCheckinExResponse checkinResponseCEF = (GeoCEFCheckinExResponse) responseParent;
            if (checkinResponseCEF.getResult().equalsIgnoreCase(config.getProperty("POWERBY_CEF_SUCCESS_STRING"))) {
                List<GeoCEFCadobject> list1 = checkinResponseCEF.getCadObjectList();
                // Iterates from last to first, the same order the builders used.
                for (int itr = msAssets.size() - 1; itr >= 0; itr--) {
                    MySessionAsset msAsset = msAssets.elementAt(itr);
                    if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                        // First it looks for a rep-ref object returned for the same file: folder
                        // compared ignoring case, file name compared exactly, and mxtype equal to
                        // the non-PS base rep-ref type. This is the shape that
                        // buildLinkableCheckinRequest sends.
                        GeoCEFCadobject cadobj = list1.stream().filter(c -> {

                            return msAsset.getDirName().equalsIgnoreCase(c.getDirname())
                                    && msAsset.getFileName().equals(c.getFilename())
                                    && c.getMxtype().equals(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                        }).findFirst().orElse(null);
                        // If found, the asset keeps its session id, records the rep-ref phid and
                        // joins the new-conversion list, which filterAssetListAfterLocalSave uses
                        // to skip it while post-processing runs. The continue also skips the
                        // folder-assign reset at the end of the loop.
                        if (cadobj != null) {
                            msAsset.setNonPSbaseRepRefPhid(cadobj.getPhid());
                            MySessionDataModel.getInstance().addAssetToNewConversionAssetList(msAsset);
                            continue;
                        } else {
                            // Otherwise the asset is matched by folder and file name, both
                            // ignoring case, and rebound to that server object. Only the first
                            // match is used.
                            Vector<MySessionAsset> assetList = new Vector<MySessionAsset>();
                            for (int idx1 = 0; idx1 < list1.size(); idx1++) {
                                GeoCEFCadobject attributes = list1.get(idx1);
                                if (msAsset.getDirName().equalsIgnoreCase(attributes.getDirname())
                                        && msAsset.getFileName().equalsIgnoreCase(attributes.getFilename())) {
                                    // The old phid is kept because it is still needed after the
                                    // ids change: to clear its map entry, move its layer and
                                    // remove its old tree node.
                                    String oldPhid = msAsset.getPhid();
                                    MySessionDataModel.getInstance().resetIdToMySessionAssetMap(oldPhid);
                                    boolean bIsReserved = attributes.getIslocked().equalsIgnoreCase("true");
                                    boolean bIsLatestRevision = attributes.getIslatestrevision().equalsIgnoreCase("true");
                                    msAsset.setIsLatestRevision(bIsLatestRevision);
                                    msAsset.setIsLocked(bIsReserved);
                                    msAsset.setResponsible(attributes.getCdataOwner());
                                    msAsset.setMaturityState(attributes.getCdataState());
                                    msAsset.setPhid(attributes.getPhid());
                                    msAsset.setCadId(attributes.getPhid());
                                    msAsset.setName(attributes.getName());
                                    msAsset.setCreationDate(attributes.getObjectcreated());
                                    msAsset.setModificationdate(attributes.getObjectmodified());
                                    msAsset.setProject(attributes.getProject());
                                    msAsset.setBusRevision(attributes.getBusRevision());
                                    msAsset.setBusId(attributes.getPhid());
                                    msAsset.setBusType(attributes.getBustype());
                                    msAsset.setMXType(attributes.getMxtype());
                                    // Marking the asset as existing takes it out of the
                                    // new/unknown pattern for later check-ins.
                                    msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());
                                    msAsset.setLocalModDateAndSize();
                                    MyCEFActions.updateServerDataModel(msAsset);
                                    MySessionLayer mslayer = MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(oldPhid);
                                    // The layer registered under the old phid is re-keyed to the
                                    // new phid so the context menu still finds it.
                                    MySessionNativeContextMenuDataModel.INSTANCE.updateLayerMap(oldPhid, attributes.getPhid(), mslayer);
                                    MyCEFActions.RemoveNodeFromList(oldPhid);
                                    assetList.add(msAsset);
                                    break;
                                }
                            }
                            if (!assetList.isEmpty()) {
                                // Re-adds the rebound assets as nodes. Geolocation and CRS are
                                // attached only when a CRS name option is set.
                                MyCEFActions.AddNodeAssetToList("none", assetList, true);
                                if (!(ClientManager.getSSIOption("PWDBY_CRS_Name").isEmpty())) {
                                    GeoCEFSetGeolocationAndCRS.attachGeolocationAndCRS(assetList);
                                }
                            }
                        }

                    } else {
                        // Next-revision and branch requests are each cleared before the asset is
                        // rebound, so they are not sent again. An asset with both set is matched
                        // against the list twice.
                        if (msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())) {
                            msAsset.setTargetRev("");
                            addNewRevisionOrNewBranch(list1, msAsset);
                        }
                        if (msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue())) {
                            msAsset.setAction("");
                            addNewRevisionOrNewBranch(list1, msAsset);
                        }
                        // For modified assets, the server modification date and the local date and
                        // size are refreshed from the first matching file, and then the status
                        // becomes existing. UpdateNodeList receives the whole msAssets vector each
                        // time a modified asset is handled.
                        if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())) {
                            for (int idx1 = 0; idx1 < list1.size(); idx1++) {
                                GeoCEFCadobject attributes = list1.get(idx1);
                                if (msAsset.getDirName().equalsIgnoreCase(attributes.getDirname())
                                        && msAsset.getFileName().equalsIgnoreCase(attributes.getFilename())) {
                                    msAsset.setModificationdate(attributes.getObjectmodified());
                                    msAsset.setLocalModDateAndSize();
                                    break;
                                }
                            }
                            msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());
                            MyCEFActions.UpdateNodeList(msAssets);
                        }

                    }
                    // The folder assignment is cleared for every asset handled here except those
                    // queued for conversion above.
                    msAsset.setFolderAssign("");
                }
                // If the new-conversion list holds any asset, whether from this call or an earlier
                // one, the new 3D part check-in callback is run.
                if (!(MySessionDataModel.getInstance().getNewConversionAssetList().isEmpty())) {
                    GeoCEFNewLannovan3DPartCheckinCallback callbackProcessor = new GeoCEFNewLannovan3DPartCheckinCallback();
                    callbackProcessor.Execute();
                }
            }
            // Runs whether or not the result was success.
            if (unlockFile) {
                filterLockedFiles(msAssets);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebinds an asset to the server object returned for its new revision or branch, using only
     * the first match. Because && binds tighter than ?:, the condition reads role ? cadidMatch :
     * (dirMatch && fileMatch). With the UD2 role the match is by cadid; without it, by folder and
     * file name, ignoring case.
     */
    private void addNewRevisionOrNewBranch(List<GeoCEFCadobject> list1, MySessionAsset msAsset) {
       if (sessionDataModel.get().isPLMSessionModel()) {
            Vector<MySessionAsset> assetList = new Vector<MySessionAsset>();
            for (int idx1 = 0; idx1 < list1.size(); idx1++) {
                GeoCEFCadobject attributes = list1.get(idx1);
                if (GeoCefBrowserServices.getInstance().isUserHasUD2Role() ? msAsset.getCadId().equalsIgnoreCase(attributes.getCadid())
                        : msAsset.getDirName().equalsIgnoreCase(attributes.getDirname())
                        && msAsset.getFileName().equalsIgnoreCase(attributes.getFilename())) {
                    // The old phid's entries in the asset, layer and local-cache maps are removed
                    // before the ids change, since those maps are keyed by phid.
                    String oldPhid = msAsset.getPhid();
                    sessionDataModel.get().resetIdToMySessionAssetMap(oldPhid);
                    sessionDataModel.get().resetIdToLayerMap(oldPhid);
                    sessionDataModel.get().resetIdToLocalCacheMap(oldPhid);
                    msAsset.setBusRevision(attributes.getBusRevision());
                    msAsset.setPhid(attributes.getPhid());
                    msAsset.setCadId(attributes.getPhid());
                    msAsset.setBusId(attributes.getPhid());
                    msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());
                    msAsset.setName(attributes.getName());
                    msAsset.setModificationdate(attributes.getObjectmodified());
                    msAsset.setIsLatestRevision(attributes.getIslatestrevision().equalsIgnoreCase("true"));
                    MyCEFActions.updateServerDataModel(msAsset);
                    MySessionLayer mslayer = MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(oldPhid);
                    MySessionNativeContextMenuDataModel.INSTANCE.updateLayerMap(oldPhid, msAsset.getPhid(), mslayer);
                    assetList.add(msAsset);
                    MyCEFActions.RemoveNodeFromList(oldPhid);
                    break;
                }
            }
            // Called even when no object matched, in which case an empty list is passed.
            MyCEFActions.AddNodeAssetToList("none", assetList, true);
        }
    }

    /**
     * Collects the phids of locked assets and sends one unlock request covering all of them.
     * Nothing is sent when no asset is locked.
     */
    private void filterLockedFiles(Vector<MySessionAsset> msAssets) {
        List<String> phIdsList = new ArrayList<String>();
        for (MySessionAsset asset : msAssets) {
            if (asset.getIsLocked()) {
                phIdsList.add(asset.getPhid());
            }
        }
        if (phIdsList.size() > 0) {
            GeoCEFRequestContent content = new GeoCEFRequestContent();
            content.setPhidsToBeSaved(phIdsList);
            GeoCEFRequest unlockrequestObj = new GeoCEFRequest(new GeoCEFRequestContent[]{content});
            // The unlock request is sent under the save-session operation name.
            unlockrequestObj.setOperation(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue());
            GeoCEFUnlockExAction unlockAction = new GeoCEFUnlockExAction();
            unlockAction.Execute(unlockrequestObj);
        }
    }

    /**
     * Null until an Execute call has received a non-empty response.
     */
    public GeoCEFCheckinExResponse getResponseObject() {
        return checkinResponse;
    }
}
