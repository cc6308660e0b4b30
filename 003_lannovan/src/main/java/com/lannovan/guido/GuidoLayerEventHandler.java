/*
 * Keeps the session asset model and the embedded browser view in step with status events about
 * layers, saved files, documents and platform requests. The constructor maps each event key string
 * to a StatusItem listener and hands the whole map to StatusItemCollection. Most listeners parse
 * their string value with DataBuffer.parseString, then find or build MySessionAsset objects
 * through the MySessionDataModel singleton. They pass those assets on to inject handlers or
 * MyCEFActions, which add, update or remove session entries. Parse failures are caught inside each
 * parsing listener and logged through Messager.debug, and every clearStatus is empty.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.client.StatusItemCollection;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFLogoutAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionBlockModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionDatabase;
import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFGetObjectPropertiesHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectAddObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectRemoveObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectUpdateObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.service.GeoCEFGDSServices;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.CacheFilesTableModel;
import com.lannovan.modelbasepowerby.ui.GeoCEFScriptUploadDialog;
import com.lannovan.util.FileUtils;
import com.lannovan.util.ParseException;
import com.lannovan.util.StringUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;

public class GuidoLayerEventHandler
{
	/**
	 * Shared by the nested listeners to read the POWERBY_CEF_SMALLICONURLSUFFIX property, which
	 * prefixes every icon URL built here.
	 */
	static private final Config config = Config.getInstance();
	/**
	 * Event key to listener table; filled once in the constructor and then passed to
	 * StatusItemCollection.
	 */
	private final Map<String, StatusItem> mySessionStatusItem = new HashMap<>();

	/**
	 * Handles "layer modification". The value holds tab-separated records, each a DataBuffer
	 * string carrying a phId. Known assets are marked MODIFIED and sent together in one update
	 * request.
	 */
	public static class EventListenerForLayerModification implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{

			// Each record is parsed on its own, so a ParseException in one record skips only that
			// record and the loop goes on.
			String[] allLayerInfoStr = value.split("\t");

			List<MySessionAsset> assets = new ArrayList<MySessionAsset>();

			for (String layerInfoStr : allLayerInfoStr)
			{
				try
				{
					DataBuffer layerInfo = DataBuffer.parseString(layerInfoStr);
					String phId = layerInfo.getStringValue("phId");

					MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(phId);

					// String.matches treats the configured NEW_UNKNOWN_MODIFIED value as a regular
					// expression that must match the whole status. Assets whose status already
					// matches it, and ids with no asset, keep their state and are left out of the
					// batch.
					if (msAsset == null || msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED.getValue()))
					{
						continue;
					}

					msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue());
					assets.add(msAsset);
				}
				catch (ParseException ex)
				{
					Messager.debug(ex.getMessage());
				}

			}

			// send in the modified layer info to guido
			GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
			// Called once for the whole batch, including when every record was skipped and the
			// list is empty.
			updateObjStrHandler.handleRequest(assets);
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Remove layer". The listOfIds field is a semicolon-separated id list, and only ids
	 * that resolve to an asset are forwarded to the remove handler.
	 */
	public static class EventListenerForLayerDeletion implements StatusItem
	{

		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer db = DataBuffer.parseString(value);
				String listOfIds = db.getStringValue("listOfIds");

				List<MySessionAsset> assets = new ArrayList<MySessionAsset>();

				// Each id is trimmed before lookup. For example "a; b;" splits into "a" and " b"
				// (String.split drops the trailing empty piece), and these become the lookups "a"
				// and "b".
				String[] phIdList = listOfIds.split(";");

				for (String phid : phIdList)
				{
					MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(phid.trim());
					if (msAsset != null)
					{
						assets.add(msAsset);
					}
				}

				GeoCEFInjectRemoveObjStrToMysessionHandler removeObjStrHandler = new GeoCEFInjectRemoveObjStrToMysessionHandler();

				removeObjStrHandler.handleRequest(assets);
			}
			catch (ParseException e)
			{
				Messager.debug(e.getMessage());
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Current Layer". A known currentPhId resends that asset as an update. An unknown
	 * currentPhId with a layer name creates a new COMPONENT asset with status NEW. An empty id, or
	 * an unknown id without a layer name, does nothing.
	 */
	public static class EventListenerForLayerCreation implements StatusItem
	{

		@Override
		public void updateStatus(String key, String value)
		{
			MySessionLayer msLayer = null;
			try
			{
				DataBuffer db = DataBuffer.parseString(value);
				String currentPhId = db.getStringValue("currentPhId");
				String layerName = db.getStringValue("layerName");

				// Both branches require a non-empty currentPhId. The null check below returns
				// early if tryGetAssetById yields nothing even though the existence check passed.
				if (!StringUtils.isNullOrEmpty(currentPhId) && MySessionDataModel.getInstance().doesAssetExistInMySessionMap(currentPhId))
				{
					MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(currentPhId);
					if (asset == null)
					{
						return;
					}
					GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
					updateObjStrHandler.handleRequest(Arrays.asList(asset));

				}
				else if (!StringUtils.isNullOrEmpty(currentPhId) && !MySessionDataModel.getInstance().doesAssetExistInMySessionMap(currentPhId) && !StringUtils.isNullOrEmpty(layerName))
				{
					// The label becomes both the UUId and the title of the new asset, while the
					// full layer name is kept as its layer name.
					String sLabel = FileUtils.getFileNameNoExtension(layerName);

					MySessionAsset asset = new MySessionAsset();
					asset.setPhid(currentPhId);
					// The same id is used as phid and CadId, so either lookup reaches this asset.
					asset.setCadId(currentPhId);
					asset.setUUId(sLabel);
					asset.setStatus(Config.Command.POWERBY_CEF_STATUS_NEW.getValue());
					asset.setLayerName(layerName);
					asset.setTitle(sLabel);
					asset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT.getValue());
					asset.setIsLatestRevision(false);

					GeoCEFInjectAddObjStrToMysessionHandler addInjectStrForMysession = new GeoCEFInjectAddObjStrToMysessionHandler();
					addInjectStrForMysession.handleRequest(Arrays.asList(asset), msLayer);
				}
			}
			catch (ParseException e)
			{
				Messager.debug(e.getMessage());
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "File saved on local disc". If the saved file name differs from the asset's stored
	 * name (ignoring case), the save is treated as a new file: a fresh asset is registered and the
	 * file is reopened in a new layer. Otherwise the existing asset's location, status, local date
	 * and size are refreshed and resent.
	 */
	private static class LocalFileSaveStatusStatusItem implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer db = DataBuffer.parseString(value);
				String phid = db.getStringValue("phid");
				boolean fileSaveStatus = db.getBooleanValue("fileSaveStatus");

				MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(phid);

				if (msAsset == null)
				{
					return;
				}

				String dirName = db.getStringValue("fileDirName");
				String fileName = db.getStringValue("fileName");
				String oldFileName = msAsset.getFileName();

				// The comparison ignores case, so "Plan.DGN" against "plan.dgn" takes the update
				// branch, not the new-asset branch.
				if (!oldFileName.equalsIgnoreCase(fileName))
				{

					// A random UUID gives the new file its own id, so it never collides with the
					// asset of the file it was saved from.
					String dummyPhId = UUID.randomUUID().toString(); // a new random guid
					MySessionLayer msLayer = null;

					String sLabel = FileUtils.getFileNameNoExtension(fileName);
					MySessionAsset asset = new MySessionAsset();
					asset.setPhid(dummyPhId);
					asset.setCadId(dummyPhId);
					asset.setUUId(sLabel);
					asset.setStatus(Config.Command.POWERBY_CEF_STATUS_NEW.getValue());
					asset.setLayerName(fileName);
					asset.setFileName(fileName);
					asset.setTitle(sLabel);
					asset.setDirName(dirName);
					asset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT.getValue());
					asset.setIsLatestRevision(false);
					// The asset is put in the id map before the recall command runs. The buffer
					// keys phId0, filePath0, layerName0 and assetCount are the same keys
					// EventListenerToAddLayerForMySessionOpenAction reads, and it looks assets up
					// in that map by id.
					MySessionDataModel.getInstance().setIdToAssetMap(asset);

					DataBuffer recallDataBuffer = new DataBuffer();
					recallDataBuffer.setStringValue("layerName0", asset.getLayerName());
					recallDataBuffer.setStringValue("oldLayerName", msAsset.getLayerName());
					// Joined with a backslash. For example, dir "C:\work" and file "b.dgn" give
					// "C:\work\b.dgn".
					recallDataBuffer.setStringValue("filePath0", dirName +"\\"+fileName );
					recallDataBuffer.setStringValue("phId0", asset.getPhid());
					recallDataBuffer.setStringValue("mode0", "openInNewLayer");
					// Both values are stored as strings; silentClose is "true" and mode0 asks for
					// a new layer.
					recallDataBuffer.setStringValue("silentClose", "true");
					recallDataBuffer.setIntegerValue("assetCount", 1);

					ServerApp.exec("RECALL MULTIPLE FILE", recallDataBuffer);

				}
				else
				{
					// A missing field keeps the old value instead of overwriting it with null.
					msAsset.setDirName(dirName != null ? dirName : msAsset.getDirName());
					msAsset.setFileName(fileName != null ? fileName : msAsset.getFileName());
					// Starts as UNKNOWN and is raised to LOCALMODIFIED only when the asset has a
					// non-empty project or collab space.
					msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_UNKNOWN.getValue());

					if ((!msAsset.getProject().isEmpty() || !msAsset.getCollabSpace().isEmpty()))
					{
						msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_LOCALMODIFIED.getValue());
					}

					// Re-reads the local file's date and size after the save; the save flag from
					// the event is stored next.
					msAsset.setLocalModDateAndSize();
					msAsset.setFileStatus(fileSaveStatus);

					GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
					updateObjStrHandler.handleRequest(Arrays.asList(msAsset));
				}

			}
			catch (ParseException e)
			{
				Messager.debug(e.getMessage());
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "settingChangedToFilebased". It acts only when both the key and the value match
	 * exactly, with a case-sensitive "true": it runs the logout action and then loads the logout
	 * URL in the browser.
	 */
	private static class EventListenerForSettingsChange implements StatusItem
	{

		@Override
		public void updateStatus(String key, String value)
		{
			if (key.equals("settingChangedToFilebased") && value.equals("true"))
			{
				GeoCEFLogoutAction logoutReq = new GeoCEFLogoutAction();
				logoutReq.Execute(null);

				CefBrowser cefBrowser = GeoCefBrowserServices.getInstance().getBrowser();
				cefBrowser.loadURL(GeoCefBrowserServices.getInstance().getLogoutURL());

			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Add Document Asset To Mysession". It reads docListSize indexed records, each
	 * describing a document plus its child file records. Each document asset becomes a session
	 * entry or only an EC document cache entry, depending on its addToMySession flag.
	 */
	private static class EventListenerToAddECDocument implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer db = DataBuffer.parseString(value);

				// Record fields use a zero-based index suffix. For example, the first document's
				// id is under "docPhID0".
				int docListSize = db.getIntegerValue("docListSize");

				for (int i = 0; i < docListSize; i++)
				{
					String docPhID = db.getStringValue("docPhID" + i);
					String type = db.getStringValue("type" + i);
					String title = db.getStringValue("title" + i);
					String collabSpace = db.getStringValue("collabSpace" + i);
					String name = db.getStringValue("name" + i);
					String maturityState = db.getStringValue("maturityState" + i);
					String creationDate = db.getStringValue("creationDate" + i);
					String modificationDate = db.getStringValue("modificationDate" + i);
					String revision = db.getStringValue("revision" + i);
					String filename = db.getStringValue("filename" + i);
					String lockedBy = db.getStringValue("lockedBy" + i);
					String ownerName = db.getStringValue("ownerName" + i);
					String dirName = db.getStringValue("dirName" + i);
					String description = db.getStringValue("description" + i);
					String bookmarkTitle = db.getStringValue("bookmarkTitle" + i);

					boolean isLatestRevision = db.getBooleanValue("isLatestRevision" + i);
					boolean hasModifyAccess = db.getBooleanValue("hasModifyAccess" + i);
					boolean isCheckedOut = db.getBooleanValue("checkedOutECDoc" + i);
					boolean addToMySessionFlag = db.getBooleanValue("addToMySession" + i);

					// A document counts as reserved exactly when lockedBy is non-empty.
					boolean isReserved = !lockedBy.isEmpty();

					MySessionAsset docAsset = new MySessionAsset();

					creationDate = MyCEFActions.checkDateFormat(creationDate);
					modificationDate = MyCEFActions.checkDateFormat(modificationDate);

					// dirName is used directly as a file path. If it does not exist, the local
					// date stays "" and File.length returns 0, so the size becomes "0.0".
					File file = new File(dirName);
					String localmodificationDate = "";
					if (file.exists())
					{
						// The pattern gives month and day without padding, a four-digit year, and
						// a 12-hour clock with an AM/PM marker.
						DateFormat sdf = new SimpleDateFormat("M/d/yyyy, h:mm:ss aa");
						localmodificationDate = sdf.format(file.lastModified());
					}
					docAsset.setLocalModificationDate(localmodificationDate);

					// Bytes are converted to kilobytes as a float. For example, 2048 bytes gives
					// 2048 / 1024f = 2.0, stored as "2.0".
					String docSize = Float.toString(file.length() / 1024f);
					docAsset.setFileSize(docSize);
					docAsset.setPhid(docPhID);
					docAsset.setCadId(docPhID);
					docAsset.setType(type);
					docAsset.setTitle(title);
					docAsset.setCreationDate(creationDate);
					docAsset.setModificationdate(modificationDate);
					docAsset.setRevision(revision);
					docAsset.setBusRevision(revision);
					docAsset.setName(name);
					docAsset.setMaturityState(maturityState);
					docAsset.setCollabSpace(collabSpace);
					// The collab space value fills both the collab space and the project fields.
					docAsset.setProject(collabSpace);
					docAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());

					docAsset.setDirName(dirName);
					docAsset.setFileName(filename);
					docAsset.setIsLocked(isReserved);
					docAsset.setLockedBy(lockedBy);

					docAsset.setIsLatestRevision(isLatestRevision);
					docAsset.setHasModifyAccess(hasModifyAccess);
					docAsset.setCheckedOutECDoc(isCheckedOut);
					docAsset.setDescription(description);
					docAsset.setResponsible(ownerName);
					docAsset.setConnectedFolder(bookmarkTitle);

					// Each document has its own child count. Child keys join the two indices as
					// strings, so document 1, file 2 reads "file_phid12".
					int size = db.getIntegerValue("total_child_assets" + i);

					for (int j = 0; j < size; j++)
					{
						String filephid = db.getStringValue("file_phid" + i + j);
						String fileName = db.getStringValue("fileName" + i + j);
						String filePath = db.getStringValue("filePath" + i + j);
						String fileVersion = db.getStringValue("fileVersion" + i + j);
						String filelockedBy = db.getStringValue("filelockedBy" + i + j);
						String filecreationDate = db.getStringValue("creationDate" + i + j);
						String fileSize = db.getStringValue("fileSize" + i + j);

						MySessionAsset fileAsset = new MySessionAsset();
						fileAsset.setPhid(filephid);
						fileAsset.setParentId(docPhID);
						fileAsset.setFileName(fileName);
						fileAsset.setMXVersion(fileVersion);
						fileAsset.setDirName(filePath);
						fileAsset.setLockedBy(filelockedBy);
						fileAsset.setCreationDate(MyCEFActions.checkDateFormat(filecreationDate));
						fileAsset.setType("fileAsset");
						fileAsset.setFileSize(fileSize);

						docAsset.addFileAsset(fileAsset);
					}

					// Only session-bound documents are shown in the list. The others are kept in
					// the EC document cache map for later lookups.
					if (addToMySessionFlag)
					{
						String assetStatus = db.getStringValue("docAssetStatus" + i);
						docAsset.setStatus(assetStatus);

						// The icon name is the configured prefix followed by a PNG name chosen
						// from the document file's extension.
						String iconURLSuffix = config.getProperty("POWERBY_CEF_SMALLICONURLSUFFIX")
								+ MySessionDataModel.getInstance().getPNGFilename(FileUtils.getExtension(docAsset.getFileName()));

						// in case if this doc Asset already exists in mysession
						MyCEFActions.RemoveNodeFromList(docPhID);
						// The old node and its map entry are removed before the add, so re-adding
						// a document already in the session replaces it instead of duplicating it.
						MySessionDataModel.getInstance().resetIdToMySessionAssetMap(docPhID);
						MyCEFActions.AddDocumentToList(docAsset, iconURLSuffix);
					}
					else
					{
						MySessionDataModel.getInstance().setIdToECDocCacheMap(docAsset);
					}

				}
			}
			catch (ParseException ex)
			{
				Messager.debug(ex.getMessage());
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Close old EC Document revision". When the SSI option
	 * POWERBY_CEF_UPLOAD_CHANGES_TO_NEW_REV is "true", each old document id is dropped from both
	 * the session map and the EC cache map, its related cached files are deleted, and the
	 * collected ids are removed from the browser view.
	 */
	public static class EventListenerToCloseOldECDocumentRevision implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer fileBuffer = DataBuffer.parseString(value);

				int docListSize = fileBuffer.getIntegerValue("assetToBeDownloadedSize");

				HashSet<String> assetToRemove = new HashSet<>();

				// The option is compared ignoring case, so "TRUE" also enables the cleanup.
				String createNewRevisionFlag = ClientManager.getSSIOption("POWERBY_CEF_UPLOAD_CHANGES_TO_NEW_REV");

				if (createNewRevisionFlag.equalsIgnoreCase("true"))
				{
					for (int i = 0; i < docListSize; i++)
					{
						String oldDocPhid = fileBuffer.getStringValue("oldDocPhid" + i);
						String oldDocPath = fileBuffer.getStringValue("oldDocPath" + i);

						MySessionAsset oldDocAsset = MySessionDataModel.getInstance().tryGetAssetById(oldDocPhid);
						if (oldDocAsset != null)
						{
							MySessionDataModel.getInstance().resetIdToMySessionAssetMap(oldDocPhid);
							MySessionDataModel.getInstance().resetIdToECDocCacheMap(oldDocPhid);
							// Ids are wrapped in double quotes (abc becomes "abc") before going to
							// the browser, and the HashSet drops repeats.
							assetToRemove.add(String.format("\"%1$s\"", oldDocPhid));

						}
						// Runs for every record, including when no asset was found and oldDocAsset
						// is null.
						CacheFilesTableModel.deleteRelatedFiles(oldDocPath, oldDocAsset);
					}
					if (!assetToRemove.isEmpty())
					{
						GeoCefBrowserServices.getInstance().removeAssetFromMySession(assetToRemove);
					}
				}
				// Resets the option after each handled event, whether or not the cleanup ran. It
				// is not reached when parsing fails.
				ClientManager.setSSIOption("POWERBY_CEF_UPLOAD_CHANGES_TO_NEW_REV", "false");
			}
			catch (ParseException e)
			{
				Messager.debug(value, e);
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Close EC Document opened". The docPhID field is a semicolon-separated list. Each
	 * non-blank id is quoted and removed from the browser view. The session map entry is dropped
	 * only when the new-revision option is not "true".
	 */
	public static class EventListenerForClosingECDocument implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer db = DataBuffer.parseString(value);
				String createNewRevisionFlag = ClientManager.getSSIOption("POWERBY_CEF_UPLOAD_CHANGES_TO_NEW_REV");

				String listOfDocIds = db.getStringValue("docPhID");
				if (listOfDocIds != null)
				{
					String[] phId = listOfDocIds.split(";");

					HashSet<String> assetToRemove = new HashSet<>();

					for (int i = 0; i < phId.length; i++)
					{
						if (!phId[i].trim().isEmpty())
						{
							// With the new-revision option on, the map entry is kept here, and
							// EventListenerToCloseOldECDocumentRevision clears both maps for old
							// ids.
							if (MySessionDataModel.getInstance().doesAssetExistInMySessionMap(phId[i]) && !createNewRevisionFlag.equalsIgnoreCase("true"))
							{
								MySessionDataModel.getInstance().resetIdToMySessionAssetMap(phId[i]);
							}

							assetToRemove.add(String.format("\"%1$s\"", phId[i]));
						}
					}

					if (!assetToRemove.isEmpty())
					{
						GeoCefBrowserServices.getInstance().removeAssetFromMySession(assetToRemove);
					}
				}
			}
			catch (ParseException ex)
			{
				Messager.debug(value, ex);
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Open script upload dialog" by showing the upload dialog for the given scriptPath.
	 */
	public static class EventListenerToOpenScriptUploadDialog implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer db = DataBuffer.parseString(value);
				String scriptPath = db.getStringValue("scriptPath");

				// invokeLater builds and shows the dialog on the Swing event thread, not on the
				// thread that delivered the status event.
				SwingUtilities.invokeLater(() -> {
					
					GeoCEFScriptUploadDialog scriptUploadDlg = new GeoCEFScriptUploadDialog(scriptPath);
					scriptUploadDlg.showScriptUploadDialog();
				});

			}
			catch (ParseException ex)
			{
				Messager.debug(value, ex);
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Update EC Document". It finds the document asset by dummyPhID when one is given,
	 * otherwise by docPhID, and rewrites its fields with the docPhID id. It then caches the file
	 * asset, moves any block model or database entry from the dummy id to the new id, and re-adds
	 * the document to the list.
	 */
	public static class EventListenerForUpdateECDocument implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer db = DataBuffer.parseString(value);
				String dummyDocID = db.getStringValue("dummyPhID");
				String docPhID = db.getStringValue("docPhID");
				String type = db.getStringValue("type");
				String title = db.getStringValue("title");
				String collabSpace = db.getStringValue("collabSpace");
				String name = db.getStringValue("name");
				String maturityState = db.getStringValue("maturityState");
				String revision = db.getStringValue("revision");
				String extension = db.getStringValue("extension");
				String status = db.getStringValue("status");

				String iconURLSuffix = config.getProperty("POWERBY_CEF_SMALLICONURLSUFFIX")
						+ MySessionDataModel.getInstance().getPNGFilename(extension);

				String filePhID = db.getStringValue("filePhID");
				String fileParentID = db.getStringValue("fileParentID");
				String fileName = db.getStringValue("fileName");
				String filePath = db.getStringValue("filePath");
				String fileVersion = db.getStringValue("fileVersion");
				String creationDate = db.getStringValue("creationDate");
				String modificationDate = db.getStringValue("modificationDate");

				// Dates are converted only when both are present; otherwise both are stored as
				// received.
				if (!creationDate.isEmpty() && !modificationDate.isEmpty())
				{
					creationDate = MyCEFActions.dateTimeConverterForECDocument(creationDate);
					modificationDate = MyCEFActions.dateTimeConverterForECDocument(modificationDate);
				}

				// Only fileAsset stays a fresh object. docAsset is replaced by the lookup result
				// below.
				MySessionAsset docAsset = new MySessionAsset();
				MySessionAsset fileAsset = new MySessionAsset();

				if (dummyDocID != null && !dummyDocID.isEmpty())
				{
					docAsset = MySessionDataModel.getInstance().tryGetAssetById(dummyDocID);
				}
				else
				{
					docAsset = MySessionDataModel.getInstance().tryGetAssetById(docPhID);
				}

				if (docAsset == null)
				{
					return;
				}

				// From here the asset carries docPhID, even when it was found under dummyDocID.
				docAsset.setPhid(docPhID);
				docAsset.setCadId(docPhID);
				docAsset.setType(type);
				docAsset.setTitle(title);
				docAsset.setCreationDate(creationDate);
				docAsset.setModificationdate(modificationDate);
				docAsset.setRevision(revision);
				docAsset.setBusRevision(revision);
				docAsset.setName(name);
				docAsset.setMaturityState(maturityState);
				docAsset.setCollabSpace(collabSpace);
				docAsset.setProject(collabSpace);
				docAsset.setCheckedOutECDoc(db.getBooleanValue("checkedOutECDoc"));

				// A status of EXISTS from the event is taken as-is and clears the lock. Otherwise
				// the asset becomes MODIFIED unless its current status fully matches the
				// NEW_UNKNOWN regex.
				if (status != null && (status.equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue())))
				{
					docAsset.setStatus(status);
					docAsset.setIsLocked(false);
				}
				else if (!docAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()))
				{
					docAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue());
				}

				if (dummyDocID != null && !dummyDocID.isEmpty())
				{
					// in case if this doc Asset already exists in mysession
					MyCEFActions.RemoveNodeFromList(dummyDocID);

					MySessionDataModel.getInstance().resetIdToMySessionAssetMap(dummyDocID);
					fileAsset.setPhid(filePhID);
					fileAsset.setParentId(fileParentID);
					fileAsset.setFileName(fileName);
					fileAsset.setMXVersion(fileVersion);
					fileAsset.setDirName(filePath);
					fileAsset.setType("fileAsset");
					MySessionDataModel.getInstance().setIdToECDocCacheMap(fileAsset);
					String ext = FileUtils.getExtension(fileName);
					// "mdl" moves the block model entry, and "ddb" or "sdb" (a whole-string regex
					// match) moves the database entry, from the dummy id to docPhID. Other
					// extensions need no move.
					if (ext.equalsIgnoreCase("mdl"))
					{

						MySessionBlockModel model = MySessionNativeContextMenuDataModel.getFromMySessionBlockModelMap(dummyDocID);
						MySessionNativeContextMenuDataModel.INSTANCE.updateBlockModelMap(dummyDocID, docAsset.getPhid(), model);
					}
					else if (ext.matches("ddb|sdb"))
					{
						MySessionDatabase database =  MySessionNativeContextMenuDataModel.getFromMySessionDatabaseMap(dummyDocID);
						MySessionNativeContextMenuDataModel.INSTANCE.updateDatabaseMap(dummyDocID, docAsset.getPhid(), database);
					}
					
					MyCEFActions.AddDocumentToList(docAsset, iconURLSuffix);
				}
				else
				{

					// in case if this doc Asset already exists in mysession
					MyCEFActions.RemoveNodeFromList(docAsset.getPhid());

					MySessionDataModel.getInstance().resetIdToMySessionAssetMap(docAsset.getPhid());
					fileAsset.setPhid(filePhID);
					fileAsset.setParentId(fileParentID);
					fileAsset.setFileName(fileName);
					fileAsset.setMXVersion(fileVersion);
					fileAsset.setDirName(filePath);
					fileAsset.setType("fileAsset");
					MySessionDataModel.getInstance().setIdToECDocCacheMap(fileAsset);
					MyCEFActions.AddDocumentToList(docAsset, iconURLSuffix);
				}
			}
			catch (ParseException ex)
			{
				Messager.debug(value, ex);
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Open from Platform". If the SSI option CEF_Browser_Loaded is not "true", the parsed
	 * buffer is stored with setDbforbrowserReady so it is not lost. Otherwise the object is opened
	 * at once.
	 */
	public static class EventListenerForFileFromPlatform implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{

				DataBuffer dbforbrowserReady = DataBuffer.parseString(value);

				String browserReady = ClientManager.getSSIOption("CEF_Browser_Loaded");

				if (!browserReady.equalsIgnoreCase("true"))
				{
					MyCEFActions.setDbforbrowserReady(dbforbrowserReady);
				}
				else
				{
					String physicalId = dbforbrowserReady.getStringValue("ObjectID");
					String documentType = dbforbrowserReady.getStringValue("ObjectType");
					String mode = dbforbrowserReady.getStringValue("Mode");

					// A blank mode, or "openInNewLayer" in any letter case, is sent as "none". Any
					// other mode is passed through unchanged.
					if (mode.trim().isEmpty() || mode.equalsIgnoreCase("openInNewLayer"))
					{
						mode = "none";
					}

					MyCEFActions.openFileFromplatform(physicalId, documentType, mode);

				}
			}
			catch (ParseException ex)
			{
				Messager.debug(value, ex);
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "new EC Document". Records are numbered from 1 to total_document_assets inclusive,
	 * unlike the zero-based records in the other listeners. A non-numeric count raises
	 * NumberFormatException, which is caught together with ParseException.
	 */
	public static class EventListenerForNewECDocument implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{

				String iconURL = "";
				String fileType = "";

				DataBuffer db = DataBuffer.parseString(value);
				String size = db.getStringValue("total_document_assets");
				for (int i = 1; i <= Integer.parseInt(size); i++)
				{
					String documentName = db.getStringValue("documentName" + i);
					String description = db.getStringValue("description" + i);
					String dirName = db.getStringValue("documentPath" + i);
					String documentStatus = db.getStringValue("documentStatus" + i);
					String currentPhId = db.getStringValue("currentPhId" + i);
					String source = db.getStringValue("source" + i);

					String filephid = db.getStringValue("file_phid" + i);
					String fileName = db.getStringValue("fileName" + i);
					String name = db.getStringValue("name" + i);
					fileType = db.getStringValue("fileType" + i);
					String creationDate = db.getStringValue("creationDate" + i);
					String modificationDate = db.getStringValue("modificationDate" + i);
					String filePath = db.getStringValue("filePath" + i);
					String fileVersion = db.getStringValue("fileVersion" + i);
					String revision = db.getStringValue("revision" + i);
					String maturityState = db.getStringValue("maturityState" + i);
					String collabSpace = db.getStringValue("collabSpace" + i);
					String owner = db.getStringValue("owner" + i);

					if (!creationDate.isEmpty() && !modificationDate.isEmpty())
					{
						creationDate = MyCEFActions.dateTimeConverterForECDocument(creationDate);
						modificationDate = MyCEFActions.dateTimeConverterForECDocument(modificationDate);
					}

					// The file asset is built for every record but is used only when the document
					// asset below is created.
					MySessionAsset fileAsset = new MySessionAsset();
					fileAsset.setPhid(filephid);
					fileAsset.setParentId(currentPhId);
					fileAsset.setFileName(fileName);
					fileAsset.setCreationDate(creationDate);
					fileAsset.setDirName(filePath);
					fileAsset.setMXVersion(fileVersion);
					fileAsset.setRevision(revision);
					fileAsset.setMaturityState(maturityState);
					fileAsset.setCollabSpace(collabSpace);
					fileAsset.setType("fileAsset");

					HashSet<MySessionAsset> childAssets = new HashSet<>();

					// A document asset is created only when currentPhId is set, is not already in
					// the session map, and has a non-empty document name.
					if (!currentPhId.isEmpty() && !MySessionDataModel.getInstance().doesAssetExistInMySessionMap(currentPhId) && !documentName.isEmpty())
					{
						String sLabel = "";
						String sUUID = "";
						if (documentName.contains("."))
						{
							// Only the text before the first dot is kept. For example,
							// "plan.v2.dgn" gives "plan" for both the label and the UUId.
							sLabel = documentName.split("\\.")[0];
							sUUID = documentName.split("\\.")[0];
						}
						else
						{
							sLabel = documentName;
							sUUID = documentName;
						}

						currentPhId = currentPhId == null ? "" : currentPhId;
						sUUID = sUUID == null ? "" : sUUID;
						documentStatus = documentStatus == null ? "" : documentStatus;
						documentName = documentName == null ? "" : documentName;
						name = name == null ? "" : name;
						fileName = fileName == null ? "" : fileName;
						sLabel = sLabel == null ? "" : sLabel;
						revision = revision == null ? "" : revision;
						collabSpace = collabSpace == null ? "" : collabSpace;
						dirName = dirName == null ? "" : dirName;
						description = description == null ? "" : description;
						source = source == null ? "" : source;
						creationDate = creationDate == null ? "" : creationDate;
						modificationDate = modificationDate == null ? "" : modificationDate;
						maturityState = maturityState == null ? "" : maturityState;
						owner = owner == null ? "" : owner;

						MySessionAsset asset = new MySessionAsset();
						asset.setPhid(currentPhId);
						asset.setCadId(currentPhId);
						asset.setUUId(sUUID);
						asset.setStatus(documentStatus);
						asset.setLayerName(documentName);
						asset.setName(name);
						asset.setFileName(fileName);
						asset.setTitle(sLabel);
						asset.setBusRevision(revision);
						asset.setCollabSpace(collabSpace);
						asset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue());
						asset.setDirName(dirName);
						// Local date and size are read only for a non-empty path. A path that does
						// not exist gives an empty date and size "0.0".
						if (!dirName.equalsIgnoreCase(""))
						{
							File file = new File(dirName);
							String localmodificationDate = "";
							if (file.exists())
							{
								DateFormat sdf = new SimpleDateFormat("M/d/yyyy, h:mm:ss aa");
								localmodificationDate = sdf.format(file.lastModified());
							}
							asset.setLocalModificationDate(localmodificationDate);
							String fileSize = Float.toString(file.length() / 1024f);
							asset.setFileSize(fileSize);
						}

						asset.setHasModifyAccess(true);

						asset.setDescription(description);
						asset.setFileSource(source);
						asset.addFileAsset(fileAsset);
						asset.setCreationDate(creationDate);
						asset.setModificationdate(modificationDate);
						asset.setResponsible(owner);

						// A NEW document is marked as not the latest revision; any other status
						// marks it as the latest.
						if (documentStatus.equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_NEW.getValue()))
						{
							asset.setIsLatestRevision(false);
						}
						else
						{
							asset.setIsLatestRevision(true);
						}

						asset.setMaturityState(maturityState);

						// The icon is chosen from this record's fileType.
						iconURL = config.getProperty("POWERBY_CEF_SMALLICONURLSUFFIX") + MySessionDataModel.getInstance().getPNGFilename(fileType);

						MyCEFActions.addNewDocumentToList(asset, iconURL);

					}
				}

			}
			catch (ParseException | NumberFormatException pe)
			{
				Messager.debug(value, pe);
			}

		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Update Files In EC Document". The file asset is cached only when its parent
	 * document is already in the EC document map, and the cache is then dumped.
	 */
	public static class EventListenerForUpdateFilesInECDocument implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer fileBuffer = DataBuffer.parseString(value);

				String parentDocumentID = fileBuffer.getStringValue("parentDocumentID");
				String filePhID = fileBuffer.getStringValue("filePhID");
				String fileName = fileBuffer.getStringValue("fileName");
				String filePath = fileBuffer.getStringValue("filePath");
				String fileVersion = fileBuffer.getStringValue("fileVersion");

				if (MySessionDataModel.getInstance().doesAssetExistsInECDocMap(parentDocumentID))
				{
					MySessionAsset fileAsset = new MySessionAsset();
					fileAsset.setPhid(filePhID);
					fileAsset.setParentId(parentDocumentID);
					fileAsset.setFileName(fileName);
					fileAsset.setDirName(filePath);
					fileAsset.setMXVersion(fileVersion);
					fileAsset.setType("fileAsset");

					MySessionDataModel.getInstance().setIdToECDocCacheMap(fileAsset);

					MySessionDataModel.getInstance().DumpCacheAssets();

				}

			}
			catch (ParseException e)
			{
				Messager.debug(value, e);
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Add GDS Entry to MySession". It takes assets already in the id map, marks them
	 * read-only GDS entries with status EXISTS, splits the absolute path into directory and file
	 * name, and adds them in one request.
	 */
	public static class EventListenerToAddGDSEnrty implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer buffer = DataBuffer.parseString(value);
				int size = buffer.getIntegerValue("size");

				List<MySessionAsset> assetToAdd = new ArrayList<MySessionAsset>();


				for (int i = 0; i < size; i++)
				{
					String phId = buffer.getStringValue("phId" + i);
					String filePath = buffer.getStringValue("filePath" + i);


					// An asset already in the session is skipped with a warning instead of being
					// added twice.
					if (MySessionDataModel.getInstance().doesAssetExistInMySessionMap(phId))
					{
						Messager.warning("SessionContainsAsset");
						continue;
					}
					
					MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetByIdFromIdToAssetMap(phId);

					if (msAsset != null)
					{
						msAsset.setHasModifyAccess(false);
						msAsset.setDirName(FileUtils.getDirectoryNameForAbsolutePath(filePath));
						msAsset.setFileName(FileUtils.getFileNameForAbsolutePath(filePath));
						msAsset.setLocalModDateAndSize();
						msAsset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue());
						msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());
						assetToAdd.add(msAsset);
					}
				}
				
				
				GeoCEFInjectAddObjStrToMysessionHandler addInjectStrForMysession = new GeoCEFInjectAddObjStrToMysessionHandler();
				// The handler is called even when the list is empty. The replace-by-revision id is
				// then reset to "" and the iteration folder cache is cleared.
				addInjectStrForMysession.handleRequest(assetToAdd);
				
				GeoCefBrowserServices.getInstance().setReplaceByRevOldID("");
				GeoCEFGDSServices.getInstance().clearIterationFolderFromCache();
			}
			catch (Exception e)
			{
				Messager.debug(e.getMessage());
			}
		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Add layer for MySessionOpenAction". Each record's asset comes from the id map.
	 * Assets whose file is on the server and typed as EC documents with an mdl, sdb or ddb
	 * extension go through a property fetch before being added. Other qualifying assets are added
	 * directly.
	 */
	public static class EventListenerToAddLayerForMySessionOpenAction implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				DataBuffer buffer = DataBuffer.parseString(value);
				int size = buffer.getIntegerValue("assetCount");

				List<MySessionAsset> assetToAdd = new ArrayList<>();
				List<MySessionAsset> docAssetList = new ArrayList<>();
				for (int i = 0; i < size; i++)
				{
					String phId = buffer.getStringValue("phId" + i);
					String filePath = buffer.getStringValue("filePath" + i);

					String ext = FileUtils.getExtension(filePath);

					MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetByIdFromIdToAssetMap(phId);

					if (asset != null)
					{
						String fileStatus = asset.getStatus();
						// Computed from the file path and the asset's current status before the
						// session check, which may still skip the asset.
						boolean doesFileExistInServer = MySessionDataModel.getInstance().doesFileExistInServer(filePath, fileStatus);

						if (MySessionDataModel.getInstance().doesAssetExistInMySessionMap(phId))
						{
							Messager.warning("SessionContainsAsset");
							continue;
						}

						if (!doesFileExistInServer)
						{
							// The whole extension must be mdl, sdb or ddb. Such local files become
							// EC documents with modify access; other local files need a layer
							// name.
							if (ext.matches("mdl|sdb|ddb"))
							{
								asset.setHasModifyAccess(true); // assume we have
																// modify access
								asset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue());
								assetToAdd.add(asset);
							}
							else
							{

								String layerName = buffer.getStringValue("layerName" + i);

								// A local non-document file without a layer name is left out of
								// the add list.
								if (!layerName.isEmpty())
								{
									// Only the text before the first dot is kept. For example,
									// "road.final.dgn" gives "road".
									String sLabel = layerName.contains(".") ? layerName.split("\\.")[0] : layerName;
									asset.setUUId(sLabel);
									asset.setLayerName(layerName);
									asset.setTitle(sLabel);
									asset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT.getValue());

									assetToAdd.add(asset);
								}
							}
						}
						else
						{
							if (ext.matches("mdl|sdb|ddb") && asset.getType().equals(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue()))
							{
								docAssetList.add(asset);
							}
							else
							{
								assetToAdd.add(asset);

							}
						}
					}
				}

				if (!docAssetList.isEmpty())
				{
					GeoCEFGetObjectPropertiesHandler objProphandler = new GeoCEFGetObjectPropertiesHandler();
					GeoCEFInjectAddObjStrToMysessionHandler addInjectStrForMysession = new GeoCEFInjectAddObjStrToMysessionHandler();
					// The property handler runs first and then passes the assets on to the add
					// handler.
					objProphandler.setNextHandler(addInjectStrForMysession);
					objProphandler.handleRequest(docAssetList);
				}

				if (!assetToAdd.isEmpty())
				{
					GeoCEFInjectAddObjStrToMysessionHandler addInjectStrForMysession = new GeoCEFInjectAddObjStrToMysessionHandler();
					addInjectStrForMysession.handleRequest(assetToAdd);
				}

				// Runs after both batches, including when neither list had assets.
				MySessionDataModel.getInstance().DumpCacheAssets();

			}
			catch (ParseException e)
			{
				Messager.debug(value, e.getMessage());
			}

		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Add EC Document To Mysession". It builds minimal EC document assets from docPhID
	 * and dirName and sends them through the property-fetch then add chain.
	 */
	private static class EventListenerToAddECDocumentToMysession implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				List<MySessionAsset> docAssetList = new ArrayList<>();
				DataBuffer db = DataBuffer.parseString(value);
				int docListSize = db.getIntegerValue("docListSize");

				for (int i = 0; i < docListSize; i++)
				{
					String docPhID = db.getStringValue("docPhID" + i);
					// The dirName field holds a full path here; it is split into its directory and
					// file name below.
					String filePath = db.getStringValue("dirName" + i);
					
					MySessionAsset docAsset = new MySessionAsset();
					
					docAsset.setPhid(docPhID);
					docAsset.setDirName(FileUtils.getDirectoryNameForAbsolutePath(filePath));
					docAsset.setFileName(FileUtils.getFileNameForAbsolutePath(filePath));
					docAsset.setCadId(docPhID);	
					docAsset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue());
					docAssetList.add(docAsset);
					
				}
				
				 if (!docAssetList.isEmpty())
				 {
					 
					 GeoCEFGetObjectPropertiesHandler objProphandler = new GeoCEFGetObjectPropertiesHandler();
					 GeoCEFInjectAddObjStrToMysessionHandler addInjectStrForMysession = new GeoCEFInjectAddObjStrToMysessionHandler();
					 objProphandler.setNextHandler(addInjectStrForMysession);
					 objProphandler.handleRequest(docAssetList);
				 }
			}
			catch (ParseException ex)
			{
				Messager.debug(ex.getMessage());
			}

		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Handles "Add New EC Document To Mysession". It builds one NEW EC document with modify
	 * access, titled with the file name without its extension, and adds it without a property
	 * fetch.
	 */
	private static class EventListenerToAddNewECDocumentToMysession implements StatusItem
	{
		@Override
		public void updateStatus(String key, String value)
		{
			try
			{
				List<MySessionAsset> docAssetList = new ArrayList<>();
				DataBuffer db = DataBuffer.parseString(value);
				String docPhID = db.getStringValue("docPhID");
				String filePath = db.getStringValue("docFilePath");
				String dirName = FileUtils.getDirectoryNameForAbsolutePath(filePath);
				String fileName = FileUtils.getFileNameForAbsolutePath(filePath);
				String title = FileUtils.getFileNameNoExtension(fileName);
				
				MySessionAsset asset = new MySessionAsset();
				
				asset.setPhid(docPhID);
				asset.setDirName(dirName);
				asset.setFileName(fileName);
				asset.setCadId(docPhID);
				asset.setHasModifyAccess(true);
				asset.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue());
				asset.setIsLatestRevision(false);
				asset.setTitle(title);
				asset.setStatus(Config.Command.POWERBY_CEF_STATUS_NEW.getValue());
				docAssetList.add(asset);
				
				 if (!docAssetList.isEmpty())
				 {
					 GeoCEFInjectAddObjStrToMysessionHandler addInjectStrForMysession = new GeoCEFInjectAddObjStrToMysessionHandler();
					 addInjectStrForMysession.handleRequest(docAssetList);
				 }
			}
			catch (ParseException ex)
			{
				Messager.debug(ex.getMessage());
			}

		}

		@Override
		public void clearStatus(String key)
		{
			/* Intentionally blank */}
	}

	/**
	 * Every key is an event name the listeners are looked up by. A repeated key in these puts
	 * would replace the earlier listener.
	 */
	public GuidoLayerEventHandler()
	{
		mySessionStatusItem.put("layer modification", new EventListenerForLayerModification());
		mySessionStatusItem.put("Remove layer", new EventListenerForLayerDeletion());
		mySessionStatusItem.put("Current Layer", new EventListenerForLayerCreation());
		mySessionStatusItem.put("File saved on local disc", new LocalFileSaveStatusStatusItem());
		mySessionStatusItem.put("settingChangedToFilebased", new EventListenerForSettingsChange());
		mySessionStatusItem.put("Add Document Asset To Mysession", new EventListenerToAddECDocument());
		mySessionStatusItem.put("Close EC Document opened", new EventListenerForClosingECDocument());
		mySessionStatusItem.put("Update EC Document", new EventListenerForUpdateECDocument());
		mySessionStatusItem.put("Open from Platform", new EventListenerForFileFromPlatform());
		mySessionStatusItem.put("new EC Document", new EventListenerForNewECDocument());
		mySessionStatusItem.put("Update Files In EC Document", new EventListenerForUpdateFilesInECDocument());
		mySessionStatusItem.put("Add GDS Entry to MySession", new EventListenerToAddGDSEnrty());
		mySessionStatusItem.put("Close old EC Document revision", new EventListenerToCloseOldECDocumentRevision());
		mySessionStatusItem.put("Open script upload dialog", new EventListenerToOpenScriptUploadDialog());
		mySessionStatusItem.put("Add layer for MySessionOpenAction", new EventListenerToAddLayerForMySessionOpenAction());
		mySessionStatusItem.put("Add EC Document To Mysession", new EventListenerToAddECDocumentToMysession());
		mySessionStatusItem.put("Add New EC Document To Mysession", new EventListenerToAddNewECDocumentToMysession());
		
		// Registration comes last, once all the entries are in the map.
		registerMySessionStatusItems(mySessionStatusItem);
	}

	private void registerMySessionStatusItems(Map<String, StatusItem> mySessionStatusItem)
	{
		StatusItemCollection.setStatusItemMap(mySessionStatusItem);
	}

	/**
	 * Static: StatusItemCollection.doCleanupAll needs no instance or map, unlike registration.
	 */
	public static void unregisterMySessionStatusItems()
	{
		StatusItemCollection.doCleanupAll();
	}
}
