/*
 * Drives the Tcl-scripted form shell from outside: most tests write or pick a script, load it by
 * putting its path in the shell's filename field and firing Enter, press Run, then work the shown
 * window through Swing and the shell's interpreter. The helpers share the static fields of
 * GuidoShell (shell, interp, filename, currentContainer, errorDisplay), so each test opens a new
 * shell through loadAndRun or main and disposes of it in its finally block. Widget values are read
 * and written as Tcl commands on that interpreter, and results are polled for rather than assumed,
 * since loads, clicks and status updates land later on the event thread. The last test checks
 * GuidoValidation alone, with no shell.
 */
package com.lannovan.guido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.client.ClientManager;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tcl.lang.TclException;

/** The GuidoShell path (Load, Run, Apply) on the example form. */
public class GuidoShellFormTest {

	/**
	 * Polls every 50 ms, at most 200 times (about 10 seconds), then asserts once more, so a
	 * condition still false fails the test instead of returning quietly.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * "$widget" substitutes the Tcl variable of that name, whose value is then used as the
	 * command; the value comes back as the interpreter's result, read right after the eval before
	 * any other eval replaces it.
	 */
	private static String value(String widget) throws TclException {
		GuidoShell.interp.eval("$" + widget + " getCurrentValue");
		return GuidoShell.interp.getResult().toString();
	}

