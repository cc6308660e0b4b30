package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.grid.PropertyTable;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.SwingTools;
import com.lannovan.guido.GuidoChart;
import com.lannovan.guido.GuidoFileBrowserField;
import com.lannovan.guido.GuidoFileChooser;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoLayersPane;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoNavigator;
import com.lannovan.guido.GuidoPropertiesPane;
import com.lannovan.guido.GuidoToolbarButton;
import com.lannovan.guido.navtree.NavTree;
import com.lannovan.guido.navtree.NavTreeModel;

import inetsoft.report.j2d.Previewer2D;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reports and charts the engine sends for its table data/samples.csv, and the engine's files seen from the client. */
class ReportsChartsFilesTest
{
	@TempDir
	static Path dir;
	/**
	 * Shared by every test; each test must close the windows it opens so later lookups do not find
	 * them.
	 */
	static ClientHarness h;

	@BeforeAll
	static void start() throws Exception
	{
		h = ClientHarness.start(dir);
	}

	/**
	 * Every wait in this class allows 15 seconds and, on timeout, fails with the message window's
	 * text, which usually names the engine's error.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		h.await(condition, 15000);
	}

	/**
	 * Finds a menu item by its component name, not its label, in any menu under the frame. The
	 * predicate is used for its side effect: it scans each menu's items, stores a match and
	 * returns true, which stops the search.
	 */
	static void click(String name)
	{
		AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();
		ClientHarness.find(h.frame, JMenu.class, m -> {
			for (Component c : m.getMenuComponents())
				if (c instanceof JMenuItem && name.equals(c.getName()))
					item.set((JMenuItem) c);
			return item.get() != null;
		});
		// A bound method reference evaluates its receiver at once, so an unknown name fails here
		// with a NullPointerException. invokeLater returns without waiting, so an action that
		// opens a modal window does not hold the test thread.
		SwingUtilities.invokeLater(item.get()::doClick);
	}

	static String messages()
	{
		return h.messages();
	}

	/**
	 * ISO-8859-1 maps every byte to one char, so any content decodes. A missing or unreadable file
	 * reads as "", so a condition comparing contents just does not hold yet.
	 */
	static String read(Path p)
	{
		try
		{
			return Files.readString(p, java.nio.charset.StandardCharsets.ISO_8859_1);
		}
		catch (IOException e)
		{
			return "";
		}
	}

	/**
	 * The report preview window among the showing frames, or null.
	 */
	static Previewer2D previewer()
	{
		for (Frame f : Frame.getFrames())
			if (f instanceof Previewer2D && f.isShowing())
				return (Previewer2D) f;
		return null;
	}

	@Test
	void reportOfTheEnginesTableIsPreviewedAndWritten() throws Exception
	{
		Path reports = dir.resolve("reports");
		click("data_report");
		waitFor(() -> previewer() != null);
		// Each of the five output types is written under reports, named after the table.
		for (String type : new String[] { "csv", "not", "html", "rtf", "pdf" })
			assertTrue(Files.isRegularFile(reports.resolve("samples." + type)), type);
		String csv = read(reports.resolve("samples.csv"));
		// The CSV row is comma-separated, while the .not output pads the same values into
		// fixed-width columns.
		assertTrue(csv.contains("DH2,4,9,3.10"), csv);
		assertTrue(read(reports.resolve("samples.not")).contains("DH2          4      9   3.10"));
		SwingUtilities.invokeAndWait(() -> previewer().dispose());

		// a folder in the way of one output: that output is refused, the others are written again
		Files.delete(reports.resolve("samples.pdf"));
		// A directory named like the PDF output makes that one write fail. The CSV is deleted so
		// that its reappearance proves the other outputs were written again.
		Files.createDirectory(reports.resolve("samples.pdf"));
		Files.delete(reports.resolve("samples.csv"));
		click("data_report");
		// Both must hold: the error was reported, and the preview still opened.
		waitFor(() -> messages().contains("Could not output report file.") && previewer() != null);
		assertTrue(Files.isDirectory(reports.resolve("samples.pdf")) && Files.isRegularFile(reports.resolve("samples.csv")));
		SwingUtilities.invokeAndWait(() -> previewer().dispose());
	}

	static List<GuidoChart> charts()
	{
		List<GuidoChart> found = new java.util.ArrayList<GuidoChart>();
		// ArrayList.add returns true, so the predicate is always false. find therefore visits
		// every chart under the frame and returns null, leaving all of them in found.
		ClientHarness.find(h.frame, GuidoChart.class, c -> !found.add(c));
		return found;
	}

