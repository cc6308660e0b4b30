package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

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
		// The setting is read as a folder path, so a "/" is appended to the created directory.
		BrowserQueryHarness h = new BrowserQueryHarness(dir, "alice", "alice-pw", Map.of("PWDBY_SDM_TO_CGR_Path", Files.createDirectories(dir.resolve("noconverter")) + "/"));
		assertTrue(h.query("{\"operation\":\"connect\"}").ok);
		h.query("{\"operation\":\"isReadyForInit\",\"content\":[{\"lang\":\"en\"}]}");
		// a part opened through the page, changed and saved: the conversion fails, so the engine's template CGR is
		// checked in with the part's next version
		Path next = CloudJobs2Test.saveChangedPart(h, dir);
		// The new version file and the stored CGR may appear at different times, so both are
		// awaited together, and exactly one CGR must be stored.
		h.client.await(() -> Files.exists(next) && CloudJobs2Test.stored(dir, "bench.cgr").size() == 1, 10000);
		assertEquals("bench,2\n", Files.readString(next));
		// Byte-for-byte equality shows that the template itself was checked in, not a converted
		// file.
		assertArrayEquals(Files.readAllBytes(Path.of("src/main/resources/engine/etc/UPSV5PartTemplate.cgr")), Files.readAllBytes(Path.of(CloudJobs2Test.stored(dir, "bench.cgr").get(0))));
	}
}
