/*
 * Shows a modal dialog that embeds a CEF browser on the 3D drive page for sharing one inode with
 * external users, and turns the page's events into client messages. The constructor builds
 * startURL from the PoweredByURL_3DDrive option, a configured prefix and query parameters.
 * consSetup then runs initComponents, createBrowser, pack and centering in that order.
 * createBrowser takes its client from createCefClient, whose message router receives page queries,
 * and adds load handlers that install a dscef bridge and hook shareWithExternalView events onto
 * it. dispose releases the router and the client before the form itself.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoPanel;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.cef.handler.CefRequestHandlerAdapter;

public class GeoCEFThreeDDriveShareWithExternalUsersDialog extends GuidoForm {

	
	/**
	 * Base address read from the PoweredByURL_3DDrive client option; the configured prefix and the
	 * parameters are appended to it.
	 */
	private String driveURL;	    

    private String startURL;
    
    /**
     * Dialog title: the translation of "Share this file", or that English text when translation
     * fails.
     */
    private String driveShareTextFields;
    
    private GuidoPanel browserPanel;
    
    private CefMessageRouter msgRouter;
    
    private CefClient client;
    
    private CefBrowser browser;
    
    private String selectedURL;

	private ObjectMapper mapper;
	
	/**
	 * Static, so every dialog shares it; it maps client language names to page lang codes and is
	 * filled lazily by fillLanguageMap.
	 */
	private static final HashMap<String, String> languageMap = new HashMap<>();

	private final String inodeID;
	private final Config config = Config.getInstance();

	private static final String CANCEL = "cancel";
    /**
     * startURL is built before consSetup because createBrowser and createCefClient read it; the
     * null assignments mark that no browser exists yet.
     */
    public GeoCEFThreeDDriveShareWithExternalUsersDialog(String inodeID) {
    	this.inodeID=inodeID;
    	driveURL = ClientManager.getSSIOption("PoweredByURL_3DDrive");
    	browserPanel = null;
    	msgRouter = null;
        client = null;
        browser = null;
    	
    	// For a French client the result reads driveURL + prefix +
    	// "?&platformId=T&inodeId=I&myAppsUrl=M&...&lang=fr", with each value joined in as it is.
    	startURL = driveURL+config.getProperty("POWERBY_CEF_SHARE_WITH_EXTERNAL_URL_PREFIX") + shareWithExternParams();
    	
        consSetup();
        
    }
    /**
     * Preparing the URL parameters.
     * @return URL string
     */
    private String shareWithExternParams() {
    	// languageMap is filled here before the lookup, because createCefClient runs after this call.
    	fillLanguageMap();
    	// A language name with no entry gives null, which string concatenation writes as
    	// lang=null.
    	String browserLanguage = languageMap.get(ClientManager.getMLT().getCurrentLanguage().getName());
        String tenantID=GeoCefBrowserServices.getInstance().getTenant();
        // Besides tenant, inode and myApps URL, three flags ask the page to switch on the link,
        // comments and restrict-access options automatically.
        String paramURL = "?&platformId="+tenantID +"&inodeId="+inodeID+"&myAppsUrl="+ 
                 GeoCefBrowserServices.getInstance().getMyAppsURL()+ 
                 "&automaticLinkActivation=true&automaticCommentsActivation=true&automaticRestrictAccessActivation=true&lang="+browserLanguage;
        
    	Messager.debug("Javascript shareWithExternal :"+paramURL);
       
        return paramURL;
    }
    
    /**
     * Order matters: initComponents sets modality and a placeholder panel, createBrowser replaces
     * that panel with the browser panel, and pack runs after both so the dialog is sized and
     * centered with its final content.
     */
    private void consSetup() {
        ImageIcon frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue16.gif"));

        setIconImage(frIcon.getImage());
        initComponents();
        createBrowser();
        pack();
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
    }
    
    private void createBrowser() {

     	
   	 
         this.client = createCefClient();
         // Returning true from onConsoleMessage keeps page console output from being logged.
         client.addDisplayHandler(new CefDisplayHandlerAdapter() {
             @Override
             public boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line) {

                 return true;
             }
         });
         
         client.addLoadHandler(new CefLoadHandlerAdapter() {

             @Override
             public void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward) {
 
                 // Runs each time loading finishes, so a reload registers the page hooks again.
                 if (!isLoading) {

                	 // Polls every 100 ms until shareWithExternalView exists, stops the timer,
                	 // sets its _secondaryMode to 'jsevent' and forwards seven events through
                	 // dscef; onShared, onCancel and onLinkEnabled pass the page payload, the
                	 // others pass their own name as data.
                	 String script = "(function() {"
                             + "var intervalId  = setInterval(function() {" +
                                 "if (shareWithExternalView) {" +
                 		"clearInterval(intervalId);" +
        			        "shareWithExternalView._secondaryMode = 'jsevent';"+

        			        "shareWithExternalView.addEvent('onShared', function(dataToUpload) {" +
        				      "dscef.sendString('onShared', dataToUpload);});" +

        			        "shareWithExternalView.addEvent('onCancel', function(dataToUpload) {" +
        				        "dscef.sendString('onCancel', dataToUpload);});" +
        				    
        				     "shareWithExternalView.addEvent('onLinkEnabled', function(dataToUpload) {" +
          				        "dscef.sendString('onLinkEnabled',dataToUpload);});" +
          				    
          				    "shareWithExternalView.addEvent('onLinkDisabled', function(dataToUpload) {" +
            				    "dscef.sendString('onLinkDisabled','onLinkDisabled');});" +
            				    
            				    "shareWithExternalView.addEvent('onRestrictedEnabled', function(dataToUpload) {" +
           				        "dscef.sendString('onRestrictedEnabled','onRestrictedEnabled');});" +
           				    
         				    "shareWithExternalView.addEvent('onRestrictedDisabled', function(dataToUpload) {" +
               				    "dscef.sendString('onRestrictedDisabled','onRestrictedDisabled');});" +
                				    
                				    "shareWithExternalView.addEvent('onLinkCopied', function(dataToUpload) {" +
        				        "dscef.sendString('onLinkCopied','onLinkCopied');});" +    
                				    
          				 "}" +
				      "}, 100);"
                             + "})()";
           		   browser.executeJavaScript(script, startURL, 0);
                 }
             }
             
             @Override
             public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) { 
            	 // Defined on every load end so the event script can call it; sendString(s, d)
            	 // posts the non-persistent query "s|d", e.g. sendString('onCancel', x) sends
            	 // "onCancel|x", which onQuery splits back on the pipe.
            	 String injectScript = "dscef = {sendString : "
                         + "function(s, d) {var queryString = s + \"|\" + d; window.cefQuery({request: queryString, persistent: false, onSuccess: function(response) { print(response); },onFailure: function(error_code, error_message) {} });}};";
             browser.executeJavaScript(injectScript, startURL, 0);}
             
                            @Override
             public void onLoadError(
                     CefBrowser browser, CefFrame frame, CefLoadHandler.ErrorCode errorCode, String errorText, String failedUrl) {


             	Messager.getMessager().writeMessage("Error:" + errorText);
             }

         });

        boolean useOSR = false;
	    boolean isTransparent = false;
        this.browser = client.createBrowser(startURL,useOSR,isTransparent);

        this.browser.getIdentifier();
 		
 		// This panel replaces the one made in initComponents and is installed as the main panel at
 		// the end of this method.
 		browserPanel = new GuidoPanel();
 		browserPanel.setVisible(true);
 		browserPanel.setLayout(new BorderLayout());
 		browserPanel.add(this.browser.getUIComponent(), BorderLayout.CENTER);
 		browserPanel.setBounds(500, 250, 800, 700);
 		browserPanel.setPreferredSize(new Dimension(640, 480));
        
        createDefaultButtonPanel();
        
        // get() blocks until the translation future completes; on failure the English text is
        // used, and an interrupt is flagged again on the thread.
        try {
			driveShareTextFields = ClientManager.getMLT().getMessageTranslation("Share this file").get();
			setGuidoLabel(driveShareTextFields);
		} catch (InterruptedException | ExecutionException ex) {
			Messager.debug(ex);
			driveShareTextFields = "Share this file";
			setGuidoLabel(driveShareTextFields);
			if (ex instanceof InterruptedException) {
	            Thread.currentThread().interrupt();
	        }
		}
        collectNamedFields();
        setMainPanel(browserPanel);
    }
    
    /**
     * Sets modality and installs a placeholder panel with a preferred size of 1000 by 500 plus the
     * default buttons; createBrowser later replaces the panel.
     */
    private void initComponents() {
    	 setModal(true);
         
 		browserPanel = new GuidoPanel();
 		browserPanel.setLayout(new BorderLayout());
 		browserPanel.setPreferredSize(new Dimension(1000, 500));

         createDefaultButtonPanel();
        
         collectNamedFields();
         setMainPanel(browserPanel);
    }
    
    /**
     * Runs on the page's onLinkCopied event; shows the translated FILE_EXTERNAL_LINK_COPIED text,
     * or "Link copied" when translation fails or is interrupted.
     */
    private void onCopyClicked() {
    	  String messageCopyLink;
          try {
              messageCopyLink = ClientManager.getMLT().getMessageTranslation("FILE_EXTERNAL_LINK_COPIED").get();
              Messager.message(messageCopyLink);
          } catch (InterruptedException | ExecutionException ex) {
              messageCopyLink = "Link copied";
              Messager.message(messageCopyLink);
              Messager.debug(ex.getMessage());

              if (ex instanceof InterruptedException) {
                  Thread.currentThread().interrupt();
              }
         }
    }
    /**
     * Runs on onShared; follows the same pattern with FILE_SHARED_TO_EXTERNAL_DRIVE and an English
     * fallback sentence.
     */
    private void onShareClicked() {
    	  String messageShareFile;
        try {
            messageShareFile = ClientManager.getMLT().getMessageTranslation("FILE_SHARED_TO_EXTERNAL_DRIVE").get();
            Messager.message(messageShareFile);
        } catch (InterruptedException | ExecutionException ex) {
            messageShareFile = "The file is successfully shared with external user";
            Messager.message(messageShareFile);
            Messager.debug(ex.getMessage());

            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
       }
    }
    /**
     * Runs on onCancel and only records the cancel status on the form.
     */
    private void onCloseClicked(){
    	setStatus(CANCEL);
    }   

    /**
     * The router is detached from the client before both are disposed; the fields are nulled, so a
     * second dispose goes straight to the form's own dispose.
     */
    @Override
    public void dispose() {
        if (client != null) {
            if (msgRouter != null) {
                client.removeMessageRouter(msgRouter);
                msgRouter.dispose();
                msgRouter = null;
            }
            client.dispose();
            client = null;
            browser = null;
        }
        super.dispose();
    }

    /**
     * Fills the map only while it is empty, so calls after the first leave it unchanged; the
     * client name "default" maps to en.
     */
    private static void fillLanguageMap() {
    	if(languageMap.isEmpty()) {
    		languageMap.put("default", "en");
    	   	languageMap.put("french", "fr");
    	   	languageMap.put("russian", "ru");
    	   	languageMap.put("spanish", "es");
    	   	languageMap.put("chinese", "zh-TW");
    	}
    }

	/**
	 * Returns null for an empty startURL. Otherwise it creates a client from the shared CefApp and
	 * adds a request handler adapter with no overrides. It also adds a message router whose
	 * handler dispatches page events, and keeps that router in msgRouter for dispose.
	 */
	private CefClient createCefClient() {

	
    	if (startURL.isEmpty()) {
    	    return null;
    	}

    	
    	fillLanguageMap();
    	
    	final CefApp cefApp = CefApp.getInstance();
    	
    	 final CefClient cefClient = cefApp.createClient();

         
    	 cefClient.addRequestHandler(new CefRequestHandlerAdapter() {

    		 
        });
    	 
    	 msgRouter = CefMessageRouter.create();

         // Add handler for custom javascript query 
          msgRouter.addHandler(new CefMessageRouterHandlerAdapter() {

              @Override
               public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback) {

        			Messager.debug(request);
        			String whichEvent;
        			// split takes a regex, so the pipe is escaped; only the text before the first
        			// pipe is used, and a request with no pipe is matched whole.
        			String [] strRequest =  request.split("\\|");
        			whichEvent=strRequest[0];

        			
        			// Only onShared, onCancel and onLinkCopied trigger actions; the link and
        			// restricted-access toggles fall to default and are ignored.
        			switch (whichEvent) {
        			  case "onShared":
        					onShareClicked();
        				  break;
        			  case "onCancel":
        					onCloseClicked();
        				  break;
        			  case "onLinkCopied":
        				  onCopyClicked();
        				  break;
        				  default:
        					  break;
        				}    			
        			
        			return true;
               }

              void notifyListeners(CefBrowser browser, CefFrame frame, long query_id, String request, boolean persistent) {
               	Messager.message(request);
              }
          }, true);


          cefClient.addMessageRouter(msgRouter);
	 
    	return cefClient;
    }
}
