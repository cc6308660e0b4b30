/*
 * Shows the properties of the first object in the current selection list in a JIDE property table,
 * with a search field and grouping buttons. When the selection context changes, through the
 * context listener or the status item, setSelectionList moves a change listener onto the new list
 * and calls refreshList. refreshList queues a ListRefresher on a single-thread executor, which
 * builds the model off the event thread and installs it with invokeLater. Descriptor properties
 * are wrapped so that reads and writes go through the SelectionList, and the descriptor is kept in
 * static state so updatePropertyList can re-filter it. The executor's lifetime follows the pane's
 * ancestor events.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoPropertiesPane extends GuidoPanel implements GuidoMouseWheelHandler {
    /**
     * Shared styles for column 0 that add a small light-gray italic label in the top-right corner,
     * marking real8, int4 and datetime array-element properties.
     */
    private static final CellStyle CELL_STYLE_I = new CellStyle();
    private static final CellStyle CELL_STYLE_R = new CellStyle();
    private static final CellStyle CELL_STYLE_D = new CellStyle();
    /**
     * Last NodeJideDescriptor shown, written by ListRefresher on the worker thread and read by
     * updatePropertyList on the event thread. It is static, so all panes share it, and it is set
     * to null when the selection is empty or its first element is null.
     */
    public static NodeJideDescriptor desc_copy;
    /**
     * Static and reassigned by every constructor, so ListRefresher always clears the field created
     * most recently.
     */
    public static JTextField searchField;

    /**
     * Returns "" for a null key and the key itself if the translation lookup throws, so a toolbar
     * tooltip is always set to some text.
     */
    private static String safeTranslate(String key) {
        try {
            return key != null ? ClientManager.getMLT().getMessageTranslation(key).get() : "";
        } catch (Exception e) {
            return key;
        }
    }

    static {
        // The empty inner border only gives room for the title; the label "I" is drawn
        // right-aligned at the top in 11-point italic Dialog.
        CELL_STYLE_I.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(8, -2, 14, -1),
                "I",
                TitledBorder.RIGHT,
                TitledBorder.TOP,
                new Font("Dialog", Font.ITALIC, 11),
                Color.LIGHT_GRAY));
        CELL_STYLE_R.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(8, -2, 14, -1),
                "R",
                TitledBorder.RIGHT,
                TitledBorder.TOP,
                new Font("Dialog", Font.ITALIC, 11),
                Color.LIGHT_GRAY));
        CELL_STYLE_D.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(8, -2, 14, -1),
                "Datetime",
                TitledBorder.RIGHT,
                TitledBorder.TOP,
                new Font("Dialog", Font.ITALIC, 11),
                Color.LIGHT_GRAY));
        // Display-only converter for double[]: supportFromString is false, so values are shown as
        // text but never parsed back, and such cells cannot be edited as text.
        ObjectConverterManager.registerConverter(double[].class, new ObjectConverter() {
            @SuppressWarnings("javadoc")
            public Object fromString(String string, ConverterContext context) {
                return null;
            }

            @SuppressWarnings("javadoc")
            public boolean supportFromString(String string, ConverterContext context) {
                return false;
            }

            @SuppressWarnings("javadoc")
            public boolean supportToString(Object object, ConverterContext context) {
                return true;
            }

            @SuppressWarnings("javadoc")
            public String toString(Object object, ConverterContext context) {
                // Anything other than a double[] is shown as an empty string.
                if (object instanceof double[]) {
                    String result = "";
                    double[] val = (double[]) object;
                    // A comma goes before every element except the first, so {1.5, 2.0} becomes
                    // "1.5,2.0" and an empty array becomes "".
                    for (int i = 0; i < val.length; i++) {
                        if (i > 0) {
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
    /** pane is the PropertyPane holding the table */
    private PropertyPane pane;
    private PropertyTable table;

    /**
     * Constructs the properties pane.
     */
    public GuidoPropertiesPane() {

        // Each new pane starts with grouping off, until the grouping toolbar button turns it on.
        com.lannovan.client.ClientManager.setSSIOption("grouping", "false");
        table = new PropertyTable() {
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                TableCellRenderer res = super.getCellRenderer(row, column);
                res = super.getCellRenderer(row, column);
                return res;
            }

            @Override
            public CellStyle getCellStyleAt(int row, int column) {

                PropertyTableModel testTabModel = this.getPropertyTableModel();
                Property baseProp = testTabModel.getPropertyAt(row);
                if (baseProp instanceof WrappedProperty) {
                    WrappedProperty testProp = ((WrappedProperty)baseProp);
                    if (testProp != null) {
                        if (testProp.hasCustomHexForegroundColorRGB()) {
                            Color c = testProp.getHexForegroundColorRGB();
                            // A new style is built on each call so that each row gets its own
                            // foreground color.
                            CellStyle cs = new CellStyle();
                            cs.setForeground(c);
                            return cs;

                        } else if (column == 0) {
                            if (testProp.type.equals("real8")) {
                                return CELL_STYLE_R;
                            } else if (testProp.type.equals("int4")) {
                                return CELL_STYLE_I;
                            } else if (testProp.type.equals("datetime")) {
                                return CELL_STYLE_D;
                            }
                        }
                    }
                }
                return null;

            }

            @Override
            public void paintComponent(Graphics g) {
                // Paints with the anti-aliasing hints applied by Guido.getAAHints.
                super.paintComponent(Guido.getAAHints(g));
            }

            @Override
            public JToolTip createToolTip() {
                return GuidoObjectHelper.createToolTip(this);
            }

            /** @see javax.swing.JComponent#setToolTipText(java.lang.String) */
            @Override
            public void setToolTipText(String text) {
                // A null tooltip text is ignored, so the previous tooltip stays rather than being
                // removed.
                if (text != null) {
                    super.setToolTipText(text);
                }
            }

            // For tooltip HTML containing "pen", the value between "<font color=#" and the next
            // ">" is replaced with the look-and-feel tooltip foreground, written as three
            // zero-padded decimal components. For example, RGB(51,51,51) gives "051051051".
            @Override
            public String getToolTipText(MouseEvent event) {
                String ttText = super.getToolTipText(event);
                if (ttText != null && ttText.contains("pen")) {
                    String search = "<font color=#";
                    int start = ttText.indexOf(search);
                    // end is searched for only after a match for start, and the check below makes
                    // sure the replaced range starts after the "#".
                    int end = start >= 0 ? ttText.indexOf(">", start) : -1;
                    if (start >= 0 && end >= start + search.length()) {
                    String oldcol = ttText.substring(start + search.length(), end);

                    Color newcol = UIManager.getColor("ToolTip.foreground");
                    String hexcol = String.format("%03d%03d%03d", newcol.getRed(), newcol.getGreen(), newcol.getBlue());

                    StringBuffer sb = new StringBuffer(ttText);
                    sb.replace(start + search.length(), end, hexcol);
                    ttText = sb.toString();
                    }
                }
                return ttText;
            }

        };
        // A new selection context is stored as a guido property, and the pane switches to the
        // selection list registered for that context.
        ClientManager.getSelectionContextManager().addChangeListener(new SelectionContextManager.ContextChangeListener() {
            @Override
            public void contextChanged(String newContext) {
                // Set the guido property with the new context
                GuidoPropertiesPane.this.setGuidoProperty("lannovan.SelectionContext", newContext);
                // Update the selection list
                setSelectionList(SelectionListManager.getInstance().getList(newContext));
            }
        });
        // The same switch can be forced through the "override properties context" status item.
        // Clearing that status does nothing, so the last override context stays in effect.
        ClientManager.getSharedInstance().registerStatusItem("override properties context",
                new StatusItem() {
                    @Override
                    public void updateStatus(String key, String value) {
                        // Set the guido property with the new context
                        GuidoPropertiesPane.this.setGuidoProperty("lannovan.SelectionContext", value);
                        // Update the selection list
                        setSelectionList(SelectionListManager.getInstance().getList(value));
                    }
                    @Override
                    public void clearStatus(String key) {
                        //do nothing
                    }
                });

        setOpaque(false);
        setLayout(new BorderLayout());
        ContentContainer cont = new ContentContainer();
        cont.setLayout(new BorderLayout());

        // If the option is absent, Font.decode(null) gives the default 12-point font.
        String textfont = com.lannovan.client.ClientManager.getSSIOption("surpacfont.text");
        Font text_f = Font.decode(textfont);

        // Row height is 1.5 times the font size, using integer maths: size 12 gives 18, and size
        // 11 gives 66/4 = 16.
        table.setRowHeight(text_f.getSize() * 6 / 4);

        // Subclass that relabels the description panel's default headings with their translations.
        pane = new PropertyPane(table) {

            // Both headings stay empty until their translations arrive.
            private String defaultName = "";
            private String defaultDesc = "";
            // Each handler updates one stored heading and then redraws with both, so whichever
            // translation arrives first is shown while the other heading is still empty.
            protected JComponent createDescriptionPanel() {
                JComponent result = super.createDescriptionPanel();
                ClientManager.getMLT().registerMessageTranslation("(Name)", null, new GuidoMLTHandler() {

                    @Override
                    public void applyTranslatedText(String text) {
                        defaultName = text;
                        updateDescription(defaultName, defaultDesc);
                    }

                });
                ClientManager.getMLT().registerMessageTranslation("(Description)", null, new GuidoMLTHandler() {

                    @Override
                    public void applyTranslatedText(String text) {
                        defaultDesc = text;
                        updateDescription(defaultName, defaultDesc);
                    }

                });
                return result;
            }



            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(Guido.getAAHints(g));
            }
        };
        // The toolbar has to be shown, because its buttons are changed just below.
        pane.setShowToolBar(true);
        pane.setShowDescription(true);
        pane.setOpaque(false);

         // The component at index 0 is taken as the categorized-view button, but only if it is a
         // JButton. Clicking it also switches grouping off and rebuilds the list with no filter.
         JToolBar toolBar = (JToolBar)pane.getToolBar();
         JButton categorizedButton = null;
         Component c=toolBar.getComponentAtIndex(0);
         if ((c instanceof JButton)) {
             categorizedButton = (JButton)c;
         }
         if (categorizedButton!=null) {
             categorizedButton.addActionListener(new ActionListener() {
                 @Override
                 public void actionPerformed(ActionEvent e) {
                     ClientManager.setSSIOption("grouping", "false");
                     updatePropertyList("");
                 }
             });
         }
         ClientManager clientObject = ClientManager.getSharedInstance();
         // Extra toolbar button, placed at index 3, that turns grouping on and rebuilds the list
         // with no filter. The text in the search field is left as it is.
         JButton groupingButton= new JButton("");
         {
             // The icon comes from the client's resource bytes, not from the classpath.
             groupingButton.setIcon(new ImageIcon(clientObject.getResourceBytes("icons/16/group_plot_selection.png")));
             groupingButton.setToolTipText(safeTranslate("PROPERTY_PANEL_GROUP_BY"));
             toolBar.add(groupingButton, 3);
             groupingButton.addActionListener(new ActionListener() {
                 @Override
                 public void actionPerformed(ActionEvent e) {
                     ClientManager.setSSIOption("grouping", "true");
                     updatePropertyList("");
                 }
             });
         }
         // Replaces the shared static field with this pane's field.
         searchField = new JTextField("");
         searchField.setToolTipText(safeTranslate("PROPERTY_PANEL_SEARCH_FIELD"));
         toolBar.add(searchField);

         // Every insert, remove or attribute change re-filters with the upper-cased text. The
         // setText("") in ListRefresher also comes through here when the field is not empty.
         searchField.getDocument().addDocumentListener(new DocumentListener() {
             public void insertUpdate(DocumentEvent e) {
                 String searchText = searchField.getText().toUpperCase();
                 updatePropertyList(searchText);
             }
             public void removeUpdate(DocumentEvent e) {
                 String searchText = searchField.getText().toUpperCase();
                 updatePropertyList(searchText);
             }
             public void changedUpdate(DocumentEvent e) {
                 String searchText = searchField.getText().toUpperCase();
                 updatePropertyList(searchText);
             }
         });

        cont.add(pane, BorderLayout.CENTER);
        add(cont, BorderLayout.CENTER);
        // Ties the executor's lifetime to being added to and removed from the component hierarchy.
        addAncestorListener(new ThreadKiller());

    }

    /**
     * Rebuilds the table from desc_copy, keeping only properties whose upper-cased display name
     * contains searchText. For example, "DEN" keeps "Density". searchText must already be upper
     * case. Does nothing while no descriptor is held. Properties are wrapped against currentList
     * and a new model is installed directly, so it must run on the event thread.
     */
    public void updatePropertyList(String searchText) {
        if (desc_copy == null) {
            return;
        }
        List<Property> srcPropertyList = desc_copy.getJideProperties();
        List<Property> propertyList = new LinkedList<Property>();

        String name = "";
        for (Property srcProperty: srcPropertyList) {
            // contains also matches names that still carry a "?<FColor>=" prefix, which startsWith
            // alone would miss.
            name = srcProperty.getDisplayName().toUpperCase();
            if (searchText.isEmpty() || name.startsWith(searchText) || name.contains(searchText) ) {
                propertyList.add(new WrappedProperty(srcProperty, currentList));
            }
        }

        // Blocks until pending translations are done before the model is built.
        ClientManager.getMLT().waitForTranslations();
        // Nothing is editable while the client is unlicensed; otherwise JIDE's normal editability
        // rules apply.
        PropertyTableModel model = new PropertyTableModel(propertyList) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if (!ClientManager.isLicensed()) {
                    return false;
                }
                return super.isCellEditable(rowIndex, columnIndex);
            }
        };
        table.setModel(model);
        // Opens all category rows so that grouped properties are visible.
        table.expandAll();
    }
    /**
     * Refreshes the list based on the list of objects, and whether or not it is a persistant/non-transient list. When
     * refreshing non-transient lists, the properties are not flushed out simply when there are no objects.
     * 
     * @param persistant
     *            flag indicating whether list is transient or not.
     */
    synchronized private void refreshList(boolean persistant) {
        // The list is captured inside the synchronized method, so the queued refresher works on
        // the list that was current at submit time. Once dispose has set the executor to null,
        // refreshes are dropped.
        SelectionList list = currentList;
        if (objectFetcher != null) {
            objectFetcher.submit(new ListRefresher(list, table, persistant));
        }
    }
    /**
     * Rebuilds the executor when the pane is shown and shuts it down when the pane is removed.
     */
    class ThreadKiller extends AncestorAdapter {
        @Override
        public void ancestorAdded(AncestorEvent event) {
            // A pool is created only if an earlier removal has disposed of the one from field
            // initialisation.
            if (objectFetcher == null) {
                objectFetcher = Executors.newFixedThreadPool(1);
            }
        }
        @Override
        public void ancestorRemoved(javax.swing.event.AncestorEvent event) {
            // Disposes only for real removal events, not for other ancestor notifications.
            if (event.getID() == AncestorEvent.ANCESTOR_REMOVED) {
                dispose();
            }
        }
    }
    /**
     * shutdown lets tasks already queued finish but accepts no new ones. Setting the field to null
     * makes refreshList skip later requests until ancestorAdded creates a new pool.
     */
    public void dispose() {
        objectFetcher.shutdown();
        objectFetcher = null;
    }
    /**
     * Runnable used to update the list of objects for which we are displaying properties.
     */
    private static final class ListRefresher implements Runnable {
        /**
         * Each refresher holds its own list and table, so a later selection change does not affect
         * a refresher that is already queued.
         */
        private final SelectionList list;
        private final PropertyTable table;
        /**
         * True for refreshes from setSelectionList, and false for refreshes from list change
         * events.
         */
        private final boolean Persistant;
        /**
         * Runs on the thread that calls refreshList, not on the worker. If the look and feel asks
         * for it, it turns on showing values that cannot be edited.
         */
        private ListRefresher(SelectionList list, PropertyTable table, boolean persistant) {
            this.list = list;
            this.table = table;
            this.Persistant = persistant;
            boolean showNonEditableVal = UIManager.getBoolean("Table.showNonEditableValue");
            if (showNonEditableVal) {
                this.table.setShowNonEditable(0);
            }
        }
        /**
         * First cancels editing and clears the search on the event thread, then builds the new
         * model on the worker, so an open editor never writes into the new selection.
         */
        @Override
        public void run() {
            // Cancel an editing still going on the last list.
            SwingTools.invokeLaterIfNeeded(new Runnable() {
                @Override
                public void run() {
                    // Cancelling rather than stopping drops any half-typed value instead of
                    // writing it to the old list.
                    if (table.getCellEditor() != null) {
                        table.getCellEditor().cancelCellEditing();
                    }
                    // Clearing the field fires the document listener, which re-filters against
                    // the current descriptor.
                    searchField.setText("");
                }
            });
            // Only a non-empty list builds a model; an empty or null list goes to the clearing
            // branch at the end.
            if (list != null && list.size() != 0) {
                // Get the first element in the list, for which we will gather the
                // list of properties
                Object selectedObject = list.iterator().next();
                Object finalModel = null;

                // If it is null, it may have been deleted so create an empty model, otherwise:
                // 1. If it is a NodeJideDescriptor, get and process the Jide properties.
                // 2. Else, use JIDE to create a set of properties for it.
                if (selectedObject == null) {
                    // A null first element clears the table and forgets the descriptor.
                    finalModel = new EmptyTableModel();
                    desc_copy=null;
                } else if (selectedObject instanceof NodeJideDescriptor) {
                    NodeJideDescriptor desc = (NodeJideDescriptor) selectedObject;
                    // Kept so that typing in the search field can re-filter this descriptor's
                    // properties later.
                    desc_copy=desc;
                    List<Property> srcPropertyList = desc.getJideProperties();
                    List<Property> propertyList = new LinkedList<Property>();
                    for (Property srcProperty: srcPropertyList) {
                            // Wrapped against the refresher's captured list, not against
                            // currentList.
                            propertyList.add(new WrappedProperty(srcProperty, list));
                    }
                    ClientManager.getMLT().waitForTranslations();
                    finalModel = new PropertyTableModel(propertyList) {
                        @Override
                        public boolean isCellEditable(int rowIndex, int columnIndex) {
                            if (!ClientManager.isLicensed()) {
                                return false;
                            }
                            return super.isCellEditable(rowIndex, columnIndex);
                        }
                    };
                } else {
                    // Looks for a BeanInfo class named after the object's class plus "BeanInfo".
                    // If it is missing or cannot be instantiated, plain introspection is used
                    // instead.
                    BeanInfo info = null;
                    Class<? extends Object> nodeClass = selectedObject.getClass();
                    try {
                        String beanInfoName = nodeClass.getName() + "BeanInfo";
                        Class<?> beanInfoClass = Class.forName(beanInfoName);
                        if (beanInfoClass != null) {
                            info = (BeanInfo) beanInfoClass.newInstance();
                        }
                    } catch (final ClassNotFoundException e) {
                        // just means theres no bean descriptor for this
                        // do nothing
                    } catch (InstantiationException e) {
                    } catch (IllegalAccessException e) {
                    }
                    try {
                        // Uses the custom BeanInfo when one was found, otherwise default JavaBeans
                        // introspection. desc_copy is left unchanged in this branch.
                        BeanIntrospector intro = info != null ? new BeanIntrospector(selectedObject.getClass(), info)
                        : new BeanIntrospector(selectedObject.getClass());
                        // If introspection fails, finalModel stays null and the table keeps its
                        // previous model.
                        finalModel = intro.createPropertyTableModel(selectedObject);
                    } catch (IntrospectionException e) {
                        // cant retrieve properties, so leave property table alone
                    }
                }
                // Set table model of table on event thread. Also expand the categories of the table.
                final Object finalModel1 = finalModel;
                // Models are installed only on the event thread, and a null model leaves the table
                // as it is.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (finalModel1 != null) {
                            table.setModel((AbstractPropertyTableModel) finalModel1);
                            table.expandAll();
                        }
                    }
                });
                // Returns early so that the clearing step below does not run.
                return;

            }
            // 1. We have nothing selected, so wipe the properties. we may need to set
            // a new empty model, or not in a transient list - see comments in refreshList
            // 2. We are in regression testing mode - so we need to set
            // this, so we can *validate* that no values are selected.
            SwingTools.invokeLaterIfNeeded(new Runnable() {
                @Override
                public void run() {
                    // The table is cleared only in regression testing mode or for refreshes from
                    // change events. A refresh from setSelectionList with an empty list keeps the
                    // old properties on screen.
                    if ("on".equals(com.lannovan.client.ClientManager.getSSIOption("regression testing mode")) || !Persistant) {
                        table.setModel(new EmptyTableModel());
                    }
                }
            });
            
            // The descriptor is forgotten even when the table keeps showing old rows, so search
            // has nothing to filter until the next selection.
            desc_copy=null;
            return;
        }
    }
    /**
     * Property whose value is held by the SelectionList, not by the source property. The name may
     * carry a "?<FColor>=" tag of eight characters that sets a foreground color and is stripped
     * from the shown name.
     */
    private static final class WrappedProperty extends Property {
        private final SelectionList list;
        private final String name;
        private final int arrayIndex;
        private final String arrayName;
        private String type;
        private String hexForegroundColorRGB; // RGB in hex ranging from 0 to FFFFFF
        /**
         * Only the length of this string is used: it fixes how many characters of the color tag
         * are read.
         */
        private final static String HEX_RGB_DEFAULT = "0x000000";
        private WrappedProperty(Property srcProperty, SelectionList list) {
            // For example, "?<FColor>=0xFF0000Depth" gives the name "Depth", and processMetaPrefix
            // then records "0xFF0000" as the color.
            super(stripMetaPrefix(srcProperty.getName()), srcProperty.getDescription());
            this.list = list;
            processMetaPrefix(srcProperty.getName());
            // The stripped name used for all scalar reads and writes on the list.
            this.name = getName();
            // Stays "" unless the source is an array element, which turns off the type label in
            // getCellStyleAt.
            this.type = "";
            // Display name, description and category are replaced whenever their translations
            // arrive. The display name is stripped before lookup so that the color tag is not
            // translated.
            ClientManager.getMLT().registerMessageTranslation(stripMetaPrefix(srcProperty.getDisplayName()), null, new GuidoMLTHandler() {
                @Override
                public void applyTranslatedText(String text) {
                    setDisplayName(text);
                }
            });
            ClientManager.getMLT().registerMessageTranslation(srcProperty.getDescription(), null, new GuidoMLTHandler() {
                @Override
                public void applyTranslatedText(String text) {
                    setDescription(text);
                }
            });

            // An arrayIndex of -1 and a null arrayName mark a scalar property; getValue uses
            // arrayName to choose how to read.
            if (srcProperty instanceof ArrayElementProperty) {
                ArrayElementProperty aprop = (ArrayElementProperty) srcProperty;
                this.arrayIndex = aprop.getArrayIndex();
                this.arrayName = aprop.getArrayName();
                type = aprop.getArrayType();
            } else {
                this.arrayIndex = -1;
                this.arrayName = null;
            }

            ClientManager.getMLT().registerMessageTranslation(srcProperty.getCategory(), null, new MLTHandler() {

                @Override
                public void applyTranslatedText(String text) {
                    setCategory(text);
                }

            });

            // Copies the settings that control editing, conversion and the editor, so the wrapper
            // edits like the source property.
            setEditable(srcProperty.isEditable());
            setType(srcProperty.getType());
            setConverterContext(srcProperty.getConverterContext());
            setEditorContext(srcProperty.getEditorContext());

        }

        /**
         * Writes to the list by name only when the new value is non-null and its text differs from
         * the last value read. For example, a lastValue of 5 and an input of "5" writes nothing.
         */
        @Override
        public void setValue(Object value) {
            if (value != null && (lastValue == null || !value.toString().equals(lastValue.toString()))) {
                list.setPropertyValue(name, value);
            }
        }

        /**
         * Reads the value first, because getValue may switch the type to String when conversion
         * fails.
         */
        @Override
        public Class<?> getType() {
            getValue(); // this will detect the type
            return super.getType();
        }

        private Object lastValue = null;

        /**
         * Array elements are read by array name and index, and scalars by name. A String result is
         * converted through the declared type's single-String constructor, so "2.5" with type
         * Double gives 2.5. If there is no such constructor or it throws, for example for
         * primitive types, the type becomes String and the raw text is kept.
         */
        @Override
        public Object getValue() {
            if (arrayName != null) {
                lastValue = list.getPropertyValue(arrayName, arrayIndex);
            } else {
                lastValue = list.getPropertyValue(name);
            }
            if (lastValue instanceof String) {
                Class<?> type = super.getType();
                if (!type.equals(String.class)) {
                    try {
                        lastValue = type.getConstructor(new Class[] { String.class }).newInstance(lastValue);
                    } catch (Exception e) {
                        setType(String.class);
                    }
                }
            }
            return lastValue;
        }

        /**
         * Checks by name even for array elements.
         */
        @Override
        public boolean hasValue() {
            return list.hasPropertyValue(name);
        }

        /**
         * Returns if a custom color tag was found in the property name or not.
         */
        public boolean hasCustomHexForegroundColorRGB() { return hexForegroundColorRGB != null; }

        /**
         * Returns the Color defined by the property name's color tag.
         * If there isn't one, black is returned.
         */
        public Color getHexForegroundColorRGB() { 
            // Color.decode accepts the "0x" form of the tag. A tag it cannot parse is logged and
            // falls through to black.
            if (hasCustomHexForegroundColorRGB()) {
                try {
                    return Color.decode(hexForegroundColorRGB);
                } catch (NumberFormatException e) {
                    Messager.debug(e.getMessage() + "\n" + e.getStackTrace());
                }
            } 
            return Color.BLACK;
        }

        /**
         * Sets the color only when the text starts with "?<FColor>=" followed by at least eight
         * characters, and takes exactly eight of them. Any other text leaves the color null.
         */
        private void processMetaPrefix(String text) {
            String temp = text;
          
            if (temp != null && temp.length() != 0 && temp.charAt(0) == '?') {
                if (temp.startsWith("?<FColor>=")) {
                    temp = temp.substring("?<FColor>=".length());
                    if (temp.length() >= HEX_RGB_DEFAULT.length()) {
                        hexForegroundColorRGB = temp.substring(0, HEX_RGB_DEFAULT.length());
                    }
                }
            } else {
                return;
            }
        }

        /**
         * Removes the tag and its eight color characters. Text that starts with "?" but has no tag
         * is returned unchanged, and so is null. With fewer than eight characters after the tag,
         * only the tag is removed, so "?<FColor>=0x12" gives "0x12".
         */
        static public String stripMetaPrefix(String text) {
          String temp = text;
          if (temp != null && temp.length() != 0 && temp.charAt(0) == '?') {
              if (temp.startsWith("?<FColor>=")) {
                  temp = temp.substring("?<FColor>=".length());
                  if (temp.length() >= HEX_RGB_DEFAULT.length()) {
                      temp = temp.substring(HEX_RGB_DEFAULT.length());
                  } 
              } 
              return temp;
          } else {
              return temp;
          }
        }
    }

    /**
     * Model with no rows, used to clear the table without a descriptor.
     */
    static class EmptyTableModel extends AbstractPropertyTableModel {
        @Override
        public Property getProperty(int index) {
            return null;
        }

        @Override
        public int getPropertyCount() {
            return 0;
        }
    }

    /**
     * Does nothing if the list is the same one. Otherwise it moves the change listener to the new
     * list, so every event on it triggers a refresh that is allowed to clear the table, and then
     * refreshes once in persistent mode. It shares its monitor with refreshList.
     */
    synchronized public void setSelectionList(SelectionList list) {
        if (this.currentList != list) {
            if (currentListener != null) {
                // currentListener is non-null only while currentList is non-null, so this call
                // cannot be made on a null list.
                currentList.removeChangeListener(currentListener);
                currentListener = null;
            }
            this.currentList = list;
            if (currentList != null) {
                currentListener = new SelectionList.ChangeListener() {
                    @Override
                    public void listCleared() {
                        refreshList(false);
                    }

                    @Override
                    public void nodeChanged(Object node) {
                        refreshList(false);
                    }

                    @Override
                    public void listChanged() {
                        refreshList(false);
                    }
                };
                currentList.addChangeListener(currentListener);
            }
            refreshList(true);
        }
    }

    /**
     * Constructor for Tcl scripts: builds the pane normally, then hands it to
     * GuidoObjectHelper.jaclConstructor with the interpreter, name and body.
     */
    public GuidoPropertiesPane(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeConfig(PrintWriter out, int indent) throws IOException {
        
    }

    private SelectionList currentList = null;
    private SelectionList.ChangeListener currentListener = null;

    /**
     * A single thread runs refreshers one at a time in the order they were submitted, so the last
     * selection's model is installed last.
     */
    private ExecutorService objectFetcher = Executors.newFixedThreadPool(1);

    @Override
    public Component getWheelMouseComponent() {
        // Mouse wheel events for this panel go to the property table.
        return table;
    }
}
