/*
 * Accepts every download: onBeforeDownload continues with the suggested file name and showDialog
 * set to true, so a save dialog is offered, while onDownloadUpdated ignores progress updates.
 */
package com.lannovan.modelbasepowerby.ui;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefBeforeDownloadCallback;
import org.cef.callback.CefDownloadItem;
import org.cef.callback.CefDownloadItemCallback;
import org.cef.handler.CefDownloadHandler;

public class GeoCefDownloadHandler implements CefDownloadHandler{

	@Override
	public boolean onBeforeDownload(CefBrowser browser, CefDownloadItem downloadItem, String suggestedName,
			CefBeforeDownloadCallback callback) {
    	callback.Continue(suggestedName, true);		

		return true;
	}

	@Override
	public void onDownloadUpdated(CefBrowser browser, CefDownloadItem downloadItem, CefDownloadItemCallback callback) {
	}

}
