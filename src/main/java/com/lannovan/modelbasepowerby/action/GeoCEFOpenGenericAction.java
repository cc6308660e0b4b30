package com.lannovan.modelbasepowerby.action;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobjectRelationship;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStreamFormatInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStructureCadObject;
import com.lannovan.modelbasepowerby.command.GeoCEFExpandCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.config.Matrix4;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFExpandResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * GeoCEFOpenGenericAction which sorts the expanded cad objects by type, creates the
 * open related action object for each type and executes them
 */
public class GeoCEFOpenGenericAction implements IActionWithProgress {
	/**
	 * Per-type lists keyed by asset type; each non-empty entry becomes one open action, run in the
	 * map's iteration order, which a HashMap does not fix.
	 */
	private final Config config = Config.getInstance();
	private final Map<String, List<GeoCEFCadobject>> differentTypesOfCadObjects;
	private final String sucess = config.getProperty("POWERBY_CEF_SUCCESS_STRING");
	private final String undetermined = Config.Command.POWERBY_CEF_ASSET_TYPE_UNDETERMINED.getValue();
	private final String gdsType = Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue();
	private final String pointCloudType = Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue();
	private final String threeDPartType = Config.Command.POWERBY_CEF_ASSET_TYPE_3DPART.getValue();
	private final String geoLannovan3DPartType = Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue();
	private final String cadOriginLannovan = Config.Command.POWERBY_CEF_CADORIGIN_LANNOVAN.getValue();
	/**
	 * Maps a leaf cad id to the relationship ids on its path from the selected node; the key set
	 * also decides which cad objects are kept when no Filter is selected.
	 */
	private final Map<String, List<String>> cadIdWithRidslist;
	private List<GeoCEFCadobjectRelationship> relationShipList = new ArrayList<>();
	private List<GeoCEFCadobject> cadObjectList = new ArrayList<>();
	private List<String> relationships = new ArrayList<>();
	private List<String> ridsFromRequest = new ArrayList<>();
	private GeoCEFExpandResponse expandResponse;
	private GeoCEFRequest requestObj;

	public GeoCEFOpenGenericAction() {
		cadIdWithRidslist = new HashMap<>();
		differentTypesOfCadObjects = new HashMap<>();
	}

	@Override
	public void ExecuteWithProgress(Object... args) {
		// args[0] must be the GeoCEFRequest and args[1] a Consumer<Integer> for progress; the same
		// pair is passed on to every per-type action.
		requestObj = (GeoCEFRequest) args[0];
		Consumer<Integer> progressConsumer = (Consumer<Integer>) args[1];
		GeoCEFExpandCommand expandCommand = new GeoCEFExpandCommand();
		progressConsumer.accept(1);
		// execute expand command API to get expand response JSON
		expandResponse = (GeoCEFExpandResponse) expandCommand.Execute(requestObj);
		// Any result other than the configured success string, compared case-insensitively, stops
		// the whole open after showing the result as a warning.
		boolean expandCommandSucceed = expandResponse.getResult().equalsIgnoreCase(sucess);
		if (!expandCommandSucceed) {
			Messager.warning(expandResponse.getResult());
			return;
		}
		progressConsumer.accept(10);
		// if request type is filter apply filtering
		collectFilterTypecadObject();

		// get type Undetermined objects from expand response
		List<GeoCEFCadobject> undeterminedTypeCadObjects = collectUndeterminedTypeObject();
		if (!undeterminedTypeCadObjects.isEmpty()) {
			differentTypesOfCadObjects.put(undetermined, undeterminedTypeCadObjects);
		}

		// get type Geoscience Dataset objects from expand response
		List<GeoCEFCadobject> geoScienceCadObjectPhids = collectGDSTypeObject();
		if (!geoScienceCadObjectPhids.isEmpty()) {
			differentTypesOfCadObjects.put(gdsType, geoScienceCadObjectPhids);
		}

		// get type pointCloud objects from expand response
		List<GeoCEFCadobject> pointCloudDataCadObjects = collectPointCloudTypeObject();
		if (!pointCloudDataCadObjects.isEmpty()) {
			differentTypesOfCadObjects.put(pointCloudType, pointCloudDataCadObjects);
		}
		// get type 3DPart reference objects from expand response
		List<GeoCEFCadobject> vpmReferenceCadObjectsWithPosMatrix = collectVPMReferenceWithPositionMatrix();
		if (!vpmReferenceCadObjectsWithPosMatrix.isEmpty()) {
			differentTypesOfCadObjects.put(threeDPartType, vpmReferenceCadObjectsWithPosMatrix);
		}

		// get Derived Output objects from expand response
		List<GeoCEFCadobject> derivedOutputCadObjectsWithPosMatrix = collectDerivedOutputTypeObject();
		if (!derivedOutputCadObjectsWithPosMatrix.isEmpty()) {
			differentTypesOfCadObjects.put("DerivedOutput", derivedOutputCadObjectsWithPosMatrix);
		}

		// get GeoLannovan3dpart objects from expand response
		List<GeoCEFCadobject> lstGeoLannovan3DPartCadObject = collectGeoLannovan3DPartTypeObject();
		if (!lstGeoLannovan3DPartCadObject.isEmpty()) {
			differentTypesOfCadObjects.put(geoLannovan3DPartType, lstGeoLannovan3DPartCadObject);
		}

		// clear the old id to asset map of the session
		MySessionDataModel.getInstance().clearIdToAssetMap();

		for (Map.Entry<String, List<GeoCEFCadobject>> entry : differentTypesOfCadObjects.entrySet()) {
			if (entry.getValue().isEmpty()) {
				continue;
			}
			IActionWithProgress openAction = GeoCEFOpenActionFactory.createOpenActionObject(entry.getKey(),
					entry.getValue());
			openAction.ExecuteWithProgress(requestObj, progressConsumer);
		}
	}

