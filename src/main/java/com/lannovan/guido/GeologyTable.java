/*
 * Displays a drill hole as a Swing table whose columns are BasePanel cells, each drawing one
 * database table and field as depth intervals, and lets the user edit the interval under a click.
 * A column click finds the interval at the clicked depth. It rebuilds the editor widgets in the
 * form's "geology_panel" from server field information when needed, then fills them from the
 * stored row and from any pending edit for that depth. Editor focus changes and F2 queue
 * savePendingEdit, which writes a pending row through GeologyTableHelper and redraws the matching
 * panels at the helper's depth. Several values are static and shared by every instance: hole_id,
 * eoh and currentParentScrollPane. current_column decides which table the editors and Tcl commands
 * act on. cmdProc maps Tcl subcommands onto these methods, and DepthMarkerPanel draws a depth
 * ruler with a marker for the selected interval.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.ThreadManager;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tcl.lang.Interp;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GeologyTable extends GuidoTable
{
   /**
    * Shared by all instances; setCurrentValue replaces it, and it is sent as "hole_id" in every
    * server request and written into each column's value.
    */
   private static String hole_id      = "";
          /**
           * End-of-hole depth read from the server's "max_depth" in setCurrentValue; it sizes and
           * labels the depth ruler through getMaxDepth.
           */
          static double  eoh          = 0.0;
                 /**
                  * Counter used only to build unique component names for added columns.
                  */
                 int     num_cols     = 0;
                 /**
                  * Form component names set by the Tcl commands setFieldEditor and setTableEditor;
                  * they stay null until set, and lookups by a null name simply find nothing to
                  * update.
                  */
                 String  field_editor_name;
                 String  table_editor_name;

                 /**
                  * The column that the editor widgets and changeSelectedColumn act on. addColumn
                  * and a column click set it, and the Remove menu item sets it back to null.
                  */
                 BasePanel current_column = null;

          /**
           * legend_name is set by setLegend, and legend is filled lazily from it by getLegend;
           * callers should go through getLegend rather than read legend directly.
           */
          String              legend_name = null;
          GeologyLegend       legend     = null;

          /**
           * Replaced with a new translation handler each time the header pointer enters a
           * different column.
           */
          private GuidoMLTHandler       tipHandler = null;

          /**
           * Created on the event thread by setCurrentValue once a hole is set; until then it is
           * null, and every use checks for that.
           */
          DepthMarkerPanel    depthMarkerPanel = null;
          /**
           * The scroll pane of the table clicked most recently in any instance, compared on each
           * click to decide whether the editors must be rebuilt.
           */
          private static GuidoScrollPane currentParentScrollPane = null;

          /**
           * -2 is kept apart from the -1 that getColumnIndexAtX returns past the last column, so
           * "nothing seen yet" differs from "pointer outside all columns".
           */
          public static final int INVALID_COLUMN = -2;

   /**
    * True only when the label text is exactly "blasthole_display". That switches headers,
    * tooltips, mandatory fields, skipped editor fields and updatePattern over to blast hole
    * behaviour.
    */
   public boolean isBlastHoleTable()
   {
      String panelLabel = getLabelText();

      if(panelLabel != null && panelLabel.equals("blasthole_display"))
         return true;

      return false;
   }

   public static String getCurrentHoleID()
   {
       return hole_id;
   }
  
   /**
    * Only the name is stored here. Once getLegend has found a legend it keeps it, because it
    * searches only while legend is null.
    */
   public void setLegend(String the_legendName)
   {
     legend_name = the_legendName;
   }
  
   public GeologyLegend getLegend()
   {
     // A lookup that returns nothing sets the name to "", so the form is not searched again on
     // later calls.
     if ((legend == null) && (legend_name != ""))
     {
        // The NullPointerException catch covers forms or components that are not built yet; legend
        // then stays null and the search is tried again on the next call.
        GuidoForm form = Guido.getForm(this);
        // The legend may not have been initialised at this point - so
        // check so we don't get a runtime exception!
        try
        {
            GeologyLegend       the_legend  = (GeologyLegend)Guido.findComponentNamed(form, legend_name);

            if (the_legend == null)
                legend_name = "";
            else
                legend = the_legend;
        } catch (NullPointerException err)
        {
        }
     }
    // May return null, so callers that use the result check it first.
    return legend;
   }

   public JToolTip createToolTip()
   {
     return new JToolTip();
   }
 
   /**
    * Returning null lets Swing place tooltips at its default spot beside the pointer.
    */
   public Point getToolTipLocation(MouseEvent me)
   {
       return null;
   }
 
   /**
    * Tcl addColumn with five arguments lands here; table_type is compared with equals, so it must
    * not be null.
    */
   public void addColumn(String table, String field, String table_type)
   {
      // INTERVAL tables default to a colour-coded column and all others to a chart, both 80 pixels
      // wide with the legend updated.
      if (table_type.equals("INTERVAL"))
        addColumn(table, field, 80, true, "COLOUR_CODED");
      else
        addColumn(table, field, 80, true, "CHART");
   }
 
   /**
    * Wraps the text in HTML so a Swing header shows it bold; for example "lith / rock" becomes the
    * bold HTML form, and stripHTML turns it back into "lith / rock". The input must be a String or
    * the cast throws.
    */
   public static String bold(Object input)
   {
      return "<html><font face=\"Dialog\" size=-1><b>"+(String)input+"</b></font></html>";
   }
 
   /**
    * Undoes bold on header values. stripHTML(bold(x)) gives back x as long as x itself contains no
    * "<".
    */
   public static String stripHTML(Object input_object)
   {
     String  input  = (String)input_object;
     String  result = "";
     boolean in_tag = false;
 
     // Everything from "<" through the next ">" is dropped. "<b>A</b>" becomes "A", and an
     // unclosed "<" drops the rest of the string.
     for (int idx = 0; idx < input.length(); idx++)
     {
        if (!in_tag)
        {
          // The "<" that opens a tag is itself dropped, since it only sets in_tag and is not
          // appended.
          in_tag = input.substring(idx,idx+1).equals("<");
          if (!in_tag)
            result += input.substring(idx,idx+1);
        } else
            in_tag = !input.substring(idx,idx+1).equals(">");
     }
     return result;
   }

   /**
    * Replays the pending edits of the new column's table onto that panel, one row at a time, so
    * the panel draws unsaved values.
    */
   public void update_with_pending_edits(BasePanel newColumn)
   {
      // setContext picks the pending table that getTable returns, so it must run before getTable.
      // It also changes the helper context for later callers.
      GeologyTableHelper.setContext(newColumn.getTable());

      GuidoTable table_handle = GeologyTableHelper.getTable();

      if (table_handle != null)
      {
         int index = 0;

         // This finds the depth_to column by its header. If none exists, index ends at the column
         // count.
         while (index < table_handle.getColumnCount() &&
                !table_handle.getColumnModel().getColumn(index).getHeaderValue().equals("depth_to"))
            index++;

         for (int jdx = 0; jdx < table_handle.getModel().getRowCount(); jdx++)
         {
            String str = (String)table_handle.getModel().getValueAt(jdx, index);

            // A null depth ends the replay for all remaining rows, not just this one.
            if(str == null)
            {
               return;
            }

            // The depth is parsed from the pending cell text; a non-numeric value throws
            // NumberFormatException out of this method.
            double depth = (new Double(str)).doubleValue();

            // Column 0 is skipped. Every other pending column is replayed onto the new panel at
            // that row's depth_to.
            for (int idx = 1; idx < table_handle.getColumnCount(); idx++)
            {
               String name  = (String)table_handle.getColumnModel().getColumn(idx).getHeaderValue();
               String value = (String)table_handle.getGuidoTableModel().getValueAt(jdx, idx);
               // Each call passes the column header as the field name, together with the current
               // legend, so the panel can redraw that interval.
               newColumn.edit_interval(depth, value, name, getLegend());
            }
         }
      }
   }

   /**
    * Used only for blast hole column headers.
    */
   private String blastExtractHoleIdString(String blastHoleId)
   {
      // The text before the last "(" is kept only when a ")" comes after it. "H12(3)" gives "H12",
      // and "H12)" is left unchanged.
      int pos1 = blastHoleId.lastIndexOf('('),
          pos2 = blastHoleId.lastIndexOf(')');

      if(pos1 != -1 && pos2 != -1 && pos2 > pos1)
         return blastHoleId.substring(0, pos1);
      else
         return blastHoleId;
   }

   /**
    * Builds a column panel, adds it to the table, labels it and selects it. It then syncs the
    * table and field editor widgets and replays the pending edits.
    */
   public void addColumn(String table, String field, int width, boolean update_legend, String columnType)
   {
        BasePanel newColumn = null;

      // Only "blasthole" gives a BlastHolePanel, which is given this table. Any other type gives a
      // GeologyPanel, and the same string becomes the display type.
      if(columnType.equals("blasthole"))
         newColumn = new BlastHolePanel(this);
      else
        newColumn = new GeologyPanel();

      addGuidoObject(newColumn);
 
      newColumn.setDisplayType(columnType);
      // The panel value has three lines: hole, table and field. Hole "H1", table "lith" and field
      // "rock" give "H1\nlith\nrock"; setCurrentValue and changeSelectedColumn build the same
      // format.
      newColumn.setCurrentValue(0, hole_id+"\n"+table+"\n"+field);
      newColumn.setGuidoLabel( table+" / "+field);
      // num_cols only grows, so every added column gets a unique component name even after columns
      // are removed.
      newColumn.setName("DynamicGeologyColumn"+num_cols++);
      newColumn.setText(bold(table+" / "+field));

     if (columnType.equals("blasthole"))
     {
       // The new column is taken to be the last one in the column model once addGuidoObject has
       // run.
       TableColumn c = getColumnModel().getColumn(getColumnCount()-1);
       c.setHeaderValue(bold(blastExtractHoleIdString(hole_id)));
     }
      else
       getColumnModel().getColumn(getColumnCount()-1).setHeaderValue(bold(table+" / "+field));
 
     // The requested width is set as the preferred width of the column just added, which the
     // addColumn overload without a width fixes at 80.
     getColumnModel().getColumn(getColumnCount()-1).setPreferredWidth(width);
     // The new column becomes the selection, so it is the one the editors and changeSelectedColumn
     // act on.
     current_column = newColumn;

      // Passing false skips the legend refresh; the addColumn overload without that flag always
      // passes true.
      if(update_legend)
         newColumn.updateLegend(getLegend());

      // All earlier headers lose their bolding, so only the newest column shows as selected.
      for (int idx = 0; idx < getColumnCount()-1; idx++)
         getColumnModel().getColumn(idx).setHeaderValue(stripHTML(getColumnModel().getColumn(idx).getHeaderValue()));

      // The table and field editor widgets are found by the names given through Tcl, and each one
      // that is missing is skipped.
      GuidoForm form = Guido.getForm(this);
      GuidoDatabaseTableBrowser table_name_handle = null;

      table_name_handle = (GuidoDatabaseTableBrowser)Guido.findComponentNamed(form, table_editor_name);

      if(table_name_handle != null)
         table_name_handle.setCurrentValue(table);

      GuidoTableFieldBrowser field_name_handle = null;
      field_name_handle = (GuidoTableFieldBrowser)Guido.findComponentNamed(form, field_editor_name);

      if(field_name_handle != null)
         field_name_handle.setCurrentValue(field);

      GuidoButton change_button = null;
      change_button = (GuidoButton)Guido.findComponentNamed(form, "Change");

      // Change is enabled because a column is now selected; the Remove menu item disables it
      // again.
      if(change_button != null)
         change_button.setEnabled(true);

      // Pending edits for this table are replayed so the new column reflects unsaved changes
      // straight away.
      update_with_pending_edits(newColumn);
   }
  
   public class MultiLineToolTipTableHeader extends JTableHeader
   {
      /**
       * The owning table; its header receives the tooltip text.
       */
      GeologyTable      table        = null;
      /**
       * The view column the pointer was last over, or INVALID_COLUMN to force a new request on the
       * next move.
       */
      int               last_column  = INVALID_COLUMN;

      /**
       * changeSelectedColumn calls this after relabelling a column, so the next pointer move
       * requests the tooltip again.
       */
      public void forceTooltipRedraw()
      {
        last_column  = INVALID_COLUMN;
      }

      MultiLineToolTipTableHeader(final GeologyTable table)
      {
         // The header shares the table's column model, so it always shows the same columns in the
         // same order.
         super(table.getColumnModel());

         final TableColumnModel cm = table.getColumnModel();

         MultiLineToolTipUI.initialize();

         this.table = table;

         addMouseMotionListener(new MouseMotionAdapter()
         {
            public void mouseMoved(MouseEvent e)
            {
               // -1 means the pointer is to the right of the last column.
               int clicked_column = cm.getColumnIndexAtX(e.getX());
               int model_column  = table.convertColumnIndexToModel(clicked_column);

               // A tooltip is only requested when the pointer moves to a different column.
               // forceTooltipRedraw resets last_column so the next move asks again.
               if (clicked_column != last_column)
               {
                  if (clicked_column >= 0)
                  {
                     // The translation key is the same for every column, so a column change only
                     // refreshes the text; applyTranslatedText then puts it on the header.
                     tipHandler = new GuidoMLTHandler()
                     {
                        public void applyTranslatedText(String text)
                        {
                           table.getTableHeader().setToolTipText(text);
                        }
                     };

                     ClientManager.getMLT().registerGuidoTranslation("HOLE_EDIT_GRAPHICAL_TAB_TIP", tipHandler);
                  }
                  else
                     table.getTableHeader().setToolTipText("");

                  // Recorded for either branch, so moving within the same column or the same empty
                  // area does nothing more.
                  last_column = clicked_column;
               }
            }
         });
      }
   }

   /**
    * Finds a column in the pending table for table_name by its header, which must equal field_name
    * exactly.
    */
   public int getPendingColumn(String table_name, String field_name)
   {
      // Like update_with_pending_edits, this changes the helper's current table context as a side
      // effect.
      GeologyTableHelper.setContext(table_name);
      GuidoTable table_handle = GeologyTableHelper.getTable();

      int index = 0;

      // If no header matches, the column count is returned, not -1.
      while (index < table_handle.getColumnCount() &&
                !table_handle.getColumnModel().getColumn(index).getHeaderValue().equals(field_name))
         index++;

      return index;
   }

   /**
    * The source widget is passed on unchanged so savePendingEditOnThread can check its input state
    * and read its value.
    */
   public void savePendingEdit(final Object source)
   {
     // The save runs through ThreadManager, not on the event thread that fired the focus or key
     // event.
     ThreadManager.invoke("savePendingEdit",
                          new Runnable()
                          {
                             public void run()
                             {
                               savePendingEditOnThread(source);
                             }
                          });
   }

   public class PendingTableColumnCellRenderer extends JLabel implements TableCellRenderer
   {
     /**
      * The model column this renderer was installed for by savePendingEditOnThread.
      */
     private int columnIndex = -1;

     public PendingTableColumnCellRenderer(int column)
     {
       columnIndex = column;
       // A JLabel paints its background only when opaque, so without this the modified-cell
       // colours would not show.
       setOpaque(true);
     }

     public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
     {
        // This renderer was built for one column index and returns itself unchanged for any other
        // column.
        if (columnIndex != column)
          return this;

        // Modified cells, tracked per table name, row and column, are drawn in the table's
        // selection colours; all other cells are black on white.
        if(GeologyTableHelper.isModified(table.getName(), row, column))
        {
           setBackground(table.getSelectionBackground());
           setForeground(table.getSelectionForeground());
        }
        else
        {
           setBackground(Color.white);
           setForeground(Color.black);
        }

        // Cell values must be Strings, or the cast throws.
        setText((String)table.getModel().getValueAt(row, column));

        return this;
     }
   }

   /**
    * This is synchronized so that saves queued from focus and key events build rows one at a time
    * on this table.
    */
   public synchronized void savePendingEditOnThread(Object source)
   {
      GuidoForm form = Guido.getForm(this);

      // An editor that does not allow input cancels the save. The column click handler turns input
      // off when the click is outside any interval, and other source types never cancel.
      boolean abort = false;

      if (source instanceof GuidoField)
        abort = !((GuidoField)source).isInputAllowed();
      else if (source instanceof GuidoColumnValueBrowser)
        abort = !((GuidoColumnValueBrowser)source).isInputAllowed();
      else if (source instanceof GuidoComboBox)
        abort = !((GuidoComboBox)source).isInputAllowed();

      if (!abort)
      {
        // Without a "geology_panel" component on the form there are no editor values, so nothing
        // is saved.
        GuidoPanel geology_panel = (GuidoPanel)Guido.findComponentNamed(form, "geology_panel");

        if (geology_panel != null)
        {
           double this_depth = -1;
           // The pending table for the helper's current context; a null table means nothing is
           // saved.
           GuidoTable table_handle = GeologyTableHelper.getTable();

           if (table_handle != null)
           {
              // Create renderer for columns if they dont have one already
              for (int column = 0; column < table_handle.getModel().getColumnCount(); column++)
              {
                  TableCellRenderer renderer = table_handle.getColumnModel().getColumn(column).getCellRenderer();

                  // Any renderer that is not already a pending renderer is replaced. Modified
                  // cells are then shown in the selection colours.
                  if ((renderer == null) || !(renderer instanceof PendingTableColumnCellRenderer))
                  {
                      PendingTableColumnCellRenderer newRenderer = new PendingTableColumnCellRenderer(column);
                      table_handle.getColumnModel().getColumn(column).setCellRenderer(newRenderer);
                  }
              }

              // The depth that the changed panels redraw at, taken from the helper after the
              // renderers are set.
              this_depth = GeologyTableHelper.getDepthTo();
              // Maps column index to value. A later put for the same column replaces an earlier
              // one, so an editor value wins over a mandatory value of the same name.
              HashMap<Integer, String> rowValues = new HashMap<Integer, String>();
              // modified turns true when any editor value differs from the values the helper
              // holds. validated turns false when any editor fails its own check.
              boolean modified = false;
              boolean validated = true;

              // The loop first covers the mandatory table rows and then the panel widgets, so any
              // index from the mandatory row count upward maps to panel component index minus that
              // count.
              int componentCount = geology_panel.getComponentCount() + getMandatoryTableRowCount();

              for (int jdx = 0; jdx < componentCount; jdx++)
              {
                 String current_value = "";
                 String current_name  = "";

                 if (jdx < getMandatoryTableRowCount())
                 {
                    current_name  = getMandatoryTableNameAt(jdx);
                    current_value = getMandatoryTableValueAt(jdx);

                    // An empty depth_from or depth_to ends the save, and nothing is recorded for
                    // this edit.
                    if((current_name.equals("depth_from") || current_name.equals("depth_to")) && current_value.length() == 0)
                    {
                       return;
                    }
                 }
                 else
                 {
                    // With 3 mandatory rows, jdx 5 reads panel component 2.
                    Component elem = geology_panel.getComponent(jdx - getMandatoryTableRowCount());

                    if(elem != null)
                    {
                       current_name = elem.getName();

                       // Labels share the panel with the editors, and their names end in "_label".
                       // They carry no values, so they are skipped.
                       if(current_name.endsWith("_label"))
                          continue;

                       // Components that are not an editor or label, such as the nested mandatory
                       // table, fall to the final continue and add nothing.
                       if (elem instanceof GuidoField)
                       {
                          current_value = ((GuidoField)elem).getCurrentValue();
                       }
                       else if (elem instanceof GuidoColumnValueBrowser)
                       {
                          current_value = ((GuidoColumnValueBrowser)elem).getCurrentValue();
                       }
                       else if (elem instanceof GuidoComboBox)
                       {
                          current_value = ((GuidoComboBox)elem).getCurrentValue();
                       }
                       else if (elem instanceof GuidoComboBox)
                       {
                          current_value = ((GuidoComboBox)elem).getCurrentValue();
                       }
                       else if(elem instanceof GuidoLabel)
                       {
                          current_value = ((GuidoLabel)elem).getCurrentValue();
                       }
                       else
                          continue;

                       // The editors are cast to GuidoWidget for the validity check; one invalid
                       // editor blocks the whole save.
                       validated = validated && ((GuidoWidget)elem).isGuidoValid();

                       // Widget names carry a "_field" suffix, and it is removed to get the column
                       // name that is looked up in the pending table.
                       if (current_name.endsWith("_field"))
                          current_name = current_name.replaceFirst("_field", "");
                    }
                 }

                 // -1 means the pending table has no column of that name, and the value is
                 // dropped.
                 int columnIndex = GeologyTableHelper.getColumnIndex(table_handle, current_name);

                 if (columnIndex != -1)
                 {
                    // Only editor widgets can mark the row as modified. Mandatory values such as
                    // the depths are still copied into the row, but on their own they never
                    // trigger a save.
                    if((jdx >= getMandatoryTableRowCount()) &&
                       GeologyTableHelper.updateModifications(current_name, current_value, columnIndex))
                       modified = true;

                    rowValues.put(new Integer(columnIndex), current_value);
                 }
              }

              // Nothing is written unless an editor value changed and every editor is valid.
              if(modified && validated)
              {
                 int row = GeologyTableHelper.getRowAtCurrentDepth();
     
                 // A depth with no pending row gets a new row appended at the end of the model.
                 if(row == -1)
                 {
                    row = table_handle.getModel().getRowCount();
                    // The new row's index is the row count before the add; with 4 pending rows,
                    // the values go into row 4.
                    table_handle.addRow();
                 }

                 Iterator iterator = rowValues.keySet().iterator();

                 while (iterator.hasNext())
                 {
                     int columnIndex = (Integer)iterator.next();
                     // Every collected value, mandatory ones included, is written into the chosen
                     // row.
                     table_handle.getGuidoTableModel().setValueAt(rowValues.get(columnIndex), row, columnIndex);
                 }

                 // This walks this table's own columns, not the pending table, to redraw the
                 // panels the edit touches.
                 for (int idx = 0; idx < getColumnCount(); idx++)
                 {
                    BasePanel panel = (BasePanel)getGuidoTableModel().getGuidoTableCell(idx);

                    boolean sourceMatchesPanel = false;

                    // The source must be a GuidoObject, and its name is compared with each panel's
                    // field.
                    String sourceName  = ((GuidoObject)source).getName();

                    // In a blast hole table every panel counts as matching the source, so one edit
                    // redraws all panels of the current column's table.
                    if(isBlastHoleTable())
                    {
                       sourceMatchesPanel = true;
                    }
                    else
                    {
                       // Editor widgets are named field+"_field" when built, so field "rock"
                       // matches the source "rock_field".
                       if((panel.getField() + "_field").equals(sourceName))
                          sourceMatchesPanel = true;
                    }

                    // Only panels showing the same database table as the selected column are
                    // redrawn.
                    if (panel.getTable().equals(current_column.getTable()))
                    {
                       String value = "";
                       String name  = "";

                       // Each panel redraws with the source's own value and name at this_depth. A
                       // source that is not a field, value browser or combo box redraws nothing.
                       if (source instanceof GuidoField && sourceMatchesPanel)
                       {
                          value = ((GuidoField)source).getCurrentValue();
                          name = ((GuidoField)source).getName();
                          panel.edit_interval(this_depth, value, name, getLegend());
                       }
                       else if (source instanceof GuidoColumnValueBrowser && sourceMatchesPanel)
                       {
                          value = ((GuidoColumnValueBrowser)source).getCurrentValue();
                          name = ((GuidoColumnValueBrowser)source).getName();
                          panel.edit_interval(this_depth, value, name, getLegend());
                       }
                       else if (source instanceof GuidoComboBox && sourceMatchesPanel)
                       {
                          value = ((GuidoComboBox)source).getCurrentValue();
                          name = ((GuidoComboBox)source).getName();
                          panel.edit_interval(this_depth, value, name, getLegend());
                       }
                    }
                 }
              }
           }
        }
      }
   }

   /**
    * Converts a view column to its model index and returns that column's panel.
    */
   private BasePanel getCell(int column)
   {
      int        model_column = convertColumnIndexToModel(column);
      GuidoTableModel tm = getGuidoTableModel();
      return (BasePanel)tm.getGuidoTableCell(model_column);
   
   }

   /**
    * The empty type string is passed on as the default interval kind.
    */
   private Interval getInterval(int column, int y)
   {
      return getInterval(column, y, "");
   }

   /**
    * Blast hole tooltips pass "explosive" or "booster" here to read the matching interval at the
    * same depth.
    */
   private Interval getInterval(int column, int y, String intervalType)
   {
      BasePanel cell = getCell(column);

      if (cell != null)
      {
         // This turns a pixel y into a depth with the same offset and vscale the panels draw with.
         // y = 105 with offset 5 and vscale 10 gives 10.0.
         double    depth = ((double)y-BasePanel.offset)/BasePanel.vscale;
         return cell.getIntervalByDepth(depth, intervalType);
      }

      return null;
   }

   /**
    * Return a count of the rows in the "mandatory" geology table.
    *
    * @return Integer indicating the number of rows
    */
   private int getMandatoryTableRowCount()
   {
      GuidoForm form = Guido.getForm(this);
      // The mandatory table is searched on the form at every call, so savePendingEditOnThread runs
      // a form search for each loop step.
      GuidoTable geologyTable = (GuidoTable)Guido.findComponentNamed(form, "geology_table");
      if(geologyTable == null)
         return 0;

      return geologyTable.getRowCount();
   }

   /**
    * Return the contents of the name field for a row in the "mandatory" geology table.
    *
    * @return String indicating the name of the field
    */
   private String getMandatoryTableNameAt(int row)
   {
      GuidoForm form = Guido.getForm(this);
      GuidoTable geologyTable = (GuidoTable)Guido.findComponentNamed(form, "geology_table");
      if(geologyTable == null)
         return null;

      // Column 0 of the mandatory table holds field names.
      return (String)geologyTable.getValueAt(row, 0);
   }

   /**
    * Return the contents of the value field for a row in the "mandatory" geology table.
    *
    * @return String indicating the contents of the field
    */
   private String getMandatoryTableValueAt(int row)
   {
      GuidoForm form = Guido.getForm(this);
      GuidoTable geologyTable = (GuidoTable)Guido.findComponentNamed(form, "geology_table");
      if(geologyTable == null)
         return null;

      // Column 1 holds the values edited alongside the names.
      return (String)geologyTable.getValueAt(row, 1);
   }

   /**
    * Fills the mandatory name/value table for the interval at pixel y in the given column. Depths
    * come from the interval, and the other values come from server calls.
    */
   private void populateMandatoryFields(int column, int y)
   {
      // With no interval under the pointer, the mandatory table is left as it is.
      Interval inter = getInterval(column, y);
      GuidoForm form = Guido.getForm(this);

      if(inter != null)
      {
         GuidoTable geologyTable = (GuidoTable)Guido.findComponentNamed(form, "geology_table");

         // The mandatory table is expected to have exactly two columns, name and value. Any other
         // shape is left alone.
         if(geologyTable == null || geologyTable.getColumnCount() != 2)
            return;

         // Depths and collar values are written with three decimals, so 12.5 becomes "12.500".
         DecimalFormat df = new DecimalFormat("0.000");
         int rowCount = geologyTable.getRowCount();

         for(int i = 0; i < rowCount; i++)
         {
            String fieldValue = (String)geologyTable.getValueAt(i, 0);

            // The names are matched ignoring case, so "Depth_From" also matches.
            if(fieldValue.equalsIgnoreCase("depth_from"))
            {
               geologyTable.setValueAt(df.format(inter.depth_from), i, 1);
            }

            if(fieldValue.equalsIgnoreCase("depth_to"))
            {
               geologyTable.setValueAt(df.format(inter.depth_to), i, 1);
            }

            if(fieldValue.equalsIgnoreCase("z"))
            {
               try
               {
                  // GetCollar returns the hole's collar value under "COLLAR", and it fills the "z"
                  // row.
                  DataBuffer colBuffer = ClientManager.getDataBufferFactory().create();
                  colBuffer.setStringValue("hole_id", hole_id);
                  // Server calls report failure with a negative result, and on failure the cell
                  // keeps its earlier value. A timeout is ignored in the same way.
                  if (ExecServerFunction.exec("GetCollar", colBuffer) >= 0)
                     geologyTable.setValueAt(df.format(colBuffer.getRealValue("COLLAR")), i, 1);
               }
               catch (TimedOutException toe)
               {
               }
            }

            if(fieldValue.equalsIgnoreCase("samp_id"))
            {
               try
               {
                  // samp_id comes from the stored row for this interval. The server is first told
                  // the table, then asked for the row by hole and depths.
                  BasePanel cell = getCell(column);

                  if (cell != null && inter != null)
                  {
                     DataBuffer tableFields = ClientManager.getDataBufferFactory().create();
                     tableFields.setStringValue("TableName", cell.getTable());
                     tableFields.setStringValue("DatabaseHandle", "GEOLOGY");
                     DataBuffer rowFields = ClientManager.getDataBufferFactory().create();
                     rowFields.setStringValue("TableName", cell.getTable());
                     rowFields.setStringValue("hole_id", hole_id);
                     rowFields.setRealValue("depth_from", inter.depth_from);
                     rowFields.setRealValue("depth_to", inter.depth_to);

                     if(ExecServerFunction.exec("TableFieldBrowser", tableFields) >= 0)
                     {
                        if (ExecServerFunction.exec("GetTableRow", rowFields) >= 0)
                        {
                           // Every returned name equal to "samp_id", ignoring case, is copied, so
                           // the last such name wins.
                           Enumeration r = rowFields.getNameEnumeration();
       
                           while (r.hasMoreElements())
                           {
                              String value = (String)r.nextElement();
                              if (value != null && value.equalsIgnoreCase("samp_id"))
                              {
                                  geologyTable.setValueAt(rowFields.getStringValue(value), i, 1);
                              }
                           }
                        }
                     }
                  }
               }
               catch (TimedOutException toe)
               {
               }
            }

            // rock_class and subdrill are filled only for blast hole tables; for other tables
            // those rows are left alone.
            if(isBlastHoleTable())
            {
               if(fieldValue.equalsIgnoreCase("rock_class"))
               {
                  try
                  {
                     DataBuffer rmcBuffer = ClientManager.getDataBufferFactory().create();
                     rmcBuffer.setStringValue("hole_id", hole_id);
                     // GetBlastRMC returns the rock class for the hole under "RMC", written as
                     // text without formatting.
                     if (ExecServerFunction.exec("GetBlastRMC", rmcBuffer) >= 0)
                        geologyTable.setValueAt(rmcBuffer.getStringValue("RMC"), i, 1);
                  }
                  catch (TimedOutException toe)
                  {
                  }
               }

               if (fieldValue.equalsIgnoreCase("subdrill"))
               {
                  DataBuffer subdrillBuffer = ClientManager.getDataBufferFactory().create();
                  subdrillBuffer.setStringValue("hole_id", hole_id);

                  try
                  {
                     // The subdrill value is formatted with three decimals, like the depths.
                     if ( ExecServerFunction.exec("GetBlastSubdrill", subdrillBuffer) >= 0 )
                        geologyTable.setValueAt(df.format(subdrillBuffer.getRealValue("subdrill")), i, 1);
                  }
                  catch (TimedOutException toe)
                  {
                  }
               }
            }
         }
      }
   }

   /**
    * Sets up the pending edit cache, the tooltip header, the header popup menu, cell tooltips, the
    * column-click handler and a move listener.
    */
   public GeologyTable(Interp interpreter, String text, tcl.lang.TclObject body) throws TclException
   {
     super(interpreter, text, body);

     JTable tableView = this;

     try
     {
        DataBuffer buf = new DataBuffer();
        // Preset to "false", so the cache is reset only when the server explicitly returns "true".
        buf.setStringValue("clearCache", "false");

        // The server decides whether the pending edit cache is cleared when a table is created. A
        // timeout keeps it.
        if(ExecServerFunction.exec("ClearEditHoleCache", buf) >= 0)
        {
           String str = buf.getStringValue("clearCache");

           if(str != null && str.equals("true"))
           {
              // Runs only when the server's reply equals "true" exactly.
              GeologyTableHelper.reset();
           }
        }
     }
     catch(com.lannovan.util.TimedOutException tex)
     {
     }

     // Column selection is turned off; column choice is instead tracked through current_column and
     // header bolding.
     this.setColumnSelectionAllowed(false);
     tableView.setColumnSelectionAllowed(false);

     // The header is replaced before any header listener is added, so the listeners below attach
     // to the new header.
     setTableHeader(new MultiLineToolTipTableHeader(this));

     // A right-click on a header column opens a menu to hide the column or switch its display
     // type.
     tableView.getTableHeader().addMouseListener(new MouseAdapter()
     {
          public void mousePressed(MouseEvent e)
          {
             int clicked_column = columnModel.getColumnIndexAtX(e.getX());
             // Captured as final so the menu actions act on the column that was right-clicked,
             // even if columns move later.
             final int model_column  = convertColumnIndexToModel(clicked_column);

             if (SwingUtilities.isRightMouseButton(e) && (clicked_column >= 0))
             {
               final GuidoPopupMenu popup_menu = new GuidoPopupMenu();
               GuidoMenuItem val  = new GuidoMenuItem();

               // "SSI_REMOVE" is a translation key; the translation handler below resolves the
               // labels before the menu shows.
               val.setGuidoLabel("SSI_REMOVE");

               popup_menu.add(val);

               val.addActionListener(new ActionListener()
               {
                    public void actionPerformed(ActionEvent e)
                    {
                       // The column is hidden by forcing every width to zero, not removed from the
                       // model. getColumnCount in cmdProc counts only columns whose max width is
                       // above zero.
                       getColumnModel().getColumn(clicked_column).setMinWidth(0);
                       getColumnModel().getColumn(clicked_column).setPreferredWidth(0);
                       getColumnModel().getColumn(clicked_column).setWidth(0);
                       getColumnModel().getColumn(clicked_column).setMaxWidth(0);
                       getColumnModel().getColumn(clicked_column).setResizable(false);

                       // The hidden column's panel is emptied, and the legend, table editor,
                       // selection and Change button are cleared with it.
                       BasePanel cell = (BasePanel)getGuidoTableModel().getGuidoTableCell(model_column);
                       cell.setCurrentValue("");
                       legend.clearAll();

                       GuidoForm form = Guido.getForm(GeologyTable.this);
                       GuidoDatabaseTableBrowser table_name_handle = (GuidoDatabaseTableBrowser)Guido.findComponentNamed(form, table_editor_name);

                       if(table_name_handle != null)
                          table_name_handle.setCurrentValue("");

                       current_column = null;

                       GuidoButton change_button = null;
                       change_button = (GuidoButton)Guido.findComponentNamed(form, "Change");

                       if(change_button != null)
                          change_button.setEnabled(false);
                    }
               });

               // The display items set "CHART", "BAR_CHART" or "COLOUR_CODED", the same strings
               // addColumn accepts as column types.
               val = new GuidoMenuItem();
               val.setGuidoLabel("Chart");
               popup_menu.add(val);

               val.addActionListener(new ActionListener()
               {
                    public void actionPerformed(ActionEvent e)
                    {
                       BasePanel cell = (BasePanel)getGuidoTableModel().getGuidoTableCell(model_column);
                       cell.setDisplayType("CHART");
                    }
               });

               val = new GuidoMenuItem();
               val.setGuidoLabel("Bar Chart");
               popup_menu.add(val);

               val.addActionListener(new ActionListener()
               {
                    public void actionPerformed(ActionEvent e)
                    {
                       BasePanel cell = (BasePanel)getGuidoTableModel().getGuidoTableCell(model_column);
                       cell.setDisplayType("BAR_CHART");
                    }
               });

               val = new GuidoMenuItem();
               val.setGuidoLabel("Colour coded");
               popup_menu.add(val);

               val.addActionListener(new ActionListener()
               {
                    public void actionPerformed(ActionEvent e)
                    {
                       BasePanel cell = (BasePanel)getGuidoTableModel().getGuidoTableCell(model_column);
                       cell.setDisplayType("COLOUR_CODED");
                    }
               });

               // The press position is kept for the translation handler, which shows the menu
               // later.
               final int x = e.getX(),
                         y = e.getY();

               // The menu is shown only after translation finishes, so that items are sized to
               // their translated labels. Without an MLT, the menu is never shown.
               if(ClientManager.getMLT() != null)
                  ClientManager.getMLT().registerSync(new GuidoMLTHandler()
                  {
                     public void applyTranslatedText(String text)
                     {
                        // Each item is shrunk to its minimum size before pack, so the menu fits
                        // its translated labels.
                        int num_items = popup_menu.getComponentCount();

                        for(int idx = 0; idx < num_items; idx++)
                        {
                           Component item = popup_menu.getComponent(idx);
                           item.setSize(item.getMinimumSize());
                        }

                        popup_menu.pack();

                        // The menu opens on the header at the point that was pressed.
                        popup_menu.show((Component)e.getSource(), x, y);
                     }
                  });
             }
          }
     });

     // Shows a tooltip over a cell giving the interval's depths and value under the pointer.
     addMouseMotionListener(new MouseMotionAdapter()
     {
          // The interval and column that the current tooltip text was built for.
          Interval last_interval = null;
          int      last_column   = INVALID_COLUMN;

          public void mouseMoved(MouseEvent e)
          {
             int      clicked_column = columnModel.getColumnIndexAtX(e.getX());
             BasePanel cell           = getCell(clicked_column);
             // Both lookups use the same pointer position, so the interval belongs to the column
             // found above.
             Interval inter          = getInterval(clicked_column, e.getY());

             if ((cell != null) && (inter != null))
             {
                // The tooltip text is rebuilt only when the interval or the column changes.
                if (last_interval == inter && last_column == clicked_column)
                {
                   if (last_interval == null)
                   {
                      ((GeologyTable)e.getSource()).setToolTipText("");
                      last_column = INVALID_COLUMN;
                   }
                }
                else
                {
                  // "##GAP##" marks a stretch with no data, and it clears the tooltip.
                  if (inter.field_value.equals("##GAP##"))
                    ((GeologyTable)e.getSource()).setToolTipText("");
                  else
                  {
                    String fieldDescriptions = null;

                    // A blast hole tooltip lists explosive, booster and detonator; a missing
                    // explosive or booster interval shows an empty value.
                    if(isBlastHoleTable())
                    {
                       Interval explosiveInter = getInterval(clicked_column, e.getY(), "explosive");
                       fieldDescriptions = "Explosive: " + (explosiveInter != null ? explosiveInter.field_value : "") + "\n";

                       Interval boosterInter = getInterval(clicked_column, e.getY(), "booster");
                       fieldDescriptions += "Booster: " + (boosterInter != null ? boosterInter.field_value : "") + "\n";

                       fieldDescriptions += "Detonator: " + inter.field_value;
                    }
                    else
                       fieldDescriptions = cell.field_name + " : " + inter.field_value;

                    // Tooltip depths use two decimals, so 3.456 shows as "3.46".
                    DecimalFormat df = new DecimalFormat("0.00");
                    // A full tooltip reads "From: 1.00", "To: 2.50" and the value line, one per
                    // line.
                    String        tooltipText  = "From: " +df.format(inter.depth_from)+"\n";
                          tooltipText += "To: "   +df.format(inter.depth_to)+"\n";
                          tooltipText += fieldDescriptions;

                    ((GeologyTable)e.getSource()).setToolTipText(tooltipText);
                  }

                  // Stored only after a rebuild, so later moves within the same interval reuse the
                  // text.
                  last_interval = inter;
                  last_column   = clicked_column;
                }
             }
             else
             {
                // Off any cell or interval the state is reset, so coming back rebuilds the text.
                // The tooltip text itself is left as it is.
                last_interval = null;
                last_column   = INVALID_COLUMN;
             }
          }
      });

      // Selects a column on click. It loads the interval under the pointer into the editor
      // widgets, rebuilding them first when the table or scroll pane changed.
      MouseAdapter ma = new MouseAdapter()
      {
           final Object applyLock = new Object();
                 // The table the editors were last built for. It starts empty, so the first click
                 // always rebuilds.
                 String table_name     = "";

           public void mousePressed(MouseEvent e)
           {
              GuidoForm form = Guido.getForm(GeologyTable.this);
              final int    clicked_column = columnModel.getColumnIndexAtX(e.getX());
              final int    model_column  = convertColumnIndexToModel(clicked_column);

              // A click past the last column is ignored, except for the marker repaint at the end.
              if (clicked_column != -1)
              {
                 // The clicked depth uses the same pixel-to-depth mapping as getInterval, so the
                 // interval found here matches the one under the tooltip.
                 final double depth      = ((double)e.getY()-BasePanel.offset)/BasePanel.vscale;

                 GuidoDatabaseTableBrowser table_name_handle = null;
                 table_name_handle = (GuidoDatabaseTableBrowser)Guido.findComponentNamed(form, table_editor_name);

                 GuidoTableFieldBrowser field_name_handle = null;
                 field_name_handle = (GuidoTableFieldBrowser)Guido.findComponentNamed(form, field_editor_name);

                 GuidoButton change_button = null;
                 change_button = (GuidoButton)Guido.findComponentNamed(form, "Change");

                 // Set before the checks below, which read its table name.
                 current_column =(BasePanel)getGuidoTableModel().getGuidoTableCell(model_column);

                 GuidoScrollPane parentScrollPane = getParentScrollPane(GeologyTable.this);

                 // The editor widgets are rebuilt only when the clicked column belongs to a
                 // different table than last time, or when this table sits in a different scroll
                 // pane from the last clicked one. Otherwise the existing fields are kept and only
                 // refilled.
                 final boolean change_fields = !table_name.equals(current_column.table_name) || (parentScrollPane != currentParentScrollPane);

                 // The scroll pane is static, so it is shared by every GeologyTable. A click in
                 // another table's scroll pane forces that rebuild here too.
                 currentParentScrollPane = parentScrollPane;

                 // Bold the header of the most recently clicked on column
                 columnModel.getColumn(clicked_column).setHeaderValue(bold(stripHTML(columnModel.getColumn(clicked_column).getHeaderValue())));

                 // The legend is refreshed for the clicked column before the editors are filled.
                 current_column.updateLegend(getLegend());

                 // Only the clicked column is loaded; every other header is unbolded in the else
                 // branch.
                 for (int idx = 0; idx < tableView.getColumnCount(); idx++)
                 {
                    if (idx == clicked_column)
                    {
                       GuidoPanel geology_panel = (GuidoPanel)Guido.findComponentNamed(form, "geology_panel");

                       if(table_name_handle != null)
                       {
                          table_name_handle.setCurrentValue(current_column.table_name);
                          // table_name is updated only when the table editor widget is found, so
                          // without that editor every click counts as a table change.
                          table_name = current_column.table_name;
                       }

                       if(field_name_handle != null)
                          field_name_handle.setCurrentValue(current_column.field_name);

                       if(change_button != null)
                          change_button.setEnabled(true);

                       GuidoTable geologyTable = (GuidoTable)Guido.findComponentNamed(form, "geology_table");
                       if(geologyTable != null && geologyTable.getColumnCount() == 2)
                       {
                          int rowCount = geologyTable.getRowCount();

                          for(int i = 0; i < rowCount; i++)
                          {
                             String fieldValue = (String)geologyTable.getValueAt(i, 0);

                             // On a column click every mandatory value is cleared except the
                             // hole-level ones, which stay the same for the whole hole.
                             if (!fieldValue.equalsIgnoreCase("hole_id") &&
                                 !fieldValue.equalsIgnoreCase("z") &&
                                 !(fieldValue.equalsIgnoreCase("subdrill") && isBlastHoleTable()) &&
                                 !(fieldValue.equalsIgnoreCase("rock_class") && isBlastHoleTable()))
                             {
                                geologyTable.setValueAt("", i, 1);
                             }
                          }
                        }

                       // This runs after the clearing, so the refilled values for the clicked
                       // interval are not wiped.
                       populateMandatoryFields(clicked_column, e.getY());

                       if (geology_panel != null)
                       {
                         // Removal walks from the end, so removing an item does not shift the
                         // indices that are still to be visited. Nested GuidoTables, such as the
                         // mandatory table, are always kept.
                         for (int jdx = geology_panel.getComponentCount()-1; jdx >= 0; jdx--)
                         {
                            Component elem = geology_panel.getComponent(jdx);

                            if (change_fields && !(geology_panel.getComponent(jdx) instanceof GuidoTable))
                              geology_panel.remove(jdx);
                         }

                         // TableFieldBrowser returns the table's field names under "FieldName";
                         // each field gets a label and an editor.
                         if (change_fields)
                         {
                            DataBuffer  table_buffer = ClientManager.getDataBufferFactory().create();
                            table_buffer.setStringValue("TableName", table_name);
                            table_buffer.setStringValue("DatabaseHandle", "GEOLOGY");

                            try
                            {
                              if (ExecServerFunction.exec("TableFieldBrowser", table_buffer) >= 0)
                              {
                                 DataValue value = table_buffer.getValue("FieldName");

                                 if (value != null)
                                 {
                                    // Only an aggregate reply is used; a single non-aggregate
                                    // value builds no editors.
                                    if (value.isAggregate())
                                    {
                                       Object[] fieldNames = new Object[value.cardinality()];

                                       for (int i = 0; i < value.cardinality(); i++)
                                       {
                                          String field_name = value.getValue(i).getStringValue();
                                          boolean calculated = false;

                                          // One IsFieldCalculated request is made per field; a
                                          // failure or timeout counts as not calculated.
                                          DataBuffer  calc_buffer = ClientManager.getDataBufferFactory().create();
                                          calc_buffer.setStringValue("TableName", table_name);
                                          calc_buffer.setStringValue("FieldName", field_name);

                                          try
                                          {
                                            if(ExecServerFunction.exec("IsFieldCalculated", calc_buffer) >= 0)
                                            {
                                               calculated = Guido.stringToBoolean(calc_buffer.getStringValue("isCalculated"));
                                            }
                                          }
                                          catch (TimedOutException toe)
                                          {
                                          }

                                          calc_buffer.dispose();

                                          // Key, depth, and calculated fields get no editor
                                          // widget. Subdrill and rock_class are skipped as well
                                          // for blast hole tables, because populateMandatoryFields
                                          // fills them.
                                          if (!field_name.equals("hole_id")      &&
                                              !field_name.equals("samp_id")    &&
                                              !field_name.equals("depth_from") &&
                                              !field_name.equals("depth_to")   &&
                                              !(field_name.equals("subdrill") && isBlastHoleTable()) &&
                                              !(field_name.equals("rock_class") && isBlastHoleTable()) &&
                                              !calculated)
                                          {
                                             // GetFieldInformation describes the field: type,
                                             // nulls, length, case, valid values, bounds and
                                             // decimals.
                                             DataBuffer buffer = ClientManager.getDataBufferFactory().create();
                                             buffer.setStringValue("DatabaseType", "GeologyDatabase");
                                             buffer.setStringValue("LannovanTableName", table_name);
                                             buffer.setStringValue("LannovanFieldName", field_name);

                                             try
                                             {
                                               if (ExecServerFunction.exec("GetFieldInformation", buffer) >= 0)
                                               {
                                                  final String FieldType   = buffer.getStringValue("FieldType");
                                                  final String Nulls       = buffer.getStringValue("Nulls");
                                                  final int    Length      = buffer.getIntegerValue("Length");
                                                  final String Case        = buffer.getStringValue("Case");
                                                  final String ValidValues = buffer.getStringValue("ValidValues");
                                                  final String LowBound    = buffer.getStringValue("LowBound");
                                                  final String HighBound   = buffer.getStringValue("HighBound");
                                                  final int    Decimals;

                                                  // An empty NumDecimals string is treated as zero
                                                  // decimals rather than parsed.
                                                  if(!buffer.getStringValue("NumDecimals").equals(""))
                                                     Decimals = buffer.getIntegerValue("NumDecimals");
                                                  else
                                                     Decimals = 0;

                                                  GuidoField field = new GuidoField();
                                                  field.setWidthBaseChar(10.0);
                                                  // The "_field" suffix is how the save loop, the row
                                                  // loader and the panel match find this editor.
                                                  field.setName(field_name+"_field");
                                                  // The maximum length is passed as text.
                                                  field.setMaximumLength(Integer.toString(Length));

                                                  // An empty Nulls string leaves the validation's own
                                                  // null default in place.
                                                  if (Nulls.length() > 0)
                                                     field.getValidation().setNullAllowed(Guido.stringToBoolean(Nulls));

                                                  // The "_label" name makes the save loop skip it.
                                                  GuidoLabel label = new GuidoLabel(field_name);
                                                  label.setName(field_name+"_label");
                                                  label.setHorizontalAlignment(SwingConstants.RIGHT);

                                                  // Character and memo fields only get case
                                                  // translation; integer and real fields get bounds
                                                  // and a number format; datetime and duration get
                                                  // formats. Any other type is a plain field.
                                                  if (FieldType.equals("character"))
                                                  {
                                                     field.setTranslate(Case);
                                                  }
                                                  else if (FieldType.equals("memo"))
                                                  {
                                                     field.setTranslate(Case);
                                                  }
                                                  else if (FieldType.equals("integer"))
                                                  {
                                                     if (LowBound.length() > 0)
                                                        field.getValidation().setLowBound(LowBound);

                                                     if (HighBound.length() > 0)
                                                        field.getValidation().setHighBound(HighBound);

                                                     field.getValidation().setFormat("integer");
                                                  }
                                                  else if (FieldType.equals("real"))
                                                  {
                                                     // Decimals comes from NumDecimals, with 0 when that
                                                     // string is empty.
                                                     field.setDecimals(Decimals);

                                                     if (HighBound.length() > 0)
                                                        field.getValidation().setHighBound(HighBound);

                                                     if (LowBound.length() > 0)
                                                        field.getValidation().setLowBound(LowBound);

                                                     field.getValidation().setFormat("double");
                                                  }
                                                  else if (FieldType.equals("datetime"))
                                                  {
                                                     field.getValidation().setFormat("datetime");
                                                  }
                                                  else if (FieldType.equals("duration"))
                                                  {
                                                     field.getValidation().setFormat("double");
                                                  }

                                                  // The label is added before its editor, so the panel
                                                  // holds label and editor pairs in field order.
                                                  geology_panel.addGuidoObject(label);

                                                  if (ValidValues != null && ValidValues.length() > 0)
                                                  {
                                                     // A ValidValues string starting with "@" names a
                                                     // translation column, and the text after it up to
                                                     // the first ";" is taken as the column. Any other
                                                     // non-empty string is a list of choices split on ";"
                                                     // after its first character.
                                                     if (ValidValues.substring(0, 1).equals("@"))
                                                     {
                                                        // "@ROCK_TYPE;extra" gives the column "ROCK_TYPE". A
                                                        // ";" at the very start is not cut, because indexOf
                                                        // must be above 0.
                                                        String tablename = ValidValues.substring(1).trim();
                                                        if (tablename.indexOf(";") > 0)
                                                          tablename = tablename.substring(0, tablename.indexOf(";"));

                                                        // The browser lists values of the named column of
                                                        // the "translation" table in the GEOLOGY database.
                                                        GuidoColumnValueBrowser cvb = new GuidoColumnValueBrowser();
                                                        cvb.setTableHandle("translation");
                                                        cvb.setColumnHandle(tablename);
                                                        cvb.setDatabaseHandle("GEOLOGY");
                                                        cvb.setWidthBaseChar(7.6);

                                                        // The plain field is renamed so that lookups by
                                                        // name+"_field" find the browser or combo instead.
                                                        // The field is never added to the panel in this
                                                        // branch.
                                                        field.setName(field_name+"_field_unused");
                                                        cvb.setName(field_name+"_field");

                                                        // Gaining and losing focus both queue a save, so
                                                        // entering the browser also saves the state the
                                                        // other editors are in.
                                                        cvb.addFocusListener(new FocusListener()
                                                        {
                                                            public void focusGained(FocusEvent event)
                                                            {
                                                               savePendingEdit(event.getSource());
                                                            }

                                                            public void focusLost(FocusEvent event)
                                                            {
                                                               savePendingEdit(event.getSource());
                                                            }
                                                        });

                                                        // F2 queues a save without waiting for a focus
                                                        // change.
                                                        cvb.addKeyListener(new KeyListener()
                                                        {
                                                            public void keyPressed(KeyEvent e)
                                                            {
                                                               if(e.getKeyCode() == KeyEvent.VK_F2)
                                                               {
                                                                  savePendingEdit(e.getSource());
                                                               }
                                                            }

                                                            public void keyReleased(KeyEvent e)
                                                            {
                                                            }

                                                            public void keyTyped(KeyEvent e)
                                                            {
                                                            }
                                                        });

                                                        geology_panel.addGuidoObject(cvb);
                                                        // The list is loaded after the browser is on the
                                                        // panel, then the value is cleared until the row
                                                        // values arrive.
                                                        cvb.updateBrowserList();
                                                        cvb.setCurrentValue("");
                                                     }
                                                     else
                                                     {
                                                        // The text after the first character is split into
                                                        // the combo box choices.
                                                        String[] choices = MultiLineToolTipUI.breakupLines(ValidValues.substring(1), ";");

                                                        GuidoComboBox cb = new GuidoComboBox();
                                                        cb.setWidthBaseChar(7.6);

                                                        field.setName(field_name+"_field_unused");
                                                        cb.setName(field_name+"_field");
                                                        cb.setMultipleItems(choices);

                                                        // The combo box saves on the same focus and F2
                                                        // events as the value browser.
                                                        cb.addFocusListener(new FocusListener()
                                                        {
                                                            public void focusGained(FocusEvent event)
                                                            {
                                                               savePendingEdit(event.getSource());
                                                            }

                                                            public void focusLost(FocusEvent event)
                                                            {
                                                               savePendingEdit(event.getSource());
                                                            }
                                                        });

                                                        cb.addKeyListener(new KeyListener()
                                                        {
                                                            public void keyPressed(KeyEvent e)
                                                            {
                                                               if(e.getKeyCode() == KeyEvent.VK_F2)
                                                               {
                                                                  savePendingEdit(e.getSource());
                                                               }
                                                            }

                                                            public void keyReleased(KeyEvent e)
                                                            {
                                                            }

                                                            public void keyTyped(KeyEvent e)
                                                            {
                                                            }
                                                        });

                                                        geology_panel.addGuidoObject(cb);
                                                        cb.setCurrentValue("");
                                                     }
                                                  }
                                                  else
                                                  {
                                                     // A plain field saves nothing when it gains focus.
                                                     field.addFocusListener(new FocusListener()
                                                     {
                                                         public void focusGained(FocusEvent event)
                                                         {
                                                         }

                                                         public void focusLost(FocusEvent event)
                                                         {
                                                            GuidoField field = (GuidoField)event.getSource();

                                                            // A plain field saves on focus loss only when its
                                                            // value is valid. F2 saves without that check.
                                                            if(field.isGuidoValid())
                                                            {
                                                               savePendingEdit(field);
                                                            }
                                                         }
                                                     });

                                                     field.addKeyListener(new KeyListener()
                                                     {
                                                         public void keyPressed(KeyEvent e)
                                                         {
                                                            if(e.getKeyCode() == KeyEvent.VK_F2)
                                                            {
                                                               savePendingEdit(e.getSource());
                                                            }
                                                         }

                                                         public void keyReleased(KeyEvent e)
                                                         {
                                                         }

                                                         public void keyTyped(KeyEvent e)
                                                         {
                                                         }
                                                     });

                                                     geology_panel.addGuidoObject(field);
                                                  }

                                                  // The form is laid out again after each editor is
                                                  // added, once per created field.
                                                  form.invalidate();
                                                  form.validate();
                                                  form.repaint();
                                               }
                                             }
                                             catch (TimedOutException toe)
                                             {
                                             }

                                             // Each field's information buffer is disposed after
                                             // use, on success or timeout.
                                             buffer.dispose();
                                          }
                                       }
                                    }
                                 }
                              }
                            }
                            catch (TimedOutException toe)
                            {
                            }
     
                            table_buffer.dispose();
                         }

                         // The clicked depth chooses the interval whose stored row and pending
                         // edits fill the editors.
                         Interval inter = current_column.getIntervalByDepth(depth);

                         // The row request is keyed by table, hole and the interval's depths.
                         DataBuffer data_buffer = ClientManager.getDataBufferFactory().create();
                         data_buffer.setStringValue("TableName", table_name);
                         data_buffer.setStringValue("hole_id", hole_id);

                         if (inter != null)
                         {
                            data_buffer.setRealValue("depth_from",  inter.depth_from);
                            data_buffer.setRealValue("depth_to",    inter.depth_to);

                            try
                            {
                               if (ExecServerFunction.exec("GetTableRow", data_buffer) >= 0)
                               {
                                  // The helper is seeded with the stored row before the widgets
                                  // are filled, so later modification checks compare against these
                                  // values.
                                  GeologyTableHelper.initialise(data_buffer, form);
 
                                  // Each returned name is matched to an editor named name+"_field"
                                  // or to a label of that name.
                                  Enumeration i = data_buffer.getNameEnumeration();
     
                                  while (i.hasMoreElements())
                                  {
                                     String name = (String)i.nextElement();
     
                                     if (name != null && data_buffer.getStringValue(name) != null)
                                     {
                                        Component elem = null;
 
                                        // Editors are enabled again here, which reverses the
                                        // disabling done for clicks outside an interval.
                                        elem = Guido.findComponentNamed(form, name+"_field");
      
                                        if (elem instanceof GuidoField)
                                        {
                                          ((GuidoField)elem).setCurrentValue(data_buffer.getStringValue(name));
                                          ((GuidoField)elem).setInputAllowed(true);
                                        }
                                        else if (elem instanceof GuidoColumnValueBrowser)
                                        {
                                          ((GuidoColumnValueBrowser)elem).setCurrentValue(data_buffer.getStringValue(name));
                                          ((GuidoColumnValueBrowser)elem).setInputAllowed(true);
                                        }
                                        else if (elem instanceof GuidoComboBox)
                                        {
                                          ((GuidoComboBox)elem).setCurrentValue(data_buffer.getStringValue(name));
                                          ((GuidoComboBox)elem).setInputAllowed(true);
                                        }
                                        else if(elem instanceof GuidoLabel)
                                        {
                                          // A zero-length interval, within 0.0001, hides the
                                          // depth_from label by painting its text in the
                                          // background colour.
                                          if(name.equals("depth_from"))
                                          {
                                             if(Math.abs(inter.depth_from - inter.depth_to) < 0.0001)
                                                ((GuidoLabel)elem).setForeground(((GuidoLabel)elem).getBackground());
                                             else
                                                ((GuidoLabel)elem).setForeground(((GuidoLabel)elem).getForeground());
                                          }
                                          ((GuidoLabel)elem).applyTranslatedText(data_buffer.getStringValue(name));
                                        }
                                     }
                                  }
                               }
 
                               // Pending edits for the clicked interval override the stored
                               // values. The pending row is matched by depth_to within 0.00001 of
                               // the interval's depth_to.
                               int index = 0;
                               // The pending override runs whether or not GetTableRow succeeded;
                               // only a timeout skips it.
                               GuidoTable table_handle = GeologyTableHelper.getTable();
                               if (table_handle != null)
                               {
                                  while (index < table_handle.getColumnCount() &&
                                         !table_handle.getColumnModel().getColumn(index).getHeaderValue().equals("depth_to"))
                                  {
                                     index++;
                                  }

                                  int jdx = 0;

                                  while (jdx < table_handle.getModel().getRowCount())
                                  {
                                     String str = (String)table_handle.getModel().getValueAt(jdx, index);

                                     // Empty or missing depth_to cells are skipped here, while
                                     // update_with_pending_edits stops at a null one.
                                     if(str != null && str.length() > 0)
                                     {
                                        double test_depth = (new Double(str)).doubleValue();

                                        if (Math.abs(test_depth-inter.depth_to) < 0.00001)
                                           break;
                                     }

                                     jdx++;
                                  }

                                  // If no pending row matched, jdx equals the row count, and the
                                  // widgets keep the values just loaded from the server.
                                  if (jdx < table_handle.getModel().getRowCount())
                                  {
                                     // Column 0 is skipped, as in update_with_pending_edits, and
                                     // each other header names the widget to fill.
                                     for (int iidx = 1; iidx < table_handle.getColumnCount(); iidx++)
                                     {
                                        String name  = (String)table_handle.getColumnModel().getColumn(iidx).getHeaderValue();
                                        String value = (String)table_handle.getGuidoTableModel().getValueAt(jdx, iidx);
 
                                        Component elem = Guido.findComponentNamed(form, name+"_field");
 
                                        if (elem instanceof GuidoField)
                                           ((GuidoField)elem).setCurrentValue(value);
                                        else if (elem instanceof GuidoColumnValueBrowser)
                                           ((GuidoColumnValueBrowser)elem).setCurrentValue(value);
                                        else if (elem instanceof GuidoComboBox)
                                           ((GuidoComboBox)elem).setCurrentValue(value);
                                        else if(elem instanceof GuidoLabel)
                                           ((GuidoLabel)elem).applyTranslatedText(value);
                                     }
                                  }
                               }
                            }
                            catch (TimedOutException toe)
                            {
                               data_buffer.dispose();
                            }

                            // The ruler marker moves to the selected interval's depths.
                            if(depthMarkerPanel != null)
                               depthMarkerPanel.setCurrentDepth(inter.depth_from, inter.depth_to);
                         }
                         else /* Not in an interval, disable the input fields */
                         {
                            // Null depths remove the marker, because drawCurrentIntervalMarker
                            // then returns without drawing.
                            if(depthMarkerPanel != null)
                               depthMarkerPanel.setCurrentDepth(null, null);

                            if (geology_panel != null)
                            {
                                for (int jdx = 0; jdx < geology_panel.getComponentCount(); jdx++)
                                {
                                   Component elem = geology_panel.getComponent(jdx);

                                   // Only editor widgets contain "_field" in their name; labels
                                   // keep their state. Disabled editors make
                                   // savePendingEditOnThread cancel any save from them.
                                   if (elem.getName().indexOf("_field") >= 0)
                                   {
                                      if (elem instanceof GuidoField)
                                        ((GuidoField)elem).setInputAllowed(false);
                                      else if (elem instanceof GuidoColumnValueBrowser)
                                        ((GuidoColumnValueBrowser)elem).setInputAllowed(false);
                                      else if (elem instanceof GuidoComboBox)
                                        ((GuidoComboBox)elem).setInputAllowed(false);
                                    }
                                }
                             }
                          }
                       }
                    }
                    else
                       tableView.getColumnModel().getColumn(idx).setHeaderValue(stripHTML(tableView.getColumnModel().getColumn(idx).getHeaderValue()));
                 }
              }

              // The ruler is repainted after every click, with or without a column.
              if(depthMarkerPanel != null)
                 depthMarkerPanel.repaint();
          }
      };

      addMouseListener(ma);
      // The same handler goes on the header, so clicking a header also selects that column. There
      // the y is a header pixel.
      tableView.getTableHeader().addMouseListener(ma);

      // The move listener is attached only if the table already sits in a GuidoScrollPane when it
      // is built.
      Container parent = getParentScrollPane(this);

      if (parent instanceof JScrollPane)
      {
          addComponentListener(new ComponentListener()
          {
            public void componentResized(ComponentEvent event)
            {
            }

            public void componentMoved(ComponentEvent e)
            {
                // Repaint the table whenever it moves within the scroll pane.
                repaint();
            }

            public void componentShown(ComponentEvent e)
            {
            }

            public void componentHidden(ComponentEvent e)
            {
            }
         });
      }
   }

   /**
    * Depth ruler shown as the scroll pane's row header. It has ticks per whole depth and a
    * triangle at the selected interval.
    */
   public class DepthMarkerPanel extends JPanel
   {
     /**
      * When true, the next paint redraws the off-screen ruler image.
      */
     boolean      first      = true;
     Image        offScrImage= null;
     Graphics     offScrGC   = null;
     GeologyTable parent     = null;

     /**
      * Null means no marker; setCurrentDepth replaces both values and forces a full redraw.
      */
     private Double currentDepthFrom = null;
     private Double currentDepthTo = null;

     public void setCurrentDepth(Double depthFrom, Double depthTo)
     {
        currentDepthFrom = depthFrom;
        currentDepthTo = depthTo;
        first = true;
        repaint();
     }

     DepthMarkerPanel(GeologyTable parent)
     {
       this.parent = parent;

       // The height covers the whole hole depth in pixels, plus the top offset and 20 pixels of
       // slack. With eoh 50, vscale 10 and offset 5, that is 525 pixels.
       Dimension d = new Dimension(30, (int)(eoh*BasePanel.vscale+BasePanel.offset+20));
 
       // The size is fixed when the panel is built; setCurrentValue makes a new panel for each
       // hole so it fits that hole's depth.
       setSize(d);
       setMinimumSize(d);
       setPreferredSize(d);
     }

     void drawStringRightAligned(String text, int x, int y)
     {
       // The text is right-aligned to x and centred on y by half the font ascent, so labels line
       // up against the tick lines.
       offScrGC.drawString(text, x - offScrGC.getFontMetrics().stringWidth(text),
                           y + offScrGC.getFontMetrics().getAscent()/2 - 1);
     }
 
     protected void paintComponent(Graphics g)
     {
        // The ruler is drawn once into an off-screen image and reused on later paints.
        // setCurrentDepth sets first back to true, so a new marker position forces a full redraw.
        if(first)
        {
          GeologyTable parent = this.parent;
          // This local eoh is read from the static max depth each time the ruler is rebuilt, so a
          // later hole depth change shows up on the next redraw.
          double eoh = parent.getMaxDepth();
 
          Dimension d = getSize();
 
          offScrImage = createImage(d.width, d.height);
          offScrGC    = offScrImage.getGraphics();
 
          offScrGC.setColor(getBackground());
          offScrGC.fillRect(0,0,d.width,d.height);
 
          offScrGC.setColor(Color.black);

          // Ticks are drawn for every whole depth from 0 up to eoh plus a 0.01 tolerance, so a
          // depth of exactly 12.0 still gets its tick at 12 even if the value is stored as 11.999.
          for (int idx = 0; idx < eoh+0.01; idx++)
          {
             // Every tick sits at depth times vscale plus offset, the same mapping the panels use,
             // moved down 2 pixels; with vscale 10 and offset 5, depth 3 lands at y = 37.
             int yTick = idx*BasePanel.vscale+BasePanel.offset + 2;

             // Only a tick within the 0.01 tolerance can pass eoh. With eoh 11.995, tick 12 is
             // drawn in dark grey, and the colour then stays dark grey.
             if (idx > eoh)
               offScrGC.setColor(Color.darkGray);

             // Every fifth depth gets a label and a line running the full width from x = 25. Other
             // depths get a short 3-pixel tick at the right edge, from x = 27 to 30.
             if ((idx % 5) == 0)
             {
               drawStringRightAligned("" + idx, 25, yTick);
               offScrGC.drawLine(25, yTick, d.width, yTick);

             } else
             {
               offScrGC.drawLine(27, yTick, 30, yTick);
             }
          }
 
          // The marker is drawn into the same off-screen image, so it moves only when that image
          // is rebuilt.
          drawCurrentIntervalMarker(offScrGC, d.width);

          first = false;
       }

       // Every paint copies the cached image; the ruler is not redrawn unless first is set.
       if(offScrImage != null)
         g.drawImage(offScrImage, 0,0, this);
     }

     private void drawCurrentIntervalMarker(Graphics g, int width)
     {
        int depth = 0;

        // The marker goes at the midpoint of the interval, but it uses truncated whole-number
        // depths. From 2.7 to 5.9 gives 2 + (5 - 2) / 2 = 3.
        if(currentDepthFrom != null && currentDepthTo != null)
           depth = currentDepthFrom.intValue() + (currentDepthTo.intValue() - currentDepthFrom.intValue()) / 2;
        else if(currentDepthFrom != null)
           depth = currentDepthFrom.intValue();
        else if(currentDepthTo != null)
           depth = currentDepthTo.intValue();
        else
           return;

        g.setColor(Color.black);
        // The triangle points right. Its tip is a quarter of the panel width in from x = 2, and
        // its base is a quarter-width above and below the depth line. A 30-pixel panel gives a
        // delta of 7.
        int delta = width / 4;
        int x[] = new int[3];
        x[0] = 2 + delta;
        x[1] = 2;
        x[2] = 2;
        int y[] = new int[3];
        // With depth 3, vscale 10, offset 5 and a 30-pixel panel, the tip is at (9, 35) and the
        // base runs from (2, 28) to (2, 42); unlike the ticks, there is no 2-pixel shift.
        y[0] = depth * BasePanel.vscale + BasePanel.offset;
        y[1] = depth * BasePanel.vscale + BasePanel.offset + delta;
        y[2] = depth * BasePanel.vscale + BasePanel.offset - delta;
        g.fillPolygon(x, y, 3);
     }
   }

   /**
    * Switches every instance to a new hole. It reads the hole depth, rebuilds the ruler, rebinds
    * each column and scrolls to the top.
    */
   public void setCurrentValue(String value)
   {
      // hole_id is static, so every GeologyTable shows the most recently set hole.
      hole_id = value;

      DataBuffer buffer = ClientManager.getDataBufferFactory().create();

      if (buffer != null)
      {
         buffer.setStringValue("hole_id", value);
 
         try
         {
           // eoh is read from "max_depth" whatever this call returns; only a timeout skips the
           // ruler rebuild.
           ExecServerFunction.exec("GetHoleDepth", buffer);
           eoh = buffer.getRealValue("max_depth");

           Container parent = getParentScrollPane(this);
           if (parent != null)
           {
              final JScrollPane scroll = (JScrollPane)parent;

              SwingUtilities.invokeLater(new Runnable()
              {
                 public void run()
                 {
                     // The ruler is rebuilt on the event thread after eoh is set, so its height
                     // matches the new hole depth.
                     depthMarkerPanel = new DepthMarkerPanel(GeologyTable.this);
                     scroll.setRowHeaderView(depthMarkerPanel);
                     JScrollBar v = scroll.getVerticalScrollBar();
                     // Paging scrolls 100 pixels and the arrow buttons 20.
                     v.setBlockIncrement(100);
                     v.setUnitIncrement(20);
                 }
              });
           }
         }
         catch (TimedOutException toe)
         {
         }

         // The buffer is disposed after a success or a timeout.
         buffer.dispose();

         boolean needs_update = true;

         for (int idx = 0; idx < getColumnCount(); idx++)
         {
            BasePanel panel = (BasePanel)getGuidoTableModel().getGuidoTableCell(idx);

            // Every column is rebound to the new hole, keeping its table and field.
            panel.setCurrentValue(0, hole_id+"\n"+panel.table_name+"\n"+panel.field_name);

            // For each column whose table and field are in the legend, the legend is cleared and
            // rebuilt from that column.
            if (getLegend() != null && getLegend().isColumn(panel.table_name, panel.field_name))
            {
              getLegend().clearAll();
              panel.updateLegend(getLegend());
              needs_update = false;
            }
         }

         // Get parent scrollpane and update the scroll bar.
         Container parent = getParentScrollPane(this);
         if (parent != null)
         {
            JScrollPane scroll = (JScrollPane)parent;
            // The view scrolls back to the top of the new hole.
            scroll.getVerticalScrollBar().setValue(0);
         }
      }
   }

   public static GuidoScrollPane getParentScrollPane(Component component)
   {
      // The search goes up the parents to the nearest GuidoScrollPane, and it returns null when
      // there is none.
      Component parent = component.getParent();

      while (parent != null && !(parent instanceof GuidoScrollPane))
      {
         parent = parent.getParent();
      }

      return (GuidoScrollPane)parent;
   }

   /**
    * argv[1] names the subcommand, and argv.length counts the object and the subcommand, so
    * "setCurrentValue H1" has length 3. Anything not matched here, including setCurrentValue with
    * another count, goes to GuidoTable.
    */
   public void cmdProc(Interp interpreter, TclObject argv[]) throws TclException
   {
      String command_name = argv[1].toString();

      if (command_name.equals("setCurrentValue") && argv.length == 3)
         setCurrentValue(argv[2].toString());
      else if (command_name.equals("getColumnCount"))
      {
         // Columns hidden by Remove have a maximum width of 0 and are not counted.
         int column_count = 0;

         for (int idx = 0; idx < getColumnCount(); idx++)
           column_count += getColumnModel().getColumn(idx).getMaxWidth() > 0 ? 1 : 0;

         interpreter.setResult(TclInteger.newInstance(column_count));
      }
      else if (command_name.equals("setGeologyLegend"))
      {
        if (argv.length != 3)
          throw new GuidoInvalidSignatureException(interpreter, "setGeologyLegend", getTypeString(),
                                                   getName(), Guido.getMethodSignature("setGeologyLegend"));

        setLegend(argv[2].toString());
      }
      else if (command_name.equals("setFieldEditor"))
      {
        if (argv.length != 3)
          throw new GuidoInvalidSignatureException(interpreter, "setFieldEditor", getTypeString(),
                                                   getName(), Guido.getMethodSignature("setFieldEditor"));

        field_editor_name = argv[2].toString();
      }
      else if (command_name.equals("setTableEditor"))
      {
        if (argv.length != 3)
          throw new GuidoInvalidSignatureException(interpreter, "setTableEditor", getTypeString(),
                                                   getName(), Guido.getMethodSignature("setTableEditor"));

        table_editor_name = argv[2].toString();
      }
      else if (command_name.equals("updateColumn"))
      {
        if (argv.length != 3)
          throw new GuidoInvalidSignatureException(interpreter, "updateColumn", getTypeString(),
                                                   getName(), Guido.getMethodSignature("updateColumn"));

        updateColumn(argv[2].toString());
      }
      else if (command_name.equals("updatePattern"))
      {
        if (argv.length != 6)
          throw new GuidoInvalidSignatureException(interpreter, "updatePattern", getTypeString(),
                                                   getName(), Guido.getMethodSignature("updatePattern"));

        // Arguments: table, field, depth as a Tcl double, and value.
        updatePattern(argv[2].toString(), argv[3].toString(), TclDouble.get(interpreter, argv[4]), 
                      argv[5].toString());
      }
      else if (command_name.equals("addColumn"))
      {
        if (argv.length != 5 && argv.length != 7)
          throw new GuidoInvalidSignatureException(interpreter, "addColumn", getTypeString(),
                                                   getName(), Guido.getMethodSignature("addColumn"));

        // Seven arguments give table, field, width, update_legend flag and column type; five give
        // table, field and table type.
        if (argv.length == 7)
          addColumn(argv[2].toString(), argv[3].toString(),
                 TclInteger.get(interpreter, argv[4]),
                 Guido.stringToBoolean(interpreter, argv[5].toString()), argv[6].toString());
        else
          addColumn(argv[2].toString(), argv[3].toString(), argv[4].toString());
      }
      else if (command_name.equals("getColumnTable") ||
               command_name.equals("getColumnField") ||
               command_name.equals("getColumnWidth") ||
               command_name.equals("getColumnMaximum") ||
               command_name.equals("getColumnMinimum") ||
               command_name.equals("getColumnType"))
      {
        if (argv.length != 3)
          throw new GuidoInvalidSignatureException(interpreter, command_name, getTypeString(),
                                                   getName(), Guido.getMethodSignature(command_name));

        int    column_id = TclInteger.get(interpreter, argv[2]);
        // The count starts at -1 so that the first visible column is id 0. Hidden zero-width
        // columns are not counted.
        int    column_count = -1;

        for (int idx = 0; idx < getColumnCount(); idx++)
        {
           column_count += getColumnModel().getColumn(idx).getMaxWidth() > 0 ? 1 : 0;

           // For id 1 with view columns visible, hidden, visible, the count reaches 1 at the third
           // column. An id that is never reached leaves the interpreter result unchanged.
           if (column_count == column_id)
           {
              int model_column = convertColumnIndexToModel(idx);
              BasePanel cell = (BasePanel)getGuidoTableModel().getGuidoTableCell(model_column);

              if (command_name.equals("getColumnTable"))
                interpreter.setResult(TclString.newInstance(cell.getTable()));
              else if (command_name.equals("getColumnField"))
                interpreter.setResult(TclString.newInstance(cell.getField()));
              else if (command_name.equals("getColumnMaximum"))
                interpreter.setResult(TclDouble.newInstance(cell.getMaximum()));
              else if (command_name.equals("getColumnMinimum"))
                interpreter.setResult(TclDouble.newInstance(cell.getMinimum()));
              else if (command_name.equals("getColumnType"))
                interpreter.setResult(TclString.newInstance(cell.display_type));
              else
                interpreter.setResult(TclInteger.newInstance(getColumn(cell).getWidth()));
              break;
           }
        }
      }
      else if (command_name.equals("changeSelectedColumn"))
      {
        if (argv.length != 4)
          throw new GuidoInvalidSignatureException(interpreter, "changeSelectedColumn", getTypeString(),
                                                   getName(), Guido.getMethodSignature("changeSelectedColumn"));

        changeSelectedColumn(argv[2].toString(), argv[3].toString());
      }
      else
         super.cmdProc(interpreter, argv);
   }
   
   /**
    * Returns the shared end-of-hole depth set by the last setCurrentValue.
    */
   public static double getMaxDepth()
   {
     return eoh;
   }

   /**
    * Points the selected column at another table and field of the same hole, then replays that
    * table's pending edits. Without a selection it does nothing.
    */
   public void changeSelectedColumn(String table, String field)
   {
      if (current_column != null)
      {
         // The current width is captured first and set again after the relabel, so the column
         // keeps its size.
         int width  = getColumn(current_column).getWidth();

         current_column.setCurrentValue(hole_id+"\n"+table+"\n"+field);
         // Unlike addColumn, which uses "table / field", the label and header show only the field.
         current_column.setGuidoLabel(field);
         current_column.setText(bold(field));
         getColumn(current_column).setPreferredWidth(width);
         getColumn(current_column).setHeaderValue(bold(field));
         current_column.updateLegend(getLegend());
         ((MultiLineToolTipTableHeader)getTableHeader()).forceTooltipRedraw();

         update_with_pending_edits(current_column);
      }
   }

   /**
    * Undoes the edits on every column panel showing the given table, passing the legend field as
    * it stands.
    */
   public void updateColumn(String table_changed)
   {
      for (int idx = 0; idx < getColumnCount(); idx++)
      {
          BasePanel panel = (BasePanel)getGuidoTableModel().getGuidoTableCell(idx);

          if(panel.getTable().equals(table_changed))
            panel.undo_edits(legend);
      }
   }

   /**
    * Applies one value at a depth to the matching panels, as an external edit would.
    */
   public void updatePattern(String table, String field, double depth, String value)
   {
      for (int idx = 0; idx < getColumnCount(); idx++)
      {
          BasePanel panel = (BasePanel)getGuidoTableModel().getGuidoTableCell(idx);

          if(isBlastHoleTable())
          {
             // For blast holes, any value is applied to both the explosive and detonator panels of
             // the table, whatever the field name.
             if (panel.getTable().equals(table) && (panel.getField().equals("explosive") || panel.getField().equals("detonator")))
                panel.edit_interval(depth, value, field, getLegend());
          }
          else
          {
             // Outside blast hole tables, a panel must match both the table and the field.
             if(panel.getTable().equals(table) && panel.getField().equals(field))
                panel.edit_interval(depth, value, field, getLegend());
          }
      }
   }
  
   /**
    * Returns the selected column, or null after a Remove or before any column is chosen.
    */
   public BasePanel getHolePanel() {
     return current_column;
   }  
}
