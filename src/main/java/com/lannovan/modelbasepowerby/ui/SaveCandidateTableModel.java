/*
 * Swing table model that lists the current session's assets as save candidates, one row per asset,
 * for the session save dialog. The constructor loads the icons, translates the column headers,
 * then walks the session asset list once to fill two per-row lists: the chosen action icon
 * (objCol2) and the folder label (objCol4). Both stay index-aligned with assetList. getValueAt and
 * setValueAt read and toggle these cells, and getValidSaveActions works out which actions a
 * selection allows. getSelectedObjectsSaveInfo then copies the chosen actions and folder
 * assignments onto the assets, using folder IDs registered through the static label-to-ID map
 * shared by every instance.
 */
package com.lannovan.modelbasepowerby.ui;

import static com.lannovan.modelbasepowerby.config.Config.Command.POWERBY_CEF_ASSET_TYPE_3DPART;
import static com.lannovan.modelbasepowerby.config.Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT;
import static com.lannovan.modelbasepowerby.config.Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC;
import static com.lannovan.modelbasepowerby.config.Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED;
import static com.lannovan.modelbasepowerby.config.Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.MySessionSaveDialog.tableTile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class SaveCandidateTableModel extends AbstractTableModel {

    private MySessionDataModel msDataModel;
    private ArrayList<MySessionAsset> assetList;
    /**
     * Per-row action cell: saveIcon, newRevisionIcon or newBranchIcon, or null when no action is
     * chosen for that row.
     */
    private ArrayList<Object> objCol2;
    /**
     * Per-row folder label, which may hold several folder names joined by "|", with the first one
     * being the one the user picked.
     */
    private ArrayList<Object> objCol4;
    /**
     * Counters filled once by getAssetInfoForSaveCommand, so they reflect statuses at
     * construction, not later edits.
     */
    private int newFileCount = 0;
    private int modifiedFileCount = 0;
    private int unchangedFileCount = 0;

    private final ImageIcon sdmIcon;
    private final ImageIcon saveIcon;
    private final ImageIcon newRevisionIcon;
    private final ImageIcon newBranchIcon;
    private final ImageIcon bookmarkIcon;
    private final ImageIcon documentIcon;
    private final ImageIcon cadMasterIcon;
    /**
     * Static, so folder IDs registered by one table model are visible to all others; LinkedHashMap
     * keeps registration order.
     */
    private static final Map<String, String> connectedFolderNameToIDMap = new LinkedHashMap<>();

    private String[] columnNames;

    /**
     * get the MySession asset data
     * prepare the columnNames
     * get the active asset save type (new/modified)
     */
    public SaveCandidateTableModel() {
        msDataModel = MySessionDataModel.getInstance();
        assetList = new ArrayList<>();
        objCol2 = new ArrayList<>();
        objCol4 = new ArrayList<>();

        // Only the action and bookmark icons get descriptions, because the action logic below
        // compares icons by description text, not by identity.
        sdmIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/sdm_file.png"));
        documentIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_CDM_Document_22.png"));
        saveIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/save.png"), "Save Icon");
        newRevisionIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/I_Lannovan_Revision_24X24.png"), "New Revision Icon");
        newBranchIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/I_Lannovan_NewBranch_24X24.png"), "New Branch Icon");
        bookmarkIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/I_Lannovan_Bookmark_24X24.png"), "Bookmark Icon");
        cadMasterIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue20.gif"));

        columnNames = new String[]{"SaveCandidateTableModel_Type", "SaveCandidateTableModel_Title",
        "SaveCandidateTableModel_Action", "SaveCandidateTableModel_Status", "SaveCandidateTableModel_Bookmark",
        "PB_MYSESSION_REVISION", "SaveCandidateTableModel_MaturityState", "SaveCandidateTableModel_CollaborativeSpace",
        "SaveCandidateTableModel_LockBy", "SaveCandidateTableModel_Owner", "SaveCandidateTableModel_Master"};

        try {
            for (int i = 0; i < columnNames.length; i++) {
                // Each translation is a blocking get() on a future, so the constructor waits for
                // every header in turn.
                columnNames[i] = ClientManager.getMLT().getMessageTranslation(columnNames[i]).get();
            }
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug("Failed to translate MySession Save Panel");
            //set to english
            columnNames = new String[]{"Type", "Title",
            "Action", "Status", "Bookmark",
            "Rev.", "Maturity State", "Collaborative Space",
            "Locked By", "Owner", "CAD Master"};
            // Re-sets the current thread's interrupt flag; this runs for both caught exception
            // types.
            Thread.currentThread().interrupt();
        }
        // Must run after the lists are created above, since it appends one entry per asset to
        // objCol2 and objCol4.
        getAssetInfoForSaveCommand();
    }

    /**
     * get the asset data
     * get the asset status
     */
    private void getAssetInfoForSaveCommand() {
        assetList = msDataModel.getAssetListFromMySession();
        for (MySessionAsset MSAsset : assetList) {
            // String.matches treats the configured status value as a regular expression that must
            // match the whole status string.
            if (MSAsset.getStatus().matches(POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                newFileCount++;
                // New and modified rows start with the Save action preselected; unchanged rows
                // start with no action (null).
                objCol2.add(saveIcon);
            } else if (MSAsset.getStatus().matches(POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())) {
                modifiedFileCount++;
                objCol2.add(saveIcon);
            } else {
                unchangedFileCount++;
                objCol2.add(null);
            }
            // The initial folder label is the asset's own connected folder, which
            // getSelectedObjectsSaveInfo later compares against to detect a change.
            objCol4.add(MSAsset.getConnectedFolder());
        }
    }

    @Override
    public int getRowCount() {
        int size = 0;
        // Returns 0 when there is no asset list rather than failing.
        if (null != assetList) {
            size = assetList.size();
        }
        return size;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Display the existing table data based on selected status
     *
     */
    @Override
    public Object getValueAt(final int row, final int col) {
        switch (col) {
            case 0:
                Object icon = null;
                // Only document, 3D part and component types get an icon; any other type shows an
                // empty cell.
                String type = assetList.get(row).getType();
                if(type.equalsIgnoreCase(POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())){
				icon = documentIcon;
                }
                else if(type.equalsIgnoreCase(POWERBY_CEF_ASSET_TYPE_3DPART.getValue()) || type.equalsIgnoreCase(POWERBY_CEF_ASSET_TYPE_COMPONENT.getValue())){
				icon = sdmIcon;
                }
                return icon;
            case 1:
                return assetList.get(row).getTitle();
            case 2:
                return objCol2.get(row);
            case 3:
                if (assetList.get(row).getStatus().matches(POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                    return "New";
                } else if (assetList.get(row).getStatus().matches(POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())) {
                    return "Modified";
                } else {
                    return "Unchanged";
                }
            case 4:
                Object shownFolder = "";
                String folderLabel = objCol4.get(row).toString();
                // A label holding several folders is shortened to the first one plus an ellipsis,
                // for example "F2|F1" shows as "F2 ...".
                int idx = folderLabel.indexOf("|");
                if (-1 != idx) {
                    folderLabel = folderLabel.substring(0, idx);
                    shownFolder = folderLabel + " ...";
                } else {
                    shownFolder = folderLabel;
                }
                return shownFolder;
            case 5:
                return assetList.get(row).getBusRevision();
            case 6:
                return assetList.get(row).getMaturityState();

            case 7:
                String currentProject = assetList.get(row).getProject();
                // A missing project is filled in lazily from the security context and stored on
                // the asset, so later reads return the stored value.
                if(currentProject.isEmpty()){
                	assetList.get(row).setProject( GeoCefBrowserServices.getInstance().GetCollabSpaceFromSecurityContext());
                }
                return assetList.get(row).getProject();
            case 8:
                return assetList.get(row).getLockedBy();
            case 9:
                return assetList.get(row).getResponsible();
            case 10:
                // The same CAD master icon is returned for every row.
                return cadMasterIcon;
            case 11:
            	return assetList.get(row).isConvert();
            default:
                return null;
        }
    }

    /**
     * Sets the value in the cell at columnIndex and rowIndex to aValue.
     *
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int colIndex) {
        switch (colIndex) {

            case 1:
                //updating the Title of MySesAsset Object list.
                if(!assetList.get(rowIndex).getTitle().equals(aValue)){
                    assetList.get(rowIndex).setTitle(aValue.toString());
                }
                break;

            case 2:
                ImageIcon imgIcon = (ImageIcon) objCol2.get(rowIndex);
                if(null != imgIcon){
                // Acts as a toggle: choosing the icon already in the cell clears it to null, while
                // a different icon replaces it. For example, Save chosen twice leaves no action.
                if (imgIcon.getDescription().equals(((ImageIcon) aValue).getDescription())) {
                    objCol2.set(rowIndex, null);
                } else {
                    objCol2.set(rowIndex, aValue);
                }
                }else{
                  objCol2.set(rowIndex, aValue);
                }
                fireTableCellUpdated(rowIndex, colIndex);
                break;

            case 4:
                ImageIcon actionImgIcon = (ImageIcon) objCol2.get(rowIndex);
                // Folder changes are taken only for rows that currently have an action chosen.
                if (null != actionImgIcon){
                    if(!objCol4.get(rowIndex).toString().equals(aValue.toString())){
                        // When both old and new labels are non-empty, the new folder is put in
                        // front of the asset's original connected folder, for example new "F2"
                        // with original "F1" gives "F2|F1". Otherwise the new value is stored as
                        // is.
                        if( !(objCol4.get(rowIndex).toString().isEmpty()) && !aValue.toString().isEmpty()){
                            String sFolderLabel = aValue.toString();
                            if(!assetList.get(rowIndex).getConnectedFolder().isEmpty()){
                                sFolderLabel = sFolderLabel+"|" + assetList.get(rowIndex).getConnectedFolder();
                            }
                            objCol4.set(rowIndex, sFolderLabel);
                        }else{
                            objCol4.set(rowIndex, aValue.toString());
                        }
                        fireTableCellUpdated(rowIndex, colIndex);
                    }
                }
                break;
                
                case 11:
                    // Expects a Boolean; the value is written straight to the asset and no change
                    // event is fired.
                    Boolean convert = (Boolean) aValue;
                    assetList.get(rowIndex).setConvert(convert);
                    break;
            default:
        }
    }

    /**
     * Returns the name of the column
     */
    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Class<?> getColumnClass(int col) {
        // Column indexes are compared with tableTile ordinals, so that enum's constants must be
        // declared in the same order as columnNames.
        if (tableTile.TYPE.ordinal() == col || tableTile.ACTION.ordinal() == col || tableTile.CADMASTER.ordinal() == col) {
            return ImageIcon.class;
        } else if(tableTile.CONVERT.ordinal() == col){
        	return Boolean.class;
        }else {
            return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
    	if (tableTile.TITLE.ordinal() == colIndex ) {
            //check it have the status New
            if (assetList.get(rowIndex).getStatus().matches(POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                return true;
            } else {
                return false;
            }
        }else if (tableTile.CONVERT.ordinal() == colIndex ){
            // The convert flag can be toggled for every type except "Document", compared ignoring
            // case.
            if(!assetList.get(rowIndex).getType().equalsIgnoreCase("Document")){
                return true;
            }else{
                return false;
            }
        }

        return false;
    }

    public int getNewFileCount() {
        return newFileCount;
    }

    public int getModifiedFileCount() {
        return modifiedFileCount;
    }

    public int getUnchangedFileCount() {
        return unchangedFileCount;
    }

    // getter methods
    public ImageIcon getCADIcon() {
        return cadMasterIcon;
    }

    public ImageIcon getSaveIcon() {
        return saveIcon;
    }

    public ImageIcon getNewRevisionIcon() {
        return newRevisionIcon;
    }

    public ImageIcon getNewBranchIcon() {
        return newBranchIcon;
    }

    public ImageIcon getBookmarkIcon() {
        return bookmarkIcon;
    }

    public void setFolderId(String isFolderLabel, String isFolderID) {
        // putIfAbsent keeps the first ID registered for a label; later calls with the same label
        // are ignored.
        connectedFolderNameToIDMap.putIfAbsent(isFolderLabel, isFolderID);
    }

    /**
     * Tool tip for the bookmark column, listing every connected folder
     * on its own line.
     */
    public String getToolTipText(int rowIndex, int colIndex) {
        String toolTip = null;
        // Only the bookmark column has a tool tip; every other column, and an empty folder label,
        // yields null.
        if (tableTile.BOOKMARK.ordinal() == colIndex) {
            String folderLabel = objCol4.get(rowIndex).toString();
            if (!folderLabel.isEmpty()) {
                int idx = folderLabel.indexOf("|");
                if (-1 != idx) {
                    // split takes a regex, hence the escaped pipe. For example, "F2|F1" becomes
                    // "<html>F2<br>F1</html>" so each folder shows on its own line.
                    String[] strArray = folderLabel.split("\\|");
                    if (0 != strArray.length) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("<html>");
                        idx = strArray.length - 1;
                        for (int i = 0; i <= idx; i++) {
                            sb.append(strArray[i]);
                            if (i != idx) {
                                sb.append("<br>");
                            }
                        }
                        sb.append("</html>");
                        toolTip = sb.toString();
                    }
                } else {
                    toolTip = folderLabel;
                }
            }
        }
        return toolTip;
    }

    /**
     * Works out which save actions apply to the selected rows.
     *
     * @return descriptions of the icons of the allowed actions
     */
    public ArrayList<String> getValidSaveActions(final int[] iSelectedRows) {
        ArrayList<String> validActions = new ArrayList<>();
        // rowCount is the last index; an empty selection skips the loop and returns an empty list.
        int rowCount = iSelectedRows.length - 1;
        ArrayList<String> selectedRowValues = new ArrayList<>();

        //capture selected row status
        for (int i = 0; i <= rowCount; i++) {
            if (assetList.get(iSelectedRows[i]).getStatus().matches(POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                // Only the first selected row seeds the action list; later rows just record their
                // status for the mixed-status rules below.
                if (i == 0) {
                    validActions.add(saveIcon.getDescription());
                    validActions.remove(newRevisionIcon.getDescription());
                    validActions.remove(newBranchIcon.getDescription());
                }
                selectedRowValues.add("New");
            } else if (assetList.get(iSelectedRows[i]).getStatus().matches(POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())) {
                if (i == 0) {
                    validActions.add(saveIcon.getDescription());
                    validActions.add(newRevisionIcon.getDescription());
                    validActions.add(newBranchIcon.getDescription());
                }
                selectedRowValues.add("Modified");
            } else {

                if (i == 0) {
                    //By default "Create Branch" action to choose if any object with "unchanged" status exists.
                    validActions.add(newBranchIcon.getDescription());
                    validActions.remove(saveIcon.getDescription());
                    validActions.add(newRevisionIcon.getDescription());
                }
                selectedRowValues.add("Unchanged");
            }

            //Here no need to check further in the loop,as when validActions is empty.
            if (validActions.isEmpty()) {
                break;
            }
        }

        //In case of selection of mixed type of status.
        if (!selectedRowValues.isEmpty()) {

            boolean bNewFlag = selectedRowValues.contains("New");
            boolean bModifiedFlag = selectedRowValues.contains("Modified");
            boolean bUnchangedFlag = selectedRowValues.contains("Unchanged");

            // New plus Modified allows only Save. Modified plus Unchanged allows revision and
            // branch but not Save. Any mix that includes both New and Unchanged allows nothing.
            if (bNewFlag && bModifiedFlag && !bUnchangedFlag) {

                validActions.add(saveIcon.getDescription());
                validActions.remove(newRevisionIcon.getDescription());
                validActions.remove(newBranchIcon.getDescription());

            } else if (!bNewFlag && bModifiedFlag && bUnchangedFlag) {

                // ArrayList.remove drops only the first matching entry and add does not check for
                // repeats, so the returned list can hold a description more than once.
                validActions.remove(saveIcon.getDescription());
                validActions.add(newRevisionIcon.getDescription());
                validActions.add(newBranchIcon.getDescription());

            } else if ((bNewFlag && !bModifiedFlag && bUnchangedFlag) || (!bNewFlag && !bModifiedFlag && !bUnchangedFlag)
                    || (bNewFlag && bModifiedFlag && bUnchangedFlag)) {

                validActions.remove(saveIcon.getDescription());
                validActions.remove(newRevisionIcon.getDescription());
                validActions.remove(newBranchIcon.getDescription());

            }

        }
        return validActions;
    }

    /**
     *
     * @param iMSAssetList list that receives the assets marked for saving
     */
    public void getSelectedObjectsSaveInfo(ArrayList<MySessionAsset> iMSAssetList) {
        /**
         * auto assigned folder
         */
        int itr = objCol2.size();
        // Walks rows from last to first, so assets are appended to iMSAssetList in reverse row
        // order.
        for (itr -= 1; itr >= 0; itr--) {
            ImageIcon imgIcon = (ImageIcon) objCol2.get(itr);
            if (null != imgIcon) {
                // These description strings must match the ones given to the icons in the
                // constructor, or the row is skipped even though it has an icon.
                if (imgIcon.getDescription().equals("Save Icon")) {
                    iMSAssetList.add(assetList.get(itr));
                } else if (imgIcon.getDescription().equals("New Revision Icon")) {
                    // A revision is requested by marking the target revision "Next", and a branch
                    // by setting the action "createbranch"; Save passes the asset unchanged.
                    assetList.get(itr).setTargetRev("Next");
                    iMSAssetList.add(assetList.get(itr));
                } else if (imgIcon.getDescription().equals("New Branch Icon")) {
                    assetList.get(itr).setAction("createbranch");
                    iMSAssetList.add(assetList.get(itr));
                }

                // Folder handling runs only for rows with an action icon, and only when the user
                // changed the label from the asset's original connected folder.
                if (!objCol4.get(itr).toString().equals(assetList.get(itr).getConnectedFolder())) {
                    String key = "";
                    int idx = objCol4.get(itr).toString().indexOf("|");
                    if (-1 != idx) {
                        key = objCol4.get(itr).toString().substring(0, idx);
                    } else {
                        key = objCol4.get(itr).toString();
                    }
                    // The ID is looked up by the first label segment; a label never registered
                    // through setFolderId yields null from the map.
                    assetList.get(itr).setFolderAssign(connectedFolderNameToIDMap.get(key));
                    assetList.get(itr).setConnectedFolder(objCol4.get(itr).toString());
                    // The new folder ID is put in front of the existing connected folder ID,
                    // separated by "|".
                    assetList.get(itr).setConnectedFolderId(assetList.get(itr).getFolderAssign() + "|" + assetList.get(itr).getConnectedFolderId());
                } else {
                    if (assetList.get(itr).getTargetRev().equals("Next")) {
                        // With an unchanged folder, a new revision is assigned to the asset's
                        // existing connected folder ID.
                        assetList.get(itr).setFolderAssign(assetList.get(itr).getConnectedFolderId());
                    }
                }
            }
        }
    }
}
