/*
 * Reloads selected session assets from the server after the user agrees to overwrite them. Execute
 * sorts each cadid's asset by status: locally modified ECDOC documents, other locally modified
 * files, existing files, and all other statuses as invalid. If any modified asset is found, a
 * confirmation dialog is shown on the event dispatch thread. On yes, each non-document file has
 * its layer activated and is prechecked, then its old layer is closed and it is reopened in a new
 * layer. All documents are reopened by one server command. Warnings that list invalid and existing
 * file names do not wait for the dialog.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class GeoCEFReloadFromServerAction implements IAction {

	@Override
	public void Execute(GeoCEFRequest requestObj) {

		Vector<MySessionAsset> docAssets = new Vector<MySessionAsset>();
		Vector<MySessionAsset> sdmAssets = new Vector<MySessionAsset>();
		Vector<MySessionAsset> invalidAssets = new Vector<MySessionAsset>();
		Vector<MySessionAsset> existAssets = new Vector<MySessionAsset>();
		List<String> cadids = requestObj.getListOfCadids();
		for (String cadid : cadids) {
			MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(cadid);
			// An unknown cadid ends Execute at once. No dialog or warning is shown, even for
			// assets that were already sorted.
			if (msAsset == null) {
				return;
			}
			// The modified test runs first, so it decides the group before the exists test is
			// reached.
			if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())) {
				if (msAsset.getType().matches(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
					docAssets.add(msAsset);
				} else {
					sdmAssets.add(msAsset);
				}
				continue;
			}
			if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue())) {
				existAssets.add(msAsset);
				continue;
			} else {
				// Any status that matches neither the modified pattern nor the exists pattern is
				// treated as invalid.
				invalidAssets.add(msAsset);
			}
		}

		if (sdmAssets.isEmpty() == false || docAssets.isEmpty() == false) {
			// Only the dialog and the reload are deferred. The warnings below are issued by
			// Execute without waiting for the user's answer.
			SwingUtilities.invokeLater(() -> {
				int val = MyCEFActions.showOverwriteConfirmationDialog("CONFORMATION_DIALOG", "OVERWRITE_MESSAGE");
				if (val == JOptionPane.YES_OPTION) {

					if (!sdmAssets.isEmpty()) {
						for (MySessionAsset asset : sdmAssets) {

							setActivelayer(asset.getLayerName());

							// The asset is looked up again by its phid, so the reopen happens only
							// if downloadPrecheck still allows it at this point.
							if (downloadPrecheck(asset.getPhid())) {
								closeOldEntryFromSession(asset);
								IAction reloadFile = new GeoCEFOpenProgressAction();
								// The same request, with all its cadids, goes to the open action
								// once per file, each time with mode openInNewLayer.
								requestObj.setMode("openInNewLayer");
								reloadFile.Execute(requestObj);
							}
						}

					}

					if (!docAssets.isEmpty()) {
						// Documents are not prechecked. They are all passed together to a single
						// server command.
						reloadDocuments(docAssets);
					}

				}
			});
		}

		if (!invalidAssets.isEmpty()) {
			Vector<String> arg = new Vector<String>();
			// The file names become the message arguments, one per asset.
			arg.addAll((invalidAssets.stream().map(m -> m.getFileName()).collect(Collectors.toList())));
			Messager.warning("RELOAD_FROM_SERVER_INVALID_FILE", arg);
		}
		if (!existAssets.isEmpty()) {
			Vector<String> arg = new Vector<String>();
			arg.addAll((existAssets.stream().map(m -> m.getFileName()).collect(Collectors.toList())));
			Messager.warning("RELOAD_FROM_SERVER_EXIST_FILE", arg);
		}

	}

	/**
	 * Closes the asset's layer silently through the CloseLayer server function and waits on the
	 * future. The old layer is therefore gone before the reopen starts. Any failure is printed,
	 * and the reload continues.
	 */
	private void closeOldEntryFromSession(MySessionAsset asset) {
		try {
			DataBuffer logoutDataBuffer = new DataBuffer();
			logoutDataBuffer.setStringValue("layer", asset.getLayerName());
			logoutDataBuffer.setStringValue("silentClose", "true");
			Future<DataBuffer> futureOpenDoc;

			futureOpenDoc = ExecServerFunction.execAsync("CloseLayer", logoutDataBuffer);
			futureOpenDoc.get();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Do download precheck related thing.
	 * 
	 * @param cadid the id of the asset to check
	 * @return true if the asset can be downloaded again
	 */
	private static boolean downloadPrecheck(String cadid) {

		// Returns true while the asset is still modified. Otherwise a set file-status flag gives
		// true once and is cleared, so a second call for the same unmodified asset returns false.
		// A missing asset gives false.
		MySessionAsset assetLatest = MySessionDataModel.getInstance().tryGetAssetById(cadid);
		if (assetLatest != null) {
			if (assetLatest.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())) {
				return true;
			} else if (assetLatest.getFileStatus()) {
				assetLatest.setFileStatus(false);
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * Builds indexed parameters for all documents in one command. For two documents this gives
	 * physicalID0 and physicalID1, download_Folder_Path0 and download_Folder_Path1, and size "2".
	 * The flag and size are rewritten with the same value on each pass. Any exception is reported
	 * with Messager.error.
	 */
	private void reloadDocuments(Vector<MySessionAsset> docAssets) {
		try {
			int size = docAssets.size();
			ServerApp app = new ServerApp("3DSPACE IEF OPEN DOCUMENT");
			ClientManager.setSSIOption("POWERBY_CEF_OPEN_SAME_ECDOC", "true");
			app.setParamValue("loginUser", GeoCefBrowserServices.UserName);
			for (int i = 0; i < size; i++) {
				String phid = docAssets.get(i).getPhid();
				String index = Integer.toString(i);
				// The path is the directory name and file name joined by a backslash.
				String downloadFolderPath = docAssets.get(i).getDirName() + "\\" + docAssets.get(i).getFileName();
				app.setParamValue("physicalID" + index, phid);
				// downloadFromServerFlag is not prefixed with an index.
				app.setParamValue("downloadFromServerFlag", "true");
				app.setParamValue("download_Folder_Path" + index, downloadFolderPath);
				app.setParamValue("size", Integer.toString(size));
			}
			ClientManager.getSharedInstance().invokeServerCommand(app);

		} catch (Exception e) {
			Messager.error(e.getMessage());
		}

	}

	/**
	 * To set the layer active
	 * 
	 * @param layerName the layer to activate
	 */
	private static void setActivelayer(String layerName) {
		// SELECT LAYER makes the named layer the active one for the commands that follow.
		ServerApp app = new ServerApp("SELECT LAYER");
		app.setParamValue("activelayer", layerName);

		// Runs on the calling thread and returns once the server has answered, so the layer is
		// active before the old entry is closed and the file reopened.
		ClientManager.getSharedInstance().invokeServerCommand(app);
	}
}
