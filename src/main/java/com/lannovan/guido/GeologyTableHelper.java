package com.lannovan.guido;

import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Holds the edit state of one geology table form as a single static instance; every public method
 * reads or writes that one instance, so only one current table and depth exist at a time.
 */
public class GeologyTableHelper
{
	/**
	 * Replaced wholesale by reset(), which drops all modification tables and lookups together.
	 */
	private static GeologyTableHelper helper = new GeologyTableHelper();

	public final static String pending_table_prefix = "pending_table_";

	private String currentTableName = null;
	private Double currentDepthFrom = null;
	private Double currentDepthTo = null;
	private DataBuffer currentData = null;
	private GuidoForm form = null;
	/**
	 * Keyed by table name with the pending_table_ prefix, while lookup below is keyed by the bare
	 * current table name.
	 */
	private HashMap<String,  DefaultTableModel>modifications = new HashMap<String,  DefaultTableModel>();
	/**
	 * Holds the depth_to value for each row of the matching modification table, in the same row
	 * order, so a lookup index is also a row index there.
	 */
	private HashMap<String,  Vector<Double>>lookup = new HashMap<String,  Vector<Double>>();

	/***************************************************************************************************************
	 * Function Name	  :	getRowAtDepth
	 * Function Category  :	Data Access
	 * Description		  :	Find the row of the current table at the given depth
	 * Parameters
	 * Name										Description
	 * Double 									Depth							The current depth of the property
	 *
	 * Return Value		  :	row index associated with this depth, or -1
	 *
	 **************************************************************************************************************/

	public static int getRowAtDepth(Double depth)
	{
		int row = -1;
		GeologyTableHelper helper = GeologyTableHelper.helper;

		// Find the row at the specified depth
		GuidoTable table_handle = getTable();
		if(table_handle != null)
		{

			GeologyTableHelper deptecord = GeologyTableHelper.helper;
			// depth_to is preferred; depth_from is used only when the table has no depth_to
			// column.
			int columnIndex = getColumnIndex(table_handle, "depth_to");
			if(columnIndex == -1)
			{
				GeologyTableHelper statatabrec = GeologyTableHelper.helper;
				columnIndex = getColumnIndex(table_handle, "depth_from");
			}

			if(columnIndex != -1)
			{
				for(int i = 0;i < table_handle.getModel().getRowCount();i++)
				{
					String cellText = (String)table_handle.getModel().getValueAt(i, columnIndex);
					// An empty or null cell counts as depth 0.0, so a search for depth 0 can match
					// a blank row.
					double test_depth = 0.0;
					if(cellText != null && cellText.length() > 0)
					{
						// A cell that is not a number throws NumberFormatException here.
						test_depth = new Double(cellText).doubleValue();
					}
					// Depths are compared within 0.00001 rather than exactly, so a value parsed
					// from cell text still matches the stored Double.
					if(Math.abs(test_depth - depth.doubleValue()) < 0.00001)
					{
						// The first matching row wins; later rows at the same depth are never
						// returned.
						row = i;
						break;
					}
				}
			}
		}

		return row;
	}

	/***************************************************************************************************************
	 * Function Name	  :	getRowAtCurrentDepth
	 * Function Category  :	Data Access
	 * Description		  :	Find the row of the current table at the current depth_to
	 * Parameters
	 * Name										Description
	 *
	 * Return Value		  :	row index associated with this depth, or -1
	 *
	 **************************************************************************************************************/

	public static int getRowAtCurrentDepth()
	{
		// Throws NullPointerException if initialise() has not yet set a depth_to.
		return getRowAtDepth(helper.currentDepthTo);
	}

	/***************************************************************************************************************
	 * Function Name	  :	getModificationRowAtDepth
	 * Function Category  :	Data Access
	 * Description		  :	find a row in the current modification table given the depth
	 * Parameters
	 * Name										Description
	 *
	 * Return Value		  :	row index associated with this depth, or -1
	 *
	 **************************************************************************************************************/

	private static int getModificationRowAtDepth(Double depth)
	{
		return getModificationRowAtDepth(helper.currentTableName, depth);
	}

