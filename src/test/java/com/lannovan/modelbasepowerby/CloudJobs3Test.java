package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestContent;
import com.lannovan.modelbasepowerby.command.GeoCEFDownloadCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFProgressCancelCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFProgressInfoCommand;
import com.lannovan.modelbasepowerby.handler.GeoCEFVPMReferenceDownloadHandler;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchUploader;
import com.lannovan.client.ClientManager;
import com.lannovan.engine.ClientHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cloud-platform jobs (third part): download progress and cancel, against the cloud and engine stand-ins (BrowserQueryHarness). */
class CloudJobs3Test
{
	@TempDir
	static Path dir;
	static BrowserQueryHarness h;

	@BeforeAll
	static void start() throws Exception
	{
		h = new BrowserQueryHarness(dir, "bob", "bob-pw", Map.of("PWDBY_SELECTED_ROLE", "UD2", "PWDBY_PROGRESS_STS_CMD_PLMCSA", "true"));
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		// the page's ready query checks the role bob logged in with (UD2: no CGR is made on save)
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		ClientHarness.waitFor(() -> com.lannovan.modelbasepowerby.service.GeoCefBrowserServices.getInstance().isUserHasUD2Role(), 10000);
	}

	@Test
	void downloadProgressAndCancel() throws Exception
	{
		List<String> phids = new ArrayList<>();
		for (String n : new String[] { "cut1", "cut2", "cut3" })
			phids.add(h.cloud.store(null, "GEOSurpac3DPart", n, Files.writeString(dir.resolve(n + ".sdm"), n + ",1,2,3\n"), "bob", "MineDesign"));
		// a download of two objects run by progress polls: one progress report per object, then the download's answer
		GeoCEFRequest r = new GeoCEFRequest(new GeoCEFRequestContent[] { new GeoCEFRequestContent() });
		r.setPhidsToBeDownloaded(phids.subList(0, 2));
		List<Integer> progress = new ArrayList<>();
		List<GeoCEFCadobject> got = new GeoCEFVPMReferenceDownloadHandler(r, progress::add).downloadVPMReferenceCadobject(r, progress::add);
		assertEquals(2, got.size());
		assertEquals(2, progress.size());
		assertEquals("cut2,1,2,3\n", Files.readString(Path.of(got.get(1).getDirname(), "cut2.sdm")));
		// cancelled after the first of two objects: the second is not fetched and the answer reports the cancel
		r.setPhidsToBeDownloaded(phids.subList(1, 3));
		new GeoCEFDownloadCommand(true).Execute(r);
		assertEquals("success", new GeoCEFProgressInfoCommand().Execute(null).getResult());
		assertEquals("success", new GeoCEFProgressCancelCommand().Execute(new GeoCEFRequest()).getResult());
		GeoCEFGenericDownloadResponse end = (GeoCEFGenericDownloadResponse) new GeoCEFProgressInfoCommand().Execute(null);
		assertEquals("failure", end.getResult());
		assertEquals("Cancelled", end.getReason());
		assertTrue(Files.walk(h.cache).noneMatch(f -> f.getFileName().toString().equals("cut3.sdm")));
		// nothing left to cancel: refused
		assertEquals("failure", new GeoCEFProgressCancelCommand().Execute(new GeoCEFRequest()).getResult());
	}

	static List<String> storedContents(String name) throws Exception
	{
		try (java.util.stream.Stream<Path> s = Files.walk(dir.resolve("cloud/store"))) {
			List<String> l = new ArrayList<>();
			for (Path p : s.filter(p -> p.getFileName().toString().equals(name)).toList())
				l.add(Files.readString(p));
			return l;
		}
	}

