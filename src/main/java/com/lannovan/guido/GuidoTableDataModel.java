/*
 * Holds table data as a Vector of column descriptors and a Vector of rows, each row holding one
 * Cell per column, so every row's cell vector must stay as long as the column vector; addColumn
 * and removeColumn keep this by editing the same index in every row. Each column and each cell has
 * its own enabled flag, checked only after the superclass allows it. Changes fire the usual table
 * model events, and toString(TableModelEvent) writes an event with its affected row values into a
 * DataBuffer string whose keys updateModel reads back to replay the change.
 */
package com.lannovan.guido;

import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;

import java.util.Vector;

import javax.swing.event.TableModelEvent;

public class GuidoTableDataModel extends GuidoTableModel
{
	
	protected Vector columns = new Vector();
	protected Vector rows = new Vector();
	private String tableName = null;
	   
	public GuidoTableDataModel()
	{
	}
	
	public GuidoTableDataModel(String tableName)
	{this.tableName = tableName;}
	
	public String getTableName() {return tableName;}
	
	/**
	 * Records the event's type, row range and column, then one "row<i>.column<j>" entry per
	 * non-null value; for example, an update of rows 2 to 3 in a two-column table adds
	 * row2.column0, row2.column1, row3.column0 and row3.column1. Values are left out for deletes,
	 * for negative rows such as the header row of a structure change, and when lastRow is
	 * Integer.MAX_VALUE.
	 */
	public synchronized String toString(TableModelEvent e)
	{
		DataBuffer buf = new DataBuffer();
		Object v;
		buf.setStringValue("tableName", tableName);
		buf.setIntegerValue("type", e.getType());
		buf.setIntegerValue("firstRow", e.getFirstRow());
		buf.setIntegerValue("lastRow", e.getLastRow());
		buf.setIntegerValue("column", e.getColumn());
		if(e.getType() != TableModelEvent.DELETE && e.getFirstRow() >= 0 && e.getLastRow() >= 0 && e.getLastRow() != Integer.MAX_VALUE)
		{
			for(int i = e.getFirstRow(); i <= e.getLastRow(); i++)
			{
				for(int j = 0; j < columns.size(); j++ )
				{
					v = getValueAt(i,j);
					if(v  != null)
					{
						buf.setStringValue("row" + i + ".column" + j, v.toString());
					}
				}
			}
		}
		return buf.toString();
		
	}
	
	/**
	 * Does nothing if type, firstRow or lastRow is missing. A missing cell value stops the replay
	 * where it occurs and leaves earlier rows applied; a structure change, whose rows are -1,
	 * finds no "row-1" values and so changes nothing.
	 */
	public void updateModel(DataBuffer buf)
	{
		Integer type = buf.getIntegerValue("type");
		if(type == null)
		{return;}
		Integer firstRow = buf.getIntegerValue("firstRow");
		if(firstRow == null)
		{return;}
		Integer lastRow  = buf.getIntegerValue("lastRow");
		if(lastRow == null)
		{return;}
		switch(type)
		{
		case TableModelEvent.DELETE:
			// Remove from the end so that earlier indices stay valid
			for(int i = lastRow; i >= firstRow; i--)
			{
				removeRow(i);
			}
			break;
		case TableModelEvent.UPDATE:
		case TableModelEvent.INSERT:
			String value;
			// An "all rows changed" event carries no row values (see toString), so there is nothing to replay.
			if(lastRow == Integer.MAX_VALUE)
			{break;}
			for(int i = firstRow; i <= lastRow; i++)
			{
				// An insert first adds a row of column defaults at i, so that setValueAt has a
				// valid cell to fill.
				if(type == TableModelEvent.INSERT)
				{addRow(i);}
				for(int j = 0; j < columns.size(); j++)
				{
					if((value = buf.getStringValue("row" + i + ".column" + j)) == null)
					{return;}
					setValueAt(value, i, j);
				}
			}
			break;
		}
	}

	/**
	 * Accepts an index from 0 up to the current column count, where equal to the count appends;
	 * every existing row gets a new Cell with the column's default value at the same index. A
	 * larger index is only logged.
	 */
	public synchronized void addColumn(GuidoTableCell cell, int index)
	{
		if(isValidColumn(index) || index <= columns.size())
		{
			Column column = new Column();
			column.cell = cell;
			columns.insertElementAt(column, index);
			for(int i = 0; i < rows.size(); i++)
			{
				String value = cell.getDefaultValue();
				((Row)rows.get(i)).cells.insertElementAt(new Cell(value), index);
			}
			fireTableStructureChanged();
		}
		else
			Messager.debug(this, "addColumn: index out of bounds");
	}

	/**
	 * Drops the descriptor and the matching cell from every row, so rows stay aligned with the
	 * columns.
	 */
	public void removeColumn(int index)
	{
		if(isValidColumn(index))
		{
			columns.removeElementAt(index);
			for(int i = 0; i < rows.size(); i++)
			{
				((Row)rows.get(i)).cells.removeElementAt(index);
			}
			fireTableStructureChanged();
		}
		else
			Messager.debug(this, "removeColumn: index out of bounds" + index, new Throwable());
	}

