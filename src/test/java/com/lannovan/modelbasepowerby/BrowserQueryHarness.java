package com.lannovan.modelbasepowerby;

import com.lannovan.cloudstandin.CloudFixture;
import com.lannovan.engine.ClientHarness;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.GeoCEFMessageRouterHandler;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefQueryCallback;

/**
 * Test helper standing in for Chromium's part: the cloud stand-in, the engine stand-in and the client (ClientHarness),
 * and a CefBrowser (a proxy recording executeJavaScript) whose JavaScript queries go to the client's
 * GeoCEFMessageRouterHandler as the page's queries would; query() returns the callback's answer.
 * Start it from @BeforeAll (one per test class / JVM).
 */
public class BrowserQueryHarness
{
	/** The query callback's answer: ok with the success text, or not ok with the failure message. */
	public static class Answer
	{
		/**
		 * Stays false for a failure, which never sets it; only success() sets it true.
		 */
		public boolean ok;
		public String text;
		/** The executeJavaScript calls made while the query ran. */
		public List<String> js = new ArrayList<>();

		@Override
		public String toString()
		{
			return (ok ? "success " : "failure ") + text + " js=" + js;
		}
	}

	public final CloudFixture cloud;
	public final ClientHarness client;
	public final Path cache;
	public final CefBrowser browser;
	public final List<String> javaScript = new ArrayList<>();
	/** The loadURL calls. */
	public final List<String> urls = new ArrayList<>();
	private final GeoCEFMessageRouterHandler router = new GeoCEFMessageRouterHandler(null);
	/**
	 * Incremented before each query, so the first query's id is 1 and no two queries of one
	 * harness share an id.
	 */
	private long queryId;

	/** Cloud stand-in with ssoUser signed in at its passport (password checked; null = nobody), then engine + client. */
	public BrowserQueryHarness(Path dir, String ssoUser, String password, Map<String, String> extraOptions) throws Exception
	{
		// a home of this run's own: the exchange stand-in writes its port file there, as the exchange client does
		System.setProperty("user.home", Files.createDirectories(dir.resolve("home")).toString());
		// and a temp folder: the client's exchange files, named by the second, go there, not into a folder that another
		// build running on this machine shares; outside dir, which a test may delete while the client lives, and named
		// tmp, as /tmp is, since the trace files that the cloud upload code leaves in the working folder take its name
		System.setProperty("java.io.tmpdir", Files.createDirectories(Files.createTempDirectory("cloud-run").resolve("tmp")).toString());
		cloud = new CloudFixture(Files.createDirectories(dir.resolve("cloud")), ssoUser, password);
		cache = Files.createDirectories(dir.resolve("cache"));
		Map<String, String> options = new HashMap<>(extraOptions);
		options.put("POWERBY_CEF_DECENGINE_PORT", String.valueOf(cloud.exchangePort()));
		options.put("PWDBY_3DSPACE_CACHE_ROOT", cache.toString());
		for (String[] s : new String[][] { { "Dashboard", "ifwe" }, { "3DSpace", "space" }, { "3DPassport", "passport" }, { "MyApps", "myapps" },
				{ "Registry", "registry" }, { "3DDrive", "drive" }, { "3DSwym", "community" } })
			options.put("PoweredByURL_" + s[0], cloud.restBase() + "/" + s[1]);
		client = ClientHarness.start(Files.createDirectories(dir.resolve("engine")), options);
		// Calls the router or the client makes on the browser land here. executeJavaScript and
		// loadURL are recorded, and the rest get fixed answers.
		browser = (CefBrowser) Proxy.newProxyInstance(CefBrowser.class.getClassLoader(), new Class<?>[] { CefBrowser.class }, (proxy, m, args) -> {
			switch (m.getName()) {
				case "executeJavaScript":
					synchronized (javaScript) {
						javaScript.add((String) args[0]);
					}
					return null;
				case "loadURL":
					// urls shares javaScript's lock, since the proxy may be called from the
					// client's threads while the test reads.
					synchronized (javaScript) {
						urls.add((String) args[0]);
					}
					return null;
				case "getIdentifier":
					// Matches router.setBrowserID(1), so the router takes this browser's queries
					// as its own.
					return 1;
				case "getURL":
					return cloud.restBase() + "/ifwe";
				case "toString":
					return "CefBrowser stand-in";
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					// Returning null for a primitive return type would fail on unboxing, hence
					// false, 0 and 0.0 for boolean, int and double.
					Class<?> r = m.getReturnType();
					return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == double.class ? (Object) 0.0 : null;
			}
		});
		new com.lannovan.guido.GuidoLayerEventHandler(); // as the browser's client creation does: the session's layer-event status items
		// Must equal what the proxy's getIdentifier returns.
		router.setBrowserID(1);
		GeoCefBrowserServices.getInstance().setBrowser(browser);
	}

	/** Sends one JavaScript query (the page's JSON) through the message router; waits for the callback's answer. */
	public Answer query(String json) throws Exception
	{
		// The index of the first script this query may cause. Scripts other threads run while it
		// is pending are counted with it.
		int from;
		synchronized (javaScript) {
			from = javaScript.size();
		}
		CompletableFuture<Answer> done = new CompletableFuture<>();
		CefQueryCallback callback = new CefQueryCallback() {
			@Override
			public void success(String response)
			{
				Answer a = new Answer();
				a.ok = true;
				a.text = response;
				done.complete(a);
			}

			@Override
			public void failure(int code, String message)
			{
				Answer a = new Answer();
				a.text = code + " " + message;
				done.complete(a);
			}
		};
		// False when no handler takes the operation, so a misspelt operation fails here and not
		// after the 30 second wait.
		if (!router.onQuery(browser, null, ++queryId, json, false, callback))
			throw new AssertionError("query not handled");
		// Throws TimeoutException if neither success nor failure is called within 30 seconds.
		Answer a = done.get(30, TimeUnit.SECONDS);
		synchronized (javaScript) {
			// Copied under the lock, since the proxy may still be appending from another thread.
			a.js.addAll(javaScript.subList(from, javaScript.size()));
		}
		return a;
	}

	/** The client's message log text (Messager's panel; written on the event thread, so wait for it). */
	public String messages() throws Exception
	{
		String[] text = new String[1];
		// invokeAndWait runs after the events already queued, so text they write is in. The panel
		// must be a BufferedMessagePanel or the cast fails.
		javax.swing.SwingUtilities.invokeAndWait(() -> text[0] = ((com.lannovan.gui.BufferedMessagePanel) com.lannovan.gui.Messager.getMessager().getMessagePanel()).getText());
		return text[0];
	}

	/** All executeJavaScript calls so far. */
	public List<String> javaScript()
	{
		synchronized (javaScript) {
			// A copy, so callers can iterate while the proxy keeps adding.
			return new ArrayList<>(javaScript);
		}
	}
}
