/*
 * Lets the user publish one selected object only if it is a 3D Part that has been checked in.
 * Execute reads the cadid paths of the request's first content entry and passes them to
 * validateFileStatus. That method stops at the first check that fails and shows a translated
 * message for it. If every check passes, the share dialog is built later on the event dispatch
 * thread and stored in shareDlg. The dialog is given the external sharing flag and the first
 * cadid.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.ui.PublishTo3DSwym3DDriveForm;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

public class GeoCEFPublishContentAction implements IAction {

	private PublishTo3DSwym3DDriveForm shareDlg;

	/**
	 * This command will publish the content to swym or 3D Drive.
	 */
	@Override
	public void Execute(GeoCEFRequest requestObj) {

		// Only the first content entry is read. Each row stands for one selected object, and
		// element [0] of a row is its cadid, which is how both validateFileStatus and the dialog
		// read it.
		String cadIDList[][] = requestObj.getContent()[0].getCadidPaths();

		if (validateFileStatus(cadIDList)) {

			// Execute returns before the sharing check and the dialog run, because both are posted
			// to the event dispatch thread.
			SwingUtilities.invokeLater(() -> {
				GeoCEFExternalSharingAllowedAction externalSharing = new GeoCEFExternalSharingAllowedAction();
				externalSharing.Execute(null);
				// The flag is read right after Execute(null) on the same thread, so it reflects
				// that call's outcome.
				boolean driveSharingAllowedResp = externalSharing.isSharingallowed();
				shareDlg = new PublishTo3DSwym3DDriveForm(driveSharingAllowedResp, cadIDList[0][0]);
				shareDlg.setModal(true);
			});

		}

	}

	/**
	 * To validate the status of the file and return boolean value
	 * 
	 * @param cadIDList the selected cadid paths
	 * @return true if the file can be shared
	 */
	public boolean validateFileStatus(String[][] cadIDList) {
		// If multiple files are selected
		if (cadIDList.length > 1) {
			try {
				// get() blocks until the translation future completes. If it fails or is
				// interrupted, the English text below is shown instead and the interrupt flag is
				// restored.
				Messager.message(ClientManager.getMLT().getMessageTranslation("PB_SHARE_MULTIPLE_SELECTION_ERROR").get());
			} catch (InterruptedException | ExecutionException ex) {
				Messager.message("Multiple selection is not supported for sharing. Please select one object and try again.");
				Messager.debug(ex);
				if (ex instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			}
			return false;
		}

		String cadId = cadIDList[0][0];

		MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(cadId);

		// The bus type is compared without regard to case. A type that differs from the configured
		// 3D Part value only in letter case still passes.
		boolean isTypeVPMRef = msAsset.getBusType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_3DPART.getValue());

		// if file is not of type 3D Part
		if (!isTypeVPMRef) {

			try {
				Messager.message(ClientManager.getMLT().getMessageTranslation("PB_PUBLISH_WARNING_SHARE_COMMAND").get());
			} catch (InterruptedException | ExecutionException ex) {
				Messager.message("File type is not supported");
				Messager.debug(ex);
				if (ex instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			}

			return false;
		}

		// if the file status is New Unknown or modified
		if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()) || msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())) {

			// This branch is reached when String.matches treats either configured status value as
			// a regex and that regex matches the whole status. New/unknown files and locally
			// modified files are refused until they are saved.
			try {
				Messager.message(ClientManager.getMLT().getMessageTranslation("PB_SHARE_CHECKIN_ERROR").get());
			} catch (InterruptedException | ExecutionException ex) {
				Messager.message("File needs to be checked-in before sharing. Please save the file and try again.");
				Messager.debug(ex);
				if (ex instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			}
			return false;

		}

		// Reached only when there is a single row, its asset is a 3D Part and its status matches
		// neither refused pattern.
		return true;

	}
}
