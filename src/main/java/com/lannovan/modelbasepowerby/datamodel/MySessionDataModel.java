package com.lannovan.modelbasepowerby.datamodel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFLocal3DExpObject;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.ui.CacheDialogForm;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Singleton holding the session's asset maps, the persisted local and
 * document caches, the layer name map and the bookmark list.
 */
public class MySessionDataModel implements ISessionDataModel {

    private final int maxSize = 5;
    /**
     * A singleton instance of this class.
     */
    private static volatile MySessionDataModel instance = null;

    /**
     * A singleton mutex object.
     */
    private static final Object mutex = new Object();

    /**
     * Set of assets collected as cached assets in the current session.
     */
    private HashSet<MySessionAsset> cachedAssetList = new HashSet<MySessionAsset>();

    /**
     * Cache to store the unpersisted assets that were browsed in session idToAsset Map 
     */
    private static final Map<String, MySessionAsset> idToAssetMap = new LinkedHashMap<>();

    /**
     * Cache to store the data related to the assets. This data is not persisted 
     * and is reused when the assets needs to be opened.
     */
    private static final Map<String, MySessionAsset> idToMySessionAssetMap = new LinkedHashMap<>();
    

    /**
     * Cache to store the data related to the local file assets. This data is 
     * persisted across PW session in 3DExperienceCache.json
     */
    private static Map<String, MySessionAsset> localCacheMap = new LinkedHashMap<>();
   
    
    /**
     * Cache to store the data related to the 3DExperience Document Assets. This data is 
     * persisted across PW session in 3DExperienceDocumentCache.json
     */    
    private static Map<String, MySessionAsset> ecDocCacheMap = new HashMap<>();
    
    /**
     * The list of newly added conversion assets.
     */
    List<MySessionAsset> newConversionAssetList = new ArrayList<MySessionAsset>();
    
    public List<MySessionAsset> getNewConversionAssetList() {
        return newConversionAssetList;
    }
    
    public void addAssetToNewConversionAssetList(MySessionAsset newAsset) {
        newConversionAssetList.add(newAsset);
    }
    
    public boolean isAssetPresentInNewConversionAssetList(MySessionAsset newAsset) {
        return newConversionAssetList.contains(newAsset);
    }
    
    public void clearNewConversionAssetList() {
        newConversionAssetList.clear();
    }

    public static Map<String, MySessionAsset> getLocalCacheMap() {
        return localCacheMap;
    }

    public static Map<String, MySessionAsset> getECDocCacheMap() {
        return ecDocCacheMap;
    }
    
    /**
     * Holds the ASC Root Node ID.
     */
    private static String rootNodeId;

    /**
     * A map of file extension to png filename for show Complete Tree View functionality.
     */
    private static final Map<String, String> pngFilenameRetrievalMap = new HashMap<>();

    /**
     * A map of file extension to png filename for show Active Tree View functionality.
     */
    private static final Map<String, String> pngActiveFilenameRetrievalMap = new HashMap<>();

     /**
     * LayerID to LayerName map.
     */
    private static final Map<String, String> idToLayerNameMap = new LinkedHashMap<>();

     /**
     * Bookmark FIFO Cache  map.
     */
    private List<String> bookmarkFifoList = new ArrayList<>(5);
    
    /**
     * The asset maps here are static, so constructing the singleton clears state shared by every
     * user of the class. The two icon maps are cleared before being refilled, so the init methods
     * never add to stale entries. localCacheMap is not cleared here; loadMySessionCache clears and
     * reloads it.
     */
    private MySessionDataModel() {
        cachedAssetList.clear();
        idToAssetMap.clear();
        idToMySessionAssetMap.clear();
        ecDocCacheMap.clear();
        pngFilenameRetrievalMap.clear();
        pngActiveFilenameRetrievalMap.clear();
        initPNGFilenameMap();
        initActivePNGFilenameMap();
        idToLayerNameMap.clear();
        bookmarkFifoList.clear();
        newConversionAssetList.clear();
    }
    
