/*
 * Refreshes the metadata of document-type session assets from the server before passing all assets
 * down the handler chain. The document assets' ids are joined into one GET request, the JSON reply
 * is mapped to a response object, and each returned document is rewritten from it and given one
 * child file asset per listed file. Each document's status, size, lock and revision fields are
 * derived from its files and from version files on disk. Assets of other types pass through
 * unchanged, behind the documents. When built with the cache flag set, each refreshed document is
 * also registered in the shared session data model.
 */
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

public class GeoCEFGetObjectPropertiesHandler extends GeoCEFHandler {

    /**
     * When true, each refreshed document is also stored through setIdToAssetMap; a null value
     * passed to the constructor throws a NullPointerException when unboxed there.
     */
    private Boolean presentInCache;

    public GeoCEFGetObjectPropertiesHandler() {
        this.presentInCache = false;
    }

    public GeoCEFGetObjectPropertiesHandler(Boolean inCache) {
        this.presentInCache = inCache;
    }

    @Override
    public void handleRequest(Object... args) {

        // The first argument must be the list of session assets; any further arguments are ignored
        // and not forwarded.
        List<MySessionAsset> validAssets = (List<MySessionAsset>) args[0];

        // Type matching ignores case, so a type differing only in letter case still counts as a
        // document.
        List<MySessionAsset> docAssets = validAssets.stream()
                .filter(a -> a.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue()))
                .collect(Collectors.toList());

        // The copy is the fallback when there are no documents or no response.
        List<MySessionAsset> updatedDocAssets = new ArrayList<>(docAssets);
        if (!docAssets.isEmpty()) {
            List<String> phids = docAssets.stream()
                    .map(MySessionAsset::getPhid)
                    .collect(Collectors.toList());

            // For example, ids "A" and "B" become "A,B", so a single request covers all documents.
            String docPhIds = String.join(",", phids);

            GeoCEFObjectPropertiesResponse response = getObjectPropertiesAPIResponse(docPhIds);
            // If the request fails or returns nothing, the document assets are passed on as they
            // came, unrefreshed.
            if (response != null) {
                // The updated list holds only documents that appear in the response data, so a
                // document the server omits is dropped from what follows.
                updatedDocAssets = updateDocAssetsUsingGetObjectPropertiesResponse(response, docAssets);
            }
        }

