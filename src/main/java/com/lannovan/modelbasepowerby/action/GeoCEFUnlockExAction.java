/*
 * Unlocks the locked assets picked out of a browser request. getAssetsFromRequestObj refills two
 * instance lists: it keeps only locked assets whose status is not new or unknown, and puts
 * ECDOC-type assets in docAssets and the rest in assets. Execute sends ordinary assets through a
 * handler chain that unlocks them and then updates their session object strings. Documents go to
 * unlockECDocuments, which reads the lockers of each document's files from the server and clears
 * local lock state where no file is locked. It then registers the "Unlock ECDoc" status item and
 * sends one unlock command for documents locked by the current user; the item's callback clears
 * their lock state when the reply arrives.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.document.GeoCEFDatum;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandlerChain;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectUpdateObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFUnlockAssetHandler;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

/*
 * Unlock Lannovan Asset from the browser
 */
public class GeoCEFUnlockExAction implements IAction {
	
	/**
	 * List to contain Unlockable Lannovan Assets
	 */
	private final List<MySessionAsset> assets = new ArrayList<MySessionAsset>();
	
	/**
	 * List to contain Unlockable 3DDocs
	 */
	private final List<MySessionAsset> docAssets = new ArrayList<MySessionAsset>();
	
	/**
	 * Splits locked assets from the browser request into Lannovan assets and 3D documents and
	 * unlocks each group its own way.
	 */
	private final Config config=Config.getInstance();
	
	
	/**
	 * Method to get the Assets from the String List received from the CAjs request
	 * @param requestObj
	 */
	public void getAssetsFromRequestObj(GeoCEFRequest requestObj)
	{
		// Save-session requests are read from the phid list; every other operation is read from
		// the cadid list.
		List<String> idList = requestObj.getOperation().equalsIgnoreCase(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue()) ? 
				requestObj.getListOfPhids() : requestObj.getListOfCadids();
		
		// Both lists are instance fields, so clearing them stops assets from an earlier request
		// from being processed again.
		assets.clear(); docAssets.clear();
		for(String cadid : idList)
		{
			MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(cadid);
			
			if(null == asset || !asset.getIsLocked())
				continue;
			
			//Do not allow for New/Unknown Assets
			if(asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()))
				continue;
			
			//3DDocs are unlocked separately from Lannovan Assets
			if(asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue()))
				docAssets.add(asset);
			else
				assets.add(asset);
		}	
	}
	
	/**
	 * Entrypoint for the processing of Unlock from the Power By Browser
	 */
	@Override
	public void Execute(GeoCEFRequest requestObj) {	
		
		// Must run first, because both branches below read the lists it fills.
		getAssetsFromRequestObj(requestObj);
		
		//Handle Lannovan Assets
		if(!assets.isEmpty())
		{
			// Lannovan assets are unlocked first, and the session object strings are updated after
			// that.
			GeoCEFHandlerChain handlerChain = new GeoCEFHandlerChain();
			// The unlock handler runs before the handler that writes updated object strings into
			// the session.
			handlerChain.addHandler(new GeoCEFUnlockAssetHandler(true))
					.addHandler(new GeoCEFInjectUpdateObjStrToMysessionHandler());
			handlerChain.handleRequest(assets);
		}
		
		//Handle 3DDocuments
		if(!docAssets.isEmpty())
			unlockECDocuments(docAssets, requestObj.isRefreshCacheFlag());
	}
	
	/**
	 * Method to unlock the documents
	 * @param docAssets
	 */
	private void unlockECDocuments(final List<MySessionAsset> docAssets, boolean cacheAuditRefesh) {
		
		// Removes any "Unlock ECDoc" item left over from an earlier call before a new one is
		// registered below.
		clearStatusItems();
		
		List<String> unlockableDocumentPhids = new ArrayList<>();
		
		List<MySessionAsset> assetTobeUpdated = new ArrayList<>();
		
		// For example, documents with phids "P1" and "P2" give "P1,P2" for a single properties
		// query.
		String listOfIds = docAssets.stream().map(m -> m.getPhid()).collect(Collectors.joining(","));
		
		if(listOfIds.isEmpty())
			return;
		
		final List<GeoCEFDatum> data= GeoCEFObjectPropertiesAction.getObjectProperties(listOfIds, cacheAuditRefesh).getData();
		
		data.forEach(datum -> {
			
			// Server entries are matched to local documents by phid, ignoring case; an entry with
			// no matching document is skipped.
			MySessionAsset asset = docAssets.stream()
					.filter(asset1 -> asset1.getPhid().equalsIgnoreCase(datum.getId())).findFirst().orElse(null);
			
			if(null == asset)
				return;
			
			// Counts the files that have a non-null, non-empty locker.
			final int numFilesLocked = (int) datum.getRelateddata().getFiles().stream()
					.filter(file -> file.getDataelements().getLocker() != null && 
									!file.getDataelements().getLocker().isEmpty()).count();
			
			// The document is queued for a server unlock if any file is locked by the current
			// user, even when other files are locked by others; for example, lockers [current
			// user, other] give a count of 2 and a match.
			if(numFilesLocked > 0 && datum.getRelateddata().getFiles().stream().anyMatch(file -> file.getDataelements().getLocker() != null && file.getDataelements().getLocker().equalsIgnoreCase(GeoCefBrowserServices.UserName)))
			{
				unlockableDocumentPhids.add(asset.getPhid());
			}
			else if(numFilesLocked == 0)
			{
				// With no file locked on the server, only the local lock state is cleared, and no
				// server command is sent for this document.
				asset.setLockedBy(""); asset.setIsLocked(false); asset.setCheckedOutECDoc(false);
				asset.getFileAssets().forEach(fileAsset -> 
				{
					fileAsset.setLockedBy(""); fileAsset.setIsLocked(false);
				});
				assetTobeUpdated.add(asset);
			}
			else
			{
				// Files are locked, but none by the current user: a warning is shown and the
				// document is left unchanged.
				Messager.warning("ThreeDSpaceUnlockFailureFileLockedByOtherUser", new Vector(Arrays.asList(asset.getName())));
			}
		});
		
		if(!assetTobeUpdated.isEmpty())
		{
			GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
			updateObjStrHandler.handleRequest(assetTobeUpdated);
		}
		
		/*
		 * Register Status Item
		 */ 
		ClientManager.getSharedInstance().registerStatusItem("Unlock ECDoc", new StatusItem(){
			
			// Called with the server's reply, which is parsed as a DataBuffer holding doc_count
			// and the keys doc_phid0 through doc_phid(doc_count - 1).
			@Override
			public void updateStatus(String name, String value) {
				
				//Parse the response into a DataBuffer
				try
				{
					DataBuffer db= DataBuffer.parseString(value);
					// This local list hides the method parameter of the same name and holds only
					// the documents the server reported as unlocked.
					List<MySessionAsset> docAssets = new ArrayList<>();
					
					final int docCount = db.getIntegerValue("doc_count");
					for(int i = 0; i < docCount; i++)
					{
						String docPhid = db.getStringValue("doc_phid" + i);
						MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(docPhid);
						
						if(null == asset)
						{
							// An unknown phid is reported, and the remaining phids are still
							// processed.
							Messager.error("PB_DOUCMENT_NOT_FOUND");
						}
						else
						{
							asset.setLockedBy(""); asset.setIsLocked(false); asset.setCheckedOutECDoc(false);
							asset.getFileAssets().forEach(fileAsset -> 
							{
								fileAsset.setLockedBy(""); fileAsset.setIsLocked(false);
							});
							docAssets.add(asset);
							
							Messager.message("ThreeDSpaceUnlockSuccess", new Vector(Arrays.asList(asset.getName())));
						}
					}
					
					//Update Unlocked Assets
					if(!docAssets.isEmpty()) {
						GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
						updateObjStrHandler.handleRequest(docAssets);
					}
					
					// Unregisters the item once the reply is processed; after a ParseException
					// this is skipped and the item stays registered.
					clearStatusItems();
				}
				catch(ParseException e)
				{
					Messager.debug(e.getMessage());
				}
			}
			
			@Override
			public void clearStatus(String key) {
			}}
		);
		
		// The status item is registered before the command is sent, so the reply can reach the
		// callback.
		if(!unlockableDocumentPhids.isEmpty())
		{
			try
			{	
				ServerApp app=new ServerApp("3DSPACE IEF UNLOCK DOCUMENT");
				
				int docIndex = 0;
				
				for(String phid : unlockableDocumentPhids)
				{
					// Two phids give the keys asset_parent_ids0 and asset_parent_ids1, plus
					// assets_size "2".
					app.setParamValue("asset_parent_ids" + Integer.toString(docIndex), phid);
					docIndex++;
				}
				app.setParamValue("assets_size", Integer.toString(unlockableDocumentPhids.size()));
			
				ClientManager.getSharedInstance().invokeServerCommand(app);
			}
			catch(Exception e)
			{
				// If sending fails, the message is shown as a warning, and the registered status
				// item is left in place.
				Messager.warning(e.getMessage());
			}
		}
	}
	
	
	/**
	 * Unregisters Status Item
	 */
	private void clearStatusItems()
	{
		// Passes a null status before unregistering the "Unlock ECDoc" item.
		ClientManager.getSharedInstance().updateStatus("Unlock ECDoc", null);
		ClientManager.getSharedInstance().unRegisterStatusItem("Unlock ECDoc");
	}
}
