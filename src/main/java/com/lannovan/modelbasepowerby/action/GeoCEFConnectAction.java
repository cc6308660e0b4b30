package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import org.cef.browser.CefBrowser;

/**
 * Runs the server connect command and uses its return code to point the embedded browser at a new
 * session URL (codes 0 and 10) or at the login page (code 2). Any other code leaves the browser as
 * it is.
 */
public class GeoCEFConnectAction  implements IAction {

    @Override
    public void Execute(GeoCEFRequest requestObj ) {
        
    	ServerApp app = new ServerApp("3DSPACE IEF CONNECT");
		ClientManager.getSharedInstance().invokeServerCommand(app);
		
		String retCode ="";
		CefBrowser cefBrowser;
		
		// The return code is read from the same ServerApp's parameter buffer after
		// invokeServerCommand.
		retCode = app.getParamBuffer().getStringValue("_return_code");	
		cefBrowser = GeoCefBrowserServices.getInstance().getBrowser();
		
	   // Return codes 0 and 10 are both treated as a successful connection
		
		if (retCode.equals("0") || retCode.equals("10")  )
		{					
			GeoCEFClient.getInstance();
			GeoCEFClient.DisposeOldInstance();
			String mysessionURL = MyCEFActions.CallLoginEx();
			cefBrowser.loadURL(mysessionURL);		   		   				
		}	
		//Load the login and password URL if authentication fails
		if (retCode.equals("2"))
		{
			Config config = Config.getInstance();
			// The login address is the 3DSPACE base URL with the configured login page path
			// appended.
			String threeDSpaceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL().concat(
                    config.getProperty("POWERBY_CEF_LOGIN_PAGE"));
			cefBrowser.loadURL(threeDSpaceURL);
			
		}        
    }
}
