package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jidesoft.grid.PropertyTable;
import com.lannovan.guido.GuidoPropertiesPane;
import com.lannovan.selection.SelectionList;
import com.lannovan.selection.SelectionListManager;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's selection of two strings shows in the properties pane; an edit goes to both through NODES. */
class NodesAndPanesTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception
	{
		ClientHarness.start(dir);
	}

	static Object cell(PropertyTable table, String name)
	{
		for (int r = 0; r < table.getRowCount(); r++)
			if (name.equals(String.valueOf(table.getValueAt(r, 0))))
				return table.getValueAt(r, 1);
		return "no row " + name;
	}

	@Test
	void selectedStringsShowAndEditInPropertiesPane() throws Exception
	{
		GuidoPropertiesPane pane = ClientHarness.find(GuidoPropertiesPane.class, p -> true);
		PropertyTable table = ClientHarness.find(pane, PropertyTable.class, t -> true);
		ClientHarness.waitFor(() -> "layer1".equals(cell(table, "Layer")), 10000);
		assertEquals(null, cell(table, "Point count"), "3 and 4 points have no common value");
		SelectionList list = SelectionListManager.getInstance().getList("strings");
		list.setPropertyValue("stringID", "ramp");
		ClientHarness.waitFor(() -> "ramp".equals(cell(table, "String")), 5000);
		list.setPropertyValue("stringID", "");
		assertEquals("", cell(table, "String"));
	}
}
