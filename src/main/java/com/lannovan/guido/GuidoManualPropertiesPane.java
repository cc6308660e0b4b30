/*
 * Shows a read-only JIDE property table whose rows come from parsed DataBuffer text and which is
 * driven from Tcl through the Jacl bridge. setCurrentValue turns the text into TranslatedProperty
 * rows, and each row registers MLT handlers for its title, value, description and category. It
 * then calls waitForTranslations before installing an uneditable model on the Swing event thread.
 * getCurrentValue walks the installed model back into DataBuffer text using name.title, name.desc,
 * name.value and name.category keys. Tcl commands go first to the shared widget helper, then to
 * setShowDescriptions, then to the superclass.
 */
package com.lannovan.guido;

import com.jidesoft.grid.DefaultProperty;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.swing.ContentContainer;
import com.lannovan.client.ClientManager;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.gui.SwingTools;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.ParseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Guido Object GuidoManualPropertiesPane
 */
public class GuidoManualPropertiesPane extends GuidoPanel implements GuidoWidget,
        GuidoMouseWheelHandler {

    /**
     * The one property pane, built in the no-arg constructor and reused for every model swap,
     * description toggle and mouse-wheel lookup.
     */
    private PropertyPane pane;

    public GuidoManualPropertiesPane() {
        setLayout(new BorderLayout());
        ContentContainer contentPane = new ContentContainer();
        contentPane.setLayout(new BorderLayout());
        PropertyTable table = new PropertyTable();
        // PropertyPane is subclassed so the description panel's header texts come from the MLT
        // subsystem. defaultName and defaultDesc keep the latest translations of the (Name) and
        // (Description) keys, and each handler passes both to updateDescription so one update does
        // not wipe out the other.
        pane = new PropertyPane(table) {
            private String defaultName = "";
            private String defaultDesc = "";

            @Override
            protected JComponent createDescriptionPanel() {
                JComponent result = super.createDescriptionPanel();
                ClientManager.getMLT().registerMessageTranslation(
                        "(Name)",
                        null, new GuidoMLTHandler() {

                    public void applyTranslatedText(String text) {
                        defaultName = text;
                        updateDescription(defaultName, defaultDesc);
                    }
                });
                ClientManager.getMLT().registerMessageTranslation(
                        "(Description)",
                        null, new GuidoMLTHandler() {

                    public void applyTranslatedText(String text) {
                        defaultDesc = text;
                        updateDescription(defaultName, defaultDesc);
                    }
                });
                result.setBackground(Color.WHITE);
                return result;
            }
        };
        // The toolbar stays hidden and descriptions start visible; the Tcl setShowDescriptions
        // command can change the description setting afterwards.
        pane.setShowToolBar(false);
        pane.setShowDescription(true);
        contentPane.add(pane, BorderLayout.CENTER);
        add(contentPane, BorderLayout.CENTER);
    }


    /**
     * Parses inBufferStr and replaces the whole table model; on a ParseException the method
     * returns and the current model stays. Each top-level child whose name is non-null and not
     * "ignored" becomes one row. A missing title falls back to the child name, and a missing
     * value, desc or category falls back to an empty string. For example, a child named speed with
     * only a value of 10 gives a row titled speed with value 10 and empty description and
     * category.
     */
    protected void setTableModel(String inBufferStr) {

        try {
            DataBuffer buffer = DataBuffer.parseString(inBufferStr);

            final List<Property> propertyList = new LinkedList<Property>();

            // get the DataValue buffer
            if (buffer != null) {

                Iterator it = buffer.getDataValue().getValues();

                while (it.hasNext()) {

                    DataValue dataValue = (DataValue) it.next();
                    String name = dataValue.getName();

                    if (name != null && !"ignored".equals(name)) {

                        String title = dataValue.getValue("title") != null ? dataValue.getValue("title").getStringValue() : name;
                        String value = dataValue.getValue("value") != null ? dataValue.getValue("value").getStringValue() : "";
                        String description = dataValue.getValue("desc") != null ? dataValue.getValue("desc").getStringValue() : "";
                        String category = dataValue.getValue("category") != null ? dataValue.getValue("category").getStringValue() : "";

                        propertyList.add(new TranslatedProperty(name, title, value,
                                description, category));

                    }
                }

            }

            // wait for mlt subsystem to finish
            ClientManager.getMLT().waitForTranslations();

            // Every cell reports non-editable, so the pane only displays values.
            final PropertyTableModel model = new PropertyTableModel(propertyList) {

                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return false;
                }
            };

            // set the table model
            SwingTools.invokeLaterIfNeeded(new Runnable() {

                public void run() {
                    pane.getPropertyTable().setModel(model);
                    pane.getPropertyTable().expandAll();
                }
            });

        } catch (ParseException e) {
            // do nothing
        }
    }

    /**
     * Serialises the installed model back to DataBuffer text and returns an empty string when
     * there is no model or no property list. Each property writes four dotted keys under its name,
     * so a row named speed gives speed.title, speed.desc, speed.value and speed.category. The
     * texts written are the ones the rows currently hold, which may already be translated.
     */
    protected String getTableModelAsString() {

        String result = "";

        PropertyTableModel model = pane.getPropertyTable().getPropertyTableModel();

        if (model != null) {

            List<Property> propertyList = model.getProperties();

            if (propertyList != null) {

                DataBuffer db = new DataBuffer();

                for (Property property: propertyList) {

                    String name = property.getName();
                    String title = property.getDisplayName();
                    String description = property.getDescription();
                    String category = property.getCategory();
                    Object val = property.getValue();
                    // A null value stays null instead of becoming the text "null".
                    String value = val == null ? null : val.toString();

                    db.setValue(name + ".title", title);
                    db.setValue(name + ".desc", description);
                    db.setValue(name + ".value", value);
                    db.setValue(name + ".category", category);
                }
                
                result = db.toString();
            }
        }
        return result;

    }

    // bridged jacl constructor
    public GuidoManualPropertiesPane(Interp interp, String name,
        TclObject body) throws TclException {
            // The no-arg constructor builds the pane before GuidoObjectHelper.jaclConstructor
            // receives this object with its Tcl name and body.
            this();
            GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    /**
     * Writes nothing, so this widget adds no lines to the written configuration.
     */
    public void writeConfig(PrintWriter out, int indent) throws IOException {        
        // do nothing
    }


    /**
     * The inner property pane, not this panel, is the component handed out for mouse-wheel
     * handling.
     */
    public Component getWheelMouseComponent() {
        return pane;
    }


    // helper class to translate messages
    private static final class TranslatedProperty extends DefaultProperty {

        /**
         * Copies the five fields, then registers one MLT handler for each shown text, keyed by its
         * untranslated text. A later translation then replaces the display name, value,
         * description or category in place on this row.
         */
        private TranslatedProperty(String name, String displayName,
        String value, String desc, String category) {
            // copy data
            this.setDisplayName(displayName);
            this.setName(name);
            this.setValue(value);
            this.setDescription(desc);
            this.setCategory(category);
            // register mlt handlers for our screen messages that need to be translated
            ClientManager.getMLT().registerMessageTranslation(
                displayName,
                null, new GuidoMLTHandler() {

                public void applyTranslatedText(String text) {
                    TranslatedProperty.this.setDisplayName(text);
                }
            });
            ClientManager.getMLT().registerMessageTranslation(
                    value, null, new GuidoMLTHandler() {

                        public void applyTranslatedText(String text) {
                            TranslatedProperty.this.setValue(text);
                        }
                    });
            ClientManager.getMLT().registerMessageTranslation(
                    desc, null, new GuidoMLTHandler() {

                        public void applyTranslatedText(String text) {
                            TranslatedProperty.this.setDescription(text);
                        }
                    });
            ClientManager.getMLT().registerMessageTranslation(
                    category, null, new GuidoMLTHandler() {

                        public void applyTranslatedText(String text) {
                            TranslatedProperty.this.setCategory(text);
                        }
                    });

        }

    }


    /**
     * Handles only the setShowDescriptions subcommand and returns false for any other, so cmdProc
     * can pass the call on. The command needs exactly three words, or a signature exception is
     * thrown. The flag is read with Guido.isGuidoTrueValue.
     */
    private boolean processPropertyPaneMethods(Interp interp, TclObject argv[]) throws TclException {
        boolean processed = true;

        String command = argv[1].toString();
        // GuidoManualPropertiesPane <name> setShowDescriptions 0|1
        if(command.equals("setShowDescriptions")){
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp,
                        "GuidoManualPropertiesPane", "name {command body}");
            }
            pane.setShowDescription(Guido.isGuidoTrueValue(argv[2].toString()));
        } else{
            processed = false;
        }

        return processed;
    }

    @Override
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        // The && short-circuits, so processPropertyPaneMethods runs only when the widget helper
        // declines, and super.cmdProc runs only when both decline.
        if(!GuidoWidgetHelper.processWidgetMethods(interp,argv,this) &&
           !processPropertyPaneMethods(interp,argv)){
            super.cmdProc(interp, argv);
        }
    }

    /**
     * Gets the current value.
     * @return the value held by this component
     */
    public String getCurrentValue() {

        return this.getTableModelAsString();
    }



    /**
     * Sets the current value for the specified component.
     *
     * @param value the value to set this component to
     */
    public void setCurrentValue(String value) {

        // Rebuilds the entire table from the given DataBuffer text; text that fails to parse
        // leaves the current rows in place.
        this.setTableModel(value);
    }

    /**
     * Sets the validated state for this component
     * @param flag validated
     */
    public void setValidated(boolean flag) {
    }

    /**
     * Returns the validated state of the component
     * @return validated
     */
    public boolean isValidated() {
        // always validated
        return true;

    }



    /**
     * Returns the validation object currently associated with this component
     * @return the GuidoValidation object
     */
    public GuidoValidation getValidation() {

        // ignore for our component
        return null;

    }

    /*
     * (non-Javadoc)
     * @see
     * com.lannovan.guido.GuidoWidget#showErrorHighlight()
     */
    public void showErrorHighlight() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lannovan.guido.GuidoWidget#hideErrorHilight()
     */
    public void hideErrorHilight() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public GuidoWidgetData getWidgetData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Always returns true; this widget has no validation.
     */
    public boolean isGuidoValid() {
        return true;
    }

}
