package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoFileBrowserField;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectUpdateObjStrToMysessionHandler;
import com.lannovan.util.TimedOutException;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

public class GeoCEFReplaceContent implements IAction {

	@Override
	public void Execute(GeoCEFRequest requestObj) {
		SwingUtilities.invokeLater(() -> {

			GuidoFileBrowserField fbrowser = new GuidoFileBrowserField();
			// Only string, DTM and SDM files are offered for the replacement content.
			fbrowser.getFileChooser().setFileMask("*.str *.dtm *.sdm");

			fbrowser.showBrowser(true, false);
			// Zero is the approve result; cancelling leaves the asset untouched.
			if (fbrowser.getReturnValue() == 0) {

				String sourceFile = fbrowser.getCurrentAbsolutePath();
				// To get the list of physical id
				List<String> cadidList = requestObj.getListOfCadids();
				// To get the cadid from the list
				String cadid = cadidList.get(0);
				// The asset must exist; a null asset makes the layer lookup below throw.
				MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(cadid);

				try {
					DataBuffer buffer = new DataBuffer();
					buffer.setStringValue("sourceFilePath", sourceFile);
					buffer.setStringValue("currentLayer", msAsset.getLayerName());

					// The status is set to modified only after the server replaces the layer
					// content; a negative status or a timeout leaves it unchanged.
					if (ExecServerFunction.exec("ReplaceCurentLayerContent", buffer) < 0)
						return;
					msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue());
					//Inject update object string
					GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
					// Sends the asset's updated state to the session view so it shows the modified
					// status.
					updateObjStrHandler.handleRequest(Arrays.asList(msAsset));						
				} catch (TimedOutException ex) {
					Messager.debug("PB_FILE_COPY_OPERATION_EXCEPTION", ex);
				}
			}
		});
	}

}
