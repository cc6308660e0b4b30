/*
 * Unlocks locked session assets through the CEF client. BuildOperationRequest sorts the locked
 * assets among the requested ids into two groups: plain assets, which go into one XML unlock
 * command, and ECDoc documents, which are set aside. Execute calls BuildOperationRequest, sends
 * the command, applies the reply to the model and tree, and then passes the documents to
 * executeDocuments. executeDocuments looks at each document's file lockers and either clears the
 * lock locally or asks the server to unlock it; a registered status item handles the server's
 * reply. The two static vectors carry the sorted assets between these steps and are emptied at the
 * start of each build.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.document.GeoCEFDatum;
import com.lannovan.modelbasepowerby.document.GeoCEFFile;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFLockUnlockExRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFLockUnlockExResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFObjectPropertiesResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

public class GeoCEFUnlockExAction implements IAction {

	/**
	 * Shared by every instance. BuildOperationRequest fills both vectors, Execute reads assets,
	 * and executeDocuments reads docAssets.
	 */
	private static Vector<MySessionAsset> assets = new Vector<MySessionAsset>();
	private static final Vector<MySessionAsset> docAssets = new Vector<MySessionAsset>();
	private final Config config = Config.getInstance();

	/**
	 * Generates CEF request to unlock the files/objects, and collects the locked docs
	 * 
	 * @param requestObj GeoCEF request
	 * @return CEF command for unlocking the assets or empty string
	 */
	public String BuildOperationRequest(GeoCEFRequest requestObj) {
		String lockUnlockRequest = "";
		try {
			boolean bSendRequest = false;
			List<GeoCEFCadobject> cadobjectlist = new ArrayList<GeoCEFCadobject>();
			ObjectMapper mapper = new XmlMapper();
			// Emptying the vectors first keeps assets from an earlier call out of this command and
			// out of the later node update.
			assets.clear();
			docAssets.clear();
			List<String> idList = null;

			// Save-session operations identify assets by phid and all others by cadid. Both kinds
			// of id go through the same tryGetAssetById lookup.
			if (requestObj.getOperation().equalsIgnoreCase(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue())) {
				idList = requestObj.getListOfPhids();
			} else {
				idList = requestObj.getListOfCadids();
			}
			// A null id list throws inside the try, so the catch below logs it and the method
			// returns the empty string.
			for (String cadid : idList) {
				MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(cadid);
				// Ids with no asset and assets that are not locked are skipped.
				if (asset != null && asset.getIsLocked()) {

					// ECDoc assets never enter the CEF command. executeDocuments later decides how
					// to unlock them from their files' lockers.
					if (asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
						docAssets.add(asset);
						continue;
					}

					GeoCEFCadobject cadobject = new GeoCEFCadobject();
					cadobject.setBusRevision(asset.getBusRevision());
					cadobject.setFilename(asset.getFileName());
					cadobject.setBustype(asset.getBusType());
					cadobject.setBusName(asset.getBusName());
					// Each object carries the configured unlock action, and its other fields are
					// copied from the asset.
					cadobject.setAction(config.getProperty("POWERBY_CEF_UNLOCK_ACTION"));
					cadobject.setCadid(asset.getCadId());
					cadobject.setBusid(asset.getBusId());
					cadobject.setType(asset.getType());
					cadobject.setName(asset.getName());
					cadobject.setUuid(asset.getUUId());
					cadobject.setTitle(asset.getTitle());
					cadobject.setSelected(asset.getSelected());
					cadobject.setParentid(asset.getParentId());

					cadobjectlist.add(cadobject);
					bSendRequest = true;
					assets.add(asset);
				}
			}

			// The command is built only when at least one non-document asset qualified. Otherwise
			// the result stays empty and Execute skips the send because assets is empty.
			if (bSendRequest) {
				GeoCEFLockUnlockExRequest lockRequest = new GeoCEFLockUnlockExRequest();
				lockRequest.setCSE(config.getProperty("POWERBY_CEF_CSE"));
				lockRequest.setIid(config.getProperty("POWERBY_CEF_LOCKUNLOCK_IID"));
				lockRequest.setVer(config.getProperty("POWERBY_CEF_VER"));
				lockRequest.setCname(config.getProperty("POWERBY_CEF_LOCKUNLOCK_CNAME"));
				lockRequest.setCsever(config.getProperty("POWERBY_CEF_CSEVER"));
				lockRequest.setFocusbrowser("false");
				lockRequest.setProcessupdatednodes("false");
				lockRequest.setCadobject(cadobjectlist);
				// XmlMapper writes no XML declaration by default, so the configured one is put in
				// front of the serialized request.
				lockUnlockRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
						+ mapper.writeValueAsString(lockRequest);
			}
		} catch (Exception e) {
			// Failures are only logged, and the caller receives whatever string had been built,
			// normally empty.
			Messager.debug(e);
		}

		return lockUnlockRequest;
	}

	/**
	 * Unlocks the files/objects, and unlock the docs
	 * 
	 * @param requestObj GeoCEF request
	 */
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		try {
			ObjectMapper mapper = new XmlMapper();
			String request = BuildOperationRequest(requestObj);
			// This checks the assets vector, not the returned string, to decide whether anything
			// was collected for sending.
			if (!assets.isEmpty()) {
				// The request and response file names share a timestamp prefix and differ by their
				// configured suffixes.
				String inputFile = GeoCefBrowserServices.getTimestamp() + config.getProperty("POWERBY_CEF_UNLOCK_FILE_REQUEST");
				String outputFile = GeoCefBrowserServices.getTimestamp() + config.getProperty("POWERBY_CEF_UNLOCK_FILE_RESPONSE");

				String strResultLockFile = GeoCEFClient.getInstance().sendCommand(request, inputFile, outputFile);
				// An empty reply is treated as a logged-out client, and no asset state is changed.
				if (strResultLockFile.isEmpty()) {
					Messager.message("PB_IEFCLIENT_LOGOUT");
				} else {
					GeoCEFLockUnlockExResponse lockResponse = mapper.readValue(strResultLockFile, GeoCEFLockUnlockExResponse.class);

					// The response values are written to the model first, so that UpdateNodeList
					// refreshes the tree nodes of the sent assets with the new state.
					MyCEFActions.setModifiedAssetValues(lockResponse);

					MyCEFActions.UpdateNodeList(assets);

				}
			}
			// Documents are still handled when the CEF send was skipped or returned an empty
			// reply.
			if (!docAssets.isEmpty()) {
				executeDocuments(requestObj);
			}
		} catch (IEFTryLockTimeoutException | JsonProcessingException e) {
			Messager.warning(e.getMessage());
		}
	}

	/**
	 * This method is invoked to rollup the file status to the document.
	 * 
	 * @param requestObj Geo CEF request
	 * 
	 */
	private void executeDocuments(GeoCEFRequest requestObj) {
		// Removes any "Unlock ECDoc" item left from an earlier call before a new one is registered
		// below.
		clearStatusItems();
		List<String> unlockableDocumentPhids = new ArrayList<String>();
		Vector<MySessionAsset> assetTobeUpdated = new Vector<MySessionAsset>();

		boolean cacheAuditRefesh = requestObj.isRefreshCacheFlag();
		// Joins the phids with commas, for example "p1,p2" for two documents. The result is empty
		// only when docAssets is empty.
		String listOfIds = docAssets.stream().map(m -> m.getPhid()).collect(Collectors.joining(","));

		if (listOfIds.isEmpty()) {
			return;
		}

		GeoCEFObjectPropertiesResponse objPropResponse = GeoCEFObjectPropertiesAction.getObjectProperties(listOfIds, cacheAuditRefesh);
		// On any other status nothing is updated locally. The unlock list then stays empty, so the
		// method returns at the check after this block.
		if (objPropResponse.getStatusCode() == 200) {

			for (GeoCEFDatum data : objPropResponse.getData()) {

				int numFilesLocked = 0;
				int numFilesLockedByUser = 0;
				int numFilesLockedByOther = 0;

				// A file counts as locked when its locker is non-empty. The locker is compared
				// case-insensitively with the current user name.
				for (GeoCEFFile fileInDoc : data.getRelateddata().getFiles()) {
					String checkedOutBy = fileInDoc.getDataelements().getLocker();

					if (checkedOutBy != null && !checkedOutBy.equals("")) {
						numFilesLocked++;
						if (checkedOutBy.equalsIgnoreCase(GeoCefBrowserServices.UserName)) {
							numFilesLockedByUser++;
						} else {
							numFilesLockedByOther++;
						}
					}
				}

				// The response entry is matched back to its asset by phid, ignoring case. Entries
				// with no matching asset are skipped.
				MySessionAsset asset = docAssets.stream().filter(d -> d.getPhid().equalsIgnoreCase(data.getId())).findFirst().orElse(null);
				if (asset == null) {
					continue;
				}

				// Example with three files: two locked by the user and none by others sends the
				// document for server unlock; none locked clears the document locally; one locked
				// by another user only raises a warning.
				if (numFilesLocked > 0 && numFilesLockedByOther == 0) {
					// Unlock the document
					unlockableDocumentPhids.add(asset.getPhid());
				} else if (numFilesLocked == 0) {
					// Update the asset in CP tree
					asset.setLockedBy("");
					asset.setIsLocked(false);
					asset.setCheckedOutECDoc(false);

					// The rebuilt vector holds the same file asset objects, now with their locks
					// cleared.
					Vector<MySessionAsset> newFileAssetList = new Vector<MySessionAsset>();
					for (MySessionAsset fileAsset : asset.getFileAssets()) {
						fileAsset.setLockedBy("");
						fileAsset.setIsLocked(false);
						newFileAssetList.add(fileAsset);
					}

					asset.setFileAssets(newFileAssetList);
					assetTobeUpdated.add(asset);
				} else if (numFilesLockedByOther > 0) {
					Messager.warning("ThreeDSpaceUnlockFailureFileLockedByOtherUser", new Vector<String>(Arrays.asList(asset.getName())));
				}
			}

			if (!assetTobeUpdated.isEmpty()) {
				MyCEFActions.UpdateNodeList(assetTobeUpdated);
			}
		}

		if (unlockableDocumentPhids.isEmpty()) {
			return;
		}

		// The callback is registered before the server command is sent.
		ClientManager.getSharedInstance().registerStatusItem("Unlock ECDoc", new StatusItem() {

			/**
			 * Parse the data buffer to unlock the document in cache and unregister the
			 * status item
			 */
			@Override
			public void updateStatus(String name, String value) {
				try {
					DataBuffer db = DataBuffer.parseString(value);

					Vector<MySessionAsset> docAssetList = new Vector<MySessionAsset>();
					// The reply holds doc_count and the keys doc_phid0 to doc_phid(n-1). Each
					// found document is cleared the same way as the no-locked-files branch, and
					// the item then unregisters itself.
					int docCount = db.getIntegerValue("doc_count");

					for (int i = 0; i < docCount; i++) {
						String docPhid = db.getStringValue("doc_phid" + i);
						MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(docPhid);
						if (asset != null) {
							asset.setLockedBy("");
							asset.setIsLocked(false);
							asset.setCheckedOutECDoc(false);

							Vector<MySessionAsset> newFileAssetList = new Vector<MySessionAsset>();
							for (MySessionAsset fileAsset : asset.getFileAssets()) {
								fileAsset.setLockedBy("");
								fileAsset.setIsLocked(false);
								newFileAssetList.add(fileAsset);
							}

							asset.setFileAssets(newFileAssetList);
							docAssetList.add(asset);

							Messager.message("ThreeDSpaceUnlockSuccess", new Vector<String>(Arrays.asList(asset.getName())));
						} else {
							Messager.error("PB_DOUCMENT_NOT_FOUND");
						}
					}
					MyCEFActions.UpdateNodeList(docAssetList);
					clearStatusItems();
				} catch (ParseException e) {
					// On a parse failure the item stays registered until the next executeDocuments
					// clears it.
					Messager.debug(e.getMessage());
				}
			}

			@Override
			public void clearStatus(String name) {
			}

		});

		try {
			// Parameters are numbered from zero. For example, two phids give asset_parent_ids0,
			// asset_parent_ids1 and assets_size "2".
			int docIndex = 0;
			ServerApp app = new ServerApp("3DSPACE IEF UNLOCK DOCUMENT");
			for (String phid : unlockableDocumentPhids) {
				String strDocIndex = Integer.toString(docIndex);
				app.setParamValue("asset_parent_ids" + strDocIndex, phid);
				docIndex++;
			}
			app.setParamValue("assets_size", Integer.toString(unlockableDocumentPhids.size()));
			ClientManager.getSharedInstance().invokeServerCommand(app);
		} catch (Exception e) {
			// A failed send only warns, and the registered status item is left in place.
			Messager.warning(e.getMessage());
		}
	}

	/**
	 * Clear the status items
	 */
	private void clearStatusItems() {
		// Called at the start of executeDocuments and again by the callback once it has handled a
		// reply.
		ClientManager.getSharedInstance().updateStatus("Unlock ECDoc", null);
		ClientManager.getSharedInstance().unRegisterStatusItem("Unlock ECDoc");
	}

}
