/*
 * Supplies a Swing table model that lists the assets of the current session, one row per asset,
 * across fourteen columns whose headers are translated once when the class loads. The constructor
 * loads the icons and takes the session's asset list. It drops entries whose status is NEW or
 * UNKNOWN or whose type is Document, then fills the static row list with the first asset for each
 * phid, compared ignoring case. In the same pass it works out a status icon and a lock icon for
 * each row and stores them in two parallel lists, which getValueAt reads by row index. The row
 * list is static, so all instances and the static accessors share it, and each new instance
 * replaces its contents.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class MySessionReplicaTableModel extends AbstractTableModel {
	
	/**
	 * Static, so every instance shares it; each constructor call clears and refills it through
	 * getAssetInfoForMySessionReplica.
	 */
	private static ArrayList<MySessionAsset> assetList = new ArrayList<>(); 
			
	private ImageIcon cadMasterIcon,sdmIcon,documentIcon,knownByServerIcon, incorrectLocationIcon, 
	metadataChangedIcon,unknownByServerIcon, newInCADIcon , modifiedIcon,
	modifiedInCADIcon,localFileOlderIcon,lockedByMEIcon,lockedByOthersIcon, unlockIcon;
	/**
	 * Headers in display order; they start as message keys and the static block replaces them with
	 * text, so the column indexes used in getValueAt and getColumnClass must follow this order.
	 */
	private static String[] columnNames = {"SaveCandidateTableModel_Title","SaveCandidateTableModel_Status",
			"CacheCandidateTableModel_LockStatus","PB_MYSESSION_REVISION","SaveCandidateTableModel_MaturityState","SaveCandidateTableModel_CollaborativeSpace",
			"CacheCandidateTableModel_Size","CacheCandidateTableModel_LocalModification","CacheCandidateTableModel_Name","CacheCandidateTableModel_Description",
			"CacheCandidateTableModel_FileName",
			"CacheCandidateTableModel_Type","CacheCandidateTableModel_CreationDate","CacheCandidateTableModel_Owner"};
	
	
	/**
	 * Maps each final header text to its column index; it is filled after the headers are settled,
	 * so it matches whichever header set ended up in use.
	 */
	private static HashMap<String,Integer> columnNameHashMap = new HashMap<String,Integer>();
	
	public static HashMap<String, Integer> getColumnNameHashMap() {
		return columnNameHashMap;
	}

	/**
	 * Each loop pass does the same map lookup, so the result is the index stored for that header
	 * text; a header not in the map makes the unboxing throw NullPointerException.
	 */
	public int getColumnId(String columnName) {
    	int id = 0 ;
    	int columnCount = columnNames.length;
    	for (int counter= 0 ; counter< columnCount; counter++) {
    		id = columnNameHashMap.get(columnName);
    	}
    	return id;
    }

	/**
	 * Status icons parallel to assetList: entry i belongs to row i.
	 */
	private transient ArrayList<Object> objCol2 = new ArrayList<>();
	/**
	 * Lock icons parallel to assetList in the same way.
	 */
	private transient ArrayList<Object> objCol3 = new ArrayList<>();
	/**
	 * Also written by getIconValueForStatus, so it holds the last icon that method chose.
	 */
	private transient  Object statusImage = null;
	private List<MySessionAsset> initialAssetList = new ArrayList<>();
	
	static
	{
		int counter = 0;
		
		try
		{
			for(counter = 0 ; counter < columnNames.length ; counter++)
			{
				// An exception on any key jumps to the catch block, which throws away the partly
				// translated array.
				columnNames[counter] = ClientManager.getMLT().getMessageTranslation(columnNames[counter]).get(); 
			}
		}
		catch (Exception e)
		{
			Messager.debug("******* Failed to translate MySession Panel in Open from 3DEXPERIENCE form ******");

			// Fallback headers in the same fourteen positions as the keys.
			columnNames = new String[] { "Title", "Status","Lock Status", "Rev.",
					"MaturityState", "CollaborativeSpace", "Size", "LocalModification", "Name",  "Description", "File Name", 
					"Type", "Creation Date",  "Owner"
				};

		} 
		finally
		{
			// Runs after either branch; if two headers had the same text, the later index would
			// overwrite the earlier one.
			int count = columnNames.length;
			for(int iColumnNameCounter = 0; iColumnNameCounter < count; iColumnNameCounter++ ){
				columnNameHashMap.put(columnNames[iColumnNameCounter], iColumnNameCounter);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public MySessionReplicaTableModel() {

		
		initializeImageIcons();
		// Compares ignoring case; a null status or type would throw NullPointerException inside
		// the filter.
		this.initialAssetList = MySessionDataModel.getInstance().getAssetListFromMySession().stream().
				filter(asset->!asset.getStatus().equalsIgnoreCase("NEW") &&
						!asset.getStatus().equalsIgnoreCase("UNKNOWN") && 
						!asset.getType().equalsIgnoreCase("Document")).
				collect(Collectors.toList());
		getAssetInfoForMySessionReplica(this.initialAssetList);
	}

	private void initializeImageIcons() {
		sdmIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_3DPart_22.png"));
		documentIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_CDM_Document_22.png"));
        incorrectLocationIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/incorrectFileLocation.png"));
        metadataChangedIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/knownByServer_metadataHasChangedOnServer.png"));
        newInCADIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/newInCAD.png"));
        unknownByServerIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/unknownByServer.png"));
        knownByServerIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/KnownByServer.png"));
        modifiedIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ModifiedSinceDownload.png"));
        modifiedInCADIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ModifiedInCADSession.png"));
        localFileOlderIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/localOlderThanServer.png"));
        lockedByMEIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ReservedByMe-22px.png"));
        lockedByOthersIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/ReservedByOther-22px.png"));
        unlockIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/FileUnreserved.png"));
		cadMasterIcon =  new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue20.gif"));
	}
	
	private void getAssetInfoForMySessionReplica(List<MySessionAsset> latestAssetList ) {
	
		// Clearing first means the rows come only from this call's input.
		assetList.clear();
		for (MySessionAsset newasset : latestAssetList) {
			
			// Keeps the first asset for each phid; for example, phids "A1", "a1", "B2" give two
			// rows, "A1" and "B2".
			if(!(assetList.stream().filter(item->item.getPhid().equalsIgnoreCase(newasset.getPhid())).findFirst().isPresent())) {
				assetList.add(newasset);
			}
		}
	
		for (MySessionAsset asset : assetList) {

			String iStatus = asset.getStatus();
			// Passing true as the latest-revision flag means EXISTS always maps to the
			// known-by-server icon here.
			statusImage = getIconValueForStatus(iStatus, true);
			objCol2.add(statusImage);//2

			// For a locked asset, the locker's name is compared with the current user ignoring
			// case to choose locked-by-me or locked-by-others.
			if(!asset.getIsLocked())
			{
				objCol3.add(unlockIcon);
			} else {
				objCol3.add(asset.getLockedBy().equalsIgnoreCase(GeoCefBrowserServices.UserName)?lockedByMEIcon:lockedByOthersIcon);//3
			}
		}
	}

	public int getRowCount() {
		int size = 0;
		if ( null != assetList)
		{
			size = assetList.size();
		}
		return size;
	}

	public int getColumnCount() {

		return columnNames.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		Object value = null ;

		// rowIndex indexes assetList and both icon lists, so all three must stay aligned.
		MySessionAsset asset = assetList.get(rowIndex);
		String type = asset.getType();

		switch(columnIndex)
		{
		case 0:	value = asset.getTitle();
		break;
		case 1:	value = objCol2.get(rowIndex);
		break;
		case 2: value = objCol3.get(rowIndex);
		break;
		case 3:	value = asset.getBusRevision();
		break;
		case 4:	value = asset.getMaturityState();
		break;
		case 5:	value = asset.getProject();
		break;
		case 6: 
			// Keeps only the text before the first space, so "2.5 MB" becomes 2.5f; text that is
			// not a number throws NumberFormatException.
			String[] sizeOfFile = asset.getFileSize().trim().split(" ");
			value = Float.parseFloat(sizeOfFile[0]);
		break;
		case 7: value = MyCEFActions.checkDateFormat(asset.getModificationDate());
		break;
		case 8:	value = asset.getName();
		break;
		case 9: value = asset.getDescription();
		break;

		case 10: value = asset.getFileName();
		break;
		case 11: value = type;
		break;
		case 12: value = MyCEFActions.checkDateFormat(asset.getCreationDate());
		break;
		case 13: value = asset.getResponsible();
		break;
		default: value = null;
		}
		return value;
	}

	public String getColumnName(int col) {

		return columnNames[col];
	}
	
	/**
	 * JTable picks a cell renderer from this class, so columns 1 and 2 are drawn as images.
	 */
	public Class getColumnClass(int col) {
		Class c ;
		switch(col)
		{
		case 1:
		case 2: c = ImageIcon.class;	
		break;
		case 6 : c = Integer.class;
		break;
		default : c = String.class;
		}
		return c;
	}
	
	public ImageIcon getCADIcon(){
		return this.cadMasterIcon;
	}

	public ImageIcon getsdmIcon(){
		return this.sdmIcon;
	}

	public ImageIcon getdocumentIcon(){
		return this.documentIcon;
	}

	public static List<MySessionAsset> getAssetList() {
		return assetList;
	}

	/**
	 * The argument must be an ArrayList, or the cast throws ClassCastException.
	 */
	public static void setAssetList(List<MySessionAsset> assetList) {
		MySessionReplicaTableModel.assetList = (ArrayList<MySessionAsset>) assetList;
	}

	/**
	 * Checks the status against the configured values in order, using exact, case-sensitive
	 * matching; an unmatched status gives null, and a null status throws NullPointerException.
	 */
	public Object getIconValueForStatus(String iStatus, boolean isLatestRevision) {

		if(iStatus.equals(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue())) {
			// An EXISTS asset that is not the latest revision gets the same local-older icon as
			// EXISTS_NOTLATEST.
			if(Boolean.FALSE.equals(isLatestRevision))	
				statusImage = localFileOlderIcon;
			else
				statusImage = knownByServerIcon;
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
	
	
	

}
