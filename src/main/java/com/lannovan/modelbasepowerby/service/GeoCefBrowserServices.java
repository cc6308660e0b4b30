/*
 * Holds one lazily created, shared object that keeps the session state for an embedded CEF
 * browser: service URLs, tenant, security context, role flags, name and icon lookup maps, and the
 * user's current selections. Creating the instance sends an asynchronous "IEFOperation" request,
 * waits for it to finish, and reads the design range and PLMCSA flag from SSI options. Asset sets
 * are turned into JSON operation messages using the templates in operationMap. Each message is
 * then wrapped in a dscef.receivedString call and run in the browser, so
 * InitializeDSCefJavascriptObject must first have defined dscef in the page. setMySessionContext
 * copies the stored URLs, tenant and context into SSI options, so the matching setters should run
 * before it.
 */
package com.lannovan.modelbasepowerby.service;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.api.GeoCEFListAllCollaborativeSpaces;
import com.lannovan.modelbasepowerby.api.GeoCEFValidateUsersRoles;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFUserdetaillist;
import com.lannovan.modelbasepowerby.config.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.cef.browser.CefBrowser;

/**
 * The singleton class holds the CEF browser and the session state used by the
 * application.
 */
public class GeoCefBrowserServices {

    /**
     * Chooses the JSON template that operationMap returns: add gives operation "add", remove gives
     * "removeRoot", and update gives "updateNodes".
     */
    public static enum Operation {
        add,
        remove,
        update
    };
    /**
     * Volatile, so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    private static volatile GeoCefBrowserServices instance = null;
    /**
     * Lock held only while the first instance is created.
     */
    private static final Object mutex = new Object();
    private String threeDSpaceURL = null;
    private String threeDDriveURL = null;
    private String threeDSwymURL = null;
    private String threeDDashboardURL = null;
    private String threeDPassportURL = null;
    private String myAppsURL = null;
    private String geoSurveyURL = null;
    private String adminTypesList = "";
    private String defaultAdminType = "";
    private boolean logoutStatus = true;
    private boolean isIEFClientConnected = false;
    private boolean isCloudServer = false;
    private String tenant = null;
    private String changeActionId = null;
    /**
     * Static, so every caller shares one value. It is written by setContext and read by
     * GetCollabSpaceFromSecurityContext and setMySessionContext.
     */
    private static String context = null;
    private boolean changeActionStatus = false;
    /**
     * Static cache for getLogoutURL. The constructor sets it to an empty string, and the first
     * successful build in getLogoutURL fills it.
     */
    private static String logoutURL = null;
    /**
     * Built once when the class loads, so Config.getInstance must already work at that point. The
     * operation version comes from Config, and %s receives the comma-joined asset entries inside
     * the JSON content array.
     */
    private static final String addOperationFormat =
            "{\"operation\":\"add\",\"operationVersion\":\""
                    + Config.getInstance().getProperty("POWERBY_CEF_JS_ADD_OPERATION_VERSION")
                    + "\",\"content\":[%s]}";
    private static final String removeOperationFormat =
            "{\"operation\":\"removeRoot\",\"operationVersion\":\""
                    + Config.getInstance().getProperty("POWERBY_CEF_JS_REMOVE_OPERATION_VERSION")
                    + "\",\"content\":[%s]}";
    private static final String updateOperationFormat =
            "{\"operation\":\"updateNodes\",\"operationVersion\":\""
                    + Config.getInstance().getProperty("POWERBY_CEF_JS_UPDATE_OPERATION_VERSION")
                    + "\",\"content\":[%s]}";
    private CefBrowser browser;
    /**
     * The "LargeScale" default is replaced in the constructor by the stored PWDBY_DESIGN_RANGE
     * option.
     */
    private String sDesignRange = "LargeScale";
    private final HashMap<Operation, String> operationMap;

    private String replaceByRevOldID = "";

    public static String UserName = "";
    private static String UserFullName = "";
    private HashMap<String, String> projectDisplayNameList = new HashMap<>();
    private HashMap<String, String> projectSecurityCtxtList = new HashMap<>();
    private HashMap<String, String> roleSecurityCtxtList = new HashMap<>();
    private boolean isCGRGenerationAsync = false;
    private final List<String> derivedOutputRules = new ArrayList<>();
    private GeoCEFUserdetaillist userDetailList = new GeoCEFUserdetaillist();
    private boolean isControlKeyPressed;
    private boolean userHasUD2Role = false;
    /**
     * The constructor overwrites this value. Boolean.parseBoolean returns true only for "true" in
     * any letter case, and false for anything else, including null.
     */
    private boolean PLMCSAFlag = true;
    private String folderSelectedFrom3DDrive = "";
    private String folderIDSelectedFrom3DDrive = "";
    private String serverVersion = "";
    private Map<String, String> credentialList = new HashMap<>();

