/*
 * Wraps a floatable, hidable dockable command bar as a Guido object that Tcl scripts drive. Tcl
 * calls arrive at cmdProc, which tries the shared object handler, then the container handler, then
 * the callback handler, and then this class's own setMode, setHidden, isHidden and setLabel
 * methods. Many interface methods pass straight to GuidoObjectHelper, GuidoContainerHelper or the
 * GuidoEventHandler owned by this bar. Docking show and hide, the MLT title, the mode and floating
 * are all skipped once setFake has been called. When the bar joins a hierarchy, a floating bar is
 * clamped to a screen location, with retries until a parent exists; writeConfig and
 * writeDelayedScript write the bar's state back out as a Tcl script.
 */
package com.lannovan.guido;

import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.action.DockableBarContext;
import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.gui.AlertPopup;
import com.lannovan.gui.Messager;
import com.lannovan.gui.TclWriter;
import com.lannovan.mlt.MLTKeyHandler;
import com.lannovan.util.RunAfterOnEDT;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoMenuBar extends CommandMenuBar implements Command,
        GuidoContainer, GuidoControlBar, Configurable {

    /**
     * Created by setGuidoLabel; writeConfig emits a -label line only when this is non-null.
     */
    private GuidoLabel label = null;

    private GuidoEventHandler guidoEventHandler = null;

    private boolean dependentSet = false;

    /**
     * Built lazily by getAncestry and then reused.
     */
    private GuidoAncestry ancestry = null;

    /**
     * Package-visible; getLayoutConstraint casts it to String, so only a String or null may be
     * stored here.
     */
    Object layoutConstraint = null;

    /**
     * Never changed in this class, so the label helpers are always called with false.
     */
    private boolean labelBorder = false;

    /**
     * Starts empty, so getMode returns "" and writeConfig leaves out -mode until setMode is
     * called.
     */
    private String modeStr = new String();

    /**
     * Set only through setMenuHidden, which includes the "fully" case of setHidden(String); it is
     * kept apart from the docking manager's hidden state.
     */
    private boolean menuHidden = false;

    /**
     * Written inside the runnable that setHidden queues, so it changes one event-queue turn after
     * the call.
     */
    private boolean initiallyHidden = false;

    /**
     * Holds the current title key; the MLT handler compares against it, so translations for
     * earlier keys are ignored.
     */
    private String menuTitleMLTKey;

    /**
     * Stays true until setDependencyPassed reports otherwise.
     */
    private boolean isEnabledFromDependencyFlag = true;

    private GuidoControlBarGroup groupParent = null;

    public GuidoMenuBar(String name) {
        super(name);
        // The bar starts docked along the top edge and can float and be hidden, with no stretch,
        // background or margin.
        getContext().setInitSide(SwingConstants.NORTH);
        setStretch(false);
        setFloatable(true);
        setHidable(true);
        setPaintBackground(false);
        setMargin(new Insets(0, 0, 0, 0));
        guidoEventHandler = new GuidoEventHandler(this);
        AlertPopup.addListener(this);
        // Each time the bar gains an ancestor, clamping is queued to run after the current event
        // instead of running inside the ancestor notification.
        this.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                SwingUtilities.invokeLater(() ->
                    constrainLayoutToGraphicDevices()
                );
            }
            @Override
            public void ancestorRemoved(AncestorEvent event) {}
            @Override
            public void ancestorMoved(AncestorEvent event) {}
        });
    }
    
    /**
     * Counts the total time spent waiting for a parent and is never reset, so the 15-second limit
     * covers every retry over the bar's lifetime.
     */
    private long constrainLayoutWaitDuration = 0L;
    public void constrainLayoutToGraphicDevices() {
        Container parent = GuidoFrame.getPenultimateToGuidoFrameParent(this);
        if (parent == null) {
            // retry until the bar has a parent, for at most 15 seconds in total
            if (constrainLayoutWaitDuration < 15000L) {
                // Each retry adds 500 ms. After 30 retries the total reaches 15000, the check
                // fails and the bar stops waiting.
                long waitDuration = 500L; //half a second
                constrainLayoutWaitDuration += waitDuration;
                RunAfterOnEDT.runAfter(waitDuration, () ->
                        constrainLayoutToGraphicDevices()
                );
            }
            return;
        }
        // Bars that are docked or hidden are left where they are.
        if (isVisible() && isFloating()) {
            try {
                // Keeps the bar's own width and height but takes the parent's screen position. For
                // example, a parent at (100, 50) and a 200x30 bar give a centre of (200, 65).
                Rectangle screenBounds = getBounds();
                Point screenLoc = parent.getLocationOnScreen();
                screenBounds.x = screenLoc.x;
                screenBounds.y = screenLoc.y;
                Point absCenter = new Point(
                        screenLoc.x + (screenBounds.width / 2),
                        screenLoc.y + (screenBounds.height / 2));
                DialogPlacementHelper.clampToSafeScreenLocation(parent, screenBounds, absCenter);
            } catch (IllegalStateException ex) {
                Messager.debug(ex.getMessage());
            }
        }
    }

    public GuidoMenuBar(Interp interp, String name, TclObject body)
            throws TclException {
        // Runs the plain setup first, then hands the interpreter, name and body to the shared Jacl
        // constructor helper with the BEFORE_EVAL add-to-parent mode.
        this(name);
        GuidoObjectHelper.jaclConstructor(this, interp, name, body,
                GuidoObjectHelper.AddToParentEnum.BEFORE_EVAL);
    }

    @Override
	public String toString() {
        // Produces text such as "(com.lannovan.guido.GuidoMenuBar)[name=main]".
        StringBuffer details = new StringBuffer();
        details.append("(" + getClass().getName() + ")");
        details.append("[");
        details.append(paramString());
        details.append("]");
        return details.toString();
    }

    @Override
	public String paramString() {
        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());
        return params.toString();
    }

    @Override
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        // argv[0] is the object command and argv[1] the method name, so at least two words are
        // needed.
        String command = argv[0].toString();
        String cmd = argv[1].toString();

        // The handlers are tried in a fixed order, and the first one that claims the method ends
        // dispatch. A name that no handler claims raises an unknown-method error.
        if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
            return;
        } else if (GuidoContainerHelper
                .processContainerMethods(interp, argv, this)) {
            return;
        } else if (GuidoEventHandler
                .processCallbackMethods(interp, argv, this)) {
            return;
        } else if (processMenuBarMethods(interp, argv)) {
            return;
        }
        throw new GuidoUnknownMethodException(interp, "GuidoMenuBar",
                getName(), cmd);
    }

    public boolean isInitiallyHidden() {
        return initiallyHidden;
    }

    @Override
    public synchronized void setHidden(final boolean hidden) {
        // Must be called on the event thread, yet the actual show or hide is still deferred to a
        // later turn of that thread.
        assert SwingUtilities.isEventDispatchThread();
        if (isFake) {
            return;
        }
        // The bar key is read now, before the deferred runnable runs.
        final String key = getKey();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (hidden) {
                    // When there is no dockable bar manager, nothing is shown or hidden, but
                    // initiallyHidden is still updated.
                    if (getDockableBarManager() != null) {
                        getDockableBarManager().hideDockableBar(key);
                    }
                    initiallyHidden = true;
                } else {
                    if (getDockableBarManager() != null) {
                        getDockableBarManager().showDockableBar(key);
                        // Showing the bar also resets its context to the horizontally docked
                        // state.
                        getContext().setCurrentMode(DockableBarContext.STATE_HORI_DOCKED);
                    }
                    initiallyHidden = false;
                }
            }
        });
    }

    @Override
	public void setMenuHidden(boolean hide) {
        menuHidden = hide;
    }

    @Override
	public boolean isMenuHidden() {
        return menuHidden;
    }

    public void setHidden(String hidden) {
        // "fully" hides the bar and also marks the menu hidden. Any other value is read as a Guido
        // boolean and leaves menuHidden unchanged.
        if (hidden.equals("fully")) {
            setHidden(true);
            setMenuHidden(true);
        } else {
            boolean hiddenBool = Guido.isGuidoTrueValue(hidden);
            setHidden(hiddenBool);
        }
    }

    public void setLabel(String label) {
        if (isFake) {
            return;
        }
        // Each call registers a new translation handler. Because of the key check inside it, only
        // the latest label's translations change the title.
        menuTitleMLTKey = label;
        ClientManager.getMLT().registerGuidoTranslation(label,
                new MLTKeyHandler() {

                    @Override
                    public void applyValue(String key, String translatedValue) {
                        if (key.equals(menuTitleMLTKey)) {
                            setTitle(translatedValue);
                        }
                    }

                });
    }

    public boolean isHidden() {
        return super.isHidden();
    }

    public GuidoObject getObject() {
        return GuidoObjectHelper.getObject(this);
    }

    public String getProcName() {
        return GuidoObjectHelper.getProcName(this);
    }

    public String getTypeString() {
        return GuidoObjectHelper.getTypeString(this);
    }

    @Override
    public void setGuidoLabel(String newLabel) {
        setLabel(newLabel);
        // setLabel takes care of the title translation; the helper then creates the GuidoLabel
        // that writeConfig relies on.
        label = GuidoContainerHelper.setGuidoLabel(this, newLabel, labelBorder);
    }

    @Override
    public GuidoLabel getGuidoLabel() {
        return GuidoContainerHelper.getGuidoLabel(label, labelBorder);
    }

    @Override
    public String getLabelText() {
        return GuidoObjectHelper.getLabelText(this);
    }

    @Override
    public String getLabelMLTKey() {
        return GuidoObjectHelper.getLabelMLTKey(this);
    }

    @Override
    public void setWidthBaseChar(double x) {
        GuidoObjectHelper.setWidthBaseChar(this, x);

    }

    @Override
    public double getWidthBaseChar() {
        return GuidoObjectHelper.getWidthBaseChar(this);
    }

    @Override
    public void setHeightBaseChar(double y) {
        GuidoObjectHelper.setHeightBaseChar(this, y);
    }

    @Override
    public double getHeightBaseChar() {
        return GuidoObjectHelper.getHeightBaseChar(this);
    }

    @Override
    public void setFontStyle(String style) {
        GuidoObjectHelper.setFontStyle(this, style);
    }

    @Override
    public void setFontColor(Color color) {
        GuidoObjectHelper.setFontColor(this, color);
    }

    @Override
    public String getFontStyle() {
        return GuidoObjectHelper.getFontStyle(this);
    }

    @Override
    public String getLayoutConstraint() {
        // Throws ClassCastException if a non-String constraint was stored.
        return (String) layoutConstraint;
    }

    @Override
    public void setLayoutConstraint(Object constraint) {
        layoutConstraint = constraint;
    }

    @Override
    public JToolTip createToolTip() {
        return GuidoObjectHelper.createToolTip(this);
    }

    @Override
    public Point getToolTipLocation(MouseEvent me) {
        return GuidoObjectHelper.getToolTipLocation(this, me);
    }

    @Override
    public String getToolTipText() {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    @Override
    public String getToolTipText(MouseEvent me) {
        // The mouse position is not used, so this returns the same text as the no-argument form.
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    @Override
    public void setInputAllowed(boolean b) {
        GuidoContainerHelper.setInputAllowed(this, b);
        // Turning input off revalidates and repaints the parent, which must exist at that point.
        if (!b) {
            Component p = getParent();
            p.invalidate();
            p.validate();
            p.repaint();
        }
    }

    @Override
    public boolean isInputAllowed() {
        return GuidoContainerHelper.isInputAllowed(this);
    }

    @Override
    public void setDependent(Object obj) {
        if (!dependentSet) {
            dependentSet = true;
        }
        // Only Guido objects become dependencies; this bar then listens with their handler's
        // dependency listener.
        if (obj instanceof GuidoObject) {
            addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler()
                    .getGuidoDependencyListener());
        }
    }

    @Override
    public void addGuidoListener(GuidoEventListener l) {
        guidoEventHandler.addGuidoListener(l);
    }

    @Override
    public void removeGuidoListener(GuidoEventListener l) {
        guidoEventHandler.removeGuidoListener(l);
    }

    @Override
    public void fireGuidoActionEvent(String type) {
        guidoEventHandler.fireGuidoActionEvent(type);
    }

    @Override
    public void fireGuidoDependencyEvent() {
        guidoEventHandler.fireGuidoDependencyEvent();
    }

    @Override
    public void setDependencyPassed(boolean isEnabledFromDependency) {
        isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    @Override
    public boolean getDependencyPassed() {
        return isEnabledFromDependencyFlag;
    }

    @Override
    public void fireGuidoValidationEvent() {
        guidoEventHandler.fireGuidoValidationEvent();
    }

    @Override
    public GuidoEventHandler getGuidoEventHandler() {
        return guidoEventHandler;
    }

    @Override
    public Ancestry getAncestry() {
        if (ancestry == null) {
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }

    @Override
    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
        // The handler is replaced by whatever cleanup returns, and later calls see that value.
        if (guidoEventHandler != null) {
            guidoEventHandler = guidoEventHandler.cleanup();
        }
    }

    @Override
    public void addGuidoObject(Object obj) {
        // A null argument is ignored; any other object must be a Component.
        if (obj != null) {
            super.add((Component) obj);
        }
    }

    @Override
    public void addGuidoObject(Object obj, Object constraint) {
        if (obj != null) {
            super.add((Component) obj, constraint);
        }
    }

    @Override
    public void removeGuidoObject(Object obj) {
        if (obj != null) {
            // The cast to JMenu means only menus can be removed this way.
            super.remove((JMenu) obj);
        }
    }

    @Override
    public void readConfig(BufferedReader in) throws IOException {
        // Root menu bar has no specific parameters to be read
    }

    @Override
    public void writeConfig(PrintWriter out, int indent) throws IOException {
        // -hidden is always written, while -label and -mode are written only when set.
        GuidoConfigTools.println(out, indent, "-hidden", isHidden());
        if (label != null) {
            String label_key = null;
            GuidoLabel l = getGuidoLabel();
            if (l != null) {
                // The label line carries the MLT key rather than the translated text; label_key
                // stays null when no GuidoLabel is returned.
                label_key = l.getMLTKey();
            }
            GuidoConfigTools.printlnDQ(out, indent, "-label", label_key);
        }
        String mode = getMode();
        // getMode lowercases the value, so a mode set as "Float" is written as "float".
        if (mode != null && mode.length() > 0) {
            GuidoConfigTools.println(out, indent, "-mode", mode);
        }
    }

    public void writeDelayedScript(PrintWriter out, GuidoObject[] childList)
            throws IOException {
        // Writes a GuidoMenuBar block at indent 0, its options at indent 4, and then each
        // GuidoMenu child; children of other types are skipped.
        TclWriter tclwriter = new TclWriter(out);
        try {
            tclwriter.writeObjBegin(0, "GuidoMenuBar", getName());
            writeConfig(out, 4);
            for (int i = 0; i < childList.length; i++) {
                if (childList[i] instanceof GuidoMenu) {
                    ((GuidoMenu) childList[i]).writeDelayedScript(tclwriter);

                }
            }
            tclwriter.writeObjEnd(0);
        } catch (IOException e) {
        	// do nothing
        } catch (Exception e) {
        	// do nothing
        }
    }

    public void setMode(String mode) {
        if (isFake) {
            return;
        }
        modeStr = mode;
    }

    public String getMode() {
        // The mode is stored as given and lowercased only when read.
        return modeStr.toLowerCase();
    }

    private boolean processMenuBarMethods(Interp interp, TclObject argv[])
            throws TclException {
        // Returns false for names this method does not handle, which lets cmdProc raise the
        // unknown-method error.
        boolean processed = true;

        String command = argv[0].toString();
        String cmd = argv[1].toString();
        if (cmd.equals("setMode")) {
            // The setters take the object, the method and one value, so three words are needed;
            // isHidden takes no value and needs two.
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setMode",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("setMode"));
            }
            // Any failure while applying the mode is dropped without raising a Tcl error.
            try {
                String mode = argv[2].toString();
                setMode(mode);
            } catch (Exception e) {
            	// do nothing
            }
        } else if (cmd.equals("setHidden")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setHidden",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("setHidden"));
            }
            setHidden(argv[2].toString());
        } else if (cmd.equals("isHidden")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "isHidden",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("isHidden"));
            }
            // Reports the docking hidden state, not menuHidden.
            interp.setResult(TclBoolean.newInstance(isHidden()));
        } else if (cmd.equals("setLabel")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setLabel",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("setLabel"));
            }
            setLabel(argv[2].toString());
        } else {
            processed = false;
        }
        return processed;
    }

    /**
     * Free-form per-object properties. A missing key and a stored null both read back as null.
     */
    private Map<String, Object> guido_properties = new HashMap<String, Object>();

    @Override
    public void setGuidoProperty(String key, Object value) {
        guido_properties.put(key, value);
    }

    @Override
    public Object getGuidoProperty(String key) {
        return guido_properties.get(key);
    }

    @Override
    public void clearGuidoProperties() {
        guido_properties.clear();
    }

    @Override
    public void setGroupParent(GuidoControlBarGroup group) {
        groupParent = group;
    }

    /**
     * Set only by setFake and never cleared in this class; several setters return early while it
     * is true.
     */
    private boolean isFake = false;

    @Override
    public void setFake() {
        isFake = true;
    }

    @Override
    public void setFloating() {
        if (isFake) {
            return;
        }
        try {
            super.setFloating();
        } catch (PropertyVetoException e) {
            Messager.error(e.toString());
        }
    }

}
