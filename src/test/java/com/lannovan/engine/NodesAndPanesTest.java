package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.PropertyTable;
import com.lannovan.gui.nodes.PlotRulerNode;
import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoDataBasesPane;
import com.lannovan.guido.GuidoLayerTree;
import com.lannovan.guido.GuidoLayersPane;
import com.lannovan.guido.GuidoLegendTree;
import com.lannovan.guido.GuidoMessager;
import com.lannovan.guido.GuidoNavigator;
import com.lannovan.guido.GuidoPropertiesPane;
import com.lannovan.guido.GuidoToolPropertiesPane;
import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;
import com.lannovan.selection.NodeManager;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's selection of two strings shows in the properties pane (not editable while unlicensed); the tool properties and layers panes. */
public class NodesAndPanesTest
{
	@TempDir
	static Path dir;
	static ClientHarness h;

	@BeforeAll
	static void start() throws Exception
	{
		h = ClientHarness.start(dir);
	}

	static Object cell(PropertyTable table, String name)
	{
		for (int r = 0; r < table.getRowCount(); r++)
			if (name.equals(String.valueOf(table.getValueAt(r, 0))))
				return table.getValueAt(r, 1);
		return "no row " + name;
	}

	@Test
	void selectedStringsShowInPropertiesPaneUneditableUnlicensed() throws Exception
	{
		GuidoPropertiesPane pane = ClientHarness.find(GuidoPropertiesPane.class, p -> true);
		PropertyTable table = ClientHarness.find(pane, PropertyTable.class, t -> true);
		ClientHarness.waitFor(() -> "layer1".equals(cell(table, "Layer")), 10000);
		assertEquals(null, cell(table, "Point count"), "3 and 4 points have no common value");
		// the engine grants no licence: the cells do not open for editing
		assertFalse(ClientManager.isLicensed());
		boolean[] editing = { true };
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if ("String".equals(String.valueOf(table.getValueAt(r, 0))))
					editing[0] = table.editCellAt(r, 1);
		});
		assertFalse(editing[0]);
	}

	@Test
	void nodeRequestsGoOnAfterOneLeftUnanswered() throws Exception
	{
		// the engine holds no segment 9 of string 7: it fails on the request and sends no reply
		Future<String> unanswered = NodeManager.getInstance().getPropertyValue("length", 4, "layer1\n7\n9");
		assertEquals("layer1", NodeManager.getInstance().getPropertyValue("layerName", 4, "layer1\n7").get(5, TimeUnit.SECONDS));
		assertEquals("", unanswered.get(1, TimeUnit.SECONDS));
	}

	@Test
	void toolPropertiesGoToTheEngine() throws Exception
	{
		GuidoToolPropertiesPane pane = ClientHarness.find(GuidoToolPropertiesPane.class, p -> true);
		ClientHarness.waitFor(() -> ClientHarness.find(pane, PropertyTable.class, t -> t.getRowCount() > 3) != null, 10000);
		PropertyTable table = ClientHarness.find(pane, PropertyTable.class, t -> true);
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getPropertyAt(r).getName().matches("distance|copies") && table.editCellAt(r, 1))
				{
					((JTextField) table.getEditorComponent()).setText(table.getPropertyAt(r).getName().equals("distance") ? "2.5" : "4");
					table.getCellEditor().stopCellEditing();
				}
		});
		ClientHarness.waitFor(() -> "2.5".equals(h.engine.state.panes.toolValues.get("main").get("distance")) && "4".equals(h.engine.state.panes.toolValues.get("main").get("copies")), 5000);
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getPropertyAt(r).getName().equals("side") && table.editCellAt(r, 1))
				{
					ExComboBox side = ((ListComboBoxCellEditor) table.getCellEditor()).getComboBox();
					side.setSelectedItem(((ListExComboBox) side).getModel().getElementAt(1));
				}
		});
		ClientHarness.waitFor(() -> "right".equals(h.engine.state.panes.toolValues.get("main").get("side")), 5000);
		// Out of its bounds the edit is refused with the catalogue's warning, which names the bound; text that is no number, with its own.
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getPropertyAt(r).getName().matches("copies|distance") && table.editCellAt(r, 1))
				{
					((JTextField) table.getEditorComponent()).setText(table.getPropertyAt(r).getName().equals("copies") ? "99" : "abc");
					assertFalse(table.getCellEditor().stopCellEditing());
					table.getCellEditor().cancelCellEditing();
				}
		});
		ClientHarness.waitFor(() -> h.messages().contains("The value is above the upper bound 50"), 5000);
		ClientHarness.waitFor(() -> h.messages().contains("abc is not a valid number here"), 5000);
		// Total offset is the engine's answer, declared not editable: a click on it opens no editor
		int total = 0;
		while (!table.getPropertyAt(total).getName().equals("total"))
			total++;
		ClientHarness.click(table, total, 1, MouseEvent.BUTTON1);
		assertFalse(table.isEditing());
	}

	@Test
	void rulerNodeAddressesTheEnginesNodeByItsGroupKey() throws Exception
	{
		// the engine's group keys are long: one within the int range and one beyond it
		for (String data : new String[] { "42\n1\n2", "4294967296\n1\n2" })
		{
			new PlotRulerNode(data).setRulerText("North");
			synchronized (h.engine.state.nodes.values)
			{
				assertEquals("North", h.engine.state.nodes.values.get(data + "/rulerText/-1"), data);
			}
		}
	}

	@Test
	void panesAndMessagePanelShowSideBySideAtTheDefaultSize() throws Exception
	{
		// the frame as the client opens it, at the engine's default window size
		assertEquals(new java.awt.Dimension(1280, 720), h.frame.getSize());
		GuidoMessager messages = ClientHarness.find(h.frame, GuidoMessager.class, m -> true);
		assertTrue(messages.getWidth() > 500 && messages.getHeight() > 50, messages.getSize().toString());
		Rectangle navigator = bounds(ClientHarness.find(h.frame, GuidoNavigator.class, n -> true));
		for (Class<? extends JComponent> pane : List.of(GuidoDataBasesPane.class, GuidoLayerTree.class, GuidoLegendTree.class,
				GuidoPropertiesPane.class, GuidoToolPropertiesPane.class, GuidoMessager.class))
			assertFalse(navigator.intersects(bounds(ClientHarness.find(h.frame, pane, p -> true))), pane.getSimpleName());
	}

	/** The part of the component that shows, in the frame's coordinates. */
	static Rectangle bounds(JComponent c)
	{
		return SwingUtilities.convertRectangle(c, c.getVisibleRect(), h.frame);
	}

	@Test
	void layersPaneFollowsEngineLayers() throws Exception
	{
		GuidoLayersPane pane = ClientHarness.find(GuidoLayersPane.class, p -> true);
		JTable table = ClientHarness.find(pane, JTable.class, t -> true);
		ClientHarness.waitFor(() -> table.getRowCount() == 2, 10000);
		// a click in pit's active column; then layer1's right-click menu, without a left-click on its row first: Delete layer
		ClientHarness.click(table, row(table, "pit"), 0, MouseEvent.BUTTON1);
		ClientHarness.waitFor(() -> Boolean.TRUE.equals(table.getValueAt(row(table, "pit"), 0)), 5000);
		ClientHarness.click(table, row(table, "layer1"), 3, MouseEvent.BUTTON3);
		ClientHarness.choose("Delete layer");
		ClientHarness.waitFor(() -> table.getRowCount() == 1 && row(table, "layer1") < 0, 5000);
		// the layer tree drops it too
		TreeModel m = ClientHarness.find(GuidoLayerTree.class, t -> true).getModel();
		ClientHarness.waitFor(() -> TreesTest.children(m, m.getRoot()).equals("pit"), 5000);
	}

	/** The layers pane's row of that layer, or -1. */
	public static int row(JTable table, String layer)
	{
		for (int r = 0; r < table.getRowCount(); r++)
			if (layer.equals(((MySessionLayer) table.getValueAt(r, 3)).getName()))
				return r;
		return -1;
	}

	@Test
	void layersPaneToolTipsSpeakTheCatalogue() throws Exception
	{
		JTable table = ClientHarness.find(ClientHarness.find(GuidoLayersPane.class, p -> true), JTable.class, t -> true);
		ClientHarness.waitFor(() -> table.getRowCount() > 0, 10000);
		// the mouse resting on the first layer's name, then on its visibility box
		String name = String.valueOf(((MySessionLayer) table.getValueAt(0, 3)).getName());
		Rectangle cell = table.getCellRect(0, 3, true), box = table.getCellRect(0, 1, true);
		assertEquals("Layer " + name, table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false)));
		assertEquals("Click to hide " + name, table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, box.x + 2, box.y + 2, 0, false)));
	}
}
