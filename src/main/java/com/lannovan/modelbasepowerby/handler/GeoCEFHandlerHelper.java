package com.lannovan.modelbasepowerby.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFDs6wObject;
import com.lannovan.modelbasepowerby.response.GeoCEFDs6wObjectGrid;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;
import com.lannovan.util.TimedOutException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoCEFHandlerHelper {

    private GeoCEFHandlerHelper() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * This method returns the cad status icon according to assetStatus.
     *
     * @param iStatus asset status.
     * @param isLatestRevision is asset latest revision.
     * @return resources equivalent to the status.
     */
    public static String getStatusIconforAsset(String iStatus, boolean isLatestRevision) {
        // Maps an asset status to an icon key; unknown statuses give an empty string, and a null
        // status throws a NullPointerException.
        String status;
        switch (iStatus) {
            case "EXISTS":
                // EXISTS uses the older than server icon when the asset is not the latest
                // revision.
                status = (isLatestRevision ? "knownByServer_unmodifiedSinceDownload" : "knownByServer_localFileOlderThanServerFile");
                break;
            case "OBSOLETE":
                status = "knownByServer_metadataHaveChengedOnServer";
                break;
            case "MODIFIED":
                status = "knownByServer_modifiedInCADSession";
                break;
            case "UNKNOWN":
                status = "unknownByServer";
                break;
            case "NEW":
                status = "newInCAD";
                break;
            case "LOCALMODIFIED":
                status = "knownByServer_modifiedSinceDownload";
                break;
            // Same icon as EXISTS for an asset that is not the latest revision.
            case "EXISTS|NOTLATEST":
                status = "knownByServer_localFileOlderThanServerFile";
                break;
            case "NOT_ACCESSIBLE":
                status = "incorrectFileLocation";
                break;
            default:
                status = "";
                break;
        }

        return status;
    }

    /**
     * Create inject object for assets.
     *
     * @param asset asset to build the inject object for
     * @return output for inject objects.
     */
    public static GeoCEFDs6wObject createInjectObjStrforAsset(MySessionAsset asset) {

        GeoCEFDs6wObject addObjReq = new GeoCEFDs6wObject();
        try {
            ObjectMapper objMapper = new ObjectMapper();
            String mxtype = asset.getMXType();
            // Types with no mapped icon give null here, and the check below then falls back
            // to the icon derived from the file extension.
            String iconURL = mxtype.isEmpty() ? "" : GeoCefBrowserServices.getInstance().getTypeToIconURLMap().get(mxtype);

            //Set the icon to 3D Item icon instead of the 3D file after injecting it to 3DPlay
            if (asset.getCadOrigin().equalsIgnoreCase(Config.Command.POWERBY_CEF_CADORIGIN_3DEXPERIENCE.getValue()) && asset.getStreamFormatInfo().equalsIgnoreCase("SDM")) {
                // Assets with a 3DEXPERIENCE CAD origin in SDM stream format show the 3DShape
                // icon.
                iconURL = GeoCefBrowserServices.getInstance().getTypeToIconURLMap().get("3DShape");
            }

            //if type attribute from webservice is not captured or status is equals to new or unknown then icon should not be empty and must be derived from the local file type
            if (iconURL == null || iconURL.isEmpty() || asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                String serverUrl = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
                String iconURLSuffix = Config.getInstance().getProperty("POWERBY_CEF_SMALLICONURLSUFFIX") + MySessionDataModel.getInstance().getPNGFilename(FileUtils.getExtension(asset.getFileName()));
                iconURL = serverUrl + iconURLSuffix;
            }

//session status icon derived from asset status and revision
            String iconStatus = getStatusIconforAsset(asset.getStatus(), asset.getIsLatestRevision());

            // menu id calculation
            String menuID = MySessionNativeContextMenuDataModel.calculateRMBMenuID(asset);

//visibiltyStatus and createGrid object injection
            String status = MySessionNativeContextMenuDataModel.calculateObjectVisibilityStatus(asset);
            // Expects at least four parts separated by "|"; with fewer, the indexing below throws.
            String[] ObjectVisiblityStatus = status.split("\\|");

//Grid Object will be called from here
            GeoCEFDs6wObjectGrid gridObj = new GeoCEFDs6wObjectGrid();
            gridObj.setCreated(MyCEFActions.checkDateFormat(asset.getCreationDate()));
            gridObj.setModified(MyCEFActions.checkDateFormat(asset.getModificationDate()));
            gridObj.setCollabSpace(asset.getCollabSpace());
            gridObj.setDescription(asset.getDescription());
            gridObj.setFilename(asset.getFileName());
            gridObj.setType(mxtype.isEmpty() ? asset.getType() : GeoCefBrowserServices.getInstance().getNameToNLSNameMap().get(mxtype));
            gridObj.setIdentifier(asset.getName());
            gridObj.setSessionStatus(iconStatus);
            // Revision flag is sent as null for new, unknown, modified or locally modified assets.
            if (asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED_LOCALMODIFIED.getValue())) {
                gridObj.setIsLastRevision(null);
            } else {
                gridObj.setIsLastRevision(String.valueOf(asset.getIsLatestRevision()));
            }
            gridObj.setReserved(asset.getIsLocked());
            gridObj.setReservedBy(asset.getLockedBy());
            gridObj.setStatus(asset.getMaturityState());
            gridObj.setResponsible(asset.getResponsible());
            gridObj.setRevision(asset.getBusRevision());

            //LinkableStatus
            String busTypes = GeoCefBrowserServices.getInstance().getAdminTypesList();
            //If the object is not a linkable 3DSpace object, then LinkableStatus should be passed as null
            if ((GeoCefBrowserServices.getInstance().isUserHasUD2Role() == false) || asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())
                    || asset.getType().equals(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())
                    || (busTypes.contains(asset.getMXType()) == false)) {

                // contains is a substring check on the admin list string, so a type may match part
                // of a longer type name.
                gridObj.setLinkableStatus(null);
            }
            //Pass object visibility and gray out status to cef. 
            gridObj.setActiveObjectStatus(ObjectVisiblityStatus[0]);
            gridObj.setActiveObjectStatusTooltip(ObjectVisiblityStatus[1]);
            gridObj.setShowHideStatus(ObjectVisiblityStatus[2]);
            gridObj.setShowHideStatusTooltip(ObjectVisiblityStatus[3]);

            addObjReq.setMenuid(menuID);
            addObjReq.setIcons(Arrays.asList(iconURL));
            addObjReq.setLabel(asset.getTitle());
            // Phid is used as the CAD, physical and resource id.
            addObjReq.setCadid(asset.getPhid());
            addObjReq.setType(asset.getMXType());
            addObjReq.setPhysicalid(asset.getPhid());
            addObjReq.setResourceid(asset.getPhid());
            addObjReq.setGrid(gridObj);

        } catch (Exception e) {
            Messager.debug(e.getMessage());
            throw e;
        }
        return addObjReq;

    }

    public static void updateServerDataModel(List<MySessionAsset> assets) {
        try {

            DataBuffer buffer = new DataBuffer();
            int size = assets.size();
            // Count covers all assets, while only assets with a new layer name get indexed
            // entries, so indices may have gaps.
            buffer.setIntegerValue("assetCount", size);
            for (int i = 0; i < assets.size(); i++) {
                MySessionAsset asset = assets.get(i);
                String index = Integer.toString(i);

                //Update the server model with the latest layer name of each asset
                String layerName = MyCEFActions.ConstructLayerName(asset);
                if (layerName.isEmpty() == false) {
                    //pass the old layer name, new layer name and phid to the server
                    buffer.setStringValue("old_layer_name" + index, asset.getLayerName());
                    buffer.setStringValue("new_layer_name" + index, layerName);
                    buffer.setStringValue("newPhID" + index, asset.getPhid());
                    //keep the asset in step with the renamed layer
                    asset.setLayerName(layerName);
                }

            }
            ExecServerFunction.exec("RenameLayer", buffer);

        } catch (TimedOutException ex) {
            Logger.getLogger(GeoCEFUpdateCheckedInAssetHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void removeIdsFromMySession(List<String> phids) {
        HashSet<String> assestToRemove = new HashSet<>();
        phids.forEach((phid) -> {
            // Wraps each phid in double quotes, for example abc becomes "abc"; the set removes
            // duplicates.
            assestToRemove.add(String.format("\"%1$s\"", phid));
        });
        GeoCefBrowserServices.getInstance().removeAssetFromMySession(assestToRemove);
    }

}
