package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchSaveDialog;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchUploader;
import com.lannovan.modelbasepowerby.ui.MySessionSaveDialog;
import com.lannovan.client.ClientManager;
import com.lannovan.engine.ClientHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cloud-platform jobs (third part): batch save and save/check-in, against the cloud and engine stand-ins (BrowserQueryHarness). */
class CloudJobs3Test
{
	@TempDir(cleanup = org.junit.jupiter.api.io.CleanupMode.NEVER) // the client, alive until the JVM ends, still writes its cache there
	static Path dir;
	static BrowserQueryHarness h;

	@BeforeAll
	static void start() throws Exception
	{
		// bob holds his role in a second space too, which the batch save dialog offers
		Files.writeString(Files.createDirectories(dir.resolve("cloud")).resolve("users.txt"),
				"bob|bob-pw|Bob|Baker|VPLMCreator.Lannovan.MineDesign,VPLMCreator.Lannovan.Haulage|$POWERBY_CEF_ROLE_UD2\n");
		h = new BrowserQueryHarness(dir, "bob", "bob-pw", Map.of("PWDBY_SELECTED_ROLE", "UD2"));
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		// the page's ready query checks the role bob logged in with (UD2: no CGR is made on save)
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		ClientHarness.waitFor(() -> com.lannovan.modelbasepowerby.service.GeoCefBrowserServices.getInstance().isUserHasUD2Role(), 10000);
	}

	/** The files stored for object phid: file name -> contents. */
	static Map<String, String> storedFiles(String phid) throws Exception
	{
		try (java.util.stream.Stream<Path> s = Files.walk(dir.resolve("cloud/store").resolve(phid))) {
			Map<String, String> m = new java.util.HashMap<>();
			for (Path p : s.filter(Files::isRegularFile).toList())
				m.put(p.getFileName().toString(), Files.readString(p));
			return m;
		}
	}

	static void click(javax.swing.JButton b)
	{
		javax.swing.SwingUtilities.invokeLater(() -> b.dispatchEvent(new java.awt.event.MouseEvent(b, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
	}

	/** The page's Batch Save opens the dialog; Add Folder's chooser picks that folder, which the dialog lists. */
	static GeoCEFBatchSaveDialog batchSaveDialog(BrowserQueryHarness h, Path folder) throws Exception
	{
		assertTrue(h.query("{\"operation\":\"batchSave\"}").ok);
		ClientHarness.waitFor(() -> CloudJobs2Test.window(GeoCEFBatchSaveDialog.class) != null, 5000);
		GeoCEFBatchSaveDialog d = CloudJobs2Test.window(GeoCEFBatchSaveDialog.class);
		String addFolder = (String) ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TTADDFOLDER").get();
		click(ClientHarness.find(d, javax.swing.JButton.class, b -> addFolder.equals(b.getToolTipText())));
		ClientHarness.waitFor(() -> ClientHarness.find(javax.swing.JFileChooser.class, c -> c.isShowing()) != null, 5000);
		javax.swing.JFileChooser chooser = ClientHarness.find(javax.swing.JFileChooser.class, c -> c.isShowing());
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFiles(new java.io.File[] { folder.toFile() });
			chooser.approveSelection();
		});
		javax.swing.JTable rows = ClientHarness.find(d, javax.swing.JTable.class, t -> true);
		ClientHarness.waitFor(() -> rows.getRowCount() == 1, 5000);
		return d;
	}

	/** The batch save of the folder into Haulage: returns the progress file once both its files are uploaded. */
	static String saveIntoHaulage(Path folder) throws Exception
	{
		// the page's Batch Save opens the dialog; Add Folder's chooser picks the folder, the bookmark page's Apply
		// (Chromium's) names the bookmark for the selected row, Save writes the batch file and starts the upload
		GeoCEFBatchSaveDialog d = batchSaveDialog(h, folder);
		javax.swing.JTable rows = ClientHarness.find(d, javax.swing.JTable.class, t -> true);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// the Destination cell's list: the other space bob holds, not the one he signed in to
			rows.editCellAt(0, 1);
			((javax.swing.JComboBox<?>) rows.getEditorComponent()).setSelectedItem("Haulage"); // the pick ends the edit
			rows.setRowSelectionInterval(0, 0);
			d.onClickApplyAction("B-MineDesign", "MineDesign");
		});
		Path progress = Path.of(ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE"), "SDMBatchProgress.json");
		Files.deleteIfExists(progress); // an earlier batch's file
		click(ClientHarness.find(d, javax.swing.JButton.class, b -> "btSave".equals(b.getName())));
		ClientHarness.waitFor(() -> {
			try {
				return Files.readString(progress).split("\"uploadStatus\":\"uploaded\"").length - 1 == 2 && !GeoCEFBatchUploader.getInstance().isUploadInProgress();
			} catch (Exception e) {
				return false;
			}
		}, 30000);
		return Files.readString(progress);
	}

