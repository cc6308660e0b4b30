/*
 * Opens a JCEF browser in a separate JFrame to edit properties at a given start URL, and refreshes
 * the edited asset in the session when that window closes. The constructor creates a CEF client
 * and adds a load handler that injects a setOptions script after each load, then builds and shows
 * the frame. setCadidToEdit supplies the asset ID that windowClosing checks and looks up in
 * MySessionDataModel, so it must be set before the window is closed. Moving, resizing or closing
 * the frame records its position with DialogPlacementHelper.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.guido.GuidoCEFBrowser;
import com.lannovan.guido.GuidoPanel;
import com.lannovan.modelbasepowerby.action.GeoCEFRefreshAction;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefLoadHandlerAdapter;

public class GuidoCEFEditPropertiesPanel extends GuidoPanel {

    private CefApp cefApp;
    private CefClient client;
    private CefBrowser browser;
    private String startURL;
    private String cadidToEdit;
    /**
     * false selects windowed rather than off-screen rendering in createBrowser; the constructor
     * fixes both flags.
     */
    private boolean useOSR;
    private boolean isTransparent;
    private final Config config = Config.getInstance();
    
    public void setCadidToEdit(String cadidToEdit){
        this.cadidToEdit = cadidToEdit;
    }
    
    /**
     * Dialog Constructor 
     */
    public GuidoCEFEditPropertiesPanel(String startURL){     
        this.startURL = startURL;        
        useOSR = false;
        isTransparent = false;
        cefApp = CefApp.getInstance();
        client = cefApp.createClient();
        
        // onLoadEnd runs for each frame that finishes loading, so the script is injected again
        // after every load.
        client.addLoadHandler(new CefLoadHandlerAdapter() {

            @Override
            public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {

                String myAppsBaseUrl = GeoCefBrowserServices.getInstance().getMyAppsURL();
                
                // Builds a line of the form lang:"<code>"; a language name missing from the map is
                // concatenated as "null".
                String locale = "lang" + ":\"" + GuidoCEFBrowser.getLanguageMap().get(ClientManager.getMLT().getCurrentLanguage().getName()) + "\"" + "\n";

                String scriptToInject = "setOptions({\n" +
                    "      myAppsBaseUrl: \"" + myAppsBaseUrl + "\",\n" +
                    "      userId: \"all\",\n" +
                    "" + locale + "" +
                     "});";
            
                browser.executeJavaScript(scriptToInject, startURL, 0);

            }
        });
        consSetup();
    }    

    // Constructor setup - creates the browser window
    private void consSetup() {
        JPanel browserPanel = new JPanel();
        createBrowser(browserPanel);
    }

    private boolean createBrowser(JFrame browserFrame) {
        if (browserFrame == null) {
            return false;
        }

        // The browser is created with startURL, and loadURL is then called with the same address.
        browser = client.createBrowser(startURL, useOSR, isTransparent);

        // Frame Icon
        ImageIcon frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue16.gif"));        
        browserFrame.setIconImage(frIcon.getImage());

        Component browerUI = browser.getUIComponent();
        browser.loadURL(startURL);
        browserFrame.add(browerUI, BorderLayout.CENTER);
        browserFrame.pack();
        // Sets a fixed 800 by 700 size at 500,250, which applyDialogCenter may then change.
        browserFrame.setBounds(500, 250, 800, 700);
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(browserFrame);
        
             
        // Show Browser Window
        browserFrame.setVisible(true);
        browserFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        GeoCefDownloadHandler cefDownloadHandler = new GeoCefDownloadHandler();
        client.addDownloadHandler(cefDownloadHandler);
         
        // add window listener
        browserFrame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e){              
                // The refresh is skipped when the asset ID is empty; otherwise the asset is looked
                // up in the session model and sent as a one-element list with the configured
                // refresh operation.
                if(!cadidToEdit.isEmpty()){
                    
                    List<MySessionAsset> assetListToBeRefreshed;   
                    assetListToBeRefreshed = new ArrayList<>();
                    
                    GeoCEFRequest requestObj = new GeoCEFRequest();
                    requestObj.setOperation(config.getProperty("POWERBY_CEF_REFRESH_ACTION"));                
                    MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(cadidToEdit);
                    assetListToBeRefreshed.add(msAsset);
                    GeoCEFRefreshAction cadIdRefreshAfterEdit = new GeoCEFRefreshAction(assetListToBeRefreshed);
                    cadIdRefreshAfterEdit.Execute(requestObj);
                }

                // Records the final position, then disposes the CEF client and after it the frame.
                DialogPlacementHelper.getSharedInstance().updateDialogCenter(browserFrame);
                client.dispose();
                browserFrame.dispose();
            }
         
        });
                
        
        // Add Component Listener
        browserFrame.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentMoved(ComponentEvent e) {               
                DialogPlacementHelper.getSharedInstance().updateDialogCenter(browserFrame);
                
            }

            @Override
            public void componentResized(ComponentEvent e) {                    
                DialogPlacementHelper.getSharedInstance().updateDialogCenter(browserFrame);
                
            }
        });
        
        return true;
    }

    /**
     * Creates a new JFrame and hands it to the JFrame overload, which shows it; the panel argument
     * is only checked for null.
     */
    private boolean createBrowser(JPanel browserPanel) {
        if (browserPanel == null) {
            return false;
        }

        JFrame browserFrame = new JFrame();
        createBrowser(browserFrame);
        Container c = browserFrame.getContentPane();
        browserPanel = (JPanel) c;

        return true;
    }

}
