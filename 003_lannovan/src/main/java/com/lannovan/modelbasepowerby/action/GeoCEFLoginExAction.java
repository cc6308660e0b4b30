/*
 * Logs the client in to the document provider using single sign-on. It builds an XML login request
 * that asks for the user's first and last name, the derived-output rule list and the supported
 * protocols, then sends it through the client. On an OK result it stores the security context and
 * project lists, and it sets the async CGR flag from the rules that match config. It clears
 * bookmark and CRS options when the stored bookmark tenant differs from the current tenant.
 * Service URLs then come either from the response or from options read once in the static
 * initializer, chosen by an environment variable. The URL fields are static, so every instance
 * shares them.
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

/**
 * The class implements the IAction interface that logs in to the document provider
 */
public class GeoCEFLoginExAction implements IAction {

    private final Config config;
    private String loginResult;
    /**
     * Static option values are read once when the class is initialized. Execute later trims
     * spaceURLValue in place and writes contextValue.
     */
    private static String dashboardURLValue;
    private static String spaceURLValue;
    private static String tenantIDValue;
    private static String registryURLValue;
    private static String passportURLValue;
    private static String contextValue;
    private static String myappsURLValue;
    private static String driveURLValue;
    private static String swymURLValue;

    static {
        // Options are read only at class initialization, so changes made after that are not seen
        // until the class is loaded again.
        dashboardURLValue = ClientManager.getSSIOption("PoweredByURL_Dashboard");
        spaceURLValue = ClientManager.getSSIOption("PoweredByURL_3DSpace");
        tenantIDValue = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        
        driveURLValue = ClientManager.getSSIOption("PoweredByURL_3DDrive");
        swymURLValue = ClientManager.getSSIOption("PoweredByURL_3DSwym");
        registryURLValue = ClientManager.getSSIOption("PoweredByURL_Registry");
        passportURLValue = ClientManager.getSSIOption("PoweredByURL_3DPassport");
        myappsURLValue = ClientManager.getSSIOption("PoweredByURL_MyApps");
    }
    

    /**
     * Null until Execute parses a login response. It is left unchanged when the client returns an
     * empty reply or an exception occurs before parsing.
     */
    public String getLoginResult() {
        return loginResult;
    }

    /**
     * Initializes the config
     */
    public GeoCEFLoginExAction() {
        config = Config.getInstance();
        loginResult = null;

    }

    /**
     * Generate the request XML for ExAction
     *
     * @return String XML request
     */
    public String BuildOperationRequest() {
        // Returned empty when serialization fails.
        String loginExRequest = "";
        GeoCEFUserDetails userfistname = new GeoCEFUserDetails();
        // Two user-detail entries ask the server for the first-name and last-name attributes.
        GeoCEFUserDetails userlastname = new GeoCEFUserDetails();       
        userfistname.setName("attribute_FirstName");
        userlastname.setName("attribute_LastName");
        GeoCEFUserDetails[] userdetail = {userfistname, userlastname};
        GeoCEFUserdetaillist list = new GeoCEFUserdetaillist();
        list.setUserdetail(userdetail);

        try {
            ObjectMapper mapper = new XmlMapper();
            GeoCEFLoginExRequest loginRequest = new GeoCEFLoginExRequest();
            loginRequest.setCSE(config.getProperty("POWERBY_CEF_CSE"));
            loginRequest.setCname(config.getProperty("POWERBY_CEF_LOGINEX"));
            loginRequest.setIid(config.getProperty("POWERBY_CEF_LOGINEX_IID"));
            loginRequest.setCsever(config.getProperty("POWERBY_CEF_CSEVER"));
            loginRequest.setVer(config.getProperty("POWERBY_CEF_VER"));
            // Username and password are sent empty, with SSO and unified login set to true.
            loginRequest.setUsername("");
            loginRequest.setPassword("");
            loginRequest.setEncrypted("false");
            loginRequest.setSupportsecuritycontext("false");
            loginRequest.setUnifiedlogin("true");
            loginRequest.setSsologin("true");
            // The current UI language name is mapped to a request language code. A name missing
            // from the map yields null.
            loginRequest.setLanguage((String)GuidoCEFBrowser.getLanguageMap().get(ClientManager.getMLT().getCurrentLanguage().getName()));
            loginRequest.setVersion(config.getProperty("POWERBY_CEF_LOGINEX_VERSION"));
            //give request to check and get Derived Output rules for Async CGRGeneration.
            // If there are no rules matched, cgr generation happens synchronously.
            loginRequest.setDorulelist("true"); 
            loginRequest.setGetsupportedprotocol("true");
            loginRequest.setUserdetaillist(list);
            // The configured XML version header goes in front, because XmlMapper does not write
            // one itself.
            loginExRequest =config.getProperty("POWERBY_CEF_XML_VERSION")
                                  +mapper.writeValueAsString(loginRequest);
        } catch (JsonProcessingException e) {
            Messager.debug(e);
        }
        return loginExRequest;
    }
    