	@Test
	void chartsAreCreatedSavedAndClosed() throws Exception
	{
		click("data_chart");
		// Two clicks, two charts; the save below must then write two files.
		click("data_chart");
		// A chart counts as built only once its masterChart is set.
		waitFor(() -> charts().size() == 2 && charts().stream().allMatch(c -> c.masterChart != null));
		assertEquals("grade by from (samples)", charts().get(0).getChartTitle());
		click("data_save");
		File saved = dir.resolve("charts").toFile();
		// list() is null until the charts folder exists, so the condition throws nothing and
		// simply fails until then.
		waitFor(() -> saved.list() != null && saved.list().length == 2);
		assertTrue(Arrays.asList(saved.list()).contains("chart(grade by from (samples))_1.png"));
		click("data_close");
		waitFor(() -> charts().isEmpty());
		// saving with no chart open writes nothing
		click("data_save");
		// There is no event to await here, so a fixed pause gives a wrongly written file time to
		// appear before the count is checked.
		Thread.sleep(1000);
		assertEquals(2, saved.list().length);
	}

	@Test
	void fileBrowserFieldsChooserSpeaksTheCatalogue() throws Exception
	{
		click("data_browse");
		waitFor(() -> ClientHarness.find(GuidoFileBrowserField.class, f -> true) != null);
		GuidoFileBrowserField field = ClientHarness.find(GuidoFileBrowserField.class, f -> true);
		// The field's browse button is the one whose text contains "...".
		JButton browse = ClientHarness.find(field, JButton.class, b -> b.getText().contains("..."));
		SwingUtilities.invokeLater(browse::doClick);
		waitFor(() -> ClientHarness.find(GuidoFileChooser.class, c -> true) != null);
		GuidoFileChooser chooser = ClientHarness.find(GuidoFileChooser.class, c -> true);
		assertEquals("Open", chooser.getApproveButtonText());
		assertEquals("All readable files", chooser.getFileFilter().getDescription());
		SwingUtilities.invokeLater(chooser::cancelSelection);
		waitFor(() -> ClientHarness.find(GuidoFileChooser.class, c -> true) == null);
		// Ending the form with status "cancel" makes the client report the cancelled browse in the
		// message window.
		SwingUtilities.invokeLater(() -> ((GuidoForm) SwingUtilities.getWindowAncestor(field)).setStatus("cancel"));
		waitFor(() -> messages().contains("BROWSE FILE cancelled"));
	}

	@Test
	void engineFilesAreBrowsedAndCopiedFromTheNavigatorsMenu() throws Exception
	{
		ClientManager cm = ClientManager.getSharedInstance();
		File data = dir.resolve("data").toFile().getCanonicalFile();
		JFileChooser chooser = cm.getFileChooser();
		// Lists the data folder through the chooser's own file system view, as the client's
		// chooser shows it. The length check proves the content arrives, not just the name.
		File[] listed = chooser.getFileSystemView().getFiles(chooser.getFileSystemView().createFileObject(data.getPath()), false);
		assertTrue(Arrays.stream(listed).anyMatch(f -> f.getName().equals("samples.csv") && f.length() > 0), Arrays.toString(listed));
		assertTrue(ClientHarness.find(h.frame, GuidoNavigator.class, n -> true) != null);
		// the table's right-click menu's Copy, then the served folder's Paste: the engine copies it there, the navigator lists it
		clickFile("data/samples.csv", MouseEvent.BUTTON3);
		press("Copy");
		clickFile(".", MouseEvent.BUTTON3);
		press("Paste");
		NavTree nav = ClientHarness.find(ClientHarness.find(h.frame, GuidoNavigator.class, n -> true), NavTree.class, t -> true);
		// The served root as the server view's file object, the form the navigator model uses to
		// find its node.
		File served = cm.getServerFileSystemView().createFileObject(dir.toFile().getCanonicalPath());
		// children ends each name with a comma, so "samples.csv," cannot match a longer name that
		// merely starts with it.
		waitFor(() -> read(dir.resolve("samples.csv")).equals(read(data.toPath().resolve("samples.csv"))) && children(nav.getModel(), ((NavTreeModel) nav.getModel()).getNodeForFile(served)).contains("samples.csv,"));
	}

	/** Clicks the button with that tool tip in the showing right-click menu of the navigator, as the user's click does. */
	static void press(String tip) throws Exception
	{
		// Waits for an enabled button, since the menu may show before its actions are enabled.
		waitFor(() -> ClientHarness.find(GuidoToolbarButton.class, b -> b.isShowing() && b.isEnabled() && tip.equals(b.getToolTipText())) != null);
		GuidoToolbarButton button = ClientHarness.find(GuidoToolbarButton.class, b -> b.isShowing() && tip.equals(b.getToolTipText()));
		SwingUtilities.invokeLater(() -> {
			// Closes the popup first, as a real click does, then clicks with no press time.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			button.doClick(0);
		});
	}

