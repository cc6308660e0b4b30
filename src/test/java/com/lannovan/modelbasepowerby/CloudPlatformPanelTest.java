package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.engine.ClientHarness;

import java.nio.file.Path;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start script's cloud platform panel, reached from the tool bar, against the cloud and engine stand-ins. */
class CloudPlatformPanelTest
{
	/**
	 * This uses default cleanup, unlike the other tests' directories kept for the client's cache.
	 */
	@TempDir
	static Path dir;

	@Test
	void cloudButtonConnectsThroughTheEngineUpToTheBrowser() throws Exception
	{
		// With no user or password, nothing signs in; only the panel's connect path is exercised.
		BrowserQueryHarness h = new BrowserQueryHarness(dir, null, null, Map.of());
		// the tool bar's Cloud button: the engine answers with the status item that the panel's browser registers; the
		// browser runs the engine's connect (the cloud stand-in's exchange client listens), then creates Chromium,
		// whose natives this machine lacks
		AbstractButton cloud = ClientHarness.find(h.client.frame, AbstractButton.class, b -> String.valueOf(b.getActionCommand()).contains("CLOUD PLATFORM"));
		SwingUtilities.invokeLater(cloud::doClick);
		h.client.await(() -> h.client.messages().contains("GuidoCEFBrowser.createCefClient"), 10000);
		// This passes only where the cef native library cannot be loaded, since reaching
		// Chromium's creation ends in that error.
		assertTrue(h.client.messages().contains("UnsatisfiedLinkError: no cef"), h.client.messages());
	}
}
