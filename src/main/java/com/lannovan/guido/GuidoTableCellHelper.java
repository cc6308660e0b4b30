package com.lannovan.guido;

import com.lannovan.gui.Messager;
import com.lannovan.util.StringUtils;

import javax.swing.table.TableCellEditor;

/**
 * GuidoTableCellHelper
 * Capabilities that should be common to all GuidoTableCell classes.
 * The first argument to each method is a GuidoTableCell.
 *
 */

public class GuidoTableCellHelper implements GuidoConstants
{
	/**
	 * Sentinel row value meaning "the whole column" for isInputAllowed and setInputAllowed; it is
	 * negative so it can never collide with a real row index.
	 */
	public static final int COLUMN = -100;

	/**
	 * setCurrentValue
	 * @param cell The column whose value needs to be updated.
	 * @param index The row index of the cell to be updated.
	 * @param value New value to set.
	 * If index is negative, we only log a debug message.
	 * If index is a legal row index, set the cell's value in that row.
	 */
	public static void setCurrentValue(GuidoTableCell cell,
			int index,
			String value)
	{
		GuidoTable table = cell.getColumnsTable();
		if (table != null)
		{
			if (index >=0)
			{
				int col = table.getDataModelIndexOf(cell);
				GuidoTableModel model = table.getGuidoTableModel();
				// Update value only if different from data model
				String old_value = String.valueOf(model.getValueAt(index, col));
				if (!StringUtils.equals(old_value, value))
				{
					// Editing position is read before setValueAt, because the model update may
					// fire table events that change it.
					int editingRow = table.getCurrentRow();
					int editingColumn = table.getEditingColumn();
					model.setValueAt(value, index, col);
					// When the changed cell is the one being edited, the editor is given the value
					// too, so it does not later write back its stale text over the new value.
					if (index == editingRow &&
							table.convertColumnIndexToModel(editingColumn)
							== col)
					{
						TableCellEditor editor = cell.getTableCellEditor();
						if (editor != null &&
								(editor instanceof GuidoTableCellEditor))
						{
							((GuidoTableCellEditor) editor).setCellEditorValue(value);
						}
					}
					// Current row is set to the changed row only while the events fire, so
					// listeners that read relative values see this row; it is unset afterwards.
					table.setCurrentRow(index);
					cell.fireGuidoActionEvent("valueChanged");
					cell.fireGuidoDependencyEvent();
					table.unsetCurrentRow();
				}
			}
			else
				Messager.debug("GuidoTableCellHelper.setCurrentValue: illegal index " + index);
		}
		else
			Messager.debug("GuidoTableCellHelper.setCurrentValue: '" +
					cell.getName() + "' is not a table column");
	}

	/**
	 * setCurrentValueRelative
	 * @param cell The column whose value needs to be updated.
	 * @param offset Offset from the current row.
	 * @param value New value to set.
	 */
	public static void setCurrentValueRelative(GuidoTableCell cell,
			int offset,
			String value)
	{
		int row;

		cell.getColumnsTable();
		// Unlike setCurrentValue, this dereferences the table without a null check, so a cell
		// outside any table fails here. A row past the end is not rejected here; setCurrentValue
		// passes it to the model, which only logs it.
		row = cell.getColumnsTable().getCurrentRow() + offset;
		if (row >= 0)
			setCurrentValue(cell, row, value);
	}

	/**
	 * getCurrentValue
	 * @param cell The column whose value needs to be updated.
	 * @param index The row index of the data requested.
	 * @return String containing the data value in the supplied cell and row.
	 * If index is negative, we return an empty string when it equals the
	 * table's current row, otherwise null.
	 * If index is a legal row index, return cell's value in that row.
	 */
	public static String getCurrentValue(GuidoTableCell cell, int index)
	{
		GuidoTable table = cell.getColumnsTable();
		if (table != null)
		{
			if (index >= 0)
			{
				int column = table.getDataModelIndexOf(cell);
				// While this exact cell is being edited, the editor's value is returned instead of
				// the model's, so callers see text that has not yet been committed.
				if (index == table.getCurrentRow() &&
						column == table.convertColumnIndexToModel(
								table.getEditingColumn()))
				{
					TableCellEditor editor = cell.getTableCellEditor();
					if (editor != null)
						return (String) editor.getCellEditorValue();
				}
				return (String) table.getGuidoTableModel().getValueAt(index, column);
			}
			else // Return null unless we're currently editing this cell
				if (table.getCurrentRow() == index)
				{
					return new String("");
				}
				else
					Messager.debug("GuidoTableCellHelper.getCurrentValue: illegal index " + index);
		}
		else
			Messager.debug("GuidoTableCellHelper.getCurrentValue: '" +
					cell.getName() + "' is not a table column");
		return null;
	}

