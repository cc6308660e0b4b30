/*
 * Represents a client request bound by Jackson, whose content array carries items with paths,
 * structure trees, results and cadid paths, and derives lists of ids from it. The lookup methods
 * branch on the operation string, compared without case against Config.Command values, so
 * operation and content must be set before they run. Many accessors, such as folder, language and
 * the phids to save or download, read or write content[0] only. rootNodeList and
 * selectedIdsToPhidsMap are filled by getListOfIdsFromPath and fillSelectedIdsToPhidsMap and never
 * cleared. getListOfPhids reads rootNodeList for the open-settypes operation, so the root ids must
 * be gathered first.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lannovan.modelbasepowerby.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFRequest {
	private String event;
	private String source;
	private String version;
	private String operation;
	private String operationVersion;
	private GeoCEFRequestContent[] content;
	private boolean unlockFileFlag;
	private boolean cacheFlag;
	private boolean refreshCacheFlag;
	private boolean asynchronous;
	private String mode;
	/**
	 * Created empty by every constructor; this class only exposes it through its getter and
	 * setter.
	 */
	private HashMap<String, List<String>> cadObjectToBeDownloadedAndItsTransveredRids;
	private HashMap<String, List<String>> selectedIdsToPhidsMap;
	/**
	 * Package-private; getListOfIdsFromPath appends to it without duplicates and nothing here
	 * clears it.
	 */
	List<String> rootNodeList;
	private boolean filterFile;
	/**
	 * Ignored by Jackson, so it is only set in code and never read from or written to JSON.
	 */
	@JsonIgnore
	private boolean hasLock;
	
	@JsonProperty("metadata")
	private Metadata metadata;
	
	@JsonProperty("data")
	private GeoCEFRequestData data;
	
	public List<String> getRootNodeList() {
		return rootNodeList;
	}

	public void setRootNodeList(List<String> rootNodeList) {
		this.rootNodeList = rootNodeList;
	}

	public HashMap<String, List<String>> getSelectedIdsToPhidsMap() {
		return selectedIdsToPhidsMap;
	}

	public void setSelectedIdsToPhidsMap(HashMap<String, List<String>> selectedIdsToPhidsMap) {
		this.selectedIdsToPhidsMap = selectedIdsToPhidsMap;
	}

	public boolean getHasLock(){
		return this.hasLock;
	}
	
	public void setHasLock(boolean value){
		this.hasLock = value;
	}
	

	/**
	 * Reads only the first content entry, so a null or empty content array throws here; the next
	 * two getters follow the same rule.
	 */
	public String getLang(){
		return this.content[0].getLang();
	}
	public String getContentSource(){
		return this.content[0].getSource();
	}
	public String getSecurityContext(){
		return this.content[0].getContext();
	}

	public boolean isFilterFile() {
		return filterFile;
	}

	public void setFilterFile(boolean filterFile) {
		this.filterFile = filterFile;
	}
	
	public boolean isAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean isCacheFlag() {
		return cacheFlag;
	}

	public void setCacheFlag(boolean cacheFlag) {
		this.cacheFlag = cacheFlag;
	}

	public boolean isRefreshCacheFlag() {
		return refreshCacheFlag;
	}

	public void setRefreshCacheFlag(boolean refreshCacheFlag) {
		this.refreshCacheFlag = refreshCacheFlag;
	}

	public boolean getUnlockFileFlag() {
		return unlockFileFlag;
	}

	public void setUnlockFileFlag(boolean unlockFileFlag) {
		this.unlockFileFlag = unlockFileFlag;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String value) {
		this.event = value;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String value) {
		this.source = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String value) {
		this.operation = value;
	}

	public String getOperationVersion() {
		return operationVersion;
	}

	public void setOperationVersion(String value) {
		this.operationVersion = value;
	}

	public GeoCEFRequestContent[] getContent() {
		return content;
	}

	public void setContent(GeoCEFRequestContent[] value) {
		this.content = value;
	}

	public GeoCEFRequestData getData() {
		return data;
	}

	public void setData(GeoCEFRequestData data) {
		this.data = data;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * The no-argument constructor Jackson uses; it seeds mode as "none" and empty collections so
	 * later appends need no null checks.
	 */
	public GeoCEFRequest() {
		this.unlockFileFlag = false;
		this.cacheFlag = false;
		this.refreshCacheFlag = false;
		this.mode="none";
		this.asynchronous=false;
		this.filterFile=false;
		this.cadObjectToBeDownloadedAndItsTransveredRids = new HashMap<String, List<String>>();
		this.selectedIdsToPhidsMap = new HashMap<String, List<String>>();
		this.rootNodeList = new ArrayList<String>();
	}
	
	public GeoCEFRequest(String event, String source, String version, String operation, String operationVersion,
			GeoCEFRequestContent[] content, GeoCEFRequestData data){
		this.event = event;
		this.source = source;
		this.version = version;
		this.operation = operation;
		this.operationVersion = operationVersion;
		this.content = content;
		this.data = data;
		this.unlockFileFlag = false;
		this.cacheFlag = false;
		this.refreshCacheFlag = false;
		this.mode="none";
		this.asynchronous=false;
		this.filterFile=false;
		this.cadObjectToBeDownloadedAndItsTransveredRids = new HashMap<String, List<String>>();
		this.selectedIdsToPhidsMap = new HashMap<String, List<String>>();
		this.rootNodeList = new ArrayList<String>();
	}
	
	/**
	 * Unlike the other constructors this leaves mode and operation null, so setOperation must be
	 * called before getSelectedPhids, getListOfRid or getListOfPhids, which call equalsIgnoreCase
	 * on it.
	 */
	public GeoCEFRequest(GeoCEFRequestContent[] content){
		this.content = content;
		this.unlockFileFlag = false;
		this.cacheFlag = false;
		this.refreshCacheFlag = false;
		this.asynchronous=false;
		this.filterFile=false;
		this.cadObjectToBeDownloadedAndItsTransveredRids = new HashMap<String, List<String>>();
		this.selectedIdsToPhidsMap = new HashMap<String, List<String>>();
		this.rootNodeList = new ArrayList<String>();
	}
	
	/**
	 * Maps each item's object id, across all content entries, to the resource ids along its path
	 * in path order: an item A with path r1, r2 gives A to [r1, r2]. A repeated object id
	 * overwrites the earlier entry.
	 */
	public void fillSelectedIdsToPhidsMap(){
		List<String> phids;
		for(GeoCEFRequestContent c: content){
			for(Item i: c.getData().getItems()){
				phids = new ArrayList<String>();
				for(Path path: i.getPath()){
					phids.add(path.getResourceid());
				}
				this.selectedIdsToPhidsMap.put(i.getObjectId(), phids);
			}
		}
	}
	
	/**
	 * Takes the first path element's resource id from every item in every content entry, skipping
	 * ids already listed, so paths starting r1, r1, r2 give [r1, r2]. Each item needs a non-empty
	 * path, and repeated calls add to what is already there.
	 */
	public void getListOfIdsFromPath(){
		for(GeoCEFRequestContent c: content){
			for(Item i: c.getData().getItems()){
				String rid = i.getPath()[0].getResourceid();
				if(!this.rootNodeList.contains(rid)){
					this.rootNodeList.add(rid);
				}
			}
		}
	}
	
	/**
	 * Only items of the first content entry are scanned; isOfType false inverts the
	 * case-insensitive type match, so types Part and Drawing with ("part", false) return only the
	 * Drawing item's id.
	 */
	public List<String> getListOfObjectIdOfType(String ObjectType, boolean isOfType){
		List<String> phids = new ArrayList<String>();
		Item[] items = this.content[0].getData().getItems();
		boolean condition;
		for(Item i: items){
			condition = (isOfType)?(i.getObjectType().equalsIgnoreCase(ObjectType)):(!i.getObjectType().equalsIgnoreCase(ObjectType));
			if(condition){
				phids.add(i.getObjectId());
			}
		}
		return phids;
	}
	
	private void getSelectedIdsFromStructure(GeoCEFRequestStructure structure, List<String> selectedIds){
		// Pre-order walk: a node counts as selected when select is "true" in any case, then every
		// child is visited; select and children must be non-null.
		if(structure.getSelect().equalsIgnoreCase("true")){
			selectedIds.add(structure.getId());
		}
		for(int i = 0 ; i < structure.getChildren().size(); i++){
			getSelectedIdsFromStructure(structure.getChildren().get(i), selectedIds);
		}
	}
	
	/**
	 * Depth-first search that records, under selectedId, the ids of the matched node's ancestors
	 * from the root down, excluding the node itself. For root R with child C and grandchild G,
	 * searching G gives G to [R, C]; searching R gives an empty list. A later match of the same id
	 * overwrites the earlier one.
	 */
	private void getParentsOfSelectedId(GeoCEFRequestStructure structure, String selectedId,
			Map<String, List<String>> selectedIdParents, List<String> tempParents){
		if(structure.getId().equals(selectedId)){
			selectedIdParents.put(selectedId, tempParents);
			return;
		}
		for(int i = 0 ; i < structure.getChildren().size(); i++){
			if(!tempParents.contains(structure.getId())){
				tempParents.add(structure.getId());
			}
			// Each child receives its own copy, so ancestors gathered on one branch never leak
			// into a sibling's list; the contains check keeps the current id from being added once
			// per child.
			getParentsOfSelectedId(structure.getChildren().get(i), selectedId, selectedIdParents, new ArrayList<String>(tempParents));
		}
	}
	
	/**
	 * Returns selected phids per operation. Open-settypes keeps the phids of results whose ID is
	 * selected in any structure tree. Drag-and-drop lists every item's object id in all content
	 * entries. Reload-from-server takes only the first entry of the first cadid path of
	 * content[0]. Any other operation gives content[0]'s phid, and an empty content array gives an
	 * empty list.
	 */
	public List<String> getSelectedPhids(){
		List<String> phids = new ArrayList<String>();
		if(this.content.length <=0){
			return phids;
		}
		if(this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_OPEN_SETTYPES_ACTION.getValue())){
			for(GeoCEFRequestContent c: this.content){
				List<String> selectedIds = new ArrayList<String>();
				for(GeoCEFRequestStructuresWrapper structuresWrapper: c.getStructures()){
					for(GeoCEFRequestStructure structure: structuresWrapper.getStructure()){
						getSelectedIdsFromStructure(structure,selectedIds);
					}
				}
				// Output follows the order of the results list, not the order of the structure
				// walk.
				phids.addAll(c.getResults().stream().filter(r -> selectedIds.contains(r.getID()))
						.map(r -> r.getPhid()).collect(Collectors.toList()));
			}
		}
		else if(this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_DRAGANDDROP_ACTION.getValue())){
			for(GeoCEFRequestContent c: this.content){
				for(Item i: c.getData().getItems()){
					phids.add(i.getObjectId());
				}
			}
		}else if(this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_RELOADFROMSERVER_ACTION.getValue())){
			// Needs at least one cadid path with at least one entry, or the array access throws.
			String[][] cadIDList=this.content[0].getCadidPaths();
			phids.add(cadIDList[0][0]);
		}
		else{
			phids.add(this.content[0].getPhid());
		}
		return phids;
	}

	/**
	 * For open-settypes, the first content entry with a result whose phid matches is the only one
	 * used. Its ancestors are found in the structures, mapped to phids through results and
	 * filtered by relationships, and the method returns there, empty if no ancestors were found.
	 * If no entry has a matching result, control falls through to the path search below, which
	 * also serves every other operation.
	 */
	public List<String> getListOfRid(String selectedPhid, List<String> relationships){
		List<String> listOfRids = new ArrayList<String>();
		if(this.content.length <=0){
			return listOfRids;
		}
		if(this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_OPEN_SETTYPES_ACTION.getValue())){
			for(GeoCEFRequestContent c: this.content){
				String id = c.getResults().stream().filter(r -> r.getPhid().equals(selectedPhid)).findFirst().map(res -> res.getID()).orElse(null);
				if(id == null) continue;
				Map<String, List<String>> selectedIdParents = new HashMap<String, List<String>>();
				for(GeoCEFRequestStructuresWrapper structures: c.getStructures()){
					for(GeoCEFRequestStructure structure: structures.getStructure()){
						List<String> tempParents = new ArrayList<String>();
						getParentsOfSelectedId(structure, id, selectedIdParents, tempParents);
						// Stops scanning further trees once the id is found; the same check after
						// the inner loop ends the outer loop too.
						if(selectedIdParents.containsKey(id)){
							break;
						}
					}
					if(selectedIdParents.containsKey(id)){
						break;
					}
				}
				List<String> parentIds = selectedIdParents.get(id);
				if((parentIds == null || parentIds.isEmpty())){
					return listOfRids;
				}
				// Order follows the results list rather than the ancestor order.
				List<String> parentPhids = c.getResults().stream().filter(r -> parentIds.contains(r.getID())).map(r -> r.getPhid()).collect(Collectors.toList());
				listOfRids.addAll(parentPhids.stream().filter(p -> relationships.contains(p)).collect(Collectors.toList()));
				return listOfRids;
			}
		}
		// Collect the relationship ids found on the selected item's path, for PE-sourced content only
		for(GeoCEFRequestContent c: this.content){
			if(!(c.getSource()!=null&&c.getSource().equalsIgnoreCase(Config.Command.POWERBY_CEF_REQ_CONTENT_SOURCE_PE.getValue()))) {
				continue;
			}
			for(Item i: c.getData().getItems()){
				// Only the first item with the selected object id in each content entry is used;
				// with path r1, r2, r3 and relationships r2, r3, r9 the result gains [r2, r3] in
				// path order.
				if(i.getObjectId().equals(selectedPhid)){
					for(Path path: i.getPath()){
						String rid = path.getResourceid();
						if(relationships.contains(rid)){
							listOfRids.add(rid);
						}
					}
					break;
				}
			}
		}
		return listOfRids;
	}
	
	/**
	 * Lists phids per operation. Open-settypes returns rootNodeList as already filled. Save and
	 * save-session return content[0]'s phids to be saved. Reload-from-server flattens every cadid
	 * path. Any other operation except drag-and-drop gives content[0]'s phid, and an empty content
	 * array gives an empty list.
	 */
	public List<String> getListOfPhids(){
		List<String> phids = new ArrayList<String>();
		if(this.content.length > 0){
			if(this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_OPEN_SETTYPES_ACTION.getValue())){
				phids.addAll(this.rootNodeList);
			}else if(this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue()) || 
					this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_SAVE_ACTION.getValue()) ){
				phids.addAll(this.content[0].getPhidsToBeSaved());
			}else{
				if(this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_DRAGANDDROP_ACTION.getValue())){
					for(GeoCEFRequestContent c: this.content){
						// For a PE-sourced entry while filterFile is false, getListOfIdsFromPath
						// scans every content entry, not just c, and rootNodeList is never
						// cleared, so each such entry appends the whole accumulated root list.
						if(!this.filterFile && c.getSource()!=null && c.getSource().equalsIgnoreCase(Config.Command.POWERBY_CEF_REQ_CONTENT_SOURCE_PE.getValue())){
							this.getListOfIdsFromPath();
							phids.addAll(this.rootNodeList);
						}else{
							for(Item i: c.getData().getItems()){
								// Other entries contribute every item's object id except items
								// whose type matches the ECDOC asset type.
								if(!i.getObjectType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())){
									phids.add(i.getObjectId());
								}
							}
						}
					}
				}else if(this.operation.equalsIgnoreCase(Config.Command.POWERBY_CEF_RELOADFROMSERVER_ACTION.getValue())){
					phids.addAll(getListOfCadids());
				}
				else{
					phids.add(this.content[0].getPhid());
				}
			}
		}
		return phids;
	}
	
	/**
	 * Flattens the cadid paths of every content entry row by row, so [[a, b], [c]] gives [a, b,
	 * c]; a null content array gives an empty list, but each entry's cadid paths must be non-null.
	 */
	public List<String> getListOfCadids(){
		List<String> cadids = new ArrayList<String>();
		String[][] cadidPath;
		if(this.content!=null){
			for(GeoCEFRequestContent c: this.content){
				cadidPath = c.getCadidPaths();
				for(String[] str:cadidPath){
					cadids.addAll(Arrays.asList(str));
				}
			}
		}
		return cadids;
	}
	
	/**
	 * Writes into content[0], where getListOfPhids reads it back for the save and save-session
	 * operations.
	 */
	public void setSaveSessionPhids(List<String> phidsToBeSavedWithoutRevision){
		this.content[0].setPhidsToBeSaved(phidsToBeSavedWithoutRevision);
	}

	public void setPhidsToBeDownloaded(List<String> phidsToBeDownloaded){
		this.content[0].setPhidsToBeDownloaded(phidsToBeDownloaded);
	}

	public List<String> getPhidsToBeDownloaded(){
		return this.content[0].getPhidsToBeDownloaded();
	}
	
	public void setPhIdToDownloadderivedOutput(List<String> phidForDerivedOutput){
		this.content[0].setPhidsForDerivedOutput(phidForDerivedOutput);
	}
	public HashMap<String, List<String>> getCadObjectToBeDownloadedAndItsTransveredRids() {
		return cadObjectToBeDownloadedAndItsTransveredRids;
	}

	public void setCadObjectToBeDownloadedAndItsTransveredRids(HashMap<String, List<String>> value) {
		this.cadObjectToBeDownloadedAndItsTransveredRids = value;
	}
	
	public String getFolderID(){
		return this.content[0].getFolderID();
	}
	
	public void setFolderID(String value){
		this.content[0].setFolderID(value);
	}
	
	public String getFolderLabel(){
		return this.content[0].getFolderLabel();
	}
	
	public void setFolderLabel(String value){
		this.content[0].setFolderLabel(value);
	}
	
	/**
	 * Scans only content[0]'s items; when an object id repeats, the last item's type wins.
	 */
	public Map<String, String> getIdToObjectMap(){
		Map<String, String> idToObjectTypeMap = new HashMap<String, String>();
		Item[] items = this.content[0].getData().getItems();
		for(Item i: items){
			idToObjectTypeMap.put(i.getObjectId(), i.getObjectType());
		}
		return idToObjectTypeMap;
	}
	
	/**
	 * Returns the id, display name and type of each selected item in the request object
	 * @return selectedItemDetails(List) 
	 * */
	
	public List<String> getSelectedItemDetails(){
		// Entries come three per item as id, display name, type, so the k-th item sits at indexes
		// 3k to 3k+2 and two items give six entries; a null data object yields an empty list.
		List<String> itemsInfoList = new ArrayList<String>();
		Data objData = this.content[0].getData();
		if (null != objData) {
			Item[] items = this.content[0].getData().getItems();
			for (Item i : items) {
				itemsInfoList.add(i.getObjectId());
				itemsInfoList.add(i.getDisplayName());
				itemsInfoList.add(i.getObjectType());
			}
		}
		return itemsInfoList;
	}
}
