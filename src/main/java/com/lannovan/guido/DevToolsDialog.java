package com.lannovan.guido;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.cef.browser.CefBrowser;

/**
 * Opens the Chromium developer tools of a browser (in their own window) while this dialog, which
 * names the page inspected, is open; closing it closes them.
 */
public class DevToolsDialog extends JDialog {
	public DevToolsDialog(String title, CefBrowser browser) {
		setTitle(title);
		add(new JLabel(" " + browser.getURL() + " "));
		pack();
		// Dispose rather than hide, since windowClosed only fires once the dialog is disposed;
		// otherwise the developer tools would stay open.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				browser.openDevTools();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				browser.closeDevTools();
			}
		});
	}
}
