package com.lannovan.modelbasepowerby.handler;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.document.GeoCEFDataelements;
import com.lannovan.modelbasepowerby.document.GeoCEFDatum;
import com.lannovan.modelbasepowerby.document.GeoCEFFile;
import com.lannovan.modelbasepowerby.response.GeoCEFObjectPropertiesResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Chain handler that refreshes ECDocument assets from the object properties service and passes
 * them on, followed by every other asset unchanged.
 */
public class GeoCEFGetObjectPropertiesHandler extends GeoCEFHandler {

    /**
     * Set by the Boolean constructor; when true, each refreshed document asset is also written
     * back into the session data model.
     */
    private Boolean presentInCache = false;
    /**
     * When non-empty this status is applied to every document processed by this instance.
     */
    private String docStatus = "";

    public GeoCEFGetObjectPropertiesHandler() {
    }

    public GeoCEFGetObjectPropertiesHandler(Boolean inCache) {
        this.presentInCache = inCache;
    }

    public GeoCEFGetObjectPropertiesHandler(String status) {
        this.docStatus = status;
    }

    @Override
    public void handleRequest(Object... args) {
        // Expects a List of MySessionAsset as the first argument; any other type fails with a
        // ClassCastException.
        List<MySessionAsset> validAssets = (List<MySessionAsset>) args[0];

        //filter out ec doc assets
        List<MySessionAsset> docAssets = validAssets.stream().filter(a -> (a.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue()))).collect(Collectors.toList());

        // Holds the documents as they came when the service call returns null, so the next handler
        // still receives them, unrefreshed.
        List<MySessionAsset> updatedDocAssets = new ArrayList<>(docAssets);
        if (!docAssets.isEmpty()) {
            //Get phids of doc assets
            List<String> phids = docAssets.stream().map(a -> a.getPhid()).collect(Collectors.toList());
            // All document phids go in one request, for example "a1,b2,c3".
            String docPhIds = String.join(",", phids);
            //call get object properties to get doc assets data
            GeoCEFObjectPropertiesResponse response = getObjectPropertiesAPIResponse(docPhIds);

            if (response != null) {
                updatedDocAssets = updateDocAssetsUsingGetObjectPropertiesResponse(response, docAssets);
            }
        }