	private void collectFilterTypecadObject() {
		List<String> listOfSelectedPhids = requestObj.getSelectedPhids();
		String filterType = Config.Command.POWERBY_CEF_ASSET_TYPE_FILTER.getValue();
		// get list of selected objects of type Filter from cadObjects from expand response
		// and if list of objects of type Filter is not empty set FilterFile is true
		List<String> filterphids = expandResponse.GetCadObjectList().stream()
				.filter(c -> listOfSelectedPhids.contains(c.getPhid())
						&& c.getBustype().equalsIgnoreCase(filterType))
				.map(GeoCEFCadobject::getPhid).collect(Collectors.toList());
		// True when at least one selected phid is a Filter object in the response.
		requestObj.setFilterFile(!filterphids.isEmpty());
		relationShipList = expandResponse.GetRelationShip();
		for (String selectedPhid : listOfSelectedPhids) {
			List<GeoCEFStructureCadObject> selectedSubtrees = new ArrayList<>();
			// get SubTree structure of selected phid from structure tree in expand response
			transverseToSelectedNode(expandResponse.GetStructure(), selectedPhid, selectedSubtrees);

			// getting all the child relationship ids from the selected node
			if (!selectedSubtrees.isEmpty()) {
				// from response we get relationships which contain rid of all child nodes of
				// Structure tree including selected node
				relationships = relationShipList.stream().map(GeoCEFCadobjectRelationship::getRid)
						.collect(Collectors.toList());
				// From Request object we get parent-child realtionship Id
				ridsFromRequest = requestObj.getListOfRid(selectedPhid, relationships);
				// For each selected structure node we traverse from node to all child node of
				// it to get the associated RIDs in request to create a map between CadId and
				// their List of RIDs
				getRelationshipIdListForChildrenOfSelectedNode(selectedSubtrees.get(0), ridsFromRequest,
						cadIdWithRidslist);
			}
		}
		// From expand response get cad objects list
		// 1. If a Filter object is selected then consider all the cad objects in the response
		// 2. Otherwise consider only cadobjects among the selected structure trees
		cadObjectList = !filterphids.isEmpty() ? expandResponse.GetCadObjectList()
				: expandResponse.GetCadObjectList().stream()
						.filter(c -> cadIdWithRidslist.keySet().contains(c.getPhid()))
						.collect(Collectors.toList());
	}

