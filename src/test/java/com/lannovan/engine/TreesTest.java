/*
 * Tests that the client's trees, tables, properties pane and message panel show what the engine
 * reports, and that clicks on them act as a user's would. ClientHarness.start runs once for the
 * class, so every test shares one client, and state a test changes stays for later tests. Each
 * test finds its component with ClientHarness.find and waits until the model, which fills in the
 * background, has the expected shape. It then reads the model or sends mouse events on the event
 * thread. The helpers clickString8, clickPlane and legendProperties build a TreePath from the
 * model and click at that path's bounds.
 */
package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lannovan.guido.GuidoBlockModelsPane;
import com.lannovan.guido.GuidoDataBasesPane;
import com.lannovan.guido.GuidoLayerTree;
import com.lannovan.guido.GuidoLegendTree;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoMessager;
import com.lannovan.guido.GuidoPlanesTree;
import com.lannovan.guido.GuidoPropertiesPane;
import com.lannovan.guido.GuidoTreeNode;
import com.lannovan.guido.navtree.PlanesTree;

import com.jidesoft.grid.PropertyTable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's layers, legends, planes, databases and block models reach the client's trees and panes. */
class TreesTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception
	{
		// The one client all tests in the class work against.
		ClientHarness.start(dir);
	}

	/**
	 * Joins the names of a node's children with commas, for example "layer1,pit,drill" for the
	 * legend root. A GuidoTreeNode gives its getName(), and any other child is appended by its
	 * string form. A node with no children gives "".
	 */
	static String children(TreeModel m, Object node)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m.getChildCount(node); i++)
			sb.append(i == 0 ? "" : ",").append(m.getChild(node, i) instanceof GuidoTreeNode ? ((GuidoTreeNode) m.getChild(node, i)).getName() : m.getChild(node, i));
		return sb.toString();
	}

	@Test
	void legendEntriesShowUnderTheirPaths() throws Exception
	{
		GuidoLegendTree tree = ClientHarness.find(GuidoLegendTree.class, t -> true);
		TreeModel m = tree.getModel();
		// The legend model fills in the background, so the test waits for all three top entries
		// before it compares their names.
		ClientHarness.waitFor(() -> m.getChildCount(m.getRoot()) == 3, 10000);
		assertEquals("layer1,pit,drill", children(m, m.getRoot()));
		// The first child of root child 2 ("drill"), which is the databases group that
		// legendProperties reaches as "holes".
		Object holes = m.getChild(m.getChild(m.getRoot(), 2), 0);
		// The group's own entries can arrive after the top level, so the test waits again.
		ClientHarness.waitFor(() -> m.getChildCount(holes) == 2, 5000);
		assertEquals("DH1,DH2", children(m, holes), "database entries are sorted");
	}

	@Test
	void layerTreeShowsLayersStringsAndSegments() throws Exception
	{
		TreeModel m = ClientHarness.find(GuidoLayerTree.class, t -> true).getModel();
		// Waits for both layers and for pit's first group. Otherwise the deeper getChild calls
		// below could read nodes that have not been added yet.
		ClientHarness.waitFor(() -> m.getChildCount(m.getRoot()) == 2 && m.getChildCount(m.getChild(m.getRoot(), 1)) == 1, 10000);
		assertEquals("layer1,pit", children(m, m.getRoot()));
		Object strings = m.getChild(m.getChild(m.getRoot(), 0), 0);
		assertEquals("7,8", children(m, strings));
		// String 7 has two segments; string 8 has three, so it has four points, which is what
		// doDoubleClickedString expects.
		assertEquals("1,2", children(m, m.getChild(strings, 0)), "one segment per pair of points");
		assertEquals("1,2,3", children(m, m.getChild(strings, 1)));
		assertEquals("1", children(m, m.getChild(m.getChild(m.getChild(m.getRoot(), 1), 0), 0)));
	}

	/** Clicks string 8 of layer1 in the layer tree (count clicks of that button), as the user's mouse does. */
	static void clickString8(GuidoLayerTree tree, int count, int button) throws Exception
	{
		TreeModel m = tree.getModel();
		// Waits until layer1's strings group holds both strings, so index 1 is string 8 (the order
		// is "7,8").
		ClientHarness.waitFor(() -> m.getChildCount(m.getRoot()) == 2 && m.getChildCount(m.getChild(m.getChild(m.getRoot(), 0), 0)) == 2, 10000);
		Object layer = m.getChild(m.getRoot(), 0), strings = m.getChild(layer, 0);
		TreePath path = new TreePath(new Object[] { m.getRoot(), layer, strings, m.getChild(strings, 1) });
		// Swing state is touched only on the event thread. makeVisible expands the ancestors
		// first, because getPathBounds gives no bounds for a hidden row.
		SwingUtilities.invokeAndWait(() -> {
			tree.makeVisible(path);
			Rectangle r = tree.getPathBounds(path);
			// Clicks 2 pixels inside the row's bounds. A count of 2 makes it a double click.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, count, false, button));
		});
	}

	@Test
	void doubleClickedStringShowsInPropertiesPane() throws Exception
	{
		PropertyTable table = ClientHarness.find(ClientHarness.find(GuidoPropertiesPane.class, p -> true), PropertyTable.class, t -> true);
		clickString8(ClientHarness.find(GuidoLayerTree.class, t -> true), 2, MouseEvent.BUTTON1);
		// The pane shows string 8 with its point count of 4, one more than its 3 segments.
		// String.valueOf lets the count match whatever type the cell holds.
		ClientHarness.waitFor(() -> "8".equals(NodesAndPanesTest.cell(table, "String")) && "4".equals(String.valueOf(NodesAndPanesTest.cell(table, "Point count"))), 10000);
	}

	@Test
	void planesTreeShowsTypesSeriesAndPlanes() throws Exception
	{
		// The PlanesTree held inside the GuidoPlanesTree component.
		PlanesTree tree = ClientHarness.find(ClientHarness.find(GuidoPlanesTree.class, t -> true), PlanesTree.class, t -> true);
		TreeModel m = tree.getModel();
		// Two rows while nothing is expanded. Expanding row 0 then shows the first type's series.
		ClientHarness.waitFor(() -> tree.getRowCount() == 2, 10000);
		SwingUtilities.invokeAndWait(() -> tree.expandRow(0));
		Object benches = m.getChild(m.getChild(m.getRoot(), 0), 0);
		assertEquals("benches", String.valueOf(benches));
		assertEquals("RL100,RL120", children(m, benches));
	}

	@Test
	void databaseMadeActiveShowsInPane() throws Exception
	{
		JTable table = ClientHarness.find(ClientHarness.find(GuidoDataBasesPane.class, p -> true), JTable.class, t -> true);
		TableModel m = table.getModel();
		// Column 0 holds each row's active flag. At the start the first of the two databases is
		// the active one.
		ClientHarness.waitFor(() -> m.getRowCount() == 2 && Boolean.TRUE.equals(m.getValueAt(0, 0)), 10000);
		// a click in the second row's active column
		ClientHarness.click(table, 1, 0, MouseEvent.BUTTON1);
		// Activating row 1 must also clear row 0, so only one database is active.
		ClientHarness.waitFor(() -> Boolean.TRUE.equals(m.getValueAt(1, 0)) && Boolean.FALSE.equals(m.getValueAt(0, 0)), 5000);
	}

	@Test
	void blockModelsSelectAndClose() throws Exception
	{
		JTable table = ClientHarness.find(ClientHarness.find(GuidoBlockModelsPane.class, p -> true), JTable.class, t -> true);
		TableModel m = table.getModel();
		ClientHarness.waitFor(() -> m.getRowCount() == 2, 10000);
		ClientHarness.click(table, 1, 0, MouseEvent.BUTTON1);
		ClientHarness.waitFor(() -> Boolean.TRUE.equals(m.getValueAt(1, 0)) && Boolean.FALSE.equals(m.getValueAt(0, 0)), 5000);
		// the first model's right-click menu: a click on its row, then Close in the menu
		ClientHarness.click(table, 0, 2, MouseEvent.BUTTON1);
		ClientHarness.click(table, 0, 2, MouseEvent.BUTTON3);
		ClientHarness.choose("Close");
		// Closing the first block model leaves one row, and that stays so for later tests.
		ClientHarness.waitFor(() -> m.getRowCount() == 1, 5000);
	}

	@Test
	void legendTreesLastNodeCanBeScrolledTo() throws Exception
	{
		GuidoLegendTree tree = ClientHarness.find(GuidoLegendTree.class, t -> true);
		ClientHarness.waitFor(() -> tree.getModel().getChildCount(tree.getModel().getRoot()) == 3, 10000);
		SwingUtilities.invokeAndWait(() -> {
			// getRowCount is read again on each pass, so rows that appear through expansion are
			// expanded too.
			for (int r = 0; r < tree.getRowCount(); r++)
				tree.expandRow(r);
			tree.scrollRowToVisible(tree.getRowCount() - 1);
		});
		// The last row's bounds must lie wholly inside the visible rectangle.
		ClientHarness.waitFor(() -> tree.getVisibleRect().contains(tree.getRowBounds(tree.getRowCount() - 1)), 5000);
	}

	@Test
	void rightClickedPlaneOffersSetActive() throws Exception
	{
		clickPlane(MouseEvent.BUTTON3, 0);
		ClientHarness.waitFor(() -> ClientHarness.find(GuidoMenuItem.class, i -> i.isShowing() && "Set active".equals(i.getText())) != null, 10000);
	}

	@Test
	void databasesPopupActsOnTheRowRightClicked() throws Exception
	{
		JTable table = ClientHarness.find(ClientHarness.find(GuidoDataBasesPane.class, p -> true), JTable.class, t -> true);
		TableModel m = table.getModel();
		ClientHarness.waitFor(() -> m.getRowCount() == 2, 10000);
		// Index of whichever row is inactive now, since earlier tests may have changed the active
		// row. If row 0 is active it is 1, otherwise 0. The loop then activates that row, then the
		// other.
		int inactive = Boolean.TRUE.equals(m.getValueAt(0, 0)) ? 1 : 0;
		// Each inactive row in turn: right-pressed (the popup opens on the press here), then made active from the popup.
		for (int row : new int[] { inactive, 1 - inactive })
		{
			SwingUtilities.invokeAndWait(() -> {
				// Closes any menu still open from the last pass, so the item found below belongs
				// to the new popup.
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
				Rectangle r = table.getCellRect(row, 2, true);
				// A press with the button-3 mask and popupTrigger set, because this table opens
				// its popup on the press.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			});
			ClientHarness.waitFor(() -> ClientHarness.find(GuidoMenuItem.class, i -> i.isShowing() && "Make active".equals(i.getText()) && i.isEnabled()) != null, 10000);
			// Found again here, without the enabled check, and clicked on the event thread.
			SwingUtilities.invokeAndWait(ClientHarness.find(GuidoMenuItem.class, i -> i.isShowing() && "Make active".equals(i.getText()))::doClick);
			// The row just activated is active and the other is not.
			ClientHarness.waitFor(() -> Boolean.TRUE.equals(m.getValueAt(row, 0)) && Boolean.FALSE.equals(m.getValueAt(1 - row, 0)), 5000);
		}
	}

	@Test
	void stringCommandTheEngineDoesNotPerformIsNamedInAMessage() throws Exception
	{
		clickString8(ClientHarness.find(GuidoLayerTree.class, t -> true), 1, MouseEvent.BUTTON3);
		ClientHarness.waitFor(() -> ClientHarness.find(GuidoMenuItem.class, i -> i.isShowing() && "Delete string".equals(i.getText())) != null, 10000);
		// invokeLater, so the test does not wait on the click itself; it waits on the message
		// panel instead.
		SwingUtilities.invokeLater(ClientHarness.find(GuidoMenuItem.class, i -> i.isShowing() && "Delete string".equals(i.getText()))::doClick);
		JTextComponent messages = ClientHarness.find(ClientHarness.find(GuidoMessager.class, m -> true), JTextComponent.class, t -> true);
		// the engine's message has a line of its own (this JVM's output, the engine's log among it, shows there too)
		ClientHarness.waitFor(() -> messages.getText().matches("(?s).*\nSTRING DELETE is not performed by this engine \\(received [^\n]*stringNumber=8.*"), 10000);
	}

	@Test
	void propertiesSearchFieldShowsWholeAtTheDefaultSize() throws Exception
	{
		javax.swing.JTextField search = GuidoPropertiesPane.searchField;
		// The viewport holding the properties pane. It is scrolled to the origin so the search
		// field is in its unscrolled place.
		javax.swing.JViewport view = (javax.swing.JViewport) SwingUtilities.getAncestorOfClass(javax.swing.JViewport.class, ClientHarness.find(GuidoPropertiesPane.class, p -> true));
		// the pane as it shows unscrolled
		SwingUtilities.invokeAndWait(() -> view.setViewPosition(new java.awt.Point(0, 0)));
		// A visible width equal to the full width means no part of the field is cut off.
		ClientHarness.waitFor(() -> search.getWidth() > 0 && search.getVisibleRect().width == search.getWidth(), 5000);
	}

	/** Right-clicks the legend tree's entry at that path of names and chooses Properties in its menu, as the user does. */
	static void legendProperties(GuidoLegendTree tree, String... names) throws Exception
	{
		TreeModel m = tree.getModel();
		// path[0] is the root; path[i+1] is filled with the child named names[i].
		Object[] path = new Object[names.length + 1];
		path[0] = m.getRoot();
		for (int i = 0; i < names.length; i++)
		{
			// A final copy of i for the lambda.
			int level = i;
			ClientHarness.waitFor(() -> {
				// Scans the current children on each poll, because the entry may not be there yet.
				// If two children have the name, the last one wins.
				for (int c = 0; c < m.getChildCount(path[level]); c++)
					if (names[level].equals(((GuidoTreeNode) m.getChild(path[level], c)).getName()))
						path[level + 1] = m.getChild(path[level], c);
				return path[level + 1] != null;
			}, 10000);
		}
		SwingUtilities.invokeAndWait(() -> {
			TreePath p = new TreePath(path);
			// Scrolling expands and shows the path, so getPathBounds gives the bounds of an
			// on-screen row.
			tree.scrollPathToVisible(p);
			Rectangle r = tree.getPathBounds(p);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
		});
		ClientHarness.choose("Properties");
	}

	/**
	 * The first showing form titled "Edit styles: databases", or null while none shows.
	 */
	static com.lannovan.guido.GuidoForm stylesForm()
	{
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof com.lannovan.guido.GuidoForm && w.isShowing() && "Edit styles: databases".equals(((com.lannovan.guido.GuidoForm) w).getTitle()))
				return (com.lannovan.guido.GuidoForm) w;
		return null;
	}

	@Test
	void legendPropertiesEditAStringEntrysStylesAndADatabaseEntrysInItsForm() throws Exception
	{
		GuidoLegendTree tree = ClientHarness.find(GuidoLegendTree.class, t -> true);
		JTextComponent messages = ClientHarness.find(ClientHarness.find(GuidoMessager.class, m -> true), JTextComponent.class, t -> true);
		// A string entry's Properties sends its styles command, which shows up as "STYLES STRING"
		// in the messages. A database entry's Properties opens the styles form.
		legendProperties(tree, "layer1", "Strings", "7");
		ClientHarness.waitFor(() -> messages.getText().contains("STYLES STRING"), 10000);
		legendProperties(tree, "drill", "holes", "DH1");
		ClientHarness.waitFor(() -> stylesForm() != null, 10000);
		// Applies the form without waiting on the event thread. The test then waits for the
		// engine's reply in the messages.
		SwingUtilities.invokeLater(stylesForm()::tryToApplyFrame);
		ClientHarness.waitFor(() -> messages.getText().contains("Styles of databases"), 10000);
	}

	@Test
	void selectedPlaneTellsWhetherItContainsTriangles() throws Exception
	{
		PropertyTable table = ClientHarness.find(ClientHarness.find(GuidoPropertiesPane.class, p -> true), PropertyTable.class, t -> true);
		// the navigator focused first: the properties pane shows the navigator's selection
		com.lannovan.guido.navtree.NavTree nav = ClientHarness.find(ClientHarness.find(com.lannovan.guido.GuidoNavigator.class, n -> true), com.lannovan.guido.navtree.NavTree.class, t -> true);
		// Asks for focus on each poll. isFocusOwner is read before the queued request runs, so
		// success shows on a later poll.
		ClientHarness.waitFor(() -> {
			SwingUtilities.invokeLater(() -> {
				SwingUtilities.getWindowAncestor(nav).toFront();
				nav.requestFocus();
			});
			return nav.isFocusOwner();
		}, 5000);
		clickPlane(MouseEvent.BUTTON1, 0);
		ClientHarness.waitFor(() -> "No".equals(NodesAndPanesTest.cell(table, "Contains triangles")), 10000);
		// then the next plane, the planes tree focused by the press: the pane shows it anew (its rows read the list they were made for)
		TableModel first = table.getModel();
		clickPlane(MouseEvent.BUTTON1, 1);
		// Index 1 of the group is RL120, in the order "RL100,RL120".
		ClientHarness.waitFor(() -> table.getModel() != first && String.valueOf(NodesAndPanesTest.cell(table, "Path")).endsWith("RL120"), 10000);
	}

	/** Presses and clicks the plane at that index of the planes tree's first group with that button, as the user's click does. */
	static void clickPlane(int button, int index) throws Exception
	{
		PlanesTree tree = ClientHarness.find(ClientHarness.find(GuidoPlanesTree.class, t -> true), PlanesTree.class, t -> true);
		TreeModel m = tree.getModel();
		// At least two rows: earlier tests may already have expanded more.
		ClientHarness.waitFor(() -> tree.getRowCount() >= 2, 10000);
		SwingUtilities.invokeAndWait(() -> tree.expandRow(0));
		// Both planes of the first series must be there before index 0 or 1 is used.
		ClientHarness.waitFor(() -> m.getChildCount(m.getChild(m.getChild(m.getRoot(), 0), 0)) == 2, 5000);
		Object type = m.getChild(m.getRoot(), 0), group = m.getChild(type, 0);
		TreePath plane = new TreePath(new Object[] { m.getRoot(), type, group, m.getChild(group, index) });
		SwingUtilities.invokeAndWait(() -> {
			tree.makeVisible(plane);
			Rectangle r = tree.getPathBounds(plane);
			// Press, release and click in the order a real click makes them, so handlers on any of
			// the three run.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, button));
		});
	}
}
