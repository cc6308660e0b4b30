/*
 * Tracks display state for the layers, block models and databases shown in a session tree, keyed
 * by phid, and turns that state into context-menu id strings that go out with each tree node.
 * setdataModel creates a state record for an asset and makes it the active one of its kind. The
 * updateActiveStatus methods then mark the previously active record inactive and resend that
 * asset's node through updateNodeList. updateNodeList formats the asset as a JSON node whose menu
 * id comes from calculateRMBMenuID. That method stores the asset in the static msAsset, which the
 * ObjectTypes constants then read to choose a base id and append state tokens. All state is static
 * and reached through the single INSTANCE: three ConcurrentHashMaps of records, plus
 * activeObjectMap holding the active phid for each kind, where "" means none.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the per-asset state of layers, block models and databases in My Session
 * and computes the context menu ids for them.
 */
public enum MySessionNativeContextMenuDataModel {
    /**
     * The single instance; callers reach the instance methods through it, while the getFrom
     * methods and calculateRMBMenuID are static and need no instance.
     */
    INSTANCE;

    /**
     * The map key is the asset phid, and the record's own phid is kept equal to it by setdataModel
     * and the update methods below; records are looked up here by ObjectTypes when menu ids are
     * built.
     */
    private final static Map<String, MySessionLayer> mySessionLayer = new ConcurrentHashMap<String, MySessionLayer>();
    private final static Map<String, MySessionBlockModel> mySessionBlockModel = new ConcurrentHashMap<String, MySessionBlockModel>();
    private final static Map<String, MySessionDatabase> mySessionDatabase = new ConcurrentHashMap<String, MySessionDatabase>();

    /**
     * Keys of activeObjectMap, one per kind of record; they are internal names and are never
     * matched against asset data.
     */
    private final static String ACTIVE_LAYER = "ACTIVE_LAYER";
    private final static String ACTIVE_BLOCKMODEL = "ACTIVE_BLOCKMODEL";
    private final static String ACTIVE_DATABASE = "ACTIVE_DATABASE";

    /**
     * Read only by updateNodeList for the icon URL suffix property.
     */
    private final Config config = Config.getInstance();

    /**
     * Status, type and menu strings resolved from Config once, when the class initialises.
     * Statuses and types are used as regular expressions through String.matches, so each must
     * match the whole status or type string.
     */
    private final static String NEW_OR_UNKNOWN = Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue();
    private final static String CAD_ORIGIN_3DEXP = Config.Command.POWERBY_CEF_CADORIGIN_3DEXPERIENCE.getValue();
    private final static String STREAM_SDM = "SDM";
    private final static String GDS_TYPE = Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue();
    private final static String POINT_CLOUD = Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue();
    private final static String DOCUMENT = Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue();
    private final static String MOD_OR_LOCAL_MOD = Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue();
    private final static String VPMREFERENCE = Config.Command.POWERBY_CEF_ASSET_TYPE_3DPART.getValue();


    /**
     * Base menu ids. ObjectTypes picks one of these from status and lock state, and the
     * state-token suffix from getSubMenuString is appended to it.
     */
    private final static String RMBMENU_SAVE = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_NEW_SAVE.getValue();
    private final static String RMBMENU_DEROP = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_DO.getValue();
    private final static String RMBMENU_GDS = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_GDS.getValue();
    private final static String RMBMENU_NEW_MODEL = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_NEW_BLOCKMODEL.getValue();
    private final static String RMBMENU_DOCUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_UNLOCK.getValue();
    private final static String RMBMENU_DOCLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_LOCK.getValue();
    private final static String RMBMENU_DOCSAVEUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_SAVE_UNLOCK.getValue();
    private final static String RMBMENU_DOCSAVELOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_SAVE_LOCK.getValue();
    private final static String RMBMENU_DOCMODIFIEDUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_MODIFIED_UNLOCK.getValue();
    private final static String RMBMENU_DOCMODIFEDLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_ECDOC_MODIFIED_LOCK.getValue();
    private final static String RMBMENU_FILESAVELOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_SAVE_LOCK.getValue();
    private final static String RMBMENU_FILESAVEUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_SAVE_UNLOCK.getValue();
    private final static String RMBMENU_FILEUNLOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_UNLOCK.getValue();
    private final static String RMBMENU_FILELOCK = Config.Command.POWERBY_CEF_ASSET_CONTEXUAL_MENU_LOCK.getValue();
    /**
     * Pattern for statuses that get a null isLatestRevision in updateNodeList.
     */
    private final static String NEW_LOCAL_FILE = Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED_LOCALMODIFIED.getValue();

