/*
 * Builds an XML check-in request from the session assets, sends it through the CEF client and
 * parses the XML reply. Execute picks one of two builders by whether the user has the UD2 role.
 * Each builder walks assetList once, turns every asset whose status, action or target revision
 * qualifies into cad object and structure entries (and, for UD2, relationship entries), fills
 * header values from Config and serializes with Jackson's XmlMapper behind a configured XML
 * declaration. When no structure entry results, the builder returns an empty string, and Execute
 * then sends nothing and returns an empty GeoCEFCheckinExResponse.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadObjStructure;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadObjectAttribute;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobjectRelationship;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCheckinPostProcessInput;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCheckinPostProcessInputData;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCheckinStructCadObject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFNonmappedattributes;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStructureRelationship;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.request.GeoCEFCheckinExRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFCheckinExResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds and sends the CEF check-in request for a list of {@code MySessionAsset}.
 * 
 */
public class GeoCEFCheckinCommand extends UPSCommand {

	/**
	 * Singleton that supplies the header values, the CGR entry type, the request and response file
	 * name suffixes and the XML declaration prefix used by both builders.
	 */
	private final Config config = Config.getInstance();
	/**
	 * Both builders iterate this list in order; the constructor replaces the initial empty list
	 * with the caller's list reference.
	 */
	private List<MySessionAsset> assetList = new ArrayList<MySessionAsset>();
	/**
	 * Decides the project of new assets: the collab space from the security context when true, the
	 * asset's own collab space when false.
	 */
	private final boolean isPLMSession;
	/**
	 * Appended after a dot to the extension-stripped asset file name to name the derived CGR entry
	 * in the UDG request.
	 */
	public static final String FILE_EXTENSION_CGR = "cgr";
        /**
         * Read once when the command is constructed, so later changes to the service setting do
         * not affect this instance. When true, UDG attaches derived-output rules and sets
         * dorulelist instead of adding a separate CGR entry for modified assets.
         */
        private boolean isCGRAsync =  GeoCefBrowserServices.getInstance().getIsCGRGenerationAsync();

	/**
	 * Stores the list reference itself, so changes the caller makes to that list before a build
	 * are seen by the builders.
	 */
	public GeoCEFCheckinCommand(List<MySessionAsset> assets, boolean isPLM) {
            this.assetList = assets;
            this.isPLMSession = isPLM;
	}

