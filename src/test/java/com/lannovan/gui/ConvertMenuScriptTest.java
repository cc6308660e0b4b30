/*
 * Runs ConvertMenuScript in a separate JVM, with this JVM's java binary and classpath, on a small
 * menu script. It checks that the menu's item body moves into a "set file_items" block and that
 * the menu then refers to it through -delayed_script.
 */
package com.lannovan.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConvertMenuScriptTest {

	@Test
	void convertsMenuBodyIntoDelayedScript(@TempDir Path dir) throws Exception {
		Path in = dir.resolve("in.tcl"), out = dir.resolve("out.tcl");
		Files.write(in, List.of("GuidoMenu file {", "   -label \"File\"", "   GuidoMenuItem open {", "   }", "}"));
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), ConvertMenuScript.class.getName(), in.toString(), out.toString())
				.inheritIO().start();
		// Exit code 0 means the converter ran without error.
		assertEquals(0, p.waitFor());
		assertEquals(List.of("set file_items {", "   GuidoMenuItem open {", "   }", "}", "", "GuidoMenu file {",
				"   -label \"File\"", "   -delayed_script $file_items", "}"), Files.readAllLines(out));
	}
}