    /**
     * Gets an instance of this class.
     *
     * @return an instance of this class.
     */
    public static MySessionDataModel getInstance() {
        // Double-checked locking: the volatile field is read once into a local, then re-read under
        // the mutex so only one thread constructs the instance and later calls skip the lock.
        MySessionDataModel result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new MySessionDataModel();
                }
            }
        }
        return result;
    }

    private String getCachePath() {
        return ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
    }

    private String getCacheFilePath() {
        return getCachePath() + "\\3DExperienceCache.json";
    }

    public String getDocCacheFilePath() {
        return getCachePath() + "\\3DExperienceDocumentCache.json";
    }

    @Override
    public boolean isPLMSessionModel() {
        return true;
    }

    public String getRootNodeId() {
        return MySessionDataModel.rootNodeId;
    }
   
    /**
     * Adds the physical ID, repository file name and asset metadata
     * corresponding to the same to the corresponding cache maps.
     * One map is for local assets, and the other is for document assets.
     * @param asset
     */
    public void setIdToCacheMaps(MySessionAsset asset) {

        //New/unknown assets are not cached; document and GDS assets go to the document cache, others (except point clouds) to the local cache
        if (!asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
            // Type is compared case-insensitively. A null type or MX type would throw here,
            // because the asset's getter is the receiver of the call.
            if (asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue()) || asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue())) {
                setIdToECDocCacheMap(asset);
            } else if (!asset.getMXType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue())) {
                setIdTolocalCacheMap(asset);
            }
        }
        if (CacheDialogForm.getisCacheDialogOpen()) {
            CacheDialogForm.getInstance().setCacheNewEntry(asset);
        }
    }   
  
    /**
     * sets the MySessionAsset with Phid to the map having all mySession in current session assets having metadata
     * @param  asset the MySessionAsset object
     */
    public void setIdToMySessionAssetMap(MySessionAsset asset){
    	if (asset.getPhid() != null) {
            MySessionDataModel.idToMySessionAssetMap.put(asset.getPhid(), asset);
            setIdToCacheMaps(asset);
        }
    }

    /**
     * Updates the File Asset point within the EC Doc Asset's Vector FileAssets to latest file asset.
     * @param docAsset  ECDoc asset to be updated
     * @param asset     latest file asset
     * @return the upated eedoc asset
     */
    public MySessionAsset updateFileAssetToDocAsset(MySessionAsset docAsset, MySessionAsset asset) {
        
        // The file asset with the same name is looked up before any update, so a file re-added
        // with a new physical ID replaces the old entry of that name instead of being appended
        // next to it.
        MySessionAsset oldFileAsset = docAsset.getFileAssetWithName(asset.getFileName());
        // Matching order is by ID first, then by file name, then append. A file asset is never
        // duplicated by ID or by name within one document.
        if (docAsset.doesFileAssetIdExistsInECDoc(asset.getPhid())) {
            docAsset.updateFileAssetWithId(asset.getPhid(), asset);
        } else if (oldFileAsset != null) {
            docAsset.updateFileAssetWithId(oldFileAsset.getPhid(), asset);
        } else {
            docAsset.addFileAsset(asset);
        }
        
        return docAsset;
    }
    
    
    /**
     * Sets the MySessionAsset with Phid to the Local File Asset cache
     * @param asset  MySessionAsset for setting.
     */
    public void setIdTolocalCacheMap(MySessionAsset asset) {

        if (asset.getPhid() != null) {
            MySessionDataModel.localCacheMap.put(asset.getPhid(), asset);
        }
    }

    /**
     * Sets the MySessionAsset with Phid to the ECDoc Asset cache
     * @param asset  MySessionAsset for setting.
     */
    public void setIdToECDocCacheMap(MySessionAsset asset) {

        if (asset.getPhid() != null) {
            // Anything whose type is not "fileAsset" is stored as a document under its own ID. A
            // file asset is merged into its parent document, found by parent ID. If that parent is
            // not cached yet, the file asset is dropped without notice.
            if (!asset.getType().equalsIgnoreCase("fileAsset")) {
                MySessionDataModel.ecDocCacheMap.put(asset.getPhid(), asset);
            } else {
                MySessionAsset oldDocAsset;
                oldDocAsset = MySessionDataModel.ecDocCacheMap.get(asset.getParentId());
                if (oldDocAsset != null) {
                    MySessionAsset newDocAsset = updateFileAssetToDocAsset(oldDocAsset, asset);
                    // This put re-stores the document under its own ID. updateFileAssetToDocAsset
                    // returns the same object it was given, so the map entry itself does not
                    // change.
                    MySessionDataModel.ecDocCacheMap.put(newDocAsset.getPhid(), newDocAsset);
                }
            }
        }
    }
    
    /**
     * sets the PhID of the base representation of a non-PS file stored in the 
     * local file asset cache at the key of the corresponding non-PS file's PhID.
     * @param asset  MySessionAsset for setting.
     */
    public void setNonPSBaseRepRefIdTolocalCacheMap(MySessionAsset asset) {

        if (asset.getNonPSbaseRepRefPhid() != null && !asset.getNonPSbaseRepRefPhid().isEmpty()) {
            // The key here is the base representation's ID, not the asset's own ID. One asset can
            // therefore sit in the local cache under two keys.
            MySessionDataModel.localCacheMap.put(asset.getNonPSbaseRepRefPhid(), asset);
        }
    }

     /**
     * Adds the MySessionAsset to the idToAssetMap
     * @param asset MySessionAsset for which PhId needs to be added.
     */
    public void setIdToAssetMap(MySessionAsset asset) {

        if (asset.getPhid() != null) {
            MySessionDataModel.idToAssetMap.put(asset.getPhid(), asset);
        }
    }
    
    /**
     * Adds the list of assets to the idToAssetMap
     * @param assetlist List of MySessionAsset objects
     */
    public void setAssetsInIdToAssetMap(List<MySessionAsset> assetlist) {

        if (!assetlist.isEmpty()) {
            for (MySessionAsset asset : assetlist) {
                // Unlike setIdToAssetMap, this has no null check, so an asset with a null ID is
                // stored under the null key, which LinkedHashMap accepts.
                MySessionDataModel.idToAssetMap.put(asset.getPhid(), asset);
            }
        }
    }  
    
    public void addToCachedAssetList(MySessionAsset asset){
        cachedAssetList.add(asset);
    }
    
    public void clearCachedAssetList(){
        cachedAssetList.clear();
    }
    
    public List<MySessionAsset> getCachedAssetList(){
        // The set is copied into a new list, so callers can change the result without touching the
        // set. The order follows HashSet iteration, not insertion order.
        ArrayList<MySessionAsset> assetList = (ArrayList<MySessionAsset>)cachedAssetList.stream().collect(Collectors.toList());
        return assetList;
    }   
    
    public Boolean doesFileNameExists(String fileName) {
        // The comparison is case-insensitive. A null fileName argument throws NullPointerException
        // once the map holds at least one asset.
        return idToMySessionAssetMap.values()
                .stream()
                .anyMatch(asset -> fileName.equalsIgnoreCase(asset.getFileName()));
    }
    
    public void updateIdToMySessionAssetMap(String phId, MySessionAsset asset){
    	// Replacement happens only for IDs already in the session map. Unknown IDs are ignored,
    	// and in that case the cache maps are not updated either.
    	if(doesAssetExistInMySessionMap(phId)){
            idToMySessionAssetMap.replace(phId, asset);
            setIdToCacheMaps(asset);
        }
    }
    
    public void addFileAssetInECDoc(MySessionAsset asset) {
        if (doesAssetExistsInECDocMap(asset.getParentId())) {
            ecDocCacheMap.get(asset.getParentId()).addFileAsset(asset);
        }
    }
    
    public void removeFileAssetFromECDoc(String docId, String fileId) {
    
        if (doesAssetExistsInECDocMap(docId)) {
            ecDocCacheMap.get(docId).removeFileAsset(fileId);
        }
    }

    public Vector<MySessionAsset> getFileAssetsInECDoc(String id) {
    
        if (doesAssetExistsInECDocMap(id)) {
            return ecDocCacheMap.get(id).getFileAssets();
        }
    
        // Returns null, not an empty vector, when the document is not cached.
        return null;
    }
    
    /**
     * Write cache contents to JSON file.
     */
    public void DumpCacheAssets() {
        // The folder is created before writing because ObjectMapper.writeValue does not create
        // parent directories. Only the map values are written, so the JSON holds an array of
        // assets, and the keys are rebuilt from each asset's ID on load.
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            File folderPath = new File(getCachePath());
            if(!folderPath.exists()){
                folderPath.mkdirs();
            }
        	File localCacheDump = new File(getCacheFilePath());
            // The local cache is written before the document cache. If the first write fails, the
            // IOException skips the second write too.
            objectMapper.writeValue(localCacheDump, localCacheMap.values());
            File docCacheDump = new File(getDocCacheFilePath());
            objectMapper.writeValue(docCacheDump, ecDocCacheMap.values());
            
        } catch (IOException e) {

            Messager.debug("**In MySessionDataModel: Error in serializeJsonString : . Error :" + e.getMessage());
        }
    }

    public void loadMySessionCache(){
        
        try{
            File folderPath = new File(getCachePath());
            if(!folderPath.exists()){
                folderPath.mkdirs();
            }
        }
        catch(Exception e){
            Messager.debug("**In MySessionDataModel: Error creating cache directory : . Error :" + e.getMessage());
        }
        
        /*
        To Load 3dExperienceCache (local file assets)
        */
        localCacheMap.clear();
        ObjectMapper objectMapper = new ObjectMapper();
        Vector<MySessionAsset> localCacheAssetList;

        try {
        	File file = new File(getCacheFilePath());
                // createNewFile makes sure the file exists on first run. An empty file then makes
                // Jackson throw on reading, which is logged, and the map is left empty after the
                // clear above.
                file.createNewFile();
                localCacheAssetList = objectMapper.readValue(file, new TypeReference<Vector<MySessionAsset>>() {});
                createLocalCacheMap(localCacheAssetList);
        } catch (IOException e) {
        	Messager.debug("**In MySessionDataModel: Error in DeserializeJsonString : . Error :" + e.getMessage());
        }
        
        /*
        To Load 3dExperienceDocumentCache (EC Document Assets)
        */
        ecDocCacheMap.clear();
        ObjectMapper objectMapper1 = new ObjectMapper();
        Vector<MySessionAsset> ecDocCacheAssetList;
        try {
            File docfile = new File(getDocCacheFilePath());
            docfile.createNewFile();
            ecDocCacheAssetList = objectMapper1.readValue(docfile, new TypeReference<Vector<MySessionAsset>>() {});
            // Documents and file assets are routed again through setIdToECDocCacheMap. A file
            // asset listed before its parent document is dropped.
            createECDocCacheMap(ecDocCacheAssetList);    
        } catch (IOException e) {
            Messager.debug("**In MySessionDataModel: Error in DeserializeJsonString : . Error :" + e.getMessage());
        }
        
        try {
            ObjectMapper objectMapper2 = new ObjectMapper();
            String filepath = getCachePath() + "\\BookmarkCache.json";
            File bookmarkfile = new File(filepath);
            bookmarkfile.createNewFile();
            // If reading fails, for example on an empty file, bookmarkFifoList keeps its previous
            // contents rather than being cleared.
            bookmarkFifoList = objectMapper2.readValue(bookmarkfile, new TypeReference<List<String>>() {});
        } catch (IOException e) {
            Messager.debug("**In MySessionDataModel: Error in DeserializeJsonString : . Error :" + e.getMessage());
        }
    }
    
    public void createLocalCacheMap(Vector<MySessionAsset> cacheAssets) {
        for (MySessionAsset asset : cacheAssets) {
            setIdTolocalCacheMap(asset);
        }
    }

    public void createECDocCacheMap(Vector<MySessionAsset> cacheAssets) {
        for (MySessionAsset asset : cacheAssets){
            setIdToECDocCacheMap(asset);
        }
    }

    public void setIdToLayerNameMap(String id, String LayerName)
    {
    	// The first layer name for an ID wins, and later calls for the same ID are ignored. Use
    	// resetIdToLayerMap before setting a new name.
    	if(!doesLayerNameExistForPhid(id))
    		idToLayerNameMap.put(id, LayerName);
    }

    public boolean doesAssetExistInMySessionMap(String Phid){
        return idToMySessionAssetMap.containsKey(Phid);
    }
    
    public boolean doesAssetExistInIdToAssetMap(String Phid){
        return idToAssetMap.containsKey(Phid);
    }
    
    public boolean doesAssetExistInBothLocalCacheMapAndDirectoryLocation(String Phid){
       
    	if(localCacheMap.containsKey(Phid)){
    	
    		MySessionAsset asset = MySessionDataModel.getLocalCacheMap().get(Phid);
    		// getAssetFilePath must not return null, or the File constructor throws
    		// NullPointerException.
    		File file = new File(asset.getAssetFilePath());
        	if(file.exists())
        		return true;
    	
    	}
    	
    	return false;
    	
    }
    
    public boolean doesAssetExistInBothECDocCacheMapAndDirectoryLocation(String Phid){
       
    	if(ecDocCacheMap.containsKey(Phid)){
    	
    		MySessionAsset asset = MySessionDataModel.getECDocCacheMap().get(Phid);
    		// Document assets are checked by directory name, while local assets are checked by
    		// file path.
    		File file = new File(asset.getDirName());
        	if(file.exists())
        		return true;
    	
    	}
    	
    	return false;
    	
    }
    
    public boolean doesFileExistInServer(String filePath, String fileStatus) {
        
        String filename = FileUtils.getFileNameForAbsolutePath(filePath);
        //Files starting with "derop_" or ending with ".dspc" count as present unless new/unknown
        if (((filename.startsWith("derop_")) || (filename.endsWith(".dspc"))) && !fileStatus.matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
            return true;
        } else {

            String path = FileUtils.create3DEXPERIENCECacheFilePath(filePath);
            File sdmFile = new File(path);
            File docFile = new File(filePath + ".version");
            return sdmFile.exists() ? true : docFile.exists();
        }

    }
    
    public boolean doesAssetExistInlocalCacheMap(String Phid){
    	return localCacheMap.containsKey(Phid);
    }
    
    public boolean doesAssetExistsInECDocMap(String id){
        return ecDocCacheMap.containsKey(id);
    }
    
    public boolean doesLayerNameExistForPhid(String Phid)
    {
    	return idToLayerNameMap.containsKey(Phid);
    }
    
    public boolean doesLayerNameExist(String layerName) {
        return MySessionDataModel.idToLayerNameMap.containsValue(layerName);
    }

     /**
     * Try to get an asset from the current session by its physical asset ID.
     *
     * @param id The physical asset ID.
     * @return A class containing the metadata, or null if no metadata
     * found.
     */
    @Override
    public MySessionAsset tryGetAssetById(String id) {
        if (doesAssetExistInMySessionMap(id)) {
            return MySessionDataModel.idToMySessionAssetMap.get(id);
        }
    	
    	return null;
    }


    /**
     * Try to get an asset from the current session by its physical asset ID. It is tried from the idToAssetMap 
     * which is an unpersisted cache just for facade.
     *
     * @param id The physical asset ID.
     * @return A class containing the metadata, or null if no metadata
     * found.
     */
    public MySessionAsset tryGetAssetByIdFromIdToAssetMap(String id) {
    	return idToAssetMap.get(id);
    }
    
    /**
     * Return an asset with an absolute path, if found
     * @param absPath
     * @return
     */
    public MySessionAsset tryGetAssetByAbsPath(String absPath) {
        if (absPath == null) return null;
        List<MySessionAsset> assets = MySessionDataModel.idToMySessionAssetMap.values()
                .stream()
                .filter(a -> absPath.equalsIgnoreCase(a.getDirName() + a.getFileName()))
                .collect(Collectors.toList());

        // If several assets match, the first in insertion order of the LinkedHashMap is returned.
        return !assets.isEmpty() ? assets.get(0) : null;
    }

    /**
     * Return an asset with that filename/extension, if found
     * @param name the filename and extension of the asset
     * @return the asset if found
     */
    public MySessionAsset tryGetAssetByName(String name) {
        if (name == null) return null;
        List<MySessionAsset> assets = MySessionDataModel.idToMySessionAssetMap.values()
                .stream()
                .filter(a -> name.equalsIgnoreCase(a.getFileName()))
                .collect(Collectors.toList());
        return !assets.isEmpty() ? assets.get(0) : null;
    }
   
    public Vector<MySessionAsset> getAllMySessionAssets(){   
        
        Vector<MySessionAsset> MSAssetList = new Vector<MySessionAsset>();
        
        if (!MySessionDataModel.idToMySessionAssetMap.isEmpty()) {
			for (MySessionAsset value : MySessionDataModel.idToMySessionAssetMap.values()) {
				MSAssetList.add(value);
			}
        }

        return MSAssetList;
    }  

    public List<MySessionAsset> getMysessionAssetList() {
        return new ArrayList<>(idToMySessionAssetMap.values());
    }
    
    /**
     * Iterates through idToAssetMap and returns the list of MySessionAssets
     * 
     * @return the MySession asset list
     */
    public  List<MySessionAsset> getAssetsFromIdToAssetmap() {
    	List<MySessionAsset> assets = new ArrayList<>();
    	if (!MySessionDataModel.idToAssetMap.isEmpty()) {
    		 for (MySessionAsset value : MySessionDataModel.idToAssetMap.values()) {
    	       assets.add(value);
    		 }
         }
    	 return assets;
    }

    /**
     * This method collects and returns the list of MySession assets from
     * IdToMySessionAssetMap. It skips SDM assets without modify access,
     * GDS assets and point cloud assets.
     *
     * @return ArrayList<MySessionAsset>
     */
    public ArrayList<MySessionAsset> getAssetListFromMySession() {

        ArrayList<MySessionAsset> msAssetList = new ArrayList<>();

        for (Map.Entry<String, MySessionAsset> entry : MySessionDataModel.idToMySessionAssetMap.entrySet()) {
            // && binds tighter than ||, so the skip rule is: SDM without modify access, or any GDS
            // asset, or any point cloud. GDS and point-cloud assets are skipped whatever their
            // access rights.
            if ((!entry.getValue().isHasModifyAccess()) && (entry.getValue().getStreamFormatInfo().equalsIgnoreCase("SDM"))
                    || (entry.getValue().getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue()))
                    || (entry.getValue().getMXType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue()))) {

                continue;
            }

            msAssetList.add(entry.getValue());
        }

        return msAssetList;
    }

    @Override
    public void resetIdToLayerMap(String PhId) {
        MySessionDataModel.idToLayerNameMap.remove(PhId);
    } 
     
    @Override
    public void resetIdToLocalCacheMap(String PhId) {
        MySessionDataModel.localCacheMap.remove(PhId);
    } 
    
    @Override
    public void resetIdToMySessionAssetMap(String phid){
        // The lookup result is not used, so removal happens whether or not the ID is present.
        this.tryGetAssetById(phid);
        MySessionDataModel.idToMySessionAssetMap.remove(phid);
    }
    
    public void resetIdToECDocCacheMap(String parentId) {
        MySessionDataModel.ecDocCacheMap.remove(parentId);
    }

    public void clearECDocCacheMap() {
        MySessionDataModel.ecDocCacheMap.clear();

    }
    public void clearMySessionAssetMap() {
        MySessionDataModel.idToMySessionAssetMap.clear();
    }
    
    public void clearIdToAssetMap() {
        MySessionDataModel.idToAssetMap.clear();
    }
    
    public void clearLocalCacheMap() {
        MySessionDataModel.localCacheMap.clear();
    }
    
    private void initPNGFilenameMap() {
        pngFilenameRetrievalMap.put("sdm", "GEOVIASDMFile22x22.png");
        pngFilenameRetrievalMap.put("dtm", "GEOVIALannovanDTMFile22x22.png");
        pngFilenameRetrievalMap.put("str", "GEOVIALannovanStringFile22x22.png");
        pngFilenameRetrievalMap.put("con", "GEOVIALannovanBlockModelConstraint22x22.png");
        pngFilenameRetrievalMap.put("mdl", "GEOVIALannovanBlockModelFile22x22.png");
        pngFilenameRetrievalMap.put("ddb", "I_CDM_Document.png");
        pngFilenameRetrievalMap.put("sdb", "I_CDM_Document.png");
    }
    
    private void initActivePNGFilenameMap() {
        pngActiveFilenameRetrievalMap.put("sdm", "GEOVIASDMFile_Active22x22.png");
        pngActiveFilenameRetrievalMap.put("dtm", "GEOVIALannovanDTMFile_Active22x22.png");
        pngActiveFilenameRetrievalMap.put("str", "GEOVIALannovanStringFile_Active22x22.png");
        // The "con" entry uses the same image in both the active and the complete tree maps.
        pngActiveFilenameRetrievalMap.put("con", "GEOVIALannovanBlockModelConstraint22x22.png");
        pngActiveFilenameRetrievalMap.put("mdl", "GEOVIALannovanBlockModelFile_Active22x22.png");
        pngActiveFilenameRetrievalMap.put("ddb", "GEOVIALannovanGeologyDatabase_Active22x22.png");
        pngActiveFilenameRetrievalMap.put("sdb", "GEOVIALannovanSurveyDatabase_Active22x22.png");
    }
    
    public  String getPNGFilename(String strExtension) {
        String strExtensionPng = pngFilenameRetrievalMap.get(strExtension);
        // Unknown or null extensions fall back to the SDM icon, so the result is never null once
        // the map is initialised.
        if (strExtensionPng == null || strExtensionPng.isEmpty()) {
            strExtensionPng = pngFilenameRetrievalMap.get("sdm");
        }
        return strExtensionPng;
    }
    
    public  String getActivePNGFilename(String strExtension) {
        String strExtensionActivePng = pngActiveFilenameRetrievalMap.get(strExtension);
        if (strExtensionActivePng == null || strExtensionActivePng.isEmpty()) {
            strExtensionActivePng = pngActiveFilenameRetrievalMap.get("sdm");
        }
        return strExtensionActivePng;
    }
    
    public MySessionAsset tryGetAssetByLayerName(String LayerName){
    	for (Map.Entry<String, String> entry : MySessionDataModel.idToLayerNameMap.entrySet()) {
    		// Layer names are matched exactly, case-sensitively, and the first in insertion order
    		// wins. The method returns null if the layer's ID is no longer in the session map.
    		if(0 == entry.getValue().compareTo(LayerName))
    			return this.tryGetAssetById(entry.getKey());
    	}
    	
    	return null;
    }
    
    public int getMySessionAssetCount() {
        return MySessionDataModel.idToMySessionAssetMap.size();
    }
    
    public String getLayerNameByPhId(String Phid) {
        if (this.doesLayerNameExistForPhid(Phid)) {
            return idToLayerNameMap.get(Phid);
        }
        return null;
    }
    
    public static String getIconValueForStatus(String iStatus, boolean isLatestRevision) {
        if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue())) {
            // An existing file is shown as older than the server file when it is not the latest revision
            if (Boolean.FALSE.equals(isLatestRevision)) {
                return "knownByServer_localFileOlderThanServerFile";
            } else {
                return "knownByServer_unmodifiedSinceDownload";
            }
        } else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_EXISTS_NOTLATEST.getValue())) {
            return "knownByServer_localFileOlderThanServerFile";
        } else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue())) {
            return "knownByServer_modifiedInCADSession";
        } else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_LOCALMODIFIED.getValue())) {
            return "knownByServer_modifiedSinceDownload";
        } else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_NEW.getValue())) {
            return "newInCAD";
        } else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_OBSOLETE.getValue())) {
            return "knownByServer_metadataHaveChengedOnServer";
        } else if (iStatus.equals("NOT_ACCESSIBLE")) {
            return "incorrectFileLocation";
        } else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_UNKNOWN.getValue())) {
            return "unknownByServer";
        }
        
        return "";
    }
    
    public static String getToolTipValueForStatus(String iStatus, Boolean isLatestRevision) {

        try {
            switch (iStatus) {
                case "EXISTS":
                    // A null isLatestRevision is treated as not latest, so the plain EXISTS
                    // translation is used.
                    if (Boolean.TRUE.equals(isLatestRevision)) {
                        return ClientManager.getMLT().getMessageTranslation("EXISTSNOTMODIFIED").get();
                    } else {
                        return ClientManager.getMLT().getMessageTranslation("EXISTS").get();
                    }
                default:
                    // The status string itself is the translation key. A null iStatus throws
                    // NullPointerException in the switch, which is not caught here.
                    return ClientManager.getMLT().getMessageTranslation(iStatus).get();
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(MySessionDataModel.class.getName()).log(Level.SEVERE, null, ex);
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            Logger.getLogger(MySessionDataModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }
    
    public static String getToolTipValueForLockedStatus(Boolean isLocked, String lockedBy) throws InterruptedException, ExecutionException {
        if (Boolean.TRUE.equals(isLocked)) {
            return ClientManager.getMLT().getMessageTranslation("POWERBY_LOCK").get() + lockedBy;
        } else if (Boolean.FALSE.equals(isLocked)) {
            return ClientManager.getMLT().getMessageTranslation("POWERBY_UNLOCK").get();
        } else {
            return "";
        }
    }
    
    public String tryGetTypeOfAssetByPhID(String physicalID){               
        // Throws NullPointerException when the ID is not in the session map.
        return tryGetAssetById(physicalID).getType();
    }

    public void addBookmarkEntry(String bookmarkName, String bookmarkID){
        
        if(null == bookmarkName || bookmarkName.isEmpty() || null == bookmarkID || bookmarkID.isEmpty()){
            return;
        }
        
        // Entries are stored as "name:id". Getters split on the first ':' only, so an ID may
        // contain ':' but a name must not.
        String bookmarkValue = bookmarkName + ":" + bookmarkID;
        enqueue(bookmarkValue);
        DumpBookmarkCache();
    }

    public String getBookmarkName(int index) {
        if (!bookmarkFifoList.isEmpty() && index < bookmarkFifoList.size()) {
            // Negative indexes are not guarded and throw IndexOutOfBoundsException.
            String[] values = bookmarkFifoList.get(index).split(":", 2);
            return values[0];
        } else{
            return "noValue";
        }
        
    }

    public String getBookmarkIndex(int index) {
        if (!bookmarkFifoList.isEmpty() && index < bookmarkFifoList.size()) {
            String[] values = bookmarkFifoList.get(index).split(":", 2);
            return values[1];
        } else{
            return "noValue";
        }
        
    }

    public String getbookmarkIdByName(String bookmarkName) {
        for (String name : bookmarkFifoList) {
            // The name part before the first ':' must equal the query exactly, and the whole ID
            // after it is returned.
            String[] values = name.split(":", 2);
            if(values[0].equals(bookmarkName)){
                return values[1];
            }
        }
        return "No Value";
    }
    private void enqueue(String value){
        // An exact duplicate entry is ignored and not moved to the end, so re-adding does not
        // refresh its place.
        if (bookmarkFifoList.contains(value)){
            return;
        }
        // At most five entries are kept, with the oldest evicted first. For example, adding a
        // sixth distinct bookmark removes the entry at index 0.
        if (bookmarkFifoList.size() == 5){
            //drop the oldest entry
            bookmarkFifoList.remove(0);
        }
        bookmarkFifoList.add(value);
    }

    public void DumpBookmarkCache(){
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String filepath = getCachePath() + "\\BookmarkCache.json";
            File folderPath = new File(getCachePath());
            if (!folderPath.exists()) {
                folderPath.mkdirs();
            }
            File localCacheDump = new File(filepath);
            objectMapper.writeValue(localCacheDump, bookmarkFifoList);
        } catch (Exception e) {
            Messager.debug(e);
        }
    }
    public String getPhidFromVersionFile(String filePath){
        String phId = "";
        try{
            phId = getValueFromVersionFile(filePath, "phid");
        }
        catch(Exception e){
            Messager.debug(e);
        }
        return phId;
    }
    
    public String getVersionFromVersionFile(String filePath){
        String version = "";
        try{
            version = getValueFromVersionFile(filePath, "version");
        }
        catch(Exception e){
            Messager.debug(e);
        }
        return version;
    }
    public String getValueFromVersionFile(String filePath, String key) throws Exception{
        String keyValue = "";
        // The reader is opened outside the try, so a missing ".version" file throws
        // FileNotFoundException to the caller and there is nothing to close.
        BufferedReader versionFileReader = new BufferedReader(new FileReader(new File(filePath + ".version")));
        try {
            String line = null;
                
            while ((line = versionFileReader.readLine()) != null) {
                // Each line must contain ':', or parts[1] throws. If a key repeats, its last
                // occurrence wins. Because the split has no limit, text after a second ':' is
                // lost.
                String[] parts = line.split(":");
                String keyName = parts[0].trim();
                String value = parts[1].trim();
                
                if(keyName.equals(key)){
                    keyValue = value;
                }
            }
        } 
        
        finally {
            versionFileReader.close();
        }
        return keyValue;
    }
    
    public String getPhidFrom3DEXPxmlFile(String currentFile) {
        String phId = "";
        try {
            String filepath = FileUtils.create3DEXPERIENCECacheFilePath(currentFile);
            GeoCEFLocal3DExpObject objfile = null;
            ObjectMapper mapper = new XmlMapper();
            File file = new File(filepath);
            // Returns "" when the cache XML is missing or fails to parse.
            if (file.exists()) {
                objfile = mapper.readValue(file, GeoCEFLocal3DExpObject.class);
                phId = objfile.getPhid();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return phId;
    }
}
