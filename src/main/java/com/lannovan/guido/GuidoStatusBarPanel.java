package com.lannovan.guido;

import com.jidesoft.status.StatusBarItem;
import com.lannovan.gui.SwingTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Status bar item that a Jacl script builds and drives as a Guido container. Its preferred size
 * comes from a lazy sizer, padded by 4 pixels in height, and it can hide one named component
 * elsewhere in the window whenever it is shown.
 */
public class GuidoStatusBarPanel extends StatusBarItem implements
        Command, GuidoContainer, Configurable, LazySized, GuidoHasBorder {

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    public static final int LEFT_TO_RIGHT = 0;

    public static final int TOP_TO_BOTTOM = 1;

    private GuidoLabel label;

    private GuidoEventHandler guidoEventHandler = null;

    private boolean dependentSet;

    // The ancestry object
    private GuidoAncestry ancestry = null;

    /**
     * Constraint to determine position of component in GuidoGridBagLayout
     */
    Object layoutConstraint = null;

    private boolean label_border;

    /**
     * Sometimes we need to defer sizing i.e. GuidoStatusBarPanel
     * with no font (and hence size) on creation
     */
    protected GuidoLazySizer sizer;

    /**
     * Found on the first call to setVisible after visTree is filled, then cached. If the search
     * fails it stays null and the search runs again on the next call.
     */
    private Component VisibilityOffObject = null;

    /**
     * Names recorded by statusPanelVisibility. Element 0 names an ancestor, and later elements are
     * names to look for below that ancestor.
     */
    private Vector visTree = new Vector();

    private boolean no_mlt = false;

    private boolean isEnabledFromDependencyFlag = true;

    /**
     * Constructor for GuidoStatusBarPanel using defaults.
     */
    public GuidoStatusBarPanel() {
        // An alignment of 0 on both axes means left and top alignment in BoxLayout terms.
        this(0F, 0F);
    }

    /**
     * Constructor for GuidoStatusBarPanel with the given alignment.
     *
     * @param alignmentX
     *            Alignment of Panel in X axis.
     * @param alignmentY
     *            Alignment of Panel in Y axis.
     */
    public GuidoStatusBarPanel(float alignmentX, float alignmentY) {
        super();
        // Transparent, so the status bar's own background shows through.
        setOpaque(false);
        sizer = new GuidoLazySizer(this);
        setAlignmentX(alignmentX);
        setAlignmentY(alignmentY);
        label = null;
        label_border = false;
        guidoEventHandler = new GuidoEventHandler(this);
        // A resize marks the sizer dirty so that the next getPreferredSize recomputes the size
        // instead of reusing a cached one.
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
    }

    /**
     * Constructor for GuidoStatusBarPanel.
     *
     * @param interp -
     *            the Jacl <code>Interp</code> object.
     * @param objname -
     *            name assigned to the <code>GuidoObject</code>.
     * @param body -
     *            the Jacl <code>TclObject</code> for this object.
     * @exception tcl.lang.TclException if a Jacl error occurs.
     */

    public GuidoStatusBarPanel(Interp interp, String objname, TclObject body) throws TclException {
        this(0f, 0f); // default values
        GuidoObjectHelper.jaclConstructor(this, interp, objname, body);
    }

    /**
     * This method constructs a <code>String</code> containing information
     * about the <code>GuidoStatusBarPanel</code>. This method is intended to
     * be used only for debugging purposes. The contents and format of the
     * returned <code>String</code> may vary dependent upon the <code>GuidoStatusBarPanel</code>'s current state.
     */
    public String toString() {

        StringBuffer details = new StringBuffer();
        details.append("(" + getClass().getName() + ")");
        details.append("[");
        details.append(paramString());
        details.append("]");
        return details.toString();
    }

    /**
     * This method constructs a <code>String</code> of parameters for this
     * object. This method is intended to be used only for debugging purposes.
     * The contents and format of the returned string may vary dependent upon
     * the state of this <code>GuidoObject</code>.
     *
     * @return String of parameters of this object in debug format.
     */
    public String paramString() {

        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());
        return params.toString();
    }

    /**
     * Shows this panel and hides the linked component, or the other way round. The linked
     * component always gets the opposite of flag.
     */
    public void setVisible(boolean flag) {
        if (VisibilityOffObject==null)
            findVisibility();
            // This check is not nested under the one above. It runs on every call, so a link that
            // was found earlier keeps being toggled.
            if (VisibilityOffObject!=null)
                VisibilityOffObject.setVisible(!flag);
        super.setVisible(flag);
    }

    /**
     * Walks up the parents to the first one whose name matches visTree[0], ignoring case. It then
     * searches that ancestor's subtree for visTree[1], visTree[2] and so on in order, and the
     * first name found wins. An empty visTree, or no matching ancestor, leaves VisibilityOffObject
     * null.
     */
    private void findVisibility() {
        if (visTree.size()>0) {
            String focusOff = (String)visTree.elementAt(0);
            Container obj = this;
            boolean found = false;
            Component new_obj;
            // Every parent is cast to Container. AWT parents are always Containers, so the cast
            // holds.
            while ( (new_obj = ((Component)obj).getParent()) != null) {
                if (new_obj.getName()!=null && new_obj.getName().equalsIgnoreCase(focusOff)) {
                    obj = (Container)new_obj;
                    found = true;
                    break;
                }
                obj = (Container)new_obj;
            }

            if (found) {
                // Find viewOffObject
                for (int i=1; i<visTree.size();i++) {
                    focusOff = visTree.elementAt(i).toString();
                    Container new_container = findVisibility(obj, focusOff);
                    if (new_container!=null) {
                        VisibilityOffObject = new_container;
                        break;
                    }
                }
            }

        }
    }

    /**
     * Depth-first search in child order that returns the first Container whose name matches,
     * ignoring case. The container passed in is never checked itself. Components that are not
     * Containers are skipped and are not descended into.
     */
    private Container findVisibility(Container container, String focusOff) {
        Container returnContainer = null;
        for (int j=0;j<container.getComponentCount(); j++) {
            Component component = container.getComponent(j);
            if (component instanceof Container) {
                if (component.getName() != null && component.getName().equalsIgnoreCase(focusOff))
                    return (Container)component;
                else {
                    returnContainer = findVisibility((Container)component, focusOff);
                    if (returnContainer!=null) {
                        return returnContainer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Process the GuidoStatusBarPanel specific TCL methods.
     *
     * @param interp -
     *            the Jacl <code>Interp</code> object.
     * @param argv -
     *            an array of arguments to the method/command.
     * @return boolean - domethod flag returned by helper functions
     * @exception tcl.lang.TclException if a Jacl error occurs.
     */
    boolean processGuidoStatusBarPanelMethods(Interp interp,
                                              TclObject argv[]) throws TclException {

        boolean doMethod = true;

        String methodname = argv[1].toString();

        if (methodname.equals("setBackground")) {
            if (argv.length != 5)
                throw new GuidoInvalidSignatureException(interp, "setBackground", getTypeString(), getName(),
                        Guido.getMethodSignature("setBackground"));
            // Tcl passes colour channels as doubles from 0.0 to 1.0, for example 1 0.5 0 gives
            // orange. The Color(float, float, float) constructor throws IllegalArgumentException
            // for values outside that range.
            float r = (float) TclDouble.get(interp, argv[2]);
            float g = (float) TclDouble.get(interp, argv[3]);
            float b = (float) TclDouble.get(interp, argv[4]);
            setBackground(new Color(r, g, b));
        } else if (methodname.equals("statusPanelVisibility")) {
            /*
            * GuidoStatusBarPanel pnl statusPanelVisibility frm1 frm2
            * will save the frame frm1.frm2
            */
            if (argv.length>2) {
                // Appends to the list and never replaces it. Calling this twice adds the second
                // set of names after the first, and findVisibility only reads element 0 as the
                // ancestor.
                for (int i=2; i<argv.length; i++)
                    visTree.add(argv[i].toString());
            } else
                throw new GuidoInvalidSignatureException(interp, "statusPanelVisibility", getTypeString(), getName(),
                        Guido.getMethodSignature("statusPanelVisibility"));
        } else if (methodname.equals("setNoMLT")) {
            // With no argument setNoMLT turns the flag on. With one argument it parses that
            // argument as a boolean.
            if (argv.length==2)
                setNoMLT(true);
            else if (argv.length==3)
                setNoMLT(Guido.stringToBoolean(interp,argv[2].toString()));
            else
                throw new GuidoInvalidSignatureException(interp, "setNoMLT", getTypeString(), getName(),
                        Guido.getMethodSignature("setNoMLT"));
        } else {
            doMethod = false;
        }
        return doMethod;
    }

    /**
     * <code>GuidoStatusBarPanel</code> commands. Object commands are processed
     * first, then container and callback commands, and finally
     * <code>GuidoStatusBarPanel</code> specific commands.
     *
     * @param interp -
     *            the Jacl <code>Interp</code> object.
     * @param argv -
     *            an array of arguments to the command.
     * @exception tcl.lang.TclException if Jacl error occurs.
     */
    public void cmdProc(Interp interp, // Current interpreter.
                        TclObject argv[]) // command parameters.
        throws TclException {

        String methodname = argv[1].toString(); // Guido command

        if (GuidoObjectHelper.processObjectMethods(interp, argv,this)
                || GuidoContainerHelper.processContainerMethods(interp, argv,this)
                || GuidoEventHandler.processCallbackMethods(interp,argv, this)
                || processGuidoStatusBarPanelMethods(interp, argv)) {
        } else {
            // If we get here, then we haven't been able to find
            // a match for the TCL method...

            throw new GuidoUnknownMethodException(interp, "GuidoPanel", getName(),
                    methodname);
        }
    }

    /**
     * Whether MLT will be used in conjunction with this widget
     * For use in MLT testing.
     */
    public boolean noMLT() {
        return no_mlt;
    }

    /**
     * Store whether MLT will be used in conjunction with this widget
     * For use in MLT testing.
     */
    public void setNoMLT(boolean v) {
        no_mlt = v;
    }


    /**
     * Adds a Component to this panel, preceded by its label if it is a
     * GuidoUIObject. If the object has a layout constraint, it is added
     * with that constraint. Objects that are not Components are ignored.
     *
     * @param guido_object
     * The GuidoObject or Component which is the object in the panel
     */

    public void addGuidoObject(Object guido_object) {
        if (guido_object instanceof Component) {
            Component comp = (Component) guido_object;
            if (guido_object instanceof GuidoUIObject) {
                GuidoUIObject uo = (GuidoUIObject) guido_object;
                Object constraint = uo.getLayoutConstraint();
                if (constraint == null) {
                    GuidoLabel lab = uo.getGuidoLabel();
                    if (lab != null)
                        add(lab);
                    add(comp);
                } else
                    addGuidoObject(comp, constraint);
            } else
                add(comp);
        }
    }

    /**
     * Adds an object and, if it is a GuidoUIObject, its label to this
     * panel using the given layout constraint.
     *
     * @param guido_object
     * The GuidoObject or Component which is the object in the panel
     * @param constraint
     * The LayoutConstraint for that object
     */

    public void addGuidoObject(Object guido_object, Object constraint) {
        if (guido_object instanceof GuidoUIObject) {
            GuidoUIObject uo = (GuidoUIObject) guido_object;
            GuidoLabel lab = uo.getGuidoLabel();
            if (lab != null)
                add(lab, constraint);
        }
        Component comp = null;
        if (guido_object instanceof Component) {
            comp = (Component) guido_object;
            add(comp, constraint);
        }
    }

    /**
     * Removes an object and, if it is a GuidoUIObject, its label
     * from this panel.
     */

    public void removeGuidoObject(Object guido_object) {
        if (guido_object instanceof GuidoUIObject) {
            GuidoUIObject uo = (GuidoUIObject) guido_object;
            GuidoLabel lab = uo.getGuidoLabel();
            if (lab != null)
                remove(lab);
        }
        if (guido_object instanceof Component) {
            Component comp = (Component) guido_object;
            remove(comp);
        }
    }

    public void setBorder(String border, boolean setNew) {
        label_border = GuidoContainerHelper.setBorder(this, label, border, setNew);
    }

    public void setBorderTitleAlignment(String justification) {
        GuidoContainerHelper.setBorderTitleAlignment(this, justification);
    }

    public void setBorderTitlePosition(String position) {
        GuidoContainerHelper.setBorderTitlePosition(this, position);
    }

    /**
     * Returns the GuidoObject.
     *
     * @return GuidoObject
     */
    public GuidoObject getObject() {
        return (GuidoObjectHelper.getObject(this));
    }

    /**
     * Returns the GuidoObject procname.
     *
     * @return String procname
     */
    public String getProcName() {
        return (GuidoObjectHelper.getProcName(this));
    }

    /**
     * Gets the GuidoObject Type String.
     *
     */
    public String getTypeString() {
        return (GuidoObjectHelper.getTypeString(this));
    }

    /**
     * With noMLT set, the label is built directly with MLT turned off and no border handling.
     * Otherwise the helper builds the label and takes account of label_border.
     */
    public void setGuidoLabel(String label_text) {
        if (noMLT()) {
            label = new GuidoLabel();
            label.setNoMLT(true);
            label.setText(label_text);
        }
        else
            label = GuidoContainerHelper.setGuidoLabel(this,label_text,label_border);
    }

    public GuidoLabel getGuidoLabel() {
        return (GuidoContainerHelper.getGuidoLabel(label, label_border));
    }

    public String getLabelText() {
        return (GuidoObjectHelper.getLabelText(this));
    }

    public String getLabelMLTKey() {
        return (GuidoObjectHelper.getLabelMLTKey(this));
    }

    /**
     * Set the width of GuidoStatusBarPanel in base char. widths
     */

    public void setWidthBaseChar(double width_base_char) {
        sizer.setWidthBaseChar(width_base_char);
    }

    public double getWidthBaseChar() {
        return sizer.getWidthBaseChar();
    }

    /**
     * Set the height of GuidoStatusBarPanel in base char. heights
     */

    public void setHeightBaseChar(double height_base_char) {
        sizer.setHeightBaseChar(height_base_char);
    }

    public double getHeightBaseChar() {
        return sizer.getHeightBaseChar();
    }

    /**
     * Return the preferred size of GuidoStatusBarPanel from superclass.
     *
     * @return the Preferred Size for this component.
     */
    public Dimension getSuperPreferredSize() {
        return super.getPreferredSize();
    }

    /**
     * Return the preferred size of GuidoStatusBarPanel from the sizer
     * but pad its height a tiny bit because components seem only just to fit.
     *
     * @return the Preferred Size for this component.
     */
    public Dimension getPreferredSize() {
        // The 4-pixel pad is applied on every call. getMaximumSize and getMinimumSize both call
        // this, so they see the padded height.
        Dimension pref = sizer.getPreferredSize();
        pref.height += 4;
        return pref;
    }

    /**
     * Override lodges a flag so that next getPreferred uses
     * more resources to work out the correct preferred size
     *
     * @param dim Preferred Dimension
     */

    public void setPreferredSize(Dimension dim) {
        super.setPreferredSize(dim);
        sizer.setSizeChanged(true);
    }

    /**
     * Grows the superclass maximum so it is never smaller than the preferred size in either
     * dimension.
     */
    public Dimension getMaximumSize() {
        Dimension max = super.getMaximumSize();
        Dimension pref = getPreferredSize();
        if (pref.height>max.height)
            max.height = pref.height;
        if (pref.width>max.width)
            max.width = pref.width;
        return max;
    }

    /**
     * Shrinks the superclass minimum so it is never larger than the preferred size in either
     * dimension.
     */
    public Dimension getMinimumSize() {
        Dimension min = super.getMinimumSize();
        Dimension pref = getPreferredSize();
        if (pref.height<min.height)
            min.height = pref.height;
        if (pref.width<min.width)
            min.width = pref.width;
        return min;
    }

    public void setFontStyle(String font_style) {
        GuidoObjectHelper.setFontStyle(this, font_style);
    }

    public void setFontColor(Color color) {
        GuidoObjectHelper.setFontColor(this, color);
    }

    public String getFontStyle() {
        return (GuidoObjectHelper.getFontStyle(this));
    }

    /**
     * The cast throws ClassCastException if a non-String constraint was stored through
     * setLayoutConstraint.
     */
    public String getLayoutConstraint() {
        return ((String) layoutConstraint);
    }

    public void setLayoutConstraint(Object constraint) {
        layoutConstraint = constraint;
    }

    /**
     * Returns a tool tip created by GuidoObjectHelper.
     */

    public JToolTip createToolTip() {
        return GuidoObjectHelper.createToolTip(this);
    }

    public Point getToolTipLocation(MouseEvent event) {
        return (GuidoObjectHelper.getToolTipLocation(this, event));

    }

    /**
     * Override this method to use lookups
     */
    public String getToolTipText() {

        return (GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));

    }

    /**
     * Override this method to use lookups
     */
    public String getToolTipText(MouseEvent event) {

        // The mouse event is ignored, so the same tip text is shown wherever the pointer is.
        return (GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));

    }

    public void setInputAllowed(boolean input_allowed) {
        GuidoContainerHelper.setInputAllowed(this, input_allowed);

        // Layout is redone on the event thread later, after the input state has changed, so the
        // parent lays out with the new state.
        if (!input_allowed) {
            // The very fact that we're not allowing focus to the
            // widget may produce a consequence in it's parent not wanting
            // to do layout correctly through the invalidate.
            final Component p = getParent();
            if (p != null)
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (p instanceof JComponent) {
                            JComponent j = (JComponent) p;
                            j.revalidate();
                            j.repaint();
                        } else {
                            p.invalidate();
                            p.validate();
                            p.repaint();
                        }
                    }
                });
        }
    }

    /**
     * Inside a GuidoTabbedPane, the nearest enclosing tab pane decides whether input is allowed,
     * not this panel's own setting.
     */
    public boolean isInputAllowed() {
        // need to find out if we are on a tab that isn't in focus
        // and as such input not allowed
        Container tabs = this;
        while (tabs != null && !(tabs instanceof GuidoTabbedPane))
            tabs = tabs.getParent();

        if (tabs != null && tabs instanceof GuidoTabbedPane)
            return (GuidoContainerHelper.isInputAllowed((GuidoTabbedPane) tabs));

        // If we are not on a tab, then check the usual way
        return (GuidoContainerHelper.isInputAllowed(this));
    }

    /**
     * Registers the dependency listener of the given object with this panel.
     */
    public void setDependent(Object guido_object) {

        // dependentSet is only ever set to true here and is never reset.
        if (!dependentSet) {
            dependentSet = true;
        }

        if (guido_object instanceof GuidoUIObject) {
            GuidoUIObject uo = (GuidoUIObject) guido_object;
            GuidoEventHandler eh = uo.getGuidoEventHandler();
            if (eh != null)
                addGuidoListener(eh.getGuidoDependencyListener());
        }
    }

    public void addGuidoListener(GuidoEventListener listener) {
        if (guidoEventHandler != null) {
            guidoEventHandler.addGuidoListener(listener);
        }
    }

    public void removeGuidoListener(GuidoEventListener listener) {
        if (guidoEventHandler != null) {
            guidoEventHandler.removeGuidoListener(listener);
        }
    }

    public void fireGuidoActionEvent(String command) {
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoActionEvent(command);
        }
    }

    public void fireGuidoDependencyEvent() {
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoDependencyEvent();
        }
    }

    /*
     * Stores whether this object is enabled by its dependencies.
     */
    public void setDependencyPassed(boolean b) {
        isEnabledFromDependencyFlag = b;

    }

    public boolean getDependencyPassed() {
        return isEnabledFromDependencyFlag;
    }

    public void fireGuidoValidationEvent() {
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoValidationEvent();
        }
    }

    public GuidoEventHandler getGuidoEventHandler() {
        return guidoEventHandler;
    }

        /**
         * The ancestry object is created lazily on the first request and reused after that.
         */
        public Ancestry getAncestry() {
            if (ancestry == null)
                ancestry = new GuidoAncestry(this);
            return ancestry;
        }

    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
        if (guidoEventHandler != null) {
            // The handler is replaced with whatever cleanup returns. If cleanup returns null, the
            // later fire and listener methods do nothing.
            guidoEventHandler = guidoEventHandler.cleanup();
        }
    }

    /**
     * A skeleton implementation that only logs a debug message.
     */
    public void readConfig(BufferedReader r)
        throws IOException {
        Guido.debug(this," readConfig");
    }

    /**
     * Writes a -layout line only when the layout string is not null and not empty.
     */
    public void writeConfig(PrintWriter pw, int indent) throws IOException {
        Guido.debug(this," writeConfig "+this);
        String layout_string = SwingTools.getLayoutString(this);
        if (layout_string != null && layout_string.length() > 0)
            GuidoConfigTools.println(pw, indent, "-layout", layout_string);
    }

    private Map<String, Object> guido_properties = new HashMap<String,Object>();

    public void setGuidoProperty(String key, Object value) {
        guido_properties.put(key, value);
    }

    public Object getGuidoProperty(String key) {
        return guido_properties.get(key);
    }

    public void clearGuidoProperties() {
        guido_properties.clear();
    }

    public String getItemName() {
        return getName();
    }

}