    /**
     * Holds the asset whose menu id is being computed. calculateRMBMenuID sets it before any
     * ObjectTypes method runs, and those methods read it instead of taking a parameter, so they
     * give correct results only when called through calculateRMBMenuID.
     */
    private static MySessionAsset msAsset = new MySessionAsset();

    /**
     * All three keys are present from the start and are only ever replaced, never removed, so get
     * on these keys never returns null. The immutable Map.ofEntries is wrapped so its values can
     * change.
     */
    private static final Map<String, String> activeObjectMap =
            new ConcurrentHashMap<>(Map.ofEntries(
            Map.entry(ACTIVE_LAYER, ""),
            Map.entry(ACTIVE_BLOCKMODEL, ""),
            Map.entry(ACTIVE_DATABASE, "")));

    /**
     * Null phid or null record is silently ignored; an existing record under the same phid is
     * replaced.
     */
    public void putInMySessionLayerMap(final String phid, final MySessionLayer layer) {
        if (null != phid && null != layer) {
            MySessionNativeContextMenuDataModel.mySessionLayer.put(phid, layer);
        }
    }

    /**
     * Returns null when the phid is unknown; the same holds for the other two getFrom methods.
     */
    public static MySessionLayer getFromMySessionLayerMap(final String phid) {
        return MySessionNativeContextMenuDataModel.mySessionLayer.get(phid);
    }

    public void putInMySessionBlockModelMap(final String phid, final MySessionBlockModel model) {
        if (null != phid && null != model) {
            MySessionNativeContextMenuDataModel.mySessionBlockModel.put(phid, model);
        }
    }

    public static MySessionBlockModel getFromMySessionBlockModelMap(final String phid) {
        return MySessionNativeContextMenuDataModel.mySessionBlockModel.get(phid);
    }

    public void putInMySessionDatabaseMap(final String phid, final MySessionDatabase database) {
        if (null != phid && null != database) {
            MySessionNativeContextMenuDataModel.mySessionDatabase.put(phid, database);
        }
    }

    public static MySessionDatabase getFromMySessionDatabaseMap(final String phid) {
        return MySessionNativeContextMenuDataModel.mySessionDatabase.get(phid);
    }

    /**
     * Returns the live static map rather than a copy, so changes made by the caller affect every
     * lookup here; the block model and database getters below do the same.
     */
    public Map<String, MySessionLayer> getMySessionLayer() {
        return MySessionNativeContextMenuDataModel.mySessionLayer;
    }

    /**
     * Clears all three record maps but leaves activeObjectMap unchanged, so an active phid can
     * still be recorded for a record that no longer exists.
     */
    public void clearContextMenuDataModel() {
        mySessionLayer.clear();
        mySessionBlockModel.clear();
        mySessionDatabase.clear();
    }

    public void clearMySessionDatabaseMap() {
        mySessionDatabase.clear();
    }

    public void clearMySessionLayerMap() {
        mySessionLayer.clear();
    }

    /**
     * Picks the map by file extension, then removes the record stored under the asset's phid, if
     * there is one.
     */
    public void removeFromMySessionContextDataModel(MySessionAsset assetToRemove) {
        if (null == assetToRemove) {
            return;
        }
        // The switch matches lowercase literals only, so an extension such as "MDL" falls to the
        // default branch and nothing is removed.
        final String extension = FileUtils.getExtension(assetToRemove.getFileName());
        String phid = assetToRemove.getPhid();

        // Layers cover sdm, str, dtm, xyz and las; block models cover mdl; databases cover sdb and
        // ddb. This grouping is narrower than in setdataModel, which treats any asset whose type
        // is not a document as a layer.
        switch (extension) {
        case "sdm":
        case "str":
        case "dtm":
        case "xyz":
        case "las":
            final MySessionLayer layer = mySessionLayer.get(phid);
            if (null != layer) {
                removeFromMySessionLayerMap(layer);
            }
            break;
        case "mdl":
            final MySessionBlockModel model = mySessionBlockModel.get(phid);
            if (null != model) {
                removeFromMySessionBlockModelMap(model);
            }
            break;
        case "sdb":
        case "ddb":
            final MySessionDatabase database = mySessionDatabase.get(phid);
            if (null != database) {
                removeFromMySessionDatabaseMap(database);
            }
            break;
        // Any other extension only logs; no map or active id is touched.
        default:
            Messager.debug("default block");
            break;
        }

    }

