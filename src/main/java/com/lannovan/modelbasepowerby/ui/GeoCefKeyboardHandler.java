/*
 * Intercepts CEF key events only to note the Control key: onPreKeyEvent passes every key on, and
 * onKeyEvent sets the control-pressed flag in GeoCefBrowserServices on a raw Control key-down.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.event.KeyEvent;

import org.cef.browser.CefBrowser;
import org.cef.handler.CefKeyboardHandler;
import org.cef.misc.BoolRef;

public class GeoCefKeyboardHandler implements CefKeyboardHandler {

	public GeoCefKeyboardHandler() {		
	}
	
	@Override
	public boolean onPreKeyEvent(CefBrowser browser, CefKeyEvent event, BoolRef is_keyboard_shortcut) {
		return false;
	}

	@Override
	public boolean onKeyEvent(CefBrowser browser, CefKeyEvent event) {

		if(event.windows_key_code==KeyEvent.VK_CONTROL && event.type == CefKeyEvent.EventType.KEYEVENT_RAWKEYDOWN) {
			GeoCefBrowserServices.getInstance().setIsControlKeyPressed(true);
			// True marks only this event as handled.
			return true;
		}
		return false;
	}

}
