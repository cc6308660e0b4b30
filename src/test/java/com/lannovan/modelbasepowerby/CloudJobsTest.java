package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.cloudstandin.CloudFixture;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.SSIOption;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The cloud-platform jobs, each from the browser's query (BrowserQueryHarness) against the cloud and engine stand-ins. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudJobsTest
{
	@TempDir
	static Path dir;
	static BrowserQueryHarness h;
	static String p1, p2;
	static final java.io.PrintStream ERR = new java.io.PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.err), true);

	@BeforeAll
	static void start() throws Exception
	{
		h = new BrowserQueryHarness(dir, "alice", "alice-pw", Map.of());
		com.lannovan.gui.Messager.getMessager().setDebugEnabled(true);
	}

	@Test
	@Order(1)
	void connectLogsInAndLoadsReauthUrl() throws Exception
	{
		// a passport sign-in with a wrong password leaves no session: no reauth URL
		CloudFixture wrong = new CloudFixture(Files.createDirectories(dir.resolve("wrong")), "alice", "bad-pw");
		SSIOption.set("POWERBY_CEF_DECENGINE_PORT", String.valueOf(wrong.exchangePort()));
		GeoCEFClient.DisposeOldInstance();
		assertEquals("", MyCEFActions.CallLoginEx());
		wrong.stop();
		SSIOption.set("POWERBY_CEF_DECENGINE_PORT", String.valueOf(h.cloud.exchangePort()));
		BrowserQueryHarness.Answer a = h.query("{\"operation\":\"connect\"}");
		System.out.println("connect: " + a + " urls=" + h.urls);
		assertTrue(a.ok);
		assertEquals("alice", h.cloud.sessionUser());
		assertTrue(h.urls.get(h.urls.size() - 1).startsWith(h.cloud.restBase() + "/3dpassport"), h.urls.toString());
		assertEquals(false, GeoCefBrowserServices.getInstance().getLogoutStatus());
	}

	@Test
	@Order(2)
	void pageReadySetsLanguageAndLoadsSession() throws Exception
	{
		BrowserQueryHarness.Answer de = h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"de\"}]}");
		ERR.println("ready de: " + de);
		BrowserQueryHarness.Answer en = h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		ERR.println("ready en: " + en);
	}

	@Test
	@Order(3)
	void openFromPlatformRecallsIntoSession() throws Exception
	{
		p1 = h.cloud.store(null, "GEOSurpac3DPart", "Pit A", Files.writeString(dir.resolve("pit_a.str"), "pit a,1,2,3\n"), "alice", "MineDesign");
		p2 = h.cloud.store(null, "GEOSurpac3DPart", "Pit B", Files.writeString(dir.resolve("pit_b.str"), "pit b,4,5,6\n"), "alice", "MineDesign");
		String part = h.cloud.store(null, "VPMReference", "Pit part", Files.writeString(dir.resolve("part.txt"), "part"), "alice", "MineDesign");
		h.cloud.addParent(p1, part);
		h.cloud.addParent(p2, part);
		for (String p : new String[] { p1, p2, "NOSUCHOBJECT" }) {
			BrowserQueryHarness.Answer a = h.query("{\"operation\":\"open/setObject\",\"mode\":\"appendToCurrentLayer\",\"content\":[{\"phid\":\"" + p + "\"}]}");
			ERR.println("open " + p + ": " + a);
			Thread.sleep(3000);
		}
		ERR.println("session: " + com.lannovan.modelbasepowerby.datamodel.MySessionDataModel.getInstance().getMySessionAssetCount() + " js=" + h.javaScript());
		try (var w = Files.walk(h.cache)) { w.forEach(f -> ERR.println("cache " + f)); }
		ERR.println("MESSAGES:\n" + h.messages());
	}

	static String cadidPaths(String... ids)
	{
		return "{\"cadidPaths\":[[\"" + String.join("\"],[\"", ids) + "\"]]}";
	}

	@Test
	@Order(4)
	void lockAndUnlock() throws Exception
	{
		h.cloud.setLocker(p2, "bob");
		BrowserQueryHarness.Answer lock = h.query("{\"operation\":\"reserve\",\"content\":[" + cadidPaths(p1, p2) + "]}");
		Thread.sleep(1500);
		ERR.println("lock: " + lock + " p1=" + h.cloud.locker(p1) + " p2=" + h.cloud.locker(p2));
		BrowserQueryHarness.Answer unlock = h.query("{\"operation\":\"unreserve\",\"content\":[" + cadidPaths(p1, p2) + "]}");
		Thread.sleep(1500);
		ERR.println("unlock: " + unlock + " p1=" + h.cloud.locker(p1) + " p2=" + h.cloud.locker(p2));
	}

	@Test
	@Order(5)
	void refreshReadsServerDetails() throws Exception
	{
		h.cloud.store(p1, "GEOSurpac3DPart", "Pit A", Files.writeString(dir.resolve("pit_a.str"), "pit a,1,2,3,4\n"), "alice", "MineDesign");
		BrowserQueryHarness.Answer a = h.query("{\"operation\":\"refresh\",\"content\":[{\"phid\":\"" + p1 + "\"}]}");
		Thread.sleep(1000);
		ERR.println("refresh: " + a);
		BrowserQueryHarness.Answer b = h.query("{\"operation\":\"refresh\",\"content\":[{\"phid\":\"NOTINSESSION\"}]}");
		ERR.println("refresh unknown: " + b);
	}

	@Test
	@Order(9)
	void logoutEndsSession() throws Exception
	{
		com.lannovan.modelbasepowerby.action.GeoCEFLogoutAction logout = new com.lannovan.modelbasepowerby.action.GeoCEFLogoutAction();
		logout.Execute(null);
		ERR.println("logout: user=" + h.cloud.sessionUser() + " status=" + GeoCefBrowserServices.getInstance().getLogoutStatus());
		BrowserQueryHarness.Answer a = h.query("{\"operation\":\"reserve\",\"content\":[" + cadidPaths(p1) + "]}");
		ERR.println("after logout reserve: " + a + " p1=" + h.cloud.locker(p1));
		ERR.println("MESSAGES2:\n" + h.messages());
	}
}