    /**
     * The three lookup maps are final. Their setters merge entries with putAll, so old keys stay
     * until a new map overwrites them.
     */
    private final Map<String, String> nameToNLSNameMap = new HashMap<>();
    private final Map<String, String> nlsNameToNameMap = new HashMap<>();
    private final Map<String, String> typeToIconURLMap = new HashMap<>();
    private Map<String, String> credToSecurityContext = new HashMap<>();

    /**
     * Private, so instances are only created through getInstance.
     */
    private GeoCefBrowserServices() {
        logoutURL = new String();

        // Upon instantiation of the Browser Service object set true to the isIEFClientConnected boolean value.
        // This function sets the IEF Client Connection Status to true.
        DataBuffer loginBuffer = new DataBuffer();
        loginBuffer.setStringValue("operation", "SetIEFClientConnectionStatus");
        loginBuffer.setStringValue("isIEFClientConnected", "true");
        loginBuffer.setStringValue("updateCompass", "false"); // if set false it will not disable and enable Toolbar buttons from UpdateCompassCallback
        // The request is asynchronous, but get() blocks the constructor until the server replies.
        // A failure is only logged, and construction goes on.
        Future<DataBuffer> futurelogin = ExecServerFunction.execAsync("IEFOperation", loginBuffer);
        try {
            futurelogin.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so callers further up can still see
            // the interruption.
            Thread.currentThread().interrupt();
            Messager.debug(e.getMessage());
        } catch (ExecutionException e) {
            Messager.debug(e.getMessage());
        }
        
        // Each Operation value gets exactly one template, so assetsStringInjection always finds an
        // entry for add, remove and update.
        operationMap = new HashMap<>();
        operationMap.put(Operation.add, addOperationFormat);
        operationMap.put(Operation.remove, removeOperationFormat);
        operationMap.put(Operation.update, updateOperationFormat);
        
        sDesignRange = ClientManager.getSSIOption("PWDBY_DESIGN_RANGE");
        PLMCSAFlag = Boolean.parseBoolean(ClientManager.getSSIOption("PWDBY_PROGRESS_STS_CMD_PLMCSA"));
    }