	/**
	 * Build the UDG check-in request.
	 * 
	 * @return the XML check-in request, or an empty string if there is nothing to check in
	 */
	public String buildOperationUDGRequest(boolean isAsync) {
            // Stays empty unless at least one structure entry is built, and also when any
            // exception is thrown, because the concatenation is the last step in the try block.
            String strCheckInExRequest = "";
            try {
                List<GeoCEFCadobject> cadobjectlist = new ArrayList<GeoCEFCadobject>();
                List<GeoCEFCheckinStructCadObject> structcadobjectlist = new ArrayList<GeoCEFCheckinStructCadObject>();
                
                // Each asset is checked against the modified condition first; the new/unknown
                // branch is reached only when that fails, and an asset matching neither adds
                // nothing.
                for (int itr = 0; itr < assetList.size(); itr++) {
                    MySessionAsset msAsset = assetList.get(itr);
                    // The status test is a full-string regex match against the configured pattern,
                    // while the target revision test ignores case. If a getter here returns null
                    // when reached, the exception ends the build and the method returns an empty
                    // string.
                    if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())
                            || msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue())
                            || msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())) {

                        // Only the description is sent as a mapped attribute for modified assets.
                        List<GeoCEFCadObjectAttribute> attributes = new ArrayList<GeoCEFCadObjectAttribute>();
                        GeoCEFCadObjectAttribute cadObjectAttributes = new GeoCEFCadObjectAttribute();
                        cadObjectAttributes.setName("description");
                        cadObjectAttributes.setValue(msAsset.getDescription());
                        attributes.add(cadObjectAttributes);

                        // The modified entry copies the asset's identity, location and target
                        // revision so the existing object can be matched.
                        GeoCEFCadobject modifiedCadobject = new GeoCEFCadobject();
                        modifiedCadobject.setType(msAsset.getType());
                        modifiedCadobject.setUuid(msAsset.getUUId());
                        modifiedCadobject.setCadid(msAsset.getCadId());
                        modifiedCadobject.setCadorigin(msAsset.getCadOrigin());
                        modifiedCadobject.setTitle(msAsset.getTitle());
                        modifiedCadobject.setBustype(msAsset.getBusType());
                        modifiedCadobject.setDirname(msAsset.getDirName());
                        modifiedCadobject.setFilename(msAsset.getFileName());
                        modifiedCadobject.setTargetrev(msAsset.getTargetRev());
                        modifiedCadobject.setFolderassign(msAsset.getFolderAssign());
                        modifiedCadobject.setAttribute(attributes);
                        modifiedCadobject.setSelected("true");
                        // With asynchronous CGR generation the derived-output rules travel on the
                        // entry and saveWithoutVisu is set, and no companion CGR entry is added
                        // further down.
                        if (isCGRAsync) {
                            modifiedCadobject.setDODetailsList(GeoCefBrowserServices.getInstance().getDerivedOutputRules());
                            modifiedCadobject.setSaveWithoutVisu("true");
                        }
                        // When a change action is active, only the change id is sent; otherwise
                        // the asset's phid and action are sent instead, so the two are never both
                        // set on this entry.
                        if (GeoCefBrowserServices.getInstance().getCAStatus()) {
                            modifiedCadobject.setChangeId(GeoCefBrowserServices.getInstance().getChangeActionId());
                        } else {
                            modifiedCadobject.setPhid(msAsset.getPhid());
                            modifiedCadobject.setAction(msAsset.getAction());
                        }
                        cadobjectlist.add(modifiedCadobject);
                        // With synchronous CGR, a companion entry for the derived file is added
                        // right after the asset entry. Its name comes from the asset file name
                        // with its extension removed by FileUtils, followed by the CGR extension.
                        if(!isCGRAsync){
                            String sDOFileName = FileUtils.removeFileExtension(msAsset.getFileName(), false) + "." + FILE_EXTENSION_CGR;
                            GeoCEFCadobject cgrCadobject = new GeoCEFCadobject();
                            cgrCadobject.setFilename(sDOFileName);
                            cgrCadobject.setDirname(msAsset.getDirName());
                            // A fresh random cad id is made on every build, so the CGR entry's id
                            // differs between runs; it is tied to its asset only through parentid.
                            String cadId = UUID.randomUUID().toString();
                            cgrCadobject.setCadid(cadId);
                            cgrCadobject.setType(config.getProperty("POWERBY_CEF_CHECKIN_TYPE"));
                            cgrCadobject.setSelected("true");
                            // Links the CGR entry to the asset by the asset's cad id.
                            cgrCadobject.setParentid(msAsset.getCadId());
                            cadobjectlist.add(cgrCadobject);
                        }
                        // Only the asset's cad id goes into the structure list; the CGR companion
                        // appears solely in the cad object list.
                        GeoCEFCheckinStructCadObject structCadobject = new GeoCEFCheckinStructCadObject();
                        structCadobject.setCadid(msAsset.getCadId());
                        structcadobjectlist.add(structCadobject);
                    } else if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                        List<GeoCEFCadObjectAttribute> attributes = new ArrayList<GeoCEFCadObjectAttribute>();
                        GeoCEFCadObjectAttribute cadObjectAttributes = new GeoCEFCadObjectAttribute();
                        cadObjectAttributes.setName("description");
                        cadObjectAttributes.setValue(msAsset.getDescription());

                        attributes.add(cadObjectAttributes);
                        // Scale comes from the range preferences and is sent as a non-mapped
                        // attribute, separate from the description list.
                        GeoCEFCadObjectAttribute cadObjectAttributesnp = new GeoCEFCadObjectAttribute();
                        cadObjectAttributesnp.setName("scale");
                        cadObjectAttributesnp.setValue(GeoCefBrowserServices.getInstance().getRangePreferences());
                        GeoCEFNonmappedattributes nonMappedAttributes = new GeoCEFNonmappedattributes(cadObjectAttributesnp);

                        GeoCEFCadobject cadobject = new GeoCEFCadobject();
                        // recognizeasnew is set only when the status equals the NEW value ignoring
                        // case. An asset matching the broader new/unknown pattern with another
                        // status gets no flag.
                        if (msAsset.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_NEW.getValue())) {
                            cadobject.setRecognizeasnew("true");
                        }
                        cadobject.setType(msAsset.getType());
                        cadobject.setCadid(msAsset.getCadId());
                        cadobject.setUuid(msAsset.getUUId());
                        cadobject.setTitle(msAsset.getTitle());
                        
                        cadobject.setDirname(msAsset.getDirName());
                        cadobject.setFilename(msAsset.getFileName());
                        cadobject.setFolderassign(msAsset.getFolderAssign());
                        cadobject.setAttribute(attributes);
                        cadobject.setNonmappedattributes(nonMappedAttributes);
                        cadobject.setSelected("true");
                        // PLM sessions take the collab space from the security context and ignore
                        // the asset's own value.
                        cadobject.setProject(isPLMSession ? GeoCefBrowserServices.getInstance().GetCollabSpaceFromSecurityContext() : msAsset.getCollabSpace());
                        String mapped_type = msAsset.getPartType();
                        // An empty part type falls back to the default admin type, and the result
                        // is used for both mxtype and bustype. A null part type throws here and
                        // ends the build.
                        mapped_type = mapped_type.isEmpty() ? GeoCefBrowserServices.getInstance().getDefaultAdminType(): mapped_type;
                        cadobject.setMxtype(mapped_type);
                        cadobject.setBustype(mapped_type);
                        // Unlike the modified branch, phid and action are never set for new
                        // assets, whatever the change action status.
                        if (GeoCefBrowserServices.getInstance().getCAStatus()) {
                            cadobject.setChangeId(GeoCefBrowserServices.getInstance().getChangeActionId());
                        }
                        // Derived-output rules are attached when CGR is asynchronous, but
                        // saveWithoutVisu is not set in this branch.
                        if (isCGRAsync) {
                            cadobject.setDODetailsList(GeoCefBrowserServices.getInstance().getDerivedOutputRules());
                        } 
                        cadobjectlist.add(cadobject);
                        // Unlike the modified branch, the CGR companion entry is added here
                        // whether or not isCGRAsync is set.
                        String sDOFileName = FileUtils.removeFileExtension(msAsset.getFileName(), false) + "." + FILE_EXTENSION_CGR;
                        GeoCEFCadobject cgrCadobject = new GeoCEFCadobject();
                        cgrCadobject.setFilename(sDOFileName);
                        cgrCadobject.setDirname(msAsset.getDirName());
                        String cadId = UUID.randomUUID().toString();
                        cgrCadobject.setCadid(cadId);
                        cgrCadobject.setType(config.getProperty("POWERBY_CEF_CHECKIN_TYPE"));
                        cgrCadobject.setSelected("true");
                        cgrCadobject.setParentid(msAsset.getCadId());
                        cadobjectlist.add(cgrCadobject);
                        
                        GeoCEFCheckinStructCadObject structCadobject = new GeoCEFCheckinStructCadObject();
                        structCadobject.setCadid(msAsset.getCadId());
                        structcadobjectlist.add(structCadobject);
                    }
                }

                // Non-empty exactly when at least one asset took one of the two branches, since
                // each branch adds one structure entry.
                if (!structcadobjectlist.isEmpty()) {
                    // Wraps the flat list of structure entries, one per qualifying asset, into the
                    // request's structure element.
                    GeoCEFCadObjStructure cadobjectStructure = new GeoCEFCadObjStructure("", structcadobjectlist);

                    ObjectMapper mapper = new XmlMapper();
                    GeoCEFCheckinExRequest checkInExReqObject = new GeoCEFCheckinExRequest();
                    // Header values are read from configuration on each build and copied into the
                    // request unchanged.
                    String cse = config.getProperty("POWERBY_CEF_CSE");
                    String csever = config.getProperty("POWERBY_CEF_CSEVER");
                    String ver = config.getProperty("POWERBY_CEF_VER");
                    String cname = config.getProperty("POWERBY_CEF_CHECKIN_CNAME");
                    String iid = config.getProperty("POWERBY_CEF_CHECKIN_IID");
                    String version = config.getProperty("POWERBY_CEF_CHECKIN_VERSION");

                    checkInExReqObject.setCSE(cse);
                    checkInExReqObject.setIid(iid);
                    checkInExReqObject.setVer(ver);
                    checkInExReqObject.setCname(cname);
                    checkInExReqObject.setCsever(csever);
                    checkInExReqObject.setVersion(version);
                    // The synchronous attribute is the opposite of the flag passed in: an
                    // asynchronous request is sent as "false".
                    checkInExReqObject.setSynchronous(String.valueOf(!isAsync));
                    // The UDG request always carries an empty relationship list.
                    List<GeoCEFCadobjectRelationship> cadobjectrellist = new ArrayList<GeoCEFCadobjectRelationship>();
                    checkInExReqObject.setRelationship(cadobjectrellist);
                    checkInExReqObject.setCadobject(cadobjectlist);
                    checkInExReqObject.setStructure(cadobjectStructure);
                    // Set only with asynchronous CGR, matching the derived-output rule lists
                    // attached to the entries above.
                    if(isCGRAsync)
                        checkInExReqObject.setDorulelist("true");
                    String sCheckInExRequest = mapper.writeValueAsString(checkInExReqObject);

                    // Because the string is still empty, this amounts to assignment: the
                    // configured declaration followed by the serialized request.
                    strCheckInExRequest += config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION") + sCheckInExRequest;
                }
            }catch(Exception e){
                 // Failures are only logged at debug level, and the empty result makes Execute
                 // skip sending.
                 Messager.debug(e);
            } 
            return strCheckInExRequest;
	}
        
         /**
	 * Build the UD2 check-in request.
	 * 
	 * @return the XML check-in request, or an empty string if there is nothing to check in
	 */
    public String buildOperationUD2Request(boolean isAsync) {
            
            // Same empty-on-nothing and empty-on-failure contract as the UDG builder.
            String strCheckInExRequest="";
            try{
                List<GeoCEFCadobject> cadobjectlist = new ArrayList<GeoCEFCadobject>();
                List<GeoCEFCheckinStructCadObject> structcadobjectlist = new ArrayList<GeoCEFCheckinStructCadObject>();
                // Unlike UDG, this request carries relationships that link each part to its model
                // base.
                List<GeoCEFCadobjectRelationship> cadobjectrellist = new ArrayList<GeoCEFCadobjectRelationship>();
                // Used to turn post-process data into JSON strings that are embedded as attribute
                // text inside the XML request.
                JsonMapper jsonMapper = new JsonMapper();


                for (MySessionAsset msAsset :assetList) {             
                    // The status test here is an exact case-insensitive comparison with MODIFIED,
                    // not the regex match used by UDG.
                    if (msAsset.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue())
                            || msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())
                            || msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue())) {
                        // The part is checked in under its model base; a part that has none (it sits only in
                        // products) is left out and the user is told.
                        if (msAsset.getNonPSbaseRepRefPhid() == null || msAsset.getNonPSbaseRepRefPhid().isEmpty()) {
                            // A skipped asset contributes no entries; if every qualifying asset is
                            // skipped, the structure list stays empty and the method returns an
                            // empty string.
                            Messager.warning(ClientManager.getMLT().getMessageTranslation("ThreeDSpaceNoModelBaseCheckinFailure", msAsset.getFileName()).get());
                            continue;
                        }
                        
                        List<GeoCEFCadObjectAttribute> attributes = new ArrayList<GeoCEFCadObjectAttribute>();
                        GeoCEFCadObjectAttribute cadObjectAttributes = new GeoCEFCadObjectAttribute();
                        cadObjectAttributes.setName("description");
                        cadObjectAttributes.setValue(msAsset.getDescription());
                        attributes.add(cadObjectAttributes);

                        // The model-base entry uses the base rep ref phid as both cad id and phid.
                        // It carries the fixed SDM type, origin and post-process action, and is
                        // always selected.
                        GeoCEFCadobject nonPSCadobject = new GeoCEFCadobject();
                        nonPSCadobject.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_SDM.getValue());
                        nonPSCadobject.setUuid(msAsset.getUUId());
                        nonPSCadobject.setCadid(msAsset.getNonPSbaseRepRefPhid());
                        nonPSCadobject.setPhid(msAsset.getNonPSbaseRepRefPhid());
                        nonPSCadobject.setCadorigin(Config.Command.POWERBY_CEF_CADORIGIN_LANNOVAN.getValue());
                        nonPSCadobject.setTitle(msAsset.getTitle());
                        nonPSCadobject.setMxtype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                        nonPSCadobject.setBustype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                        nonPSCadobject.setDirname(msAsset.getDirName());
                        nonPSCadobject.setFilename(msAsset.getFileName());
                        nonPSCadobject.setPostprocessaction(Config.Command.POWERBY_SDM_POST_PROCESS.getValue());
                        nonPSCadobject.setTargetrev(msAsset.getTargetRev());
                        nonPSCadobject.setAttribute(attributes);
                        nonPSCadobject.setAction(msAsset.getAction());
                        nonPSCadobject.setSelected("true");
                        
                        // The part entry uses the asset's phid as both cad id and phid. It starts
                        // unselected and is selected only on the create-branch or next-revision
                        // path below.
                        GeoCEFCadobject partCadobject = new GeoCEFCadobject();
                        partCadobject.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN3DPART.getValue());
                        partCadobject.setUuid(msAsset.getUUId());
                        partCadobject.setCadid(msAsset.getPhid());
                        partCadobject.setPhid(msAsset.getPhid());
                        partCadobject.setCadorigin(msAsset.getCadOrigin());
                        partCadobject.setTitle(msAsset.getTitle());
                        partCadobject.setMxtype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue());
                        partCadobject.setBustype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue());
                        partCadobject.setTargetrev(msAsset.getTargetRev());
                        partCadobject.setAction(msAsset.getAction());
                        partCadobject.setSelected("false");
                        // Mapped type and bookmark are serialized to JSON and attached only to the
                        // model-base entry.
                        GeoCEFCheckinPostProcessInputData data = new GeoCEFCheckinPostProcessInputData();
                        data.setMappedtypeforAsset(msAsset);
                        data.setBookmark(msAsset.getFolderAssign());
                        nonPSCadobject.setPostprocessinput(jsonMapper.writeValueAsString(data));
                        // The change id goes on the model-base entry only; the part entry never
                        // gets one.
                        if (GeoCefBrowserServices.getInstance().getCAStatus()) {
                            nonPSCadobject.setChangeId(GeoCefBrowserServices.getInstance().getChangeActionId());
                        }
                        // Plain modification path (neither create-branch nor next revision): both
                        // cad ids go into the structure as flat entries. The existing link is
                        // referenced by its XcadDepLink id with action ignore, so it is kept as it
                        // is.
                        if (!msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue()) 
                                && !msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())) {
                           
                            GeoCEFCheckinStructCadObject nonPSstructCadobject = new GeoCEFCheckinStructCadObject();
                            nonPSstructCadobject.setCadid(msAsset.getNonPSbaseRepRefPhid());
                            structcadobjectlist.add(nonPSstructCadobject);
                            GeoCEFCheckinStructCadObject partstructCadobject = new GeoCEFCheckinStructCadObject();
                            partstructCadobject.setCadid(msAsset.getCadId());
                            structcadobjectlist.add(partstructCadobject);
                            // The existing link id serves as both phid and rid of this
                            // relationship.
                            GeoCEFCadobjectRelationship relationshipNode = new GeoCEFCadobjectRelationship();
                            relationshipNode.setPhid(msAsset.getXcadDepLinkId());
                            relationshipNode.setAction("ignore");
                            relationshipNode.setCadrelationship("LannovanXcadLink");
                            relationshipNode.setParentid(msAsset.getNonPSbaseRepRefPhid());
                            relationshipNode.setRid(msAsset.getXcadDepLinkId());
                            cadobjectrellist.add(relationshipNode);
                        } else {
                            // Create-branch or next-revision path: the part is selected and a new
                            // link is described by nesting the part under the model base.
                            partCadobject.setSelected("true");
                            //Creating reference link without xcadRepRefAsset
                            GeoCEFCheckinStructCadObject nonPSstructCadobject = new GeoCEFCheckinStructCadObject();
                            nonPSstructCadobject.setCadid(msAsset.getNonPSbaseRepRefPhid());
                            GeoCEFCheckinStructCadObject partstructCadobject = new GeoCEFCheckinStructCadObject();
                            partstructCadobject.setCadid(msAsset.getCadId());
                            //Generate rid as UUID rid
                            GeoCEFStructureRelationship relship = new GeoCEFStructureRelationship();
                            // One random rid is shared by the nested structure link and the
                            // LannovanXcadLink relationship built below. This pairing is what ties
                            // them together, so they must keep the same value.
                            String ridValue = UUID.randomUUID().toString();
                            relship.setRid(ridValue);
                            partstructCadobject.setRelationship(relship);
                            nonPSstructCadobject.setCadobject(partstructCadobject);
                            // Besides the nested copy, the part's cad id is also listed as its own
                            // top-level structure entry.
                            GeoCEFCheckinStructCadObject partstructCadobject1 = new GeoCEFCheckinStructCadObject();
                            partstructCadobject1.setCadid(msAsset.getCadId());
                            structcadobjectlist.add(nonPSstructCadobject);
                            structcadobjectlist.add(partstructCadobject1);
                            GeoCEFCadobjectRelationship relationshipNode = new GeoCEFCadobjectRelationship();
                            relationshipNode.setCadrelationship("LannovanXcadLink");
                            // topnode is set only on this path; the plain modification path leaves
                            // it unset.
                            relationshipNode.setTopnode("dpt");
                            relationshipNode.setParentid(msAsset.getNonPSbaseRepRefPhid());
                            relationshipNode.setRid(ridValue);
                            cadobjectrellist.add(relationshipNode);     
                         }
                        // Both entries are added after the structure work, model base first and
                        // then the part.
                        cadobjectlist.add(nonPSCadobject);
                        cadobjectlist.add(partCadobject);
                        
                    } else if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                        List<GeoCEFCadObjectAttribute> attributes = new ArrayList<GeoCEFCadObjectAttribute>();
                        GeoCEFCadObjectAttribute cadObjectAttributes = new GeoCEFCadObjectAttribute();
                        cadObjectAttributes.setName("description");
                        cadObjectAttributes.setValue(msAsset.getDescription());
                        attributes.add(cadObjectAttributes);

                        // A new asset becomes a single SDM-typed model-base entry keyed by the
                        // asset's cad id, with no part entry and no relationship.
                        GeoCEFCadobject cadobject = new GeoCEFCadobject();
                        if (msAsset.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_NEW.getValue())) {
                            cadobject.setRecognizeasnew("true");
                        }
                        cadobject.setType(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_SDM.getValue());
                        cadobject.setCadid(msAsset.getCadId());
                        cadobject.setUuid(msAsset.getUUId());
                        cadobject.setTitle(msAsset.getTitle());
                        cadobject.setMxtype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                        cadobject.setBustype(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue());
                        cadobject.setDirname(msAsset.getDirName());
                        cadobject.setPostprocessaction(Config.Command.POWERBY_SDM_POST_PROCESS.getValue());
                        cadobject.setFilename(msAsset.getFileName());
                        cadobject.setAttribute(attributes);
                        cadobject.setSelected("true");
                        cadobject.setProject(isPLMSession ? GeoCefBrowserServices.getInstance().GetCollabSpaceFromSecurityContext() : msAsset.getCollabSpace());
                        GeoCEFCheckinPostProcessInputData data = new GeoCEFCheckinPostProcessInputData();
                        data.setMappedtypeforAsset(msAsset);
                        // Scale comes from the PWDBY_DESIGN_RANGE session option here, not from
                        // the range preferences used by UDG.
                        data.setScale(ClientManager.getSSIOption("PWDBY_DESIGN_RANGE"));
                        data.setBookmark(msAsset.getFolderAssign());
                        cadobject.setPostprocessinput(jsonMapper.writeValueAsString(data));
                        if (GeoCefBrowserServices.getInstance().getCAStatus()) {
                            cadobject.setChangeId(GeoCefBrowserServices.getInstance().getChangeActionId());
                        }
                        cadobjectlist.add(cadobject);

                        GeoCEFCheckinStructCadObject structCadobject = new GeoCEFCheckinStructCadObject();
                        structCadobject.setCadid(msAsset.getCadId());
                        structcadobjectlist.add(structCadobject);
                    }   
                }
                                
                // Non-empty when at least one asset produced structure entries: two for a modified
                // asset, one for a new asset.
                if (!structcadobjectlist.isEmpty()) {
                    GeoCEFCadObjStructure cadobjectStructure = new GeoCEFCadObjStructure("", structcadobjectlist);

                    ObjectMapper mapper = new XmlMapper();
                    GeoCEFCheckinExRequest checkInExReqObject = new GeoCEFCheckinExRequest();
                    String cse = config.getProperty("POWERBY_CEF_CSE");
                    String csever = config.getProperty("POWERBY_CEF_CSEVER");
                    String ver = config.getProperty("POWERBY_CEF_VER");
                    String cname = config.getProperty("POWERBY_CEF_CHECKIN_CNAME");
                    String iid = config.getProperty("POWERBY_CEF_CHECKIN_IID");
                    String version = config.getProperty("POWERBY_CEF_CHECKIN_VERSION");
                    // The post-process settings value is sent only in the UD2 request.
                    String setting = config.getProperty("POWERBY_CEF_CHECKIN_POST_PROCESS_TRUE");

                    checkInExReqObject.setCSE(cse);
                    checkInExReqObject.setIid(iid);
                    checkInExReqObject.setVer(ver);
                    checkInExReqObject.setCname(cname);
                    checkInExReqObject.setCsever(csever);
                    checkInExReqObject.setVersion(version);
                    checkInExReqObject.setSettings(setting);
                    // The flag is written as passed, without negation; Execute always passes true,
                    // so UD2 requests carry synchronous set to true.
                    checkInExReqObject.setSynchronous(String.valueOf(isAsync));
                    // Georeferencing values come from session options and are sent as JSON
                    // post-process input for the whole request.
                    GeoCEFCheckinPostProcessInput geolocation = new GeoCEFCheckinPostProcessInput();
                    geolocation.setAzimuth(ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH"));
                    geolocation.setReferencedCRSIdentifier(ClientManager.getSSIOption("PWDBY_CRS_Name"));
                    geolocation.setFirstAxisOriginShift(ClientManager.getSSIOption("PWDBY_CRS_AXIS1"));
                    geolocation.setSecondAxisOriginShift(ClientManager.getSSIOption("PWDBY_CRS_AXIS2"));
                    String crsType = ClientManager.getSSIOption("PWDBY_CRS_TYPE");
                    // The third axis shift is added only when a CRS type is present and does not
                    // match the 2D pattern; a null type leaves it out.
                    if (null != crsType && !crsType.matches(Config.Command.POWERBY_CEF_CRSTYPE_2D.getValue())) {
                         geolocation.setThirdAxisOriginShift(ClientManager.getSSIOption("PWDBY_CRS_AXIS3"));}
                    
                    // Serialized before being set, so the request holds the geolocation as a JSON
                    // string, not as nested XML.
                    String postProcessInputStr = jsonMapper.writeValueAsString(geolocation);
                    checkInExReqObject.setPostprocessinput(postProcessInputStr);
                    checkInExReqObject.setRelationship(cadobjectrellist);
                    checkInExReqObject.setCadobject(cadobjectlist);
                    checkInExReqObject.setStructure(cadobjectStructure);
                    
                    String sCheckInExRequest = mapper.writeValueAsString(checkInExReqObject);

                    strCheckInExRequest += config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION") + sCheckInExRequest;
                }
            }catch(Exception e){
                 // Only the exception message is shown as a warning; the caller receives the empty
                 // string and sends nothing.
                 Messager.warning(e.getMessage());
            }
            return strCheckInExRequest;
    }
	/**
	 * Builds the check-in request for the current role and sends it to the CEF client.
	 * 
	 * @param requestObj the request carrying the asynchronous and lock flags
	 * @return the parsed check-in response, or an empty response if nothing was sent
	 */
	@Override
	public GeoCEFResponseParent Execute(GeoCEFRequest requestObj) {
		
            // Returned unchanged when nothing is built, when the client replies with an empty
            // string, or when any step fails.
            GeoCEFResponseParent checkinResponse = new GeoCEFCheckinExResponse();
            try{
                // The UD2 role decides the request format. A UD2 user always gets the UD2 request,
                // built with true for its flag; requestObj.isAsynchronous() is read only on the
                // UDG path. A null requestObj gives false for the UDG flag.
                String strCheckInExRequest = GeoCefBrowserServices.getInstance().isUserHasUD2Role() ?
                        buildOperationUD2Request(true) : buildOperationUDGRequest(requestObj != null && requestObj.isAsynchronous());

                // An empty request means either no asset qualified or the build failed, and in
                // both cases nothing is sent.
                if(!strCheckInExRequest.isEmpty()){
                    // Request and response file names are the configured suffixes prefixed with
                    // MyCEFActions.getTimestamp().
                    String sRequestFilePath = MyCEFActions.getTimestamp() + config
                            .getProperty("POWERBY_CEF_CHECKINEX_REQUEST");
                    String sResponseFilePath = MyCEFActions.getTimestamp() + config
                            .getProperty("POWERBY_CEF_CHECKINEX_RESPONSE");

                    // The lock flag comes from the request object and is false when requestObj is
                    // null.
                    String sResponse = GeoCEFClient.getInstance().sendCommand(strCheckInExRequest,
                            sRequestFilePath, sResponseFilePath, false, requestObj != null && requestObj.getHasLock());

                    // An empty reply skips parsing and leaves the empty default response.
                    if (!sResponse.isEmpty()) {
                        ObjectMapper mapper = new XmlMapper();
                        // Parses the XML reply into the check-in response bean; a parse failure is
                        // caught below and the empty default is returned.
                        checkinResponse = mapper.readValue(sResponse, GeoCEFCheckinExResponse.class);
                    }
                }
            }catch(Exception iefEx){
                   // Only the message is surfaced as a warning, and the caller still receives a
                   // non-null response object.
                   Messager.warning(iefEx.getMessage());
            }
            return checkinResponse;
	}

}