	/**
	 * getCurrentValueRelative
	 * @param cell The column whose value needs to be obtained.
	 * @param offset Number of rows relative to the current row.
	 * @return String containing the data value in the supplied cell and row.
	 */
	public static String getCurrentValueRelative(GuidoTableCell cell,
			int offset)
	{
		GuidoTable table = cell.getColumnsTable();
		GuidoTableModel model = table.getGuidoTableModel();
		int row = cell.getColumnsTable().getCurrentRow() + offset;
		// Out-of-range rows give an empty string rather than null, unlike getCurrentValue.
		if (model.isValidRow(row))
			return getCurrentValue(cell, row);
		return "";
	}

	/**
	 * isInputAllowed
	 * @param cell   The column in question.
	 * @param row    The row of the cell in question.  If row == COLUMN,
	 *               get column state.
	 * @return  The state of the desired cell or column.
	 */
	public static boolean isInputAllowed(GuidoTableCell cell, int row)
	{
		boolean result = false;
		GuidoTable table = cell.getColumnsTable();
		if (table != null)
		{
			int column = table.getDataModelIndexOf(cell);
			GuidoTableModel model = table.getGuidoTableModel();
			// Any negative row other than COLUMN yields false.
			if (row >= 0)
				result = model.isCellEnabled(row, column);
			else if (row == COLUMN)
				return model.isColumnEnabled(column);
		}
		return result;
	}

	/**
	 * isInputAllowedRelative
	 * @param cell   The column in question.
	 * @param offset Offset from the current row.
	 * @return  The state of the desired cell.
	 */
	public static boolean isInputAllowedRelative(GuidoTableCell cell,
			int offset)
	{
		GuidoTable table = cell.getColumnsTable();
		GuidoTableModel model = table.getGuidoTableModel();
		int row = cell.getColumnsTable().getCurrentRow() + offset;
		if (model.isValidRow(row))
			return isInputAllowed(cell, row);
		else
			return false;
	}

	/**
	 * setInputAllowed
	 * @param cell      The column whose state is being set.
	 * @param row       Row of desired cell.  If row == COLUMN, set column state.
	 * @param isEnabled New state.
	 */
	public static void setInputAllowed(GuidoTableCell cell,
			int row,
			boolean isEnabled)
	{
		GuidoTable table = cell.getColumnsTable();
		// Negative rows other than COLUMN are ignored. Events fire only when the state really
		// changes, so repeated calls with the same state stay silent.
		if (table != null && (row >= 0 || row == COLUMN))
		{
			GuidoTableModel model = table.getGuidoTableModel();
			int column = table.getDataModelIndexOf(cell);
			if (row >= 0)
			{
				if (model.isCellEnabled(row, column) != isEnabled)
				{
					model.setCellEnabled(isEnabled, row, column);
					cell.fireGuidoActionEvent("stateChanged");
					cell.fireGuidoDependencyEvent();
				}
			}
			else
				if (model.isColumnEnabled(column) != isEnabled)
				{
					model.setColumnEnabled(isEnabled, column);
					cell.fireGuidoActionEvent("stateChanged");
					cell.fireGuidoDependencyEvent();
				}
		}
	}

	/**
	 * setInputAllowedRelative
	 * @param cell      The column whose state is being set.
	 * @param offset    Offset from the current row.
	 * @param isEnabled New state.
	 */
	public static void setInputAllowedRelative(GuidoTableCell cell,
			int offset,
			boolean isEnabled)
	{
		GuidoTable table = cell.getColumnsTable();
		GuidoTableModel model = table.getGuidoTableModel();
		int row = cell.getColumnsTable().getCurrentRow() + offset;
		if (model.isValidRow(row))
			setInputAllowed(cell, row, isEnabled);
	}

	/**
	 * isGuidoValid
	 * Check to see if the cell is actually a part of a table.
	 * @param cell Column containing the objects to be validated.
	 * @return true if cell is a child of a GuidoTable.
	 */
	public static boolean isGuidoValid(GuidoTableCell cell)
	{
		// Throws if the cell is not attached to any table, since getColumnsTable is not
		// null-checked.
		return cell.getColumnsTable().isValidColumn(cell);
	}
}
