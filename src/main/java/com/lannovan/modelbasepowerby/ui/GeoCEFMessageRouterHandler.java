package com.lannovan.modelbasepowerby.ui;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestOperationContex;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/**
 * Hands each JavaScript query of the MySession browser (the one of this client with the browser
 * id set) to the operation context, off the browser thread, and answers the query when done.
 */
public class GeoCEFMessageRouterHandler extends CefMessageRouterHandlerAdapter {
	private final CefClient client;
	/**
	 * Only queries from the browser whose id was set here are handled.
	 */
	private int browserID = -1;

	public GeoCEFMessageRouterHandler(CefClient client) {
		this.client = client;
	}

	public void setBrowserID(int browserID) {
		this.browserID = browserID;
	}

	@Override
	public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback) {
		// Returning false leaves other browsers' queries to other handlers.
		if (browser.getClient() != client || browser.getIdentifier() != browserID)
			return false;
		Messager.debug("**In GeoCEFMessageRouterHandler:onQuery**" + request);
		new Thread(() -> {
			try {
				GeoCEFRequestOperationContex.getInstance().processRequest(request);
				callback.success("");
			} catch (RuntimeException e) {
				Messager.debug(e);
				callback.failure(-1, String.valueOf(e.getMessage()));
			}
		}, "GeoCEFQuery").start();
		return true;
	}
}