    /**
     * Removes every entry whose value equals the given record, so a record stored under more than
     * one phid disappears from all of them. The iterator's remove is used so the map is not
     * changed outside the loop.
     */
    public void removeFromMySessionLayerMap(MySessionLayer layer) {
        if (mySessionLayer.containsValue(layer)) {
            Iterator<Map.Entry<String, MySessionLayer>> iterator = mySessionLayer.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, MySessionLayer> entry = iterator.next();
                if (entry.getValue().equals(layer)) {
                    iterator.remove();
                }
            }
        }

        // Clears the active layer id when it names this record's phid, compared
        // case-insensitively. This runs even when the record was not in the map.
        if (activeObjectMap.get(ACTIVE_LAYER).equalsIgnoreCase(layer.getPhid())) {
            activeObjectMap.replace(ACTIVE_LAYER, "");
        }

    }

    /**
     * Same as removeFromMySessionLayerMap, but for block models and the ACTIVE_BLOCKMODEL slot.
     */
    public void removeFromMySessionBlockModelMap(MySessionBlockModel model) {
        if (mySessionBlockModel.containsValue(model)) {
            Iterator<Map.Entry<String, MySessionBlockModel>> iterator = mySessionBlockModel.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, MySessionBlockModel> entry = iterator.next();
                if (entry.getValue().equals(model)) {
                    iterator.remove();
                }
            }
        }
        if (activeObjectMap.get(ACTIVE_BLOCKMODEL).equalsIgnoreCase(model.getPhid())) {
            activeObjectMap.replace(ACTIVE_BLOCKMODEL, "");
        }
    }

    /**
     * Same as removeFromMySessionLayerMap, but for databases and the ACTIVE_DATABASE slot.
     */
    public void removeFromMySessionDatabaseMap(MySessionDatabase database) {
        if (mySessionDatabase.containsValue(database)) {
            Iterator<Map.Entry<String, MySessionDatabase>> iterator = mySessionDatabase.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, MySessionDatabase> entry = iterator.next();
                if (entry.getValue().equals(database)) {
                    iterator.remove();
                }
            }
        }

        if (activeObjectMap.get(ACTIVE_DATABASE).equalsIgnoreCase(database.getPhid())) {
            activeObjectMap.replace(ACTIVE_DATABASE, "");
        }

    }

    public void clearMySessionBlockModelMap() {
        mySessionBlockModel.clear();

    }

    public Map<String, MySessionBlockModel> getMySessionBlockModel() {

        return mySessionBlockModel;
    }

    public Map<String, MySessionDatabase> getMySessionDatabase() {

        return mySessionDatabase;
    }

    /**
     * Re-keys a layer record after its phid changes. The record's phid is renamed whenever the
     * keys differ ignoring case, but the map changes only if oldKey is present, so an absent
     * oldKey leaves the map untouched.
     */
    public void updateLayerMap(String oldKey, String newKey, MySessionLayer value) {

        // With keys "A1" and "a1", the comparison ignores case, so setPhid is skipped. The map
        // still moves the entry, because its keys are case-sensitive.
        if(!oldKey.equalsIgnoreCase(newKey) && null != value) {
            value.setPhid(newKey);
        }

        // Removing before putting matters when the keys are equal: remove then put just restores
        // the same entry.
        if(mySessionLayer.containsKey(oldKey)) {
            mySessionLayer.remove(oldKey);
            mySessionLayer.put(newKey, value);
        }

    }

    /**
     * Same re-keying as updateLayerMap, applied to the block model map.
     */
    public void updateBlockModelMap(String oldKey, String newKey, MySessionBlockModel value) {

        if(!oldKey.equalsIgnoreCase(newKey) && null != value) {
        value.setPhid(newKey);
        }

        if(mySessionBlockModel.containsKey(oldKey)) {
            mySessionBlockModel.remove(oldKey);
            mySessionBlockModel.put(newKey,value);
            }

    }

    /**
     * Same re-keying as updateLayerMap, applied to the database map.
     */
    public void updateDatabaseMap(String oldKey, String newKey, MySessionDatabase value) {

        if(!oldKey.equalsIgnoreCase(newKey) && null != value) {
            value.setPhid(newKey);
        }

        if(mySessionDatabase.containsKey(oldKey)) {
            mySessionDatabase.remove(oldKey);
            mySessionDatabase.put(newKey, value);
        }

    }



    /**
     * Records the layer's phid as the active layer. The previously active layer is marked inactive
     * and its node is resent so its menu shows the activate option again. Nothing happens for a
     * null layer or an unchanged phid.
     */
    public void updateActiveStatusLayer(final MySessionLayer layer) {

        // Never null because of how activeObjectMap is initialised; "" means no layer was active.
        String currentActiveID = activeObjectMap.get(ACTIVE_LAYER);

        if(null != layer) {
            String newActiveID = layer.getPhid();

            // Phids are compared ignoring case, so re-activating the same layer under different
            // letter case changes nothing.
            if(!currentActiveID.equalsIgnoreCase(newActiveID)) {

                activeObjectMap.replace(ACTIVE_LAYER, newActiveID);

            // With "" there is no previous layer to update. Otherwise the old record's flag is
            // cleared before updateNodeList runs, so the resent menu id includes the "_ac" token.
            if(!currentActiveID.isEmpty()) {

            MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(currentActiveID);
            MySessionLayer oldLayer = MySessionNativeContextMenuDataModel.mySessionLayer.get(currentActiveID);

            if(null != oldLayer) {
                oldLayer.setActive(false);
            }

            if(null != asset) {
                updateNodeList(asset);
            }

            }

             }
            }
    }

    /**
     * Same flow as updateActiveStatusLayer, for the ACTIVE_BLOCKMODEL slot and the block model
     * map.
     */
    public void updateActiveStatusBlockModel(MySessionBlockModel model) {

        String currentActiveID = activeObjectMap.get(ACTIVE_BLOCKMODEL);

        if(null != model) {
            String newActiveID = model.getPhid();

            if(!currentActiveID.equalsIgnoreCase(newActiveID)) {

                activeObjectMap.replace(ACTIVE_BLOCKMODEL, newActiveID);

            if(!currentActiveID.isEmpty()) {

            MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(currentActiveID);
            MySessionBlockModel oldModel = MySessionNativeContextMenuDataModel.mySessionBlockModel.get(currentActiveID);

            if(null != oldModel) {
                oldModel.setActive(false);
            }

            if(null != asset) {
                updateNodeList(asset);
            }

            }

             }
            }
    }

    /**
     * Same flow as updateActiveStatusLayer, for the ACTIVE_DATABASE slot and the database map.
     */
    public void updateActiveStatusDatabase(MySessionDatabase database) {

        String currentActiveID = activeObjectMap.get(ACTIVE_DATABASE);

        if(null != database) {
            String newActiveID = database.getPhid();

            if(!currentActiveID.equalsIgnoreCase(newActiveID)) {

                activeObjectMap.replace(ACTIVE_DATABASE, newActiveID);

            if(!currentActiveID.isEmpty()) {

            MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(currentActiveID);
            MySessionDatabase oldDatabase = MySessionNativeContextMenuDataModel.mySessionDatabase.get(currentActiveID);

            if(null != oldDatabase) {
                oldDatabase.setActive(false);
            }

            if(null != asset) {
                updateNodeList(asset);
            }

            }

             }
            }
    }

    /**
     * Creates a fresh state record for a known asset, replacing any earlier record under that
     * phid, and makes it the active one of its kind. An unknown phid does nothing.
     */
    public void setdataModel(String phid) {
        MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(phid);

        if(null == asset) {
            return;
        }

        // The extension decides the record kind only for document assets; any other asset type
        // always gets a layer record.
        String ext = FileUtils.getExtension(asset.getFileName());
        String objType = asset.getType();

        // DOCUMENT here is the outer Config-resolved type string, not the ObjectTypes constant of
        // the same name.
        if(objType.equalsIgnoreCase(DOCUMENT)) {
            if(ext.equalsIgnoreCase("mdl")) {
                MySessionBlockModel msModel = new MySessionBlockModel(true,false,asset.getFileName(),phid,false);
                this.putInMySessionBlockModelMap(phid, msModel);
                updateActiveStatusBlockModel(msModel);
            } else if(ext.matches("ddb|sdb")) {
                MySessionDatabase msDatabase = new MySessionDatabase(true,false,asset.getFileName(),phid, false);
                this.putInMySessionDatabaseMap(phid, msDatabase);
                updateActiveStatusDatabase(msDatabase);
            }

        }else {
            // Builds the layer record with "none" as one of its fields.
            MySessionLayer msLayer = new MySessionLayer(true,true,true,true,false,false,true,false,asset.getFileName(),"none",phid);
            this.putInMySessionLayerMap(phid, msLayer);
            updateActiveStatusLayer(msLayer);
        }
    }

    /**
     * Builds the JSON node definition of the asset and sends it to My Session.
     *
     * @param asset
     */
    public void updateNodeList(MySessionAsset asset) {

        // Both are filled in below; menuId comes from calculateRMBMenuID, which can also change
        // activeObjectMap.
        String strSessionStatus = "";
        String menuId = "";
        String serverURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();

        // Template for one tree node using positional specifiers %1$s to %20$s, which map in order
        // to the arguments of the String.format call below. %6$s and %13$s are unquoted, so the
        // boolean or null lands as a bare JSON literal; for example, a null isLatestRevision
        // prints as null.
        String strUpdateObjectRequest =
                "{\"cadid\":\"%1$s\",\"children\":null,\"grid\":{\"ds6w:created\":\"%2$s\",\"ds6w:description\":\"%3$s\",\"ds6w:identifier\":\"%4$s\",\"ds6w:modified\":\"%5$s\",\"ds6w:reserved\":%6$s,\"ds6w:reservedBy\":\"%7$s\",\"ds6w:responsible\":\"%8$s\",\"ds6w:status\":\"%9$s\",\"ds6w:type\":\"%10$s\",\"ds6wg:revision\":\"%11$s\",\"familyDescription\":null,\"filename\":\"%12$s\",\"fullpath\":\"\",\"instanceName\":null,\"isLatestRevision\":%13$s,\"isLatestRevisionTooltip\":\"\",\"sessionStatus\":\"%14$s\",\"collabSpace\":\"%15$s\"},\"icons\":[\"%16$s\"],\"label\":\"%17$s\",\"relationid\":null,\"relid\":null,\"resourceid\":\"%18$s\",\"type\":\"%19$s\",\"menuid\":\"%20$s\"}";


        HashSet<String> assetsToUpdate = new HashSet<String>();
        String fileName = asset.getFileName();

        // The sessionStatus field takes an icon value chosen from the asset status and its
        // latest-revision flag.
        strSessionStatus = MySessionDataModel.getIconValueForStatus(asset.getStatus(), asset.getIsLatestRevision());

        // The icon path is the configured suffix plus a PNG name chosen by file extension;
        // serverURL is prefixed below.
        String iconURLSuffix = config.getProperty("POWERBY_CEF_SMALLICONURLSUFFIX") + MySessionDataModel.getInstance()
                .getPNGFilename(FileUtils.getExtension(fileName));

        // Must run before the node is sent: it sets the shared msAsset and, for an untyped asset,
        // may record it as the active object.
        menuId = calculateRMBMenuID(asset);

        // The dates are converted from seconds before they are placed into the JSON.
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

        // The asset is stored in the session data model before the node is sent, so later lookups
        // by phid see the same asset that was sent.
        MySessionDataModel.getInstance().updateIdToMySessionAssetMap(asset.getPhid(), asset);
        MySessionDataModel.getInstance().DumpCacheAssets();
        Messager.debug(("***UpdateNodeList JSON :***" + assetDefinition));
        assetsToUpdate.add(assetDefinition);

        // The set is sent to the browser service as one batch, even though here it holds a single
        // node.
        if (!assetsToUpdate.isEmpty()) {
            GeoCefBrowserServices.getInstance().updateAssetInMySession(assetsToUpdate);

        }

    }

    /**
     * Backslashes are escaped before quotes; in the other order the backslash added for each quote
     * would be doubled. Example: a"b\c becomes a\"b\\c. Only the description, name, file name and
     * title go through this; the other fields are inserted as they are.
     */
    private static String escapeJson(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Computes the context menu id of the asset and records it as the active object when it has no type
     * and nothing of its kind is recorded as active.
     *
     * @param asset
     */
    public static String calculateRMBMenuID(MySessionAsset asset) {
        // Stays "" when the type maps to no ObjectTypes constant.
        String menuID = "";

        String type = asset.getType();
        // Types matching the component 3D part pattern are handled exactly like the 3D part type.
        if (type.matches(Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT_LANNOVAN3DPART.getValue())) {
            type = VPMREFERENCE;
        }

        final String extension = FileUtils.getExtension(asset.getFileName());
        // Must be set before ObjectTypes.getMenuID runs, since every constant reads the asset from
        // this field.
        msAsset = asset;

        // An asset with no type is treated as new and local. As a side effect, it also becomes the
        // recorded active object for its kind when none of that kind is recorded: mdl is a block
        // model, sdb and ddb are databases, and anything else is a layer.
        if (type.isEmpty()) {
            if (extension.matches("mdl|sdb|ddb")) {
                menuID = "rmbmenu_new_ecdoc_sh_cl";
                if (extension.equalsIgnoreCase("mdl")) {
                    // The three-argument replace changes the slot only while it still holds "", so
                    // an asset already recorded as active keeps its place.
                    activeObjectMap.replace(ACTIVE_BLOCKMODEL, "", msAsset.getPhid());
                } else {
                    activeObjectMap.replace(ACTIVE_DATABASE, "", msAsset.getPhid());
                }
            } else {
                menuID = "rmbmenu_newsave_hi_cl_unsel_hf_se_el_cio";
                // Any extension other than mdl, sdb or ddb is recorded in the layer slot, again
                // only when that slot is empty.
                activeObjectMap.replace(ACTIVE_LAYER, "", msAsset.getPhid());
            }

        } else {
            // The uppercased type is matched against the constant names, not against the Config
            // strings held by the outer fields of the same names.
            ObjectTypes objType = ObjectTypes.fromString(type);
            if (null != objType) {
                menuID = objType.getMenuID();
            }
        }

        Messager.debug(menuID);

        return menuID;
    }

    /**
     * Each constant builds a menu id for msAsset: getMenuID gives the base id and getSubMenuString
     * adds "_"-separated tokens for the current display state. Tokens name the action offered: a
     * visible item gives "hi", a hidden one "sh".
     */
    private enum ObjectTypes {
        /**
         * For documents the base id depends on status, modify access, lock state and whether the
         * document is checked out.
         */
        DOCUMENT {
            public String getMenuID() {

                String menuId = "";

                // A new or unknown status, or no modify access, always gives "rmbmenu_new_ecdoc",
                // whatever the lock state.
                if (msAsset.getStatus().matches(NEW_OR_UNKNOWN) || !msAsset.isHasModifyAccess()) {
                    menuId = "rmbmenu_new_ecdoc";
                } else if (msAsset.getStatus().matches(MOD_OR_LOCAL_MOD)) {
                    // For modified documents, a locked one gets an unlock-style id and an unlocked
                    // one a lock-style id. Whether it is checked out decides between the save
                    // variants and the modified variants.
                    final String checkedoutFilemenu = msAsset.getIsLocked() ? RMBMENU_DOCSAVEUNLOCK : RMBMENU_DOCSAVELOCK;
                    final String modifiedFilemenu = msAsset.getIsLocked() ? RMBMENU_DOCMODIFIEDUNLOCK : RMBMENU_DOCMODIFEDLOCK;
                    menuId = msAsset.isCheckedOutECDoc() ? checkedoutFilemenu : modifiedFilemenu;
                } else {
                    menuId = msAsset.getIsLocked() ? RMBMENU_DOCUNLOCK : RMBMENU_DOCLOCK;
                }

                // The state suffix is appended even to the "rmbmenu_new_ecdoc" base.
                menuId = menuId + getSubMenuString();

                return menuId;
            }

            @Override
            public String getSubMenuString() {
                String ext = FileUtils.getExtension(msAsset.getFileName());
                String phid = msAsset.getPhid();
                String submenuID = "";

                // The extension is matched case-sensitively, and each case expects a record under
                // the asset's phid, as setdataModel creates. Any other extension adds no suffix.
                switch(ext) {
                case "mdl":
                    MySessionBlockModel model = getFromMySessionBlockModelMap(phid);
                    // Example: an active, visible block model gives "_hi_cl"; an inactive, hidden
                    // one gives "_ac_sh_cl".
                    String active = model.isActive() ? "" : "ac";
                    String visible = model.isVisible() ? "hi" : "sh";
                    String close = "cl";
                    String sep = "_";
                    StringBuilder idBuilder = new StringBuilder();
                    if(!model.isActive()) {
                        idBuilder.append(sep);
                        idBuilder.append(active);
                    }
                    idBuilder.append(sep);
                    idBuilder.append(visible);
                    idBuilder.append(sep);
                    idBuilder.append(close);

                    submenuID = idBuilder.toString();
                    break;

                case "ddb":
                    MySessionDatabase database = getFromMySessionDatabaseMap(phid);
                    active = database.isActive() ? "" : "ac";
                    visible = database.isVisible() ? "hi" : "sh";
                    close = "cl";
                    sep = "_";
                    idBuilder = new StringBuilder();
                    if(!database.isActive()) {
                        idBuilder.append(sep);
                        idBuilder.append(active);
                    }
                    idBuilder.append(sep);
                    idBuilder.append(visible);
                    idBuilder.append(sep);
                    idBuilder.append(close);
                    submenuID = idBuilder.toString();
                    break;

                case "sdb":
                    database = getFromMySessionDatabaseMap(phid);
                    active = database.isActive() ? "" : "ac";
                    visible = database.isVisible() ? "hi" : "sh";
                    close = "cl";
                    sep = "_";
                    idBuilder = new StringBuilder();
                    if(!database.isActive()) {
                        idBuilder.append(sep);
                        idBuilder.append(active);
                    }
                    idBuilder.append(sep);
                    idBuilder.append(visible);
                    idBuilder.append(sep);
                    idBuilder.append(close);
                    submenuID = idBuilder.toString();
                    break;

                default:
                    Messager.debug("default block");
                    break;
                }

                return submenuID;
            }

        },
        /**
         * The base id is the new block model menu, whatever the asset's status or lock state.
         */
        POINT_CLOUD {
            public String getMenuID() {
                return RMBMENU_NEW_MODEL;
            }

            // Unlike VPMREFERENCE, this variant has no guard for a missing layer record.
            public String getSubMenuString() {
                MySessionLayer msLayer = getFromMySessionLayerMap(msAsset.getPhid());
                StringBuilder idBuilder = new StringBuilder();

                String active = msLayer.isActive() ? "" : "ac";
                String visible = msLayer.isVisible() ? "hi" : "sh";
                String close = "cl";
                // Example: an inactive layer that is visible, selectable, with faces and edges
                // shown, edges not lit and colour interpolation on gives
                // "_ac_hi_cl_unsel_hf_he_el_cio".
                String selectable = msLayer.isSelectable() ? "unsel" : "sel";
                String showface = msLayer.isFacesVisible() ? "hf" : "sf";
                String showEdge = msLayer.isEdgesVisible() ? "he" : "se";
                String edgeLit = msLayer.isEdgesLit() ? "elo" : "el";
                String colorInter = msLayer.isColourInterpolation() ? "cio" : "ci";
                String sep = "_";
                if(!msLayer.isActive()) {
                    idBuilder.append(sep);
                    idBuilder.append(active);
                }
                idBuilder.append(sep);
                idBuilder.append(visible);
                idBuilder.append(sep);
                idBuilder.append(close);
                idBuilder.append(sep);
                idBuilder.append(selectable);
                idBuilder.append(sep);
                idBuilder.append(showface);
                idBuilder.append(sep);
                idBuilder.append(showEdge);
                idBuilder.append(sep);
                idBuilder.append(edgeLit);
                idBuilder.append(sep);
                idBuilder.append(colorInter);

                return idBuilder.toString();
            }
        },

        /**
         * Uses the database record under the asset's phid; the suffix has the same shape as for
         * block models.
         */
        GDS_TYPE {
            public String getMenuID() {
                return RMBMENU_GDS;
            }

            public String getSubMenuString() {
                String phid = msAsset.getPhid();
                String submenuID = "";

                MySessionDatabase database = getFromMySessionDatabaseMap(phid);
                String active = database.isActive() ? "" : "ac";
                String visible = database.isVisible() ? "hi" : "sh";
                String close = "cl";
                String sep = "_";
                StringBuilder idBuilder = new StringBuilder();
                if(!database.isActive()) {
                    idBuilder.append(sep);
                    idBuilder.append(active);
                }
                idBuilder.append(sep);
                idBuilder.append(visible);
                idBuilder.append(sep);
                idBuilder.append(close);

                submenuID = idBuilder.toString();

                return submenuID;
            }
        },
        /**
         * For 3D parts the base id comes from status and lock state; unlike DOCUMENT, modify
         * access and checkout are not considered.
         */
        VPMREFERENCE {
            public String getMenuID() {
                String menuId = "";

                // Only a status matching neither the new nor the modified pattern falls through to
                // the plain lock or unlock ids.
                if (msAsset.getStatus().matches(NEW_OR_UNKNOWN)) {
                    menuId = RMBMENU_SAVE;
                } else if (msAsset.getStatus().matches(MOD_OR_LOCAL_MOD)) {
                    menuId = msAsset.getIsLocked() ? RMBMENU_FILESAVEUNLOCK : RMBMENU_FILESAVELOCK;
                } else {
                    menuId = msAsset.getIsLocked() ? RMBMENU_FILEUNLOCK : RMBMENU_FILELOCK;
                }

                String submenu = getSubMenuString();
                menuId = menuId + submenu;

                return menuId;
            }

            public String getSubMenuString() {
            	MySessionLayer msLayer = getFromMySessionLayerMap(msAsset.getPhid());
            	 StringBuilder idBuilder = new StringBuilder();
            	// With no layer record the suffix is "", so the base id is returned alone.
            	if (null == msLayer) {
            		return idBuilder.toString();
            	}
                String active = msLayer.isActive() ? "" : "ac";
                String visible = msLayer.isVisible() ? "hi" : "sh";
                String close = "cl";
                String selectable = msLayer.isSelectable() ? "unsel" : "sel";
                String showface = msLayer.isFacesVisible() ? "hf" : "sf";
                String showEdge = msLayer.isEdgesVisible() ? "he" : "se";
                String edgeLit = msLayer.isEdgesLit() ? "elo" : "el";
                String colorInter = msLayer.isColourInterpolation() ? "cio" : "ci";
                String sep = "_";
                if(!msLayer.isActive()) {
                    idBuilder.append(sep);
                    idBuilder.append(active);
                }
                idBuilder.append(sep);
                idBuilder.append(visible);
                idBuilder.append(sep);
                idBuilder.append(close);
                idBuilder.append(sep);
                idBuilder.append(selectable);
                idBuilder.append(sep);
                idBuilder.append(showface);
                idBuilder.append(sep);
                idBuilder.append(showEdge);
                idBuilder.append(sep);
                idBuilder.append(edgeLit);
                idBuilder.append(sep);
                idBuilder.append(colorInter);

                return idBuilder.toString();
            }
        };

        /**
         * Reads msAsset, so it may be called only after calculateRMBMenuID has set it.
         */
        public abstract String getMenuID();

        public abstract String getSubMenuString();

        /**
         * Returns null for any type string whose uppercased form is not a constant name;
         * calculateRMBMenuID then uses an empty menu id.
         */
        public static ObjectTypes fromString(String key) {
            try {
                return ObjectTypes.valueOf(key.toUpperCase());
            } catch (IllegalArgumentException e) {
                return null; // Gracefully handle invalid inputs
            }
        }
    }
}
