/*
 * Answers queries from the embedded CEF browser through the message router, but claims only those
 * whose parsed application name is poweredby. onQuery parses the request first, then reads the
 * application and process names from the base handler to pick connect or signout. Each action
 * starts an asynchronous CEF URL request and returns at once; the follow-up work, a dialog or
 * login script for connect and cookie clearing and a page reload for signout, runs in the
 * request's completion callback.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.Messager;
import com.lannovan.util.ThreadManager;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefAuthCallback;
import org.cef.callback.CefNativeAdapter;
import org.cef.callback.CefQueryCallback;
import org.cef.callback.CefURLRequestClient;
import org.cef.handler.CefMessageRouterHandler;
import org.cef.network.CefCookieManager;
import org.cef.network.CefRequest;
import org.cef.network.CefURLRequest;

/**
 * Handles the poweredby connect and signout queries from the browser.
 * Connect checks the login server via a CefURLRequestClient and then runs the login script;
 * signout calls the logout address, clears the cookies and reloads index.html.
 */
public class IMMessageRouterHandler extends BaseMessageRouterHandler implements CefMessageRouterHandler
{
  private String applicationName = "implicitmodeller";
  private StatusItem statusItem;
  
  @Override
  public boolean onQuery(CefBrowser browser, CefFrame frame, long query_id,
         String request, boolean persistent, CefQueryCallback callback)
  {	  
    Messager.debug("**In IMMessageRouterHandler:onQuery**" + request);
    
	// Any parsed poweredby request is claimed by returning true, even with an unknown process
	// name, so later router handlers do not receive it; other applications and unparsed requests
	// return false.
	if(parseTheRequest(request))
    {
	  if(getApplicatioName().compareTo("poweredby") == 0 )
	  {
	    if(getProcessName().compareTo(connect) == 0 )
	    {
	      ExecuteConnect(browser);
	    }
	    else if(getProcessName().compareTo(signout) == 0 )
	    {
	      ExecuteSignout(browser);
	    }
	    return true;
	  }
	  else
	  {
	    return false;
	  }
	}
    return false;
  }

  @Override
  public void onQueryCanceled(CefBrowser browser, CefFrame frame, long query_id)
  {
    
  }

  @Override
  public void setNativeRef(String identifer, long nativeRef)
  {
    
  }

  @Override
  public long getNativeRef(String identifer)
  {
    return 0;
  }

  private static void runApplication(final ServerApp app)
  {
    Runnable r =
        new Runnable()
        {
      public void run()
      {
        ClientManager.getSharedInstance().invokeServerCommand(app);
      }
        };
        ThreadManager.invoke("PoweredBy",r);        
  }
  
  private Boolean SetDefaults(CefBrowser browser)
  {    
        
    // Publishes the server home directory as the work directory through two status items and shows
    // the same label in the page through its setDestination script.
    String cwd = ClientManager.getSharedInstance().getServerFileSystemView().getHomeDirectory().getAbsolutePath();  	

    ClientManager.getSharedInstance().updateStatus("PoweredbyDirectoryDisplay", "--- Work Directory ---");
    ClientManager.getSharedInstance().updateStatus("PoweredbyDirectory", cwd);
    
    String script = "setDestination('--- Work Directory ---');";
    browser.executeJavaScript(script, browser.getURL(), 0);
    
    return true;
  }
  
  private Boolean ExecuteConnect(CefBrowser browser)
  {
	  // The login path is appended directly to the configured server base.
	  String getAddress = ClientManager.getSSIOption("PWDBY_3DPASSPORT_SERVER") + "/iam/login";
	  
	  CefRequest request = CefRequest.create();
	  request.setURL(getAddress);
	  request.setMethod("GET");
	  request.setFlags(2); 
	  
	  class serverAvailableTester extends CefNativeAdapter implements CefURLRequestClient
	  {
		  @Override
		  public boolean getAuthCredentials(boolean isProxy, String host, int port, String realm, String scheme,
			        CefAuthCallback callback)
		  {
			  // Returning false cancels the request, as no credentials are supplied here.
			  return false;
		  }
		  
		  @Override
		  public void onDownloadData(CefURLRequest request, byte[] data, int data_length)
		  {
			  return;
		  }
		 
		  @Override
		  public void onDownloadProgress(CefURLRequest request, int current, int total)
		  {
			  return;
		  }
		  
		  @Override
		  public void onRequestComplete(CefURLRequest request)
		  {
			  // Any status other than success, including a request cancelled by
			  // getAuthCredentials, shows the no-connection dialog and reports the login as closed
			  // through a status item; only success runs the login script.
			  if(request.getRequestStatus() != CefURLRequest.Status.UR_SUCCESS)
			  {
				  Object[] options =
				  {"Close"};
    			  Messager messager = new Messager();
    			  messager.showError( "<html><b>No Internet Connection</b><br/>&nbsp;<br/>This application cannot connect to the internet.<br/>&nbsp;<br/>Check your internet connection and try again.</html>", options, options[0]);
    			  ClientManager.getSharedInstance().updateStatus("PoweredbyLoginClosed", "true");
			  }
			  else
			  {
				  ClientManager.getSharedInstance().invokeClientScript("\"scripts/poweredbyLogin.tcl\"", null);
			  }
		  }
		  
		  @Override
		  public void onUploadProgress(CefURLRequest request, int current, int total)
		  {
			  return;
		  }
	  };
	  
	  // The request runs asynchronously, so this method returns true before the server has
	  // answered.
	  CefURLRequest.create(request, new serverAvailableTester());
	  
	  return true;
  }
  
  private void ExecuteSignout(CefBrowser browser)
  {
	  String getAddress = ClientManager.getSSIOption("PWDBY_3DPASSPORT_SERVER") + "/iam/logout";
	  
	  CefRequest request = CefRequest.create();
	  request.setURL(getAddress);
	  request.setMethod("GET");
	  request.setFlags(2); 
	  
	  class LogoutConfirmation extends CefNativeAdapter implements CefURLRequestClient
	  {	  
		  @Override
		  public boolean getAuthCredentials(boolean isProxy, String host, int port, String realm, String scheme,
			        CefAuthCallback callback)
		  {
			  return true;
		  }
		  
		  @Override
		  public void onDownloadData(CefURLRequest request, byte[] data, int data_length)
		  {
			  return;
		  }
		 
		  @Override
		  public void onDownloadProgress(CefURLRequest request, int current, int total)
		  {
			  return;
		  }
		  
		  @Override
		  public void onRequestComplete(CefURLRequest request)
		  {
			  // Cookies are cleared and flushed whatever the logout request's status, so the
			  // browser session ends even when the server cannot be reached.
			  CefCookieManager.getGlobalManager().deleteCookies("", "");
			  CefCookieManager.getGlobalManager().flushStore(null);
			  
			  // Reload the start page.
			  
			  browser.loadURL(ClientManager.fioMapFile("SSI_BIN:PoweredBy/index.html"));
			  
			  return;	  
		  }
		  
		  @Override
		  public void onUploadProgress(CefURLRequest request, int current, int total)
		  {
			  return;
		  }
	  };
	  // As with connect, all follow-up happens only in the completion callback.
	  CefURLRequest.create(request, new LogoutConfirmation());
	  
  }

}
