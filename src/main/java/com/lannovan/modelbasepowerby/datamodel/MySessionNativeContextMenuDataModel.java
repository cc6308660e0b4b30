/*
 * Keeps per-session maps of layers, block models and databases keyed by phid, and from them
 * derives the status text and right-click menu IDs for assets shown in My Session. Callers
 * register entries with the update...Details methods and re-key them with the update...Map
 * methods. calculateObjectVisibilityStatus and calculateRMBMenuID then read those maps for a given
 * asset. calculateRMBMenuID stores the asset in the shared msAsset field and dispatches on its
 * type to an ObjectTypes constant. That constant reads msAsset and the maps to build a base ID
 * plus a suffix of underscore-separated flags. updateNodeList ties these together: it formats the
 * asset into one JSON node definition, caches the asset in MySessionDataModel and hands the
 * definition to GeoCefBrowserServices.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single-constant enum used as a singleton; its instance methods act on the static maps below, so
 * INSTANCE and the static getters see the same data.
 */
public enum MySessionNativeContextMenuDataModel {
    INSTANCE;

    /**
     * Layers keyed by phid, read for point-cloud, 3D-part component and derived-output assets;
     * lookups are case-sensitive.
     */
    private static final Map<String, MySessionLayer> mySessionLayer = new ConcurrentHashMap<>();
    private static final Map<String, MySessionBlockModel> mySessionBlockModel = new ConcurrentHashMap<>();
    private static final Map<String, MySessionDatabase> mySessionDatabase = new ConcurrentHashMap<>();
    /**
     * Keys of activeObjectMap, one per category.
     */
    private static final String ACTIVE_LAYER = "ACTIVE_LAYER";
    private static final String ACTIVE_BLOCKMODEL = "ACTIVE_BLOCKMODEL";
    private static final String ACTIVE_DATABASE = "ACTIVE_DATABASE";
    /**
     * Also used as a type name, which ObjectTypes.fromString resolves to the constant of the same
     * name.
     */
    private static final String DERIVED_OUTPUT = "DERIVED_OUTPUT";
    /**
     * Stream format that marks an asset as derived output; it is compared ignoring case.
     */
    private static final String STREAM_SDM = "SDM";

    /**
     * Config values in this block are used as regular expressions by String.matches, so a value
     * such as a|b matches either alternative, and the whole string must match.
     */
    private static final String NEW_OR_UNKNOWN = Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue();
    // Types
    private static final String GEOSCIENCEDATASET = Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue();
    private static final String VPMPOINTCLOUDREPREFERENCE = Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue();
    private static final String DOCUMENT = Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue();
    private static final String MOD_OR_LOCAL_MOD = Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue();
    private static final String VPMREFERENCE = Config.Command.POWERBY_CEF_ASSET_TYPE_3DPART.getValue();
    private static final String COMPONENT_3DPART = Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT_LANNOVAN3DPART.getValue();
    // Ids
    private static final String RMBMENU_SAVE = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_NEW_SAVE.getValue();
    /**
     * Base menu IDs; each getMenuID appends a flag suffix from getSubMenuString to one of these.
     */
    private static final String RMBMENU_DEROP = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_DO.getValue();
    private static final String RMBMENU_GDS = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_GDS.getValue();
    private static final String RMBMENU_NEW_MODEL = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_NEW_BLOCKMODEL.getValue();
    private static final String RMBMENU_DOCUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_UNLOCK.getValue();
    private static final String RMBMENU_DOCLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_LOCK.getValue();
    private static final String RMBMENU_DOCSAVEUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_SAVE_UNLOCK.getValue();
    private static final String RMBMENU_DOCSAVELOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_SAVE_LOCK.getValue();
    private static final String RMBMENU_DOCMODIFIEDUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_MODIFIED_UNLOCK.getValue();
    private static final String RMBMENU_DOCMODIFEDLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_MODIFIED_LOCK.getValue();
    private static final String RMBMENU_FILESAVELOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_SAVE_LOCK.getValue();
    private static final String RMBMENU_FILESAVEUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_SAVE_UNLOCK.getValue();
    private static final String RMBMENU_FILEUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_UNLOCK.getValue();
    private static final String RMBMENU_FILELOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_LOCK.getValue();
    /**
     * Status pattern checked in updateNodeList to decide what goes into the isLatestRevision
     * field.
     */
    private static final String NEW_LOCAL_FILE = Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED_LOCALMODIFIED.getValue();

