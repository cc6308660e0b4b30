/*
 * Embeds a Chromium browser, through JCEF, in a Swing panel that sits in a docked frame, and ties
 * the browser's life to a login/logout toggle. Status items registered in the constructor react to
 * a button click or a connector request. When the logout status is true, they run a server connect
 * command, build the shared CEF client and browser, and show the docked frame. Otherwise they log
 * out, tear the browser down and hide the frame. The CefApp and CefClient are static, so every
 * instance shares one client, and a null client marks that no browser is open. Tcl scripts can
 * also open the panel or show developer tools through cmdProc.
 */
package com.lannovan.guido;

import com.jidesoft.docking.DockingManager;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFLogoutAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.GeoCEFMessageRouterHandler;
import com.lannovan.modelbasepowerby.ui.GeoCefDownloadHandler;
import com.lannovan.modelbasepowerby.ui.GeoCefKeyboardHandler;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.handler.CefContextMenuHandlerAdapter;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoCEFBrowser extends GuidoPanel implements Command {
    /**
     * Created once from the first client's settings and never reset here; every later client comes
     * from the same app.
     */
    private static CefApp cefApp = null;
    /**
     * Shared by every instance; null means no browser is open, and both status items and
     * displayBrowser test it before creating one. logoutAndClose disposes it and resets it to
     * null.
     */
    private static CefClient client = null;
    private static RequestHandler requestHandler;
    private static CefMessageRouter messageRouter;
    private static IMMessageRouterHandler messageRouterHandler;
    private static String injectedScript = null;
    private static MessageRouterHandler msgRouterHandler = null;
    /**
     * Replaced with a new handler for each client created; displayBrowser passes it the browser
     * identifier once the browser exists.
     */
    private static GeoCEFMessageRouterHandler cefMsgRouterHandler = null;
    /**
     * Created only on the first client creation and kept afterwards.
     */
    private static GuidoLayerEventHandler hLayerEvents = null;
    private static GeoCefDownloadHandler cefDownloadHandler = null;
    private static GeoCefKeyboardHandler cefKeyboardHandler = null;
    /**
     * Browser of this panel; it stays null until displayBrowser succeeds, and showDevTools does
     * nothing while it is null.
     */
    private CefBrowser dscef;
    private GuidoPanel browserContentPanel;
    int cefBrowserIdentifier;

    /**
     * Set as a side effect of createCefClient from the login call and read by displayBrowser right
     * after, so createCefClient must run first.
     */
    private String startURL;

    /**
     * Filled lazily by createCefClient; maps the current language name to a Chromium locale code.
     */
    private static HashMap<String, String> languageMap = new HashMap<>();

    public GuidoCEFBrowser() {
        setLayout(new BorderLayout());
        dscef = null;
        browserContentPanel = null;
        setFocusable(true);
        // Empty traversal key sets keep Tab and Shift+Tab from moving focus out of the panel, so
        // those keys can reach the embedded browser.
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.emptySet());
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.emptySet());
        // Handles the toggle: with logout status true it connects and opens the browser, otherwise
        // it logs out, asking first when session records exist.
        ClientManager.getSharedInstance().registerStatusItem("performPowerByButtonClick", new StatusItem() {
            @Override
            public void updateStatus(String key, String value) {
                if (GeoCefBrowserServices.getInstance().getLogoutStatus()) {
                    // A non-null client means a browser is already open, so only a console hint is
                    // printed.
                    if (client == null) {
                        try {
                            DataBuffer returnBuffer = executeServerFunction();
                            String retCode = returnBuffer.getStringValue("_return_code");
                            // Codes 0 and 10 both count as success, so "10" opens the browser the
                            // same way as "0". Any other code logs out first and then shows the
                            // warning for that code; codes not listed get no warning.
                            if (retCode.equals("0") || retCode.equals("10")) {
                                DataBuffer dbforbrowserReady = new DataBuffer();
                                dbforbrowserReady.setStringValue("NoObjectSelected", "true");
                                // Marks that no object is selected before the browser loads.
                                MyCEFActions.setDbforbrowserReady(dbforbrowserReady);
                                displayBrowser();
                                updatePLMPanelVisibility(true);
                            }
                            else {
                                GeoCEFLogoutAction logoutReq = new GeoCEFLogoutAction();
                                logoutReq.Execute(null);
                                if (retCode.equals("1")) {
                                    Messager.warning("Cannot get server information.");
                                }
                                else if (retCode.equals("2")) {
                                    Messager.message(ClientManager.getMLT().getMessageTranslation("PB_LOGIN_CANCEL").get());
                                }
                                else if (retCode.equals("3")) {
                                    Messager.warning("Cannot reach the ticket or cookies.");
                                }
                                else if (retCode.equals("4")) {
                                    Messager.warning("Cannot find the Integration Exchange Framework Client (IEC) installation.");
                                }
                                else if (retCode.equals("5")) {
                                    Messager.warning("Cannot find the JAVA_HOME and JRE_HOME environment variables.");
                                }
                                else if (retCode.equals("6")) {
                                    Messager.warning("Cannot launch the Integration Exchange Framework Client (IEC).");
                                }
                                else if (retCode.equals("7")) {
                                    Messager.warning("Cannot find the decengine.port file.");
                                }
                                else if (retCode.equals("8")) {
                                    Messager.warning("Cannot connect to the Integration Exchange Framework Client (IEC).");
                                }
                                else if (retCode.equals("9")) {
                                    Messager.warning("Cannot connect to the Integration Exchange Framework Client (IEC). Exhausted ten attempts to connect to IEC.");
                                }
                                else if (retCode.equals("-1")) {
                                    Messager.warning("Cannot set the current directory.");
                                }
                                else if (retCode.equals("-4")) {
                                    Messager.warning("Cannot locate Integration Exchange Framework Client (IEC) Services.");
                                }
                                else if (retCode.equals("-5")) {
                                    Messager.warning("Cannot find the Integration Exchange Framework Client (IEC) installation.");
                                }
                            }
                        }
                        catch (Exception exception) {
                            // Failures, including a null return code, which throws on equals, are
                            // only printed and the browser stays closed.
                            exception.printStackTrace();
                        }
                    }
                    else {
                        System.out.println("Use 3DEXPERIENCE PLM Services panel to log in.");
                        
                    }
                  }
                else if (!GeoCefBrowserServices.getInstance().getLogoutStatus()) {
                    // With no session assets the logout proceeds at once; with any, the user must
                    // confirm first.
                    boolean hasMySessionRecords = MySessionDataModel.getInstance().getMySessionAssetCount() > 0;
                    if (hasMySessionRecords) {
                        // The confirmation dialog is shown on the event dispatch thread; only a
                        // Yes answer logs out.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                int val = MyCEFActions.showOverwriteConfirmationDialog("CONFORMATION_DIALOG", "LogoutConfirmation");
                                if (val == JOptionPane.YES_OPTION) {
                                    logoutAndClose();
                                }
                            }
                        });
                    }
                    
                    else {
                        logoutAndClose();
                    }
                }
            }
            @Override
            public void clearStatus(String key) {

            }
        });
        // Opens the browser for a connector request without running the server connect command; if
        // the status is false, or a client already exists, it only shows a translated message.
        ClientManager.getSharedInstance().registerStatusItem("displayBrowserFromConnector", new StatusItem() {
            @Override
            public void updateStatus(String key, String value) {
                if (GeoCefBrowserServices.getInstance().getLogoutStatus()) {
                    if (client == null) {
                        try {
                            displayBrowser();
                            updatePLMPanelVisibility(true);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    else {
                        try {
                            // The get call waits for the translation future, which is why the
                            // checked exceptions below must be caught.
                            Messager.message(ClientManager.getMLT().getMessageTranslation("PB_URL_LOGIN").get());
                        } catch (InterruptedException | ExecutionException ex) {
                            Messager.debug(ex.getMessage());
                            // Restores the interrupt flag so callers up the stack still see the
                            // interruption.
                            if(ex instanceof InterruptedException)
                                Thread.currentThread().interrupt();
                        }
                    }
                }
                else {
                    try {
                        Messager.message(ClientManager.getMLT().getMessageTranslation("PB_LOGGED_IN").get());
                    } catch (InterruptedException | ExecutionException ex) {
                        Messager.debug(ex.getMessage());
                        if(ex instanceof InterruptedException)
                            Thread.currentThread().interrupt();
                    }
                }
            }
            @Override
            public void clearStatus(String key) {

            }
        });
    }
    /**
     * Hides the docked frame and logs out before tearing down the browser, then disposes the
     * shared client and nulls it so the next login builds a fresh one. The panel is removed before
     * the client closes the browser it displays.
     */
    private void logoutAndClose() {
        updatePLMPanelVisibility(false);
        GeoCEFLogoutAction logoutReq = new GeoCEFLogoutAction();
        logoutReq.Execute(null);
        remove(browserContentPanel);
        revalidate();
        repaint();
        client.onBeforeClose(dscef);
        client.doClose(dscef);
        client.dispose();
        client = null;
    }

    /**
     * Shows or hides the docked frame named browser_pwd_docker; does nothing when the active frame
     * is not a GuidoFrame.
     */
    private void updatePLMPanelVisibility(boolean val) {
        JFrame activeFrame = ClientManager.getActiveFrame();
        if (activeFrame instanceof GuidoFrame) {
            DockingManager dockingManager = ((GuidoFrame) activeFrame).getDockingManager();
            if (val) {
                dockingManager.showFrame("browser_pwd_docker");
            }
            else {
                dockingManager.hideFrame("browser_pwd_docker");
            }
        }
    }

    private void showDevTools() {
        if (dscef != null) {
            DevToolsDialog devToolsDlg = new DevToolsDialog("DEV Tools", dscef);
            devToolsDlg.setVisible(true);
        }
    }
    /**
     * Builds everything only when no client exists, so repeated calls while one is open do
     * nothing. If createCefClient returns null because the login URL was empty, nothing is added
     * and client stays null for the next try.
     */
    private void displayBrowser() {
        boolean isTransparent = false;
        if (client == null) {
            client = createCefClient();
            if (client == null)
                return;
            client.addContextMenuHandler(new CefContextMenuHandlerAdapter() {
                // Clearing the model leaves the context menu empty, so none is shown.
                public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params, CefMenuModel model) {
                    model.clear();
                }
            });
            client.addDisplayHandler(new CefDisplayHandlerAdapter() {
                @Override
                public boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line) {
                    // Returning true marks console messages as handled, so CEF does not log them
                    // itself.
                    return true;
                }
            });
            client.addLoadHandler(new CefLoadHandlerAdapter() {
                public void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward) {
                }

                // Runs on every completed load, so the script object is installed again after each
                // navigation.
                public void onLoadEnd(CefBrowser browser, CefFrame frame, final int httpStatusCode) {
                    GeoCefBrowserServices.InitializeDSCefJavascriptObject(browser);
                }
            });
            dscef = createBrowser(client, startURL, isTransparent);
            if (dscef != null) {
                // The identifier lets the message router handler match incoming queries to this
                // browser.
                cefBrowserIdentifier = dscef.getIdentifier();
                cefMsgRouterHandler.setBrowserID(cefBrowserIdentifier);
                GeoCefBrowserServices.getInstance().setBrowser(dscef);
                browserContentPanel = GetGuidoPanel(dscef);
                // The panel is only added once a browser exists; without one this panel stays
                // empty.
                add(browserContentPanel, BorderLayout.CENTER);
            }
        }
    }

    private CefBrowser createBrowser(CefClient client, String url, Boolean isTransparent) {
        // The false argument selects windowed rather than off-screen rendering, matching
        // windowless_rendering_enabled set to false in the settings.
        return client.createBrowser(url, false, isTransparent);
    }

    /**
     * Wraps the browser's AWT component in an etched-border panel where it fills the center.
     */
    private GuidoPanel GetGuidoPanel(CefBrowser webBrowser) {
        GuidoPanel panel = new GuidoPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder("etched", true);
        panel.add(webBrowser.getUIComponent(), BorderLayout.CENTER);
        panel.setVisible(true);
        return panel;
    }

    /**
     * Returns the live static map, not a copy; it is empty until the first client is created.
     */
    public static HashMap<String, String> getLanguageMap() {
        return languageMap;
    }

    /**
     * Prepares settings, product properties and the cache folder, and builds a client with
     * request, message-router, download and keyboard handlers. It then asks for the login URL and
     * returns null when that URL is empty, so callers must check the result.
     */
    private CefClient createCefClient() {

        // Filled only once; later calls keep the same entries.
        if (languageMap.isEmpty()) {
            languageMap.put("default", "en");
            languageMap.put("french", "fr");
            languageMap.put("russian", "ru");
            languageMap.put("spanish", "es");
            languageMap.put("chinese", "zh");
        }

        CefSettings settings = new CefSettings();
       {
           settings.windowless_rendering_enabled = false;
        }

        Config config = Config.getInstance();
        String version = ClientManager.getSSIOption("POWERBY_CEF_VER");
        String ud2 = config.getProperty("POWERBY_CEF_ROLE_UD2");
        // The selected role decides the product names; for example with role equal to the UD2
        // value and version V, the combined property becomes "Lannovan2UPS" followed by V.
        boolean isUd2 = ClientManager.getSSIOption("PWDBY_SELECTED_ROLE").equals(ud2);
        String cserverPrefix = isUd2? "Lannovan2UPS" : "LannovanUPS";
        String cse = isUd2? "Lannovan2" : "Lannovan";
        config.setProperty("POWERBY_CEF_CSE", cse);
        config.setProperty("POWERBY_CEF_VER", version);
        config.setProperty("POWERBY_CEF_CSEVER", cserverPrefix+version);
        // Used for cookies & cache
        try {
            // The cache lives in a cef_cache folder beside the SSI_ETC folder. For example, an etc
            // folder at <share>/etc gives <share>/cef_cache.
            String etcFolderPath = ClientManager.fioMapFile("SSI_ETC:");
            File etcFolder = new File(etcFolderPath);
            String shareFolder = etcFolder.getParent();
            File cefCacheFile = new File(shareFolder + File.separatorChar + "cef_cache");
            cefCacheFile.mkdirs();
            // If a plain file blocks the folder, the throw jumps to the catch, which logs and
            // reports the failure. Client creation still goes on, without a cache path or locale.
            if (cefCacheFile.exists() && !cefCacheFile.isDirectory())
                throw new Exception();
            File LocalPrefsFile = new File(cefCacheFile.getAbsolutePath() + File.separatorChar + "LocalPrefs.json");
            // Preferences left from a previous run are deleted before CEF starts.
            LocalPrefsFile.delete();
            settings.cache_path = cefCacheFile.getCanonicalPath();
            // A language name missing from the map gives a null locale.
            settings.locale = languageMap.get(ClientManager.getMLT().getCurrentLanguage().getName());
        } catch (Exception ex) {
            Messager.debug(ex);
            Messager.error("Mysession_CEF_CacheFailed");
        }

        // Settings only take effect when the app is first created; on later calls the newly built
        // settings are not applied, though the Config properties above are still rewritten.
        if (null == cefApp) {
            cefApp = CefApp.getInstance(settings);
        }

        CefClient client = cefApp.createClient();

        // The request handler is given this panel.
        requestHandler = new RequestHandler(this);
        client.addRequestHandler(requestHandler);

        messageRouter = getMessageRouter();
        cefMsgRouterHandler = new GeoCEFMessageRouterHandler(client);
        if (hLayerEvents == null) hLayerEvents = new GuidoLayerEventHandler();
        // The false flag appends the handler after any existing ones instead of placing it first.
        messageRouter.addHandler(cefMsgRouterHandler, false);
        client.addMessageRouter(messageRouter);

        // Download and keyboard handlers are new instances for each client, stored in static
        // fields.
        cefDownloadHandler  = new GeoCefDownloadHandler();
        client.addDownloadHandler(cefDownloadHandler);

        cefKeyboardHandler = new GeoCefKeyboardHandler();
        client.addKeyboardHandler(cefKeyboardHandler);

        // Also stores the start URL that displayBrowser loads.
        startURL = MyCEFActions.CallLoginEx();
        if (startURL.isEmpty())
            return null;
        return client;
    }

    private CefMessageRouter getMessageRouter () {

        // Uses the default router config, whose JavaScript query functions are cefQuery and
        // cefQueryCancel.
        return CefMessageRouter.create(new CefMessageRouter.CefMessageRouterConfig());
    }

    @Override
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        argv[0].toString();
        String cmd = argv[1].toString();
        if (cmd.equals("openBrowserPanel")) {
            // The return code is ignored here, unlike in the status item path, so the browser is
            // opened whatever the connect result.
            executeServerFunction();
            displayBrowser();
            updatePLMPanelVisibility(true);
        }
        else if (cmd.equals("showDevTools")) {
            showDevTools();
        }
    }

    /**
     * Invokes the named server command and returns the ServerApp parameter buffer read right after
     * the call; callers take _return_code from it.
     */
    private DataBuffer executeServerFunction() {
        ServerApp app = new ServerApp("3DSPACE IEF CONNECT");
        ClientManager.getSharedInstance().invokeServerCommand(app);
        return app.getParamBuffer();
     }

    // Constructor when called from Tcl command
    public GuidoCEFBrowser(Interp interp, String name, TclObject body) throws TclException {
        // Runs the default constructor first so layout, focus keys and the status items are set up
        // before the Tcl helper applies the body.
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);

    }

    /**
     * Writes nothing, so this panel adds no entries to a saved configuration.
     */
    @Override
    public void writeConfig(PrintWriter writer, int i) throws IOException {

    }
}
