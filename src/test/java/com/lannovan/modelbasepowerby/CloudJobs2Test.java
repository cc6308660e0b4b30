package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.client.ClientManager;
import com.lannovan.engine.ClientHarness;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchUploader;
import com.lannovan.modelbasepowerby.ui.GeoCEFScriptUploadDialog;
import com.lannovan.modelbasepowerby.ui.MySessionOptionsDialog;
import com.lannovan.modelbasepowerby.ui.PublishTo3DSwym3DDriveForm;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cloud-platform jobs (second half) from their entry points, against the cloud and engine stand-ins (BrowserQueryHarness). */
class CloudJobs2Test
{
	@TempDir(cleanup = org.junit.jupiter.api.io.CleanupMode.NEVER) // the client, alive until the JVM ends, still writes its cache there
	static Path dir;
	static BrowserQueryHarness h;

	@BeforeAll
	static void start() throws Exception
	{
		h = new BrowserQueryHarness(dir, "alice", "alice-pw", Map.of());
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
	}

	static List<String> stored(String name)
	{
		return stored(dir, name);
	}

	/** The paths of the files of that name in the cloud stand-in's store under dir/cloud, raw multipart uploads left out. */
	static List<String> stored(Path dir, String name)
	{
		try (Stream<Path> s = Files.walk(dir.resolve("cloud/store"))) {
			return s.filter(p -> p.getFileName().toString().equals(name) && !p.getParent().getFileName().toString().startsWith("upload")).map(Path::toString).toList();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Test
	void uploadScripts() throws Exception
	{
		List<String> scripts = List.of(Files.writeString(dir.resolve("pit.tcl"), "puts pit").toString(),
				Files.writeString(dir.resolve("ramp.tcl"), "puts ramp").toString());
		uploadDialog(scripts.get(1));
		// the bookmark page's Apply (Chromium's), a title typed over the file name, then Upload
		GeoCEFScriptUploadDialog d = window(GeoCEFScriptUploadDialog.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> d.onClickApplyAction("B-MineDesign", "MineDesign"));
		javax.swing.SwingUtilities.invokeAndWait(() -> ClientHarness.find(d, javax.swing.JTextField.class, t -> "ramp.tcl".equals(t.getText())).setText("Ramp design"));
		upload(d);
		ClientHarness.waitFor(() -> Map.of("ramp.tcl", "uploaded").equals(GeoCEFBatchUploader.getInstance().getSriptUploadStatusList()), 10000);
		ClientHarness.waitFor(() -> stored("ramp.tcl").size() == 1, 5000);
		assertEquals("Ramp design", h.cloud.title(Path.of(stored("ramp.tcl").get(0)).getParent().getParent().getFileName().toString()));
		// a bookmark the platform does not have: the document is not made, the script is reported in error
		uploadDialog(scripts.get(0));
		javax.swing.SwingUtilities.invokeAndWait(() -> window(GeoCEFScriptUploadDialog.class).onClickApplyAction("B-NoSuchProject", "NoSuchProject"));
		upload(window(GeoCEFScriptUploadDialog.class));
		ClientHarness.waitFor(() -> Map.of("pit.tcl", "error").equals(GeoCEFBatchUploader.getInstance().getSriptUploadStatusList()), 10000);
		assertTrue(stored("pit.tcl").isEmpty());
	}

	/** Commands > Upload Script: the engine asks for the script, then has the client open the upload dialog for it. */
	static void uploadDialog(String script) throws Exception
	{
		javax.swing.JMenuItem[] item = new javax.swing.JMenuItem[1];
		ClientHarness.find(javax.swing.JMenu.class, m -> {
			for (java.awt.Component c : m.getMenuComponents())
				if ("cmd_upload".equals(c.getName()))
					item[0] = (javax.swing.JMenuItem) c;
			return item[0] != null;
		});
		javax.swing.SwingUtilities.invokeLater(item[0]::doClick);
		ClientHarness.waitFor(() -> window(com.lannovan.guido.GuidoForm.class) != null, 5000);
		javax.swing.SwingUtilities.invokeAndWait(() -> window(com.lannovan.guido.GuidoForm.class).setFieldValue("scriptPath", script));
		javax.swing.SwingUtilities.invokeLater(window(com.lannovan.guido.GuidoForm.class)::tryToApplyFrame);
		ClientHarness.waitFor(() -> window(GeoCEFScriptUploadDialog.class) != null, 5000);
	}

	/** The upload dialog's Upload, clicked. */
	static void upload(GeoCEFScriptUploadDialog d)
	{
		javax.swing.JButton upload = ClientHarness.find(d, javax.swing.JButton.class, b -> "btnOK".equals(b.getName()));
		javax.swing.SwingUtilities.invokeLater(() -> upload.dispatchEvent(new java.awt.event.MouseEvent(upload, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
	}

	/** The page's query that opens that object. */
	static String open(String phid)
	{
		return "{\"operation\":\"open/setObject\",\"mode\":\"appendToCurrentLayer\",\"content\":[{\"phid\":\"" + phid + "\"}]}";
	}

	@Test
	void datasetToDatabase() throws Exception
	{
		Path zip = dir.resolve("holes.zip");
		try (OutputStream f = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(f)) {
			for (String[] t : new String[][] { { "collar", "hole,x,y,z\nDH1,100,200,50\nDH2,110,210,52\n" }, { "survey", "hole,depth,dip,azimuth\nDH1,0,-90,0\n" },
					{ "assay", "hole,from,to,au\nDH1,0,2,1.5\nDH2,0,3,0.7\n" }, { "lithology", "hole,from,to,rock\nDH1,0,5,BIF\n" } }) {
				z.putNextEntry(new ZipEntry(t[0] + ".csv"));
				z.write(t[1].getBytes());
			}
		}
		String ds = h.cloud.store(null, "GeoscienceDataset", "Holes A", zip, "alice", "Exploration");
		java.util.function.Supplier<com.lannovan.modelbasepowerby.datamodel.MySessionDatabase> db = () -> MySessionNativeContextMenuDataModel.getFromMySessionDatabaseMap(ds);
		// the page's Open: the dataset is fetched, the engine makes a database of it, the databases pane and the session
		// show it, and the page gets its node, named by its type
		javax.swing.JTable pane = ClientHarness.find(javax.swing.JTable.class, t -> t.getColumnCount() == 3 && t.getModel().getClass().getName().endsWith("DataBaseTableModel"));
		int rows = pane.getRowCount();
		assertTrue(h.query(open(ds)).ok);
		ClientHarness.waitFor(() -> pane.getRowCount() == rows + 1 && MySessionDataModel.getInstance().tryGetAssetById(ds) != null, 10000);
		ClientHarness.waitFor(() -> h.javaScript().stream().anyMatch(j -> j.contains("\"cadid\":\"" + ds + "\"") && j.contains("\"ds6w:type\":\"Geoscience Dataset\"")), 10000);
		assertEquals("holes_a_a.ddb", ((com.lannovan.modelbasepowerby.datamodel.MySessionDatabase) pane.getValueAt(rows, 2)).getName());
		// the grid's hide: the engine erases that database and reports the databases again, that one hidden
		ClientHarness.waitFor(() -> db.get() != null && db.get().isVisible(), 5000);
		com.lannovan.modelbasepowerby.datamodel.MySessionDatabase shown = db.get();
		assertTrue(h.query("{\"operation\":\"hideObjects\",\"content\":" + CloudJobsTest.cadidPaths(ds) + "}").ok);
		ClientHarness.waitFor(() -> db.get() != shown && !db.get().isVisible(), 5000);
	}

	@Test
	void openSetTypesOpensTheSelectedNodes() throws Exception
	{
		String a = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "Cut A", Files.writeString(dir.resolve("cut_a.sdm"), "cut a\n"), "alice", "MineDesign");
		String b = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "Cut B", Files.writeString(dir.resolve("cut_b.sdm"), "cut b\n"), "alice", "MineDesign");
		String part = h.cloud.store(null, "VPMReference", "Cuts", Files.writeString(dir.resolve("cuts.txt"), "cuts"), "alice", "MineDesign");
		h.cloud.addParent(a, part);
		h.cloud.addParent(b, part);
		for (String cut : new String[] { a, b }) // each cut's model base, its second parent
			h.cloud.addParent(cut, h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "Cut", dir.resolve("cuts.txt"), "alice", "MineDesign"));
		// the page's query as MyCEFActions.DeserializeJsonString reads it: one content object, its results (node id -> phid)
		// and structure trees whose nodes carry select and children; only Cut A is selected
		String q = "{\"operation\":\"open/setTypes\",\"content\":{\"results\":[{\"id\":\"1\",\"phid\":\"" + part + "\"},{\"id\":\"2\",\"phid\":\"" + a
				+ "\"},{\"id\":\"3\",\"phid\":\"" + b + "\"}],\"structures\":[{\"structure\":[{\"id\":\"1\",\"select\":false,\"children\":["
				+ "{\"id\":\"2\",\"select\":true,\"children\":[]},{\"id\":\"3\",\"select\":false,\"children\":[]}]}]}]}}";
		assertTrue(h.query(q).ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(a) != null, 10000);
		assertEquals(null, MySessionDataModel.getInstance().tryGetAssetById(b));
	}

	@Test
	void twoObjectsOfTheSameTitleWithAPercentSignOpen() throws Exception
	{
		// two parts titled alike, "5%" in the title, opened one after the other through the page: the second gets the
		// layer name of the first with a suffix
		String[] parts = new String[2];
		for (int i = 0; i < 2; i++) {
			Path f = Files.writeString(dir.resolve("grade" + i + ".sdm"), "grade" + i + ",1\n");
			parts[i] = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "Grade 5% pit", f, "alice", "MineDesign");
			h.cloud.addParent(parts[i], h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "Grade " + i, f, "alice", "MineDesign"));
			assertTrue(h.query(open(parts[i])).ok);
			String p = parts[i];
			ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(p) != null, 10000);
		}
		assertEquals("grade 5% pit_a_1", MySessionDataModel.getInstance().tryGetAssetById(parts[1]).getLayerName());
	}

	static <T extends java.awt.Window> T window(Class<T> type)
	{
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	static PublishTo3DSwym3DDriveForm publishForm()
	{
		return window(PublishTo3DSwym3DDriveForm.class);
	}

	@Test
	void publishToDriveAndCommunity() throws Exception
	{
		// two parts of the platform, opened through the page
		String root = h.cloud.store(null, "VPMReference", "Pits", Files.writeString(dir.resolve("pits.txt"), "pits"), "alice", "MineDesign");
		Map<String, String> phid = new java.util.HashMap<>();
		for (String n : new String[] { "pit", "ramp" }) {
			Files.write(dir.resolve(n + ".sdm"), new byte[] { 's', 'd', 'm', (byte) n.charAt(0), (byte) 0xE9, 0, (byte) 0xFF });
			phid.put(n, h.cloud.store(null, "VPMReference", n, dir.resolve(n + ".sdm"), "alice", "MineDesign"));
			h.cloud.addParent(phid.get(n), root);
			assertTrue(h.query("{\"operation\":\"open/setObject\",\"mode\":\"appendToCurrentLayer\",\"content\":[{\"phid\":\"" + phid.get(n) + "\"}]}").ok);
			ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(phid.get(n)) != null, 10000);
		}
		// two selected objects: sharing is refused, no share dialog
		assertTrue(h.query("{\"operation\":\"publish\",\"content\":" + CloudJobsTest.cadidPaths(phid.get("pit"), phid.get("ramp")) + "}").ok);
		h.client.await(() -> h.client.messages().contains("Select one object to share."), 10000);
		assertEquals(null, publishForm());
		assertTrue(h.query("{\"operation\":\"publish\",\"content\":" + CloudJobsTest.cadidPaths(phid.get("pit")) + "}").ok);
		ClientHarness.waitFor(() -> publishForm() != null, 5000);
		PublishTo3DSwym3DDriveForm form = publishForm();
		// the community post the form makes when the community's publish panel publishes
		String media = form.onPublishAction("MineDesign", false, "Pit", "media", "Pit design", "for review", 0);
		assertTrue(!media.isEmpty());
		assertEquals("", form.onPublishAction("", false, "Pit", "media", "Pit design", "no community", 0));
		// the drive tab (the tenant shares by link): the drive folder page's OK (Chromium's) picks My Files, the user names
		// the file and clicks Upload; after the upload the form opens the share-with-external-users page, which needs Chromium
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			form.onClickOkAction("My Files", "F-alice", "");
			ClientHarness.find(form, javax.swing.JTextField.class, t -> t.isShowing() && "pit".equals(t.getText())).setText("pitshared");
		});
		javax.swing.SwingUtilities.invokeLater(ClientHarness.find(form, javax.swing.JButton.class, b -> "Upload".equals(b.getText()))::doClick);
		ClientHarness.waitFor(() -> stored("pitshared.sdm").size() == 1, 10000);
		assertArrayEquals(Files.readAllBytes(dir.resolve("pit.sdm")), Files.readAllBytes(Path.of(stored("pitshared.sdm").get(0))));
		javax.swing.SwingUtilities.invokeAndWait(form::dispose);
	}

	@Test
	void searchCRSAndBookmark() throws Exception
	{
		BrowserQueryHarness.Answer a = h.query("{\"operation\":\"optionSettings\"}");
		assertTrue(a.ok, a.toString());
		ClientHarness.waitFor(() -> window(MySessionOptionsDialog.class) != null, 5000);
		MySessionOptionsDialog d = window(MySessionOptionsDialog.class);
		// what the search page's Open does for the CRS picked there (the page itself is Chromium's): a projected, then a geocentric CRS
		List<String> shown = new ArrayList<>();
		for (String crs : new String[] { "CRS-EPSG-28355", "CRS-EPSG-4978", "CRS-NOSUCH" }) {
			javax.swing.SwingUtilities.invokeAndWait(() -> d.onOpenAction(crs));
			shown.add(ClientHarness.find(d, javax.swing.JTextField.class, t -> t.getText().startsWith("EPSG::")).getText());
		}
		// the unknown CRS leaves the last one shown
		assertEquals(List.of("EPSG::28355 - GDA94 / MGA zone 55", "EPSG::4978 - WGS 84", "EPSG::4978 - WGS 84"), shown);
		// the bookmark page's Apply, then OK: the default bookmark is kept as SSI options
		javax.swing.SwingUtilities.invokeAndWait(() -> d.onClickApplyAction("B-Exploration", "Exploration"));
		javax.swing.JButton ok = ClientHarness.find(d, javax.swing.JButton.class, b -> "btnOK".equals(b.getName()));
		javax.swing.SwingUtilities.invokeLater(() -> ok.dispatchEvent(new java.awt.event.MouseEvent(ok, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		ClientHarness.waitFor(() -> "B-Exploration".equals(ClientManager.getSSIOption("Default_Bookmark_ID")), 5000);
		assertEquals("Exploration", ClientManager.getSSIOption("Default_Bookmark_Label"));
	}

	/**
	 * Alice's part bench (in its model base) opened through the page, its file changed and saved from the page; the
	 * path its next version is stored at.
	 */
	static Path saveChangedPart(BrowserQueryHarness h, Path dir) throws Exception
	{
		Path f = Files.writeString(dir.resolve("bench.sdm"), "bench,1\n");
		String part = h.cloud.store(null, Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue(), "bench", f, "alice", "MineDesign");
		h.cloud.addParent(part, h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "bench", f, "alice", "MineDesign"));
		assertTrue(h.query(open(part)).ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) != null, 10000);
		MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(part);
		// the engine watches the layer's file from its recall on and reports the change; written once, since each
		// further write would be a further change, whose report could come after the check-in
		Files.writeString(Path.of(a.getDirName(), a.getFileName()), "bench,2\n");
		ClientHarness.waitFor(() -> "MODIFIED".equals(a.getStatus()), 5000);
		assertTrue(h.query("{\"operation\":\"save\",\"content\":" + CloudJobsTest.cadidPaths(part) + "}").ok);
		return dir.resolve("cloud/store/" + part + "/2/bench.sdm");
	}

	@Test
	void saveForTheConvertingRoleMakesItsCGRFirst() throws Exception
	{
		// alice's role (UDG) converts a part to CGR before its check-in: a part opened through the page, changed, saved
		// from the page; the converter writes the CGR from the part's file, then both go to the platform, the part as
		// its next version
		Path next = saveChangedPart(h, dir);
		h.client.await(() -> Files.exists(next) && stored("bench.cgr").size() == 1, 10000);
		assertEquals("bench,2\n", Files.readString(next));
		// the page's save does not ask for an asynchronous check-in: the exchange client is asked for a synchronous one
		try (Stream<Path> s = Files.list(Path.of(System.getProperty("java.io.tmpdir"), "lannovan_ief"))) {
			Path request = s.filter(f -> f.toString().endsWith("_CheckinExRequest.xml")).max(java.util.Comparator.comparing(f -> f.toFile().lastModified())).get();
			assertTrue(Files.readString(request).contains("synchronous=\"true\""), Files.readString(request));
		}
	}

	@Test
	void batchSaveForTheConvertingRoleMakesTheCGRsFirst() throws Exception
	{
		Path folder = Files.createDirectories(dir.resolve("batch"));
		for (String n : new String[] { "bench1", "bench2" })
			Files.writeString(folder.resolve(n + ".sdm"), n + ",1,2\n");
		// the page's Batch Save; Add Folder's chooser picks the folder, the user picks the destination Mine Design in
		// the row's Destination cell, the bookmark page's Apply (Chromium's) names the bookmark, Save: each file is
		// converted to CGR, then both are checked in
		com.lannovan.modelbasepowerby.ui.GeoCEFBatchSaveDialog d = CloudJobs3Test.batchSaveDialog(h, folder);
		javax.swing.JTable rows = ClientHarness.find(d, javax.swing.JTable.class, t -> true);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			if (rows.editCellAt(0, 1)) {
				((javax.swing.JComboBox<?>) rows.getEditorComponent()).setSelectedItem("Mine Design");
				if (rows.isEditing())
					rows.getCellEditor().stopCellEditing();
			}
		});
		assertEquals("Mine Design", rows.getValueAt(0, 1));
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			rows.setRowSelectionInterval(0, 0);
			d.onClickApplyAction("B-MineDesign", "MineDesign");
		});
		CloudJobs3Test.click(ClientHarness.find(d, javax.swing.JButton.class, b -> "btSave".equals(b.getName())));
		h.client.await(() -> stored("bench2.cgr").size() == 1 && !GeoCEFBatchUploader.getInstance().isUploadInProgress(), 30000);
		for (String n : new String[] { "bench1", "bench2" }) {
			assertEquals(n + ",1,2\n", Files.readString(Path.of(stored(n + ".sdm").get(0))));
			assertEquals(1, stored(n + ".cgr").size());
		}
	}

	/** The engine's report of an EC document it opened, as its status item brings it. */
	static void documentOpened(String phid, Path file) throws Exception
	{
		com.lannovan.data.DataBuffer b = new com.lannovan.data.DataBuffer();
		b.setIntegerValue("docListSize", 1);
		b.setStringValue("docPhID0", phid);
		b.setStringValue("dirName0", file.toString());
		b.setStringValue("checkedOutECDoc0", "false");
		ClientManager.getSharedInstance().updateStatus("Handle EC Document Open Action", b.toString());
	}

	@Test
	void documentJoinsTheSessionWhenThePlatformCannotGiveItsProperties() throws Exception
	{
		// the engine opened an EC document that the platform no longer has, so its properties call fails: the document
		// still joins the session and the page
		documentOpened("DOC-GONE", Files.writeString(dir.resolve("gone.txt"), "gone"));
		ClientHarness.waitFor(() -> h.javaScript().stream().anyMatch(js -> js.contains("\"add\"") && js.contains("DOC-GONE")), 5000);
		assertTrue(MySessionDataModel.getInstance().tryGetAssetById("DOC-GONE") != null);
	}

	@Test
	void documentWhoseNodeCannotBeBuiltIsNotSentToThePage() throws Exception
	{
		// an EC document holding a block model that the engine has not listed among its block models: its node cannot be
		// built, and the page is sent no node for it rather than one without its ids
		int sent = h.javaScript().size();
		documentOpened("DOC-MDL", Files.writeString(dir.resolve("pit.mdl"), "mdl"));
		ClientHarness.waitFor(() -> h.javaScript().stream().skip(sent).anyMatch(js -> js.contains("\"add\"")), 5000);
		assertTrue(h.javaScript().stream().skip(sent).noneMatch(js -> js.contains("\"cadid\":\"\"")), h.javaScript().toString());
	}

	@Test
	void secondSignIn() throws Exception
	{
		// signed in at start; the page's connect again in the same run signs in anew and loads the new session's page
		int loaded = h.urls.size();
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		assertEquals(loaded + 1, h.urls.size());
		assertTrue(h.urls.get(loaded).contains("castransient=ST-"), h.urls.get(loaded));
	}
}