	static List<String> filePhids(String progress)
	{
		return java.util.regex.Pattern.compile("\"filePhid\":\"(\\w+)\"").matcher(progress).results().map(m -> m.group(1)).toList();
	}

	@Test
	void batchSave() throws Exception
	{
		Path folder = Files.createDirectories(dir.resolve("batch"));
		for (String n : new String[] { "stope1", "stope2" })
			Files.writeString(folder.resolve(n + ".sdm"), n + ",7,8,9\n");
		String saved = saveIntoHaulage(folder);
		// each saved object holds the file it was saved from, in the space picked
		List<String> phids = filePhids(saved);
		Map<String, String> stored = new java.util.HashMap<>();
		for (String phid : phids)
			stored.putAll(storedFiles(phid));
		assertEquals(Map.of("stope1.sdm", "stope1,7,8,9\n", "stope2.sdm", "stope2,7,8,9\n"), stored, saved);
		assertEquals(List.of("Haulage", "Haulage"), phids.stream().map(h.cloud::project).toList(), saved);
		// the status dialog's Create Report: the report dialog's file field, a file name typed, the format left as
		// offered (.not), Apply: the report is written, its Type line naming the type the check-in gave the folder's
		// files (it chose none: the platform's default type, the first it lists, VPMReference)
		javax.swing.JButton create = ClientHarness.find(javax.swing.JButton.class, b -> "Create Report".equals(b.getText()));
		ClientHarness.waitFor(create::isEnabled, 5000);
		javax.swing.SwingUtilities.invokeLater(create::doClick);
		ClientHarness.waitFor(() -> CloudJobs2Test.window(com.lannovan.gui.BatchReportDialog.class) != null, 5000);
		com.lannovan.gui.BatchReportDialog r = CloudJobs2Test.window(com.lannovan.gui.BatchReportDialog.class);
		com.lannovan.guido.GuidoFileBrowserField field = ClientHarness.find(r, com.lannovan.guido.GuidoFileBrowserField.class, f -> true);
		org.junit.jupiter.api.Assertions.assertNotEquals("REPORT_FILE_NAME", field.getGuidoLabel().getText());
		Path report = dir.resolve("batch-report.not");
		javax.swing.SwingUtilities.invokeAndWait(() -> ClientHarness.find(field, javax.swing.JTextField.class, t -> true).setText(dir.resolve("batch-report").toString()));
		String apply = (String) ClientManager.getMLT().getMessageTranslation("FRM_APPLY_LABEL").get();
		javax.swing.SwingUtilities.invokeLater(ClientHarness.find(r, javax.swing.JButton.class, b -> apply.equals(b.getText()))::doClick);
		h.client.await(() -> {
			try {
				return Files.readString(report).contains("Type: ");
			} catch (java.io.IOException e) {
				return false;
			}
		}, 10000);
		assertTrue(Files.readAllLines(report).stream().anyMatch(l -> l.trim().equals("Type: VPMReference")), Files.readString(report));
		// the table in the engine's report style
		javax.swing.SwingUtilities.invokeAndWait(() -> {});
		org.junit.jupiter.api.Assertions.assertFalse(h.messages().contains("ClassNotFoundException"), h.messages());
		// stope1 changed, the folder saved again into the same space: the next version of the same objects
		Files.writeString(folder.resolve("stope1.sdm"), "stope1,7,8,9,10\n");
		String again = saveIntoHaulage(folder);
		assertEquals(java.util.Set.copyOf(phids), java.util.Set.copyOf(filePhids(again)), again);
		Path store = dir.resolve("cloud/store");
		String stope1 = phids.stream().filter(p -> Files.exists(store.resolve(p).resolve("1/stope1.sdm"))).findFirst().orElseThrow();
		assertEquals("stope1,7,8,9,10\n", Files.readString(store.resolve(stope1).resolve("2/stope1.sdm")), again);
	}