    /**
     * Asset last passed to calculateObjectVisibilityStatus or calculateRMBMenuID. The ObjectTypes
     * constants read it instead of taking a parameter, so it must be set before any getMenuID
     * call.
     */
    private static MySessionAsset msAsset = new MySessionAsset();
    /**
     * Phid of the active layer, block model and database. The map is seeded with empty strings so
     * that replace(), which only writes keys already present, always takes effect in
     * calculateRMBMenuID.
     */
    private static final Map<String, String> activeObjectMap = new ConcurrentHashMap<>(
            Map.ofEntries(
                    Map.entry(ACTIVE_LAYER, ""),
                    Map.entry(ACTIVE_BLOCKMODEL, ""),
                    Map.entry(ACTIVE_DATABASE, "")
            )
    );

    /**
     * Returns null when no layer is registered under this exact key.
     */
    public static MySessionLayer getFromMySessionLayerMap(String msLayerKey) {
        return mySessionLayer.get(msLayerKey);
    }

    public static MySessionBlockModel getFromMySessionBlockModelMap(String mybkMdlKey) {
        return mySessionBlockModel.get(mybkMdlKey);
    }

    public static MySessionDatabase getFromMySessionDatabaseMap(String myDatBaseKey) {
        return mySessionDatabase.get(myDatBaseKey);
    }

    /**
     * Empties all three maps; activeObjectMap and msAsset keep their values, so the active phids
     * can name entries that are no longer present.
     */
    public void clearContextMenuDataModel() {
        mySessionLayer.clear();
        mySessionBlockModel.clear();
        mySessionDatabase.clear();
    }

    public void clearMySessionDatabaseMap() {
        mySessionDatabase.clear();
    }

    public void clearMySessionBlockModelMap() {
        mySessionBlockModel.clear();
    }

    public void clearMySessionLayerMap() {
        mySessionLayer.clear();
    }