	private List<GeoCEFCadobject> collectUndeterminedTypeObject() {
		List<GeoCEFCadobject> undeterminedTypeCadObjects = new ArrayList<>();
		// Objects whose mxtype is GDS or point cloud are left for their own collectors even if
		// their type is undetermined; a null mxtype is never taken.
		List<GeoCEFCadobject> typeUndeterminedList = cadObjectList.stream()
				.filter(c -> c.getMxtype() != null && !c.getMxtype().equalsIgnoreCase(gdsType)
						&& !c.getMxtype().equalsIgnoreCase(pointCloudType)
						&& c.getType().equalsIgnoreCase(undetermined))
				.collect(Collectors.toList());
		for (GeoCEFCadobject undeterminedCadObject : typeUndeterminedList) {
			List<GeoCEFStreamFormatInfo> streamFormatInfo = new ArrayList<>();
			if (undeterminedCadObject.getStreamformatinfo() != null) {
				streamFormatInfo = undeterminedCadObject.getStreamformatinfo().stream()
						.filter(fi -> fi.getFormat().equalsIgnoreCase("SDM")).collect(Collectors.toList());
			}
			// Filter the cad object of type undetermined but they have no lannovan sdm file
			// associated
			if (streamFormatInfo.isEmpty()) {
				undeterminedTypeCadObjects.add(undeterminedCadObject);
				// Removing here is safe because the loop walks typeUndeterminedList, a separate
				// list, not cadObjectList.
				cadObjectList.remove(undeterminedCadObject);
			}
		}

		return undeterminedTypeCadObjects;
	}

	private List<GeoCEFCadobject> collectGDSTypeObject() {
		return cadObjectList.stream()
				.filter(c -> c.getMxtype() != null && c.getMxtype().equalsIgnoreCase(gdsType))
				.collect(Collectors.toList());
	}

	/**
	 * It will collect all the child GEOLannovan3DPart assets.
	 * @return 	list of GEOLannovan3DPart CAD objects with position matrix info
	 */
	private List<GeoCEFCadobject> collectGeoLannovan3DPartTypeObject() {
		// collect objects of type GEOLannovan3DPart
		List<GeoCEFCadobject> lannovan3DPartCadObjects = cadObjectList.stream()
				.filter(c -> c.getMxtype() != null && c.getMxtype().equalsIgnoreCase(geoLannovan3DPartType))
				.collect(Collectors.toList());
		// Objects with no entry in cadIdWithRidslist get the identity matrix.
		return CalculateFinalPositionMatrix(lannovan3DPartCadObjects, relationShipList, cadIdWithRidslist);
	}

	private List<GeoCEFCadobject> collectPointCloudTypeObject() {
		return cadObjectList.stream()
				.filter(c -> c.getMxtype() != null && c.getMxtype().equalsIgnoreCase(pointCloudType))
				.collect(Collectors.toList());
	}

	/**
	 * It will collect all the children of parent cad object from structure to
	 * collect Derived Output childs.
	 * 
	 * @return list of children cad objects
	 */
	private List<String> collectChildrenOfSelectedNode() {
		// Only nodes that carry a relationship add their cad id, so a selected root without one is
		// left out.
		List<String> selectedNodeChildrenList = new ArrayList<>();
		// Get list of cadids from structure tree for each of the selected phids in
		// request object
		List<String> listOfSelectedPhids = requestObj.getSelectedPhids();
		for (String selectedPhid : listOfSelectedPhids) {
			List<GeoCEFStructureCadObject> selectedSubtrees = new ArrayList<>();
			// get SubTree structure of selected phid from structure tree in expand response
			transverseToSelectedNode(expandResponse.GetStructure(), selectedPhid, selectedSubtrees);
			// getting all the child cadids of the selected node
			if (!selectedSubtrees.isEmpty()) {
				getCadIdListForChildrenOfSelectedNode(selectedSubtrees.get(0), selectedNodeChildrenList);
			}
		}
		return selectedNodeChildrenList;
	}

	/**
	 * It will collect Derived Output assets: children of the selected nodes whose
	 * cad origin is not lannovan and which have an SDM stream format.
	 * 
	 * @return 	list of cad objects with position matrix info
	 */
	private List<GeoCEFCadobject> collectDerivedOutputTypeObject() {
		List<GeoCEFCadobject> derivedOutputCadObjects = new ArrayList<>();
		String cadOriginLANNOVAN = Config.Command.POWERBY_CEF_CADORIGIN_LANNOVAN.getValue();
		List<String> selectedNodeChildrenList = collectChildrenOfSelectedNode();
		// From Expand response get cad objects whose cad origin will not lannovan or
		// will be empty and stream format info is not empty
		List<GeoCEFCadobject> streamformatinfoCadObjects = expandResponse.GetCadObjectList().stream()
				.filter(c -> !Objects.isNull(c.getCadorigin())
						&& (!c.getCadorigin().equalsIgnoreCase(cadOriginLANNOVAN) || c.getCadorigin().isEmpty())
						&& !Objects.isNull(c.getStreamformatinfo()) && !c.getStreamformatinfo().isEmpty())
				.filter(c -> selectedNodeChildrenList.contains(c.getPhid())).collect(Collectors.toList());
		// get streamformatinfo object whose format is SDM
		for (GeoCEFCadobject derivedOutputCadObject : streamformatinfoCadObjects) {
			List<GeoCEFStreamFormatInfo> streamFormatInfos = derivedOutputCadObject.getStreamformatinfo().stream()
					.filter(fi -> fi.getFormat().equalsIgnoreCase("SDM")).collect(Collectors.toList());
			if (!streamFormatInfos.isEmpty()) {
				derivedOutputCadObjects.add(derivedOutputCadObject);
			}
		}
		// calculate final position matrix and add it to each cad object
		List<GeoCEFCadobject> derivedOutputCadObjectsWithPosMatrix = CalculateFinalPositionMatrix(derivedOutputCadObjects, relationShipList,
				cadIdWithRidslist);
		// Put this derivedOutputCadObjectsWithPosMatrix into the map under key "DerivedOutput".
		differentTypesOfCadObjects.put("DerivedOutput", derivedOutputCadObjectsWithPosMatrix);
		return derivedOutputCadObjectsWithPosMatrix;
	}

