/*
 * Hosts a JCEF browser that loads the file-browser service page and passes the user's file
 * selection on to registered listeners. Either constructor builds everything at once.
 * createCefClient wires a message router whose handler is given the action mode, and it fetches
 * the start URL. createBrowser then adds display and load handlers and opens the browser on that
 * URL. After each page load the page gets a JavaScript object initialized, plus an injected style
 * sheet and context-menu blocker. When the router handler signals a selection change, GetSelection
 * copies the selected fields into a shared map and hands it to every listener.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefRequestHandlerAdapter;

/**
 * Browser upon which bookmarks will be displayed.
 *
 */
public class GuidoCEFFileBrowser {

    private CefClient client_;	//CefClient object which will process all communication to/from Browser.
    private CefBrowser browser_;
    private CefMessageRouter messageRouter_;
    private GeoCEFFileBrowserMessageRouterHandler cefMessageRouterHandler_ = null;
    private String startURL_;	//holds service url.
    private boolean useOSR_;
    private boolean isTransparent_;
    private String whichAction;	//holds which type of action is going to execute ie bookmark browser/save as function browser.
    private final Config config = Config.getInstance();
    private Map<String, String> fileInfo = new HashMap<>();
    private List<GeoCEFBookmarkBrowserListner> listeners = new ArrayList<>();
    /**
     * Id of the most recent non-empty selection; an empty selection does not reset it, so it keeps
     * the previous id.
     */
    private String phId = "";
    /**
     * Identifier of the browser, recorded when it is created.
     */
    int cefBrowserIdentifier;

    /**
     * Constructor creating the client and the browser.
     *
     * @param whichAction - passing the action that needs to be executed based upon executed CEF.
     */
    public GuidoCEFFileBrowser(String whichAction) {
        this.whichAction = whichAction;
        useOSR_ = false;
        isTransparent_ = false;
        client_ = null;
        consSetup();
    }

    /**
     * Leaves whichAction null, and that null is what the message router handler receives in
     * createCefClient.
     */
    public GuidoCEFFileBrowser() {
        useOSR_ = false;
        isTransparent_ = false;
        client_ = null;
        consSetup();
    }

    public CefBrowser getBrowser() {
        return browser_;
    }

    /**
     * Calling client setup to create browser.
     */
    private void consSetup() {
        createBrowser();
    }

    /**
     * Creating Browser.
     */

    private void createBrowser() {
        client_ = createCefClient();
        client_.addDisplayHandler(new CefDisplayHandlerAdapter() {
            public boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line) {
                // Handle console messages
                return true; // Return true to indicate the message has been handled
            }
        });
        client_.addLoadHandler(new CefLoadHandlerAdapter() {
            @Override
            public void onLoadEnd(CefBrowser browser, CefFrame frame,
                    int httpStatusCode) {
                // onLoadEnd fires for each frame that finishes loading, so this initialization and
                // the script injection repeat on every navigation and every subframe load.
                GeoCefBrowserServices.getInstance().InitializeDSCefJavascriptObject(browser);
                // The script appends a style element that hides elements matching the two
                // selectors, and adds a bubbling-phase window listener that cancels every
                // contextmenu event and stops it propagating.
                String javascript = "var css = `.search-ctx-actions-dropdown-container.dropdown-menu.dropdown-menu-root.dropdown.dropdown-root { display: none; }\n" +
                        ".wux-controls-responsivetileview-menu[has-menu=\"true\"]::after { display: none; }`\n" +
                        "var styleSheet = document.createElement(\"style\")\n" +
                        "styleSheet.type = \"text/css\"\n" +
                        "styleSheet.innerText = css\n" +
                        "document.head.appendChild(styleSheet)\n"+
                                "window.addEventListener('contextmenu', function (e) { \n" +
                                "  e.preventDefault(); \n" +
                                "  e.stopPropagation(); \n" +
                                "}, false);";
                browser.executeJavaScript(javascript,
                        browser.getURL(), 0);
            }
        });
        // startURL_ is only assigned inside createCefClient, so this call depends on client_
        // having been created on the line above.
        browser_ = client_.createBrowser(startURL_, useOSR_, isTransparent_);
        cefBrowserIdentifier = browser_.getIdentifier();
    }

    private CefClient createCefClient() {
        CefApp cefApp = CefApp.getInstance();
        CefClient client = cefApp.createClient();
        client.addRequestHandler(new CefRequestHandlerAdapter() {
            //no overrides needed.
        });
        // The router is built from a default configuration object.
        CefMessageRouter.CefMessageRouterConfig cefMessageRouterConfig = new CefMessageRouter.CefMessageRouterConfig();
        messageRouter_ = CefMessageRouter.create(cefMessageRouterConfig);
        cefMessageRouterHandler_ = new GeoCEFFileBrowserMessageRouterHandler(whichAction);
        // The handler reports selection changes through this listener, which pulls the new
        // selection via GetSelection on the owning browser object.
        cefMessageRouterHandler_.SetSelectionChangedListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuidoCEFFileBrowser.this.GetSelection();
            }
        });
        // Passing false appends this handler after any existing ones instead of putting it first.
        messageRouter_.addHandler(cefMessageRouterHandler_, false);
        client.addMessageRouter(messageRouter_);
        // The URL is fetched only after the router is attached; if it is empty, the method returns
        // null instead of the client.
        startURL_ = MyCEFActions.GetServiceUrlForFileBrowser();
        if (startURL_.isEmpty()) {
            return (null);
        }
        return (client);
    }

    public void GetSelection()
    {
        // A non-empty list is read positionally, so it must hold at least three entries in the
        // order id, name, type.
        List<String> selectedObjectInfoList = cefMessageRouterHandler_.GetSelectedObjects();
        fileInfo.clear();

        if(!selectedObjectInfoList.isEmpty()){
            phId = selectedObjectInfoList.get(0);
            fileInfo.put("fileId", selectedObjectInfoList.get(0));
            fileInfo.put("fileName", selectedObjectInfoList.get(1));
            fileInfo.put("fileType", selectedObjectInfoList.get(2));
        } else{
            // All three keys are still filled with empty strings, so listeners always see the same
            // keys whether or not something is selected.
            fileInfo.put("fileId", "");
            fileInfo.put("fileName", "");
            fileInfo.put("fileType", "");
        }
        // Every listener receives the same map instance, and it is cleared and refilled on the
        // next selection, so a listener that keeps it will see later values.
        for (GeoCEFBookmarkBrowserListner hl : listeners) {
            hl.onFileSelectAction(config.getProperty("POWERBY_CEF_BOOKMARK_CLICK"), fileInfo);
        }

    }

    public String getPhidOfSelectedFile(){
        return phId;
    }

    public void addListener(GeoCEFBookmarkBrowserListner listner) {
        listeners.add(listner);
    }

}