	/**
	 * Braces keep a value with spaces as one Tcl word; the eval runs on the event thread because
	 * it changes Swing components, and a TclException is rethrown unchecked since the Runnable
	 * cannot throw it, reaching the caller wrapped by invokeAndWait.
	 */
	private static void set(String widget, String value) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				GuidoShell.interp.eval("$" + widget + " setCurrentValue {" + value + "}");
			} catch (TclException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Presses Apply; the field is flagged and the form stays. */
	private static void applyIsRefused(GuidoForm form, javax.swing.AbstractButton apply, String field) throws Exception {
		// The border object is kept before the click, and a refusal is detected by the border no
		// longer being that same object.
		javax.swing.JComponent c = (javax.swing.JComponent) Guido.findComponentNamed(form, field);
		javax.swing.border.Border plain = c.getBorder();
		// Queued with invokeLater, so the test thread goes on to poll instead of waiting for
		// Apply's handling to finish.
		SwingUtilities.invokeLater(apply::doClick);
		waitFor(() -> c.getBorder() != plain);
		assertTrue(form.isShowing());
	}

	/** Types the script's path in a new shell, loads it (Enter) and runs it (Run); returns the shown container. */
	private static java.awt.Window loadAndRun(Path script) throws Exception {
		// If getSharedInstance throws IllegalStateException, a dummy client on localhost is
		// created; otherwise the client left by an earlier test is kept.
		try {
			ClientManager.getSharedInstance();
		} catch (IllegalStateException e) {
			new ClientManager(ClientManager.DUMMY, "release", 0, "localhost", false, false, false);
		}
		// A new shell for every call, built on the event thread and stored in the static field
		// that the tests' finally blocks dispose of.
		SwingUtilities.invokeAndWait(() -> GuidoShell.shell = new GuidoShell());
		GuidoShell.filename.setText(script.toString());
		// postActionEvent fires the field's action listeners as Enter would, which loads the typed
		// script.
		SwingUtilities.invokeAndWait(() -> GuidoShell.filename.postActionEvent());
		waitFor(() -> GuidoShell.currentContainer instanceof java.awt.Window);
		java.awt.Window shown = (java.awt.Window) GuidoShell.currentContainer;
		// The Run button is found by its text inside the shell and clicked on the event thread;
		// the window the load produced must then come up.
		SwingUtilities.invokeAndWait(com.lannovan.engine.ClientHarness.find(GuidoShell.shell, javax.swing.AbstractButton.class, b -> "Run".equals(b.getText()))::doClick);
		waitFor(shown::isShowing);
		return shown;
	}

	@Test
	public void loadRunApplyExampleForm() throws Exception {
		// Restored in finally, so any change to System.out or System.err made during the run does
		// not outlive the test.
		PrintStream out = System.out, err = System.err;
		try {
			// Resolved against the working directory and made absolute before it is typed into the
			// shell.
			GuidoForm form = (GuidoForm) loadAndRun(Path.of("examples/form_example.tcl").toAbsolutePath());
			assertEquals("example_form", form.getName());
			// Without an engine the licence state is unknown, which counts as unlicensed.
			assertFalse(ClientManager.isLicensed());

			set("name", "Ann");
			set("age", "12");
			set("email", "ann@example.org");
			set("newsletter", "true");
			set("size", "M");
			// Setting the group value "M" selects the radio button named medium and leaves small
			// at "false".
			assertEquals("M", value("size"));
			assertTrue(((GuidoRadioButton) Guido.findComponentNamed(form, "medium")).isSelected());
			assertEquals("false", value("small"));
			// The frequency depends on the newsletter box.
			assertTrue(((GuidoComboBox) Guido.findComponentNamed(form, "frequency")).isInputAllowed());
			set("newsletter", "false");
			assertFalse(((GuidoComboBox) Guido.findComponentNamed(form, "frequency")).isInputAllowed());

			// Apply with age 12, below the bound: the form is not valid and the field is flagged; then with an address without "@".
			javax.swing.AbstractButton apply = com.lannovan.engine.ClientHarness.find(form, GuidoButton.class, b -> "apply".equals(b.getSelectedValue()));
			// Apply is the GuidoButton whose selected value is "apply".
			applyIsRefused(form, apply, "age");
			set("age", "30");
			set("email", "no-at-sign");
			// With age now 30, the email without "@" is the only fault left, so only that field's
			// flag is awaited.
			applyIsRefused(form, apply, "email");
			set("email", "ann@example.org");

			// Every field now passes: Apply reports to the shell's error display and the form
			// closes.
			SwingUtilities.invokeLater(apply::doClick);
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
		// A frame holding only one label, to check the size it is shown at.
		Files.writeString(script, "GuidoFrame my_frame {\n    GuidoLabel hello { -label \"Hello from my frame\" }\n}\n");
		try {
			GuidoFrame frame = (GuidoFrame) loadAndRun(script);
			// Shown packed around its label, not at 1 x 1.
			assertTrue(frame.getWidth() > 50 && frame.getHeight() > 10, frame.getSize().toString());
			SwingUtilities.invokeAndWait(frame::dispose);
		} finally {
			if (GuidoShell.shell != null) SwingUtilities.invokeAndWait(GuidoShell.shell::dispose);
		}
	}

	@Test
	public void buttonGroupOfCheckBoxMenuItemsGivesTheChosenItemsSelectedValue(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("view_form.tcl");
		Files.writeString(script, "GuidoForm view_form {\n    GuidoButtonGroup views {\n"
				+ "        GuidoCheckBoxMenuItem plan { -label Plan; -selected_value VIEW_PLAN; -unselected_value VIEW_NOT_PLAN }\n"
				+ "        GuidoCheckBoxMenuItem side { -label Side; -selected_value VIEW_SIDE; -unselected_value VIEW_NOT_SIDE }\n"
				+ "    }\n}\n");
		try {
			GuidoForm form = (GuidoForm) loadAndRun(script);
			// Before any click no item of the group is chosen, and the group's value is the empty
			// string.
			assertEquals("", value("views"));
			// Clicking plan gives the group plan's -selected_value, VIEW_PLAN.
			SwingUtilities.invokeAndWait(((GuidoCheckBoxMenuItem) Guido.findComponentNamed(form, "plan"))::doClick);
			assertEquals("VIEW_PLAN", value("views"));
			SwingUtilities.invokeAndWait(form::dispose);
		} finally {
			if (GuidoShell.shell != null) SwingUtilities.invokeAndWait(GuidoShell.shell::dispose);
		}
	}

	/**
	 * Joins the current values of the node's direct children with commas, e.g. children t1, t2, t3
	 * give "t1,t2,t3"; each child is cast to GuidoTreeNode.
	 */
	private static String childIds(javax.swing.tree.TreeNode node) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < node.getChildCount(); i++)
			ids.append(i == 0 ? "" : ",").append(((GuidoTreeNode) node.getChildAt(i)).getCurrentValue());
		return ids.toString();
	}

	@Test
	public void poweredByTreeTakesTwoNewSiblingsAndDropsTwoGoneSiblings(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("site_form.tcl");
		Files.writeString(script, "GuidoForm site_form {\n    GuidoScrollPane site_scroll {\n        GuidoPoweredByTree site_tree { }\n    }\n}\n");
		// One site holding one model; the model's children go in at %s.
		String tree = "{\"id\":\"site\",\"name\":\"Site\",\"children\":[{\"id\":\"m\",\"name\":\"Model\",\"type\":\"GeologicModel\",\"children\":[%s]}]}";
		// %1$s reuses the id as the name: "t2" gives {"id":"t2","name":"t2","type":"Terrain"}.
		String terrain = "{\"id\":\"%s\",\"name\":\"%1$s\",\"type\":\"Terrain\"}";
		try {
			GuidoForm form = (GuidoForm) loadAndRun(script);
			GuidoPoweredByTree site = (GuidoPoweredByTree) Guido.findComponentNamed(form, "site_tree");
			javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) site.getModel().getRoot();
			// The engine's status item sends the site's tree, then the same tree with t2 and t3 added next to each other, then with them gone.
			for (String[] step : new String[][] { { "t1" }, { "t1", "t2", "t3" }, { "t1" } }) {
				StringBuilder children = new StringBuilder();
				for (String id : step) children.append(children.length() == 0 ? "" : ",").append(String.format(terrain, id));
				// The JSON arrives as the value of the "poweredby tree" status item, as the engine
				// would send it.
				ClientManager.getSharedInstance().updateStatus("poweredby tree", String.format(tree, children));
				// Passes only when the root still has one child, the model, whose children match
				// this step's ids in order.
				waitFor(() -> root.getChildCount() == 1 && String.join(",", step).equals(childIds(root.getChildAt(0))));
			}
			SwingUtilities.invokeAndWait(form::dispose);
		} finally {
			if (GuidoShell.shell != null) SwingUtilities.invokeAndWait(GuidoShell.shell::dispose);
		}
	}

	@Test
	public void poweredByTreeRangeSelectionOfRowsNoneOfWhichCanBeSelectedSelectsNothing(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("site_form.tcl");
		Files.writeString(script, "GuidoForm site_form {\n    GuidoScrollPane site_scroll {\n        GuidoPoweredByTree site_tree { }\n    }\n}\n");
		String tree = "{\"id\":\"site\",\"name\":\"Site\",\"children\":[{\"id\":\"m\",\"name\":\"Model\",\"type\":\"GeologicModel\",\"children\":["
				+ "{\"id\":\"f1\",\"name\":\"f1\",\"type\":\"Folder\"},{\"id\":\"f2\",\"name\":\"f2\",\"type\":\"Folder\"}]}]}";
		try {
			GuidoForm form = (GuidoForm) loadAndRun(script);
			GuidoPoweredByTree site = (GuidoPoweredByTree) Guido.findComponentNamed(form, "site_tree");
			ClientManager.getSharedInstance().updateStatus("poweredby tree", tree);
			waitFor(() -> site.getRowCount() >= 1);
			SwingUtilities.invokeAndWait(() -> site.expandRow(0));
			waitFor(() -> site.getRowCount() == 3);
			// The range a shift-click (and a ctrl-shift-click) from the first folder to the second passes on: neither row's type can be selected.
			SwingUtilities.invokeAndWait(() -> site.setSelectionInterval(1, 2));
			// setSelectionInterval stands for a shift-click and addSelectionInterval for a
			// ctrl-shift-click; after both, nothing may be selected.
			SwingUtilities.invokeAndWait(() -> site.addSelectionInterval(1, 2));
			assertEquals(0, site.getSelectionCount());
			SwingUtilities.invokeAndWait(form::dispose);
		} finally {
			if (GuidoShell.shell != null) SwingUtilities.invokeAndWait(GuidoShell.shell::dispose);
		}
	}

	@Test
	public void poweredByTreeShowsANewSitesTreeFromTheTop(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("site_form.tcl");
		Files.writeString(script, "GuidoForm site_form {\n    GuidoScrollPane site_scroll {\n        GuidoPoweredByTree site_tree { }\n    }\n}\n");
		String terrain = "{\"id\":\"%s\",\"name\":\"%1$s\",\"type\":\"Terrain\"}";
		// Builds a site with 60 terrains named after the site id, e.g. "a" gives a0 to a59.
		java.util.function.Function<String, String> site = id -> {
			StringBuilder children = new StringBuilder();
			for (int i = 0; i < 60; i++) children.append(i == 0 ? "" : ",").append(String.format(terrain, id + i));
			return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"children\":[" + children + "]}";
		};
		try {
			GuidoForm form = (GuidoForm) loadAndRun(script);
			GuidoPoweredByTree tree = (GuidoPoweredByTree) Guido.findComponentNamed(form, "site_tree");
			javax.swing.JScrollBar bar = ((GuidoScrollPane) Guido.findComponentNamed(form, "site_scroll")).getVerticalScrollBar();
			// At 200 pixels high the 60 rows overflow, so the vertical bar can scroll.
			SwingUtilities.invokeAndWait(() -> { form.setSize(300, 200); form.validate(); });
			// The status item refreshes site a twice; the user scrolls down; then the user's choice of site b sends b's tree.
			ClientManager.getSharedInstance().updateStatus("poweredby tree", site.apply("a"));
			ClientManager.getSharedInstance().updateStatus("poweredby tree", site.apply("a"));
			waitFor(() -> tree.getRowCount() == 60);
			// Validated first so the bar's maximum reflects the 60 rows before scrolling to the
			// bottom.
			SwingUtilities.invokeAndWait(() -> { form.validate(); bar.setValue(bar.getMaximum()); });
			waitFor(() -> bar.getValue() > 0);
			ClientManager.getSharedInstance().updateStatus("poweredby tree", site.apply("b"));
			SwingUtilities.invokeAndWait(form::validate);
			// Row 0 holding b0 means b's tree is in place.
			waitFor(() -> "b0".equals(((GuidoTreeNode) tree.getPathForRow(0).getLastPathComponent()).getCurrentValue()));
			// An empty invokeAndWait returns only after events queued before it have run, so the
			// bar is read after the update has settled.
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(0, bar.getValue());
			SwingUtilities.invokeAndWait(form::dispose);
		} finally {
			if (GuidoShell.shell != null) SwingUtilities.invokeAndWait(GuidoShell.shell::dispose);
		}
	}

	@Test
	public void reloadInTheShellThatMainStartsGivesAFreshInterpreter() throws Exception {
		PrintStream out = System.out, err = System.err;
		// Cleared so the wait below sees only the shell that main creates.
		GuidoShell.shell = null;
		try {
			GuidoShell.main(new String[0]);
			waitFor(() -> GuidoShell.shell != null && GuidoShell.shell.isShowing());
			// Kept to compare by identity with the interpreter after Reload.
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

	@Test
	public void aTimeFieldWithBoundsTakesTimesBetweenThem() {
		// Used alone, with no widget: time format, bounds 08:00 and 17:00; 12:30 lies between
		// them, 18:00 is above the high bound.
		GuidoValidation v = new GuidoValidation(null);
		v.setFormat("time");
		v.setLowBound("08:00");
		v.setHighBound("17:00");
		assertTrue(v.check("12:30"));
		assertFalse(v.check("18:00"));
	}
}
