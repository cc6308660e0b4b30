package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.engine.ClientHarness;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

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
	@TempDir(cleanup = org.junit.jupiter.api.io.CleanupMode.NEVER) // the client, alive until the JVM ends, still writes its cache there
	static Path dir;
	static BrowserQueryHarness h;
	/**
	 * Object ids returned by the cloud store in the Order 3 test; they stay null until that test
	 * has run.
	 */
	static String p1, p2;

	@BeforeAll
	static void start() throws Exception
	{
		h = new BrowserQueryHarness(dir, "alice", "alice-pw", Map.of());
	}

	/**
	 * Builds the content array shared by the grid commands, one single-element path per id:
	 * cadidPaths("A", "B") gives [{"cadidPaths":[["A"],["B"]]}]. With no ids String.join yields
	 * "", giving [[""]].
	 */
	static String cadidPaths(String... ids)
	{
		return "[{\"cadidPaths\":[[\"" + String.join("\"],[\"", ids) + "\"]]}]";
	}

	/** The page's Manage Cache: the cache dialog's table. */
	static javax.swing.JTable manageCache() throws Exception
	{
		// The dialog opens asynchronously after the query returns, so the table is polled for up
		// to 10 seconds before it is looked up for the caller.
		assertTrue(h.query("{\"operation\":\"manageCache\"}").ok);
		ClientHarness.waitFor(() -> ClientHarness.find(javax.swing.JTable.class, t -> t.getModel() instanceof com.lannovan.modelbasepowerby.ui.CacheFilesTableModel) != null, 10000);
		return ClientHarness.find(javax.swing.JTable.class, t -> t.getModel() instanceof com.lannovan.modelbasepowerby.ui.CacheFilesTableModel);
	}

	static void waitForMessage(String text) throws Exception
	{
		// Polls the shown messages for up to 10 seconds; an exception from messages() counts as
		// not yet, so polling continues rather than failing.
		ClientHarness.waitFor(() -> {
			try {
				return h.messages().contains(text);
			} catch (Exception e) {
				return false;
			}
		}, 10000);
	}

	@Test
	@Order(1)
	void connectLogsInAndLoadsReauthUrl() throws Exception
	{
		// After login the last URL the browser loaded must be the passport login carrying a
		// service ticket, and the logout flag must be cleared.
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		assertEquals("alice", h.cloud.sessionUser());
		assertTrue(h.urls.get(h.urls.size() - 1).startsWith(h.cloud.restBase() + "/passport/login?service="), h.urls.toString());
		assertTrue(h.urls.get(h.urls.size() - 1).contains("castransient=ST-"));
		assertEquals(false, GeoCefBrowserServices.getInstance().getLogoutStatus());
	}

	@Test
	@Order(2)
	void pageReadySetsLanguageAndInitialisesGrid() throws Exception
	{
		// A language other than en is refused with a message rather than an init answer.
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"de\"}]}");
		waitForMessage("The page's language is not supported here.");
		// The first JavaScript of the accepted answer is the init call, which carries the collab
		// space "Mine Design".
		BrowserQueryHarness.Answer en = h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		assertTrue(en.ok);
		assertTrue(en.js.get(0).startsWith("dscef.receivedString({\"operation\":\"init\""), en.js.toString());
		assertTrue(en.js.get(0).contains("\"collabSpace\":\"Mine Design\""));
		waitForMessage("Signed in with the role Geology Data Manager.");
	}

	@Test
	@Order(3)
	void openFromPlatformDownloadsAndRecalls() throws Exception
	{
		// A null first argument stores a new object and returns its id; Order 5 passes p1 there
		// instead to replace p1's content.
		p1 = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "Pit A", Files.writeString(dir.resolve("pit_a.sdm"), "pit a,1,2,3\n"), "alice", "MineDesign");
		p2 = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "Pit B", Files.writeString(dir.resolve("pit_b.sdm"), "pit b,4,5,6\n"), "alice", "MineDesign");
		// The base rep reference becomes the parent of both pits, so each open has a parent to
		// resolve.
		String part = h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "Pit model base", Files.writeString(dir.resolve("part.txt"), "part"), "alice", "MineDesign");
		h.cloud.addParent(p1, part);
		h.cloud.addParent(p2, part);
		int n = 0;
		for (String p : new String[] { p1, p2 }) {
			assertTrue(h.query("{\"operation\":\"open/setObject\",\"mode\":\"appendToCurrentLayer\",\"content\":[{\"phid\":\"" + p + "\"}]}").ok);
			// The count is copied into an effectively final local so the lambda can use it; the
			// session grows to 1 and then to 2.
			int count = ++n;
			ClientHarness.waitFor(() -> MySessionDataModel.getInstance().getMySessionAssetCount() == count, 10000);
		}
		// Both opens must have downloaded their files into the client's cache.
		try (Stream<Path> files = Files.walk(h.cache)) {
			assertEquals(2, files.filter(f -> f.getFileName().toString().matches("pit_[ab]\\.sdm")).count());
		}
		// An unknown id must report failure and leave the two opened objects as the whole session.
		h.query("{\"operation\":\"open/setObject\",\"mode\":\"appendToCurrentLayer\",\"content\":[{\"phid\":\"NOSUCHOBJECT\"}]}");
		waitForMessage("failure");
		assertEquals(2, MySessionDataModel.getInstance().getMySessionAssetCount());
	}

	@Test
	@Order(4)
	void lockAndUnlock() throws Exception
	{
		// Bob holds p2 before the reserve, so only p1 can be locked by alice.
		h.cloud.setLocker(p2, "bob");
		assertTrue(h.query("{\"operation\":\"reserve\",\"content\":" + cadidPaths(p1, p2) + "}").ok);
		waitForMessage("Locked by bob");
		assertEquals("alice", h.cloud.locker(p1));
		assertEquals("bob", h.cloud.locker(p2));
		assertTrue(MySessionDataModel.getInstance().tryGetAssetById(p1).getIsLocked());
		// Unreserve clears alice's lock to an empty locker but must leave bob's lock on p2 in
		// place.
		assertTrue(h.query("{\"operation\":\"unreserve\",\"content\":" + cadidPaths(p1, p2) + "}").ok);
		assertEquals("", h.cloud.locker(p1));
		assertEquals("bob", h.cloud.locker(p2));
	}

	@Test
	@Order(5)
	void refreshReadsServerDetails() throws Exception
	{
		// New four-value content under p1's existing id, so refresh has changed server details to
		// read.
		h.cloud.store(p1, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "Pit A", Files.writeString(dir.resolve("pit_a.sdm"), "pit a,1,2,3,4\n"), "alice", "MineDesign");
		BrowserQueryHarness.Answer a = h.query("{\"operation\":\"refresh\",\"content\":[{\"phid\":\"" + p1 + "\"}]}");
		assertTrue(a.ok, a.toString());
		assertTrue(a.js.get(0).startsWith("dscef.receivedString({\"operation\":\"updateNodes\""), a.js.toString());
		// An id that is not in the session produces no JavaScript for the page.
		assertEquals(0, h.query("{\"operation\":\"refresh\",\"content\":[{\"phid\":\"NOTINSESSION\"}]}").js.size());
	}

	@Test
	@Order(6)
	void gridContextMenuActsOnTheRecalledLayers() throws Exception
	{
		// the engine reported the layers the opens recalled: the grid's commands find them
		ClientHarness.waitFor(() -> MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(p1) != null
				&& MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(p2) != null, 10000);
		// Each grid command only answers; the layer state changes later, so each result is polled.
		assertTrue(h.query("{\"operation\":\"hideObjects\",\"content\":" + cadidPaths(p1, p2) + "}").ok);
		ClientHarness.waitFor(() -> !MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(p1).isVisible()
				&& !MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(p2).isVisible(), 5000);
		assertTrue(h.query("{\"operation\":\"colorInterpolation\",\"content\":" + cadidPaths(p1) + "}").ok);
		ClientHarness.waitFor(() -> MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(p1).isColourInterpolation(), 5000);
		assertTrue(h.query("{\"operation\":\"colorInterpolationOff\",\"content\":" + cadidPaths(p1) + "}").ok);
		ClientHarness.waitFor(() -> !MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(p1).isColourInterpolation(), 5000);
		// a layer tool reaches the engine with its layer
		h.query("{\"operation\":\"cleanLayer\",\"content\":" + cadidPaths(p2) + "}");
		// A layer tool reports its command together with the layer's name.
		waitForMessage("CLEAN LAYER on layer pit b_a");
		// Replace Content with a file the user picks: the engine (its stand-in) does not replace the layer's content,
		// so the object is not marked modified
		String status = MySessionDataModel.getInstance().tryGetAssetById(p2).getStatus();
		assertTrue(h.query("{\"operation\":\"replaceContent\",\"content\":" + cadidPaths(p2) + "}").ok);
		ClientHarness.waitFor(() -> ClientHarness.find(javax.swing.JFileChooser.class, c -> c.isShowing()) != null, 5000);
		javax.swing.JFileChooser chooser = ClientHarness.find(javax.swing.JFileChooser.class, c -> c.isShowing());
		// Selecting and approving happen on the event thread, where the chooser lives; the test
		// thread only waits.
		javax.swing.SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(dir.resolve("pit_b.sdm").toFile());
			chooser.approveSelection();
		});
		// The chooser must close before the status is compared.
		ClientHarness.waitFor(() -> ClientHarness.find(javax.swing.JFileChooser.class, c -> c.isShowing()) == null, 5000);
		javax.swing.SwingUtilities.invokeAndWait(() -> {}); // the action asks the engine on the event thread
		assertEquals(status, MySessionDataModel.getInstance().tryGetAssetById(p2).getStatus());
	}

	@Test
	@Order(7)
	void cacheManagementListsCachedFiles() throws Exception
	{
		// a third object, opened while bob holds it
		String p3 = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "Pit C", Files.writeString(dir.resolve("pit_c.sdm"), "pit c\n"), "alice", "MineDesign");
		// Pit C gets its own parent, as Pit A and Pit B did, before bob locks it.
		h.cloud.addParent(p3, h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "Pit model base C", Files.writeString(dir.resolve("part_c.txt"), "part"), "alice", "MineDesign"));
		h.cloud.setLocker(p3, "bob");
		assertTrue(h.query("{\"operation\":\"open/setObject\",\"mode\":\"appendToCurrentLayer\",\"content\":[{\"phid\":\"" + p3 + "\"}]}").ok);
		// Three only because Pit A and Pit B are still open; the close test runs after this one.
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().getMySessionAssetCount() == 3, 10000);
		javax.swing.JTable table = manageCache();
		// One row per cached object, with Pit A, Pit B and Pit C in rows 0, 1 and 2.
		assertEquals(3, table.getRowCount());
		// the columns headed Name and File Name, as the user sees them
		int name = table.getColumnModel().getColumnIndex("Name"), file = table.getColumnModel().getColumnIndex("File Name");
		assertEquals("Pit A", table.getValueAt(0, name));
		assertEquals("pit_a.sdm", table.getValueAt(0, file));
		assertEquals("pit_b.sdm", table.getValueAt(1, file));
		// dates as the platform gave them (this year); p3's lock shows, unlike p1's none
		assertTrue(String.valueOf(table.getValueAt(1, 12)).contains(String.valueOf(java.time.Year.now())), String.valueOf(table.getValueAt(1, 12)));
		org.junit.jupiter.api.Assertions.assertNotSame(table.getValueAt(0, 2), table.getValueAt(2, 2));
		// its Status and Lock Status cells show the engine's icons (24 pixels wide), under the dialog's own title
		assertEquals(24, ((javax.swing.Icon) table.getValueAt(2, 1)).getIconWidth());
		assertEquals(24, ((javax.swing.Icon) table.getValueAt(2, 2)).getIconWidth());
		assertEquals("Cache Management", ((java.awt.Dialog) javax.swing.SwingUtilities.getWindowAncestor(table)).getTitle());
		// Disposing on the event thread closes the dialog so the later Manage Cache finds a new
		// table.
		javax.swing.SwingUtilities.invokeAndWait(() -> javax.swing.SwingUtilities.getWindowAncestor(table).dispose());
	}

	@Test
	@Order(9)
	void exitLogsOutAndFreesTheCachedObjects() throws Exception
	{
		// Pit A's path is read from the session before logout empties it.
		com.lannovan.modelbasepowerby.datamodel.MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(p1);
		Path pitA = Path.of(a.getDirName(), a.getFileName()), pitB;
		try (Stream<Path> files = Files.walk(h.cache)) { // Pit B, closed before, stays in the cache
			pitB = files.filter(f -> f.getFileName().toString().equals("pit_b.sdm")).findFirst().get();
		}
		// Kept so the deletion below can be shown to leave Pit B's bytes untouched.
		String pitBText = Files.readString(pitB);
		// the tool bar's Exit; this test's shutdown listener vetoes the JVM's exit that follows the logout
		com.lannovan.util.ShutdownManager.getInstance().add(verify -> true);
		// Clicked through invokeLater so the test thread stays free to wait for the logout.
		javax.swing.SwingUtilities.invokeLater(ClientHarness.find(h.client.frame, javax.swing.AbstractButton.class, b -> String.valueOf(b.getActionCommand()).contains("EXIT FRAME"))::doClick);
		// Logout is done only when the service's flag is set and the connection status option
		// reads "false".
		ClientHarness.waitFor(() -> GeoCefBrowserServices.getInstance().getLogoutStatus() && "false".equals(com.lannovan.client.ClientManager.getSSIOption("IEF_Connection_Status")), 10000);
		assertEquals(0, MySessionDataModel.getInstance().getMySessionAssetCount());
		assertEquals(null, h.cloud.sessionUser());
		// After logout an unreserve must not change the lock that the cloud still records.
		String locker = h.cloud.locker(p1);
		h.query("{\"operation\":\"unreserve\",\"content\":" + cadidPaths(p1) + "}");
		assertEquals(locker, h.cloud.locker(p1));
		// the page signs in again; its Manage Cache lists the objects, now out of the session: the user selects Pit A's
		// row and deletes it from the cache (right click, Delete From Cache): only its files go
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		javax.swing.JTable table = manageCache();
		// The row is found by file name because the listing's order after signing in again is not
		// relied on.
		int file = table.getColumnModel().getColumnIndex("File Name"), row = 0;
		while (!"pit_a.sdm".equals(table.getValueAt(row, file)))
			row++;
		// A left click selects the row first, so the right click's Delete From Cache acts on it.
		ClientHarness.click(table, row, 0, java.awt.event.MouseEvent.BUTTON1);
		ClientHarness.click(table, row, 0, java.awt.event.MouseEvent.BUTTON3);
		// The menu item is chosen by its translated label, as the user sees it.
		ClientHarness.choose((String) com.lannovan.client.ClientManager.getMLT().getMessageTranslation("Delete From Cache").get());
		ClientHarness.waitFor(() -> !Files.exists(pitA), 5000);
		assertEquals(pitBText, Files.readString(pitB));
	}

	@Test
	@Order(8)
	void closeObjectsClosesTheLayer() throws Exception
	{
		// the grid's Close on an open object: its layer leaves the engine's layers pane, the object the session and the page
		javax.swing.JTable layers = ClientHarness.find(ClientHarness.find(com.lannovan.guido.GuidoLayersPane.class, p -> true), javax.swing.JTable.class, t -> true);
		java.util.function.Predicate<String> listed = name -> com.lannovan.engine.NodesAndPanesTest.row(layers, name) >= 0;
		// The layer name is read before closing, because the asset is gone from the session
		// afterwards.
		String layer = MySessionDataModel.getInstance().tryGetAssetById(p2).getLayerName();
		assertTrue(listed.test(layer) && listed.test(MySessionDataModel.getInstance().tryGetAssetById(p1).getLayerName()));
		int open = MySessionDataModel.getInstance().getMySessionAssetCount();
		assertTrue(h.query("{\"operation\":\"closeObjects\",\"content\":" + cadidPaths(p2) + "}").ok);
		// The object leaves the session asynchronously, so its absence is polled.
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(p2) == null, 10000);
		assertEquals(open - 1, MySessionDataModel.getInstance().getMySessionAssetCount());
		// the page is told after the session lets the object go
		ClientHarness.waitFor(() -> h.javaScript().stream().anyMatch(js -> js.contains("\"removeRoot\"") && js.contains(p2)), 5000);
		// The layer disappears from the engine's pane after the session and page updates.
		ClientHarness.waitFor(() -> !listed.test(layer), 5000);
		// Closing p2 must leave p1's layer listed.
		assertTrue(listed.test(MySessionDataModel.getInstance().tryGetAssetById(p1).getLayerName()));
	}
}
