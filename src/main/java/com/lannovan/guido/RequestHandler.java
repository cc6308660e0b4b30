/*
 * Watches each navigation in the embedded CEF browser and reacts to two kinds of URL. A logout
 * redirect runs the logout action, posts a reset message and sends the browser to the configured
 * login page. A login-service page, when the shared browser services report a logout, reconnects
 * through a server command and then starts a fresh login.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFLogoutAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefRequestHandlerAdapter;
import org.cef.network.CefRequest;

public class RequestHandler extends CefRequestHandlerAdapter
{
    private final GuidoCEFBrowser owner_;

    public RequestHandler(GuidoCEFBrowser owner)
	{
        owner_ = owner;
    }

    /**
     * Returning false lets CEF carry on with every navigation; the handler only adds side effects.
     */
    public boolean onBeforeBrowse(CefBrowser browser, CefFrame frame, CefRequest request, boolean user_gesture, boolean is_redirect) 
	{
		if (request != null) 
		{
			String redirectURL = request.getURL();
			if(redirectURL.contains("logout?redirectUrl")) 
			{
				//Invoking logout action
				GeoCEFLogoutAction logoutReq = new GeoCEFLogoutAction();
				logoutReq.Execute(null);
				
				Messager.message("logout_content_reset");

				//Opening the login page for the user to enter credentials
				Config config = Config.getInstance();
				// The login page URL is the 3DSpace base URL from the shared services with the
				// POWERBY_CEF_LOGIN_PAGE property appended.
				String threeDSpaceURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL().concat(config.getProperty("POWERBY_CEF_LOGIN_PAGE"));							
				browser.loadURL(threeDSpaceURL);
			}
			else if(redirectURL.contains("login?service"))
			{
				/**
				 * After a logout, reconnect through the server command and
				 * log in again if it succeeds
				 */
				boolean logoutStatus = GeoCefBrowserServices.getInstance().getLogoutStatus();
				if(logoutStatus) 
				{
					ServerApp app = new ServerApp("3DSPACE IEF CONNECT");
					ClientManager.getSharedInstance().invokeServerCommand(app);

					String retCode = app.getParamBuffer().getStringValue("_return_code");
					// Return codes "0" and "10" both count as a successful connect. In that case
					// the old client instance is disposed before the new login starts, and any
					// other code skips the relogin.
					if(retCode.equals("0") || retCode.equals("10")) 
					{
						GeoCEFClient.DisposeOldInstance();
						MyCEFActions.CallLoginEx();
					}
				}
			}
		}
		
		return false;
    }
}
