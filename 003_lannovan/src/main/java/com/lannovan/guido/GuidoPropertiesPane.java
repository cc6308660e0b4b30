/*
 * Shows the properties of the first object in the current selection list in a JIDE property table,
 * and sends edited values back through that selection list. A selection context change or a status
 * update swaps the list via setSelectionList, which moves its change listener to the new list and
 * calls refreshList. refreshList hands a ListRefresher to a one-thread executor, which builds a
 * table model off the event thread and installs it with invokeLater. Descriptor objects get
 * WrappedProperty rows that read and write through the selection list, while other objects go
 * through bean introspection. The executor is rebuilt when the pane gains an ancestor and shut
 * down when it loses one.
 */
package com.lannovan.guido;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.AbstractPropertyTableModel;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.swing.ContentContainer;
import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.AncestorAdapter;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.gui.nodes.ArrayElementProperty;
import com.lannovan.gui.nodes.NodeJideDescriptor;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.selection.SelectionContextManager;
import com.lannovan.selection.SelectionList;
import com.lannovan.selection.SelectionListManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoPropertiesPane extends GuidoPanel implements GuidoMouseWheelHandler
{
  /*
   * Cell styles for number-based properties.
   */
  private static final CellStyle CELL_STYLE_I = new CellStyle();
  private static final CellStyle CELL_STYLE_R = new CellStyle();
  private static final CellStyle CELL_STYLE_D = new CellStyle();
  static
  {
    CELL_STYLE_I.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEmptyBorder(8, -2, 14, -1), "I",
        TitledBorder.RIGHT, TitledBorder.TOP,
        new Font("Dialog", Font.ITALIC, 11), Color.LIGHT_GRAY));
    CELL_STYLE_R.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEmptyBorder(8, -2, 14, -1), "R",
        TitledBorder.RIGHT, TitledBorder.TOP,
        new Font("Dialog", Font.ITALIC, 11), Color.LIGHT_GRAY));
    CELL_STYLE_D.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEmptyBorder(8, -2, 14, -1), "Datetime",
        TitledBorder.RIGHT, TitledBorder.TOP,
        new Font("Dialog", Font.ITALIC, 11), Color.LIGHT_GRAY));

    // Registers a global display-only converter for double arrays, so such values show as
    // comma-separated text; supportFromString returns false, so there is no text-to-array path for
    // these cells.
    ObjectConverterManager.registerConverter(double[].class,
        new ObjectConverter()
    {
      @Override
      public Object fromString(String string, ConverterContext context)
      {
        return null;
      }

      @Override
      public boolean supportFromString(String string,
          ConverterContext context)
      {
        return false;
      }

      @Override
      public boolean supportToString(Object object, ConverterContext context)
      {
        return true;
      }

      @Override
      public String toString(Object object, ConverterContext context)
      {
        if (object instanceof double[])
        {
          String result = "";
          double[] val = (double[])object;
          // For {1.5, 2.0} the loop yields "1.5,2.0", using Java's default double text; an empty
          // array, or an object that is not a double array, gives an empty string.
          for (int i = 0; i < val.length; ++i)
          {
            if (i > 0)
            {
              result += ","; 
            }
            result += val[i];
          }
          return result;
        }
        return "";
      }
    });
  }
  /**
   * The gui property table embedded in the gui.
   */
  private PropertyPane pane;
  /**
   * The table inside pane; it is also the mouse-wheel component and is handed to each
   * ListRefresher, which cancels its editor and swaps its model.
   */
  private PropertyTable table;

  /**
   * The constructor.
   */
  public GuidoPropertiesPane()
  {
    super();
    /*
     * Create the property table of this object
     */
    table = new PropertyTable()
    {
      @Override
      public TableCellRenderer getCellRenderer(int row, int column)
      {
        super.getCellRenderer(row, column);
        return super.getCellRenderer(row, column);
      }

      @Override
      public CellStyle getCellStyleAt(int row, int column)
      {
        PropertyTableModel testTabModel = (PropertyTableModel)this.getPropertyTableModel();
        Property baseProp = testTabModel.getPropertyAt(row);
        // A row with a custom foreground colour gets a fresh style holding only that colour, which
        // wins over the type captions; other WrappedProperty rows get a caption in column 0 only,
        // and anything else gets null, so no extra style is applied.
        if (baseProp instanceof WrappedProperty)
        {
          WrappedProperty testProp = (WrappedProperty)baseProp;
          if(testProp != null)
          {
            if (testProp.hasCustomHexForegroundColorRGB())
            {
              Color c = testProp.getHexForegroundColorRGB();
              CellStyle cs = new CellStyle();
              cs.setForeground(c);
              return cs;
            }
            if(column == 0)
            {
              // type is empty unless the source property was an ArrayElementProperty, so only
              // array elements can get these captions.
              if (testProp.type.equals("real8"))
                return CELL_STYLE_R;
              if (testProp.type.equals("int4"))
                return CELL_STYLE_I;
              if (testProp.type.equals("datetime"))
                return CELL_STYLE_D;
            }
          }
        }
        return null;
      }

      @Override
      public void paintComponent(Graphics g)
      {
        super.paintComponent(Guido.getAAHints(g));
      }

      @Override
      public JToolTip createToolTip()
      {
        return GuidoObjectHelper.createToolTip(this);
      }
      
      @Override
      public void setToolTipText(String text)
      {
        // A null text is ignored, so a tooltip that was set earlier stays in place instead of
        // being cleared.
        if(text != null)
        {
          super.setToolTipText(text);
        }
      }
      
      @Override
      public String getToolTipText(MouseEvent event)
      {
        String ttText = super.getToolTipText(event);
        // For tooltips containing "pen", the colour in the first <font color=#...> tag is replaced
        // by the look-and-feel tooltip foreground; for example with a foreground of RGB(255,0,0)
        // the hex is "ff0000" and "<font color=#123456>" becomes "<font color=#ff0000>".
        if( (ttText != null) && (ttText.contains("pen")) )
        {
          String search = "<font color=#";
          int start = ttText.indexOf(search);
          int end = ttText.indexOf(">", start);
          // Both indices are checked because indexOf with a start of -1 searches from the
          // beginning, so a found end alone would not prove the tag exists.
          if (start >= 0 && end >= 0)
          {
            String col = ttText.substring(start + search.length(), end);
  
            Color newcol = UIManager.getColor("ToolTip.foreground");
            String hexcol = String.format("%02x%02x%02x",
                newcol.getRed(), newcol.getGreen(), newcol.getBlue());
  
            StringBuffer sb = new StringBuffer(ttText);
            sb.replace(start + search.length(),
                end, hexcol);
            ttText = sb.toString();
          }
        }
        return ttText;
      }
    };
    // Each context change records the context as a Guido property and points the pane at that
    // context's selection list.
    ClientManager.getSelectionContextManager().addChangeListener(new SelectionContextManager.ContextChangeListener()
    {
      public void contextChanged(String newContext)
      {
        setGuidoProperty("lannovan.SelectionContext", newContext);
        setSelectionList(SelectionListManager.getInstance().getList(newContext));
      }
    });
    
    // A status update under this name overrides the context the same way; clearing the status does
    // nothing, so the last override stays in force.
    ClientManager.getSharedInstance().registerStatusItem("override properties context", new StatusItem()
    {
      public void clearStatus(String statusName)
      {
      }
      public void updateStatus(String statusName, String statusValue)
      {
        setGuidoProperty("lannovan.SelectionContext", statusValue);
        setSelectionList(SelectionListManager.getInstance().getList(statusValue));
      }
    });
    setOpaque(false);
    setLayout(new BorderLayout());

    /*
     * Add a panel with a border that uses JIDE ContentContainer.
     */

    /*
     * Define the container and its style
     */

    ContentContainer cont = new ContentContainer();
    cont.setLayout(new BorderLayout());
    /*
     * Set an appropriate height for the table
     */
    String textfont = ClientManager.getSSIOption("surpacfont.text");
    Font text_f = Font.decode(textfont);
    // The row height is one and a half times the configured text font size: a 12-point font gives
    // 12*6/4 = 18, and integer division rounds down, so a 13-point font gives 19.
    table.setRowHeight(text_f.getSize()*6/4);
    
    /*
     * Create the actual widget to use
     */
    pane = new PropertyPane(table)
    {
      // Translated labels for the description panel's default name and description, filled in when
      // the translation service delivers text.
      private String defaultName = "";
      private String defaultDesc = "";
      @Override
      protected JComponent createDescriptionPanel()
      {
        JComponent result = super.createDescriptionPanel();
       
        // Each translation callback updates one label and redraws the description with both stored
        // labels, so the pair stays consistent whichever arrives first; the callbacks are
        // registered each time the description panel is created.
        ClientManager.getMLT().registerMessageTranslation(
            "(Name)", null,
            new GuidoMLTHandler()
        {
          @Override
          public void applyTranslatedText(String text)
          {
            defaultName = text;
            updateDescription(defaultName,defaultDesc);
          }
        });
        ClientManager.getMLT().registerMessageTranslation(
            "(Description)", null,
            new GuidoMLTHandler()
        {
          @Override
          public void applyTranslatedText(String text)
          {
            defaultDesc = text;
            updateDescription(defaultName,defaultDesc);
          }
        });
        return result;
      }
      @Override
      public void paintComponent(Graphics g)
      {
        super.paintComponent(Guido.getAAHints(g));
      }
    };
    pane.setShowToolBar(false);
    pane.setShowDescription(true);
    pane.setOpaque(false);
    /*
     * Add each element
     */
    cont.add(pane, BorderLayout.CENTER);
    add(cont, BorderLayout.CENTER);
    // ThreadKiller ties the fetch executor to whether the pane currently sits in a component
    // hierarchy.
    addAncestorListener(new ThreadKiller());
  }

  /**
   * Register a thread to reload the list of objects.
   */
  private synchronized void refreshList(final boolean persistant)
  {
    // The list is read while holding the pane's lock, so each refresher works on the list current
    // at submit time even if setSelectionList replaces it before the task runs; with no executor
    // after dispose the refresh is dropped.
    final SelectionList list = currentList;
    if (objectFetcher != null)
      objectFetcher.submit(new ListRefresher(list, table, persistant));
  }

  /**
   * @see com.lannovan.guido.GuidoMouseWheelHandler#getWheelMouseComponent()
   */
  @Override
  public Component getWheelMouseComponent()
  {
    return table;
  }

  /**
   * Creates the object fetch thread when the pane is added and kills it when
   * the pane is removed.
   */
  class ThreadKiller extends AncestorAdapter
  {
    @Override
    public void ancestorAdded(AncestorEvent event)
    {
      // The field already holds an executor at construction, so the first add keeps it; adding the
      // pane again after removal builds a new one.
      if (objectFetcher == null)
        objectFetcher = Executors.newFixedThreadPool(1);
    }

    @Override
    public void ancestorRemoved(AncestorEvent event)
    {
      if (event.getID() == AncestorEvent.ANCESTOR_REMOVED)
        dispose();
    }
  }

  /**
   * Cleans up the ExecutorService object fetcher.
   */
  public void dispose()
  {
    // shutdown still lets refreshes that were already queued run, while the null field makes
    // refreshList stop submitting new ones.
    objectFetcher.shutdown();
    objectFetcher = null;
  }

  /**
   * <p>
   * The class that reloads the node(s) properties.
   */
  private final static class ListRefresher implements Runnable
  {
    private final SelectionList list;
    private final PropertyTable table;
    /**
     * True when a new list has just been set; false when the refresh comes from a change event on
     * the current list.
     */
    private final boolean Persistant;

    private ListRefresher(SelectionList list, PropertyTable table, boolean persistant)
    {
      this.list = list;
      this.table = table;
      Persistant = persistant;

      // This runs in the constructor, so on the thread calling refreshList, each time a refresher
      // is built.
      boolean showNonEditableVal = UIManager.getBoolean("Table.showNonEditableValue");
      if (showNonEditableVal == true)
        this.table.setShowNonEditable(0);
    }

    @SuppressWarnings("serial")
    @Override
    public void run()
    {
      // *cleanup
      SwingTools.invokeLaterIfNeeded(new Runnable()
      {
        public void run()
        {
          // Any open editor is cancelled before the model changes, so a half-typed value is
          // discarded instead of being applied to a property of the new selection.
          if (table.getCellEditor() != null)
            table.getCellEditor().cancelCellEditing();
        }
      });
      // A missing or empty list queues at most a clear of the table and ends the task without
      // building a model.
      if (list == null || list.size() == 0)
      {
        SwingTools.invokeLaterIfNeeded(new Runnable()
        {
          @Override
          public void run()
          {
            // A change event always clears the table; a newly set empty or null list clears it
            // only in regression testing mode, otherwise the previous model stays shown.
            if("on".equals(ClientManager.getSSIOption("regression testing mode")) || !Persistant)
            {
              table.setModel(new EmptyTableModel());
            }
          }
        });
        return;
      }
      // Use the first selected object.
      Object selectedObject = list.iterator().next();
      //Create an abstract Table model to return.
      Object finalModel = null;
      // Only the first element of the list is shown; a null element yields an empty model.
      if (selectedObject == null)
      {
        finalModel = new EmptyTableModel();
      }
      else
      {
        if (selectedObject instanceof NodeJideDescriptor)
        {
          // Descriptor objects supply their own property list, and each entry is wrapped so reads
          // and writes go through the selection list rather than the single object.
          NodeJideDescriptor desc = (NodeJideDescriptor)selectedObject;
          List<Property> srcPropertyList = desc.getJideProperties();
          List<Property> propertyList = new LinkedList<Property>();
          for (Property srcProperty : srcPropertyList)
          {
            propertyList.add(new WrappedProperty(srcProperty, list));
          }
          // The wait comes after the wrapping, so the translations each WrappedProperty
          // constructor registers have been requested before the model is built.
          ClientManager.getMLT().waitForTranslations();
          finalModel =
              new PropertyTableModel(propertyList)
          {
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
              // Without a licence every cell is read-only; with one, the normal JIDE editability
              // of each property applies.
              if (!ClientManager.isLicensed())
                return false;
              return super.isCellEditable(
                  rowIndex,columnIndex);
            }
          };
        }
        else
        {
          //Otherwise create a BeanIntrospector.
          BeanInfo info = null;
          // Other objects use a BeanInfo class named after their class plus "BeanInfo", so a class
          // a.b.Node looks for a.b.NodeBeanInfo; if it is missing or cannot be created, plain bean
          // introspection is used.
          Class nodeClass = selectedObject.getClass();
          try
          {
            String beanInfoName = nodeClass.getName() +
            "BeanInfo";
            Class beanInfoClass =
                Class.forName(beanInfoName);
            if (beanInfoClass != null)
              info = (BeanInfo)beanInfoClass.newInstance();
          }
          catch (ClassNotFoundException exc)
          {
            // Do nothing		
          }
          catch (InstantiationException exc)
          {
            // Do nothing		
          }
          catch (IllegalAccessException exc)
          {
            // Do nothing		
          }
          try
          {
            // If introspection fails, finalModel stays null and the table keeps its previous
            // model.
            BeanIntrospector intro = (info != null) ? new BeanIntrospector(
                selectedObject.getClass(), info)
            :
              new BeanIntrospector(selectedObject.getClass());
            //Create a table model 
            finalModel = intro.createPropertyTableModel(selectedObject);
          }
          catch (IntrospectionException exc)
          {

          }
        }

        final Object finalModel1 = finalModel;
        //Now apply the property table model
        SwingUtilities.invokeLater(
            new Runnable()
        {
          public void run()
          {
            // expandAll opens every category so all properties are visible without clicking.
            if ((PropertyTableModel)finalModel1 != null)
            {
              table.setModel((PropertyTableModel)finalModel1);
              table.expandAll();
            }
          }
        });
      }
    }

  }
  /**
   * Used only for its length of eight characters, which fixes how many characters after the colour
   * marker form the colour.
   */
  private static final String HEX_RGB_DEFAULT = "0x000000";
  /**
   * A property row that keeps the source property's metadata but reads and writes its value
   * through the selection list, by name or, for array elements, by array name and index.
   */
  private static final class WrappedProperty extends Property
  {
    private final SelectionList list;
    private final String name;
    private final int arrayIndex;
    private final String arrayName;
    /**
     * Element type of an array property and empty for others; getCellStyleAt compares it with
     * real8, int4 and datetime.
     */
    private String type;

    private String hexForegroundColorRGB;
    private WrappedProperty(
        Property srcProperty, SelectionList list)
    {
      // A source name such as "?<FColor>=0xFF0000Length" becomes the row name "Length", while
      // processMetaPrefix keeps "0xFF0000" as the foreground colour.
      super(stripMetaPrefix(srcProperty.getName()),
          srcProperty.getDescription());
      this.list = list;

      processMetaPrefix(srcProperty.getName());

      // name is read after super has received the stripped name, so selection list lookups use the
      // bare name.
      name = this.getName();
      type = "";
      // The display name, description and category are each replaced whenever the translation
      // service delivers text for the original string; the display name key has the colour prefix
      // stripped first.
      ClientManager.getMLT().registerMessageTranslation(
          stripMetaPrefix(srcProperty.getDisplayName()), null,
          new GuidoMLTHandler()
      {
        @Override
        public void applyTranslatedText(String text)
        {
          setDisplayName(text);
        }
      });
      ClientManager.getMLT().registerMessageTranslation(
          srcProperty.getDescription(), null,
          new GuidoMLTHandler()
      {
        @Override
        public void applyTranslatedText(String text)
        {
          setDescription(text);
        }
      });
      if (srcProperty instanceof ArrayElementProperty)
      {
        ArrayElementProperty aprop =
            (ArrayElementProperty)srcProperty;
        this.arrayIndex = aprop.getArrayIndex();
        this.arrayName = aprop.getArrayName();
        this.type = aprop.getArrayType();
      }
      else
      {
        // A null arrayName marks an ordinary property, and getValue branches on it.
        this.arrayIndex = -1;
        this.arrayName = null;
      }
      ClientManager.getMLT().registerMessageTranslation(
          srcProperty.getCategory(), null, new MLTHandler()
      {
        @Override
        public void applyTranslatedText(String text)
        {
          setCategory(text);
        }
      });
      // Editability, value class and the converter and editor contexts are copied, so the wrapped
      // row edits and renders with the same JIDE converters and editors as the source.
      this.setEditable(srcProperty.isEditable());
      this.setType(srcProperty.getType());

      this.setConverterContext(srcProperty.getConverterContext());
      this.setEditorContext(srcProperty.getEditorContext());
    }

    @Override
    public void setValue(Object value)
    {
      // only pass on values that differ from the last one read
      if (value != null)
      {
        // A value whose text equals that of the last value read is not written, so if getValue
        // last returned 3.0 and the editor commits 3.0 nothing is sent, while 3.5 is; null is
        // never written.
        if ((lastValue == null) || (!value.toString().equals(lastValue.toString())))
          list.setPropertyValue(name, value);
      }
    }

    public Class<?> getType()
    {
      getValue(); // reading the value may fall back to the String type
      return super.getType();
    }

    private Object lastValue = null;
    @Override
    public Object getValue()
    {
      if (arrayName != null)
      {
        lastValue = list.getPropertyValue(arrayName, arrayIndex);
      }
      else
      {
        lastValue = list.getPropertyValue(name);
      }
      // A String value for a property of another type goes through that type's String constructor,
      // so "2.5" becomes Double 2.5 for a Double property; if that fails the type is switched to
      // String, and later reads return the raw text.
      if(lastValue instanceof String)
      {
        Class<?> type = super.getType();
        if(!type.equals(String.class))
        {
          try
          {
            lastValue = type.getConstructor(String.class).newInstance(lastValue);
          }
          catch(Exception e)
          {
            setType(String.class);
          }
        }
      }
      return lastValue;
    }

    @Override
    public boolean hasValue()
    {
      // Presence is checked by name alone for every row.
      return list.hasPropertyValue(name);
    }

    public boolean hasCustomHexForegroundColorRGB()
    {
      return hexForegroundColorRGB !=null;
    }

    public Color getHexForegroundColorRGB()
    {
      if(this.hasCustomHexForegroundColorRGB())
      {
        try
        {
          // Color.decode accepts the 0x prefix, so "0xFF0000" gives red; a malformed colour is
          // logged and the row is drawn in black.
          Color color = Color.decode(hexForegroundColorRGB);
          return color;
        } catch(NumberFormatException e)
        {
          Messager.debug(e.getMessage() + "\n" + e.getStackTrace());
        }
      }
      return Color.BLACK;
    }

    private void processMetaPrefix(String text)
    {
      String temp = text;
      // Only the "?<FColor>=" marker is recognised; empty text, text without a leading "?", any
      // other marker or a colour shorter than eight characters leaves the row without a custom
      // colour.
      if (temp == null || temp.length() == 0)
        return;
      if (!(temp.charAt(0) == '?'))
        return;

      if (temp.startsWith("?<FColor>="))
      {
        temp = temp.substring("?<FColor>=".length());
        if (temp.length() >= HEX_RGB_DEFAULT.length())
        {
          hexForegroundColorRGB = temp.substring(
              0,HEX_RGB_DEFAULT.length());
        }
      }
      return;
    }

    public static String stripMetaPrefix(String text)
    {
      String temp = text;
      if (temp == null || temp.length() == 0)
        return temp;
      if (!(temp.charAt(0) == '?'))
        return temp;

      // Matches processMetaPrefix: after the marker the first eight characters are dropped; if
      // fewer remain only the marker is removed, and text starting with another "?" form is
      // returned unchanged.
      if (temp.startsWith("?<FColor>="))
      {
        temp = temp.substring("?<FColor>=".length());
        if (temp.length() >= HEX_RGB_DEFAULT.length())
        {
          temp = temp.substring(HEX_RGB_DEFAULT.length());
        }
      }
      return temp;
    }
  }

  /**
   * A model with no rows, installed to clear the table when there is nothing to show.
   */
  static class EmptyTableModel extends AbstractPropertyTableModel
  {
    public Property getProperty(int index)
    {
      return null;
    }

    public int getPropertyCount()
    {
      return 0;
    }
  }

  /**
   * Sets the selection list to display.
   *
   * @param list
   * the list of nodes to display
   */
  public synchronized void setSelectionList(SelectionList list)
  {
    // Setting the same list again does nothing, not even a refresh; otherwise the listener moves
    // from the old list to the new one and a persistent refresh follows, even when the new list is
    // null.
    if (currentList != list)
    {
      if (currentListener != null)
      {
        currentList.removeChangeListener(currentListener);
        currentListener = null;
      }
      currentList = list;
      if (currentList != null)
      {
        currentListener = new SelectionList.ChangeListener()
            {
          public void listCleared()
          {
            // Every change on the list triggers a non-persistent refresh, so a list emptied by a
            // change clears the table.
            refreshList(false);
          }

          public void nodeChanged(Object node)
          {
            refreshList(false);
          }

          public void listChanged()
          {
            refreshList(false);
          }
            };
            currentList.addChangeListener(currentListener);
      }
      refreshList(true);
    }
  }

  /**
   * The constructor from Tcl.
   *
   * @param interp
   *          Tcl Interpreter
   * @param title
   *          title of the pane (if tabbed)
   * @param selectionBodyTclList
   *          the body of nodes to display
   */
  public GuidoPropertiesPane(Interp interp, String title,
                             TclObject selectionBodyTclList)
          throws TclException
  {
    this();
    // Builds the pane normally first, then passes the interpreter, title and selection body to
    // GuidoObjectHelper.jaclConstructor.
    GuidoObjectHelper.jaclConstructor(this, interp, title,
            selectionBodyTclList);
  }

  /*
   * @see com.lannovan.guido.GuidoPanel#writeConfig(java.io.PrintWriter, int)
   */
  public void writeConfig(PrintWriter out, int indentLevel)
          throws IOException
  {
    // Nothing is written for this pane.
  }

  /**
   * The selection list to display.
   */
  private SelectionList currentList = null;

  /**
   * The selection list to listen for changes to to reflect in the JIDE object
   * property page.
   */
  private SelectionList.ChangeListener currentListener = null;

  /**
   * The thread that builds the property table models.
   */
  private ExecutorService objectFetcher = Executors.newFixedThreadPool(1);
}
