/*
 * Fetches document metadata over HTTP GET for a comma-joined list of physical IDs and copies the
 * returned fields onto session assets. Execute calls getObjectProperties and, when the parsed body
 * carries status 200, passes it to refreshECDocinMySession. The refresh-cache flag on the request
 * selects between two modes. With the flag set, only assets given to the constructor are matched,
 * and the file sizes are summed. Without it, assets are looked up in the MySessionDataModel
 * singleton, sent to UpdateNodeList, and their file assets are synced into the cache. An
 * environment variable can also dump the raw JSON reply to a temp file.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.document.GeoCEFDataelements;
import com.lannovan.modelbasepowerby.document.GeoCEFDatum;
import com.lannovan.modelbasepowerby.document.GeoCEFFile;
import com.lannovan.modelbasepowerby.document.GeoCEFFileDataelements;
import com.lannovan.modelbasepowerby.document.GeoCEFLockerInfo;
import com.lannovan.modelbasepowerby.document.GeoCEFOwnerInfo;
import com.lannovan.modelbasepowerby.document.GeoCEFRelatedData;
import com.lannovan.modelbasepowerby.response.GeoCEFObjectPropertiesResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

public class GeoCEFObjectPropertiesAction implements IAction {

	/**
	 * The assets matched in refresh-cache mode. The ID-list constructor leaves this empty, so in
	 * that mode nothing matches.
	 */
	private Vector<MySessionAsset> documentAssets = new Vector<>();
	private String docPhIds;
	/**
	 * Holds the response of the most recent Execute; each call replaces it.
	 */
	GeoCEFObjectPropertiesResponse objPropertiesResponse;

	/**
	 * Read once when the class loads; the dump is enabled only when the value is "true", ignoring
	 * case.
	 */
	private static String dumpJsonFile = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");

	public GeoCEFObjectPropertiesAction(List<String> listOfIds) {
		// For example, the IDs ["a","b"] become "a,b", which is appended to the request URL.
		this.docPhIds = String.join(",", listOfIds);
	}

	public GeoCEFObjectPropertiesAction(Vector<MySessionAsset> documentAsset) {
		this.documentAssets = documentAsset;
		// Builds the same comma-joined ID string from each asset's phid, in vector order.
		docPhIds = documentAssets.stream().map(m -> m.getPhid()).collect(Collectors.joining(","));
	}

	public GeoCEFObjectPropertiesAction() {
	}

	@Override
	public void Execute(GeoCEFRequest requestObj) {
		boolean cacheAuditRefesh = requestObj.isRefreshCacheFlag();
		// The response is reset before the empty-ID check, so an early return leaves a fresh
		// response rather than a previous one.
		objPropertiesResponse = new GeoCEFObjectPropertiesResponse();
		if (docPhIds.isEmpty())
			return;

		objPropertiesResponse = getObjectProperties(docPhIds, cacheAuditRefesh);

		// This tests the status code from the deserialized body, not the HTTP code, which was
		// already checked to be 200 before parsing.
		if (objPropertiesResponse.getStatusCode() == 200) {
			refreshECDocinMySession(objPropertiesResponse, cacheAuditRefesh);
		}
	}

	/**
	 * Returns a default-constructed response when the HTTP code is not 200 or an IOException
	 * occurs; only a 200 reply is read and parsed.
	 */
	public static GeoCEFObjectPropertiesResponse getObjectProperties(String phIds, boolean cacheAuditRefesh) {
		String threeDSpaceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
		String tenant = GeoCefBrowserServices.getInstance().getTenant();
		String securityContext = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");
		String url = threeDSpaceURL + "/resources/v1/modeler/documents/";
		String reauthURLName = "";
		URL urlForGetReq = null;
		GeoCEFObjectPropertiesResponse objPropResponse = new GeoCEFObjectPropertiesResponse();
		try {

			// For example, the IDs "a,b" give the base URL +
			// "/resources/v1/modeler/documents/a,b".
			String urlName = url + phIds;

			// The URL is wrapped for reauthentication; the refresh-cache case uses the overload
			// with the extra true argument.
			if (!cacheAuditRefesh) {
				reauthURLName = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(urlName);
			} else {
				reauthURLName = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(urlName, true);
			}

			urlForGetReq = new URL(reauthURLName);

			HttpURLConnection connection = (HttpURLConnection) urlForGetReq.openConnection();
			connection.setRequestMethod("GET");

			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("tenant", tenant);
			connection.setRequestProperty("SecurityContext", securityContext);

			int codeResponse = connection.getResponseCode();
			if (codeResponse == 200) {

				InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());

				String sResponseFilePath = FileUtils.tempDirPath + GeoCefBrowserServices.getTimestamp()
						+ Config.getInstance().getProperty("POWERBY_CEF_OBJECT_PROPERTIES_RESPONSE");

				JsonMapper mapper = new JsonMapper();
				try (BufferedReader bf = new BufferedReader(isrObj)) {

					StringBuilder responseStr = new StringBuilder();
					String read;
					/*
					 * read input stream in string
					 */
					while ((read = bf.readLine()) != null) {
						responseStr.append(read);
					}

					String responseStrEncode = responseStr.toString();

					// getBytes uses the platform default charset, and the bytes are then decoded
					// as UTF-8. If decoding throws, a warning is logged and the content stays
					// null.
					byte[] bytesData = responseStrEncode.getBytes();
					String encodedResponseContent = null;
					try {
						encodedResponseContent = new String(bytesData, JsonEncoding.UTF8.getJavaName());
					} catch (Exception exception) {
						Messager.warning(
								"In GeoCEFObjectPropertiesAction Error while encoding to UTF8 :" + exception.getMessage());

					}

					// The dump reparses the body into a tree and writes it to the temp directory,
					// named by timestamp plus the configured suffix.
					if (dumpJsonFile != null && dumpJsonFile.equalsIgnoreCase("true")) {

						JsonNode node = mapper.readTree(encodedResponseContent);

						File resFile = new File(sResponseFilePath);

						mapper.writeValue(resFile, node);
					}

					objPropResponse = mapper.readValue(encodedResponseContent, GeoCEFObjectPropertiesResponse.class);
				}
				// The connection is disconnected only on the 200 path, after the reader has been
				// closed by the try-with-resources.
				connection.disconnect();

			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return objPropResponse;
	}

	private void refreshECDocinMySession(GeoCEFObjectPropertiesResponse objPropResponse, boolean cacheAuditRefesh) {
		Vector<MySessionAsset> refreshAsset = new Vector<>();

		for (GeoCEFDatum data : objPropResponse.getData()) {
			MySessionAsset docAsset;
			if (cacheAuditRefesh) {
				// Server IDs are matched against the constructor's assets case-insensitively; data
				// with no matching asset is skipped.
				docAsset = documentAssets.stream().filter(d -> d.getPhid().equalsIgnoreCase(data.getId())).findFirst()
						.orElse(null);
				if (docAsset == null)
					continue;

				GeoCEFDataelements docDataElemnts = data.getDataelements();
				// The first owner entry supplies the responsible name, so each datum needs at
				// least one owner entry.
				GeoCEFOwnerInfo ownInfo = data.getRelateddata().getOwnerInfo().get(0);
				List<GeoCEFFile> fileInfo = data.getRelateddata().getFiles();
				int fileSize = 0;
				String lockerName = "";
				// Sums the file sizes, parsed as ints, and keeps the first non-empty locker. For
				// example, sizes "2048" and "1024" give 3072, stored as "3.0" after dividing by
				// 1024.
				for (int i = 0; i < fileInfo.size(); i++) {
					fileSize += Integer.parseInt(fileInfo.get(i).getDataelements().getFileSize());

					if (lockerName.isEmpty())
						lockerName = fileInfo.get(i).getDataelements().getLocker();
				}

				// The document counts as locked when any of its files has a non-empty locker.
				boolean isLocked = !(lockerName.isEmpty());

				docAsset.setPhid(data.getId());
				docAsset.setTitle(docDataElemnts.getTitle());
				docAsset.setLocalModificationDate(docAsset.getLocalModificationDate());
				docAsset.setFileSize(Float.toString(fileSize / 1024.0f));
				docAsset.setIsLocked(isLocked);
				docAsset.setLockedBy(lockerName);
				docAsset.setBusRevision(docDataElemnts.getRevision());
				docAsset.setMaturityState(docDataElemnts.getState());
				docAsset.setProject(docDataElemnts.getCollabSpaceTitle());

				docAsset.setModificationdate(MyCEFActions.dateTimeConverterForECDocument(docDataElemnts.getModified()));
				docAsset.setName(docDataElemnts.getName());
				docAsset.setFileName(docAsset.getFileName());
				docAsset.setDescription(docDataElemnts.getDescription());
				docAsset.setType(docDataElemnts.getTypeNLS());
				docAsset.setCreationDate(MyCEFActions.dateTimeConverterForECDocument(docDataElemnts.getOriginated()));
				docAsset.setResponsible(ownInfo.getDataelements().getFirstname() + " "
						+ ownInfo.getDataelements().getLastname());

			} else {

				// In normal mode the asset must already be in the session data model; unknown IDs
				// are skipped.
				docAsset = MySessionDataModel.getInstance().tryGetAssetById(data.getId());
				if (docAsset == null)
					continue;

				GeoCEFDataelements docDataElemnts = data.getDataelements();
				GeoCEFOwnerInfo ownInfo = data.getRelateddata().getOwnerInfo().get(0);

				// getting the locker related info
				String locker = data.getRelateddata().getFiles().get(0).getDataelements().getLocker();
				boolean islocked = !(locker.isEmpty());
				// The string flags are true only when they equal "true", ignoring case.
				boolean isLatestRevision = docDataElemnts.getIsLatestRevision().equalsIgnoreCase("true");

				docAsset.setTitle(docDataElemnts.getTitle());
				docAsset.setLockedBy(locker);
				docAsset.setIsLocked(islocked);
				docAsset.setMaturityState(docDataElemnts.getState());
				docAsset.setIsLatestRevision(isLatestRevision);
				docAsset.setBusRevision(docDataElemnts.getRevision());
				docAsset.setDescription(docDataElemnts.getDescription());
				docAsset.setCollabSpace(docDataElemnts.getCollabSpaceTitle());
				docAsset.setCreationDate(MyCEFActions.dateTimeConverterForECDocument(docDataElemnts.getOriginated()));
				docAsset.setProject(docDataElemnts.getCollabSpaceTitle());
				docAsset.setModificationdate(MyCEFActions.dateTimeConverterForECDocument(docDataElemnts.getModified()));
				docAsset.setResponsible(ownInfo.getDataelements().getFirstname() + " "
						+ ownInfo.getDataelements().getLastname());
				docAsset.setName(docDataElemnts.getName());
				docAsset.setMXType(docDataElemnts.getTypeNLS());
				docAsset.setHasModifyAccess(docDataElemnts.getHasModifyAccess().equalsIgnoreCase("true"));
				docAsset.setType(docDataElemnts.getTypeNLS());

				// Only this mode adds to refreshAsset, so UpdateNodeList is called only when the
				// refresh-cache flag is off.
				refreshAsset.add(docAsset);
				List<GeoCEFFile> fileInfo = data.getRelateddata().getFiles();
				updateFilesInDataModelAndCache(fileInfo, docAsset.getPhid());
			}

		}

		if (refreshAsset.size() > 0) {
			MyCEFActions.UpdateNodeList(refreshAsset);
		}
	}

	/**
	 * Pairs the session's file assets with the server's file entries by ID and copies the server
	 * fields across. Nothing is updated or cached unless the two lists have the same length.
	 */
	private void updateFilesInDataModelAndCache(List<GeoCEFFile> fileInfo, String docPhysicalId) {
		MySessionAsset docAsset = MySessionDataModel.getInstance().tryGetAssetById(docPhysicalId);
		Vector<MySessionAsset> fileAsset = (MySessionDataModel.getInstance())
				.getFileAssetsInECDoc(docPhysicalId);

		if (fileAsset.size() == fileInfo.size()) {

			int fileCount = fileAsset.size();

			String lockerName = "";
			String ownerName = "";
			for (int i = 0; i < fileCount; i++) {
				for (int j = 0; j < fileCount; j++) {
					// Null-safe ID comparison: a null phid matches only a null server ID.
					if ((fileAsset.get(i).getPhid() == null ? fileInfo.get(j).getId() == null
							: fileAsset.get(i).getPhid().equals(fileInfo.get(j).getId()))) {
						GeoCEFFileDataelements filedataElements = fileInfo.get(j).getDataelements();

						GeoCEFRelatedData fileRelatedData = fileInfo.get(j).getRelateddata();

						// The owner name is taken from the first owner entry of the matched file.
						ownerName = fileRelatedData.getOwnerInfo().get(0).getDataelements().getFirstname() + " "
								+ fileRelatedData.getOwnerInfo().get(0).getDataelements().getLastname();

						List<GeoCEFLockerInfo> lockerinfo = fileRelatedData.getLockerInfo();

						// The locker name is empty when this file has no locker data.
						lockerName = "";
						// Only the first locker entry is read, so the list must hold at least one
						// entry.
						if (lockerinfo.get(0).getDataelements() != null) {
							lockerName = lockerinfo.get(0).getDataelements().getFirstname() + " "
									+ lockerinfo.get(0).getDataelements().getLastname();
						}

						fileAsset.get(i).setType(fileInfo.get(j).getType());

						fileAsset.get(i).setTitle(filedataElements.getTitle());

						fileAsset.get(i).setName(filedataElements.getName());

						fileAsset.get(i).setDescription(filedataElements.getComments());

						fileAsset.get(i).setMXVersion(filedataElements.getRevision());

						fileAsset.get(i)
								.setCreationDate(MyCEFActions.dateTimeConverterForECDocument(filedataElements.getOriginated()));
						fileAsset.get(i).setModificationdate(
								MyCEFActions.dateTimeConverterForECDocument(filedataElements.getModified()));
						fileAsset.get(i).setResponsible(ownerName);
						fileAsset.get(i).setLockedBy(lockerName);

					}

				}
			}
			// The updated file assets are put back on the document asset, which is then stored in
			// the ID-to-document cache and the cache is dumped.
			docAsset.setFileAssets(fileAsset);
			(MySessionDataModel.getInstance()).setIdToECDocCacheMap(docAsset);

			(MySessionDataModel.getInstance()).DumpCacheAssets();
		}

	}

}
