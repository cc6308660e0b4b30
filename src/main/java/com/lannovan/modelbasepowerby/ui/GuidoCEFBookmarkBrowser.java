/*
 * Wraps a CEF browser opened on a bookmark URL and relays the page's queries to registered
 * listeners. The two-argument constructor sets state and creates the browser at once, while the
 * no-argument constructor leaves startURL, mapper, client and browser unset. Each load end injects
 * a dscef bridge that posts raw strings through cefQuery. onQuery parses bookmark-folder events,
 * selected-object lists and an isReadyForInit signal, and answers the last by calling jsFunction
 * to open bookmarkId. Folder and file details collect in the fileInfo map, which each listener
 * receives on a new file selection.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFSelectedObject;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.cef.handler.CefRequestHandlerAdapter;

public class GuidoCEFBookmarkBrowser {

    private String startURL;  
    private CefMessageRouter msgRouter;  
    private CefClient client;  
    private CefBrowser browser;  
    private ObjectMapper mapper;
    private GeoCEFRequest requestObject; 
    private String folderLabel;
    private String folderId;
    private String fileId;
    private String fileName;
    private String bookmarkId;
    
    private List<GeoCEFBookmarkBrowserListner> listeners ;
    /**
     * Holds BookmarkId, BookmarkName, fileId, fileName and fileType; every listener gets this same
     * map instance, and later events overwrite its entries.
     */
    private Map< String,String > fileInfo;
    
    
    private final Config config = Config.getInstance();


    /**
     * Sets only empty strings and collections; startURL, mapper and browser stay null and no
     * browser is created.
     */
    public GuidoCEFBookmarkBrowser() {

    	folderLabel = "";
    	folderId = "";
    	fileId = "";
    	fileName = "";
    	bookmarkId="";
    	
    	listeners = new ArrayList<>();
    	
    	fileInfo = new HashMap<>();
    }


    public GuidoCEFBookmarkBrowser(String bookmarkURL, String bookmarkId)
    {
    	folderLabel = "";
    	folderId = "";
    	fileId = "";
    	fileName = "";
    	
    	listeners = new ArrayList<>();
    	
    	fileInfo = new HashMap<>();
    	
        startURL = bookmarkURL;
        msgRouter = null;
        client = null;
        browser = null;
        this.bookmarkId = bookmarkId ;
        this.mapper = new JsonMapper();
    	// With this feature a lone JSON object is also accepted where an array is expected.
    	mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        // Called last so mapper and bookmarkId are in place before page queries arrive.
        createBrowser();

    }
    /**
     * create CEF broser
     */
    private void createBrowser() {
    	
    this.client = createCefClient();
     
      client.addLoadHandler(new CefLoadHandlerAdapter() {
          @Override
          public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) { 
        	  
        	  // sendString(s) posts s unchanged as a non-persistent query, so onQuery below sees
        	  // the page's raw text.
        	  String injectScript = "dscef = {sendString : "
                      + "function(s) {window.cefQuery({request: s,persistent: false,onSuccess: function(response) { print(response); },onFailure: function(error_code, error_message) {} });}};";
          // Runs the script through the outer browser field rather than the handler's parameter.
          GuidoCEFBookmarkBrowser.this.browser.executeJavaScript(injectScript, startURL, 0);
          }
          

          
          @Override
          public void onLoadError(
                  CefBrowser browser, CefFrame frame, CefLoadHandler.ErrorCode errorCode, String errorText, String failedUrl) {


          	Messager.getMessager().writeMessage("Error:" + errorText);
          }

      });
      boolean useOSR = false;
      boolean isTransparent = false;

      this.browser = client.createBrowser(startURL,useOSR,isTransparent);
      
   
    }
    /**
     * Create CEF client object
     * 
     * @return
     */
    private CefClient createCefClient() {

    
    	if (startURL.isEmpty()) {
    	    return null;
    	}

    	final CefApp cefApp = CefApp.getInstance();
    	
    	 final CefClient cefClient = cefApp.createClient();

         
    	 cefClient.addRequestHandler(new CefRequestHandlerAdapter() {

    		 
        });
    	 
    	 msgRouter = CefMessageRouter.create();

         // Add handler for custom javascript query 
        	  msgRouter.addHandler(new CefMessageRouterHandlerAdapter() {

        		  @Override
        	       public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback) {

        			Messager.debug("Request:" + request);

        			// Matched by substring on the raw text, so the key and value must appear with
        			// no spaces around the colon.
        			if (request.contains("\"event\":\"FolderEditor.Public.Bookmark\"")) {
        				try {

        					requestObject = mapper.readValue(request, GeoCEFRequest.class);

        					folderId = requestObject.getFolderID();
        					folderLabel = requestObject.getFolderLabel();
        					// The folder ID and label are stored under the BookmarkId and
        					// BookmarkName keys.
        					fileInfo.put("BookmarkId", folderId);
        					fileInfo.put("BookmarkName", folderLabel);

        				} catch (Exception ex) {
        					Messager.debug(ex);
        				}
        			} else if (request.contains("selectedObjectsInContent=[{\"id\":")
        					&& (fileId.isEmpty() || (!request.contains(fileId)))) {
        				try {
        					// Cuts from the first "[{" to the last "}]", with +2 keeping the
        					// closing pair; for ...selectedObjectsInContent=[{"id":"a"}]&x the
        					// result is [{"id":"a"}]. If a marker is missing its index is -1 and
        					// substring throws, and the catch below logs it.
        					String requestJson = request.substring(request.indexOf("[{"), request.lastIndexOf("}]") + 2);

        					GeoCEFSelectedObject[] selectedObjects = mapper.readValue(requestJson,
        							GeoCEFSelectedObject[].class);

        					// Only the first selected object is used; an empty array throws here
        					// and is logged.
        					fileId = selectedObjects[0].getId();
        					fileName = selectedObjects[0].getLabel();
        					fileInfo.put("fileId", selectedObjects[0].getId());
        					fileInfo.put("fileName", selectedObjects[0].getLabel());
        					fileInfo.put("fileType", selectedObjects[0].getType());
        					
        					// Each listener gets the POWERBY_CEF_BOOKMARK_CLICK property value and
        					// the shared map.
        					for (GeoCEFBookmarkBrowserListner listener : listeners) {
								listener.onFileSelectAction(config.getProperty("POWERBY_CEF_BOOKMARK_CLICK"),fileInfo);
        					}

        				} catch (Exception ex) {
        					Messager.debug(ex);
        				}
        			}else if(request.contains("isReadyForInit")) {
        		       	
	    			    	String jsFunctionCallStr ="jsFunction({'params':{myAppsUrl:\""+ 
	    			    	
	    			    		GeoCefBrowserServices.getInstance().getMyAppsURL()+   "\", userId:\""+ GeoCefBrowserServices.UserName+          	  
	    	                 "\", launchWithReadMode: true, tenantId:'"+ GeoCefBrowserServices.getInstance().getTenant()+                    
	    	                 "', standalone: true,securityContext:\"\", lang: \"en\", folderToOpen: \""+bookmarkId+ "\"}})";
	    	    	
	    	    	
	    	    	GuidoCEFBookmarkBrowser.this.browser.executeJavaScript(jsFunctionCallStr,startURL, 0);

        		}
        			// True is returned for every request, matched or not.
        			return true;
        		}

        	}, true);
        	  

          cefClient.addMessageRouter(msgRouter);
	 
    	return cefClient;
    }
    
    /**
     * Return CEF browser object 
     * @return
     */
    public CefBrowser getBrowser() {
    	
    	return browser;
    }
    
    /**
     * Add listener to the object
     * @param listner
     */
    public void addListener(GeoCEFBookmarkBrowserListner listner) {
    	
    	listeners.add(listner);
    }
    
    /**
     * Open the selected bookmark in browser
     * @param bookmarkId
     */
    public void openSelectedBookmark(String bookmarkId) {
    	
    	String jsFunctionCallStr ="jsFunction({'params':{myAppsUrl:\""+ 
    	
    		GeoCefBrowserServices.getInstance().getMyAppsURL()+   "\", userId:\""+ GeoCefBrowserServices.UserName+          	  
                 "\", launchWithReadMode: true, tenantId:'"+ GeoCefBrowserServices.getInstance().getTenant()+                    
                 "', standalone: true,securityContext:\"\", lang: \"en\", folderToOpen: \""+ bookmarkId+ "\"}})";
    	
    	
    	browser.executeJavaScript(jsFunctionCallStr,startURL, 0);
    }
    
    /**
     * Expand the browser tree to the given bookmark
     * @param bookmarkID
     */
    public void expandToBookmark(String bookmarkID) {
    	
    	// The id is wrapped in spaces inside its quotes: for b1 the script is
    	// expandToBookmark({"ids":[" b1 "]}).
    	String jsStr ="expandToBookmark({\"ids\":[\" "+ bookmarkID +" \"]})";
    	
    	
    	browser.executeJavaScript(jsStr,startURL, 0);
    }

}
