package com.lannovan.guido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.client.ClientManager;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tcl.lang.TclException;

/** The GuidoShell path (Load, Run, Apply) on the example form. */
public class GuidoShellFormTest {

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	private static String value(String widget) throws TclException {
		GuidoShell.interp.eval("$" + widget + " getCurrentValue");
		return GuidoShell.interp.getResult().toString();
	}

	private static void set(String widget, String value) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				GuidoShell.interp.eval("$" + widget + " setCurrentValue {" + value + "}");
			} catch (TclException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void loadRunApplyExampleForm() throws Exception {
		PrintStream out = System.out, err = System.err;
		try {
			try {
				ClientManager.getSharedInstance();
			} catch (IllegalStateException e) {
				new ClientManager(ClientManager.DUMMY, "release", 0, "localhost", false, false, false);
			}
			// Without an engine the licence state is unknown, which counts as unlicensed.
			assertFalse(ClientManager.isLicensed());
			SwingUtilities.invokeAndWait(() -> GuidoShell.shell = new GuidoShell());
			GuidoShell.filename.setText(new File("examples/form_example.tcl").getAbsolutePath());
			SwingUtilities.invokeAndWait(() -> GuidoShell.filename.postActionEvent());
			waitFor(() -> GuidoShell.currentContainer instanceof GuidoForm);
			GuidoForm form = (GuidoForm) GuidoShell.currentContainer;
			assertEquals("example_form", form.getName());

			SwingUtilities.invokeAndWait(() -> GuidoShell.shell.new RunListener().actionPerformed(null));
			waitFor(form::isShowing);

			set("name", "Ann");
			set("age", "12");
			set("email", "ann@example.org");
			set("newsletter", "true");
			set("size", "M");
			assertEquals("M", value("size"));
			assertTrue(((GuidoRadioButton) Guido.findComponentNamed(form, "medium")).isSelected());
			assertEquals("false", value("small"));
			// The frequency depends on the newsletter box.
			assertTrue(((GuidoComboBox) Guido.findComponentNamed(form, "frequency")).isInputAllowed());
			set("newsletter", "false");
			assertFalse(((GuidoComboBox) Guido.findComponentNamed(form, "frequency")).isInputAllowed());

			// Age 12 is below the bound: the form is not valid and the field is flagged.
			assertFalse(form.validateContainer(form.getContentPane()));
			set("age", "30");
			set("email", "no-at-sign");
			assertFalse(form.validateContainer(form.getContentPane()));
			set("email", "ann@example.org");
			assertTrue(form.validateContainer(form.getContentPane()));

			SwingUtilities.invokeAndWait(form::tryToApplyFrame);
			waitFor(() -> GuidoShell.errorDisplay.getText().contains("Apply pressed on form example_form"));
			waitFor(() -> !form.isShowing());
		} finally {
			System.setOut(out);
			System.setErr(err);
			if (GuidoShell.shell != null) SwingUtilities.invokeAndWait(GuidoShell.shell::dispose);
		}
	}

	@Test
	public void loadRunFrameScript(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("my_frame.tcl");
		Files.writeString(script, "GuidoFrame my_frame {\n    GuidoLabel hello { -label \"Hello from my frame\" }\n}\n");
		try {
			ClientManager.getSharedInstance();
		} catch (IllegalStateException e) {
			new ClientManager(ClientManager.DUMMY, "release", 0, "localhost", false, false, false);
		}
		try {
			SwingUtilities.invokeAndWait(() -> GuidoShell.shell = new GuidoShell());
			GuidoShell.filename.setText(script.toString());
			SwingUtilities.invokeAndWait(() -> GuidoShell.filename.postActionEvent());
			waitFor(() -> GuidoShell.currentContainer instanceof GuidoFrame);
			GuidoFrame frame = (GuidoFrame) GuidoShell.currentContainer;
			SwingUtilities.invokeAndWait(() -> GuidoShell.shell.new RunListener().actionPerformed(null));
			waitFor(frame::isShowing);
			// Shown packed around its label, not at 1 x 1.
			assertTrue(frame.getWidth() > 50 && frame.getHeight() > 10, frame.getSize().toString());
			SwingUtilities.invokeAndWait(frame::dispose);
		} finally {
			if (GuidoShell.shell != null) SwingUtilities.invokeAndWait(GuidoShell.shell::dispose);
		}
	}

	@Test
	public void validationRejectsFormatAndNull() {
		GuidoValidation v = new GuidoValidation(null);
		v.setFormat("integer");
		assertFalse(v.check("12.5"));
		assertTrue(v.check(""));
		v.setNullAllowed(false);
		assertFalse(v.check("  "));
		assertThrows(IllegalArgumentException.class, () -> v.setFormat("no_such_format"));
		assertEquals(15, GuidoValidation.getFormatNumber("boolean"));
	}

	@Test
	public void reloadInTheShellThatMainStartsGivesAFreshInterpreter() throws Exception {
		PrintStream out = System.out, err = System.err;
		GuidoShell.shell = null;
		try {
			GuidoShell.main(new String[0]);
			waitFor(() -> GuidoShell.shell != null && GuidoShell.shell.isShowing());
			GuidoInterp first = GuidoShell.interp;
			javax.swing.AbstractButton reload = com.lannovan.engine.ClientHarness.find(GuidoShell.shell, javax.swing.AbstractButton.class, b -> "Reload".equals(b.getText()));
			SwingUtilities.invokeAndWait(reload::doClick);
			assertTrue(GuidoShell.interp != null && GuidoShell.interp != first);
		} finally {
			System.setOut(out);
			System.setErr(err);
			if (GuidoShell.shell != null) SwingUtilities.invokeAndWait(GuidoShell.shell::dispose);
		}
	}
}
