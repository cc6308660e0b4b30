/*
 * Shows a property sheet for whichever tool the client reports as current, and keeps its values in
 * step with a peer over a TOOLPROPERTIES SSIP channel. A Tcl setContext call registers a status
 * item, and that item's updates choose a tool name. For each name, an XMLWorker loads the tool's
 * XML and DTD off the Swing thread, then rebuilds the PropertyPane, sends the full value set and
 * installs listeners. User edits are compared against dataBuffer, and only changed keys are sent.
 * Incoming name/value messages update values and dataBuffer and refresh the table. The values map
 * is shared by the XML handler (through the Storage methods), the channel and the table listener,
 * and is not cleared between tools.
 */
package com.lannovan.guido;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.grid.JideCellEditorListener;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.Row;
import com.jidesoft.swing.ContentContainer;
import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.SwingTools;
import com.lannovan.gui.XMLPropertyHandler;
import com.lannovan.gui.XMLPropertyHandlerImpl;
import com.lannovan.gui.XMLPropertyParser;
import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoToolPropertiesPane extends GuidoPanel implements GuidoMouseWheelHandler, XMLPropertyHandlerImpl.Storage {

    /**
     * Holds the current property pane; done() removes and re-adds it here, so the panel itself
     * keeps one fixed child.
     */
    ContentContainer contentPane;
    ToolPropertiesChannelListener channel;
    /**
     * Name given by setContext. It keys the status item and is the second line of every outgoing
     * message; it is null until setContext runs, and Java concatenation then writes the text null.
     */
    private String context;

    /**
     * Opens the channel in its constructor and keeps it once the peer accepts. Incoming messages
     * carry one name and one value; outgoing ones carry a verb, the context and the buffer's text.
     */
    private class ToolPropertiesChannelListener implements SSIPChannelListener {

        SSIPChannel channel;

        public ToolPropertiesChannelListener(SSIPConnection connection) {
            connection.connect("TOOLPROPERTIES", null, this);
        }

        @Override
        public void channelAccepted(SSIPChannel channel, byte[] accept_data) {
            // Until this runs, channel stays null and send drops messages instead of queuing them.
            this.channel = channel;
        }

        @Override
        public void channelMessageIncoming(SSIPChannel channel) {
            // The limit of 2 keeps further newlines inside the value: "angleSnap\n15" gives key
            // angleSnap and value 15, and "a\nb\nc" gives key a and value "b\nc".
            final String parts[] = Language.bytesToString(channel.recv()).split("\n", 2);
            // The map updates and table refresh run on the Swing event thread, where done() and
            // the table listener also read values and dataBuffer.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Object value;
                    // Only names the handler typed as Double are parsed to numbers; unknown names
                    // give null here and stay strings.
                    if (optionTypes.get(parts[0]) == Double.class) {
                        value = Double.parseDouble(parts[1]);
                    } else {
                        value = parts[1];
                    }

                    if (values != null) {
                        values.put(parts[0], value);
                    }

                    // Writing dataBuffer as well means the table listener fired below sees no
                    // difference for this key, so the incoming value is not sent back as a change.
                    if (dataBuffer != null) {
                        dataBuffer.setStringValue(parts[0], value.toString());
                    }

                    PropertyTable table;
                    // pane is null before the first load; fireTableDataChanged notifies the table
                    // and the model listener installed in done().
                    if (pane != null && (table = pane.getPropertyTable()) != null) {
                        ((PropertyTableModel) table.getModel()).fireTableDataChanged();
                    }
                }
            });
        }

        @Override
        public void channelClosed(SSIPChannel channel, String reason) {
        }

        /**
         * For verb changed, context main and a buffer, the text is "changed\nmain\n" followed by
         * the buffer's toString, encoded by Language.stringToBytes.
         */
        public void send(String msg, DataBuffer data) {
            if (channel != null) {
                String message = msg + "\n" + context + "\n" + data.toString();
                channel.send(Language.stringToBytes(message));
            }
        }

    }

    /**
     * Connecting here means each pane opens its own TOOLPROPERTIES channel as soon as it is built,
     * before any context is set.
     */
    public GuidoToolPropertiesPane() {
        channel = new ToolPropertiesChannelListener(ClientManager.getSharedInstance().getConnection());
        setOpaque(false);
        setLayout(new BorderLayout());
        contentPane = new ContentContainer();
        contentPane.setLayout(new BorderLayout());
        add(contentPane, BorderLayout.CENTER);
    }

    /**
     * Only setContext with exactly one argument is handled here (argv holds the command, the
     * method and the name); any other method falls through to GuidoPanel.
     */
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        argv[0].toString();
        String cmd = argv[1].toString();
        if (cmd.equals("setContext")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setContext", getTypeString(), getName(), Guido.getMethodSignature("setContext"));
            }
            setContext(argv[2].toString());
        } else {
            super.cmdProc(interp, argv);
        }
    }

    /**
     * With context main, the status key is main_current_tool, and its updates load that tool's
     * properties. Clearing the item passes an empty name, which setCurrentTool ignores, so the
     * last pane stays shown. Exceptions are printed rather than passed back to the ClientManager.
     */
    private void setContext(String contextName) {
        context = contextName;
        ClientManager.getSharedInstance().registerStatusItem(context + "_current_tool", new StatusItem() {
            @Override
            public void updateStatus(String key, String value) {
                try {
                    setCurrentTool(value);
                } catch (Exception e) {
                    System.out.println("Exception thrown in updateStatus() - ");
                    e.printStackTrace();
                }
            }

            @Override
            public void clearStatus(String key) {
                try {
                    setCurrentTool("");
                } catch (Exception e) {
                    System.out.println("Exception thrown in clearStatus() - ");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the DTD and the tool XML off the Swing thread, then builds and installs the new pane
     * in done() on the Swing thread.
     */
    class XMLWorker extends SwingWorker<Object, Object> {

        private String value;
        private String dtd;
        private String xml;

        XMLWorker(String v) {
            value = v;
        }

        @Override
        protected Object doInBackground() throws Exception {
            // For value orbit this reads tools/properties.dtd and tools/orbit.xml. done() never
            // calls get(), so an exception here only shows up as a null field below.
            dtd = ClientManager.getSharedInstance().getResource("tools/properties.dtd");
            xml = ClientManager.getSharedInstance().getResource("tools/" + value + ".xml");
            return null;
        }

        @Override
        protected void done() {
            // The old pane is taken out before the resource check, so a missing or empty resource
            // leaves the area blank.
            if (pane != null) {
                contentPane.remove(pane);
                contentPane.validate();
                contentPane.repaint();
            }
            if (dtd == null || xml == null || xml.length() == 0 || dtd.length() == 0) {
                return;
            }
            if (value.equals("move")) {
                ClientManager.getDataBufferFactory().create();
                // Default the angle and distance snapping of the Move tool to the current
                //  client manager settings, to ensure we're consistent.
                String snapAngle = ClientManager.getSSIOption("drafting snap angle");
                String snapDistance = ClientManager.getSSIOption("drafting snap distance");
                String snapOffset = ClientManager.getSSIOption("drafting snap offset");
                // Each non-empty option overwrites any value these keys kept from an earlier load
                // or message.
                if (snapAngle != null && !snapAngle.isEmpty()) {
                    values.put("angleSnap", snapAngle);
                }
                if (snapDistance != null && !snapDistance.isEmpty()) {
                    values.put("distanceSnap", snapDistance);
                }
                if (snapOffset != null && !snapOffset.isEmpty()) {
                    values.put("offsetSnap", snapOffset);
                }
            }
            // A fresh buffer holding every non-null entry of values becomes the baseline the table
            // listener compares against. It is sent whole before the XML is parsed, so keys left
            // over from earlier tools go out as well.
            dataBuffer = ClientManager.getDataBufferFactory().create();
            for (String s : values.keySet()) {
                Object v = values.get(s);
                if (v != null) {
                    dataBuffer.setStringValue(s, v.toString());
                }
            }

            channel.send("changed", dataBuffer);
            // The handler gets this pane as its Storage, so the values, types and true/false
            // strings it records land in the maps declared below.
            final XMLPropertyHandlerImpl handler = new XMLPropertyHandlerImpl(GuidoToolPropertiesPane.this);
            parseXML(handler, xml, dtd);
            pane = handler.getPropertyPane();
            if (pane != null) {
                // While a cell is being edited, default key handling is turned off so keystrokes
                // reach the editor. Returning true from both hooks lets editing start and stop
                // normally.
                pane.getPropertyTable().addCellEditorListener(new JideCellEditorListener() {
                    public void editingCanceled(ChangeEvent e) {
                    }

                    public void editingStarted(ChangeEvent e) {
                    }

                    public void editingStopped(ChangeEvent e) {
                    }

                    public boolean editingStarting(javax.swing.event.ChangeEvent e) {
                        ClientManager.getSharedInstance().setAllowDefaultKeyHandling(false);
                        return true;
                    }

                    public boolean editingStopping(javax.swing.event.ChangeEvent e) {
                        ClientManager.getSharedInstance().setAllowDefaultKeyHandling(true);
                        return true;
                    }
                });
                // Runs on every model change, including the refresh fired by incoming messages.
                // Each key whose value differs from dataBuffer, ignoring case, is copied into
                // dataBuffer and into buf, and only buf is sent. If angleSnap was 15 and the user
                // picks 30, buf holds just angleSnap=30, and the next event finds nothing new.
                pane.getPropertyTable().getModel().addTableModelListener(new TableModelListener() {
                    @Override
                    public void tableChanged(TableModelEvent e) {
                        DataBuffer buf = ClientManager.getDataBufferFactory().create();
                        boolean dataChanged = false;
                        for (String k : values.keySet()) {
                            Object value = values.get(k);
                            // a choice holds its Option: the engine gets the option's value, not its display text
                            if (value instanceof XMLPropertyHandlerImpl.Option)
                                value = ((XMLPropertyHandlerImpl.Option) value).getValue();
                            if (value != null) {
                                if (!value.toString().equalsIgnoreCase(dataBuffer.getStringValue(k))) {
                                    // When newTriobject changes, the row index of the triobject
                                    // property is passed to the handler, and that row's
                                    // editability is set opposite to the flag: false makes it
                                    // editable, true makes it read-only.
                                    if (k.equalsIgnoreCase("newTriobject")) { //true or false
                                        int rowid = -1;
                                        List<Row> trows = ((PropertyTableModel) pane.getPropertyTable().getModel()).getProperties();
                                        for (Row row : trows) {
                                            rowid++;
                                            Property property = (Property) row;
                                            String pname = property.getName();
                                            if (pname.equals("triobject")) {
                                                handler.setRowNumber(rowid);
                                                break;
                                            }
                                        }
                                        if (value.toString().equalsIgnoreCase("false")) {
                                            handler.setCellEditable(true);
                                            pane.getPropertyTable().isCellEditable(rowid, 1);
                                        }
                                        if (value.toString().equalsIgnoreCase("true")) {
                                            handler.setCellEditable(false);
                                            pane.getPropertyTable().isCellEditable(rowid, 1);
                                        }
                                    }

                                    dataChanged = true;
                                    dataBuffer.setStringValue(k, value.toString());
                                    buf.setStringValue(k, value.toString());
                                }
                            }
                        }
                        // The enclosing docking frame, if any, is brought forward on every table
                        // change, whether or not a value differed; it is only flagged as notified
                        // when something was sent.
                        DockableFrame f = (DockableFrame) SwingTools.getParentInstanceOf(GuidoToolPropertiesPane.this, DockableFrame.class);
                        if (f != null) {
                            DockingManager dockingManager = f.getDockingManager();
                            if (dockingManager != null) {
                                if (!f.isActive() && !f.isHidden()) {
                                    dockingManager.showFrame(f.getKey());
                                }
                            }
                        }
                        if (dataChanged) {
                            if (f != null) {
                                f.setNotified(true);
                            }
                            channel.send("changed", buf);
                        }
                    }
                });

                pane.setShowToolBar(false);
                pane.setShowDescription(true);
                pane.setOpaque(false);
                contentPane.add(pane, BorderLayout.CENTER);
                contentPane.validate();
                // Replays each stored value to every listener of the matching property with a null
                // old value, so those listeners receive what values holds, including the snap
                // settings seeded above.
                List<Row> rows = ((PropertyTableModel) pane.getPropertyTable().getModel()).getProperties();
                for (Row row : rows) {
                    if (row instanceof Property) {
                        Property property = (Property) row;
                        PropertyChangeListener listeners[] = property.getPropertyChangeListeners();
                        for (PropertyChangeListener listener : listeners) {
                            Object value = values.get(property.getName());
                            if (value != null) {
                                listener.propertyChange(new PropertyChangeEvent(this, property.getName(), null, value));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each non-empty update starts a new worker, even for the same tool. Each done() replaces the
     * pane, so the worker that finishes last decides what is shown.
     */
    protected void setCurrentTool(final String value) {
        if (value.length() > 0) {
            // With drafting snap mode, both orbit and move load the move properties; otherwise
            // move loads the orbit properties. An unset "snap mode" option counts as not drafting.
            if ((value.equals("orbit") || value.equals("move")) && "drafting".equals(ClientManager.getSSIOption("snap mode"))) {
                (new XMLWorker("move")).execute();
            } else if (value.equals("move")) {
                (new XMLWorker("orbit")).execute();
            } else {
                (new XMLWorker(value)).execute();
            }
        }
    }

    /**
     * Tcl entry point: builds the panel and channel first, then lets GuidoObjectHelper apply the
     * name and body.
     */
    public GuidoToolPropertiesPane(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    /**
     * Writes nothing, so no configuration for this pane is saved.
     */
    public void writeConfig(PrintWriter out, int indent) throws IOException {
    }

    /**
     * The wheel target is the current property pane, which is null until the first tool loads.
     */
    public Component getWheelMouseComponent() {
        return pane;
    }

    /**
     * Static; the handler collects the parse results. Any entity whose system id contains
     * properties.dtd is read from the dtd string, and returning null for others leaves SAX to
     * resolve them itself.
     */
    static void parseXML(final XMLPropertyHandler handler, String xml, final String dtd) {
        EntityResolver resolver = new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                if (systemId.indexOf("properties.dtd") != -1) {
                    StringReader r = new StringReader(dtd);
                    return new InputSource(r);
                }
                return null;
            }
        };

        // If either string is empty, parsing is skipped and the handler is untouched. Parse errors
        // are printed and not rethrown, so the caller just reads whatever the handler holds.
        if (xml.length() > 0 && dtd.length() > 0) {
            XMLPropertyParser parser = new XMLPropertyParser(handler, resolver);
            try {
                StringReader r = new StringReader(xml);
                parser.parse(new InputSource(r));
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            } catch (SAXException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Per-property strings that the XML handler stores and looks up for true and false choices.
     */
    private Map<String, String> trueValues = new HashMap<String, String>();
    private Map<String, String> falseValues = new HashMap<String, String>();
    /**
     * Last value sent or received per key, as strings; null until a load gets past the resource
     * check.
     */
    private DataBuffer dataBuffer;
    /**
     * Current property values by name, written by the handler, incoming messages and the move snap
     * defaults, and never cleared.
     */
    private Map<String, Object> values = new HashMap<String, Object>();
    private PropertyPane pane;
    /**
     * Maps a property name to its value class; only Double changes how incoming values are parsed.
     */
    private Map<String, Class> optionTypes = new HashMap<String, Class>();

    public void setTrueValue(String name, String value) {
        trueValues.put(name, value);
    }

    public String getTrueValue(String name) {
        return trueValues.get(name);
    }

    public void setFalseValue(String name, String value) {
        falseValues.put(name, value);
    }

    public String getFalseValue(String name) {
        return falseValues.get(name);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setType(String name, Class type) {
        optionTypes.put(name, type);
    }

    /**
     * Returns the baseline buffer, which edits and incoming messages keep updating, so it holds
     * the latest values rather than the first ones loaded; null before any load.
     */
    public DataBuffer getOriginalOptions() {
        return dataBuffer;
    }

}