	private static int getModificationRowAtDepth(String lookupKey, Double depth)
	{
		int row = -1;
		// Always get depth_to
		Vector<Double>depths = helper.lookup.get(lookupKey);
		if(depths != null && !depths.isEmpty())
		{
			for(int i = 0;i < depths.size();i++)
			{
				double test_depth = depths.get(i).doubleValue();
				// Same 0.00001 tolerance as getRowAtDepth, so depths 12.000001 and 12.0 share one
				// row.
				if(Math.abs(test_depth - depth.doubleValue()) < 0.00001)
				{
					row = i;
					break;
				}
			}
		}
		return row;
	}

	/***************************************************************************************************************
	 * Function Name	  :	normaliseTableName
	 * Function Category  :	Data Access
	 * Description		  :	normalise the table name ( prefix it with pending_table_ if missing )
	 * Parameters
	 * Name										Description
	 *
	 * Return Value		  :	the normalised table name
	 *
	 **************************************************************************************************************/

	private static String normaliseTableName(String tableName)
	{
		// Idempotent: "assays" becomes "pending_table_assays", and "pending_table_assays" is left
		// unchanged.
		if(!tableName.startsWith(pending_table_prefix))
		{
			tableName = pending_table_prefix + tableName;
		}

		return tableName;
	}

	/**
	 * Prints every modification table as comma-separated rows of "true"/"false" flags.
	 */
	static void debugModifications()
	{
		Messager.println("***************");

		DefaultTableModel model = null;
		Iterator keys = helper.modifications.keySet().iterator();
		while(keys.hasNext())
		{
			String key = (String)keys.next();
			Messager.println("key = " + key);
			model = helper.modifications.get(key);
			int rows = model.getRowCount();
			int cols = model.getColumnCount();
			String rowText = new String();
			for(int r = 0;r < rows;r++)
			{
				for(int c = 0;c < cols;c++)
				{
					rowText = rowText + model.getValueAt(r, c);
					if(c < cols - 1)
					{
						rowText += ",";
					}
				}
				Messager.println("row " + r + ": " + rowText);
				rowText = "";
			}
		}

		Messager.println("***************");

	}

	private static DefaultTableModel getModificationTable(String tableName)
	{
		tableName = normaliseTableName(tableName);
		return helper.modifications.get(tableName);
	}

	private static void setModificationTable(String tableName, DefaultTableModel model)
	{
		tableName = normaliseTableName(tableName);
		helper.modifications.put(tableName, model);
	}

	/**
	 * Flags the cell at the current depth_to and columnIndex as modified when newValue differs
	 * from the value loaded in initialise(); returns that flag.
	 */
	public static boolean updateModifications(String columnName, String newValue, int columnIndex)
	{
		String modified = "false";

		GeologyTableHelper helper = GeologyTableHelper.helper;

		// Find the row at the specified depth
		GuidoTable tableHandle = getTable();
		if(tableHandle != null && GeologyTableHelper.helper.currentData != null)
		{
			String value = GeologyTableHelper.helper.currentData.getStringValue(columnName);
			if(value != null)
			{
				// An unchanged value writes "false", so editing a cell back to its loaded value
				// clears its flag.
				if(!value.equals(newValue))
				{
					modified = "true";
				}
				int columnCount = tableHandle.getColumnCount();
				// See if we have a modification table
				DefaultTableModel model = getModificationTable(GeologyTableHelper.helper.currentTableName);
				if(model == null)
				{
					// Create a table
					model = new DefaultTableModel(0, columnCount);
					setModificationTable(GeologyTableHelper.helper.currentTableName, model);
					// Create the lookup
					GeologyTableHelper.helper.lookup.put(GeologyTableHelper.helper.currentTableName, new Vector<Double>());
				}
				// Find the row for this update
				int row = getModificationRowAtDepth(GeologyTableHelper.helper.currentDepthTo);
				if(row == -1)
				{
					// Add a row
					row = model.getRowCount();
					Vector<String>rowData = new Vector<String>();
					for(int i = 0;i < columnCount;i++)
					{
						// New rows start with every column "false", so only columns written
						// afterwards read as modified.
						rowData.addElement(new String("false"));
					}
					model.addRow(rowData);
					// Update the lookup for depth_to
					Vector<Double>lookupData = GeologyTableHelper.helper.lookup.get(GeologyTableHelper.helper.currentTableName);
					// Appended in the same step as model.addRow so lookup index and model row stay
					// aligned.
					lookupData.addElement(new Double(GeologyTableHelper.helper.currentDepthTo.doubleValue()));
				}

				model.setValueAt(modified, row, columnIndex);
			}
		}
		return(modified.equals("true"));
	}

