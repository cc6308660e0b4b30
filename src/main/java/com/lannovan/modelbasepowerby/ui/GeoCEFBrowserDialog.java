package com.lannovan.modelbasepowerby.ui;

import com.lannovan.gui.Messager;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/**
 * A dialog around one platform web page: each JavaScript query of the page goes to onPageQuery
 * (off the browser thread) and is answered with its result. A label above the page (setGuidoLabel) and buttons below are optional.
 */
abstract class GeoCEFBrowserDialog extends JDialog {
	protected final JLabel label = new JLabel();
	protected final JPanel buttons = new JPanel();
	private final CefClient client;

	/**
	 * The browser starts loading url right here; subclasses set the title and add buttons after
	 * super returns.
	 */
	GeoCEFBrowserDialog(String url) {
		setLayout(new BorderLayout());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(800, 600);
		client = CefApp.getInstance().createClient();
		CefMessageRouter router = CefMessageRouter.create();
		router.addHandler(new CefMessageRouterHandlerAdapter() {
			@Override
			public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback) {
				Messager.debug("Request:" + request);
				// Each query gets its own thread, so a slow onPageQuery never blocks the browser
				// thread. The answer is sent from that new thread.
				new Thread(() -> {
					try {
						callback.success(onPageQuery(request));
					} catch (Exception e) {
						Messager.debug(e);
						// Any failure is answered with code -1 and its message, or the text "null"
						// when there is none.
						callback.failure(-1, String.valueOf(e.getMessage()));
					}
				}, "GeoCEFPageQuery").start();
				// Returning true claims every query of this client's router, so each one must get
				// exactly one answer.
				return true;
			}
		}, true);
		client.addMessageRouter(router);
		CefBrowser browser = client.createBrowser(url, false, false);
		add(label, BorderLayout.NORTH);
		add(browser.getUIComponent(), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/** Handles one query of the page (a JSON text); returns the answer. */
	protected abstract String onPageQuery(String request) throws Exception;

	public void setGuidoLabel(String text) {
		label.setText(text);
	}

	public void showFrame() {
		setLocationRelativeTo(null);
		setVisible(true);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The browser client is released after the window, so the page goes away with the dialog.
		client.dispose();
	}
}