	/**
	 * Names of a node's children, each followed by a comma. A child that is not a
	 * DefaultMutableTreeNode holding a File throws, which waitFor counts as not yet.
	 */
	static String children(TreeModel m, Object node)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m.getChildCount(node); i++)
			sb.append(((File) ((DefaultMutableTreeNode) m.getChild(node, i)).getUserObject()).getName()).append(',');
		return sb.toString();
	}

	@Test
	void navigatorFolderDoubleClickSetsWorkdirAndItsMenuRefreshesAndDeletes() throws Exception
	{
		NavTree nav = ClientHarness.find(ClientHarness.find(h.frame, GuidoNavigator.class, n -> true), NavTree.class, t -> true);
		File data = ClientManager.getSharedInstance().getServerFileSystemView().createFileObject(dir.resolve("data").toFile().getCanonicalPath());
		File gone = new File(dir.resolve("data").toFile().getCanonicalFile(), "gone.txt");
		AtomicReference<TreePath> path = new AtomicReference<TreePath>();
		SwingUtilities.invokeAndWait(() -> {
			// The data folder's tree path, looked up on the event thread.
			path.set(((NavTreeModel) nav.getModel()).getPathForFile(data));
			nav.expandPath(path.get());
			nav.setSelectionPath(path.get());
			nav.requestFocusInWindow();
			Rectangle r = nav.getPathBounds(path.get());
			// Click count 1 then 2, the events a real double-click sends.
			for (int count = 1; count <= 2; count++)
				nav.dispatchEvent(new MouseEvent(nav, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, count, false, MouseEvent.BUTTON1));
		});
		// The double-click is expected to make the folder the client's working directory, read
		// back as user.dir.
		waitFor(() -> data.getPath().equals(System.getProperty("user.dir")));
		// a file the navigator has not listed yet: the folder's right-click menu's Refresh lists it
		Files.writeString(gone.toPath(), "x");
		SwingUtilities.invokeAndWait(() -> {
			Rectangle r = nav.getPathBounds(path.get());
			nav.dispatchEvent(new MouseEvent(nav, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
		});
		// Checked before Refresh, so the later listing is proved to come from Refresh.
		assertFalse(children(nav.getModel(), path.get().getLastPathComponent()).contains("gone.txt,"));
		ClientHarness.choose("Refresh");
		waitFor(() -> children(nav.getModel(), path.get().getLastPathComponent()).contains("gone.txt,"));
		// its own right-click menu's Delete: the engine deletes it, the navigator drops it
		clickFile("data/gone.txt", MouseEvent.BUTTON3);
		press("Delete");
		// Both must hold: gone from disk, and gone from the tree.
		waitFor(() -> !gone.exists() && !children(nav.getModel(), path.get().getLastPathComponent()).contains("gone.txt,"));
	}

	/** Clicks the navigator's row of that file of the served folder with that button, the row selected and focused as a press does. */
	static void clickFile(String name, int button) throws Exception
	{
		NavTree nav = ClientHarness.find(ClientHarness.find(h.frame, GuidoNavigator.class, n -> true), NavTree.class, t -> true);
		File f = ClientManager.getSharedInstance().getServerFileSystemView().createFileObject(dir.resolve(name).toFile().getCanonicalPath());
		AtomicReference<TreePath> path = new AtomicReference<TreePath>();
		// The model may not hold the node yet, so the lookup is repeated, each time on the event
		// thread.
		waitFor(() -> {
			SwingTools.invokeAndWaitNoThrow(() -> path.set(((NavTreeModel) nav.getModel()).getPathForFile(f)));
			return path.get() != null;
		});
		// the navigator focused, as the user's press leaves it (after closing what another job left open): its selection then shows
		waitFor(() -> {
			SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						w.dispose();
				h.frame.toFront();
				nav.requestFocus();
			});
			return nav.isFocusOwner();
		});
		SwingUtilities.invokeLater(() -> {
			// makeVisible expands the parents; otherwise getPathBounds returns null for a hidden
			// row.
			nav.makeVisible(path.get());
			nav.setSelectionPath(path.get());
			Rectangle r = nav.getPathBounds(path.get());
			// A single synthetic click at the row's left edge; BUTTON3 opens the right-click menu,
			// BUTTON1 selects the file for the properties pane.
			nav.dispatchEvent(new MouseEvent(nav, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, button));
		});
	}

	@Test
	void propertiesPaneTellsWhetherAFileContainsTriangles() throws Exception
	{
		// Written after startup, so the navigator lists it only after Refresh.
		Files.writeString(dir.resolve("data/pit.dtm"), "0,0,0 10,0,0 0,10,0\n");
		// the folder's right-click menu's Refresh lists the new file
		clickFile("data", MouseEvent.BUTTON3);
		ClientHarness.choose("Refresh");
		PropertyTable table = ClientHarness.find(ClientHarness.find(h.frame, GuidoPropertiesPane.class, p -> true), PropertyTable.class, t -> true);
		clickFile("data/pit.dtm", MouseEvent.BUTTON1);
		// Reuses the property-table lookup of NodesAndPanesTest, which yields a placeholder text
		// while the row is missing.
		waitFor(() -> "Yes".equals(NodesAndPanesTest.cell(table, "Contains triangles")));
	}

	@Test
	void navigatorOffersTheEnginesActionsOnItsTable() throws Exception
	{
		clickFile("data/samples.csv", MouseEvent.BUTTON3);
		waitFor(() -> ClientHarness.find(GuidoMenuItem.class, i -> i.isShowing() && "Report".equals(i.getText())) != null);
		// Looked up again on the test thread; the wait above proved it shows.
		SwingUtilities.invokeLater(ClientHarness.find(GuidoMenuItem.class, i -> i.isShowing() && "Report".equals(i.getText()))::doClick);
		waitFor(() -> previewer() != null);
		SwingUtilities.invokeAndWait(() -> previewer().dispose());
	}

	@Test
	void navigatorOpensAStringFileAsALayer() throws Exception
	{
		JTable layers = ClientHarness.find(ClientHarness.find(h.frame, GuidoLayersPane.class, p -> true), JTable.class, t -> true);
		Files.writeString(dir.resolve("data/bench.str"), "1,0,0\n1,5,0\n");
		clickFile("data", MouseEvent.BUTTON3);
		ClientHarness.choose("Refresh");
		clickFile("data/bench.str", MouseEvent.BUTTON3);
		ClientHarness.choose("Open");
		// Opening the file adds a layers-pane row named after the file.
		waitFor(() -> NodesAndPanesTest.row(layers, "bench.str") >= 0);
	}

	@Test
	void navigatorRenamesAFileToTheNameTypedInItsEditor() throws Exception
	{
		Files.writeString(dir.resolve("data/holes.str"), "1,0,0\n");
		clickFile("data", MouseEvent.BUTTON3);
		ClientHarness.choose("Refresh");
		clickFile("data/holes.str", MouseEvent.BUTTON3);
		press("Rename");
		NavTree nav = ClientHarness.find(ClientHarness.find(h.frame, GuidoNavigator.class, n -> true), NavTree.class, t -> true);
		// Rename puts the tree into editing; the text field must also show before text can be
		// typed into it.
		waitFor(() -> nav.isEditing() && ClientHarness.find(nav, JTextField.class, f -> f.isShowing()) != null);
		SwingUtilities.invokeLater(() -> {
			JTextField name = ClientHarness.find(nav, JTextField.class, f -> f.isShowing());
			name.setText("cores.str");
			// Fires the field's action, as Enter does, which commits the edit.
			name.postActionEvent();
		});
		waitFor(() -> Files.isRegularFile(dir.resolve("data/cores.str")) && !Files.exists(dir.resolve("data/holes.str")));
	}

	@Test
	void methodStreamListsAreReadByTheirOwnTypeTags() throws Exception
	{
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		// Each list is "LST", an int count, a three-letter element tag, then the elements;
		// writeBytes writes one byte per char.
		out.writeBytes("LST");
		out.writeInt(2);
		out.writeBytes("DBL");
		out.writeDouble(1.5);
		out.writeDouble(2.5);
		out.writeBytes("LST");
		out.writeInt(1);
		out.writeBytes("BLN");
		out.writeBoolean(true);
		// An empty LON list, which readLongList is expected to return as null.
		out.writeBytes("LST");
		out.writeInt(0);
		out.writeBytes("LON");
		// A unit-tagged int follows the lists in the same stream.
		out.writeBytes("UNTINT");
		out.writeInt(7);
		java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
		// All four reads share one stream, so each reader must consume exactly its own bytes, or
		// the next read starts at the wrong tag.
		assertArrayEquals(new double[] { 1.5, 2.5 }, com.lannovan.report.MethodDecoder.readDoubleList(in));
		assertArrayEquals(new boolean[] { true }, com.lannovan.report.MethodDecoder.readBooleanList(in));
		assertEquals(null, com.lannovan.report.MethodDecoder.readLongList(in));
		assertEquals(7, com.lannovan.report.MethodDecoder.readIntUnit(in));
	}
}
