/*
 * Swing table model for the cache audit view, listing cached session assets with their status and
 * lock icons and their metadata columns. The asset list is static, so every instance shares it,
 * while each instance keeps its own status and lock icon lists, which must stay index-aligned with
 * that shared list. The constructor seeds the list from the local and EC document cache maps.
 * After that, getAssetInfoForCacheDialog merges more assets in, updateTableAssets replaces entries
 * in place, and removeAssetsFromCache deletes entries and their files. Open requests from index
 * selections or "index:phid" strings all go through the same four-step handler chain.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFCacheAuditTableDragAndDropHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFGetObjectPropertiesHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandlerChain;
import com.lannovan.modelbasepowerby.handler.GeoCEFLockAssetHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRecallMultipleFileFromServerHandler;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class CacheFilesTableModel extends AbstractTableModel {
	
	/**
	 * Static and shared by all instances; rows are read from it by index, so statusIcons and
	 * lockIcons must hold one entry per row in the same order.
	 */
	private static ArrayList<MySessionAsset> assetList = new ArrayList<MySessionAsset>();
	private ArrayList<Object> statusIcons;
	private ArrayList<Object> lockIcons;
	private static String[] columnNames;
	private final ImageIcon cadMasterIcon;
	private final ImageIcon gdsIcon;
	private final ImageIcon sdmIcon;
	private final ImageIcon documentIcon;
	private final ImageIcon knownByServerIcon;
	private final ImageIcon incorrectLocationIcon;
    private final ImageIcon metadataChangedIcon;
    private final ImageIcon unknownByServerIcon;
    private final ImageIcon newInCADIcon;
    private final ImageIcon modifiedIcon;
    private final ImageIcon modifiedInCADIcon;
    private final ImageIcon localFileOlderIcon;
    private final ImageIcon lockedByMEIcon;
    private final ImageIcon lockedByOthersIcon;
    private final ImageIcon unlockIcon;
    private final ImageIcon btRefreshIcon;
	private final ImageIcon btHelpIcon;
	private ImageIcon btSdmFilesIcon;
	private ImageIcon btDocFilesIcon;
	/**
	 * Set for each asset during the merge loop; no other method in this class reads it.
	 */
	private Object fileImage = null;
	/**
	 * Written both by the merge and refresh code and as a side effect of getIconValueForStatus.
	 */
	private Object statusImage = null;
	/**
	 * Maps each header text, whether translated or the English fallback, to its column index.
	 */
	private static HashMap<String,Integer> columnNameHashMap ;
	
	static {
		// These are translation keys at first; the loop below replaces each one in place with its
		// translated header text.
		columnNames = new String[] { "SaveCandidateTableModel_Title" ,"SaveCandidateTableModel_Status","CacheCandidateTableModel_LockStatus",
				"PB_MYSESSION_REVISION","CacheCandidateTableModel_Type","SaveCandidateTableModel_MaturityState","SaveCandidateTableModel_CollaborativeSpace",
				"CacheCandidateTableModel_Size","CacheCandidateTableModel_LocalModification","CacheCandidateTableModel_Name",
				"CacheCandidateTableModel_Description","CacheCandidateTableModel_FileName","CacheCandidateTableModel_CreationDate","CacheCandidateTableModel_Owner"};
		columnNameHashMap = new HashMap<String,Integer>();
		int i = 0;
		try {	
			for (i=0;i < columnNames.length;i++) {
			// Any exception on any key discards all translations, including ones already done, and
			// falls back to the full English set below.
			columnNames[i] = ClientManager.getMLT().getMessageTranslation(columnNames[i]).get();
	      }
		}catch(Exception e) {
			Messager.debug("Failed to translate Cache Audit Panel");
			columnNames = new String[] { "Title" ,"Status","Lock Status",
					"Rev.","Type","MaturityState","CollaborativeSpace",
					"Size","LocalModification","Name","Description",
					"File Name","Creation Date","Owner"};
		}
		finally {
			// Runs on both paths, so the name map always matches whichever header array ended up
			// in use.
			int count=columnNames.length;
			for(int j=0;j<count;j++) {
				columnNameHashMap.put(columnNames[j], j);
			}
		}
    }
	//create a public method to access the hashmap
	public static HashMap<String,Integer> getColumnNameHashMap()
	{
		return columnNameHashMap;
	}
	
	//create a method to get the column id
	public int getColumnId(String columnName)
	{
		// The loop repeats the same lookup, so the result is simply the mapped index; the name
		// must be a key of the map, because the looked-up Integer is unboxed to int.
		int id = 0;
		 int count=columnNames.length;
		 for(int i=0;i<count;i++) {
			 id = columnNameHashMap.get(columnName);
		 }
		return id;
	}
	
	/**
	 * Icon bytes come from the client resources, and the initial rows come from the two cache
	 * maps. Because the merge only adds icons for rows past this instance's icon count, a new
	 * instance builds icons for every row already in the shared list.
	 */
	public CacheFilesTableModel() {
        final ArrayList<MySessionAsset> initialAssetList = new ArrayList<>();
        statusIcons = new ArrayList<Object>();
        lockIcons = new ArrayList<Object>();
        
        
        //cache window icons
        this.btRefreshIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/Refresh_24x24.png"));
		this.btHelpIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/help.png"));
		
		
		//icon for separating files
		this.sdmIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_3DPart_22.png"));
		this.documentIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_CDM_Document_22.png"));
		
		//Icon for the files
		this.incorrectLocationIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/incorrectFileLocation.png"));
		this.metadataChangedIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/knownByServer_metadataHasChangedOnServer.png"));
		this.newInCADIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/newInCAD.png"));
		this.unknownByServerIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/unknownByServer.png"));
		this.knownByServerIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/KnownByServer.png"));
		this.modifiedIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ModifiedSinceDownload.png"));
		this.modifiedInCADIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ModifiedInCADSession.png"));
		this.localFileOlderIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/localOlderThanServer.png"));
		
		
		//Lock-Unlock icons
		this.lockedByMEIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ReservedByMe-22px.png"));
		this.lockedByOthersIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ReservedByOther-22px.png"));
		this.unlockIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/FileUnreserved.png"));
		
		//CAD Icon
		this.cadMasterIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue20.gif"));
		
		//Dataset icon
		this.gdsIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/32/I_Dataset_Small.png"));
		
        initialAssetList.addAll(MySessionDataModel.getLocalCacheMap().values());
        initialAssetList.addAll(MySessionDataModel.getECDocCacheMap().values());
        getAssetInfoForCacheDialog(initialAssetList);
    }

	/**
	 * Merges new assets into the shared list, skipping assets whose status is new-unknown and any
	 * phid already present, compared case-insensitively. The loop then appends icons to this
	 * instance's icon lists for the assets in the shared list that do not have icons yet.
	 */
	public void getAssetInfoForCacheDialog(ArrayList<MySessionAsset> latestAssetList) {
        //Add the asset to collection only if it is not in collection
        for (MySessionAsset newasset : latestAssetList) {
            //Do not add the asset to CacheTable if it is Unknown on Server
            if (!newasset .getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                // Duplicates are found by phid, compared case-insensitively, so an asset already
                // listed keeps its existing entry and is not replaced by the newer object.
                if (!assetList.stream().filter(item -> item.getPhid().equalsIgnoreCase(newasset.getPhid())).findFirst().isPresent()) {
                    assetList.add(newasset);
                }
            }
        }
        // Icons are built only for rows at or beyond the current icon count, which works because
        // new assets are always appended to the end of the list. For example, with 5 icons and 7
        // assets, only rows 5 and 6 get icons.
        for (MySessionAsset asset : assetList.subList(statusIcons.size(), assetList.size())) {
        	// Check Lannovan 3D Part, SDM and other Document type and assign respective icons
            String type = asset.getType();
            
            if(type.equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
            	fileImage = documentIcon;
            }
            else if(type.equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue())){
            	fileImage = gdsIcon;
            }
            else {
            	// Both branches pick the same icon.
            	if (type.matches(Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT_3DPART_LANNOVAN3DPART.getValue())) {
            		fileImage = sdmIcon;
            	}
            	else
            	{
            		fileImage = sdmIcon;
            	}
            }
            
            //Check Status and assign respective Icons for Status Column
            String iStatus = asset.getStatus();
            boolean isLatestRevision = asset.getIsLatestRevision();
            // getIconValueForStatus also stores its result in the statusImage field; the status
            // icon may be null for an unrecognised status.
            statusImage = getIconValueForStatus(iStatus,isLatestRevision);                   
            statusIcons.add((statusImage));
            
            //check the data has been locked
            if (!asset.getIsLocked()) {
                lockIcons.add((unlockIcon));
            } else {
                // The owner check compares the locker against the current user name, ignoring
                // case; any other locker gets the "others" icon.
                lockIcons.add(((asset.getLockedBy().equalsIgnoreCase(GeoCefBrowserServices.UserName)) ? lockedByMEIcon : lockedByOthersIcon));
            }
        }
    }

	@Override
	public int getRowCount() {
		int size = 0;
		// The static list is created at class load, so this check guards only against a null set
		// from elsewhere.
		if(null != assetList) {
			size = assetList.size();
		}
		return size;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int col) {
		
		Object value = null;
		
		// Row indexes follow assetList order, and columns 1 and 2 read the parallel icon lists at
		// the same row.
		MySessionAsset asset = assetList.get(row);
		
				switch (col) {

				case 0:
					value = asset.getTitle();
					break;

				case 1:
					value = statusIcons.get(row);
					break;

				case 2:
					value = lockIcons.get(row);
					break;

				case 3:
					value = asset.getBusRevision();
					break;

				case 4:
					String partType = asset.getPartType();
					// The part type is shown through its NLS display name, not as the raw value.
					value = GeoCefBrowserServices.getInstance().getNLSName(partType);
					break;

				case 5:
					value = asset.getMaturityState();
					break;

				case 6:
					value = asset.getProject();
					break;

				case 7:
					try {
						// Everything except digits and dots is stripped before parsing, so "12.5
						// MB" becomes 12.5. A value with no digits, or with several dots such as
						// "1.2.3", throws; the error is only logged and the cell stays null.
						String filesize = asset.getFileSize().replaceAll("[^0-9.]", ""); // remove non numeric values
						value = Float.valueOf(filesize);
					} catch (NumberFormatException e) {
						Messager.debug(e.getMessage());
					}
					break;
					
				case 8:
					// The raw modification date is passed through MyCEFActions.checkDateFormat
					// before it is shown.
					value = MyCEFActions.checkDateFormat(asset.getModificationDate()); 
					break;

				case 9:
					value = asset.getName();
					break;

				case 10:
					value = asset.getDescription();
					break;

				case 11:
					value = asset.getFileName();
					break;

				case 12:
					value = MyCEFActions.checkDateFormat(asset.getCreationDate()); 
					break;

				case 13:
					value = asset.getResponsible();
					break;
				default:
					value = null;
					break;
				}
		return value;
	}
	
	@Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

	@Override
	public Class getColumnClass(int col) {
		// Columns 1 and 2 hold the icon objects from the parallel lists, so they are declared as
		// ImageIcon for the renderer.
		if (1 == col || 2 == col) {
            return ImageIcon.class;
        }
		else if(7 == col) {
			return Integer.class;
		}
        return String.class;
	}
	
	public ImageIcon getdocumentIcon() {
		return this.documentIcon;
	}
	
	public ImageIcon getsdmIcon() {
		return this.sdmIcon;
	}
	
	public ImageIcon getbtHelpIcon() {
		return this.btHelpIcon;
	}
	
	public ImageIcon getbtRefreshIcon() {
		return this.btRefreshIcon;
	}
	
	public ImageIcon getCADIcon() {
		return this.cadMasterIcon;
	}
	
	public ArrayList<MySessionAsset> getAssetList() {
		 // Returns the shared static list itself, so changes made by callers affect every instance
		 // and must keep the icon lists aligned.
		 return assetList;
	}


	
	/**
	    * Removes the selected assets from the cache
	    *
	*/
	public void removeAssetsFromCache(ArrayList<Integer> listOfIndicesSelected) {
		
		MySessionDataModel mySessionDataModel = MySessionDataModel.getInstance();
		
        // Remove selected assets from assetList
		ArrayList<MySessionAsset> assetsToBeDeleted = new ArrayList<MySessionAsset>();
		
		// Indexes are processed from highest to lowest, so removing icons by index never shifts
		// the position of an index still to be processed; note that this sorts the caller's list
		// in place.
		Collections.sort(listOfIndicesSelected, Collections.reverseOrder());
		
		
        for (int index : listOfIndicesSelected) {
        	
        	// The asset list itself is not changed inside the loop; removals are collected and
        	// applied once after it, so the indexes stay valid.
        	MySessionAsset assetToBeDeleted = assetList.get(index);
        	String filePath = getFilePathForAsset(assetToBeDeleted);
        	// Assets that are still in the session map are reported to the user and left in the
        	// table and on disk.
        	if (mySessionDataModel .doesAssetExistInMySessionMap(assetToBeDeleted.getPhid())) {
        		try {
                    // The translated message is used when available; if translation fails, the
                    // English text takes its place.
                    Messager.message(MessageFormat.format(ClientManager.getMLT().getMessageTranslation("CacheCandidateTableModel_AssetCannotBeDeleted").get(), filePath));
                } catch (Exception e2) {
                	Messager.message(MessageFormat.format("Cannot delete file {0} as it is opened in Lannovan." , filePath));
                }
        		continue;
           } 
        	 
           deleteRelatedFiles(filePath,assetToBeDeleted);
            
           // Both the asset's own phid and its non-PS base representation reference phid are
           // cleared from the local cache map, and the phid from the EC document map as well.
           mySessionDataModel.resetIdToLocalCacheMap(assetToBeDeleted.getPhid());
           mySessionDataModel.resetIdToLocalCacheMap(assetToBeDeleted.getNonPSbaseRepRefPhid());
           mySessionDataModel.resetIdToECDocCacheMap(assetToBeDeleted.getPhid());

          statusIcons.remove(index);
          lockIcons.remove(index);
          assetsToBeDeleted.add(assetToBeDeleted);
        }
        // Removal by object equality happens here, after all the index-based lookups are done;
        // listeners are then told the whole table changed.
        assetList.removeAll(assetsToBeDeleted);
        fireTableDataChanged();
	}





	/**
     *
     * 3DEXPERIENCE Open Asset from Cache Entry point
     *
     */
    public void openAssetsFromCache(ArrayList<Integer> listOfIndicesSelected) {
        List<MySessionAsset> selectedAssets = new ArrayList<>();
        for (int index : listOfIndicesSelected) {
            selectedAssets.add(assetList.get(index));
        }
        openAssetsFromCacheHandlers(selectedAssets);
    }


	/**
	 * Appends the file name with the platform's separator unless the directory string already
	 * contains it. For example, dir "/c/a" and file "x.sdm" give "/c/a/x.sdm".
	 */
	public static String getFilePathForAsset(MySessionAsset asset) {
		String filePath = asset.getDirName();
        // This is a substring check, so a directory path that already contains the file name
        // anywhere is returned unchanged.
        if (!filePath.contains(asset.getFileName())) {
            filePath = filePath + File.separator + asset.getFileName();
        }
        return filePath;
	}


	public static void deleteRelatedFiles(String filePath, MySessionAsset assetToBeDeleted) {
		// Files under the configured cache root are removed by deleting the asset's whole parent
		// folder. Files elsewhere only have their companion files deleted.
		String poweredByCachePath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
    	File assetPath = new File(filePath);
        	try {
                if (FileUtils.isSubDirectory(filePath, poweredByCachePath)) {
                    FileUtils.deleteDirectory(assetPath.getAbsoluteFile().getParentFile());
                } else {
                    if (assetToBeDeleted != null) {
                        //check for ECDOC type assets 
                        if (assetToBeDeleted.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
                            // EC document assets delete a ".version" companion for each of their
                            // file assets, looked up in the same folder.
                            List<MySessionAsset> files = assetToBeDeleted.getFileAssets();
                            for ( MySessionAsset fileAsset : files) {
                                String versionFileName = FileUtils.appendExtension(fileAsset.getFileName(), ".version");
                                // Paths here are joined with a backslash instead of
                                // File.separator.
                                Path versionFilePath = Paths.get(assetPath.getParent() + "\\" + versionFileName);
                                Files.deleteIfExists(versionFilePath);
                            }
                        } else {  //other types
                            //delete the respective CGR file
                            String cgrFileName = FileUtils.appendExtension(FileUtils.getFileNameNoExtension(assetToBeDeleted.getFileName()), ".cgr");
                            Path cgrFilePath = Paths.get(assetPath.getParent() + "\\" + cgrFileName);
                            Files.deleteIfExists(cgrFilePath);
                            //delete the cache file
                            String fPath = assetPath.getParent() + "\\" + assetToBeDeleted.getFileName();
                            Path cacheFilePath = Paths.get(FileUtils.create3DEXPERIENCECacheFilePath(fPath));
                            Files.deleteIfExists(cacheFilePath);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, so a partial deletion is not reported to the caller.
                Messager.debug(e.getMessage());
            }
    }
	
					
	public void updateTableAssets(List<MySessionAsset> refreshCacheAssets) {
		for (MySessionAsset refreshAsset : refreshCacheAssets) {
			// The match is by phid, ignoring case.
			MySessionAsset asset = assetList.stream().filter(a -> a.getPhid().equalsIgnoreCase(refreshAsset.getPhid()))
					.findFirst().orElse(null);

			if (asset == null) {
				// The first refresh asset without a matching row ends the whole method, so later
				// assets in the argument list are not processed.
				return;
			} else {
				// Get asset index from the table
				int index = assetList.indexOf(asset);
				// Remove the old asset object
				assetList.remove(asset);
	            // The old entries are removed from all three lists at the same index, and the new
	            // ones are inserted back at that index, which keeps the rows aligned.
	            statusIcons.remove(index);
	            lockIcons.remove(index);
				// Add the updated asset object
				assetList.add(index, refreshAsset);
				String iStatus = refreshAsset.getStatus();
	            boolean isLatestRevision = refreshAsset.getIsLatestRevision();
                //Check Status and assign respective Icons for Status Column
                statusImage =  getIconValueForStatus(iStatus,isLatestRevision);
                statusIcons.add(index,(statusImage));
	            	            
	            //check the data has been locked
	            if (!refreshAsset.getIsLocked()) {
	                lockIcons.add(index, (unlockIcon));
	            } else {
	                lockIcons.add(index,((refreshAsset.getLockedBy().equalsIgnoreCase(GeoCefBrowserServices.UserName))? lockedByMEIcon : lockedByOthersIcon));
	            }
			}
		}
	}
		

	public Object getIconValueForStatus(String iStatus,boolean isLatestRevision) {
		if(iStatus.equals(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue()))
		{
			// The primitive is boxed, so this is true only when the revision is not the latest.
			// For example, an EXISTS status with false gives the local-file-older icon.
			if(Boolean.FALSE.equals(isLatestRevision)) {
				statusImage = (localFileOlderIcon);
			}
			else {
				statusImage = (knownByServerIcon);
			}
		}
		else if(iStatus.equals(Config.Command.POWERBY_CEF_STATUS_EXISTS_NOTLATEST.getValue()))
		{
			statusImage = (localFileOlderIcon);
		}
		else if(iStatus.equals(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue()))
		{
			statusImage = (modifiedInCADIcon);
		}
		else if(iStatus.equals(Config.Command.POWERBY_CEF_STATUS_LOCALMODIFIED.getValue()))
		{
			statusImage = (modifiedIcon);
		}
		else if(iStatus.equals(Config.Command.POWERBY_CEF_STATUS_NEW.getValue()))
		{
			statusImage = (newInCADIcon);
		}
		else if(iStatus.equals(Config.Command.POWERBY_CEF_STATUS_OBSOLETE.getValue()))
		{
			statusImage = (metadataChangedIcon);
		}
		else if(iStatus.equals("NOT_ACCESSIBLE"))
		{
			statusImage = (incorrectLocationIcon);
		}
		else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_UNKNOWN.getValue())) {
            statusImage = (unknownByServerIcon);
        } else {
        	// An unmatched status gives null, which leaves that status cell without an icon.
        	statusImage = (null);
        }
		return statusImage;
	}
		
	/**
     * 3DEXPERIENCE open assets given as "index:phid" entries
     * 
     */
    public static void openAssetsFromCache(String[] assetsModelindexAndPhid) {
        List<MySessionAsset> selectedAssets = new ArrayList<>();
        for ( String assetModelindexandphid : assetsModelindexAndPhid) {
            // Only the part before the first ":" is used, as a row index into the shared list; for
            // example, "3:ABC" selects row 3. A non-numeric prefix throws NumberFormatException to
            // the caller.
            int index = Integer.parseInt(assetModelindexandphid.split(":")[0].trim());
            selectedAssets.add(assetList.get(index));
        }
        openAssetsFromCacheHandlers(selectedAssets);
    }

    /**
     * common handler chain for multi selection, and dnd
     *
     * Handler Chain : DragAndDropHandler ->
     * GetObjectsPropertyHandler -> LockAssetHandler ->
     * RecallMultipleFilesFromServerHandler
     */
    public static void openAssetsFromCacheHandlers(List<MySessionAsset> selectedAssets) {
        
    	// An empty selection does nothing. Otherwise the id-to-asset map is cleared before the
    	// chain runs on the selected assets.
    	if (!selectedAssets.isEmpty()) {
            MySessionDataModel.getInstance().clearIdToAssetMap(); 
            GeoCEFHandlerChain handlerChain = new GeoCEFHandlerChain();
            // Step 1: add objects
            handlerChain.addHandler(new GeoCEFCacheAuditTableDragAndDropHandler())
                    // Step 2: bulk properties
                    .addHandler(new GeoCEFGetObjectPropertiesHandler(true))
                    // Step 3: bulk lock
                    .addHandler(new GeoCEFLockAssetHandler(!ClientManager.getSSIOption("PWDBY_DND_OPEN_3DPART").equalsIgnoreCase("open")))
                    // Step 4: bulk recall
                    .addHandler(new GeoCEFRecallMultipleFileFromServerHandler("none"));
            // The lock handler is given true unless the PWDBY_DND_OPEN_3DPART option equals
            // "open", ignoring case, and the recall handler is given "none".
            handlerChain.handleRequest(selectedAssets);
        }
    }
    
}