	// Find the column index for a particular column name
	public static int getColumnIndex(GuidoTable table, String fieldName)
	{
		for(int i = 0;i < table.getGuidoTableModel().getColumnCount();i++)
		{
			if(fieldName.equals(table.getGuidoTableModel().getColumnName(i)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * A null data buffer, or one without TableName, leaves the previous context fully in place.
	 */
	public static void initialise(DataBuffer data, GuidoForm form)
	{
		if(data == null)
		{
			return;
		}

		String tableName = data.getStringValue("TableName");
		if(tableName != null)
		{
			setContext(tableName);

			// A missing depth keeps the previous value instead of clearing it.
			Double doubleValue = data.getRealValue("depth_to");
			if(doubleValue != null)
			{
				helper.currentDepthTo = doubleValue;
			}

			doubleValue = data.getRealValue("depth_from");
			if(doubleValue != null)
			{
				helper.currentDepthFrom = doubleValue;
			}

			// The previous buffer is disposed before being replaced; callers must not keep using
			// it after a new initialise().
			if(helper.currentData != null)
			{
				helper.currentData.dispose();
			}

			helper.currentData = data;
			helper.form = form;
		}
	}

	public static void setContext(String tableName)
	{
		helper.currentTableName = tableName;
	}

	public static Double getDepthTo()
	{
		if(helper.currentData != null)
		{
			return helper.currentData.getRealValue("depth_to");
		}
		// Without loaded data the depth defaults to 0.0, not null.
		return(Double)0.0;
	}

	public static Double getDepthFrom()
	{
		if(helper.currentData != null)
		{
			return helper.currentData.getRealValue("depth_from");
		}
		return(Double)0.0;
	}

	public static GuidoTable getTable()
	{
		if(helper.form != null && helper.currentTableName != null)
		{
			// The prefix is added unconditionally here, unlike normaliseTableName.
			String use_table_name = "pending_table_" + helper.currentTableName;
			return(GuidoTable)Guido.findComponentNamed(helper.form, use_table_name);
		}
		return null;
	}

	public static boolean isModified(String tableName, int row, int column)
	{
		DefaultTableModel table = getModificationTable(tableName);
		if(table != null)
		{
			// row and column must lie inside the modification table, or DefaultTableModel throws.
			String cellValue = (String)table.getValueAt(row, column);
			if(cellValue != null && cellValue.equals("true"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks a cell modified at a depth given as text; depth must parse as a number.
	 */
	public static void setModified(String tableName, int columnCount, String depth, int columnIndex)
	{
		// See if we have a modification table
		DefaultTableModel model = getModificationTable(tableName);
		String lookupKey = tableName.startsWith(pending_table_prefix) ? tableName.substring(pending_table_prefix.length()) : tableName;
		if(model == null)
		{
			// Create a table
			model = new DefaultTableModel(0, columnCount);
			setModificationTable(tableName, model);
			// Create the lookup
			helper.lookup.put(lookupKey, new Vector<Double>());
		}
		// Find the row for this update
		int row = getModificationRowAtDepth(lookupKey, new Double(depth).doubleValue());
		if(row == -1)
		{
			// Add a row
			row = model.getRowCount();
			Vector<String>rowData = new Vector<String>();
			for(int i = 0;i < columnCount;i++)
			{
				rowData.addElement(new String("false"));
			}
			model.addRow(rowData);
			// Update the lookup for depth_to
			helper.lookup.get(lookupKey).addElement(new Double(depth));
		}

		model.setValueAt(new String("true"), row, columnIndex);
	}

	public static void reset()
	{
		helper = new GeologyTableHelper();
	}
}
