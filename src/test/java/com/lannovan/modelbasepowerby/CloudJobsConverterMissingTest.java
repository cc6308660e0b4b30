package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.engine.ClientHarness;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving for the converting role (UDG: alice) where the settings name a folder without the SDM-to-CGR converter. */
class CloudJobsConverterMissingTest
{
	@TempDir(cleanup = org.junit.jupiter.api.io.CleanupMode.NEVER) // the client, alive until the JVM ends, still writes its cache there
	static Path dir;

	@Test
	void saveFallsBackToTheTemplateCGR() throws Exception
	{
		BrowserQueryHarness h = new BrowserQueryHarness(dir, "alice", "alice-pw", Map.of("PWDBY_SDM_TO_CGR_Path", Files.createDirectories(dir.resolve("noconverter")) + "/"));
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		// a part opened through the page, changed and saved: the conversion fails, so the engine's template CGR is
		// checked in with the part's next version
		Path f = Files.writeString(dir.resolve("bench.sdm"), "bench,1\n");
		String part = h.cloud.store(null, "GEOSurpac3DPart", "bench", f, "alice", "MineDesign");
		h.cloud.addParent(part, h.cloud.store(null, "GEOLannovanNonPSBaseRepReference", "bench", f, "alice", "MineDesign"));
		assertTrue(h.query(CloudJobs2Test.open(part)).ok);
		ClientHarness.waitFor(() -> MySessionDataModel.getInstance().tryGetAssetById(part) != null, 10000);
		MySessionAsset a = MySessionDataModel.getInstance().tryGetAssetById(part);
		Files.writeString(Path.of(a.getDirName(), a.getFileName()), "bench,2\n");
		ClientHarness.waitFor(() -> "MODIFIED".equals(a.getStatus()), 5000);
		assertTrue(h.query("{\"operation\":\"save\",\"content\":" + CloudJobsTest.cadidPaths(part) + "}").ok);
		Path next = dir.resolve("cloud/store/" + part + "/2/bench.sdm");
		h.client.await(() -> Files.exists(next), 10000);
		assertEquals("bench,2\n", Files.readString(next));
		try (Stream<Path> s = Files.walk(dir.resolve("cloud/store"))) {
			List<Path> cgr = s.filter(p -> p.getFileName().toString().equals("bench.cgr")).toList();
			assertEquals(1, cgr.size());
			assertArrayEquals(Files.readAllBytes(Path.of("src/main/resources/engine/etc/UPSV5PartTemplate.cgr")), Files.readAllBytes(cgr.get(0)));
		}
	}
}
