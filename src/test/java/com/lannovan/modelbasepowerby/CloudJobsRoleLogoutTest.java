package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.engine.ClientHarness;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A user without a valid role for the client (carol) signs in through the page, against the stand-ins (BrowserQueryHarness). */
class CloudJobsRoleLogoutTest
{
	@TempDir(cleanup = org.junit.jupiter.api.io.CleanupMode.NEVER) // the client, alive until the JVM ends, still writes its cache there
	static Path dir;

	@Test
	void userWithoutRoleIsSignedOut() throws Exception
	{
		BrowserQueryHarness h = new BrowserQueryHarness(dir, "carol", "carol-pw", Map.of());
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		// The sign-in succeeds first; the role is only checked by the ready query that follows.
		assertEquals("carol", h.cloud.sessionUser());
		// the page's ready query checks her role: she has none, so the client signs her out and the browser loads the
		// sign-out page
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		// Sign-out is asynchronous, so the status, the ended session and the last loaded URL are
		// awaited together.
		h.client.await(() -> GeoCefBrowserServices.getInstance().getLogoutStatus() && h.cloud.sessionUser() == null
				&& h.urls.get(h.urls.size() - 1).contains("logout?redirectUrl="), 10000);
	}
}
