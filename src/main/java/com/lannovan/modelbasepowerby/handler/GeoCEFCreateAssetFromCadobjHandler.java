/*
 * Turns CAD objects from the server into session assets by copying their fields and giving each a
 * layer name. The name comes from the PWDBY_LAYER_NAME_FORMAT option, where the #TI#, #NA#, #RE#,
 * #EX#, #FN# and #MA# tokens are replaced by asset values; the result is lowercased and cut to 64
 * characters. A name that collides with an existing session layer or with an earlier name in the
 * same batch gets a numeric suffix. Each built asset is put into the session id map, and the list
 * goes to the next handler.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCEFCreateAssetFromCadobjHandler extends GeoCEFHandler {
    
/**
 * Case-insensitive, so #ti# matches too; group 1 captures the two-letter code as written.
 */
private Pattern nameTokenPattern = Pattern.compile("(?:#(TI|NA|RE|EX|FN|MA)#)",Pattern.CASE_INSENSITIVE);

/**
 * Filled lazily by GetReplacement on first use and shared by later calls.
 */
HashMap<String, nameToken> tokenMap; 

private enum nameToken {
    /**
     * Title of MySession Asset
     */
    title, 

    /**
     * Technical Name of MySession Asset
     */
    name, 

    /**
     * Revision of MySession Asset
     */
    revision, 

    /**
     * File Extension of MySession Asset
     */
    extension, 

    /**
     * FileName of MySession Asset
     */
    fileName,

