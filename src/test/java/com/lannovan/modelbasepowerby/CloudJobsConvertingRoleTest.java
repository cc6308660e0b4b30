package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.client.ClientManager;
import com.lannovan.engine.ClientHarness;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchSaveDialog;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchUploader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Cloud-platform jobs of a user whose role converts to CGR on save (UDG: alice), against the stand-ins (BrowserQueryHarness). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudJobsConvertingRoleTest
{
	@TempDir(cleanup = org.junit.jupiter.api.io.CleanupMode.NEVER) // the client, alive until the JVM ends, still writes its cache there
	static Path dir;
	static BrowserQueryHarness h;

	@BeforeAll
	static void start() throws Exception
	{
		h = new BrowserQueryHarness(dir, "alice", "alice-pw", Map.of());
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
	}

	/** The checked-in files of that name on the platform. */
	static List<Path> stored(String name) throws Exception
	{
		try (Stream<Path> s = Files.walk(dir.resolve("cloud/store"))) {
			return s.filter(p -> p.getFileName().toString().equals(name)).toList();
		}
	}

	@Test
	@Order(1)
	void batchSave() throws Exception
	{
		Path folder = Files.createDirectories(dir.resolve("batch"));
		for (String n : new String[] { "bench1", "bench2" })
			Files.writeString(folder.resolve(n + ".sdm"), n + ",1,2\n");
		// the page's Batch Save; Add Folder's chooser picks the folder, the user picks the destination Mine Design, the
		// bookmark page's Apply (Chromium's) names the bookmark, Save: each file is converted to CGR, then both are checked in
		GeoCEFBatchSaveDialog d = CloudJobs3Test.batchSaveDialog(h, folder);
		javax.swing.JTable rows = ClientHarness.find(d, javax.swing.JTable.class, t -> true);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			rows.setValueAt("Mine Design", 0, 1);
			rows.setRowSelectionInterval(0, 0);
			d.onClickApplyAction("B-MineDesign", "MineDesign");
		});
		CloudJobs3Test.click(ClientHarness.find(d, javax.swing.JButton.class, b -> "btSave".equals(b.getName())));
		h.client.await(() -> {
			try {
				return stored("bench2.cgr").size() == 1 && !GeoCEFBatchUploader.getInstance().isUploadInProgress();
			} catch (Exception e) {
				return false;
			}
		}, 30000);
		for (String n : new String[] { "bench1", "bench2" }) {
			assertEquals(n + ",1,2\n", Files.readString(stored(n + ".sdm").get(0)));
			assertEquals(1, stored(n + ".cgr").size());
		}
	}

	@Test
	@Order(2)
	void deletingACachedObjectKeepsTheOthers() throws Exception
	{
		// two parts opened through the page; the tool bar's Exit signs out (this test's shutdown listener vetoes the JVM's
		// exit that follows), the page signs in again and its Manage Cache lists both, now out of the session
		Path[] files = new Path[2];
		for (int i = 0; i < 2; i++) {
			Path f = Files.writeString(dir.resolve("cut" + i + ".sdm"), "cut" + i + "\n");
			String p = h.cloud.store(null, "GEOSurpac3DPart", "Cut " + i, f, "alice", "MineDesign");
			h.cloud.addParent(p, h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "Cut " + i, f, "alice", "MineDesign"));
			assertTrue(h.query(CloudJobs2Test.open(p)).ok);
			ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(p) != null, 10000);
			MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(p);
			files[i] = Path.of(a.getDirName(), a.getFileName());
		}
		com.lannovan.util.ShutdownManager.getInstance().add(verify -> true);
		javax.swing.SwingUtilities.invokeLater(ClientHarness.find(h.client.frame, javax.swing.AbstractButton.class, b -> String.valueOf(b.getActionCommand()).contains("EXIT FRAME"))::doClick);
		ClientHarness.waitFor(() -> GeoCefBrowserServices.getInstance().getLogoutStatus() && MySessionDataModel.getInstance().getMySessionAssetCount() == 0, 10000);
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		assertTrue(h.query("{\"operation\":\"manageCache\"}").ok);
		ClientHarness.waitFor(() -> ClientHarness.find(javax.swing.JTable.class, t -> t.getModel() instanceof com.lannovan.modelbasepowerby.ui.CacheFilesTableModel) != null, 10000);
		javax.swing.JTable table = ClientHarness.find(javax.swing.JTable.class, t -> t.getModel() instanceof com.lannovan.modelbasepowerby.ui.CacheFilesTableModel);
		int row = 0;
		while (!"cut0.sdm".equals(table.getValueAt(row, 9)))
			row++;
		// the user selects Cut 0's row and deletes it from the cache (right click, Delete From Cache): only its files go
		ClientHarness.click(table, row, 0, java.awt.event.MouseEvent.BUTTON1);
		ClientHarness.click(table, row, 0, java.awt.event.MouseEvent.BUTTON3);
		ClientHarness.choose((String) ClientManager.getMLT().getMessageTranslation("Delete From Cache").get());
		ClientHarness.waitFor(() -> !Files.exists(files[0]), 5000);
		assertEquals("cut1\n", Files.readString(files[1]));
	}
}
