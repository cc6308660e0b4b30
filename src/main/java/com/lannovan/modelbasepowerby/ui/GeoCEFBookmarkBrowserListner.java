/*
 * Callback receiving an event name and a map of file details chosen in the bookmark browser.
 */
package com.lannovan.modelbasepowerby.ui;

import java.util.Map;

public interface GeoCEFBookmarkBrowserListner {
	void onFileSelectAction(String eventName, Map<String, String> fileInfo);
}
