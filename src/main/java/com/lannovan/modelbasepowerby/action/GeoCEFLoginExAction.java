/*
 * Logs the client in over the GeoCEF channel and loads the session settings that the rest of the
 * client reads through GeoCefBrowserServices. Execute builds an XML LoginEx request, sends it
 * through GeoCEFClient and parses the XML reply. Only when the result is OK does it store the
 * security context with its project and role lists, the admin types, and whether derived outputs
 * are generated asynchronously. Service URLs then come either from the reply's JSON services data
 * or from SSI options read once when the class loads, chosen by an environment variable. Last, the
 * second number of the display version is saved as the GA level option.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.guido.GuidoCEFBrowser;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFDerivedOutputRule;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFDerivedOutputRuleList;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFUserDetails;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFUserdetaillist;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFLoginExRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFLoginExResponse;
import com.lannovan.modelbasepowerby.service.GeoCEFLoginExResponseServices;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCEFLoginExAction implements IAction{
    private final Config config = Config.getInstance();
    /**
     * Stays null until Execute parses a reply; it then holds the reply's result even when that
     * result is not OK.
     */
    private String loginResult = null;
    /**
     * Static fields are read from the SSI options once, at class load, and shared by every
     * instance, so later changes to those options are not seen.
     */
    private static String dashboardURLValue = ClientManager.getSSIOption("PoweredByURL_Dashboard");
    private static String spaceURLValue = ClientManager.getSSIOption("PoweredByURL_3DSpace");
    private static String tenantIDValue;
    private static String registryURLValue;
    private static String passportURLValue;
    private static String contextValue;
    private static String myappsURLValue;
    private static String driveURLValue = ClientManager.getSSIOption("PoweredByURL_3DDrive");
    private static String swymURLValue ;
    
    static{ 
        tenantIDValue = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        swymURLValue = ClientManager.getSSIOption("PoweredByURL_3DSwym");
        registryURLValue = ClientManager.getSSIOption("PoweredByURL_Registry");
        passportURLValue = ClientManager.getSSIOption("PoweredByURL_3DPassport");
        myappsURLValue = ClientManager.getSSIOption("PoweredByURL_MyApps");
    }
    
    public String getLoginResult() {
        return loginResult;
    }
    
    /**
     * Serializes a LoginEx request to XML and prefixes the configured XML declaration. Username
     * and password stay empty, with unified and SSO login on. The reply is asked to include the
     * first and last name user attributes, the derived-output rule list and the supported
     * protocols. Returns an empty string if serialization fails.
     */
    public String BuildOperationRequest() {
        String loginExRequest= "";
        GeoCEFUserDetails userFirstName = new GeoCEFUserDetails();
        GeoCEFUserDetails userLastName = new GeoCEFUserDetails();
        userFirstName.setName("attribute_FirstName");
        userLastName.setName("attribute_LastName");
        GeoCEFUserDetails[] userdetail = {userFirstName, userLastName};
        GeoCEFUserdetaillist list = new GeoCEFUserdetaillist();
        list.setUserdetail(userdetail);
        try{
            ObjectMapper mapper = new XmlMapper();
            GeoCEFLoginExRequest loginRequest = new GeoCEFLoginExRequest();
            loginRequest.setCSE(config.getProperty("POWERBY_CEF_CSE"));
            loginRequest.setCname(config.getProperty("POWERBY_CEF_LOGINEX"));
            loginRequest.setIid(config.getProperty("POWERBY_CEF_LOGINEX_IID"));
            loginRequest.setCsever(config.getProperty("POWERBY_CEF_CSEVER"));
            loginRequest.setVer(config.getProperty("POWERBY_CEF_VER"));
            loginRequest.setUsername("");
            loginRequest.setPassword("");
            loginRequest.setEncrypted("false");
            loginRequest.setSupportsecuritycontext("false");
            loginRequest.setUnifiedlogin("true");
            loginRequest.setSsologin("true");
            // The language code is looked up in the browser's map by the name of the current
            // client language.
            loginRequest.setLanguage(GuidoCEFBrowser.getLanguageMap().get((ClientManager.getMLT().getCurrentLanguage().getName())));
            loginRequest.setVersion(config.getProperty("POWERBY_CEF_LOGINEX_VERSION"));
            loginRequest.setDorulelist("true");
            loginRequest.setGetsupportedprotocol("true");
            loginRequest.setUserdetaillist(list);
            loginExRequest = config.getProperty("POWERBY_CEF_XML_VERSION") + mapper.writeValueAsString(loginRequest);
        } catch(JsonProcessingException e){
            Messager.debug(e);
        }
        return loginExRequest;
    }
    
    /**
     * Resets the async flag and the rule list before the loop, so a reply with no matching rule
     * leaves asynchronous generation off. A rule counts only if all six fields (category,
     * converter, type, source, target and activation) equal their configured values. Each such
     * rule's id is added, and one match is enough to turn the flag on.
     */
    private void checkDORulesForAsync(List<GeoCEFDerivedOutputRule> rules){
        GeoCefBrowserServices browserServices = GeoCefBrowserServices.getInstance();
        browserServices.setIsCGRGenerationAsync(false);
        browserServices.clearDerivedOutputRuleList();
        for(GeoCEFDerivedOutputRule rule : rules){
            if(rule.getCategory().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_CATEGORY")) //NOI18N
                    && rule.getConverter().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_CONVERTER"))//NOI18N
                    && rule.getRuleType().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_TYPE"))//NOI18N
                    && rule.getSource().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_SOURCE"))//NOI18N
                    && rule.getTarget().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_TARGET"))//NOI18N
                    && rule.getActivation().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_ACTIVATION"))){//NOI18N
                browserServices.addDerivedOutputRule(rule.getRuleId());
                browserServices.setIsCGRGenerationAsync(true);
            }
        }
        
    }
    
    @Override
    public void Execute(GeoCEFRequest requestObj) {
       try {
            String strResultLogin;    
            ObjectMapper mapper = new XmlMapper();
            String request = "";
            request = BuildOperationRequest();
            // Request and reply file names are prefixed with a timestamp from MyCEFActions.
            String commandFile = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_LOGINEX_REQUEST");
            String outPutFile = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_LOGINEX_RESPONSE");
            strResultLogin = GeoCEFClient.getInstance().sendCommand(request, commandFile, outPutFile);
             
            // An empty reply skips all parsing, so loginResult and the session state stay as they
            // were.
            if(!strResultLogin.isEmpty())
            {
                 // Lets a single XML element be read into a list field; without it a reply with
                 // one entry would fail to parse.
                 mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                 GeoCEFLoginExResponse responseLoginEx = mapper.readValue(strResultLogin, GeoCEFLoginExResponse.class);
                 loginResult = responseLoginEx.getResult();
                 // Any other result leaves the session untouched; the caller reads the result
                 // through getLoginResult.
                 if(loginResult.equalsIgnoreCase(Config.Command.POWERBY_OK.getValue()))//NOI18N
                 {
                    contextValue = responseLoginEx.getContext();
                    // A missing context is reported, but the rest of the login still runs.
                    if(contextValue != null){
                        GeoCefBrowserServices.getInstance().setContext(contextValue);
                        GeoCefBrowserServices.getInstance().setProjectDisplayNameList(responseLoginEx.getProjectDisplayNameList());
                        GeoCefBrowserServices.getInstance().setRoleSecurityCtxtList(responseLoginEx.getRoleAndProjectList());
                        GeoCefBrowserServices.getInstance().setProjectSecurityCtxtList(responseLoginEx.getSecurityCtxtAndProjectList());
                        Messager.getMessager().writeMessage("Connected to Security Context " + GeoCefBrowserServices.getInstance().GetCollabSpaceFromSecurityContext());
                    }else{
                        Messager.error("PB_NULL_SERCURITY_CONTEXT");//NOI18N
                    }
                    // The rule list and the services info are JSON text carried inside the XML
                    // reply, so a JSON mapper reads them.
                    mapper = new JsonMapper();
                    GeoCefBrowserServices.getInstance().setAdminTypesList(responseLoginEx.getbustypeMappingList());
                    // The display names and icons of those types (and of the fixed ones), for the page's nodes.
                    new GeoCEFGetAdminTypesNLSAction().Execute(null);
                    String ruleList = responseLoginEx.getDORuleList();
                    // A null or blank rule list skips checkDORulesForAsync, so the async flag and
                    // the rule list keep their previous values.
                    if(ruleList != null && !ruleList.isBlank()){
                        GeoCEFDerivedOutputRuleList DORules = mapper.readValue(ruleList, GeoCEFDerivedOutputRuleList.class);
                        checkDORulesForAsync(DORules.getDerivedOutputRules());
                    }
                    
                    // "true" (any case) takes the URLs from the reply, and null or "false" takes
                    // them from the SSI options. Any other value sets no URL, and the code goes
                    // straight to the GA level.
                    String useConfig = System.getenv("LANNOVAN_POWERBY_USE_CONFIG_FILE");
                    String currentTenant = ClientManager.getSSIOption("PWDBY_DEFAULT_BOOKMARK_SERVER_TENANT");
                    // A tenant different from the bookmarked one clears the bookmark and CRS
                    // options.
                    if (null != tenantIDValue && !(tenantIDValue.equals(currentTenant)))
                    {
                         resetOptionsSettings();
                    }
                    if (useConfig != null && useConfig.equalsIgnoreCase("true")) {//NOI18N
                        mapper = new JsonMapper();
                        GeoCEFLoginExResponseServices services = mapper.readValue(responseLoginEx.getServicesInfo(), GeoCEFLoginExResponseServices.class);
                        String tenant = responseLoginEx.getTenantName();
                        GeoCefBrowserServices.getInstance().setTenant(tenant);
                        GeoCefBrowserServices.getInstance().setDashboardURL(services.getServiceURL("3DDashboard"));
                        GeoCefBrowserServices.getInstance().setThreeDSpaceURL(services.getServiceURL("3DSpace"));
                        GeoCefBrowserServices.getInstance().setThreeDDriveURL(services.getServiceURL("3DDrive"));
                        GeoCefBrowserServices.getInstance().setThreeDSwymURL(services.getServiceURL("3DSwym"));
                        GeoCefBrowserServices.getInstance().setThreeDPassportURL(services.getServiceURL("3DPassport"));
                        GeoCefBrowserServices.getInstance().setGeoSurveyURL(services.getServiceURL("3DGeosciSurvey"));
                        // The MyApps URL is derived, not read: a 3DSpace URL S gives
                        // S/resources/AppsMngt.
                        GeoCefBrowserServices.getInstance().setMyAppsURL(services.getServiceURL("3DSpace")+"/resources/AppsMngt");
                        GeoCefBrowserServices.getInstance().setMySessionContext();
                        callUserFullNameAction();
                    } else if(useConfig == null || useConfig.equalsIgnoreCase("false")) {//NOI18N
                        // All five values must be non-empty; otherwise a connect-failure message
                        // is written and no URL is set. Drive and swym URLs are not checked here
                        // because GeoCEFServiceUrlAction fetches them below.
                        if (!StringUtils.isNullOrEmpty(dashboardURLValue) && !StringUtils.isNullOrEmpty(spaceURLValue)
                                && !StringUtils.isNullOrEmpty(tenantIDValue) && !StringUtils.isNullOrEmpty(passportURLValue) && !StringUtils.isNullOrEmpty(myappsURLValue)) {
                            GeoCefBrowserServices.getInstance().setTenant(tenantIDValue);
                            GeoCefBrowserServices.getInstance().setDashboardURL(dashboardURLValue);
                            // Only one trailing slash is removed, and because the field is static
                            // the trimmed value stays for later logins.
                            if (spaceURLValue.endsWith("/")) {
                                spaceURLValue = spaceURLValue.substring(0, spaceURLValue.length() - 1);
                            }
                            // Every "ifwe" in the dashboard URL is replaced with "geosurvey"; a
                            // URL without it is used unchanged.
                            GeoCefBrowserServices.getInstance().setGeoSurveyURL(dashboardURLValue.replace("ifwe", "geosurvey"));
                            GeoCefBrowserServices.getInstance().setThreeDSpaceURL(spaceURLValue);
                            GeoCefBrowserServices.getInstance().setThreeDPassportURL(passportURLValue);
                            GeoCefBrowserServices.getInstance().setMyAppsURL(myappsURLValue);
                            // Asks for the 3DDrive and 3DSwym URLs in one action call.
                            GeoCEFServiceUrlAction driveURLAction = new GeoCEFServiceUrlAction("3DDRIVE,3DSWYM");
                            driveURLAction.Execute(null);
                            GeoCefBrowserServices.getInstance().setMySessionContext();
                            callUserFullNameAction();
                        } else {
                            Messager.getMessager().writeMessage(ClientManager.getMLT().getMessageTranslation("IEC_CONNECT_FAIL").get());
                        }
                    }
                    // Populate GA version level option for later use.
                    String gaLevel = responseLoginEx.getDisplayversion();
                    // Takes the second run of digits, so "1.23.4" gives "23"; a version with fewer
                    // than two numbers gives null.
                    String gaLevelVersion = getGALevelVersion(gaLevel,2);
                    ClientManager.setSSIOption("PWDBY_GA_LEVEL", gaLevelVersion);
                 }
            }
       }catch(IEFTryLockTimeoutException iefEx){
           Messager.warning(iefEx.getMessage());
       }
       catch(InterruptedException | ExecutionException | JsonProcessingException e){
           Messager.debug(e.getMessage());
           Thread.currentThread().interrupt();
       }
    }
    
     /**
      * Reads the user's full name with the static getter of GeoCefBrowserServices and stores it
      * with the static setter.
      */
     private void callUserFullNameAction() {
        GeoCefBrowserServices.getInstance();
        String userFullName = GeoCefBrowserServices.getUserFullName();
        GeoCefBrowserServices.setUserFullName(userFullName);
    }
     
      /**
       * Runs when the tenant differs from the bookmarked one. Bookmark options are always cleared.
       * CRS options are cleared only when a CRS title is set, after the user is warned with the
       * previous CRS title, axes and azimuth.
       */
      private void resetOptionsSettings() {

        ClientManager.setSSIOption("Default_Bookmark_ID", "");
        ClientManager.setSSIOption("Default_Bookmark_Label", "");
        ClientManager.setSSIOption("PWDBY_DEFAULT_BOOKMARK_SERVER_TENANT","");
        if(!ClientManager.getSSIOption("PWDBY_CRS_TITLE").isEmpty()){
            try {
                Messager.warning(ClientManager.getMLT().getMessageTranslation("PB_PREVIOUS_CRS",
                                 ClientManager.getSSIOption("PWDBY_CRS_TITLE"),
                                 ClientManager.getSSIOption("PWDBY_CRS_AXIS1"),
                                 ClientManager.getSSIOption("PWDBY_CRS_AXIS2"),
                                 ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH")).get());
                // For a CRS type that matches the 3D pattern, the third axis is reported with the
                // gravity-height message and cleared too.
                if(ClientManager.getSSIOption("PWDBY_CRS_TYPE").matches(Config.Command.POWERBY_CEF_CRSTYPE_3D.getValue())){
                    Messager.message(ClientManager.getMLT().getMessageTranslation("PB_CRS_GRAVITY_HEIGHT",
                                        ClientManager.getSSIOption("PWDBY_CRS_AXIS3")).get());
                    ClientManager.setSSIOption("PWDBY_CRS_AXIS3", "");
                }
                ClientManager.setSSIOption("PWDBY_CRS_TITLE","");
                ClientManager.setSSIOption("PWDBY_CRS_Name","");
                ClientManager.setSSIOption("PWDBY_CRS_AXIS1","");
                ClientManager.setSSIOption("PWDBY_CRS_AXIS2","");
                ClientManager.setSSIOption("PWDBY_CRS_AZIMUTH","");
                ClientManager.setSSIOption("PWDBY_CRS_TYPE","");
            } catch (InterruptedException | ExecutionException ex) {
                Logger.getLogger(GeoCEFLoginExAction.class.getName()).log(Level.SEVERE, null, ex);
                if(ex instanceof InterruptedException) {
                   Thread.currentThread().interrupt();
                }   
            }
        }
    }
     
     /**
      * Scans for runs of digits and returns the num-th one, counting from 1, or null when there
      * are fewer than num.
      */
     private String getGALevelVersion(String gaLevel, int num) {
         Pattern pattern = Pattern.compile("\\d+"); 
         Matcher matcher = pattern.matcher(gaLevel);
          int count = 0;
         while(matcher.find()){
             if(++count == num){
                 return matcher.group();
                }
            }
        return null;
    }   
}
