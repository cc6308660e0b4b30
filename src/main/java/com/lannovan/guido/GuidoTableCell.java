package com.lannovan.guido;

import java.awt.event.KeyEvent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The interface that the GuidoTable uses to get information about the columns.
 */
public interface GuidoTableCell extends GuidoWidget
{
   /**
    * Indicates if this item is in a Column
    * 
    * @return true if a column
    */
   public boolean isTableColumn();

   
   /**
    * Sets if this GuidoWidget is used in a column
    * 
    * @param table owner of this column
    * @param column column number for this widget
    */
   public void setAsTableColumn(GuidoTable table, int column);

   
   /**
    * Returns the GuidoTable for this Column
    * 
    * @return GuidoTable which owns this column
    */
   public GuidoTable getColumnsTable();

   
   /**
    * Gets the Editor for the Cell
    * 
    * @return the TableCellEditor
    */
   public TableCellEditor getTableCellEditor();

   
   /**
    * Gets the Renderer for the Cell
    * 
    * @return the TableCellRenderer
    */
   public TableCellRenderer getTableCellRenderer();
   
   
   /** Gets the default value for a table cell 
    * 
    * @return a String having a default value
    */
   public String getDefaultValue();
   
   
   /** Sets the default value for a table cell
    * 
    * @param value string to set the table cells default value to
    */
   public void setDefaultValue(String value);
   
   
   /**
    * Set the value of this cell for a row
    * 
    * @param row the row in the table
    * @param value value to set it to
    */
   public void setCurrentValue(int row, String value);
   
   /**
    * Set the value of this cell for a relative row
    * 
    * @param row the relative row in the table
    * @param value value to set it to
    */
   public void setCurrentValueRelative(int row, String value);
   
   
   /**
    * returns value of this cell  for a row
    * 
    * @param row the row in the Table
    * @return the value of this cell for row
    */
   public String getCurrentValue(int row);
   
   
   /**
    * Returns the relative value of this cell  for a row
    * 
    * @param row the row in the Table
    * @return the value of this cell for the relative row
    */
   public String getCurrentValueRelative(int row);

   
   /**
    * Is input allowed on this cell for row
    * 
    * @param row the row in the Table
    * @return true if this cell can have input for row
    */
   public boolean isInputAllowed(int row);
   
   
   /**
    * Is input allowed on this cell for relative row
    * 
    * @param row the relative row in the Table
    * @return true if this cell can have input for the relative row
    */
   public boolean isInputAllowedRelative(int row);
   
   
   /**
    * Sets if input is allowed on this cell for row
    * 
    * @param row the row in the Table
    * @param flag setting for this flag
    */
   public void setInputAllowed(int row, boolean flag);

   
   /**
    * Sets if input is allowed on this cell for relative row
    * 
    * @param row the row in the Table
    * @param flag setting for this flag
    */
   public void setInputAllowedRelative(int row, boolean flag);
   
   
   /**
    * This needs to be called by the TableKeyEventDispatcher
    * 
    * @param e KeyEvent to process 
    */
   public void reallyProcessKeyEvent(KeyEvent e);
      
}
