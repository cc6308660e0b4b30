/*
 * Static helpers that turn a session asset into the JSON string the session browser expects for
 * adding or updating an object. The asset's status is first mapped to a status-icon name, and a
 * separate step picks the icon URL from the asset's origin and type. The grid fields are then
 * filled from the asset, and the object is serialised with Jackson.
 */
package com.lannovan.modelbasepowerby.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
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

import java.util.Arrays;

public  class GeoCEFHandlerHelper {

    /**
     * Throws, so the class is only used through its static methods.
     */
    private GeoCEFHandlerHelper() {
        throw new UnsupportedOperationException("Utility class");
    }
    /**
     * A null status throws NullPointerException in the switch; an unrecognised status gives an
     * empty icon name.
     */
    public static String getStatusIconforAsset(String iStatus ,boolean isLatestRevision) {

        String status;
        switch (iStatus) {
            case "EXISTS":
                // Only EXISTS depends on the revision flag: true gives the unmodified icon, false
                // gives the same icon as EXISTS|NOTLATEST.
                status = isLatestRevision ? "knownByServer_unmodifiedSinceDownload" : "knownByServer_localFileOlderThanServerFile";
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
     * Returns an empty string when Jackson cannot serialise the object; other runtime exceptions
     * are not caught here.
     */
    public static String createInjectObjStrforAsset(MySessionAsset asset)
    {
        String strObjReq = "";
        try {
            ObjectMapper mapper = new ObjectMapper();

            String serverUrl = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
            // By default the icon is chosen by the file extension and served from the main server.
            String iconURLSuffix = Config.getInstance().getProperty("POWERBY_CEF_SMALLICONURLSUFFIX")
                    + MySessionDataModel.getInstance().getPNGFilename(FileUtils.getExtension(asset.getFileName()));

            if (asset.getCadOrigin().equalsIgnoreCase(Config.Command.POWERBY_CEF_CADORIGIN_3DEXPERIENCE.getValue()) && asset.getStreamFormatInfo().equalsIgnoreCase("SDM")) {
                iconURLSuffix = Config.getInstance().getProperty("POWERBY_CEF_SMALLICONURLSUFFIX") + Config.Command.POWERBY_CEF_ASSET_ICON_DO_3DSHAPE.getValue();
            }

            // This check runs last, so a GDS asset always takes the geo-survey server and icon,
            // even if the previous override applied.
            if (asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue())) {
                serverUrl = GeoCefBrowserServices.getInstance().getGeoSurveyURL();
                iconURLSuffix = Config.getInstance().getProperty("POWERBY_CEF_GDS_SMALLICONURLSUFFIX") + Config.Command.POWERBY_CEF_ASSET_ICON_GDS.getValue();
            }

            // The status is matched as a regular expression against the configured pattern; on a
            // match the flag is blank, otherwise it is "true" or "false".
            String isLatestRevision = asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()) ? "" : String.valueOf(asset.getIsLatestRevision());

            String iconStatus = getStatusIconforAsset(asset.getStatus(), asset.getIsLatestRevision());

            String menuID = MySessionNativeContextMenuDataModel.calculateRMBMenuID(asset);

            GeoCEFDs6wObject addObjReq = new GeoCEFDs6wObject();
            GeoCEFDs6wObjectGrid gridObj = new GeoCEFDs6wObjectGrid();

            gridObj.setCreated(MyCEFActions.checkDateFormat(asset.getCreationDate())); 
            gridObj.setModified(MyCEFActions.checkDateFormat(asset.getModificationDate()));
            gridObj.setCollabSpace(asset.getCollabSpace());
            gridObj.setDescription(asset.getDescription());
            gridObj.setFilename(asset.getFileName());
            gridObj.setType(asset.getType());
            gridObj.setIdentifier(asset.getName());
            gridObj.setSessionStatus(iconStatus);

            // A wider status pattern clears the revision flag entirely, so the blank value set
            // above is only sent for statuses outside it.
            if (asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED_LOCALMODIFIED.getValue())) {
                gridObj.setIsLatestRevision(null);
            } else {
                gridObj.setIsLatestRevision(isLatestRevision);
            }

            gridObj.setReserved(asset.getIsLocked());
            gridObj.setReservedBy(asset.getLockedBy());
            gridObj.setStatus(asset.getMaturityState());
            gridObj.setResponsible(asset.getResponsible());
            gridObj.setRevision(asset.getBusRevision());

            // Only the 3D part type keeps whatever linkable status the grid object holds by
            // default.
            if (!asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN3DPart.getValue())) {
                gridObj.setLinkableStatus(null);
            }

            addObjReq.setMenuid(menuID);
            // The icon list always has a single entry, the server URL joined with the suffix.
            addObjReq.setIcons(Arrays.asList(serverUrl + iconURLSuffix));
            addObjReq.setLabel(asset.getTitle());
            // The asset's phid fills the CAD, physical and resource ids alike.
            addObjReq.setCadid(asset.getPhid());
            addObjReq.setType(asset.getMXType());
            addObjReq.setPhysicalid(asset.getPhid());
            addObjReq.setResourceid(asset.getPhid());
            addObjReq.setGrid(gridObj);

            strObjReq = mapper.writeValueAsString(addObjReq);
        } catch (JsonProcessingException e) {
            Messager.debug(e.getMessage());
        }
        return strObjReq;
    }
}
