/*
 * Keeps one shared map from file path to its save-field info. The instance is created lazily on
 * the first getInstance call. Entries can be added, replaced, looked up, removed one at a time or
 * cleared.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.lannovan.modelbasepowerby.ui.GeoCEFSaveFieldsInfo;

import java.nio.file.Path;
import java.util.HashMap;

/**
 *
 * A single instance class holding data (ex. GeoCEF save fields info) by file path.
 */
public class GeoCEFTransientAssetDataModel {
    private static GeoCEFTransientAssetDataModel instance=null;
    private final HashMap<Path,GeoCEFSaveFieldsInfo> mapFileAndItsFields;

    private GeoCEFTransientAssetDataModel(){
        mapFileAndItsFields=new HashMap<>();
    }

    /**
     * Synchronized so two first calls at once cannot each build an instance.
     */
    public static synchronized GeoCEFTransientAssetDataModel getInstance() {
        if(instance==null) {
            instance=new GeoCEFTransientAssetDataModel();
        }
        return instance;
    }

    /**
     * Storing under a path already present replaces its earlier info.
     */
    public void putFileAndItsFields(Path filepath, GeoCEFSaveFieldsInfo fileobj) {
        mapFileAndItsFields.put(filepath,fileobj);
    }

    public GeoCEFSaveFieldsInfo getFileAndItsFields(Path filepath) {
        return mapFileAndItsFields.get(filepath);
    }

    /**
     * Returns the live map itself, so changes made through it show up in later lookups.
     */
    public HashMap<Path, GeoCEFSaveFieldsInfo> getAllEntriesFileAndItsFields() {
        return mapFileAndItsFields;
    }

    public void removeFromFileAndItsFields(Path filePath){
        mapFileAndItsFields.remove(filePath);
    }

    public void removeAllFilesFromMapAndItsField(){
        mapFileAndItsFields.clear();
    }
}