    /**
     * Maturity of the MySession Asset
     */
    maturity, //#MA# 

}
    @Override
    public void handleRequest(Object... args) {
        List<MySessionAsset> assets = new ArrayList<>();
        List<GeoCEFCadobject> cadobjList = (List<GeoCEFCadobject>) args[0];
        if(!cadobjList.isEmpty())
        {
            assets = createAssetFromCadobject(cadobjList);
        }
        super.handleRequest(assets);
    }

    public List<MySessionAsset> createAssetFromCadobject(List<GeoCEFCadobject> cadobjList){
        List<MySessionAsset> assets = new ArrayList<>();
        List<String> layerNames = new ArrayList<>();
        for(GeoCEFCadobject cadobject : cadobjList)
        {
            MySessionAsset asset = new MySessionAsset();
            asset.setPhid(cadobject.getPhid());
            asset.setParentId(cadobject.getParentid());
            asset.setTitle(cadobject.getTitle());
            asset.setStatus(cadobject.getStatus());
            asset.setDescription(cadobject.getCadobjectDescription());
            asset.setFileName(cadobject.getFilename());
            asset.setCadId(cadobject.getCadid());
            asset.setName(cadobject.getName());
            asset.setCreationDate(cadobject.getObjectcreated());
            asset.setModificationdate(cadobject.getObjectmodified());
            asset.setLockedBy(cadobject.getLocker());
            asset.setProject(cadobject.getProject());
            asset.setBusRevision(cadobject.getBusRevision());
            asset.setBusId(cadobject.getBusid());
            asset.setBusName(cadobject.getBusName());
            asset.setBusType(cadobject.getBustype());
            asset.setFileName(cadobject.getFilename());
            asset.setType(cadobject.getType());
            asset.setUUId(cadobject.getUuid());
            asset.setCadOrigin(cadobject.getCadorigin());
            asset.setMXType(cadobject.getMxtype()); 
            // The two flags are parsed differently: parseBoolean ignores case, while the locked
            // flag is true only for the exact text "true".
            asset.setIsLatestRevision(Boolean.parseBoolean(cadobject.getIslatestrevision()));
            asset.setIsLocked(cadobject.getIslocked().equals("true") ?true:false);
            asset.setResponsible(cadobject.getCdataOwner());
            asset.setMaturityState(cadobject.getCdataState());
            asset.setConnectedFolder(cadobject.getConnectedfolder());
            asset.setConnectedFolderId(cadobject.getConnectedfolderid());
            asset.setDirName(cadobject.getDirname());
            asset.setLocalModDateAndSize();
 
            String layerName = ConstructLayerName(asset);
            // An empty name, which ConstructLayerName returns when it cannot find a unique name,
            // skips the batch check and is still stored.
            if(!layerName.isEmpty() && layerNames.contains(layerName))
            {
                layerName = constructUniqueLayerName(layerNames, layerName);
                // An asset whose suffixed name grows past 64 characters is left out of both the
                // result and the id map.
                if(layerName.length() > 64)
                {
                    Messager.error("POWERBY_NO_UNIQUE_LAYER_NAME");
                    continue;
                }
            }
            layerNames.add(layerName);
            asset.setLayerName(layerName);
            asset.setNonPSbaseRepRefPhid(cadobject.getNonPSBaseRepRefPhId());
            asset.setXcadDepLinkId(cadobject.getNonPSBaseRepRefRelId());
            asset.setPositionmatrix(cadobject.getPositionMatrix());
           
            assets.add(asset);
            MySessionDataModel.getInstance().setIdToAssetMap(asset); 
     
        }
    return assets;
    }
    
    
    /**
     * Tries name_1, name_2 and so on until it finds a name that is in neither this batch nor the
     * session. Example: with "bracket" and "bracket_1" taken, the result is "bracket_2". The
     * suffix is added after the 64-character cut, so the result can be longer than 64.
     */
    public String constructUniqueLayerName(List<String> layerNames,String layerName)
    {
        StringBuffer lName = new StringBuffer(layerName.replace("%", "%%"));
        // A '%' in the layer name is escaped for String.format.
        String dupelicateFormat = lName.append("_%d").toString().toLowerCase();
        int i = 1;
        do 
        {
            layerName = String.format(dupelicateFormat, i);
            i++;
        } 
        while (layerNames.contains(layerName) || MySessionDataModel.getInstance().doesLayerNameExist(layerName))
           ;
        return layerName;
    }
    public String ConstructLayerName(MySessionAsset layerAsset)
    {
        StringBuffer layerName = new StringBuffer();
        String nameSetting = ClientManager.getSSIOption("PWDBY_LAYER_NAME_FORMAT");
        // appendReplacement gets an empty replacement and the value is appended separately, so a
        // '$' or '\' in an asset value is copied literally instead of being read as a group
        // reference.
        Matcher  matcher = nameTokenPattern.matcher(nameSetting);
        while (matcher.find())
        {
            matcher.appendReplacement(layerName, "");
            layerName.append(GetReplacement(matcher.group(1), layerAsset));
        }
        matcher.appendTail(layerName);
        // Example: the format "#NA#_#RE#" with name "Bracket" and revision "A.1" gives
        // "bracket_a_1".
        String name = layerName.toString().toLowerCase();
        if(name.length() > 64) { name = name.substring(0, 64);}
        // Suffixing happens only for an asset whose phid has no layer name yet, so an asset that
        // already owns its name keeps it. The suffix format is built from the untruncated text. A
        // result longer than 64 characters is rejected with an error, and an empty name is
        // returned.
        if(!MySessionDataModel.getInstance().doesLayerNameExistForPhid(layerAsset.getPhid())
            && MySessionDataModel.getInstance().doesLayerNameExist(name))
        {
            String dupelicateFormat = layerName.toString().replace("%", "%%").concat("_%d").toLowerCase();
            int i = 1;
            do 
            {
                name = String.format(dupelicateFormat, i);
                i++;
            } 
            while (MySessionDataModel.getInstance().doesLayerNameExist(name));
            if(name.length() > 64) 
            {
                Messager.error("POWERBY_NO_UNIQUE_LAYER_NAME");
                name = ""; 
            }
        }
        return name;
    }

    private String GetReplacement(String token, MySessionAsset asset)
    {
        if (tokenMap == null)
        {
            tokenMap = new HashMap<String, nameToken>();
            tokenMap.put("TI",nameToken.title);
            tokenMap.put("NA",nameToken.name);
            tokenMap.put("RE",nameToken.revision);
            tokenMap.put("EX",nameToken.extension);
            tokenMap.put("FN",nameToken.fileName);
            tokenMap.put("MA",nameToken.maturity);
        }

        // Tokens are matched case-insensitively, so normalise before the lookup
        switch (tokenMap.get(token.toUpperCase()))
        {
            case title: 
                return asset.getTitle();
            case name: 
                return asset.getName();
            case revision: 
                // Dots become underscores, so the revision "A.1" gives "a_1".
                return  asset.getBusRevision().replace(".","_").toLowerCase();
            case extension:
                return FileUtils.getExtension(asset.getFileName()); 
             case fileName:
                return FileUtils.getFileNameNoExtension(asset.getFileName()); 
            case maturity:
                return asset.getMaturityState();
            default: return "";
        }
    }
}