    /**
     * Double-checked locking. The volatile field is read once into result on the fast path, and
     * read again under the lock so only the first caller creates the instance.
     */
    public static GeoCefBrowserServices getInstance() {
        GeoCefBrowserServices result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
					instance = result = new GeoCefBrowserServices();
				}
            }
        }
        return result;
    }

    /**
     * Defines a global dscef object in the page. sendString forwards a string to the native side
     * through a non-persistent window.cefQuery and logs the response. receivedString publishes a
     * message on the 'webinwin:win:notification' channel. This must run before
     * injectReceiveString, which calls dscef.receivedString.
     */
    public static void InitializeDSCefJavascriptObject(CefBrowser browser) {
        String injectScript= "dscef = {"
   + "sendString : function(s) {"
    +"window.cefQuery({"
    +"request: s,"
    +"persistent: false,"
    +"onSuccess: function(response) {"
    +" console.log(response);"
    +" },"
    +"onFailure: function(error_code, error_message) {"
        +"} });},"
      +"receivedString : function(message) {"
        +"var PlatformAPI = require(\"DS/PlatformAPI/PlatformAPI\");"+
            "PlatformAPI.publish('webinwin:win:notification', message);}};";
    browser.executeJavaScript(injectScript,browser.getURL(), 0);
    }

    public void setBrowser(CefBrowser cefBrowser) {
        browser = cefBrowser;
    }

    public CefBrowser getBrowser() {
        return browser;
    }

    public Map<String, String> getTypeToIconURLMap() {
        return typeToIconURLMap;
    }

    public void setTypeToIconURLMap(Map<String, String> map) {
        // Merges the given entries into the existing map instead of replacing it.
        typeToIconURLMap.putAll(map);
    }

    public Map<String, String> getNLSNameToNameMap() {
        return nlsNameToNameMap;
    }

    public void setNLSNameToNameMap(Map<String, String> map) {
        nlsNameToNameMap.putAll(map);
    }

    public Map<String, String> getNameToNLSNameMap() {
        return nameToNLSNameMap;
    }

    public String getNLSName(String key) {
        return nameToNLSNameMap.get(key);
    }

    public String getNameFromNLSName(String key) {
        return nlsNameToNameMap.get(key);
    }

    public void setNameToNLSNameMap(Map<String, String> map) {
        nameToNLSNameMap.putAll(map);
    }

    public String getDefaultAdminType() {
        return defaultAdminType;
    }

    public void setDefaultAdminType(String defaultAdminType) {
        this.defaultAdminType = defaultAdminType;
    }

    public String getAdminTypesList() {
        return adminTypesList;
    }

    /**
     * An empty input is ignored and the previous values stay. Otherwise the first comma-separated
     * entry becomes the default, so "A,B,C" sets the default to "A".
     */
    public void setAdminTypesList(String adminTypesList) {
        if (!adminTypesList.isEmpty()) {
            this.adminTypesList = adminTypesList;
            setDefaultAdminType(adminTypesList.split(",")[0]);
        }

    }

    public boolean isPLMCSAFlag() {
        return PLMCSAFlag;
    }

    public boolean isUserHasUD2Role() {
        return userHasUD2Role;
    }

    /**
     * Validates that the role the user selected and logged in with is granted
     * to the user, and reports the result in the message window.
     */
    public boolean validateRoleAccess() {
        Config config = Config.getInstance();
        // The configured UDG and UD2 role identifiers and their display titles are compared with
        // the role chosen at login.
        String udg = config.getProperty("POWERBY_CEF_ROLE_UDG");
        String ud2 = config.getProperty("POWERBY_CEF_ROLE_UD2");
        String udg_title = config.getProperty("POWERBY_CEF_ROLE_TITLE_UDG");
        String ud2_title = config.getProperty("POWERBY_CEF_ROLE_TITLE_UD2");
        String currentSelectedRole = ClientManager.getSSIOption("PWDBY_SELECTED_ROLE");
        // Only two roles are told apart. If the selection equals udg, the selected title is the
        // UDG title and the expected title is the UD2 title; any other selection, ud2 included,
        // gets the reverse.
        String selectedRoleTitle = (currentSelectedRole.equals(udg)) ? udg_title : ud2_title;
        String expectedRoleTitle = (currentSelectedRole.equals(udg)) ? ud2_title : udg_title;
        boolean userHasRole = GeoCEFValidateUsersRoles.isRoleGrantedToUser(currentSelectedRole);
        // True only when the selected role is ud2 and that role is actually granted.
        userHasUD2Role = currentSelectedRole.equals(ud2) && userHasRole;
        try {
            // get() blocks until the translation is ready. A granted role produces an info
            // message, and a missing role produces an error naming both titles.
            String message = userHasRole ? ClientManager.getMLT().getMessageTranslation("POWERBY_LOGIN_ROLE_INFO", selectedRoleTitle).get()
                    : ClientManager.getMLT().getMessageTranslation("POWERBY_ROLE_VALIDATION_ERROR", selectedRoleTitle, expectedRoleTitle).get();
            Messager.getMessager().writeMessage(message);

        } catch (InterruptedException | ExecutionException ex) {
            // On either exception no message is written, but the returned value still reflects the
            // role check.
            if (ex instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            
        }
        return userHasRole;
    }

    public void setLogoutStatus(boolean logout) {
        logoutStatus = logout;
    }

    public boolean getLogoutStatus() {
        return logoutStatus;
    }

    public void assetsStringInjection(HashSet<String> assetQueue, Operation operation) {
        // Entries are inserted raw, so each one must already be valid JSON text. HashSet order is
        // not defined, so the order inside the content array can vary. For example, {"x","y"} with
        // add gives content [x,y] or [y,x], and an empty set gives content [].
        String script = String.format(operationMap.get(operation), String.join(",", assetQueue));
        injectReceiveString(script);
    }

    /**
     * This function takes the HashSet of the model details to add them seamlessly to the mySession.
     */
    public void addAssetToMySession(HashSet<String> assetToAdd) {
        assetsStringInjection(assetToAdd, Operation.add);
    }

    
    /**
     * This function takes the HashSet of the model details to update them seamlessly in the mySession.
     */
    public void updateAssetInMySession(HashSet<String> assetToUpdate) {
        assetsStringInjection(assetToUpdate, Operation.update);
    }
    
    
    /**
     * This function takes the HashSet of the model details to remove them seamlessly from the mySession.
     */
    public void removeAssetFromMySession(HashSet<String> assetToRemove) {
        assetsStringInjection(assetToRemove, Operation.remove);
    }
    
     /**
     * This function prepares the Javascript Injection function for IEF tree.
     */
    public void injectReceiveString(String istrScriptExe) {
        // Uses the browser stored by setBrowser, which must therefore be set before this call.
        injectReceiveString( istrScriptExe,  browser);
    }
    
    
    public void injectReceiveString(String istrScriptExe,CefBrowser cefBrowser) {
        // The pattern contains no quotes, so MessageFormat inserts the argument as it is. The JSON
        // text then becomes a JavaScript object literal passed to receivedString.
        String scriptPattern = "dscef.receivedString({0})";
        //MessageFormat accepts pattern in form of {0}, {1} and
        //replaces its values with provided arguments
        MessageFormat mf = new MessageFormat(scriptPattern);

        // Given {"operation":"add",...}, this produces
        // dscef.receivedString({"operation":"add",...}).
        String scriptExe = mf.format(new String[]{istrScriptExe});
            cefBrowser.executeJavaScript(scriptExe, cefBrowser.getURL(), 0);
    }   

    
    
    public void printStackTraceInConsole() {
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        // Starts at index 1 to skip the getStackTrace frame itself. Each remaining frame is
        // printed in the "\tat class.method(file:line)" form.
        for (int i = 1; i < stackTraces.length; i++) {
            StackTraceElement s = stackTraces[i];
            Messager.message("\tat " + s.getClassName() + "." + s.getMethodName() + "(" + s.getFileName() + ":" + s.getLineNumber() + ")");
        }
    }

    public String GetCollabSpaceFromSecurityContext() {
        // The configured default collaborative space name is used when no context is set or the
        // context cannot be split.
        String contextName = Config.getInstance().getProperty("POWERBY_CEF_DEFAULT_COLLABSPACE");
        try
        {
            if (context != null && !context.isEmpty()){ 
                // Takes the third dot-separated part, so a context of "Role.Org.Space" yields
                // "Space".
                contextName = context.split("\\.")[2];
            }
        }
        // The context has fewer than three dot-separated parts
        catch (ArrayIndexOutOfBoundsException e) {
            Messager.debug("Fail to fetch the context name from context.");
            //No Need to show message to user.
        }
        // Maps the name to its display name, and returns "Default" when the map has no entry for
        // it.
        return projectDisplayNameList.getOrDefault(contextName, "Default");
    }
    
    public HashMap<String, String> getProjectDisplayNameList() {
        return this.projectDisplayNameList;
    }
    
    public void setContext(String ipContext){
        context = ipContext;
    }

    public void setProjectSecurityCtxtList(HashMap<String, String> projectSecurityCtxtList) {
        this.projectSecurityCtxtList = projectSecurityCtxtList;
    }

    public HashMap<String, String> getProjectSecurityCtxtList() {
        return projectSecurityCtxtList;
    }  
    
    public void setRoleSecurityCtxtList(HashMap<String, String> roleSecurityCtxtList) {
        this.roleSecurityCtxtList = roleSecurityCtxtList;
    }

    public HashMap<String, String> getRoleSecurityCtxtList() {
        return roleSecurityCtxtList;
    } 
    
    public String getContext() {
        return context;
    }

    public String getMyAppsURL() {
        return myAppsURL;
    }

    public void setMyAppsURL(String url) {
        this.myAppsURL = url;
    }

    public void setThreeDSpaceURL (String url) {
        this.threeDSpaceURL = url;
    }

    public String getThreeDSpaceURL() {
        return threeDSpaceURL;
    }

    public void setThreeDDriveURL (String url) {
        this.threeDDriveURL = url;
    }

    public String getThreeDDriveURL() {
        return threeDDriveURL;
    }

    public String getThreeDSwymURL() {
        return threeDSwymURL;
    }

    public void setThreeDSwymURL (String url) {
        this.threeDSwymURL = url;
    }

    public void setDashboardURL(String url) {
        this.threeDDashboardURL = url;
    }

    public void setThreeDPassportURL (String url){
        this.threeDPassportURL = url;
    }

    public String getDashboardURL() {
        return threeDDashboardURL;
    }

    public String getGeoSurveyURL() {
        return geoSurveyURL;
    }

    public void setGeoSurveyURL(String geoSurveyURL) {
        this.geoSurveyURL = geoSurveyURL;
    }

    public String getLogoutURL() {
        // Built only while the cache is empty. If the URL is malformed, the cache stays empty and
        // the next call tries again.
        if (logoutURL.isEmpty() && !threeDDashboardURL.isEmpty()) {
            URL prepareURL = null;
            Config config = Config.getInstance();
            try {
                // Joins the dashboard URL, "logout?redirectUrl=", the dashboard URL again, the
                // configured prefix, the tenant and the configured postfix into one string.
                prepareURL = new URL(threeDDashboardURL + "logout?redirectUrl=" + threeDDashboardURL + config.getProperty("POWERBY_CEF_REAUTH_ADDIN_URL_PREFIX") +
                                                    getInstance().getTenant() + config.getProperty("POWERBY_CEF_REAUTH_ADDIN_URL_POSTFIX"));
            } catch (MalformedURLException ex) {
                Messager.warning("Unable to generate logout url " + ex.getMessage());
            }
            if (prepareURL != null) {
                logoutURL = prepareURL.toString();
            }
        }
        return logoutURL;
    }

    public boolean isIEFClientConnected() {
        return isIEFClientConnected;
    }

    public void setIEFConnectionFlag(boolean IEFConnectionFlag) {
        this.isIEFClientConnected = IEFConnectionFlag;
        // Mirrors the flag into the "IEF_Connection_Status" SSI option as the string "true" or
        // "false".
        if (isIEFClientConnected) {
            ClientManager.setSSIOption("IEF_Connection_Status", "true");
        } else {
            ClientManager.setSSIOption("IEF_Connection_Status", "false");
        }
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tnt) {
        this.tenant = tnt;
        // Any tenant except "OnPremise" (compared ignoring case) marks the server as cloud.
        if (tenant.equalsIgnoreCase("OnPremise")) {
            isCloudServer = false;
        } else {
            isCloudServer = true;
        }
    }

    public boolean IsCloudServer() {
        return this.isCloudServer;
    }

    public void setChangeActionId(String id) {
        this.changeActionId = id;
    }

    public String getChangeActionId() {
        return this.changeActionId;
    }

    public void setReplaceByRevOldID(String id) {
        this.replaceByRevOldID = id;
    }

    public String getReplaceByRevOldID() {
        return this.replaceByRevOldID;
    }

    public void setCAStatus(boolean status) {
        this.changeActionStatus = status;
    }

    public boolean getCAStatus() {
        return this.changeActionStatus;
    }

    public void setRangePreferences(String designRange) {

        // Writes only when the value differs. The comparison ignores case, so a change that only
        // differs in letter case is not stored.
        if (!sDesignRange.equalsIgnoreCase(designRange)) {
            this.sDesignRange = designRange;
            ClientManager.setSSIOption("PWDBY_DESIGN_RANGE", designRange,"true");
        }
    }

    public String getRangePreferences() {
        return sDesignRange;
    }

    public static String getTimestamp() {
        // Returns only the 24-hour time of day with dots, for example 14.05.09. A new formatter is
        // made on each call.
        return new SimpleDateFormat("HH.mm.ss").format(new Date());
    }
    
    
    public void setMySessionContext(){
        String decengineport="";
        Config config = Config.getInstance();
        try {
            // Reads the first line of decengine.port in the user's home directory. A missing file
            // logs a warning and leaves the port as an empty string. An empty file makes readLine
            // return null, so the port is null.
            String portFilePath = System.getProperty("user.home") + File.separator + "decengine.port";
            try (BufferedReader reader = new BufferedReader(new FileReader(portFilePath))) {
                decengineport = reader.readLine();
               }
             }
         catch (IOException ex)
            {
                Messager.warning(ex.getMessage());
            }
        // Copies the current field values into SSI options, so any setter not yet called passes
        // along its initial value (null or empty).
        ClientManager.setSSIOption("PoweredByURL_3DSpace", threeDSpaceURL);
        ClientManager.setSSIOption("PWDBY_CURRENT_TENANT", tenant);
        ClientManager.setSSIOption("PWDBY_IMPLICITMODELLING_WEBSERVER", this.threeDDashboardURL);
        ClientManager.setSSIOption("PWDBY_DEFAULT_CONTEXT", this.context);
        ClientManager.setSSIOption("PoweredByURL_3DPassport", this.threeDPassportURL);
        ClientManager.setSSIOption("PoweredByURL_MyApps", this.myAppsURL);
        ClientManager.setSSIOption("PoweredByURL_GeoSurvey", this.geoSurveyURL);
        // Appends a fixed service path to the space URL, ending with an empty tenant= parameter.
        ClientManager.setSSIOption("PoweredByURL_I3dxService", threeDSpaceURL + "/i3dx/services/xmql?tenant=");
        ClientManager.setSSIOption("PoweredByURL_3DDrive", threeDDriveURL);
        ClientManager.setSSIOption("PoweredByURL_3DSwym", threeDSwymURL);
        ClientManager.setSSIOption("POWERBY_CEF_DECENGINE_PORT",decengineport);  
        // The last five options are copied straight from Config with the same keys.
        ClientManager.setSSIOption("POWERBY_CEF_CSE",config.getProperty("POWERBY_CEF_CSE"));
        ClientManager.setSSIOption("POWERBY_CEF_VER",config.getProperty("POWERBY_CEF_VER"));
        ClientManager.setSSIOption("POWERBY_CEF_CSEVER",config.getProperty("POWERBY_CEF_CSEVER"));
        ClientManager.setSSIOption("POWERBY_CEF_REAUTH_IID",config.getProperty("POWERBY_CEF_REAUTH_IID"));
        ClientManager.setSSIOption("POWERBY_CEF_REAUTH_CNAME",config.getProperty("POWERBY_CEF_REAUTH_CNAME"));

    }
    
    public void setProjectDisplayNameList(HashMap<String, String> value) {
        // A null argument is replaced by an empty map, so the lookup in
        // GetCollabSpaceFromSecurityContext always has a map to read.
        this.projectDisplayNameList = value == null? new HashMap<>() : value;
    }
    
     public void setIsCGRGenerationAsync(boolean value) {
        this.isCGRGenerationAsync = value;
    }

    public boolean getIsCGRGenerationAsync() {
        return this.isCGRGenerationAsync;
    }
    
    public void clearDerivedOutputRuleList() {
        this.derivedOutputRules.clear();
    }

    public void addDerivedOutputRule(String ruleid){
        this.derivedOutputRules.add(ruleid);
    }

    /**
     * Returns the live list, so callers see, and can change, the same entries that
     * clearDerivedOutputRuleList and addDerivedOutputRule maintain.
     */
    public List<String> getDerivedOutputRules(){
        return this.derivedOutputRules;
    }

    public boolean isIsControlKeyPressed() {
        return isControlKeyPressed;
    }
    public void setIsControlKeyPressed(boolean isControlKeyPressed) {
        this.isControlKeyPressed = isControlKeyPressed;
    }

    public static String getUserFullName() {
        return UserFullName;
    }

    public static void setUserFullName(String UserFullName) {
        GeoCefBrowserServices.UserFullName = UserFullName;
    }

    public String getFolderSelectedFrom3DDrive() {
        return folderSelectedFrom3DDrive;
    }

    public void setFolderSelectedFrom3DDrive(String folderSelectedFrom3DDrive) {
        this.folderSelectedFrom3DDrive = folderSelectedFrom3DDrive;
    }

    public String getFolderIDSelectedFrom3DDrive() {
        return folderIDSelectedFrom3DDrive;
    }

    public void setFolderIDSelectedFrom3DDrive(String folderIDSelectedFrom3DDrive) {
        this.folderIDSelectedFrom3DDrive = folderIDSelectedFrom3DDrive;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public Map<String, String> getCredentialList() {
        // Each call first runs listAllCollaborativeSpaces on a new lister, then returns whatever
        // map credentialList holds at that moment.
        final GeoCEFListAllCollaborativeSpaces listCollabSpace = new GeoCEFListAllCollaborativeSpaces();
        listCollabSpace.listAllCollaborativeSpaces();
        return credentialList;
    }

    public void setCredentialList(Map<String, String> credentialList) {
        this.credentialList = credentialList;
    }

    public Map<String, String> getCredToSecurityContext() {
        return credToSecurityContext;
    }

    public void setCredToSecurityContext(Map<String, String> credToSecurityContext) {
        this.credToSecurityContext = credToSecurityContext;
    }
}
