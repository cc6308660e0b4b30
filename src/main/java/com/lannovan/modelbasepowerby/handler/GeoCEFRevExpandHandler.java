package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStructureCadObject;
import com.lannovan.modelbasepowerby.command.GeoCEFRevExpandCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFExpandResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GeoCEFRevExpandHandler extends GeoCEFHandler {

    private final Config config = Config.getInstance();
    private final String sucess = config.getProperty("POWERBY_CEF_SUCCESS_STRING");

    @Override
    public void handleRequest(Object... args) {

        List<GeoCEFCadobject> cadObjectsList = (List<GeoCEFCadobject>) args[0];
        List<GeoCEFCadobject> updatedcadObjectsList = new ArrayList<>();
        // An empty input list skips the server call and passes an empty list down the chain.
        if (!cadObjectsList.isEmpty()) {
            updatedcadObjectsList = updateCadobjectWithNonPSBaseDetailsUsingRevExpand(cadObjectsList);
        }       
        super.handleRequest(updatedcadObjectsList);
    }

    /**
     * This method updates recived cadobjects list with PhID and Rel ID of the Model Base part of the corrasponding CAD part using Revision expansion<br>
     *
     * @param cadObjectsList List of cadobjects
     * @return Updated cadobjects; empty if the revision expansion failed
     */
    public List<GeoCEFCadobject> updateCadobjectWithNonPSBaseDetailsUsingRevExpand(List<GeoCEFCadobject> cadObjectsList) {
        List<GeoCEFCadobject> updatedcadObjectsList = new ArrayList<>();
        // One revision expansion request covers all the PhIDs, and each object is then matched
        // against that single response.
        List<String> listOfPhidsToRevExpand = cadObjectsList.stream().map(GeoCEFCadobject::getPhid).collect(Collectors.toList());
        GeoCEFRevExpandCommand revExpandCommand = new GeoCEFRevExpandCommand(listOfPhidsToRevExpand);
        GeoCEFExpandResponse revExpandResponse = (GeoCEFExpandResponse) revExpandCommand.Execute();
        // Any result other than the configured success string, compared without regard to case,
        // returns an empty list; the next handler then receives no objects.
        if (!revExpandResponse.getResult().equalsIgnoreCase(sucess)) {
            Messager.warning(revExpandResponse.getResult());
            return updatedcadObjectsList;
        }

        for (GeoCEFCadobject cadObject : cadObjectsList) {
            String selectedPhid = cadObject.getPhid();
            GeoCEFStructureCadObject Parent = new GeoCEFStructureCadObject();
            List<GeoCEFStructureCadObject> lstParentsOfSelectedObj = new ArrayList<>();
            revExpandResponse.getParentsOfSelectedId(revExpandResponse.GetStructure(), selectedPhid, Parent, lstParentsOfSelectedObj);

            // The first parent that is a model base (by its type in the response) is taken as the
            // owning structure, as a part may also sit in products. A part with no model-base parent
            // (only products) is passed on without one; a save that needs it tells the user.
            GeoCEFStructureCadObject structObj = lstParentsOfSelectedObj.stream()
                    .filter(p -> revExpandResponse.GetCadObjectList().stream().anyMatch(c -> p.getCadid().equals(c.getCadid())
                            && Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue().equals(c.getMxtype())))
                    .findFirst().orElse(null);
            if (structObj == null) {
                updatedcadObjectsList.add(cadObject);
                continue;
            }
            String cadID = structObj.getCadid();
            // The link ID is taken from the child whose CAD ID equals the selected PhID, compared
            // without regard to case; get(0) throws if there is no such child.
            String xCADLinkID = (structObj.getCadObjects()
                    .stream()
                    .filter(c -> selectedPhid.equalsIgnoreCase(c.getCadid()))
                    .collect(Collectors.toList())).get(0).
                    getRid();
            cadObject.setNonPSBaseRepRefPhId(revExpandResponse.getObjectPhidFromCadid(cadID));
            cadObject.setNonPSBaseRepRefRelId(xCADLinkID);
            updatedcadObjectsList.add(cadObject);
        }
        return updatedcadObjectsList;
    }
}