        //filter out obj - types other than ec doc
        validAssets = validAssets.stream().filter(ma -> (!ma.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue()))).collect(Collectors.toList());
        // Refreshed documents come first in the forwarded list, then the non-document assets in
        // their original order.
        updatedDocAssets.addAll(validAssets);

        super.handleRequest(updatedDocAssets);
    }

    /**
     * Calls Get Properties REST API of webservices and stores result in GeoCEFObjectPropertiesResponse object.
     *
     * @param phIds concatenated String of physical Ids of all ECDocument objects for which data needs to be fetched.
     * @return objPropResponse object of GeoCEFObjectPropertiesResponse containing the response object.
     */
    public GeoCEFObjectPropertiesResponse getObjectPropertiesAPIResponse(String phIds) {

        //Get connection details
        String threeDSpaceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
        // Tenant and security context are sent as request headers and must match the server the
        // URL points to.
        String tenant = GeoCefBrowserServices.getInstance().getTenant();

        String securityContext = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");

        //Construct Service URL
        String url = threeDSpaceURL + "/resources/v1/modeler/documents/";

        //API call - GET
        String reauthURLName = "";
        URL urlForGetReq = null;
        GeoCEFObjectPropertiesResponse objPropResponse = null;
        try {
            String urlName = url + phIds + Config.getInstance().getProperty("POWERBY_CEF_OBJ_PROP_URL_POSTFIX");
            // The URL is rewritten for reauthentication before the connection is opened, so the
            // final address may differ from urlName.
            reauthURLName = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(urlName, true);
            urlForGetReq = new URL(reauthURLName);
            HttpURLConnection connection = (HttpURLConnection) urlForGetReq.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("tenant", tenant);
            connection.setRequestProperty("SecurityContext", securityContext);

            int codeResponse = connection.getResponseCode();

            // Any status other than 200 returns null, which the caller treats as no update.
            if (codeResponse != 200) {
                Messager.debug("Failed with error code" + connection.getResponseMessage());
                return objPropResponse;
            }
            objPropResponse = new GeoCEFObjectPropertiesResponse();

            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            // Dump file name is the temp directory, a timestamp and a configured suffix, so each
            // call writes a separate file.
            String sResponseFilePath = FileUtils.tempDirPath + GeoCefBrowserServices.getTimestamp()
                    + Config.getInstance().getProperty("POWERBY_CEF_OBJECT_PROPERTIES_RESPONSE");

            JsonMapper mapper = new JsonMapper();

            try (BufferedReader bf = new BufferedReader(isrObj)) {
                StringBuilder responseStr = new StringBuilder();
                String read;
                // readLine drops line breaks; that is harmless for JSON, whose content does not
                // depend on line breaks between tokens.
                while ((read = bf.readLine()) != null) {
                    responseStr.append(read);
                }

                String responseStrEncode = responseStr.toString();
                // getBytes uses the platform default charset, and the reader above also decodes
                // with the platform default.
                byte[] bytesData = responseStrEncode.getBytes();
                // create string from the byte array
                String encodedResponseContent = null;
                try {
                    // If decoding fails, the content stays null and the readTree or readValue
                    // calls below will fail.
                    encodedResponseContent = new String(bytesData, JsonEncoding.UTF8.getJavaName());
                } catch (Exception exception) {
                    Messager.warning("In GeoCEFObjectPropertiesAction Error while encoding to UTF8 :" + exception.getMessage());
                }
                String dumpJsonFile = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
                // The response is written to a file only when this environment variable equals
                // "true", ignoring case.
                if (dumpJsonFile != null && dumpJsonFile.equalsIgnoreCase("true")) {
                    JsonNode node = mapper.readTree(encodedResponseContent);
                    File resFile = new File(sResponseFilePath);
                    mapper.writeValue(resFile, node);
                }
                objPropResponse = mapper.readValue(encodedResponseContent, GeoCEFObjectPropertiesResponse.class);
            }
            connection.disconnect();
        } catch (IOException ex) {
            ex.printStackTrace();
            objPropResponse = null;
        }
        return objPropResponse;
    }

    /**
     * updates document and file assets using GeoCEFObjectPropertiesResponse retrieved from get object properties REST API and returns
     * assets.
     *
     * @param objPropResponse response object of type GeoCEFObjectPropertiesResponse.
     * @param assets document assets for which file children and other data needs to be fetched.
     *
     * @return latestDocAssets list of latest document assets.
     */
    public List<MySessionAsset> updateDocAssetsUsingGetObjectPropertiesResponse(GeoCEFObjectPropertiesResponse objPropResponse, List<MySessionAsset> assets) {
        // Each item returned by the service produces one entry here, in response order.
        List<MySessionAsset> latestDocAsset = new ArrayList<>();

        for (GeoCEFDatum data : objPropResponse.getData()) {
            String docStatus = this.docStatus;
            // Matches the response id to a requested asset ignoring case; get(0) throws if the
            // response holds an id that was not requested.
            MySessionAsset docAsset = assets.stream().filter(a -> (a.getPhid().equalsIgnoreCase(data.getId()))).collect(Collectors.toList()).get(0);
            //set doc asset data
            GeoCEFDataelements docDataElemnts = data.getDataelements();

            //file asset data
            List<GeoCEFFile> fileInfoList = data.getRelateddata().getFiles();
            //locker of the last processed file
            String lockerName = "";
            // Running total in bytes of all file children of this document.
            float docSize = 0.0f;
            for (GeoCEFFile fileInfo : fileInfoList) {

                MySessionAsset fileAsset = new MySessionAsset();

                fileAsset.setType("fileAsset");
                float filesize = Float.parseFloat(fileInfo.getFileSize());
                //set phids for File children
                fileAsset.setPhid(fileInfo.getId());
                //set file's parent
                fileAsset.setParentId(data.getId());

                fileAsset.setTitle(fileInfo.getFileTitle());
                fileAsset.setName(fileInfo.getFileTitle());
                fileAsset.setFileName(fileInfo.getFileTitle());
                //set file description
                fileAsset.setDescription(fileInfo.getFileDescription());
                //set file revision
                fileAsset.setMXVersion(fileInfo.getFileRevision());
                //set file creation date
                fileAsset.setCreationDate(MyCEFActions.dateTimeConverterForECDocument(fileInfo.getFileCreationDate()));
                //set file modification date
                fileAsset.setModificationdate(MyCEFActions.dateTimeConverterForECDocument(fileInfo.getFileModificationDate()));
                //file asset - locked by
                lockerName = fileInfo.getFileLocker();
                fileAsset.setResponsible(fileInfo.getFileOwnerFullName());
                //set file size in KB
                fileAsset.setFileSize(Float.toString(filesize / 1024.0f));

                if (docAsset.isCheckedOutECDoc()) {
                    // Lock owner is copied to files only for documents already flagged as checked
                    // out.
                    fileAsset.setLockedBy(lockerName);
                }

                // Builds a Windows style path from the document folder and the file title.
                String filepath = docAsset.getDirName() + "\\" + fileAsset.getName();
                fileAsset.setDirName(filepath);
                // Once one file reports a not latest local version, the comparison is skipped for
                // all later files.
                if (docStatus.isEmpty()) {
                    //mark the document as not latest if a local file version differs

                    String fileStatus = getStatusFromVersionComparison(fileAsset);
                    if (fileStatus.equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_EXISTS_NOTLATEST.getValue())) {
                        docStatus = fileStatus;
                    }
                }

                docSize += filesize;

                docAsset.addFileAsset(fileAsset);
            }

            // Falls back to the EXISTS status when no file was found out of date.
            docAsset.setStatus((docStatus.isEmpty() ? Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue() : docStatus));
            //set the overall file size - addition of size of all file children.
            docAsset.setFileSize(Float.toString(docSize / 1024.0f));

            //set the document title
            docAsset.setTitle(docDataElemnts.getTitle());
            if (docAsset.isCheckedOutECDoc()) {
                // Uses the locker of the last file in the list; an empty locker clears the checked
                // out and locked flags.
                docAsset.setIsLocked(!lockerName.isEmpty());
                docAsset.setCheckedOutECDoc(!lockerName.isEmpty());
                docAsset.setLockedBy(lockerName);
            }

            // set Connected Folder and ConnectedFolderId
            setConnectedFolderDetailsToDocAsset(docAsset, data.getRelateddata().getParents());
            //set revision
            docAsset.setBusRevision(docDataElemnts.getRevision());

            //set state/maturity state
            docAsset.setMaturityState(docDataElemnts.getState());
            //set collab space
            docAsset.setCollabSpace(docDataElemnts.getCollabspace());
            //set project
            docAsset.setProject(docDataElemnts.getCollabSpaceTitle());
            //set modification date
            docAsset.setModificationdate(MyCEFActions.dateTimeConverterForECDocument(docDataElemnts.getModified()));
            //set asset - name
            docAsset.setName(docDataElemnts.getName());
            //set asset description
            docAsset.setDescription(docDataElemnts.getDescription());
            //set asset type
            docAsset.setType(docDataElemnts.getTypeNLS());
            //set asset creation Date
            docAsset.setCreationDate(MyCEFActions.dateTimeConverterForECDocument(docDataElemnts.getOriginated()));
            //set asset responsible
            docAsset.setResponsible(data.getRelateddata().getOwnerFullName());

            docAsset.setHasModifyAccess(Boolean.parseBoolean(docDataElemnts.getHasModifyAccess()));
            File file = new File(docAsset.getDirName());
            //setting last modified date of downloaded file
            String localmodificationDate = "";
            if (file.exists()) {
                // Formats local file times such as 3/7/2024, 9:05:02 PM; an absent file leaves an
                // empty string.
                DateFormat sdf = new SimpleDateFormat("M/d/yyyy, h:mm:ss aa");
                localmodificationDate = sdf.format(file.lastModified());
            }
            docAsset.setLocalModificationDate(localmodificationDate);
            docAsset.setIsLatestRevision(Boolean.parseBoolean(docDataElemnts.getIsLatestRevision()));

            //If the object is already present in session cache
            if (presentInCache) {
                //update the cache inplace
                MySessionDataModel.getInstance().setIdToAssetMap(docAsset);
            }
            latestDocAsset.add(docAsset);
        }

        return latestDocAsset;
    }

    /**
     * Returns the status of a file asset based on version comparison with the local file.
     *
     * @param fileAsset file child for which version comparison is to be done.
     *
     * @return status EXISTS if the local version matches, otherwise EXISTS|NOTLATEST status.
     */
    public String getStatusFromVersionComparison(MySessionAsset fileAsset) {
        String status = "";
        //local version recorded in the version file
        String localVersion = MySessionDataModel.getInstance().getVersionFromVersionFile(fileAsset.getDirName());
        // Uses matches, so the server revision is treated as a regular expression rather than
        // compared literally.
        if (localVersion.matches(fileAsset.getMXVersion())) {
            status = Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue();
        } else {
            status = Config.Command.POWERBY_CEF_STATUS_EXISTS_NOTLATEST.getValue();
        }

        return status;
    }

    public void setConnectedFolderDetailsToDocAsset(MySessionAsset docAsset, List<GeoCEFFile> parentsList) {
        String connectedFolderIds = "";
        String connectedFolders = "";
        List<String> connectedFolderIdList = new ArrayList<>();
        List<String> connectedFolderList = new ArrayList<>();
        // Parents with an empty id are skipped, and ids and titles are joined with "|" in the same
        // order, so position n in both strings refers to the same folder.
        if (!parentsList.isEmpty()) {
            for (GeoCEFFile parent : parentsList) {
                if (!parent.getId().isEmpty()) {
                    connectedFolderIdList.add(parent.getId());
                    connectedFolderList.add(parent.getDataelements().getTitle());
                }
            }
        }
        connectedFolderIds = String.join("|", connectedFolderIdList);
        connectedFolders = String.join("|", connectedFolderList);

        docAsset.setConnectedFolderId(connectedFolderIds);
        docAsset.setConnectedFolder(connectedFolders);

    }

}