	/**
	 * The value count must equal the column count, and the index may run from 0 up to the row
	 * count; otherwise only a debug message is logged. Every value is wrapped in a new, enabled
	 * Cell.
	 */
	public void addRow(Vector values, int index)
	{
		if(values.size() != columns.size())
		{
			Messager.debug(this, "addRow: wrong number of values");
		}
		else if(isValidRow(index) || index <= rows.size())
		{
			Row row = new Row();
			row.cells = new Vector();
			for(int i = 0; i < values.size(); i++)
			{
				row.cells.add(new Cell(values.get(i)));
			}
			rows.insertElementAt(row, index);
			fireTableRowsInserted(index, index);
		}
		else
			Messager.debug(this, "addRow: index out of bounds");
	}

	/**
	 * Asks each column's GuidoTableCell for its default, so the added row always has one value per
	 * column.
	 */
	public void addRow( int index)
	{
		Vector values = new Vector();
		for(int i = 0; i < getColumnCount(); i++)
		{
			values.add(this.getGuidoTableCell(i).getDefaultValue());
		}
		addRow(values, index);
	}

	public void removeRow(int index)
	{
		if(isValidRow(index))
		{
			rows.remove(index);
			fireTableRowsDeleted(index, index);
		}
		else
			Messager.debug(this, "addRow: index out of bounds");
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public String getColumnName(int index)
	{
		String result = null;
		if(index < columns.size())
			result = ((Column)columns.get(index)).cell.getLabelText();
		return result;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	/**
	 * getValueAt relies on this check, so an out-of-range read returns null instead of throwing.
	 */
	public boolean doesCellExist(int rowIndex, int colIndex)
	{
		boolean exists = false;
		if(rowIndex < 0 || colIndex < 0)
			; // NOOP
		else if(rows.size() > rowIndex && columns.size() > colIndex)
			exists = true;
		return exists;
	}

	public Object getValueAt(int row_index, int column_index)
	{
		Object result = null;
		if(doesCellExist(row_index, column_index))
			result = ((Cell)((Row)rows.get(row_index)).cells.get(column_index)).value;
		return result;
	}

	public boolean isValidRow(int row)
	{
		return (row >= 0) && (row < rows.size());
	}

	public boolean isValidColumn(int column)
	{
		return (column >= 0) && (column < getColumnCount());
	}

	public boolean isValidCell(int row, int column)
	{
		Messager.debug("row, column, getRowCount, getColumnCount " + row + ":" + column + ":" + rows.size()
				+ ":" + getColumnCount()+ ":");
		return isValidRow(row) && isValidColumn(column);
	}
	

	
	public void setValueAt(Object value,
			int row,
			int column)
	{
		if(isValidCell(row, column))
		{
			Cell cell = (Cell)((Row)rows.get(row)).cells.get(column);
			if(cell == null)
			{
				((Row)rows.get(row)).cells.set(column, new Cell(value));
			}
			else
			{
				cell.value = value;
			}
			fireTableCellUpdated(row, column);
		}
		else
			Messager.debug(this, "setValueAt: out of bounds");
	}

	public GuidoTableCell getGuidoTableCell(int column)
	{
		return ((Column)columns.get(column)).cell;
	}

	/**
	 * True only when the superclass allows it and this column's own flag is set; the column index
	 * must be valid once the superclass returns true, because it is not checked again here.
	 */
	public boolean isColumnEnabled(int column)
	{
		boolean enabled = super.isColumnEnabled(column);
		if(enabled)
			enabled = ((Column)columns.get(column)).isEnabled;
		return enabled;
	}

	public void setColumnEnabled(boolean isEnabled, int column)
	{
		if(isValidColumn(column))
		{
			Column col = (Column)columns.get(column);
			if(col.isEnabled != isEnabled)
			{
				col.isEnabled = isEnabled;
				fireTableColumnUpdated(column);
			}
		}
	}

	/**
	 * Same rule as isColumnEnabled, using the flag of the single cell.
	 */
	public boolean isCellEnabled(int row, int column)
	{
		boolean enabled = super.isCellEnabled(row, column);
		if(enabled)
		{
			Vector cells = ((Row)rows.get(row)).cells;
			enabled = ((Cell)cells.get(column)).isEnabled;
		}
		return enabled;
	}

	public void setCellEnabled(boolean isEnabled, int row, int column)
	{
		if(isValidCell(row, column))
		{
			Vector cells = ((Row)rows.get(row)).cells;
			Cell cell = (Cell)cells.get(column);
			if(cell.isEnabled != isEnabled)
			{
				cell.isEnabled = isEnabled;
				fireTableCellUpdated(row, column);
			}
		}
	}

	/**
	 * Per-column descriptor: the GuidoTableCell that supplies the label and default value, plus
	 * the column's enable flag.
	 */
	protected class Column
	{
		GuidoTableCell cell;
		boolean isEnabled = true;
	}

	protected class Row
	{
		Vector cells;
		public String toString()
		{return this.cells.toString();}
	}
	
	
	
	/**
	 * A cell's value plus its own enable flag, which starts true.
	 */
	protected class Cell
	{
		Object value;
		boolean isEnabled = true;
		
		Cell(Object value)
		{
			this.value = value;
		}

		public String toString()
		{return value.toString();}
	}
}
