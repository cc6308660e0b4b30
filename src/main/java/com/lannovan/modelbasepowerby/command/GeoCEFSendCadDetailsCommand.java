/*
 * Asks the CEF client for current details of CAD objects and maps the XML reply back onto session
 * assets. createSendCadDetailsCommandRequest turns a list of assets into the request XML and is
 * shared by three paths. getSendCadDetailsResponse, used by Execute, sends the constructor's list
 * and returns the parsed reply; getLatestCachedAssetDetails updates the given assets in place;
 * getLatestAssetDetails builds new assets from the reply. An empty request string means nothing is
 * sent, and failures are shown as warnings and yield an empty response or list.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFSendCadDetailsRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFSendCadObjectDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class GeoCEFSendCadDetailsCommand extends UPSCommand {
	private final Config config = Config.getInstance();
	/**
	 * Assets sent by Execute. The no-argument constructor sets this to null; building the request
	 * then throws inside its try, a warning is shown, and Execute returns an empty response.
	 */
	private List<MySessionAsset> assetListForAction = new ArrayList<MySessionAsset>();
	private List<MySessionAsset>  refreshedAssetList = new ArrayList<MySessionAsset>();

	public GeoCEFSendCadDetailsCommand() {
		this.assetListForAction = null;
	}

	public GeoCEFSendCadDetailsCommand(List<MySessionAsset> assetListToRefresh) {
		this.assetListForAction = assetListToRefresh;
	}

	@Override
	public GeoCEFResponseParent Execute(GeoCEFRequest requestObj) {
		GeoCEFSendCadObjectDetailResponse sendCadDetailsResponse = getSendCadDetailsResponse(requestObj);
		return (sendCadDetailsResponse);
	}

	public GeoCEFSendCadObjectDetailResponse getSendCadDetailsResponse(GeoCEFRequest requestObj) {
		GeoCEFSendCadObjectDetailResponse sendCadDetailsResponse = new GeoCEFSendCadObjectDetailResponse();
		try {

			ObjectMapper mapper = new XmlMapper();
			String sendCadDetailsRequest = createSendCadDetailsCommandRequest(assetListForAction);
			// Empty means there were no assets or the build failed, so no command is sent.
			if (sendCadDetailsRequest.isEmpty()) {
				return (sendCadDetailsResponse);
			} else {
				String sRequestFilePath = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_CADOBJDETAILS_REQUEST");
				String sResponseFilePath = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_CADOBJDETAILS_RESPONSE");
				String sCadObjDetailsResponse = "";
				 // The refresh-cache flag selects the five-argument sendCommand with false and
				 // true, the form the other fetch methods here always use; otherwise the
				 // three-argument form is used.
				 if (!requestObj.isRefreshCacheFlag()) {
					 sCadObjDetailsResponse = GeoCEFClient.getInstance().sendCommand(sendCadDetailsRequest, sRequestFilePath, sResponseFilePath);
				} else {
					sCadObjDetailsResponse = GeoCEFClient.getInstance().sendCommand(sendCadDetailsRequest, sRequestFilePath,
							sResponseFilePath, false, true);
				}
				if (!sCadObjDetailsResponse.isEmpty()) {
					sendCadDetailsResponse = mapper.readValue(sCadObjDetailsResponse, GeoCEFSendCadObjectDetailResponse.class);
					return sendCadDetailsResponse;
				}else {
					// An empty reply is reported with the translated PB_EMPTY_REF_RESP message,
					// and the empty response is returned.
					Messager.message(ClientManager.getMLT().getMessageTranslation("PB_EMPTY_REF_RESP").get());
					return (sendCadDetailsResponse);
				}	
			}
		}catch (IEFTryLockTimeoutException iefEx)
		{
			// A lock timeout and any other failure both end in a warning and the empty response.
			Messager.warning(iefEx.getMessage());
			return (sendCadDetailsResponse);

		}catch(Exception e) {
			Messager.warning(e.getMessage());
			return (sendCadDetailsResponse);
		}
	}
	

	public String createSendCadDetailsCommandRequest(List<MySessionAsset> assets) {
		String sendCadDetailsRequest = "";
		try {
			List<GeoCEFCadobject> cadobjects = new ArrayList<GeoCEFCadobject>();
			// Only directory, file name, cad id, type and phid are copied into each cad object;
			// the mapping methods below read the remaining fields from the reply.
			for (MySessionAsset MSAsset : assets) {
				GeoCEFCadobject cadobject = new GeoCEFCadobject();
				cadobject.setDirname(MSAsset.getDirName());
				cadobject.setFilename(MSAsset.getFileName());
				cadobject.setCadid(MSAsset.getCadId());
				cadobject.setType(MSAsset.getType());
				cadobject.setPhid(MSAsset.getPhid());
				cadobjects.add(cadobject);
			}
			// With zero assets the result stays empty, and every caller checks for that before
			// sending.
			if (cadobjects.size() > 0) {
				// The two literal "true" values are fixed positional arguments of the request
				// constructor.
				GeoCEFSendCadDetailsRequest operationRequestObj = new GeoCEFSendCadDetailsRequest(
						config.getProperty("POWERBY_CEF_CSEVER"), 
						config.getProperty("POWERBY_CEF_CSE"),
						config.getProperty("POWERBY_CEF_VER"), 
						config.getProperty("POWERBY_CEF_CADOBJDETAILS_CNAME"),
						config.getProperty("POWERBY_CEF_CADOBJDETAILS_IID"), "true", "true", cadobjects);
				ObjectMapper mapper = new XmlMapper();
				sendCadDetailsRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")+ mapper.writeValueAsString(operationRequestObj);
			}
		} catch (Exception e) {
			Messager.warning(e.getMessage());
		}
		return sendCadDetailsRequest;
	}


	/**
	 * Returns the cached assets that appear in the reply, updated in place, or an empty list when
	 * nothing was sent or any step failed.
	 */
	public List<MySessionAsset> getLatestCachedAssetDetails(List<MySessionAsset> cachedAssets) {
		 GeoCEFSendCadObjectDetailResponse sendCadDetailsResponse = new GeoCEFSendCadObjectDetailResponse();
		List<MySessionAsset> msAssets = new ArrayList<MySessionAsset>();
		try {
			ObjectMapper mapper = new XmlMapper();
			String sendCadDetailsRequest = createSendCadDetailsCommandRequest(cachedAssets);
			if (!sendCadDetailsRequest.isEmpty()) {
				String sRequestFilePath = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_CADOBJDETAILS_REQUEST");
				String sResponseFilePath = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_CADOBJDETAILS_RESPONSE");
				String sCadObjDetailsResponse = "";
				sCadObjDetailsResponse = GeoCEFClient.getInstance().sendCommand(sendCadDetailsRequest, sRequestFilePath, sResponseFilePath, false, true);
	 			// Unlike getSendCadDetailsResponse, this path does not check for an empty reply.
	 			// readValue on an empty string throws, the catch shows a warning, and the empty
	 			// list is returned.
	 			sendCadDetailsResponse = mapper.readValue(sCadObjDetailsResponse, GeoCEFSendCadObjectDetailResponse.class);
				msAssets = updateCachedAssetUsingCadObjDetailsResponse(cachedAssets, sendCadDetailsResponse);
			}
		}catch (IEFTryLockTimeoutException iefEx)
		{
			Messager.warning(iefEx.getMessage());

		} catch (Exception e) {
			Messager.warning(e.getMessage());
		}
		return msAssets;
	}

	/**
	 * Matches each reply cad object to the first cached asset whose phid equals its cadid and
	 * overwrites that asset's fields, so the caller's objects change too. The result follows reply
	 * order. A cadid that matches no cached asset leaves cachedAsset null, and the setters then
	 * throw. Two reply objects with one cadid add the same asset twice, and the later values win.
	 */
	public List<MySessionAsset> updateCachedAssetUsingCadObjDetailsResponse(List<MySessionAsset> cachedAssets, GeoCEFSendCadObjectDetailResponse cadObjectsDetails){
		List<MySessionAsset> vMSAssets = new ArrayList<MySessionAsset>();
		for(GeoCEFCadobject cadObject:cadObjectsDetails.GetCadObjects()) {
			MySessionAsset cachedAsset = cachedAssets.stream()
					.filter(c -> c.getPhid().equals(cadObject.getCadid()))
					.findFirst()
					.orElse(null);
			// Only the text "true", in any letter case, gives true; any other value gives false.
			cachedAsset.setIsLocked(cadObject.getIslocked().equalsIgnoreCase("TRUE") ? true:false);
			cachedAsset.setLockedBy(cadObject.getLockedby());
			cachedAsset.setTitle(cadObject.getTitle());
			cachedAsset.setDescription(cadObject.getCadobjectDescription());
			cachedAsset.setResponsible(cadObject.getCdataOwner());
			cachedAsset.setProject(cadObject.getProject());
			cachedAsset.setIsLatestRevision(cadObject.getIslatestrevision().equalsIgnoreCase("TRUE") ? true:false);
			cachedAsset.setRevision(cadObject.getRevision());
			cachedAsset.setMaturityState(cadObject.getCdataState());
			cachedAsset.setBusRevision(cadObject.getBusRevision());
			cachedAsset.setStatus(cadObject.getStatus());
			cachedAsset.setResponsible(cadObject.getCdataOwner());
			cachedAsset.setLockedBy(cadObject.getLockedby());
			vMSAssets.add(cachedAsset);
		}
		return vMSAssets;
	}

	/**
	 * Same request flow as getLatestCachedAssetDetails, but the reply is turned into new assets
	 * and the input list is left unchanged.
	 */
	public List<MySessionAsset> getLatestAssetDetails(List<MySessionAsset> assets) {
		GeoCEFSendCadObjectDetailResponse sendCadDetailsResponse = new GeoCEFSendCadObjectDetailResponse();
		List<MySessionAsset> msAssets = new ArrayList<MySessionAsset>();
		try {
			ObjectMapper mapper = new XmlMapper();
			String sendCadDetailsRequest = createSendCadDetailsCommandRequest(assets);
			if (!sendCadDetailsRequest.isEmpty()) {
				String sRequestFilePath = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_CADOBJDETAILS_REQUEST");
				String sResponseFilePath = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_CADOBJDETAILS_RESPONSE");
				String sCadObjDetailsResponse = "";
				sCadObjDetailsResponse = GeoCEFClient.getInstance().sendCommand(sendCadDetailsRequest, sRequestFilePath, sResponseFilePath, false, true);
	 			sendCadDetailsResponse = mapper.readValue(sCadObjDetailsResponse, GeoCEFSendCadObjectDetailResponse.class);
				msAssets = getAssetFromSendCadObjDetailsResponse(sendCadDetailsResponse);
			}
		}catch (IEFTryLockTimeoutException iefEx)
		{
			Messager.warning(iefEx.getMessage());

		} catch (Exception e) {
			Messager.warning(e.getMessage());
		}
		return msAssets;
	}




	/**
	 * Builds one new asset per reply cad object, in reply order; modify access is always set to
	 * true, whatever the reply says.
	 */
	public List<MySessionAsset> getAssetFromSendCadObjDetailsResponse(GeoCEFSendCadObjectDetailResponse cadObjectsDetails ){
		List<MySessionAsset> vMSAssets = new ArrayList<MySessionAsset>();
		for(GeoCEFCadobject cadObject:cadObjectsDetails.GetCadObjects()) {
			MySessionAsset msAsset = new MySessionAsset();
			msAsset.setBranchID(cadObject.getBranchid());
			msAsset.setCheckInAccess(cadObject.getCheckinaccess());
			msAsset.setFileModified(cadObject.getFilemodified());
			msAsset.setIsLocked(cadObject.getIslocked().equalsIgnoreCase("TRUE") ? true:false);
			msAsset.setIsLatestRevision(cadObject.getIslatestrevision().equalsIgnoreCase("TRUE") ? true:false);
			msAsset.setIsModifiedObsolete(cadObject.getIsmodifiedobsolete());
			msAsset.setLockedBy(cadObject.getLockedby());
			msAsset.setModified(cadObject.getModified());
			msAsset.setRevision(cadObject.getRevision());
			msAsset.setTitle(cadObject.getTitle());
			msAsset.setName(cadObject.getName());
			msAsset.setTargetRev(cadObject.getTargetrev());
			msAsset.setUUId(cadObject.getUuid());
			msAsset.setUuidConflict(cadObject.getUuidconflict());
			msAsset.setDescription(cadObject.getCadobjectDescription());
			msAsset.setMaturityState(cadObject.getCdataState());
			msAsset.setResponsible(cadObject.getCdataOwner());
			msAsset.setCreationDate(cadObject.getObjectcreated());
			msAsset.setModificationdate(cadObject.getObjectmodified());
			msAsset.setProject(cadObject.getProject());
			msAsset.setBusRevision(cadObject.getBusRevision());
			msAsset.setBusName(cadObject.getBusName());
			msAsset.setBusType(cadObject.getBustype());
			msAsset.setCadOrigin(cadObject.getCadorigin());
			msAsset.setServerStatus(cadObject.getServerstatus());
			msAsset.setConnectedFolder(cadObject.getConnectedfolder());
			msAsset.setConnectedFolderId(cadObject.getConnectedfolderid());
			msAsset.setHasModifyAccess(true);
			msAsset.setCadId(cadObject.getCadid());
			// Both cad id and phid take the cadid value, the same pairing
			// updateCachedAssetUsingCadObjDetailsResponse relies on when it matches phid against
			// cadid.
			msAsset.setPhid(cadObject.getCadid());
			vMSAssets.add(msAsset);
		}
		return vMSAssets;
	}
}
