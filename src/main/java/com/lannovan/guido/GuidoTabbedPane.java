package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoTabbedPane extends JTabbedPane implements Command, GuidoContainer, Configurable, LazySized {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int LEFT_TO_RIGHT = 0;
    public static final int TOP_TO_BOTTOM = 1;
    private GuidoLabel label;
    private GuidoEventHandler guidoEventHandler = null;                                         // GuidoEventHandler for this class
    private boolean dependentSet;                                                               // internal flag
    private GuidoAncestry ancestry = null;                                                      // ancestry, created on first use
    Object layoutConstraint = null;                                                                // GuidoLayoutConstraint for this object
    private boolean label_border;
    private boolean isEnabledFromDependencyFlag = true;                                         // flag
    private int indexSelectPending = -1;                                                        // pending property in Tcl interface
    protected GuidoLazySizer sizer;                                                             // lazy helper class

    /**
     * Returns the name of the pane at the given tab index
     */
    public String getPaneName(Object tab_index) {
        return tab_index.toString();
    }

    /**
     * Enable or disable the tab at the given index
     *
     * @param index       index to set state for
     * @param tabbed_pane indicating the state of this tab
     */
    public void setTabbedPane(int index, boolean tabbed_pane) {
        this.setEnabledAt(index, tabbed_pane);
    }

    /**
     * Create a GuidoTabbedPane.
     */
    public GuidoTabbedPane() {
        super();
        sizer = new GuidoLazySizer(this);
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setAlignmentY(Component.TOP_ALIGNMENT);

        label = null;
        label_border = false;
        guidoEventHandler = new GuidoEventHandler(this);

        addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                sizer.setSizeChanged(true);
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
            }

            public void componentHidden(ComponentEvent e) {
            }
        });
        addMouseWheelListener(new MouseWheelTabbedPaneListener(this));
    }

    /**
     * Create a new GuidoTabbedPane for Tcl.
     *
     * @param interp Tcl interpreter
     * @param name   name for the tabbed pane
     * @param body   properties for the tabbed pane
     * @throws tcl.lang.TclException
     */
    public GuidoTabbedPane(Interp interp, String name, TclObject body) throws TclException {
        // Runs the no-argument constructor first, so the sizer, the event handler, the resize
        // listener and the mouse wheel listener exist before any Tcl property is applied.
        this();
        // Setting -1 makes setSelectedIndex calls made while the body is processed only record the
        // index, because tabs listed later in the body may not exist yet.
        indexSelectPending = -1;
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
        // A recorded index is applied once every tab from the body has been added. For example, a
        // body that selects 2 and then adds three tabs ends with tab 2 selected.
        if (indexSelectPending > -1) {
            setSelectedIndex(indexSelectPending);
            // Captures the tab's normal foreground so that hideError can restore it later.
            defaultColor = getForegroundAt(indexSelectPending);
        }
        // From here on indexSelectPending is 0, never -1, so setSelectedIndex from Tcl takes
        // effect at once.
        indexSelectPending = 0;
    }

    /**
     * Return a string describing this GuidoTabbedPane
     *
     * @return a String
     */
    public String toString() {
        StringBuffer details = new StringBuffer();

        details.append("(" + getClass().getName() + ")");
        details.append("[");
        details.append(paramString());
        details.append("]");

        return (details.toString());
    }

    /**
     * Returns a parameter string
     *
     * @return a String
     */
    public String paramString() {
        StringBuffer params = new StringBuffer();

        params.append("name=" + getName());
        return (params.toString());
    }

    /**
     * Remove the tab at <code>index</code>. After the component associated with
     * <code>index</code> is removed, the component that was added after it, if there is one, will
     * be shifted left to fill the space. This method will also remove the component at
     * <code>index</code> from this container.
     * <p>
     * The removed tab's container is also registered with the owning form.
     *
     * @param index selects the tab to remove
     * @exception IndexOutOfBoundsException if index is out of range (index &lt; 0 || index &gt;= tab
     * count)
     */
    public void removeTabAt(int index) {
        // Assumes the frame of this pane is a GuidoForm, and throws ClassCastException otherwise.
        // The tab's container is handed to the form before the tab is dropped, because
        // getComponentAt(index) no longer finds it afterwards.
        GuidoForm f = (GuidoForm) Guido.getFrameForComponent(this);
        f.addRemovedContainer(this, (Container) getComponentAt(index));
        super.removeTabAt(index);
    }

    /**
     * General access into the Guido API
     *
     * @param interp Tcl interpreter
     * @param argv   parameter list
     * @throws tcl.lang.TclException
     */
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        // Converts the object name but discards it. argv[1] is read without a length check, so
        // argv must hold at least two elements.
        argv[0].toString();
        String cmd = argv[1].toString();

        // Generic object, container and callback commands are tried first, so they take precedence
        // over the tab commands below.
        if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
            return;
        }

        if (GuidoContainerHelper.processContainerMethods(interp, argv, this)) {
            return;
        }

        if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
            return;
        }

        /**
         * This command returns the index of the selected tab. The Tcl
         * command is:
         * <p/>
         * [objectname] getSelectedIndex
         */
        else if (cmd.equals("getSelectedIndex")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "getSelectedIndex", getTypeString(), getName(), Guido.getMethodSignature("getSelectedIndex"));
            }

            interp.setResult(TclInteger.newInstance(getSelectedIndex()));
        }

        /**
         * setSelectedIndex(int)
         */
        else if (cmd.equals("setSelectedIndex")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setSelectedIndex", getTypeString(), getName(), Guido.getMethodSignature("setSelectedIndex"));
            }

            int position = TclInteger.get(interp, argv[2]);
            // While the Tcl constructor is still running, only the position is stored; see the
            // constructor.
            if (indexSelectPending == -1) {
                indexSelectPending = position;
            }
            else {
                setSelectedIndex(position);
            }
        }

        /**
         * This command returns the number of tabs in the Tabbed Pane. The Tcl command is:
         * <p/>
         * [objectname] getTabCount
         */
        else if (cmd.equals("getTabCount")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "getTabCount", getTypeString(), getName(), Guido.getMethodSignature("getTabCount"));
            }

            interp.setResult(TclInteger.newInstance(getTabCount()));
        }

        /**
         * This command inserts the given object as a tab at a given index. The Tcl command is:
         * <p/>
         * [objectname] insertTabAt index object
         */
        else if (cmd.equals("insertTabAt")) {
            if (argv.length != 4) {
                throw new GuidoInvalidSignatureException(interp, "insertTabAt", getTypeString(), getName(), Guido.getMethodSignature("insertTabAt"));
            }

            Icon icon = null;
            int position = TclInteger.get(interp, argv[2]);
            // The object must be a Component that also implements GuidoUIObject, or the casts
            // below throw ClassCastException.
            Component c = (Component) ReflectObject.get(interp, argv[3]);
            if (((GuidoUIObject) c).getGuidoLabel() != null) {
                icon = ((GuidoUIObject) c).getGuidoLabel().getIcon();
            }
            String labelText = ((GuidoUIObject) c).getLabelText();
            String toolTip = ((GuidoUIObject) c).getToolTipText();
            insertTab(labelText, icon, c, toolTip, position);
        }

        /**
         * This command removes the tab at a given index. The Tcl command is:
         * <p/>
         * [objectname] removeTabAt index
         */
        else if (cmd.equals("removeTabAt")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "removeTabAt", getTypeString(), getName(), Guido.getMethodSignature("removeTabAt"));
            }

            int position = TclInteger.get(interp, argv[2]);
            // The run count is taken before the removal so a later comparison can tell whether the
            // tab rows changed.
            final int oldRunCount = getTabRunCount();
            removeTabAt(position);
            final Object f = Guido.getFrameForComponent(this);
            if (isVisible() && f instanceof Window) {
                // The check is deferred so it runs after Swing has laid out the tabs again. The
                // window is repacked only when the number of tab rows actually changed.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (oldRunCount != getTabRunCount()) {
                            revalidate();
                            ((Window) f).pack();
                        }
                    }
                });
            }
        }

        /**
         * setTabPosition <top, left, right, bottom>
         */
        else if (cmd.equals("setTabPosition")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setTabPosition", getTypeString(), getName(), Guido.getMethodSignature("setTabPosition"));
            }

            setTabPosition(argv[2].toString());
        }

        /**
         * Enable or disable a tab
         */
        else if (cmd.equals("setTabbedPane")) {
            if (argv.length != 4) {
                throw new GuidoInvalidSignatureException(interp, "setTabbedPane", getTypeString(), getName(), Guido.getMethodSignature("setTabbedPane"));
            }
            setTabbedPane(TclInteger.get(interp, argv[2]), Guido.stringToBoolean(interp, argv[3].toString()));
        }

        /**
         * Returns the name of the pane at a given tab index
         */
        else if (cmd.equals("getPaneName")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "getPaneName", getTypeString(), getName(), Guido.getMethodSignature("getPaneName"));
            }
            // The result is the index as text, for example 3 gives "3", not a component name.
            interp.setResult(getPaneName(TclInteger.get(interp, argv[2])));
        }
        else if (cmd.equals("getTitleAt")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "getTitleAt", getTypeString(), getName(), Guido.getMethodSignature("getTitleAt"));
            }

            interp.setResult(getTitleAt(TclInteger.get(interp, argv[2])));
        }
        else if (cmd.equals("getProcName")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "getProcName", getTypeString(), getName(), Guido.getMethodSignature("getProcName"));
            }

            interp.setResult(TclString.newInstance(getProcName()));
        }
        else if (cmd.equals("setTitleAt")) {
            if (argv.length != 4) {
                throw new GuidoInvalidSignatureException(interp, "setTitleAt", getTypeString(), getName(), Guido.getMethodSignature("setTitleAt"));
            }

            // Same rule as removeTabAt: a longer or shorter title can change the number of tab
            // rows, which needs a repack.
            final int oldRunCount = getTabRunCount();
            setTitleAt(TclInteger.get(interp, argv[2]), argv[3].toString());
            final Object f = Guido.getFrameForComponent(this);
            if (isVisible() && f instanceof Window) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (oldRunCount != getTabRunCount()) {
                            revalidate();
                            ((Window) f).pack();
                        }
                    }
                });
            }
        }
        else {
            throw new GuidoUnknownMethodException(interp, "GuidoTabbedPane", getName(), cmd);
        }
    }

    /**
     * Matching ignores case. An unrecognised position leaves the placement unchanged and raises no
     * error.
     */
    public void setTabPosition(String position) {
        if (position.equalsIgnoreCase("top")) {
            setTabPlacement(SwingConstants.TOP);
        }
        else if (position.equalsIgnoreCase("bottom")) {
            setTabPlacement(SwingConstants.BOTTOM);
        }
        else if (position.equalsIgnoreCase("left")) {
            setTabPlacement(SwingConstants.LEFT);
        }
        else if (position.equalsIgnoreCase("right")) {
            setTabPlacement(SwingConstants.RIGHT);
        }
    }

    /**
     * Read in this GuidoTabbedPane. Only logs the call.
     *
     * @param in BufferedReader
     * @throws java.io.IOException
     */
    public void readConfig(BufferedReader in) throws IOException {
        Guido.debug(this, " readConfig " + this);
    }

    /**
     * Write out this GuidoTabbedPane. Only logs the call.
     *
     * @param out    PrintWriter
     * @param indent indent level part of PrintWriter
     * @throws java.io.IOException
     */
    public void writeConfig(PrintWriter out, int indent) throws IOException {
        Guido.debug(this, " writeConfig " + this);
    }

    /**
     * Add an existing object to this GuidoTabbedPane.
     *
     * @param inpObject existing object
     */
    public void addGuidoObject(Object inpObject) {

        // A non-component adds no tab and only marks the layout invalid.
        if (!(inpObject instanceof Component)) {
            invalidate();
            return;
        }

        final Component comp = (Component) inpObject;

        // comp.getName() may be null, which gives names like "tab null ". These name strings are
        // built here but not used below.
        final String tabname = "tab " + comp.getName() + " ";
        final String tabtooltiphandlername = tabname + "tooltip mlt handler";

        final String tabtitlehandlername = tabname + "title mlt handler";

        final String resizehandlername = "resize mlt handler";

        GuidoUIObject guidoObject = null;
        GuidoLabel guidoLabel = null;
        String tooltip = null;
        String tooltipKey = null;

        if (inpObject instanceof GuidoUIObject) {
            guidoObject = (GuidoUIObject) inpObject;
            guidoLabel = guidoObject.getGuidoLabel();
            tooltip = guidoObject.getToolTipText();
            // The tooltip key is read from the object's own property map and falls back to the
            // label's key when the object has none.
            tooltipKey = (String) guidoObject.getGuidoProperty("tooltip mlt key");
            //Nothing defined for the obj, use the label's (if any)
            if (tooltip == null && guidoLabel != null) {
                tooltip = guidoLabel.getToolTipText();
            }
            if (tooltipKey == null && guidoLabel != null) {
                tooltipKey = (String) guidoLabel.getGuidoProperty("tooltip mlt key");
            }
        }

        final Object f = Guido.getFrameForComponent(this);
        final int oldRunCount = getTabRunCount();

        GuidoMLTHandler tooltip_handler = null;
        String titleKey = null;
        GuidoMLTHandler title_handler = null;
        GuidoMLTHandler resize_handler = null;
        MLTranslator mlt = ClientManager.getMLT();

        // Each component is wrapped in its own BorderLayout container, so the tab's component is
        // the wrapper, not comp. getTabIndex matches comp through its parent for this reason.
        final Container compContainer = new Container();

        compContainer.setLayout(new BorderLayout());
        compContainer.add(comp, BorderLayout.CENTER);

        if (guidoLabel == null) {
            // Set tab name to object name.
            addTab(comp.getName(), compContainer);
        }
        else {
            //There is a label, add the tab with the text, icon and tooltip contained in the label
            addTab(guidoLabel.getText(), guidoLabel.getIcon(), compContainer, tooltip);
            // Read before the translation check, because the key is either registered for
            // translation or shown directly as the title.
            titleKey = guidoLabel.getMLTKey();

            if (guidoLabel.useMLT() && mlt != null) {
                title_handler = new GuidoMLTHandler() {
                    public void applyTranslatedText(String text) {
                        // The index is looked up each time a translation arrives, since earlier
                        // tabs may have been inserted or removed. The update is skipped once the
                        // tab has gone.
                        if (getTabIndex(comp) != -1) {
                            setTitleAt(getTabIndex(comp), text);
                        }
                    }
                };
            }
                //Without translation, use the label's key as the tab title
            else if (getTabIndex(comp) != -1) {
                // Without a translator, the title first set from the label's text is replaced with
                // the label's key.
                setTitleAt(getTabIndex(comp), titleKey);
            }
        }
        if (tooltipKey != null && mlt != null) {
            tooltip_handler = new GuidoMLTHandler() {
                public void applyTranslatedText(String text) {
                    if (getTabIndex(compContainer) != -1) {
                        setToolTipTextAt(getTabIndex(compContainer), text);
                    }
                }
            };
        }

        //Repack the window if the number of tab runs changed
        resize_handler = new GuidoMLTHandler() {
            public void applyTranslatedText(String text) {
                if (isVisible() && f instanceof Window) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (oldRunCount != getTabRunCount()) {
                                revalidate();
                                ((Window) f).pack();
                            }
                        }
                    });
                }
                else {
                    // When the pane is hidden or not in a Window, there is no repack; the layout
                    // is only refreshed.
                    revalidate();
                    repaint();
                }
            }
        };
        if (tooltip_handler != null) {
            mlt.registerGuidoTranslation(tooltipKey, tooltip_handler);
        }
        if (title_handler != null) {
            mlt.registerGuidoTranslation(titleKey, title_handler);
        }

        // resize_handler is never null here. With a translator, the handler is registered to run
        // on translation sync; without one, it runs once immediately.
        if (resize_handler != null && mlt != null) {
            mlt.registerSync(resize_handler);
        }
        else {
            resize_handler.applyTranslatedText(null);
        }
        invalidate();
    }

    /**
     * The constraint is ignored because every child becomes a tab.
     */
    public void addGuidoObject(Object obj, Object constraint) {
        addGuidoObject(obj);
    }

    /**
     * Removes the specified existing GuidoObject from this GuidoTabbedPane.
     */
    public void removeGuidoObject(Object obj) {
        int idx = getTabIndex((Component) obj);
        remove(idx > -1 ? getComponentAt(idx) : (Component) obj);
    }

    /**
     * Set tab border.
     *
     * @param type border type
     */
    public void setBorder(String type, boolean label_flag) {
        label_border = GuidoContainerHelper.setBorder(this, label, type, label_flag);
    }

    /**
     * Set tab border title allignment.
     *
     * @param justification border justification
     */
    public void setBorderTitleAlignment(String justification) {
        GuidoContainerHelper.setBorderTitleAlignment(this, justification);
    }

    /**
     * Set tab border title position.
     *
     * @param position above, below top or bottom
     */
    public void setBorderTitlePosition(String position) {
        GuidoContainerHelper.setBorderTitlePosition(this, position);
    }

    /**
     * Get an instance of the internal GuidoObject.
     *
     * @return a GuidoObject
     */
    public GuidoObject getObject() {
        return (GuidoObjectHelper.getObject(this));
    }

    /**
     * Get this GuidoTabbedPane's proc name
     *
     * @return a proc name
     */
    public String getProcName() {
        return (GuidoObjectHelper.getProcName(this));
    }

    /**
     * Get this GuidoTabbedPane's type name.
     *
     * @return a type name
     */
    public String getTypeString() {
        return (GuidoObjectHelper.getTypeString(this));
    }

    /**
     * Set this GuidoTabbedPane's Label.
     *
     * @param newLabel a valid Guido Specification for a GuidoLabel
     */

    public void setGuidoLabel(String newLabel) {
        label = GuidoContainerHelper.setGuidoLabel(this, newLabel, label_border);
    }

    /**
     * Get this GuidoTabbedPane's Label
     *
     * @return the GuidoLabel
     */
    public GuidoLabel getGuidoLabel() {
        return (GuidoContainerHelper.getGuidoLabel(label, label_border));
    }

    /**
     * Get this GuidoTabbedPane's Label's Text
     *
     * @return String text
     */
    public String getLabelText() {
        return (GuidoObjectHelper.getLabelText(this));
    }

    /**
     * Get this GuidoTabbedPane's Label's Translation String
     *
     * @return String translation value
     */
    public String getLabelMLTKey() {
        return (GuidoObjectHelper.getLabelMLTKey(this));
    }

    /**
     * Methods implementd for LazySized
     */
    public void setWidthBaseChar(double x) {
        sizer.setWidthBaseChar(x);
    }

    public double getWidthBaseChar() {
        return sizer.getWidthBaseChar();
    }

    public void setHeightBaseChar(double y) {
        sizer.setHeightBaseChar(y);
    }

    public double getHeightBaseChar() {
        return sizer.getHeightBaseChar();
    }

    public Dimension getSuperPreferredSize() {
        return super.getPreferredSize();
    }

    public Dimension getPreferredSize() {
        return sizer.getPreferredSize();
    }

    /**
     * Minimum, maximum and preferred size are all the lazily computed preferred size, so layouts
     * cannot stretch or shrink the pane.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public void setPreferredSize(Dimension d) {
        super.setPreferredSize(d);
        // Marks the cached size stale so the sizer recomputes it.
        sizer.setSizeChanged(true);
    }

    public void setFontStyle(String style) {
        GuidoObjectHelper.setFontStyle(this, style);
    }

    public void setFontColor(Color color) {
        GuidoObjectHelper.setFontColor(this, color);
    }

    public String getFontStyle() {
        return GuidoObjectHelper.getFontStyle(this);
    }

    /**
     * Get the layout constraint for this GuidoObject's parent.
     */
    public String getLayoutConstraint() {
        // Throws ClassCastException if a non-String constraint was set.
        return (String) layoutConstraint;
    }

    public void setLayoutConstraint(Object layoutConstraint) {
        this.layoutConstraint = layoutConstraint;
    }

    /**
     * Returns the Tool Tip Component
     */
    public JToolTip createToolTip() {
        return (GuidoObjectHelper.createToolTip(this));
    }

    /**
     * Returns the Tool Tip Component Location
     */
    public Point getToolTipLocation(MouseEvent me) {
        return (super.getToolTipLocation(me));
    }

    /**
     * Returns the Tool Tip Text for this GuidoTabbedPane
     *
     * @return tool tip text
     */
    public String getToolTipText() {
        return (GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));
    }

    /**
     * Returns the Tool Tip Text for this GuidoTabbedPane
     *
     * @return tool tip text
     */
    public String getToolTipText(MouseEvent me) {
        return (GuidoObjectHelper.getToolTipText(this, super.getToolTipText(me)));
    }

    /**
     * Sets InputAllowed
     */
    public void setInputAllowed(boolean b) {
        GuidoContainerHelper.setInputAllowed(this, b);
        if (!b) {
            // Assumes a parent exists; with no parent this throws NullPointerException.
            Component p = getParent();
            p.invalidate();
            p.validate();
            p.repaint();
        }
    }

    /**
     * Does this comp allow input (can be edited)
     */
    public boolean isInputAllowed() {
        return (GuidoContainerHelper.isInputAllowed(this));
    }

    /**
     * Makes this GuidoObject dependent on the passed GuidoObject by registering the passed
     * object's dependency listener with this GuidoObject.
     *
     * @param guidoObject GuidoObject already set with properties
     */
    public void setDependent(Object guidoObject) {
        // The flag is only ever set, never cleared.
        if (!dependentSet) {
            dependentSet = true;
        }
        if (guidoObject instanceof GuidoUIObject) {
            addGuidoListener(((GuidoUIObject) guidoObject).getGuidoEventHandler().getGuidoDependencyListener());
        }
    }


    /**
     * Add a GuidoListener.
     *
     * @param l Listen for GuidoEvents.
     */
    public void addGuidoListener(GuidoEventListener l) {
        guidoEventHandler.addGuidoListener(l);
    }

    /**
     * Remove a GuidoListener.
     *
     * @param l remove a GuidoListener.
     */
    public void removeGuidoListener(GuidoEventListener l) {
        guidoEventHandler.removeGuidoListener(l);
    }

    /**
     * Fire a GuidoActionEvent to all GuidoListeners added to this object.
     *
     * @param actionCommand command string.
     */
    public void fireGuidoActionEvent(String actionCommand) {
        guidoEventHandler.fireGuidoActionEvent(actionCommand);
    }

    /**
     * Fire a GuidoDependencyEvent to all GuidoListeners added to this object
     */
    public void fireGuidoDependencyEvent() {
        guidoEventHandler.fireGuidoDependencyEvent();
    }

    /**
     * Set dependency state of this object
     *
     * @param isEnabledFromDependency returned from the guidoDependencyCallback
     */
    public void setDependencyPassed(boolean isEnabledFromDependency) {
        isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    /**
     * Get dependency state of this object
     */
    public boolean getDependencyPassed() {
        return (isEnabledFromDependencyFlag);
    }

    /**
     * Fire a GuidoValidationEvent to all GuidoListeners added to this object.
     */
    public void fireGuidoValidationEvent() {
        guidoEventHandler.fireGuidoValidationEvent();
    }

    /**
     * Get this GuidoObject's GuidoEventHandler.
     */
    public GuidoEventHandler getGuidoEventHandler() {
        return guidoEventHandler;
    }

    /**
     * Returns this object's ancestry, creating it on first use
     */
    public com.lannovan.guido.Ancestry getAncestry() {
        if (ancestry == null) {
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }

    /**
     * Internal removing methods from Guido system
     */
    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
        if (guidoEventHandler != null) {
            guidoEventHandler = guidoEventHandler.cleanup();
        }
    }

    /**
     * Holds one color for all tabs. It is overwritten on each showError for a tab not already in the
     * error color, so hideError restores the color captured by the latest such call.
     */
    private Color defaultColor;

    /**
     * Changes the foreground of the tab holding the component to the error color.
     */
    public void showError(Component comp) {
        // The component may sit at any depth inside a tab; the search walks up its parents.
        int idx = getTabIndexRecursive(comp);
        if (idx > -1) {
            // Uses a fresh Color built from the RGB value.
            Color errorColor = new Color(Guido.getErrorForegroundColor().getRGB());
            if (!errorColor.equals(getForegroundAt(idx))) {
                defaultColor = getForegroundAt(idx);
            }
            setForegroundAt(idx, errorColor);
        }
    }

    /**
     * Restores the foreground of the tab holding the component.
     */
    public void hideError(Component comp) {
        int idx = getTabIndexRecursive(comp);
        if (idx > -1) {
            setForegroundAt(idx, defaultColor);
        }
    }

    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        // A revalidate is deferred until after the selection change has been processed, so the new
        // tab's content gets laid out and painted.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                revalidate();
                repaint();
            }
        });
    }

    /**
     * Returns the tab whose component is comp or one of its ancestors, or -1 when no ancestor is a
     * tab, including for null.
     */
    private int getTabIndexRecursive(Component comp) {
        int result = -1;
        if (comp == null) {
            return result;
        }
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i) == comp) {
                return i;
            }
        }

        if (result == -1) {
            result = getTabIndexRecursive(comp.getParent());
        }

        return result;
    }

    /**
     * Matches only comp itself or its direct parent, which is the wrapper container made by
     * addGuidoObject. It does not search deeper.
     */
    public int getTabIndex(Component comp) {
        if (comp == null) {
            return -1;
        }
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i) == comp || getComponentAt(i) == comp.getParent()) {
                return i;
            }
        }
        return -1;
    }

    // map to hold all local properties
    private Map<String, Object> guido_properties = new HashMap<>();

    public void setGuidoProperty(String key, Object value) {
        guido_properties.put(key, value);
    }

    public Object getGuidoProperty(String key) {
        return guido_properties.get(key);
    }

    public void clearGuidoProperties() {
        guido_properties.clear();
    }

    /**
     * Scrolling the wheel changes the selected tab, but only while the pane itself has keyboard
     * focus.
     */
    private class MouseWheelTabbedPaneListener implements MouseWheelListener {
        JTabbedPane tabbedPane = null;

        public MouseWheelTabbedPaneListener(JTabbedPane tabbedPane) {
            this.tabbedPane = tabbedPane;
        }

        public void mouseWheelMoved(MouseWheelEvent mwe) {
            if (tabbedPane != null) {

                Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                        .getFocusOwner();

                if (component == tabbedPane) {
                    int units = mwe.getWheelRotation();
                    // The wheel rotation may span several notches; the result is clamped to the
                    // range from 0 to tabCount-1. For example, with index 1, rotation +5 and 4
                    // tabs, the result is 3. With no tabs, maxIndex is -1 and the clamp then
                    // yields 0.
                    int newIndex = tabbedPane.getSelectedIndex() + units;
                    int maxIndex = tabbedPane.getTabCount() - 1;
                    newIndex = ((newIndex > maxIndex) ? maxIndex : newIndex);
                    newIndex = ((newIndex < 0) ? 0 : newIndex);
                    tabbedPane.setSelectedIndex(newIndex);

                }
            }
        }
    }
}
