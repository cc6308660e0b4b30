/*
 * Backs a Swing table that lists cached session assets, one row per asset, with column headers
 * translated once in a static initializer. The rows live in a static list that every instance
 * shares. Two per-instance lists hold the status icon and the lock icon for each row, at the same
 * index as the row. getAssetInfoForCacheDialog appends rows and their icons, updateTableAssets
 * swaps rows in place, and removeAssetsFromCache deletes files and drops rows; each of them must
 * keep the three lists aligned. Opening selected rows sends the assets through a chain of three
 * handlers that openAssetsFromCacheHandlers links and starts.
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
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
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
	 * Static, so every model instance reads and changes the same rows, and a new instance starts
	 * with whatever earlier instances left in it.
	 */
	private static ArrayList<MySessionAsset> assetList = new ArrayList<MySessionAsset>();
	/**
	 * Status icon for each row, kept at the same index as the asset in assetList; getValueAt reads
	 * it for column 1.
	 */
	private ArrayList<Object> objCol2;
	/**
	 * Lock icon for each row, aligned with assetList in the same way; getValueAt reads it for
	 * column 2.
	 */
	private ArrayList<Object> objCol3;
	/**
	 * Starts as translation keys; the static initializer replaces each key in place with its
	 * translated text.
	 */
	private static String columnNames[] = {
			"SaveCandidateTableModel_Title",
			"SaveCandidateTableModel_Status",
			"CacheCandidateTableModel_LockStatus",
			"PB_MYSESSION_REVISION",
			"SaveCandidateTableModel_MaturityState",
			"SaveCandidateTableModel_CollaborativeSpace",
			"CacheCandidateTableModel_Size",
			"CacheCandidateTableModel_LocalModification",
			"CacheCandidateTableModel_Name",
			"CacheCandidateTableModel_Description",
			"CacheCandidateTableModel_FileName",
			"CacheCandidateTableModel_Type",
			"CacheCandidateTableModel_CreationDate",
			"CacheCandidateTableModel_Owner"
	};
	private final ImageIcon cadMasterIcon, gdsIcon, sdmIcon, documentIcon, knownByServerIcon, incorrectLocationIcon, metadataChangedIcon, unknownByServerIcon, newInCADIcon, modifiedIcon, modifiedInCADIcon, localFileOlderIcon, lockedByMEIcon, lockedByOthersIcon,
			unlockIcon, btRefreshIcon, btHelpIcon;
	private ImageIcon btSdmFilesIcon, btDocFilesIcon;
	private Object fileImage = null;
	/**
	 * Scratch field that getIconValueForStatus overwrites and returns, so it holds the icon
	 * computed last.
	 */
	private Object statusImage = null;

	/**
	 * Maps each displayed column name to its index; it is filled in the finally block from
	 * whichever name array ended up in use.
	 */
	private static HashMap<String, Integer> columnNameHashMap = new HashMap();

	static {
		int i = 0;
		try {
			for(i =0; i< columnNames.length; i++) {
				// If any translation throws, the catch below replaces the whole array with English
				// names, including entries that were already translated.
				columnNames[i] = (String) (ClientManager.getMLT().getMessageTranslation(columnNames[i])).get();
			}
		} catch (Exception e) {
			Messager.debug("Failed to translate Cache Audit Panel");
			columnNames = new String[] {
					"Title",
					"Status",
					"Lock Status",
					"Rev.",
					"MaturityState",
					"CollaborativeSpace",
					"Size",
					"LocalModification",
					"Name",
					"Description",
					"File Name",
					"Type",
					"Creation Date",
					"Owner"
			};
		} finally {
			// Runs after either branch, so the map always matches the header array in use; if two
			// names come out equal, the later index overwrites the earlier one.
			for (i = 0; i < columnNames.length; i++) {
				columnNameHashMap.put(columnNames[i], i);
			}
		}
	}

	public static HashMap<String, Integer> getColumnNameHashMap() {
		return columnNameHashMap;
	}

	/**
	 * Looks up the index from columnNameHashMap; a name that is not in the map makes the unboxing
	 * of null throw NullPointerException.
	 */
	public int getColumnId(String columnName) {
		int id = 0;
		for (int i = 0; i < columnNames.length; i++) {
			id = columnNameHashMap.get(columnName);
		}
		return id;
	}

	public CacheFilesTableModel() {
		ArrayList<MySessionAsset> initialAssetList = new ArrayList<MySessionAsset>();
		objCol2 = new ArrayList<Object>();
		objCol3 = new ArrayList<Object>();
		// All icons are loaded before getAssetInfoForCacheDialog runs, because that call picks
		// status and lock icons from these fields.
		btRefreshIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/Refresh_24x24.png"));
		btHelpIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/help.png"));
		sdmIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_3DPart_22.png"));
		documentIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_CDM_Document_22.png"));
		incorrectLocationIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/incorrectFileLocation.png"));
		metadataChangedIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/knownByServer_metadataHasChangedOnServer.png"));
		newInCADIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/newInCAD.png"));
		unknownByServerIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/unknownByServer.png"));
		knownByServerIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/KnownByServer.png"));
		modifiedIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ModifiedSinceDownload.png"));
		modifiedInCADIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ModifiedInCADSession.png"));
		localFileOlderIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/localOlderThanServer.png"));
		lockedByMEIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ReservedByMe-22px.png"));
		lockedByOthersIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ReservedByOther-22px.png"));
		unlockIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/FileUnreserved.png"));
		cadMasterIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue20.gif"));
		gdsIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/32/I_Dataset_Small.png"));
		// Seeds the table from both the local cache map and the ECDoc cache map; an asset whose
		// phid is already listed is skipped by the merge.
		initialAssetList.addAll(MySessionDataModel.getLocalCacheMap().values());
		initialAssetList.addAll(MySessionDataModel.getECDocCacheMap().values());
		getAssetInfoForCacheDialog(initialAssetList);
	}

	/**
	 * Adds only assets whose phid is not already listed, compared without case. It then appends
	 * icons for the listed assets that do not have icons yet.
	 */
	public void getAssetInfoForCacheDialog(ArrayList<MySessionAsset> latestAssetList) {
		for (MySessionAsset newasset : latestAssetList) {
			if (!assetList.stream().filter(item -> item.getPhid().equalsIgnoreCase(newasset.getPhid())).findFirst().isPresent()) {
				assetList.add(newasset);
			}
		}
		// Only rows beyond objCol2.size() lack icons, so this sublist covers just the rows
		// appended above. For example, with 5 rows that already have icons and 2 new rows, it
		// walks indices 5 and 6.
		for (MySessionAsset asset : assetList.subList(objCol2.size(), assetList.size())) {
			String type = asset.getType();
			if (type.equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
				fileImage = documentIcon;
			} else if (type.equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue())) {
				fileImage = gdsIcon;
			} else if (type.equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_3DPART.getValue()) || type.equalsIgnoreCase(
					Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT.getValue())) {
				fileImage = sdmIcon;
			} else {
				fileImage = sdmIcon;
			}
			// The status icon depends on both the status string and whether this is the latest
			// revision; see getIconValueForStatus.
			String iStatus = asset.getStatus();
			boolean isLatestRevision = asset.getIsLatestRevision();
			statusImage = getIconValueForStatus(iStatus, isLatestRevision);
			objCol2.add(statusImage);

			if (!asset.getIsLocked()) {
				objCol3.add(unlockIcon);
			} else {
				// An asset counts as locked by the current user when lockedBy equals
				// GeoCefBrowserServices.UserName, compared without case.
				objCol3.add(asset.getLockedBy().equalsIgnoreCase(GeoCefBrowserServices.UserName) ? lockedByMEIcon : lockedByOthersIcon);
			}
		}
	}

	@Override
	public int getRowCount() {
		int size = 0;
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
		Object temp = null;
		MySessionAsset asset = assetList.get(row);
		String type = asset.getType();
		switch (col) {
			case 0:
				temp = asset.getTitle();
				break;
			case 1:
				temp = objCol2.get(row);
				break;
			case 2:
				temp = objCol3.get(row);
				break;
			case 3:
				temp = asset.getBusRevision();
				break;
			case 4:
				temp = asset.getMaturityState();
				break;
			case 5:
				temp = asset.getProject();
				break;
			case 6:
				try {
					// Strips every character except digits and dots before parsing, so "12.5 MB"
					// becomes 12.5 and "1,024 KB" becomes 1024. If parsing fails, the cell stays
					// null and the message is logged.
					String filesize = asset.getFileSize().replaceAll("[^0-9.]", "");
					temp = Float.parseFloat(filesize);
				} catch(Exception e) {
					Messager.debug(e.getMessage());
				}
				break;
			case 7:
				// Both date columns go through MyCEFActions.checkDateFormat before display.
				temp = MyCEFActions.checkDateFormat(asset.getModificationDate());
				break;
			case 8:
				temp = asset.getName();
				break;
			case 9:
				temp = asset.getDescription();
				break;
			case 10:
				temp = asset.getFileName();
				break;
			case 11:
				temp = type;
				break;
			case 12:
				temp =  MyCEFActions.checkDateFormat(asset.getCreationDate());
				break;
			case 13:
				temp = asset.getResponsible();
				break;
			default:
				temp = null;
				break;
		}
		return temp;
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Class getColumnClass(int col) {
		// Returning ImageIcon for the icon columns makes the table render the stored icons instead
		// of their text.
		if(1 == col || 2 == col) {
			return ImageIcon.class;
		} else if (6 == col) {
			return Integer.class;
		}
		return String.class;
	}

	public ImageIcon getdocumentIcon() {
		return documentIcon;
	}

	public ImageIcon getsdmIcon() {
		return sdmIcon;
	}

	public ImageIcon getbtHelpIcon() {
		return btHelpIcon;
	}

	public ImageIcon getbtRefreshIcon() {
		return btRefreshIcon;
	}

	public ImageIcon getCADIcon() {
		return cadMasterIcon;
	}

	public ArrayList<MySessionAsset> getAssetList() {
		return assetList;
	}

	public void removeAssetsFromCache(ArrayList<Integer> listOfIndicesSelected) {
		MySessionDataModel mySessionDataModel = MySessionDataModel.getInstance();
		ArrayList<MySessionAsset> assetsToBeDeleted = new ArrayList<>();
		// Sorts the caller's list in place, highest index first, so that removing from objCol2 and
		// objCol3 by index does not shift the positions of rows still to be handled. assetList
		// keeps its indices until the removeAll after the loop.
		Collections.sort(listOfIndicesSelected, Collections.reverseOrder());
		for (int index : listOfIndicesSelected) {
			MySessionAsset assetToBeDeleted = assetList.get(index);
			String filePath = getFilePathForAsset(assetToBeDeleted);
			// An asset that is still in the session map is left in place and only reported, so its
			// files and its row both stay.
			if (mySessionDataModel.doesAssetExistInMySessionMap(assetToBeDeleted.getPhid())) {
				try {
					Messager.message(MessageFormat.format((String) (ClientManager.getMLT().getMessageTranslation("CacheCandidateTableModel_AssetCannotBeDeleted")).get(), filePath));
				} catch (Exception e) {
					Messager.message(MessageFormat.format("Cannot delete file {0} as it is opened in Lannovan.", filePath));
				}
			} else {
				deleteRelatedFiles(filePath, assetToBeDeleted);
				// Clears the phid from both cache maps, because a row may have come from either of
				// them.
				mySessionDataModel.resetIdToLocalCacheMap(assetToBeDeleted.getPhid());
				mySessionDataModel.resetIdToECDocCacheMap(assetToBeDeleted.getPhid());
				objCol2.remove(index);
				objCol3.remove(index);
				assetsToBeDeleted.add(assetToBeDeleted);
			}
		}
		assetList.removeAll(assetsToBeDeleted);
		fireTableDataChanged();
	}

	public void openAssetsFromCache (ArrayList< Integer > listOfIndicesSelected) {
		List<MySessionAsset> selectedAssets = new ArrayList<>();
		for (int index : listOfIndicesSelected) {
			selectedAssets.add(assetList.get(index));
		}
		openAssetsFromCacheHandlers(selectedAssets);
	}

	/**
	 * Joins the directory and the file name with a backslash unless the directory string already
	 * contains the file name. For example, dir "cache\a" and file "p.txt" give "cache\a\p.txt",
	 * while dir "cache\a\p.txt" is returned unchanged.
	 */
	public static String getFilePathForAsset(MySessionAsset asset) {
		String filePath = asset.getDirName();
		if(!filePath.contains(asset.getFileName())) {
			filePath = filePath + "\\" + asset.getFileName();
		}
		return filePath;
	}

	/**
	 * Picks one of three deletion strategies. A file under the PWDBY_3DSPACE_CACHE directory has
	 * its whole parent directory removed. A non-ECDoc asset loses its file plus the sibling .cgr
	 * file and the 3DEXPERIENCE cache file. An ECDoc asset loses the .version file and the
	 * directory path of each file asset. Any exception is only logged, and deletions after the
	 * failing step in that branch are skipped.
	 */
	public static void deleteRelatedFiles(String filePath, MySessionAsset assetToBeDeleted) {
		String poweredByCachePath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
		File assetPath = new File(filePath);
		try {
			if (com.lannovan.util.FileUtils.isSubDirectory(filePath, poweredByCachePath)) {
				FileUtils.deleteDirectory(assetPath.getAbsoluteFile().getParentFile());
			} else if (!assetToBeDeleted.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
				String cgrFileName = com.lannovan.util.FileUtils.appendExtension(com.lannovan.util.FileUtils.getFileNameNoExtension(
					assetToBeDeleted.getFileName()), ".cgr");
				Path cgrFilePath = Paths.get(assetPath.getParent() + "\\" + cgrFileName);
				Files.deleteIfExists(cgrFilePath);
				String fPath = assetPath.getParent() + "\\" + assetToBeDeleted.getFileName();
				Path cacheFilePath = Paths.get(com.lannovan.util.FileUtils.create3DEXPERIENCECacheFilePath(fPath));
				Files.deleteIfExists(cacheFilePath);
				Files.deleteIfExists(Paths.get(filePath));
			} else {
				for(MySessionAsset fileAsset : assetToBeDeleted.getFileAssets()) {
					String versionFileName = com.lannovan.util.FileUtils.appendExtension(fileAsset.getFileName(), ".version");
					Path versionFilePath = Paths.get(assetPath.getParent() + "\\" + versionFileName);
					Files.deleteIfExists(versionFilePath);
					Files.deleteIfExists(Paths.get(fileAsset.getDirName()));
				}
			}
		} catch (Exception e) {
			Messager.debug(e.getMessage());
		}
	}

	public void updateTableAssets(List<MySessionAsset> refreshCacheAssets) {
		for (MySessionAsset refreshAsset : refreshCacheAssets) {
			// Matches rows by phid, compared without case, as getAssetInfoForCacheDialog does.
			MySessionAsset asset = (MySessionAsset) assetList.stream().filter(a -> a.getPhid().equalsIgnoreCase(refreshAsset.getPhid())).findFirst().orElse(null);

			if (asset == null) {
				// Returns from the whole method, so refresh entries after the first unmatched phid
				// are not processed.
				return;
			}
			int index = assetList.indexOf(asset);
			// Removing and reinserting at the same index in all three lists keeps each row and its
			// icons aligned.
			assetList.remove(asset);
			objCol2.remove(index);
			objCol3.remove(index);
			assetList.add(index, refreshAsset);
			String iStatus = refreshAsset.getStatus();
			boolean isLatestRevision = refreshAsset.getIsLatestRevision();
			statusImage = getIconValueForStatus(iStatus, isLatestRevision);
			objCol2.add(index, statusImage);

			if (!refreshAsset.getIsLocked()) {
				objCol3.add(index, unlockIcon);
			} else {
				objCol3.add(index, refreshAsset.getLockedBy().equalsIgnoreCase(GeoCefBrowserServices.UserName) ? lockedByMEIcon : lockedByOthersIcon);
			}
		}
	}

	/**
	 * Maps a status string to its icon, stores the result in statusImage and returns it; an
	 * unrecognised status gives null. EXISTS shows the older-local-file icon when this is not the
	 * latest revision, and the known-by-server icon otherwise.
	 */
	public Object getIconValueForStatus(String iStatus, boolean isLatestRevision) {
		if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue())) {
			if (Boolean.FALSE.equals(isLatestRevision)) {
				statusImage = localFileOlderIcon;
			} else {
				statusImage = knownByServerIcon;
			}
		} else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_EXISTS_NOTLATEST.getValue())) {
			statusImage = localFileOlderIcon;
		} else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue())) {
			statusImage = modifiedInCADIcon;
		} else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_LOCALMODIFIED.getValue())) {
			statusImage = modifiedIcon;
		} else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_NEW.getValue())) {
			statusImage = newInCADIcon;
		} else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_OBSOLETE.getValue())) {
			statusImage = metadataChangedIcon;
		} else if (iStatus.equals("NOT_ACCESSIBLE")) {
			statusImage = incorrectLocationIcon;
		} else if (iStatus.equals(Config.Command.POWERBY_CEF_STATUS_UNKNOWN.getValue())) {
			statusImage = unknownByServerIcon;
		} else {
			statusImage = null;
		}
		return statusImage;
	}

	/**
	 * Each entry has the form "index:phid" and only the part before the first colon is used; for
	 * example, " 3 :abc" selects row 3 of the shared asset list.
	 */
	public static void openAssetsFromCache (String[] assetsModelindexAndPhid) {
		List<MySessionAsset> selectedAssets = new ArrayList<>();
		for (String assetModelindexandphid : assetsModelindexAndPhid) {
			int index = Integer.parseInt(assetModelindexandphid.split(":")[0].trim());
			selectedAssets.add(assetList.get(index));
		}
		openAssetsFromCacheHandlers(selectedAssets);
	}

	/**
	 * An empty selection does nothing. Otherwise the id-to-asset map is cleared and the assets
	 * pass through the chain: drag-and-drop handler, then object-properties handler, then the
	 * handler that recalls the files from the server.
	 */
	public static void openAssetsFromCacheHandlers(List<MySessionAsset> selectedAssets) {
		if (!selectedAssets.isEmpty()) {
			MySessionDataModel.getInstance().clearIdToAssetMap();
			GeoCEFCacheAuditTableDragAndDropHandler cacheAudithandler = new GeoCEFCacheAuditTableDragAndDropHandler();
			GeoCEFGetObjectPropertiesHandler objProphandler = new GeoCEFGetObjectPropertiesHandler(true);
			GeoCEFHandler openFromCacheHandler = new GeoCEFRecallMultipleFileFromServerHandler("none");
			cacheAudithandler.setNextHandler(objProphandler);
			objProphandler.setNextHandler(openFromCacheHandler);
			cacheAudithandler.handleRequest(selectedAssets);
		}
	}
}