        validAssets = validAssets.stream()
                .filter(ma -> !ma.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue()))
                .collect(Collectors.toList());

        // Documents come first, followed by the other assets in their original order.
        updatedDocAssets.addAll(validAssets);

        // Hands the merged list on to the next handler, whose result becomes this handler's
        // result.
        super.handleRequest(updatedDocAssets);
    }

    /**
     * Returns null when the status is not 200 or when any IOException occurs, which includes
     * Jackson read and write failures.
     */
    public GeoCEFObjectPropertiesResponse getObjectPropertiesAPIResponse(final String phIds) {
        String threeDSpaceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
        String tenant = GeoCefBrowserServices.getInstance().getTenant();
        String securityContext = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");

        String url = threeDSpaceURL + "/resources/v1/modeler/documents/";

        String reauthURLName = "";
        URL urlForGetReq = null;
        GeoCEFObjectPropertiesResponse objPropResponse = null;
        try {
            StringBuilder urlName = new StringBuilder();
            // Frame the connection url & append with phids
            urlName.append(url);
            urlName.append(phIds);
            // The final URL is the server base, the documents path, the comma-joined ids, then the
            // configured postfix.
            String query = Config.getInstance().getProperty("POWERBY_CEF_OBJ_PROP_URL_POSTFIX");
            urlName.append(query);

            //Create a re-authenticated URL
            reauthURLName = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(urlName.toString(), true);
            // The request goes to the URL returned by the re-authentication step, not to the one
            // built above.
            urlForGetReq = new URL(reauthURLName);

            HttpURLConnection connection = (HttpURLConnection) urlForGetReq.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("tenant", tenant);
            connection.setRequestProperty("SecurityContext", securityContext);

            int codeResponse = connection.getResponseCode();

            if (codeResponse == HttpURLConnection.HTTP_OK) {
                objPropResponse = new GeoCEFObjectPropertiesResponse();

                InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());

                // The dump path is the temp directory, then a timestamp, then the configured file
                // name, so each call writes a new file.
                String sResponseFilePath = FileUtils.tempDirPath + GeoCefBrowserServices.getTimestamp()
                        + Config.getInstance().getProperty("POWERBY_CEF_OBJECT_PROPERTIES_RESPONSE");

                JsonMapper mapper = new JsonMapper();

                try (BufferedReader bf = new BufferedReader(isrObj)) {

                    StringBuilder responseStr = new StringBuilder();

                    String read;
                    while ((read = bf.readLine()) != null) {
                        responseStr.append(read);
                    }

                    String responseStrEncode = responseStr.toString();

                    byte[] bytesData;
                    bytesData = responseStrEncode.getBytes();

                    String encodedResponseContent = null;

                    try {
                        // If decoding throws, a warning is logged and the content stays null for
                        // the steps below.
                        encodedResponseContent = new String(bytesData, JsonEncoding.UTF8.getJavaName());
                    } catch (Exception exception) {
                        Messager.warning("In GeoCEFObjectPropertiesAction Error while encoding to UTF8 :" + exception.getMessage());
                    }

                    //To save the JSON response to a file.
                    String dumpJsonFile = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");

                    // If environment variable value = true then only dump Json.
                    if (dumpJsonFile != null && dumpJsonFile.equalsIgnoreCase("true")) {
                        // The dump is only written when LANNOVAN_POWERBY_USE_XML_FILES is "true" in
                        // any case; the file name is prefixed with a timestamp.
                        JsonNode node = mapper.readTree(encodedResponseContent);
                        File resFile = new File(sResponseFilePath);
                        mapper.writeValue(resFile, node);
                    }

                    // This is the value returned; the empty object created on the 200 path is
                    // replaced here.
                    objPropResponse = mapper.readValue(encodedResponseContent, GeoCEFObjectPropertiesResponse.class);
                }
            } else {
                // This path returns null without reading the body.
                Messager.debug("Failed with error code" + connection.getResponseMessage());
                return objPropResponse;
            }
            connection.disconnect();
        } catch (IOException ex) {
            ex.printStackTrace();
            objPropResponse = null;
        }

        return objPropResponse;
    }

    /**
     * Each response entry must match an input asset by id, ignoring case, or get(0) throws
     * IndexOutOfBoundsException; an entry repeated in the response adds the same asset twice and
     * attaches its files twice.
     */
    public List<MySessionAsset> updateDocAssetsUsingGetObjectPropertiesResponse(GeoCEFObjectPropertiesResponse objPropResponse, List<MySessionAsset> assets) {

        List<MySessionAsset> latestDocAsset = new ArrayList<>();
        //Read each document in the respomse file one by one and get the latest file properties of that Document and update the same in its parent document
        for (GeoCEFDatum data : objPropResponse.getData()) {

            //Get the specific Document from the input from list of documents 
            MySessionAsset docAsset = assets.stream()
                    .filter(a -> a.getPhid().equalsIgnoreCase(data.getId()))
                    .collect(Collectors.toList()).get(0);

            GeoCEFDataelements docDataElemnts = data.getDataelements();

            //get list of files inside that Document
            List<GeoCEFFile> fileInfoList = data.getRelateddata().getFiles();

            // These start from defaults, so a document with no files ends with an empty locker,
            // size "0.0" and the EXISTS status.
            String lockerName = "";
            String docStatus = Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue();
            float docSize = 0.0f;

            //Create and add a new file asset per document file
            for (GeoCEFFile fileInfo : fileInfoList) {

                MySessionAsset fileAsset = new MySessionAsset();
                fileAsset.setType("fileAsset");

                // A file size that is not numeric throws NumberFormatException and stops the whole
                // refresh.
                float filesize = Float.parseFloat(fileInfo.getFileSize());
                fileAsset.setPhid(fileInfo.getId());

                fileAsset.setParentId(data.getId());
                fileAsset.setTitle(fileInfo.getFileTitle());
                fileAsset.setName(fileInfo.getFileTitle());
                fileAsset.setDescription(fileInfo.getFileDescription());
                fileAsset.setMXVersion(fileInfo.getFileRevision());
                fileAsset.setCreationDate(MyCEFActions.dateTimeConverterForECDocument(fileInfo.getFileCreationDate()));
                fileAsset.setModificationdate(MyCEFActions.dateTimeConverterForECDocument(fileInfo.getFileModificationDate()));
                // Each file overwrites the locker, so the last file's locker decides the
                // document's lock below.
                lockerName = fileInfo.getFileLocker();
                fileAsset.setResponsible(fileInfo.getFileOwnerFullName());
                // The size is stored divided by 1024, so 2048 becomes "2.0".
                fileAsset.setFileSize(Float.toString(filesize / 1024.0f));
                fileAsset.setLockedBy(lockerName);

                // The file path is the document's directory, a backslash, then the file title, and
                // it is used for the version lookup just below.
                String filepath = docAsset.getDirName() + "\\" + fileAsset.getName();
                fileAsset.setDirName(filepath);

                // One file that is not the latest is enough to mark the whole document as not
                // latest.
                String fileStatus = getStatusFromVersionComparison(fileAsset);
                if (fileStatus.equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_EXISTS_NOTLATEST.getValue())) {
                    docStatus = fileStatus;
                }

                //retrieve size for the document and save in and docAsset
                docSize += filesize;
                docAsset.addFileAsset(fileAsset);
            }

            // This reads the flag as it stood before the refresh, since it is only overwritten
            // from the response further down.
            if (!docAsset.getIsLatestRevision()) {
                docAsset.setStatus(docStatus);
            }

            // The sum of the raw sizes is scaled the same way, so files of 2048 and 1024 give
            // "3.0".
            docAsset.setFileSize(Float.toString(docSize / 1024.0f));
            docAsset.setTitle(docDataElemnts.getTitle());

            boolean isLocked = !lockerName.isEmpty();
            docAsset.setIsLocked(isLocked);
            docAsset.setLockedBy(lockerName);

            setConnectedFolderDetailsToDocAsset(docAsset, data.getRelateddata().getParents());

            docAsset.setBusRevision(docDataElemnts.getRevision());
            docAsset.setMaturityState(docDataElemnts.getState());
            docAsset.setCollabSpace(docDataElemnts.getCollabspace());
            docAsset.setProject(docDataElemnts.getCollabSpaceTitle());
            docAsset.setModificationdate(MyCEFActions.dateTimeConverterForECDocument(docDataElemnts.getModified()));
            docAsset.setName(docDataElemnts.getName());
            docAsset.setDescription(docDataElemnts.getDescription());
            docAsset.setType(docDataElemnts.getTypeNLS());
            docAsset.setCreationDate(MyCEFActions.dateTimeConverterForECDocument(docDataElemnts.getOriginated()));

            docAsset.setResponsible(data.getRelateddata().getOwnerFullName());
            docAsset.setHasModifyAccess(Boolean.parseBoolean(docDataElemnts.getHasModifyAccess()));
            //Local modification date of the document file

            File file = new File(docAsset.getDirName());
            // Stays empty when nothing exists at the document's directory path.
            String localmodificationDate = "";
            if (file.exists()) {
                DateFormat sdf = new SimpleDateFormat("M/d/yyyy, h:mm:ss aa");
                localmodificationDate = sdf.format(file.lastModified());
            }

            docAsset.setLocalModificationDate(localmodificationDate);
            docAsset.setCheckedOutECDoc(!lockerName.isEmpty());
            docAsset.setIsLatestRevision(Boolean.parseBoolean(docDataElemnts.getIsLatestRevision()));

            if(presentInCache)
            {
                MySessionDataModel.getInstance().setIdToAssetMap(docAsset);
            }
            latestDocAsset.add(docAsset);
        }
        return latestDocAsset;
    }

    /**
     * The server revision is used as a regular expression that must match the whole local version
     * string; for any other result the file is marked EXISTS|NOTLATEST.
     */
    public String getStatusFromVersionComparison(MySessionAsset fileAsset) {
        String status = "";
        String localVersion = MySessionDataModel.getInstance().getVersionFromVersionFile(fileAsset.getDirName());

        if (localVersion.matches(fileAsset.getMXVersion())) {
            status = Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue();
        } else {
            status = Config.Command.POWERBY_CEF_STATUS_EXISTS_NOTLATEST.getValue();
        }
        return status;
    }

    /**
     * Fills the document's folder id and folder title fields from its parent entries, skipping any
     * parent with an empty id.
     */
    public void setConnectedFolderDetailsToDocAsset(MySessionAsset docAsset, List<GeoCEFFile> parentsList) {

        String connectedFolderIds = "";
        String connectedFolders = "";
        List<String> connectedFolderIdList = new ArrayList<>();
        List<String> connectedFolderList = new ArrayList<>();

        if (!parentsList.isEmpty()) {

            for (GeoCEFFile parent : parentsList) {
                if (!parent.getId().isEmpty()) {
                    connectedFolderIdList.add(parent.getId());
                    connectedFolderList.add(parent.getDataelements().getTitle());
                }
            }
        }

        // For example, parents with ids "F1", "" and "F2" give "F1|F2", with the titles joined in
        // the same order; an empty parent list gives empty strings.
        connectedFolderIds = String.join("|", connectedFolderIdList);
        connectedFolders = String.join("|", connectedFolderList);

        docAsset.setConnectedFolderId(connectedFolderIds);
        docAsset.setConnectedFolder(connectedFolders);
    }
}