	@Test
	void batchSaveMovesSelectedFoldersDownAndHeaderMenuDeletes() throws Exception
	{
		// four folders listed; the first two selected and moved down twice keep their order, two rows lower
		Path[] f = new Path[4];
		for (int i = 0; i < 4; i++)
			f[i] = Files.createDirectories(dir.resolve("order" + i));
		GeoCEFBatchSaveDialog d = batchSaveDialog(h, f[0]);
		javax.swing.JTable rows = ClientHarness.find(d, javax.swing.JTable.class, t -> true);
		click(ClientHarness.find(d, javax.swing.JButton.class, b -> "Add Folder".equals(b.getToolTipText())));
		ClientHarness.waitFor(() -> ClientHarness.find(javax.swing.JFileChooser.class, c -> c.isShowing()) != null, 5000);
		javax.swing.JFileChooser chooser = ClientHarness.find(javax.swing.JFileChooser.class, c -> c.isShowing());
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFiles(new java.io.File[] { f[1].toFile(), f[2].toFile(), f[3].toFile() });
			chooser.approveSelection();
		});
		ClientHarness.waitFor(() -> rows.getRowCount() == 4, 5000);
		javax.swing.SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 1));
		javax.swing.JButton down = ClientHarness.find(d, javax.swing.JButton.class, b -> "Move Down".equals(b.getToolTipText()));
		click(down);
		click(down);
		List<String> order = List.of(f[2].toString(), f[3].toString(), f[0].toString(), f[1].toString());
		ClientHarness.waitFor(() -> order.equals(java.util.stream.IntStream.range(0, 4).mapToObj(r -> rows.getValueAt(r, 0)).toList()), 5000);
		// the Folder header's right-click menu: Delete all empties the list
		javax.swing.table.JTableHeader header = rows.getTableHeader();
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			java.awt.Rectangle r = header.getHeaderRect(0);
			for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED })
				header.dispatchEvent(new java.awt.event.MouseEvent(header, id, System.currentTimeMillis(), id == java.awt.event.MouseEvent.MOUSE_PRESSED ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : 0,
						r.x + r.width / 2, r.y + r.height / 2, 1, id == java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.BUTTON3));
		});
		ClientHarness.choose("Delete all");
		ClientHarness.waitFor(() -> rows.getRowCount() == 0, 5000);
		javax.swing.SwingUtilities.invokeAndWait(d::dispose);
	}

	@Test
	void saveCheckin() throws Exception
	{
		// two parts opened through the page; each part's file is kept in its model base, its parent on the platform
		// after the product that holds both
		String[] parts = new String[2], bases = new String[2];
		String product = h.cloud.store(null, "VPMReference", "Walls", Files.writeString(dir.resolve("walls.txt"), "walls"), "bob", "MineDesign");
		for (int i = 0; i < 2; i++) {
			Path f = Files.writeString(dir.resolve("wall" + i + ".sdm"), "wall" + i + ",1\n");
			bases[i] = h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "wall" + i, f, "bob", "MineDesign");
			parts[i] = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "wall" + i, f, "bob", "MineDesign");
			h.cloud.addParent(parts[i], product);
			h.cloud.addParent(parts[i], bases[i]);
			assertTrue(h.query("{\"operation\":\"open/setObject\",\"mode\":\"appendToCurrentLayer\",\"content\":[{\"phid\":\"" + parts[i] + "\"}]}").ok);
			String p = parts[i];
			ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(p) != null, 10000);
		}
		// the user changes wall0's layer (the engine reports it modified), then saves both from the page: only wall0 is
		// checked in, as the next version of its model base; the unchanged wall1 is left out
		MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(parts[0]);
		// the engine watches the layer's file from its recall on and reports the change; written once, since each
		// further write would be a further change, whose report could come after the check-in
		Files.writeString(Path.of(a.getDirName(), a.getFileName()), "wall0,2\n");
		ClientHarness.waitFor(() -> "MODIFIED".equals(a.getStatus()), 5000);
		assertTrue(h.query("{\"operation\":\"save\",\"content\":" + CloudJobsTest.cadidPaths(parts[0], parts[1]) + "}").ok);
		Path next = dir.resolve("cloud/store/" + bases[0] + "/2/wall0.sdm");
		ClientHarness.waitFor(() -> Files.exists(next), 10000);
		assertEquals("wall0,2\n", Files.readString(next));
		ClientHarness.waitFor(() -> "EXISTS".equals(a.getStatus()), 5000);
		assertTrue(!Files.exists(dir.resolve("cloud/store/" + bases[1] + "/2")));
		assertTrue(!Files.exists(dir.resolve("cloud/store/" + product + "/2")));
	}

	@Test
	void saveSessionDialogChecksInTheChangedPart() throws Exception
	{
		// bob's part in its model base, opened through the page and changed; the page's Save to the Cloud Platform lists
		// it, and the dialog's Save checks it in as the next version of its model base
		Path f = Files.writeString(dir.resolve("drive.sdm"), "drive,1\n");
		String base = h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "Drive Cell 3", f, "bob", "MineDesign");
		String part = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "Drive Cell 3", f, "bob", "MineDesign");
		h.cloud.addParent(part, base);
		assertTrue(h.query(CloudJobs2Test.open(part)).ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) != null, 10000);
		MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(part);
		Files.writeString(Path.of(a.getDirName(), a.getFileName()), "drive,2\n");
		ClientHarness.waitFor(() -> "MODIFIED".equals(a.getStatus()), 5000);
		assertTrue(h.query("{\"operation\":\"saveSession\",\"content\":[{}]}").ok);
		ClientHarness.waitFor(() -> CloudJobs2Test.window(MySessionSaveDialog.class) != null, 5000);
		click(ClientHarness.find(CloudJobs2Test.window(MySessionSaveDialog.class), javax.swing.JButton.class, b -> "btSave".equals(b.getName())));
		Path next = dir.resolve("cloud/store/" + base + "/2/drive.sdm");
		h.client.await(() -> Files.exists(next), 10000);
		assertEquals("drive,2\n", Files.readString(next));
		assertEquals("Drive Cell 3", h.cloud.title(base)); // the part's platform title, not its layer's name
		// changed again and saved as a new revision (the row's "Save as a new revision", then Save): the session's part
		// becomes the part of a new model base, of revision B; the original model base keeps its two versions
		ClientHarness.waitFor(() -> "EXISTS".equals(a.getStatus()), 5000);
		Files.writeString(Path.of(a.getDirName(), a.getFileName()), "drive,3\n");
		ClientHarness.waitFor(() -> "MODIFIED".equals(a.getStatus()), 5000);
		assertTrue(h.query("{\"operation\":\"saveSession\",\"content\":[{}]}").ok);
		ClientHarness.waitFor(() -> CloudJobs2Test.window(MySessionSaveDialog.class) != null, 5000);
		MySessionSaveDialog d = CloudJobs2Test.window(MySessionSaveDialog.class);
		javax.swing.JTable rows = ClientHarness.find(d, javax.swing.JTable.class, t -> true);
		javax.swing.SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));
		String revision = (String) ClientManager.getMLT().getMessageTranslation("PB_SAVESESSION_TTREVISION").get();
		click(ClientHarness.find(d, javax.swing.JButton.class, b -> revision.equals(b.getToolTipText())));
		click(ClientHarness.find(d, javax.swing.JButton.class, b -> "btSave".equals(b.getName())));
		h.client.await(() -> !part.equals(a.getPhid()), 10000);
		assertEquals("B", a.getBusRevision());
		assertEquals("B", h.cloud.revision(a.getPhid()));
		assertEquals("A", h.cloud.revision(part));
		assertTrue(!Files.exists(dir.resolve("cloud/store/" + base + "/3")));
	}

	@Test
	void reopenFetchesAgainThePartWhoseCachedFileWasDeleted() throws Exception
	{
		// bob's part opened through the page and closed; its cached file deleted, the part opened again: the file is
		// fetched again, and the recall names a file that is there; changed, closed and opened again: the change stays
		String part = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "sill", Files.writeString(dir.resolve("sill.sdm"), "sill,1\n"), "bob", "MineDesign");
		assertTrue(h.query(CloudJobs2Test.open(part)).ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) != null, 10000);
		MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(part);
		Path file = Path.of(a.getDirName(), a.getFileName());
		assertTrue(h.query("{\"operation\":\"closeObjects\",\"content\":" + CloudJobsTest.cadidPaths(part) + "}").ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) == null, 10000);
		Files.delete(file);
		assertTrue(h.query(CloudJobs2Test.open(part)).ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) != null, 10000);
		h.client.await(() -> Files.exists(file), 10000);
		assertEquals("sill,1\n", Files.readString(file));
		MySessionAsset b = MySessionDataModel.getInstance().tryGetAssetById(part);
		Files.writeString(file, "sill,2\n");
		ClientHarness.waitFor(() -> "MODIFIED".equals(b.getStatus()), 5000);
		assertTrue(h.query("{\"operation\":\"closeObjects\",\"content\":" + CloudJobsTest.cadidPaths(part) + "}").ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) == null, 10000);
		assertTrue(h.query(CloudJobs2Test.open(part)).ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) != null, 10000);
		assertEquals("sill,2\n", Files.readString(file));
	}

	@Test
	void pointCloudOpensAsALayer() throws Exception
	{
		// bob's point cloud opened through the page: its .dspc in the cache names the version, the folder and the name of
		// its stored file; the engine recalls it as a layer and the page gets its add
		String pc = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue(), "Scan", Files.writeString(dir.resolve("scan.las"), "scan\n"), "bob", "MineDesign");
		assertTrue(h.query(CloudJobs2Test.open(pc)).ok);
		h.client.await(() -> h.javaScript().stream().anyMatch(j -> j.contains("\"operation\":\"add\"") && j.contains("\"cadid\":\"" + pc + "\"")), 10000);
		MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(pc);
		assertEquals(List.of("DSPC_Version 1.0", dir.resolve("cloud/store/" + pc + "/1").toString(), "scan.las"), Files.readAllLines(Path.of(a.getDirName(), a.getFileName())));
	}

	@Test
	void partOnlyInAProductOpensAndItsSaveTellsTheUser() throws Exception
	{
		// a part whose only parent is a product opens through the page; changed and saved, it has no model base to be
		// checked in under: the user is told, and the product gets no version of it
		String product = h.cloud.store(null, "VPMReference", "Ramps", Files.writeString(dir.resolve("ramps.txt"), "ramps"), "bob", "MineDesign");
		String part = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "ramp", Files.writeString(dir.resolve("ramp.sdm"), "ramp,1\n"), "bob", "MineDesign");
		h.cloud.addParent(part, product);
		assertTrue(h.query("{\"operation\":\"open/setObject\",\"mode\":\"appendToCurrentLayer\",\"content\":[{\"phid\":\"" + part + "\"}]}").ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) != null, 10000);
		MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(part);
		Files.writeString(Path.of(a.getDirName(), a.getFileName()), "ramp,2\n");
		ClientHarness.waitFor(() -> "MODIFIED".equals(a.getStatus()), 5000);
		assertTrue(h.query("{\"operation\":\"save\",\"content\":" + CloudJobsTest.cadidPaths(part) + "}").ok);
		String told = (String) ClientManager.getMLT().getMessageTranslation("ThreeDSpaceNoModelBaseCheckinFailure", "ramp.sdm").get();
		h.client.await(() -> {
			try {
				return h.messages().contains(told);
			} catch (Exception e) {
				return false;
			}
		}, 10000);
		assertTrue(!Files.exists(dir.resolve("cloud/store/" + product + "/2")));
	}

	@Test
	void productOpensItsDerivedOutput() throws Exception
	{
		// a product holding a derived output (a 3DShape whose file is an .sdm), opened through the page: the shape is
		// fetched and opened, and the page gets its node added, typed 3DShape
		String product = h.cloud.store(null, "VPMReference", "Shells", Files.writeString(dir.resolve("shells.txt"), "shells"), "bob", "MineDesign");
		String shape = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_3DSHAPE.getValue(), "shell", Files.writeString(dir.resolve("shell.sdm"), "shell,1\n"), "bob", "MineDesign");
		h.cloud.addParent(shape, product);
		assertTrue(h.query(CloudJobs2Test.open(product)).ok);
		ClientHarness.waitFor(() -> h.javaScript().stream().anyMatch(j -> j.contains("\"operation\":\"add\"") && j.contains("\"cadid\":\"" + shape + "\"") && j.contains("\"type\":\"3DShape\"")), 10000);
		// the shape's file lies in the cache folder, where Cache Management deletes it
		MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(shape);
		Path file = Path.of(a.getDirName(), a.getFileName());
		assertTrue(Files.isRegularFile(file) && file.startsWith(ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE")), file.toString());
	}
}