	private List<GeoCEFCadobject> collectVPMReferenceWithPositionMatrix() {
		// collect objects with type 3dpart, cadorigin LANNOVAN and download true
		List<GeoCEFCadobject> vpmReferenceCadObjects = cadObjectList.stream()
				.filter(c -> !Objects.isNull(c.getMxtype())
						&& c.getMxtype().equalsIgnoreCase(threeDPartType))
				.filter(c -> !Objects.isNull(c.getCadorigin())
						&& c.getCadorigin().equalsIgnoreCase(cadOriginLannovan))
				.filter(c -> !Objects.isNull(c.getDownload())
						&& c.getDownload().equalsIgnoreCase("true"))
				.collect(Collectors.toList());
		return CalculateFinalPositionMatrix(vpmReferenceCadObjects, relationShipList, cadIdWithRidslist);
	}

	/**
	 * Calculates the final position matrix for a given list of GeoCEFCadobject objects.
	 * 
     * This method iterates through a list of GeoCEFCadobject objects and calculates the final position matrix for each object.
     * If the object does not have a position matrix value associated with its RID, it is set to the identity matrix.
     * Otherwise, the position matrix is calculated by multiplying all the position matrices associated with the RID.
     * 
     * @param cadObjectList a list of GeoCEFCadobject objects to be processed
     * @param relationships a list of GeoCEFCadobjectRelationship objects that are used to associate RIDs with position matrices
     * @param cadIdWithRidslist a map between CadId and their List of RIDs
     * @return a list of GeoCEFCadobject objects with updated position matrices
     */
	public List<GeoCEFCadobject> CalculateFinalPositionMatrix(List<GeoCEFCadobject> cadObjectList,
			List<GeoCEFCadobjectRelationship> relationships, Map<String, List<String>> cadIdWithRidslist) {
		// The cad objects are changed in place; the returned list holds the same instances.
		List<GeoCEFCadobject> postCadObjectList = new ArrayList<>();
		for (GeoCEFCadobject cadobj : cadObjectList) {
			// Initialize matrix with identity, which we are going to use for matrix multiplication
			Matrix4 finalMatrix = new Matrix4().identityMatrix();
			// If the cadobject has no rids in cadIdWithRidslist the positionMatrix will be set as identity matrix
			if (!cadIdWithRidslist.keySet().contains(cadobj.getPhid())) {
				cadobj.setPositionMatrix(finalMatrix.toString());
			// Otherwise from relationShipList we get all the positionMatrix associated to the cadobject and multiply them
			} else {
				// get the value of NewTransform attribute from all the rids list associated to
				// this cadobject
				List<String> rids = cadIdWithRidslist.get(cadobj.getPhid());
				for (String rid : rids) {
					// find the relationship with this rid
					String position = relationships.stream().filter(r -> r.getRid().equals(rid)).findFirst().get()
						  // stream the attributes of the relationship
						  .getAttribute().stream()
						  // keep the attribute whose name is newtransform
						  .filter(a -> a.getName().equalsIgnoreCase("newtransform"))
						  // take the value of the first matching attribute
						  .findFirst().get().getValue();
					// An empty newtransform leaves the running matrix unchanged rather than
					// failing to parse.
					if (position.isEmpty()) {
						continue;
					}
					// convert string to double
					double[] matrixComponent = Arrays.stream(position.split(",")).mapToDouble(Double::parseDouble)
							.toArray();
					// Matrices are multiplied in rid order, root side first; matrix products do
					// not commute, so reordering the rids changes the result.
					finalMatrix = finalMatrix.multiply(new Matrix4(matrixComponent));
				}
				// at last once we calculate the final matix value which is conposite of all finite matrix value for all rids set to cadobject
				cadobj.setPositionMatrix(finalMatrix.toString());
			}
			postCadObjectList.add(cadobj);
		}
		return postCadObjectList;
	}