    /** Drops the layers whose phid is not among these. */
    public void retainMySessionLayers(java.util.Collection<String> phids) {
        // Removing through the key-set view writes through to the map, and an empty collection
        // removes every layer; activeObjectMap is left unchanged.
        mySessionLayer.keySet().retainAll(phids);
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter the shared state read by
     * the menu and status methods.
     */
    public Map<String, MySessionBlockModel> getMySessionBlockModel() {
        return mySessionBlockModel;
    }

    public Map<String, MySessionDatabase> getMySessionDatabase() {
        return mySessionDatabase;
    }

    /**
     * Re-keys a layer after its phid changes. Nothing happens when the old phid is not registered
     * or the two phids match ignoring case, so a rename that only changes letter case keeps the
     * old key. The object's own phid is set first so the stored object and its new key agree; if
     * the layer is active, the active-layer entry follows the new phid.
     */
    public void updateLayerMap(String phidOld, String phidNew) {
        MySessionLayer mSessionLayer = mySessionLayer.get(phidOld);
        if (!phidOld.equalsIgnoreCase(phidNew) && null != mSessionLayer) {
            mSessionLayer.setPhid(phidNew);
            mySessionLayer.remove(phidOld);
            mySessionLayer.put(phidNew, mSessionLayer);
            if (mSessionLayer.isActive())
                activeObjectMap.put(ACTIVE_LAYER, phidNew);
        }
    }

    /**
     * Same re-keying as updateLayerMap, applied to block models and the active block-model entry.
     */
    public void updateBlockModelMap(String phidOld, String phidNew) {
        MySessionBlockModel mSessionBlockModel = mySessionBlockModel.get(phidOld);
        if (!phidOld.equalsIgnoreCase(phidNew) && null != mSessionBlockModel) {
            mSessionBlockModel.setPhid(phidNew);
            mySessionBlockModel.remove(phidOld);
            mySessionBlockModel.put(phidNew, mSessionBlockModel);
            if (mSessionBlockModel.isActive())
                activeObjectMap.put(ACTIVE_BLOCKMODEL, phidNew);
        }
    }

    public void updateDatabaseMap(String phidOld, String phidNew) {
        // The local variable shadows the static map, which is why the map is reached through the
        // class name in this method.
        MySessionDatabase mySessionDatabase = MySessionNativeContextMenuDataModel.mySessionDatabase.get(phidOld);
        if (!phidOld.equalsIgnoreCase(phidNew) && null != mySessionDatabase) {
            mySessionDatabase.setPhid(phidNew);
            MySessionNativeContextMenuDataModel.mySessionDatabase.remove(phidOld);
            MySessionNativeContextMenuDataModel.mySessionDatabase.put(phidNew, mySessionDatabase);
            if (mySessionDatabase.isActive())
                activeObjectMap.put(ACTIVE_DATABASE, phidNew);
        }
    }

    /**
     * Registers or replaces a block model under its phid.
     */
    public void updateBlockModelDetails(MySessionBlockModel mySessionBlockModel)
    {
        String phidMySessionBlockModel = mySessionBlockModel.getPhid();
        // An entry with an empty phid is ignored.
        if (phidMySessionBlockModel.isEmpty()) return;
        // An active model becomes the active block model; an inactive one leaves the current
        // active entry as it is, even if that entry names this model.
        if (mySessionBlockModel.isActive())
            activeObjectMap.put(ACTIVE_BLOCKMODEL, phidMySessionBlockModel);
        MySessionNativeContextMenuDataModel.mySessionBlockModel.put(phidMySessionBlockModel, mySessionBlockModel);
    }

    /**
     * Registers or replaces a layer under its phid with the same empty-phid and active rules as
     * updateBlockModelDetails.
     */
    public void updateLayerDetails(MySessionLayer mySessionLayer)
    {
        String phidMySessionLayer = mySessionLayer.getPhid();
        if (phidMySessionLayer.isEmpty()) return;
        if (mySessionLayer.isActive())
            activeObjectMap.put(ACTIVE_LAYER, phidMySessionLayer);
        MySessionNativeContextMenuDataModel.mySessionLayer.put(phidMySessionLayer, mySessionLayer);
    }

    /**
     * Registers or replaces a database under its phid with the same empty-phid and active rules as
     * updateBlockModelDetails.
     */
    public void updateDatabaseDetails(MySessionDatabase mySessionDatabase)
    {
        String phidMySessionDatabase = mySessionDatabase.getPhid();
        if (phidMySessionDatabase.isEmpty()) return;
        if (mySessionDatabase.isActive())
            activeObjectMap.put(ACTIVE_DATABASE, phidMySessionDatabase);
        MySessionNativeContextMenuDataModel.mySessionDatabase.put(phidMySessionDatabase, mySessionDatabase);
    }

    /**
     * Returns four pipe-separated fields: active status, its tooltip, visibility status and its
     * tooltip. The default value stands when no branch below finds a source.
     */
    public static String calculateObjectVisibilityStatus(MySessionAsset mySessionAsset) {
        String acSts = "inactive|Inactive|show|Shown";
        String mySessionAssetType = mySessionAsset.getType();
        // An SDM stream overrides the asset type, so such assets take the layer branch whatever
        // their business type.
        if ((mySessionAsset.getStreamFormatInfo() != null && !mySessionAsset.getStreamFormatInfo().isEmpty() && mySessionAsset.getStreamFormatInfo().equalsIgnoreCase(STREAM_SDM))) {
            mySessionAssetType = DERIVED_OUTPUT;
            Messager.debug("The file is having stream kind "+mySessionAsset.getStreamFormatInfo()+" Bus type: "+mySessionAsset.getBusType()+" and type: "+mySessionAsset.getType());
        }
        // Point-cloud, 3D-part component and SDM-stream assets take their status from the layer
        // map. A missing layer entry keeps the default status.
        if (mySessionAssetType.matches(COMPONENT_3DPART) || mySessionAssetType.matches(VPMPOINTCLOUDREPREFERENCE) || mySessionAssetType.equalsIgnoreCase(DERIVED_OUTPUT)) {
            MySessionLayer layer = MySessionNativeContextMenuDataModel.mySessionLayer.get(mySessionAsset.getPhid());
            if (null != layer)
                acSts = layer.getActiveStatus()+ "|" +layer.getActiveStatusToolTip()
                        + "|" + layer.getVisiblityStatus()+ "|" +layer.getVisiblityStatusToolTip();
        }

        // The extension decides between block-model and database lookup; the matches below are
        // exact and case-sensitive, so MDL does not match mdl.
        String ext = FileUtils.getExtension(mySessionAsset.getFileName());

        // Stores the asset in the shared field read by ObjectTypes.
        msAsset = mySessionAsset;

        // Only assets with a non-empty type reach the extension checks, and a hit here overrides
        // any layer status set above. Example: a typed asset named x.sdb takes all four fields
        // from the database entry for its phid, which must already be registered because the
        // lookups are not null-checked.
        if (!mySessionAssetType.isEmpty())
            if (ext.matches("mdl")) {
                acSts = MySessionNativeContextMenuDataModel.mySessionBlockModel.get(msAsset.getPhid()).getActiveStatus()+"|"+MySessionNativeContextMenuDataModel.mySessionBlockModel.get(msAsset.getPhid()).getActiveStatusToolTip()
                        + "|" +MySessionNativeContextMenuDataModel.mySessionBlockModel.get(msAsset.getPhid()).getVisiblityStatus()+"|"+MySessionNativeContextMenuDataModel.mySessionBlockModel.get(msAsset.getPhid()).getVisiblityStatusToolTip();
            } else if (ext.matches("sdb|ddb"))
                acSts = MySessionNativeContextMenuDataModel.mySessionDatabase.get(msAsset.getPhid()).getActiveStatus()+"|"+MySessionNativeContextMenuDataModel.mySessionDatabase.get(msAsset.getPhid()).getActiveStatusToolTip()
                        + "|" +MySessionNativeContextMenuDataModel.mySessionDatabase.get(msAsset.getPhid()).getVisiblityStatus()+"|"+MySessionNativeContextMenuDataModel.mySessionDatabase.get(msAsset.getPhid()).getVisiblityStatusToolTip();

        return acSts;
    }

    /**
     * Builds the JSON node definition of the asset and sends it to My Session.
     *
     * @param asset
     */
    public void updateNodeList(MySessionAsset asset) {

        String strSessionStatus = "";
        String menuId = "";
        // Server base URL; the icon URL is this plus a configured suffix and a PNG name chosen by
        // file extension.
        String serverURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();

        // Twenty positional placeholders filled by String.format. Placeholders 6 and 13 are
        // unquoted, so reserved and isLatestRevision come out as bare JSON values, and a null for
        // 13 prints the JSON literal null. Free-text fields go through escapeJson first.
        String strUpdateObjectRequest =
                "{\"cadid\":\"%1$s\",\"children\":null,\"grid\":{\"ds6w:created\":\"%2$s\",\"ds6w:description\":\"%3$s\",\"ds6w:identifier\":\"%4$s\",\"ds6w:modified\":\"%5$s\",\"ds6w:reserved\":%6$s,\"ds6w:reservedBy\":\"%7$s\",\"ds6w:responsible\":\"%8$s\",\"ds6w:status\":\"%9$s\",\"ds6w:type\":\"%10$s\",\"ds6wg:revision\":\"%11$s\",\"familyDescription\":null,\"filename\":\"%12$s\",\"fullpath\":\"\",\"instanceName\":null,\"isLatestRevision\":%13$s,\"isLatestRevisionTooltip\":\"\",\"sessionStatus\":\"%14$s\",\"collabSpace\":\"%15$s\"},\"icons\":[\"%16$s\"],\"label\":\"%17$s\",\"relationid\":null,\"relid\":null,\"resourceid\":\"%18$s\",\"type\":\"%19$s\",\"menuid\":\"%20$s\"}";


        HashSet<String> assetsToUpdate = new HashSet<String>();
        String fileName = asset.getFileName();

        // The session status icon value depends on both the status and the latest-revision flag.
        strSessionStatus = MySessionDataModel.getIconValueForStatus(asset.getStatus(), asset.getIsLatestRevision());

        String iconURLSuffix = Config.getInstance().getProperty("POWERBY_CEF_SMALLICONURLSUFFIX") + MySessionDataModel.getInstance()
                .getPNGFilename(FileUtils.getExtension(fileName));

        // Besides returning the ID, this sets msAsset and, for untyped assets, an activeObjectMap
        // entry.
        menuId = calculateRMBMenuID(asset);

        // Creation and modification times are held as seconds and formatted as dates for the grid.
        String sCreationDate = MyCEFActions.ConvertSecondsToDate(asset.getCreationDate());
        String modificationdate = MyCEFActions.ConvertSecondsToDate(asset.getModificationDate());
        String iconURL = serverURL + iconURLSuffix;

        // new or locally changed files get no latest revision flag (null)
        String assetDefinition = String.format(strUpdateObjectRequest, asset.getCadId(), sCreationDate,
                escapeJson(asset.getDescription()), escapeJson(asset.getName()), modificationdate, asset.getIsLocked(), asset.getLockedBy(),
                asset.getResponsible(), asset.getMaturityState(), asset.getType(),
                asset.getBusRevision(), escapeJson(fileName),
                asset.getStatus().matches(NEW_LOCAL_FILE) ? null : asset.getIsLatestRevision(), strSessionStatus,
                asset.getProject(), iconURL, escapeJson(asset.getTitle()), asset.getPhid(), asset.getMXType(), menuId);

        // Caches the asset under its phid in MySessionDataModel and logs the cache before the
        // definition is sent.
        MySessionDataModel.getInstance().updateIdToMySessionAssetMap(asset.getPhid(), asset);
        MySessionDataModel.getInstance().DumpCacheAssets();
        Messager.debug(("***UpdateNodeList JSON :***" + assetDefinition));
        // updateAssetInMySession takes a set; here it holds just this one definition.
        assetsToUpdate.add(assetDefinition);

        if (!assetsToUpdate.isEmpty()) {
            GeoCefBrowserServices.getInstance().updateAssetInMySession(assetsToUpdate);

        }

    }

    /**
     * Backslashes are doubled before quotes are escaped; the reverse order would double the
     * backslash added for each quote. Example: input a"b\ becomes a\"b\\. A null value is returned
     * as null.
     */
    private static String escapeJson(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Chooses the context-menu ID for an asset. Untyped assets get a fixed ID by extension and
     * become the active object of their category. Typed assets are dispatched to the ObjectTypes
     * constant whose name equals the type string in upper case, and a type with no matching
     * constant yields an empty ID.
     */
    public static String calculateRMBMenuID(MySessionAsset mySessionAsset) {
        String finalRMBMenuID = "";
        String mySessionAssetType = mySessionAsset.getType();
        // Components share the 3D-part menu; the SDM check below runs afterwards, so an SDM stream
        // takes precedence even for a component.
        if (mySessionAssetType.matches(Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT_LANNOVAN3DPART.getValue())) {
            mySessionAssetType = VPMREFERENCE;
        }
        if ((mySessionAsset.getStreamFormatInfo() != null && !mySessionAsset.getStreamFormatInfo().isEmpty() && mySessionAsset.getStreamFormatInfo().equalsIgnoreCase(STREAM_SDM))) {
            mySessionAssetType = DERIVED_OUTPUT;
            Messager.debug("The file is having stream kind "+mySessionAsset.getStreamFormatInfo()+" Bus type: "+mySessionAsset.getBusType()+" and type: "+mySessionAsset.getType());
        }
        String ext = FileUtils.getExtension(mySessionAsset.getFileName());

        msAsset = mySessionAsset;

        if (mySessionAssetType.isEmpty()) {
            // The whole extension must be mdl, sdb or ddb; matching is case-sensitive.
            if (ext.matches("mdl|sdb|ddb")) {
                finalRMBMenuID = "rmbmenu_new_ecdoc_sh_cl";
                if (ext.equalsIgnoreCase("mdl")) {
                    // replace succeeds because the key was seeded, so calling this method for an
                    // untyped file makes it the active object of its category, replacing the
                    // previous phid.
                    activeObjectMap.replace(ACTIVE_BLOCKMODEL,msAsset.getPhid());// BlockModel
                } else {
                    activeObjectMap.replace(ACTIVE_DATABASE, msAsset.getPhid());// Database
                }
            } else {//Other Files
                // Any other untyped file gets a layer-style menu with a fixed flag suffix and
                // becomes the active layer.
                finalRMBMenuID = "rmbmenu_newsave_hi_cl_unsel_hf_se_el_cio";
                activeObjectMap.replace(ACTIVE_LAYER, msAsset.getPhid());// Other File default values
            }

        } else {
            // Example: a type string equal to vpmreference ignoring case selects VPMREFERENCE; any
            // other unmatched string leaves finalRMBMenuID empty.
            ObjectTypes objType = ObjectTypes.fromString(mySessionAssetType);
            if (objType != null) finalRMBMenuID = objType.getMenuID();
        }
        Messager.debug(finalRMBMenuID);
        return finalRMBMenuID;
    }


    /**
     * Per-type menu builders. Each constant reads msAsset and the maps, and its getMenuID returns
     * a base ID from the constants above followed by its getSubMenuString result.
     */
    private enum ObjectTypes {

        DOCUMENT {
            @Override
            public String getMenuID() {
                String menuId = "";
                // New or unknown documents, and documents the user cannot modify, fall through to
                // the plain new-document menu.
                if (!msAsset.getStatus().matches(NEW_OR_UNKNOWN) && msAsset.isHasModifyAccess()) {
                    // For modified documents, a checked-out document gets a save menu and any
                    // other gets a modified menu; in both cases a locked document gets the unlock
                    // variant and an unlocked one the lock variant.
                    if (msAsset.getStatus().matches(MOD_OR_LOCAL_MOD)) {
                        String checkedoutFilemenu = msAsset.getIsLocked() ? RMBMENU_DOCSAVEUNLOCK : RMBMENU_DOCSAVELOCK;
                        String modifiedFilemenu = msAsset.getIsLocked() ? RMBMENU_DOCMODIFIEDUNLOCK : RMBMENU_DOCMODIFEDLOCK;
                        menuId = msAsset.isCheckedOutECDoc() ? checkedoutFilemenu : modifiedFilemenu;
                    } else
                        menuId = msAsset.getIsLocked() ? RMBMENU_DOCUNLOCK : RMBMENU_DOCLOCK;

                    menuId = menuId + getSubMenuString();
                    return menuId;
                }
                menuId = "rmbmenu_new_ecdoc";
                menuId = menuId + getSubMenuString();
                return menuId;
            }

            @Override
            public String getSubMenuString() {
                String ext = FileUtils.getExtension(msAsset.getFileName());
                String phid = msAsset.getPhid();
                String submenuID = "";
                switch (ext) {
                    case "mdl": // Block Model
                        MySessionBlockModel blockModel = getFromMySessionBlockModelMap(phid);
                        // Example: an inactive, visible block model gives _ac_hi_cl, while an
                        // active, hidden one gives _sh_cl.
                        String ac = blockModel.isActive() ? "" : "ac";
                        String hi = blockModel.isVisible() ? "hi" : "sh";
                        String cl = "cl";
                        String separator = "_";
                        StringBuilder IDBuilder = new StringBuilder();
                        if (!blockModel.isActive()) {
                            IDBuilder.append(separator);
                            IDBuilder.append(ac);
                        }
                        IDBuilder.append(separator);
                        IDBuilder.append(hi);
                        IDBuilder.append(separator);
                        IDBuilder.append(cl);
                        submenuID = IDBuilder.toString();
                        break;
                    case "ddb":
                    case "sdb":
                        MySessionDatabase mySessionDatabase = getFromMySessionDatabaseMap(phid);
                        ac = mySessionDatabase.isActive() ? "" : "ac";
                        hi = mySessionDatabase.isVisible() ? "hi" : "sh";
                        cl = "cl";
                        separator = "_";
                        IDBuilder = new StringBuilder();
                        if (!mySessionDatabase.isActive()) {
                            IDBuilder.append(separator);
                            IDBuilder.append(ac);
                        }
                        IDBuilder.append(separator);
                        IDBuilder.append(hi);
                        IDBuilder.append(separator);
                        IDBuilder.append(cl);
                        submenuID = IDBuilder.toString();
                        break;
                    default:
                        Messager.debug("default block");
                }
                return submenuID;
            }
        },
        /**
         * Point clouds use the new-model base ID and the full layer suffix.
         */
        VPMPOINTCLOUDREPREFERENCE {
            @Override
            public String getMenuID() {
                String submenu = getSubMenuString();
                return RMBMENU_NEW_MODEL + submenu;
            }

            @Override
            public String getSubMenuString() {
                // Unlike VPMREFERENCE and DERIVED_OUTPUT, there is no empty fallback here, so a
                // layer must be registered for the phid.
                MySessionLayer msLayer = getFromMySessionLayerMap(msAsset.getPhid());
                StringBuilder IDBuilder = new StringBuilder();
                String ac = msLayer.isActive() ? "" : "ac";
                String hi = msLayer.isVisible() ? "hi" : "sh";
                String cl = "cl";
                // Example: an active, visible, selectable layer with faces shown, edges hidden,
                // edges unlit and no colour interpolation gives _hi_cl_unsel_hf_se_el_ci.
                String unsel = msLayer.isSelectable() ? "unsel" : "sel";
                String showface = msLayer.isFacesVisible() ? "hf" : "sf";
                String showEdge = msLayer.isEdgesVisible() ? "he" : "se";
                String edgeLit = msLayer.isEdgesLit() ? "elo" : "el";
                String colorInter = msLayer.isColourInterpolation() ? "cio" : "ci";
                String separator = "_";
                if (!msLayer.isActive()) {
                    IDBuilder.append(separator);
                    IDBuilder.append(ac);
                }
                IDBuilder.append(separator);
                IDBuilder.append(hi);
                IDBuilder.append(separator);
                IDBuilder.append(cl);
                IDBuilder.append(separator);
                IDBuilder.append(unsel);
                IDBuilder.append(separator);
                IDBuilder.append(showface);
                IDBuilder.append(separator);
                IDBuilder.append(showEdge);
                IDBuilder.append(separator);
                IDBuilder.append(edgeLit);
                IDBuilder.append(separator);
                IDBuilder.append(colorInter);
                return IDBuilder.toString();
            }
        },
        /**
         * Geoscience datasets take their flags from the database map, not the layer map, so they
         * get the short ac, hi and cl suffix.
         */
        GEOSCIENCEDATASET {
            @Override
            public String getMenuID() {
                String submenu = getSubMenuString();
                return RMBMENU_GDS + submenu;
            }

            @Override
            public String getSubMenuString() {
                String phid = msAsset.getPhid();
                String submenuID = "";
                // The database entry for the phid must be registered, as it is used without a null
                // check.
                MySessionDatabase mySessionDatabase = getFromMySessionDatabaseMap(phid);
                String ac = mySessionDatabase.isActive() ? "" : "ac";
                String hi = mySessionDatabase.isVisible() ? "hi" : "sh";
                String cl = "cl";
                String separator = "_";
                StringBuilder IDBuilder = new StringBuilder();
                if (!mySessionDatabase.isActive()) {
                    IDBuilder.append(separator);
                    IDBuilder.append(ac);
                }
                IDBuilder.append(separator);
                IDBuilder.append(hi);
                IDBuilder.append(separator);
                IDBuilder.append(cl);
                submenuID = IDBuilder.toString();
                return submenuID;
            }
        },
        VPMREFERENCE {
            @Override
            public String getMenuID() {
                String menuId = "";
                // Status patterns are tried in order, so a status matching both the new pattern
                // and the modified pattern gets the save menu.
                if (msAsset.getStatus().matches(NEW_OR_UNKNOWN)) {
                    menuId = RMBMENU_SAVE;
                } else if (msAsset.getStatus().matches(MOD_OR_LOCAL_MOD)) {
                    // Locked files get the unlock variant and unlocked files the lock variant.
                    menuId = msAsset.getIsLocked() ? RMBMENU_FILESAVEUNLOCK : RMBMENU_FILESAVELOCK;
                } else {
                    menuId = msAsset.getIsLocked() ? RMBMENU_FILEUNLOCK : RMBMENU_FILELOCK;
                }
                String submenu = getSubMenuString();
                menuId = menuId + submenu;
                return menuId;
            }

            @Override
            public String getSubMenuString() {
                MySessionLayer msLayer = getFromMySessionLayerMap(msAsset.getPhid());
                StringBuilder IDBuilder = new StringBuilder();
                // With no layer registered, the suffix is empty and the menu is the base ID alone.
                if (null == msLayer) return IDBuilder.toString();
                String ac = msLayer.isActive() ? "" : "ac";
                String hi = msLayer.isVisible() ? "hi" : "sh";
                String cl = "cl";
                String unsel = msLayer.isSelectable() ? "unsel" : "sel";
                String showface = msLayer.isFacesVisible() ? "hf" : "sf";
                String showEdge = msLayer.isEdgesVisible() ? "he" : "se";
                String edgeLit = msLayer.isEdgesLit() ? "elo" : "el";
                String colorInter = msLayer.isColourInterpolation() ? "cio" : "ci";
                String separator = "_";
                if (!msLayer.isActive()) {
                    IDBuilder.append(separator);
                    IDBuilder.append(ac);
                }
                IDBuilder.append(separator);
                IDBuilder.append(hi);
                IDBuilder.append(separator);
                IDBuilder.append(cl);
                IDBuilder.append(separator);
                IDBuilder.append(unsel);
                IDBuilder.append(separator);
                IDBuilder.append(showface);
                IDBuilder.append(separator);
                IDBuilder.append(showEdge);
                IDBuilder.append(separator);
                IDBuilder.append(edgeLit);
                IDBuilder.append(separator);
                IDBuilder.append(colorInter);
                return IDBuilder.toString();

            }

        },
        /**
         * Covers SDM-stream assets, which calculateRMBMenuID recognises by stream format rather
         * than by type.
         */
        DERIVED_OUTPUT {
            @Override
            public String getMenuID() {
                String menuID = RMBMENU_DEROP;
                String subMenuID = "";

                subMenuID = getSubMenuString();

                menuID = menuID + subMenuID;
                return menuID;
            }

            @Override
            public String getSubMenuString() {

                MySessionLayer msLayer = getFromMySessionLayerMap(msAsset.getPhid());
                StringBuilder IDBuilder = new StringBuilder();
                // With no layer registered, the menu is the bare derived-output base ID.
                if (null == msLayer) return IDBuilder.toString();
                String ac = msLayer.isActive() ? "" : "ac";
                String hi = msLayer.isVisible() ? "hi" : "sh";
                String cl = "cl";
                String unsel = msLayer.isSelectable() ? "unsel" : "sel";
                String showface = msLayer.isFacesVisible() ? "hf" : "sf";
                String showEdge = msLayer.isEdgesVisible() ? "he" : "se";
                String edgeLit = msLayer.isEdgesLit() ? "elo" : "el";
                String colorInter = msLayer.isColourInterpolation() ? "cio" : "ci";
                String separator = "_";
                if (!msLayer.isActive()) {
                    IDBuilder.append(separator);
                    IDBuilder.append(ac);
                }
                IDBuilder.append(separator);
                IDBuilder.append(hi);
                IDBuilder.append(separator);
                IDBuilder.append(cl);
                IDBuilder.append(separator);
                IDBuilder.append(unsel);
                IDBuilder.append(separator);
                IDBuilder.append(showface);
                IDBuilder.append(separator);
                IDBuilder.append(showEdge);
                IDBuilder.append(separator);
                IDBuilder.append(edgeLit);
                IDBuilder.append(separator);
                IDBuilder.append(colorInter);
                return IDBuilder.toString();
            }

        };

        /**
         * Full menu ID for msAsset: the base ID chosen from its status or type, plus the suffix.
         */
        public abstract String getMenuID();

        /**
         * Flag suffix built from the map entry for msAsset's phid, each flag preceded by an
         * underscore.
         */
        public abstract String getSubMenuString();

        /**
         * Maps a type string to a constant by upper-casing it. An unknown name makes valueOf throw
         * IllegalArgumentException, which is turned into null.
         */
        public static ObjectTypes fromString(String value) {
            try {
                return ObjectTypes.valueOf(value.toUpperCase());
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

}