	@Test
	void batchSave() throws Exception
	{
		Path folder = Files.createDirectories(dir.resolve("batch"));
		for (String n : new String[] { "stope1", "stope2" })
			Files.writeString(folder.resolve(n + ".sdm"), n + ",7,8,9\n");
		String ctx = ClientManager.getSSIOption("PWDBY_DEFAULT_CONTEXT");
		// two files to save and one the folder does not hold (reported in error, the batch goes on)
		String json = "{\"folders\":[{\"id\":1,\"folderPath\":\"" + folder + "\",\"collabSpace\":\"" + com.lannovan.util.StringUtils.removeSecurityContextPrefix(ctx)
				+ "\",\"bookmarkID\":\"B-MineDesign\",\"bookmarkTitle\":\"MineDesign\",\"type\":\"GEOSurpac3DPart\",\"files\":["
				+ "{\"fileName\":\"stope1.sdm\",\"uploadStatus\":\"pending\"},{\"fileName\":\"stope2.sdm\",\"uploadStatus\":\"pending\"},{\"fileName\":\"gone.sdm\",\"uploadStatus\":\"pending\"}]}]}";
		Path progressFile = Files.writeString(dir.resolve("batch.json"), json);
		List<String> status = new java.util.concurrent.CopyOnWriteArrayList<>();
		List<Integer> progress = new java.util.concurrent.CopyOnWriteArrayList<>();
		GeoCEFBatchUploader.getInstance().upload(progressFile.toString(), status::add, progress::add);
		ClientHarness.waitFor(() -> status.stream().anyMatch(t -> t.contains("COMPLETED")), 30000);
		// the two files are saved (bob's role, UD2, makes no CGR), the missing one is reported and marked in error
		assertEquals(List.of("POWEREDBY_BATCH_SAVE_FILE_NOT_FOUND_ERR", "POWEREDBY_BATCH_SAVE_COMPLETED_WITH_ERRORS"),
				status.stream().filter(t -> t.endsWith("_ERR") || t.contains("COMPLETED")).toList());
		assertEquals(100, progress.get(progress.size() - 1));
		String saved = Files.readString(progressFile);
		assertEquals(2, saved.split("\"uploadStatus\":\"uploaded\"").length - 1, saved);
		assertTrue(saved.contains("{\"fileName\":\"gone.sdm\",\"uploadStatus\":\"error\"}"), saved);
		for (String n : new String[] { "stope1", "stope2" })
			assertEquals(List.of(n + ",7,8,9\n"), storedContents(n + ".sdm"));
	}

	@Test
	void saveWithoutCGR() throws Exception
	{
		List<com.lannovan.modelbasepowerby.datamodel.MySessionAsset> assets = new ArrayList<>();
		for (String n : new String[] { "wall1", "wall2" }) {
			Path f = Files.writeString(dir.resolve(n + ".sdm"), n + ",1,1,1\n");
			String rep = h.cloud.store(null, "LannovanNonPSBaseRepReference", n, f, "bob", "MineDesign");
			Files.writeString(f, n + ",2,2,2\n");
			com.lannovan.modelbasepowerby.datamodel.MySessionAsset a = new com.lannovan.modelbasepowerby.datamodel.MySessionAsset();
			a.setPhid("P-" + n);
			a.setCadId("P-" + n);
			a.setNonPSbaseRepRefPhid(rep);
			a.setFileName(n + ".sdm");
			a.setDirName(dir.toString());
			a.setTitle(n);
			a.setTargetRev("");
			a.setStatus("MODIFIED");
			assets.add(a);
		}
		// wall2 is locked by another user: wall1 is saved, wall2 refused
		h.cloud.setLocker(assets.get(1).getNonPSbaseRepRefPhid(), "alice");
		GeoCEFRequest r = new GeoCEFRequest(new GeoCEFRequestContent[] { new GeoCEFRequestContent() });
		assertEquals("failure", new com.lannovan.modelbasepowerby.command.GeoCEFCheckinCommand(assets, false).Execute(r).getResult());
		assertTrue(storedContents("wall1.sdm").contains("wall1,2,2,2\n"));
		assertEquals(List.of("wall2,1,1,1\n"), storedContents("wall2.sdm"));
		h.cloud.setLocker(assets.get(1).getNonPSbaseRepRefPhid(), null);
		assertEquals("success", new com.lannovan.modelbasepowerby.command.GeoCEFCheckinCommand(assets, false).Execute(r).getResult());
		assertTrue(storedContents("wall2.sdm").contains("wall2,2,2,2\n"));
	}
}