	/**
	 * Recursive function which recursively goes through GeoCEFStructureCadObject structure
	 * to get the cadobject tree structure till selected node,
	 * Once it found the selected node it return it from there.
	 * 
	 * @param cadObjects      list of the GeoCEFStructureCadObject of structure tree
	 * @param selectedObject  Selected phid from the structure tree for open
	 * @param selectedSubtree To store selected structure tree for open
	 */
	public void transverseToSelectedNode(List<GeoCEFStructureCadObject> cadObjects, String selectedObject,
			List<GeoCEFStructureCadObject> selectedSubtree) {
		// Depth-first; the return stops only the current level, so a matching cad id elsewhere in
		// the tree can add more entries, and callers use only the first.
		if (cadObjects != null) {
			for (int i = 0; i < cadObjects.size(); i++) {
				GeoCEFStructureCadObject cadobj = cadObjects.get(i);
				if (cadobj.getCadid().equals(selectedObject)) {
					selectedSubtree.add(cadobj);
					return;
				}
				transverseToSelectedNode(cadobj.getCadObjects(), selectedObject, selectedSubtree);
			}
		}
	}

	/**
	 * Traverses from the selected node to all its leaf nodes, collecting the rid of
	 * each node that has a relationship, and maps the cadid of each leaf node to the
	 * rids collected on its path.
	 * 
	 * @param selectedSubtree The StrcutureCadObject of the selected node
	 * @param rids List of unique relationship IDs from selected node to root node
	 * @param cadIdWithRidslist map between leaf cadid and its list of rids
	 */
	public void getRelationshipIdListForChildrenOfSelectedNode(GeoCEFStructureCadObject selectedSubtree,
			List<String> rids, Map<String, List<String>> cadIdWithRidslist) {
		// A copy per call keeps sibling branches from sharing or adding to each other's rid paths.
		List<String> temprids = new ArrayList<>();
		temprids.addAll(rids);
		if (selectedSubtree.getRelationship() != null) {
			String rid = selectedSubtree.getRid();
			// Duplicate rids are skipped so a transform is not applied twice.
			if (!temprids.contains(rid))
				temprids.add(rid);
		}
		if (isLeafNode(selectedSubtree)) {
			// Only leaves are mapped; a later selection reaching the same leaf replaces its rid
			// list.
			cadIdWithRidslist.put(selectedSubtree.getCadid(), temprids);
			return;
		}

		for (int i = 0; i < selectedSubtree.getCadObjects().size(); i++) {
			GeoCEFStructureCadObject subtree = selectedSubtree.getCadObjects().get(i);
			getRelationshipIdListForChildrenOfSelectedNode(subtree, temprids, cadIdWithRidslist);
		}
	}

	/**
	 * Traverse from selected node until children or leafnode and get the child/leaf node's cadid details.
	 * 
	 * @param selectedSubtree structureCadObject of the selected node(subtree)
	 * @param cadids List of unique cadids of all structure tree.
	 */
	public void getCadIdListForChildrenOfSelectedNode(GeoCEFStructureCadObject selectedSubtree, List<String> cadids) {
		if (selectedSubtree.getRelationship() != null) {
			String cadID = selectedSubtree.getCadid();
			if (!cadids.contains(cadID))
				cadids.add(cadID);
		}
		if (isLeafNode(selectedSubtree)) {
			return;
		}
		for (int i = 0; i < selectedSubtree.getCadObjects().size(); i++) {
			GeoCEFStructureCadObject subtree = selectedSubtree.getCadObjects().get(i);
			getCadIdListForChildrenOfSelectedNode(subtree, cadids);
		}
	}

	/**
	 * It will check if the current node is a leaf node or not.
	 * 
	 * @param selectedSubtree the current node
	 * @return true on leaf node or else return false
	 */
	public boolean isLeafNode(GeoCEFStructureCadObject selectedSubtree) {
		// A node with a non-null but empty child list is not a leaf; it maps nothing, and its
		// children are walked with no iterations.
		return !(selectedSubtree.getCadObjects() != null);
	}

}