    /**
     * Set a flag to Do Async CGR Generation
     * @param rules 
     */
    private void checkDORulesForAsync(List <GeoCEFDerivedOutputRule> rules){
        // Resetting the flag and the rule list first keeps rules from an earlier login from
        // carrying over. The flag stays false unless some rule matches.
        GeoCefBrowserServices browserServices = GeoCefBrowserServices.getInstance();
        browserServices.setIsCGRGenerationAsync(false);
        browserServices.clearDerivedOutputRuleList();
        for(GeoCEFDerivedOutputRule rule : rules){
            // A rule counts only when all six fields equal their configured values exactly. For
            // example, a rule that matches on five fields but has a different activation is not
            // added.
            if( rule.getCategory().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_CATEGORY")) &&
                            rule.getConverter().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_CONVERTER")) &&
                                rule.getRuleType().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_TYPE")) &&
                                    rule.getSource().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_SOURCE")) &&
                                        rule.getTarget().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_TARGET")) && 
                                            rule.getActivation().equals(config.getProperty("POWERBY_CEF_DO_RULE_ASYNC_ACTIVATION"))){
                browserServices.addDerivedOutputRule(rule.getRuleId());
                // Once any rule matches, the flag stays true for the rest of the loop, and every
                // matching rule id is added.
                browserServices.setIsCGRGenerationAsync(Boolean.TRUE);
            }
        }
    }
    
