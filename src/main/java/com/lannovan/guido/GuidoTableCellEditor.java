package com.lannovan.guido;

import javax.swing.table.TableCellEditor;

/**
 * The interface for setting the editor's value
 */
public interface GuidoTableCellEditor extends TableCellEditor
{

	/**
	 * This sets the value shown by the editor
	 */
   public void setCellEditorValue(String value);

}
