package com.lannovan.modelbasepowerby;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		Path next = CloudJobs2Test.saveChangedPart(h, dir);
		h.client.await(() -> Files.exists(next), 10000);
		assertEquals("bench,2\n", Files.readString(next));
		try (Stream<Path> s = Files.walk(dir.resolve("cloud/store"))) {
			List<Path> cgr = s.filter(p -> p.getFileName().toString().equals("bench.cgr")).toList();
			assertEquals(1, cgr.size());
			assertArrayEquals(Files.readAllBytes(Path.of("src/main/resources/engine/etc/UPSV5PartTemplate.cgr")), Files.readAllBytes(cgr.get(0)));
		}
	}
}