    /**
     * Executes the CEF action of Login
     *
     * @see com.lannovan.modelbasepowerby.action.IAction#Execute(GeoCEFRequest)
     */
    @Override    
    public void Execute(GeoCEFRequest requestObj) {
        String request;
        try {
            ObjectMapper mapper = new XmlMapper();
            // The login request is rebuilt on every call. The request and response file names get
            // a timestamp prefix.
            request = BuildOperationRequest();
            String commandFile = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_LOGINEX_REQUEST");
            String outPutFile = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_LOGINEX_RESPONSE");            
            String strResultLogin = GeoCEFClient.getInstance().sendCommand(request, commandFile, outPutFile);
            // An empty reply leaves loginResult and all stored settings as they were.
            if (!strResultLogin.isEmpty()) {
                
                // In 3dswymServices it deserializes scopes as an Array. If this configured true, it allows accepting single value as an Array
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true); 
                
                GeoCEFLoginExResponse responseLoginEx = mapper.readValue(strResultLogin, GeoCEFLoginExResponse.class);
                loginResult = responseLoginEx.getResult();
                // Everything below runs only when the result equals the configured OK value,
                // ignoring case.
                if(loginResult.equalsIgnoreCase(Config.Command.POWERBY_OK.getValue())){
                    contextValue = responseLoginEx.getContext();
                    if(contextValue != null){
                        GeoCefBrowserServices.getInstance().setContext(contextValue);
                        GeoCefBrowserServices.getInstance().setProjectDisplayNameList(responseLoginEx.getProjectDisplayNameList());
                        GeoCefBrowserServices.getInstance().setRoleSecurityCtxtList(responseLoginEx.getRoleAndProjectList());
                        GeoCefBrowserServices.getInstance().setProjectSecurityCtxtList(responseLoginEx.getSecurityCtxtAndProjectList());
                        Messager.getMessager().writeMessage("Connected to Security Context "+GeoCefBrowserServices.getInstance().GetCollabSpaceFromSecurityContext());
                    }
                    else{
                        // A missing context is reported, but the rules and service URLs are still
                        // set up.
                        Messager.error("PB_NULL_SERCURITY_CONTEXT");
                    }
                    
                    // The derived-output rule list arrives as JSON text inside the XML response,
                    // so it is parsed with a JSON mapper.
                    mapper = new JsonMapper();
                    String ruleList = responseLoginEx.getDORuleList();
                    if(ruleList != null && !ruleList.isBlank()){
                        GeoCEFDerivedOutputRuleList dORules = mapper.readValue(ruleList, GeoCEFDerivedOutputRuleList.class);
                        checkDORulesForAsync(dORules.getDerivedOutputRules());
                    }
                    // "true", in any case, takes the URLs from the response. Null or "false" takes
                    // them from the options read at class initialization. Any other value sets no
                    // URLs.
                    String useConfig = System.getenv("LANNOVAN_POWERBY_USE_CONFIG_FILE");
                    // When the stored bookmark tenant differs from the current one, bookmark and
                    // CRS options are cleared.
                    String currentTenant = ClientManager.getSSIOption("PWDBY_DEFAULT_BOOKMARK_SERVER_TENANT");
                    
                    // The tenant read at class initialization is compared with the tenant stored
                    // with the default bookmark. When they differ, the bookmark and CRS options
                    // are cleared; when the tenant option was null, nothing is reset.
                    if(null != tenantIDValue && !tenantIDValue.equals(currentTenant)){
                        resetOptionsSettings();
                    }
                    if (useConfig != null && useConfig.equalsIgnoreCase("true")) {
                        mapper = new JsonMapper();                        
                        // The response's services info is JSON. The apps URL is built by appending
                        // a fixed resource path to the space service URL.
                        GeoCEFLoginExResponseServices services = mapper.readValue(responseLoginEx.getServicesInfo(), GeoCEFLoginExResponseServices.class);
                        String tenant = responseLoginEx.getTenantName();                        
                        GeoCefBrowserServices.getInstance().setTenant(tenant);
                        GeoCefBrowserServices.getInstance().setDashboardURL(services.getServiceURL("3DDashboard"));
                        GeoCefBrowserServices.getInstance().setThreeDSpaceURL(services.getServiceURL("3DSpace"));
                        GeoCefBrowserServices.getInstance().setThreeDDriveURL(services.getServiceURL("3DDrive"));
                        GeoCefBrowserServices.getInstance().setThreeDSwymURL(services.getServiceURL("3DSwym"));
                        GeoCefBrowserServices.getInstance().setThreeDPassportURL(services.getServiceURL("3DPassport"));                        
                        GeoCefBrowserServices.getInstance().setGeoSurveyURL(services.getServiceURL("3DGeosciSurvey"));
                        GeoCefBrowserServices.getInstance().setMyAppsURL(services.getServiceURL("3DSpace")+"/resources/AppsMngt");
                        // The session context is set only after all URLs are stored, and the
                        // user's full name is fetched last.
                        GeoCefBrowserServices.getInstance().setMySessionContext();
                        callUserFullNameAction();

                    } else if (useConfig == null || useConfig.equalsIgnoreCase("false")) {
                        // All five of dashboard, space, tenant, passport and apps URLs must be
                        // non-empty. Otherwise a connect-failure message is written and no URL is
                        // stored.
                        if (StringUtils.isNullOrEmpty(dashboardURLValue) || StringUtils.isNullOrEmpty(spaceURLValue) || StringUtils.isNullOrEmpty(tenantIDValue) || StringUtils.isNullOrEmpty(passportURLValue) || StringUtils.isNullOrEmpty(myappsURLValue)) {
                            Messager.getMessager().writeMessage((String) ClientManager.getMLT().getMessageTranslation("IEC_CONNECT_FAIL").get());
                        }else{
                            GeoCefBrowserServices.getInstance().setTenant(tenantIDValue);
                            GeoCefBrowserServices.getInstance().setDashboardURL(dashboardURLValue);
                            // Only one trailing slash is removed. For example, "a/b/" becomes
                            // "a/b". The trimmed value is written back to the static field, so
                            // later logins see it already trimmed.
                            if (spaceURLValue.endsWith("/")) { //strip off the trailing '/' if exists
                                spaceURLValue = spaceURLValue.substring(0, spaceURLValue.length() - 1);
                            }
                            // The survey URL comes from the dashboard URL, with every "ifwe"
                            // replaced by "geosurvey".
                            GeoCefBrowserServices.getInstance().setGeoSurveyURL(dashboardURLValue.replace("ifwe", "geosurvey"));
                            GeoCefBrowserServices.getInstance().setThreeDSpaceURL(spaceURLValue);
                            GeoCefBrowserServices.getInstance().setThreeDPassportURL(passportURLValue);
                            GeoCefBrowserServices.getInstance().setMyAppsURL(myappsURLValue);
                            // Fetch the 3DDrive and 3DSwym service URLs
                            GeoCEFServiceUrlAction driveURLAction = new GeoCEFServiceUrlAction("3DDRIVE,3DSWYM");
                            // Drive and social URLs are fetched by a separate action run with a
                            // null request, not from the option values read at class
                            // initialization.
                            driveURLAction.Execute(null);                             
                            GeoCefBrowserServices.getInstance().setMySessionContext();
                            callUserFullNameAction();
                        }
                    }
                
                }
            }
        } catch (IEFTryLockTimeoutException iefEx) {
            Messager.warning(iefEx.getMessage());
        } catch (InterruptedException | ExecutionException | JsonProcessingException e) {
            // Interrupted, execution and parse failures are only logged. For an interrupt, the
            // thread's interrupt flag is set again so callers can still see it.
            Messager.debug(e.getMessage());
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }

    //Function added to get the User Full Name and Store it in GeoCefBrowserServices
    private void callUserFullNameAction(){
         GeoCefBrowserServices.getInstance();
         // The full name is read through the static getter and written back through the static
         // setter.
         String userFullName = GeoCefBrowserServices.getUserFullName();
         GeoCefBrowserServices.setUserFullName(userFullName);
    }
    
    private void resetOptionsSettings(){
            
            // The default bookmark and its tenant are always cleared. CRS options are cleared only
            // when a previous CRS title exists.
            ClientManager.setSSIOption("Default_Bookmark_ID", "");
            ClientManager.setSSIOption("Default_Bookmark_Label", "");
            ClientManager.setSSIOption("PWDBY_DEFAULT_BOOKMARK_SERVER_TENANT", "");
        
            if (!ClientManager.getSSIOption("PWDBY_CRS_TITLE").isEmpty()) { //When Previous CRS name exists.                
                try {
                    // The previous CRS title, axes and azimuth are read for the warning before
                    // they are blanked, so this must come before the clearing below.
                    Messager.warning((String)ClientManager.getMLT()
                            .getMessageTranslation("PB_PREVIOUS_CRS",
                                                    ClientManager.getSSIOption("PWDBY_CRS_TITLE"),
                                                    ClientManager.getSSIOption("PWDBY_CRS_AXIS1"),
                                                    ClientManager.getSSIOption("PWDBY_CRS_AXIS2"),
                                                    ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH")).get());
                    // For a 3D CRS type, the third axis is reported in its own message and cleared
                    // here.
                    if (ClientManager.getSSIOption("PWDBY_CRS_TYPE").matches(Config.Command.POWERBY_CEF_CRSTYPE_3D.getValue())) {
                        Messager.message((String) ClientManager.getMLT().getMessageTranslation("PB_CRS_GRAVITY_HEIGHT", ClientManager.getSSIOption("PWDBY_CRS_AXIS3")).get());
                        ClientManager.setSSIOption("PWDBY_CRS_AXIS3", "");
                    }
                    //Clear the CRS Options settings
                    ClientManager.setSSIOption("PWDBY_CRS_TITLE", "");
                    ClientManager.setSSIOption("PWDBY_CRS_Name", "");
                    ClientManager.setSSIOption("PWDBY_CRS_AXIS1", "");
                    ClientManager.setSSIOption("PWDBY_CRS_AXIS2", "");
                    ClientManager.setSSIOption("PWDBY_CRS_AZIMUTH", "");
                    ClientManager.setSSIOption("PWDBY_CRS_TYPE", "");
                    
                } catch (InterruptedException | ExecutionException ex) {
                    // If a message translation fails, the error is logged and the remaining CRS
                    // options below are left uncleared.
                    Logger.getLogger(GeoCEFLoginExAction.class.getName()).log(Level.SEVERE, null, ex);
                    if (ex instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
}
