/*
 * Saves the session assets named by a request. Each id is looked up in the session data model, and
 * only assets whose status matches the new/unknown or modified patterns are kept. Assets of the
 * document type are split from the rest. The rest are saved by putting their phids on the request
 * and running a progress command that drives a progress bar. Documents are split again into new
 * ones, uploaded in one server call, and checked-out modified ones, checked in with another.
 * Interruptions restore the thread's interrupt flag, and other failures only go to the debug log.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ProgressManagerUtility;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.command.GeoCEFProgressStatusCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectRemoveObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingWorker;

public class GeoCEFSaveAction implements IAction{

	@Override
	public void Execute(GeoCEFRequest requestObj) {
		List<String> checkinDocList = requestObj.getListOfCadids();

		ArrayList<MySessionAsset> alMSAssetList = new ArrayList<MySessionAsset>();
		ArrayList<MySessionAsset> docAssetList = new ArrayList<MySessionAsset>();

		for(String cadid : checkinDocList){
			// Each id is resolved against the shared singleton session model; ids with no asset
			// there are dropped silently.
			MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(cadid);
			// String.matches treats the configured value as a regular expression that must match
			// the whole status string.
			boolean isAssetNewOrUnknown = null != asset && asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue());
			boolean isAssetModified = null != asset && asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue());
			if(null != asset && (isAssetNewOrUnknown || isAssetModified)){
				// The type check ignores case, and every kept asset not of the document type is
				// treated as a reference asset.
				if(asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())){
					docAssetList.add(asset);
				}
				else{
					alMSAssetList.add(asset);
				}
			}
		}
		//Save VPM reference assets
		if( !alMSAssetList.isEmpty()){
			saveVPMReferenceObjects(requestObj, alMSAssetList);
		}

		//Upload or check in documents
		if( !docAssetList.isEmpty()){
			saveECDocumentList(docAssetList);
		}
	}

	private void saveECDocumentList(List<MySessionAsset> docAssetList) {
		List<MySessionAsset> docToupload = new ArrayList<MySessionAsset>();
		List<MySessionAsset> docToCheckin = new ArrayList<MySessionAsset>();
		for(int i=0; i< docAssetList.size(); i++){
			MySessionAsset docAsset = docAssetList.get(i);
			// A new or unknown status sends a document to upload; any other kept status means
			// modified, which needs a checkout before checkin.
			if(docAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())){
				docToupload.add(docAsset);
			}else{
				if(docAsset.isCheckedOutECDoc()){
					docToCheckin.add(docAsset);
				}
				else{
					try {
						// A modified document that is not checked out only produces a translated
						// warning naming its file, and it is left out of both lists.
						Messager.warning(ClientManager.getMLT().getMessageTranslation("ThreeDSpaceUnlockedFileCheckinFailure",docAsset.getFileName()).get());
					} catch (InterruptedException | ExecutionException ex) {
						Messager.debug(ex);
						if (ex instanceof InterruptedException) {
					        // Restoring the interrupt flag lets code further up the call stack
					        // still see the interruption.
					        Thread.currentThread().interrupt();
					    }
					}
				}

			}
		}

		// Uploads run before checkins, and each list makes at most one server call.
		if( !docToupload.isEmpty()){
			uploadDocAssets(docToupload);
		}

		if( !docToCheckin.isEmpty()){
			checkInDocAsset(docToCheckin);
		}
	}

	/**   Saving Asset: VPMREFERENCE Objects */
	private void saveVPMReferenceObjects(GeoCEFRequest requestObj,List<MySessionAsset> vpmRefAssetList) {
		List<String> phidsToBeSaved = new ArrayList<>();
		vpmRefAssetList.forEach(a -> phidsToBeSaved.add(a.getPhid()));	

		// Only the phids travel with the request, which the progress command receives below.
		requestObj.setSaveSessionPhids(phidsToBeSaved);

		try {
			// The translated label is fetched synchronously, so a failure here skips the whole
			// reference save before any progress bar opens.
			String mText = "N" + ClientManager.getMLT().getMessageTranslation("PB_SAVESESSION_LBUPLOAD").get();
			int id = 103;
			ProgressManagerUtility progressUtl = new ProgressManagerUtility(id,mText);		
			progressUtl.ProgressStart();

			// Progress reaches the same bar both through this callback and through the property
			// events below.
			GeoCEFProgressStatusCommand progressStatus =new GeoCEFProgressStatusCommand(requestObj, progress -> {
				progressUtl.updateProgressBar(progress);
			});

			progressStatus.addPropertyChangeListener(evt -> {
				String name = evt.getPropertyName();
				if (name.equals("progress")) {
					int progress = (Integer) evt.getNewValue();

					// Progress values above 100 are ignored.
					if (progress <= 100)
						progressUtl.updateProgressBar(progress);

				} else if (name.equals("state")) {
					SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
					switch (state) {
					case STARTED:
						break;
					case PENDING:
						break;
					case DONE:						
						// The bar is closed only when the command reports the DONE state.
						progressUtl.ProgressEnd();
						break;					
					}
				}
			});

			progressStatus.execute();
		} catch (InterruptedException | ExecutionException ex) {
			Messager.debug(ex);
			if (ex instanceof InterruptedException) {
		        Thread.currentThread().interrupt();
		    }
		}	
	}

	public void uploadDocAssets(List<MySessionAsset>docToupload) {
		try {

			DataBuffer uploadDocBuffer = new DataBuffer();
			int docCount = docToupload.size();
			for(int i=0; i< docCount; i++){
				MySessionAsset docAsset = docToupload.get(i);
				String bookmarkID = "";
				// Shared keys are rewritten with the same values on each pass, while per-document
				// keys carry the loop index. For example, three documents give documentCount 3 and
				// documentTitle0 through documentTitle2.
				uploadDocBuffer.setIntegerValue("documentCount", docCount);
				uploadDocBuffer.setStringValue("lock", "true");
				uploadDocBuffer.setStringValue("loginUser", GeoCefBrowserServices.UserName );
				bookmarkID = docAsset.getFolderAssign();
				String index = Integer.toString(i);
				uploadDocBuffer.setStringValue("uploadTargetPhysicalId" + index, bookmarkID);
				uploadDocBuffer.setStringValue("dummyPhID" + index, docAsset.getPhid());
				uploadDocBuffer.setStringValue("documentTitle" + index, docAsset.getTitle());
				uploadDocBuffer.setStringValue("directoryName" + index, docAsset.getDirName());				
			}		

			Future<DataBuffer> futureOpenDoc = ExecServerFunction.execAsync("IEFUploadDocument", uploadDocBuffer);
			// This blocks until the server call finishes; the outcome is then read from the buffer
			// that was passed in.
			futureOpenDoc.get();
			// A negative status or any error string ends the method without touching the session.
			if(uploadDocBuffer.getIntegerValue("status") < 0 || uploadDocBuffer.getStringValue("error" ) != null){
				return;
			}

			GeoCEFInjectRemoveObjStrToMysessionHandler removeObjStrHandler = new GeoCEFInjectRemoveObjStrToMysessionHandler();
			// The handler receives the uploaded assets only after the server reports success.
			removeObjStrHandler.handleRequest(docToupload);
		} catch (InterruptedException | ExecutionException ex) {
			Messager.debug(ex);
			if (ex instanceof InterruptedException) {
		        Thread.currentThread().interrupt();
		    }
		}

	}

	public void checkInDocAsset(List<MySessionAsset>docToCheckin) {
		try {

			DataBuffer checkinDocBuffer = new DataBuffer();
			int docCount = docToCheckin.size();
			for(int i=0; i< docCount; i++){
				MySessionAsset docAsset = docToCheckin.get(i);
				String index = Integer.toString(i);
				// Index suffixes pair each document id with its folder, for example document_id1
				// with download_Folder_Path1.
				checkinDocBuffer.setStringValue("document_id" + index, docAsset.getPhid());
				checkinDocBuffer.setStringValue("download_Folder_Path" + index, docAsset.getDirName());	
				checkinDocBuffer.setIntegerValue("num_files_to_checkin", docCount);
			}		

			Future<DataBuffer> futureCheckinDoc = ExecServerFunction.execAsync("IEFCheckinDocument", checkinDocBuffer);
			futureCheckinDoc.get();
			if(checkinDocBuffer.getIntegerValue("status") < 0 || checkinDocBuffer.getStringValue("error" ) != null){
				return;
			}
			// Checked-in documents are passed to lockECDocuments only when the checkin reports
			// neither a negative status nor an error.
			MyCEFActions.lockECDocuments(docToCheckin);
		} catch (InterruptedException | ExecutionException ex) {
			Messager.debug(ex);
			if (ex instanceof InterruptedException) {
		        Thread.currentThread().interrupt();
		    }
		}
	}
}
