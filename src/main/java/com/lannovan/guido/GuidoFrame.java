/*
 * Runs a Tcl-scriptable top-level Swing window that wraps a main panel in JIDE dockable bars (tool
 * and menu bars) and a JIDE docking workspace, and saves their layouts and the window bounds
 * between openings. Script calls arrive through cmdProc, which tries the shared object, container,
 * callback and frame-specific handlers in turn. The usual life cycle is construction, then
 * setGuidoLabel, which fixes the layout-file prefix, then interactFrame, which without a
 * translation handler calls applyTranslatedText(null) to restore the remembered bounds and run
 * showFrame. A lock-guarded flag makes destroyFrame wait until windowOpened has fired for a frame
 * still being shown. Two static maps are shared by every frame: remembered window states keyed by
 * layout prefix, and a weak registry of live frames searched by context.
 */
package com.lannovan.guido;

import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarHolder;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.action.DockableBarPersistenceUtils;
import com.jidesoft.action.DockableBarPopupMenuCustomizer;
import com.jidesoft.action.event.DockableBarsRearrangedListener;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolder;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.DockingPersistenceUtils;
import com.jidesoft.docking.SlidingOverFrameContainer;
import com.jidesoft.docking.Workspace;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.ContentContainer;
import com.jidesoft.utils.Lm;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.Profiles;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.AlertPopup;
import com.lannovan.gui.Messager;
import com.lannovan.gui.LannovanRepaintManager;
import com.lannovan.gui.SwingTools;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.guido.navtree.NavTree;
import com.lannovan.jni.NativeInterface;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.util.DragAndDropFix;
import com.lannovan.util.SSIOption;
import com.lannovan.util.Shutdownable;
import com.lannovan.util.TimedOutException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import tcl.lang.Command;
import tcl.lang.EventDeleter;
import tcl.lang.Interp;
import tcl.lang.TclEvent;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclList;
import tcl.lang.TclObject;

/**
 * Implements the Jacl Command interface so an interpreter can call the frame as a command,
 * StatusItem so the client manager can push status text into the title, and the two JIDE holder
 * interfaces so dockable bars and docking frames can reach the managers returned by
 * getDockableBarManager and getDockingManager.
 */
public class GuidoFrame extends JFrame implements Command, GuidoBaseFrame, Configurable, MLTHandler, Shutdownable,
        StatusItem, DockableBarHolder, DockableHolder, UIActivationListener {
    /**
     * Holds a window's bounds and Frame extended state as remembered between openings. A
     * default-constructed state points at the shared DefaultBounds rectangle, at 0, 0 with size
     * 1280 by 994, rather than at a copy, and starts in Frame.NORMAL.
     */
    private final class GuidoFrameState {
        public static final int DefaultPosX = 0;
        public static final int DefaultPosY = 0;
        public static final int DefaultSizeX = 1280;
        public static final int DefaultSizeY = 994;

        public static final Rectangle DefaultBounds = new Rectangle(DefaultPosX, DefaultPosY, DefaultSizeX,
                DefaultSizeY);
        public Rectangle bounds = DefaultBounds;
        public int extendedState = Frame.NORMAL;

        public GuidoFrameState() {
        };

        public GuidoFrameState(Rectangle bounds, int extendedState) {
            this.bounds = bounds;
            this.extendedState = extendedState;
        }
    }

    /**
     * Static and shared by every frame, keyed by a frame's docking layout prefix. shutdown stores
     * the frame's bounds and extended state here, so a later frame opened under the same prefix in
     * this process starts from them in applyTranslatedText.
     */
    private static HashMap<String, GuidoFrameState> frameStates = new HashMap<String, GuidoFrameState>();

    /**
     * Returns the cached state for the key when there is one; otherwise builds a default state,
     * swapping in the size and position saved in client options when remembering is switched on.
     * The fresh state is not stored, so only setFrameState fills the map. With remembering off, a
     * first opening gets 0, 0, 1280, 994.
     */
    private GuidoFrameState getFrameState(String key) {
        if (frameStates.containsKey(key)) {
            return frameStates.get(key);
        }

        GuidoFrameState state = new GuidoFrameState();

        // The option is trimmed and compared without case, so a value such as " On " also enables
        // the remembered bounds.
        String saveLocation = ClientManager.getSSIOption("window.remember_window_size_and_pos", "off");
        if (saveLocation.trim().equalsIgnoreCase("on"))
            state.bounds = getRememberedWindowSizeAndPos();

        return state;
    }

    /**
     * A null key is ignored. A null state removes an existing entry, and a non-null state replaces
     * whatever was stored under the key before.
     */
    private void setFrameState(String key, GuidoFrameState state) {
        if (key == null)
            return;

        if (state == null && frameStates.containsKey(key)) {
            frameStates.remove(key);
            return;
        }

        frameStates.put(key, state);
    }

    /**
     * Fallback size for the default_width and default_height keywords in setFrameSize, each capped
     * at the screen size.
     */
    private static final Dimension DEFAULT_FRAME_SIZE = new Dimension(1000, 600);

    /**
     * Interpreter that drives this frame; it is disposed from the runnable queued by destroyFrame.
     */
    private Interp interp = null;
    private GuidoLabel label;
    private GuidoEventHandler guidoEventHandler = null;
    private boolean dependentSet;
    /**
     * Kept so destroyFrame and guidoObjectCleanup can detach the same listener instance the
     * constructor added.
     */
    private FrameListener windowListener;
    private GuidoAncestry ancestry = null;
    private GuidoMenuBar menuBar = null;
    private JPanel mainPanel = null;
    /**
     * True from interactFrame until windowOpened fires, but only for a frame that has never
     * opened; destroyFrame waits on isBeingDisplayedLock while it is true.
     */
    private boolean isBeingDisplayed = false;
    /**
     * Monitor for the display handshake; interactFrame and windowOpened change the flags under it
     * and destroyFrame waits on it.
     */
    private Object isBeingDisplayedLock = new Object();
    /**
     * Set once by windowOpened; after that interactFrame no longer marks the frame as being
     * displayed, because no further open event would come to clear the flag and destroyFrame would
     * otherwise be left waiting.
     */
    private boolean hasBeenOpened = false;
    private boolean lastEventWasCC = false;
    private SwingTools.FontListener fontListener = null;
    /**
     * Raised partway through destroyFrame and never lowered; isDisposing reports it.
     */
    private boolean disposing = false;
    /**
     * Matched case-insensitively by getFrameWithContext and sent with each GraphicsEvent when the
     * window is activated.
     */
    private String context = "";
    /**
     * Kept so destroyFrame can remove it from the option listeners again.
     */
    private ChangeListener acceleratorListener = null;
    /**
     * Last value handed in through setDependencyPassed; starts true so a frame counts as enabled
     * until a dependency says otherwise.
     */
    private boolean isEnabledFromDependencyFlag = true;

    /**
     * Walks every descendant of the container depth first and gives each SlidingOverFrameContainer
     * an empty mixing cutout rectangle. Only components present at call time are touched, so
     * containers added later are not covered; a null container returns at once.
     */
    public static void SetJideMixingCutoutShape(Container container) {
        if (container == null)
            return;

        Component comps[] = container.getComponents();
        for (Component c : comps) {
            if (c instanceof SlidingOverFrameContainer) {
                SlidingOverFrameContainer sofc = (SlidingOverFrameContainer) c;
                sofc.setMixingCutoutShape(new Rectangle());
            }
            if (c instanceof Container) {
                SetJideMixingCutoutShape((Container) c);
            }
        }
    }

    /**
     * Both managers are created in the constructor and set to null by destroyFrame, so the getters
     * below return null once the frame has been destroyed.
     */
    private DockableBarManager dockableBarManager;
    private DockingManager dockingManager;

    public DockableBarManager getDockableBarManager() {
        return dockableBarManager;
    }

    public DockingManager getDockingManager() {
        return dockingManager;
    }

    /**
     * Registry of live frames; the values are always null and only the weak keys matter. Weak keys
     * let a frame that never reaches destroyFrame still be garbage collected. Each constructor
     * adds its frame and destroyFrame removes it.
     */
    static WeakHashMap<GuidoFrame, String> frameToContextMap = new WeakHashMap<GuidoFrame, String>();

    /**
     * Scans the registry and returns the first frame whose context equals the argument ignoring
     * case, or null when none does, including when the argument is null. WeakHashMap iteration
     * order is unspecified, so when two frames share a context either may be returned.
     */
    public static GuidoFrame getFrameWithContext(String context) {
        for (GuidoFrame f : frameToContextMap.keySet()) {
            if (f.getContext().equalsIgnoreCase(context))
                return f;
        }

        return null;
    }

    /**
     * Builds the nested containers from the outside in: the content pane, a ContentContainer
     * handed to the dockable bar manager, a container at the center of that manager's main
     * container handed to the docking manager, and the docking workspace holding a transparent
     * work panel that holds the main GuidoPanel. It then wires the icon, close handling,
     * keystrokes and the accelerator and font listeners.
     */
    public GuidoFrame() {

        ClientManager.getSharedInstance();
        if ("none".equalsIgnoreCase(ClientManager.getSSIOption("gui_frame_decoration"))) {
            setUndecorated(true);
        }

        // Registers the frame with a null value; getFrameWithContext reads the context from the
        // frame itself.
        frameToContextMap.put(this, null);

        Container frameBackground = new ContentContainer();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(frameBackground, BorderLayout.CENTER);

        // init command and menu bars
        dockableBarManager = new DefaultDockableBarManager(this, frameBackground) {
            // Bars can reach this manager twice, once through addGuidoObject when a control panel
            // is attached and again through addDockableBar, so a bar whose key is already
            // registered is ignored instead of being added again.
            public void addDockableBar(DockableBar bar) {
                // Skip bars already registered under the same key
                if (getDockableBar(bar.getKey()) == null) {
                    super.addDockableBar(bar);
                }
            }

            // Superclass key validation runs only for a null key; non-null keys skip it, and
            // repeated keys are absorbed by addDockableBar above instead.
            @Override
            protected void checkBarKey(String key, String methodName) {
                if (key == null) {
                    super.checkBarKey(key, methodName);
                }
            }
        };

        AlertPopup.addListener(dockableBarManager);

        // Floating bars stay visible when the frame is deactivated.
        dockableBarManager.setHideFloatingDockableBarsWhenDeactivate(false);
        getDockableBarManager().setProfileKey("lannovan-frame");
        dockableBarManager.setShowInitial(true);
        // Layout loading stays open from here until showFrame calls loadLayoutData, so bars added
        // in between are all registered before a saved layout is applied to them.
        dockableBarManager.beginLoadLayoutData();

        // The bar manager's layout neither moves, resizes nor maximizes the frame; bounds and
        // state come from GuidoFrameState in applyTranslatedText.
        dockableBarManager.setUseFrameBounds(false);
        dockableBarManager.setUseFrameState(false);

        Container dockingContainer = new Container();
        dockingContainer.setLayout(new BorderLayout());

        // insert docking manager between control bars and the real content
        getDockableBarManager().getMainContainer().setLayout(new BorderLayout());
        // The docking container sits at the center of the bar manager's main container, so tool
        // and menu bars dock around the docked frames rather than inside them.
        getDockableBarManager().getMainContainer().add(dockingContainer, BorderLayout.CENTER);
        dockingManager = new DefaultDockingManager(this, dockingContainer);

        // Runs before any frame is added, so it covers only sliding containers already under the
        // content container at this point. The beginLoadLayoutData call just after it is paired
        // with loadLayoutData in showFrame, as for the bar manager.
        SetJideMixingCutoutShape(dockingManager.getContentContainer());
        // control docking manager
        dockingManager.beginLoadLayoutData();

        // With remembered bounds switched on, the docking manager must not apply frame bounds from
        // its layout, since applyTranslatedText restores the remembered ones; with it off, the
        // layout's frame bounds are used.
        String saveLocation = ClientManager.getSSIOption("window.remember_window_size_and_pos", "off");
        if (saveLocation.trim().equalsIgnoreCase("on")) {
            dockingManager.setUseFrameBounds(false);
        } else {
            dockingManager.setUseFrameBounds(true);
        }
        dockingManager.setUseFrameState(false);
        // Heavyweight component support is switched on only when the custom repaint manager is not
        // in use.
        if (LannovanRepaintManager.isEnabled() == false)
            dockingManager.setHeavyweightComponentEnabled(true);
        getDockingManager().setProfileKey("lannovan-frame");
        dockingManager.setShowInitial(false); // shown manually in showFrame

        // Control how the docking manager handles the 'live' window drag
        getDockingManager().setOutlineMode(2);

        // Control the initial split priority of the docking manager
        getDockingManager().setInitSplitPriority(0);

        // add workspace (the real content of it)
        JPanel workPanel = new JPanel();
        // Transparent so the ContentContainer background shows through the workspace.
        workPanel.setOpaque(false);
        workPanel.setLayout(new BorderLayout());
        getDockingManager().getWorkspace().add(workPanel);

        // ----- The guido panel ----
        GuidoPanel guidoMainPanel = new GuidoPanel();
        // Named main and held in mainPanel; script-added children without their own constraint
        // land at its center, and setInputAllowed toggles it.
        guidoMainPanel.setName("main");
        guidoMainPanel.setLayout(new BorderLayout());
        guidoMainPanel.setOpaque(false);
        workPanel.add(guidoMainPanel, BorderLayout.CENTER);
        // --------------------------------

        // Set Icon
        URL iconURL = getIconURL(this.getClass());
        // The icon is set only when a resource was found; getIconURL returns null without a client
        // manager or when no matching image exists.
        if ("none".equalsIgnoreCase(ClientManager.getSSIOption("gui_frame_decoration"))) {
            setUndecorated(true);
        }
        if (iconURL != null) {
            ImageIcon logoIcon = new ImageIcon(iconURL);
            if (logoIcon != null) {
                this.setIconImage(logoIcon.getImage());
                logoIcon = null;
            }
        }

        mainPanel = guidoMainPanel;

        // With root pane checking on, add and setLayout calls made on the frame itself are
        // forwarded to its content pane.
        setRootPaneCheckingEnabled(true);

        guidoEventHandler = new GuidoEventHandler(this);

        // A close request from the window manager does nothing on its own;
        // FrameListener.windowClosing turns it into a close command only while the UI is active.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(windowListener = new FrameListener());

        ClientManager.addDefaultKeyStrokes(getRootPane());

        // The option listener's source text has the form keystroke=command. For example, ctrl
        // F5=REFRESH binds ctrl F5 to send REFRESH to the server while this window has focus. Text
        // with no command, such as ctrl F5 or ctrl F5=, unbinds the keystroke, because split drops
        // the trailing empty piece and command falls back to empty. Only the text between the
        // first and second equals sign becomes the command, and unparsable keystrokes are ignored.
        acceleratorListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (getRootPane() != null) {
                    String tokens[] = e.getSource().toString().split("=");
                    if (tokens.length > 0) {
                        final KeyStroke keyStroke = KeyStroke.getKeyStroke(tokens[0]);
                        final String command = tokens.length > 1 ? tokens[1] : "";
                        if (keyStroke != null) {
                            if (command.equals("")) {
                                getRootPane().unregisterKeyboardAction(keyStroke);
                            } else {
                                getRootPane().registerKeyboardAction(new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        ClientManager.getSharedInstance().invokeServerCommand(command);
                                    }
                                }, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
                            }
                        }
                    }
                }
            }
        };

        // Until destroyFrame removes it, every change to the accelerator option reaches this
        // frame's root pane.
        SSIOption.addListener("set accelerator key", acceleratorListener);

        Lm.setParent(this);

        // Font changes refresh the component trees of both managers on a later event-thread turn;
        // destroyFrame removes this listener as its first step.
        fontListener = new SwingTools.FontListener() {
            public void fontChanged() {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {// defer this as long as possible...
                    public void run() {
                        getDockingManager().updateComponentTreeUI();
                        getDockableBarManager().updateComponentTreeUI();
                    }
                });
            }
        };
        SwingTools.addFontUpdateListener(fontListener);
    }

    // Constructor for JACL usage.
    public GuidoFrame(Interp interp, String name, TclObject body) throws TclException {
        // Runs the plain constructor first, then stores the interpreter before handing the name
        // and body to the shared Jacl construction helper.
        this();
        setInterp(interp);
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    /**
     * Returns the ancestor of the component whose parent is a GuidoFrame, or null
     * if the component has no such ancestor.
     */

    public static Container getPenultimateToGuidoFrameParent(Component component) {
        // Starts from the component's parent and climbs until the next parent is a GuidoFrame.
        // Because a JFrame's direct child is its JRootPane, any component inside the frame yields
        // that root pane; a component outside any GuidoFrame yields null, and so does one whose
        // own parent is the frame, since the search begins one level up.
        if (component == null)
            return null;

        Container currentParent = component.getParent();

        while (currentParent != null) {
            Container nextParent = currentParent.getParent();

            if (nextParent instanceof GuidoFrame)
                break;

            currentParent = nextParent;
        }

        return currentParent;
    }

    /*********************************************************************************
     * Save/Restore a perspective
     ********************************************************************************/

    // Prefixes of the layout config files removed by RemoveAllLayoutConfigFiles
    private static final String DockingConfigPrefixes[] = { "lannovan", "Plotting", "Plot Sheet Setup",
            "Basic Statistics", "Variogram Modelling", "IK Variogram Modelling", "Stability monitoring", "Sequencing" };

    /**
     * Builds each path as the mapped SSI_ETC: directory plus prefix plus suffix, for example
     * Plotting docking layout.xml, and deletes the files that exist. A failed delete raises a
     * warning naming the file; any exception is logged at debug level and the loop moves on to the
     * next prefix.
     */
    private static void RemoveAllLayoutConfigFiles(String suffix) {
        for (String prefix : DockingConfigPrefixes) {
            String filename = ClientManager.fioMapFile("SSI_ETC:") + prefix + suffix;
            java.io.File file = new java.io.File(filename);
            try {
                if (file.exists() && !file.delete()) {
                    Vector<String> arg = new Vector<String>();
                    arg.add(filename);
                    Messager.warning("FIO_DELETE_ERR", arg);
                }
            } catch (Exception e) {
                Messager.debug(e.getMessage());
            }
        }
    }

    /**
     * Only the fixed prefixes above are covered, not a prefix a frame chose through setGuidoLabel
     * outside that list.
     */
    public static void RemoveAllDockingLayoutConfigFiles() {
        RemoveAllLayoutConfigFiles(" docking layout.xml");
    }

    public static void RemoveAllDockableBarLayoutConfigFiles() {
        RemoveAllLayoutConfigFiles(" dockable bar layout.xml");
    }

    /**
     * Names this frame's layout files and keys its entry in frameStates. It starts empty, which
     * gives a file name that begins with the space of " docking layout.xml", until setGuidoLabel
     * supplies a value.
     */
    private String dockingLayoutConfigPrefix = "";

    /**
     * Only the first non-empty prefix sticks, so later label changes keep pointing at the same
     * layout files and the same remembered window state.
     */
    private void InitDockingLayoutConfigPathPrefix(String prefix) {
        if (dockingLayoutConfigPrefix.isEmpty())
            dockingLayoutConfigPrefix = prefix;
    }

    public String GetDockingLayoutConfigPath() {
        return ClientManager.fioMapFile("SSI_ETC:") + dockingLayoutConfigPrefix + " docking layout.xml";
    }

    public boolean DockingLayoutConfigExists() {
        String configFile = GetDockingLayoutConfigPath();
        File f = new File(configFile);
        return f.exists();
    }

    public boolean LoadDockingLayoutConfig() {
        // Returns false without a manager or without a saved file; otherwise it returns the
        // library's own load result, and parse or read failures are logged at debug level and also
        // give false.
        if (dockingManager == null || !DockingLayoutConfigExists())
            return false;

        boolean loadResult = false;
        try {
            String configFile = GetDockingLayoutConfigPath();
            loadResult = DockingPersistenceUtils.load((DefaultDockingManager) dockingManager, configFile);
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Messager.debug(ex.getMessage());
        }
        return loadResult;
    }

    public boolean SaveDockingLayoutConfig() {
        if (dockingManager == null)
            return false;

        boolean saveResult = false;
        try {
            String configFile = GetDockingLayoutConfigPath();
            // Reports true only when the save call returned without an exception.
            DockingPersistenceUtils.save((DefaultDockingManager) dockingManager, configFile);
            saveResult = true;
        } catch (ParserConfigurationException | IOException ex) {
            Messager.debug(ex.getMessage());
        }
        return saveResult;
    }

    public String GetDockableBarLayoutConfigPath() {
        return ClientManager.fioMapFile("SSI_ETC:") + dockingLayoutConfigPrefix + " dockable bar layout.xml";
    }

    public boolean DockableBarLayoutConfigExists() {
        String configFile = GetDockableBarLayoutConfigPath();
        File f = new File(configFile);
        return f.exists();
    }

    public boolean LoadDockableBarLayoutConfig() {
        if (dockableBarManager == null || !DockableBarLayoutConfigExists())
            return false;

        boolean loadResult = false;
        try {
            String configFile = GetDockableBarLayoutConfigPath();
            DockableBarPersistenceUtils.load((DefaultDockableBarManager) dockableBarManager, configFile);
            // Unlike LoadDockingLayoutConfig, success here means only that no exception was
            // thrown.
            loadResult = true;
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Messager.debug(ex.getMessage());
        }
        return loadResult;
    }

    public boolean SaveDockableBarLayoutConfig() {
        if (dockableBarManager == null)
            return false;

        boolean saveResult = false;
        try {
            String configFile = GetDockableBarLayoutConfigPath();
            DockableBarPersistenceUtils.save((DefaultDockableBarManager) dockableBarManager, configFile);
            saveResult = true;
        } catch (ParserConfigurationException | IOException ex) {
            Messager.debug(ex.getMessage());
        }
        return saveResult;
    }

    /*********************************************************************************
     * Static functions to help find/set up icons
     ********************************************************************************/

    public static URL getIconURL(Class runtimeClass)
    {
        // Returns a resource relative to the given class's package under Resources/, named after
        // the product, with a -64 suffix when the os.arch property contains 64, as with amd64. The
        // statistics product instead takes the first word of the server's version title: a title
        // of Foo 2.1 on such an architecture gives Resources/Foo-64.png. A title with no space or
        // starting with one gives null, as does a missing client manager or image.
        URL url = null;

        ClientManager cm = ClientManager.getSharedInstance();
        if (cm != null) {

            // the statistics product takes its icon name from the title string
            if (cm.getProduct().equals("statistics")) {
                // createTitleString runs a server call, so each lookup for this product costs a
                // round trip.
                String iconName = createTitleString();

                // indexOf greater than zero needs at least one character before the first space;
                // that leading word names the image.
                if (iconName.indexOf(" ") > 0) {
                    String s = System.getProperty("os.arch");
                    if (s.contains("64")) {
                        url = runtimeClass
                                .getResource("Resources/" + iconName.substring(0, iconName.indexOf(" ")) + "-64.png");
                    } else {
                        url = runtimeClass
                                .getResource("Resources/" + iconName.substring(0, iconName.indexOf(" ")) + ".png");
                    }
                }
            } else {

                String s = System.getProperty("os.arch");

                if (s.contains("64")) {
                    url = runtimeClass.getResource("Resources/" + cm.getProductName() + "-64.png");
                } else {
                    url = runtimeClass.getResource("Resources/" + cm.getProductName() + ".png");
                }
            }
        }
        return url;
    }

    /*********************************************************************************
     * Java accessor functions
     ********************************************************************************/

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Swaps the panel held at the center of the content pane, then invalidates, validates and
     * repaints so the new layout shows at once.
     */
    public void setMainPanel(JPanel panel) {
        if (mainPanel != null)
            getContentPane().remove(mainPanel);
        getContentPane().add(panel, BorderLayout.CENTER);
        mainPanel = panel;
        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * Keeps the typed reference for getGuidoMenuBar and installs the bar as the Swing menu bar.
     */
    public void setGuidoMenuBar(GuidoMenuBar menuBar) {
        this.menuBar = menuBar;
        super.setJMenuBar(menuBar);
    }

    public GuidoMenuBar getGuidoMenuBar() {
        return menuBar;
    }

    /**
     * Reports only the component name, so an unnamed frame shows name=null.
     */
    public String paramString() {
        StringBuffer params = new StringBuffer();

        params.append("name=" + getName());

        return params.toString();
    }

    /**
     * A frame named main renders as its class name in parentheses followed by [name=main].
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
     * Two frames are equal only when both names are non-null and equal; a frame with no name is
     * not equal even to itself.
     */
    public boolean equals(Object rhs) {
        boolean result = false;

        if (!(rhs instanceof GuidoFrame))
            return result;

        GuidoFrame rhsFrame = (GuidoFrame) rhs;

        String lhsName = getName();
        if (lhsName != null) {
            String rhsName = rhsFrame.getName();
            if (rhsName != null) {
                result = lhsName.equals(rhsName);
            }
        }

        return result;

    }

    /*********************************************************************************
     * Tcl Interaction stuff (Command, GuidoUIObject)
     ********************************************************************************/

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        // argv holds the object name and then the method name, so at least two words are required.
        // Handlers are tried in a fixed order and the first that claims the method wins: shared
        // object methods, rejection of the obsolete border methods, container methods on the main
        // panel, callback methods and finally frame-specific methods.
        argv[0].toString();
        String cmd = argv[1].toString();

        // See if generic interaction request (object scope methods)
        if (GuidoObjectHelper.processObjectMethods(interp, argv, this) == true)
            return;

        // Check for obsolete methods and raise an exception if detected
        if (cmd.equals("setBorder")
                || cmd.equals("setBorderTitleAlignment")
                || cmd.equals("setBorderTitlePosition")) {
            // Raised before the container handler is consulted, so these names never reach a child
            // of the main panel.
            throw new GuidoInvalidContextException(interp, cmd, getTypeString());
        }

        // See if Interaction request relates to children
        if (GuidoContainerHelper.processContainerMethods(interp, argv,
                (mainPanel instanceof GuidoContainer) ? (GuidoContainer) mainPanel : null) == true)
            return;

        // Reached after container handling, which is passed null when the main panel is not a
        // GuidoContainer.
        if (GuidoEventHandler.processCallbackMethods(interp, argv, this) == true)
            return;

        // processFrameMethods returns false for any name it does not know, which leads to the
        // unknown-method error below.
        if (processFrameMethods(interp, argv) == true)
            return;

        // No idea what it is
        throw new GuidoUnknownMethodException(interp, "GuidoFrame", getName(), cmd);
    }

    public void setInterp(Interp interp) {
        this.interp = interp;
    }

    public Interp getInterp() {
        return interp;
    }

    public final void setContext(String ctxt) {
        context = ctxt;
    }

    public final String getContext() {
        return context;
    }

    /*
     * Shows the frame; it counts as being displayed until the window has opened
     */
    public void interactFrame() {
        // MultiLingual interaction.
        synchronized (isBeingDisplayedLock) {
            // Marks the frame as being displayed only if it has never opened, so destroyFrame
            // waits for windowOpened exactly when that event is still to come.
            isBeingDisplayed = !hasBeenOpened;
        }

        // With a translation handler the frame is registered with it; without one,
        // applyTranslatedText(null) restores the remembered bounds and shows the frame straight
        // away.
        if (ClientManager.getMLT() != null) {
            ClientManager.getMLT().registerSync(this);
        } else {
            this.applyTranslatedText(null);
        }
    }

    public void initialiseDockableBars() {
        // Runs after layouts are loaded in showFrame, so a bar flagged initially hidden is hidden
        // even if the saved layout showed it. Bars that are not GuidoControlBars keep whatever
        // visibility they have.
        List<String> bars = dockableBarManager.getAllDockableBarNames();
        for (int i = 0; i < bars.size(); i++) {
            DockableBar bar = dockableBarManager.getDockableBar(bars.get(i));
            if (bar instanceof GuidoControlBar) {
                if (((GuidoControlBar) bar).isInitiallyHidden()) {
                    getDockableBarManager().hideDockableBar(bars.get(i));
                }
            }
        }
    }

    public void showFrame() {
        // Saved layouts are applied only once client startup is complete; before that these calls
        // are skipped and the begin-load state from the constructor stays open.
        if (ClientManager.clientStartupIsComplete()) {
            getDockingManager().loadLayoutData();
            getDockableBarManager().loadLayoutData();
        }

        initialiseDockableBars();

        if (documentPane != null) {
            documentPane.getDockingManager();
        }
        ClientManager.getCommandChooserForFrame(this);

        // If the frame has not yet been packed, pack it now
        Dimension size = this.getSize();

        // A frame is packed only when both dimensions are zero or less, so a frame already sized
        // by setSize or setBounds keeps its size.
        if ((size.width <= 0) && (size.height <= 0)) {
            this.pack();
        }

        // Showing the managers and the frame and firing stateChanged are handed as one runnable to
        // DragAndDropFix.invoke; each manager's showInitial runs only if it has not already run.
        DragAndDropFix.invoke(new Runnable() {
            public void run() {
                if ((dockableBarManager != null) && (!dockableBarManager.isShowInitial())) {
                    dockableBarManager.showInitial();
                }

                if ((dockingManager != null) && (!dockingManager.isShowInitial())) {
                    dockingManager.showInitial();
                }

                GuidoFrame.this.setVisible(true);
                GuidoFrame.this.fireGuidoActionEvent("stateChanged");
            }
        });
        // Without an execpath option no native icon is applied. Products not listed fall back to
        // the default icon name, and the statistics product derives it from the first word of the
        // version title: two words map to fixed names and any other, say Foo, gives a-FooIcon.
        ClientManager cm = ClientManager.getSharedInstance();
        String exepath = ClientManager.getSSIOption("execpath");
        if (exepath != null) {
            String product = cm.getProduct();
            String iconName = "a-Lannovan2000Icon";
            if (product.equalsIgnoreCase("lannovan")) {
                iconName = "a-Lannovan2000Icon";
            } else if (product.equalsIgnoreCase("lannovan_chinese_edition")) {
                iconName = "a-LannovanCNIcon";
            } else if (product.equalsIgnoreCase("lannovan2")) {
                iconName = "a-Lannovan2000Icon";
            } else if (product.equalsIgnoreCase("ssi")) {
                iconName = "a-Lannovan2000Icon";
            } else if (product.equalsIgnoreCase("quarry")) {
                iconName = "a-QuarryIcon";
            } else if (product.equalsIgnoreCase("xplorpac")) {
                iconName = "a-XplorpacIcon";
            } else if (product.equalsIgnoreCase("statistics")) {
                iconName = "a-Lannovan2000Icon";
                if (createTitleString().indexOf(" ") > 0) {
                    iconName = createTitleString();
                    iconName = iconName.substring(0, iconName.indexOf(" "));
                    if (iconName.equalsIgnoreCase("GEMS")) {
                        iconName = "F-GEMSICON";
                    } else if (iconName.equalsIgnoreCase("MINEX")) {
                        iconName = "G-MINEXICON";
                    } else {
                        iconName = "a-" + iconName + "Icon";
                    }
                }
            }

            NativeInterface.fixIcon(this, exepath, iconName);
        }

        // add to window
        if (cm != null) {
            // Registers the frame with the client manager on each call; destroyFrame undoes this
            // with removeFrame.
            cm.addFrame(this);
        }

    }

    public void hideFrame() {
        // Hiding and the stateChanged notification are handed together to
        // SwingTools.invokeLaterIfNeeded; the frame is not disposed, so showFrame can bring it
        // back.
        SwingTools.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                GuidoFrame.this.setVisible(false);
                GuidoFrame.this.fireGuidoActionEvent("stateChanged");
            }
        });
    }

    public void destroyFrame() {
        // Tear-down order matters: listeners are detached and the frame leaves the client manager
        // before it is hidden, disposal and interpreter disposal are queued, and the JIDE managers
        // are disposed and set to null last. The font listener goes first so no font refresh is
        // queued against managers about to be set to null.
        SwingTools.removeFontUpdateListener(fontListener);

        // Blocks while the frame is still on its way to being shown, until windowOpened clears the
        // flag and notifies. Interrupts are swallowed and the wait resumes, so only windowOpened
        // ends it.
        synchronized (isBeingDisplayedLock) {
            // Wait until isBeingDisplayed is set to false
            while (isBeingDisplayed) {
                try {
                    isBeingDisplayedLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        // Raised only after the wait, so isDisposing turns true once any pending display has
        // finished.
        disposing = true; // start disposing...

        if (dockableBarManager != null) {
            for (DockableBarsRearrangedListener l : dockableBarManager.getDockableBarsRearrangedListeners()) {
                dockableBarManager.removeDockableBarsRearrangedListener(l);
            }
        }
        if (dockingManager != null) {
            // getAllFrames yields frame keys; each is looked up again so its
            // DockableFrameListeners can be stripped before the manager is disposed.
            for (Object v : dockingManager.getAllFrames()) {
                DockableFrame f = dockingManager.getFrame(v.toString());
                for (DockableFrameListener l : f.getDockableFrameListeners()) {
                    f.removeDockableFrameListener(l);
                }

            }
        }

        ClientManager cm = ClientManager.getSharedInstance();
        if (cm != null) {
            cm.removeFrame(this);
        }

        // The window listener goes before hiding, so no further activation or close events reach
        // the client from this frame.
        removeWindowListener(windowListener);
        windowListener = null;

        hideFrame();
        // disposeFrame and interpreter disposal run later through the same helper as hideFrame,
        // while the registry removal and manager disposal below happen immediately on this thread.
        SwingTools.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                disposeFrame();
                if (interp != null) {
                    getInterp().dispose();
                }
            }
        });
        // Removed from the registry at once, so getFrameWithContext stops finding the frame before
        // it is actually disposed.
        frameToContextMap.remove(this);

        if (dockingManager != null) {
            dockingManager.dispose();
            dockingManager = null;
        }
        if (dockableBarManager != null) {
            dockableBarManager.dispose();
            dockableBarManager = null;
        }
        // The accelerator listener is detached last; until this point option changes can still
        // bind keys on this frame's root pane.
        if (acceleratorListener != null) {
            SSIOption.removeListener(acceleratorListener);
            acceleratorListener = null;
        }
    }

    /*
     * Disposes this frame and its children, not all windows.
     */
    public void disposeFrame() {
        fireGuidoActions(mainPanel, "final");
        // Every queued Jacl event is matched, since deleteEvent returns 1 for each, so no pending
        // script event runs against a frame being torn down.
        if (interp != null && interp.getNotifier() != null) {
            class MyDeleter implements EventDeleter {
                public int deleteEvent(TclEvent evt) {
                    return 1;
                }
            }
            interp.getNotifier().deleteEvents(new MyDeleter());
        }

        // Cleanup runs from the outside in: the frame's messager, then every child of the main
        // panel, then the frame's own handler, status item and ancestry.
        GuidoMessager messager = ClientManager.getMessagerForFrame(this);
        if (messager != null) {
            messager.guidoObjectCleanup();
        }
        cleanupAll(mainPanel);
        guidoObjectCleanup();

        // Two nested invokeLater calls put the JFrame disposal behind everything already queued,
        // including events posted during the first turn, before the main panel and root pane are
        // detached.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        GuidoFrame.super.dispose();
                        if (mainPanel != null) {
                            getContentPane().remove(mainPanel);

                            // detach the root pane as well
                            setRootPane(null);
                            mainPanel = null;
                        }
                    }
                });
            }
        });
    }

    // ******************************************************************************
    // * UIObject Capabilities
    // ******************************************************************************
    public void setFocusOrder(Container container) {
    }

    /**
     * A null container fires nothing, not even the frame's own event; otherwise the children are
     * fired first and then this frame's listeners with the same type, such as initial or final.
     */
    public void fireGuidoActions(Container container, String type) {
        if (container != null) {
            GuidoContainerHelper.fireGuidoActions(container, type);
            fireGuidoActionEvent(type);
        }
    }

    /**
     * Called with the main panel by windowOpened, right after the initial actions.
     */
    public void fireGuidoDependencies(Container container) {
        GuidoContainerHelper.fireGuidoDependencies(container);
    }

    public void validateFrame(String parentInteractCode) {
    }

    /*
     * Recurse through the component tree to cleanup any previously registered
     * guido messager objects.
     */

    public void cleanupAll(Container c) {
        GuidoObjectHelper.cleanupAll(c, null);
    }

    // control panel stuff
    GuidoControlPanel controlPanel = null;
    private GuidoDocumentPane documentPane = null;

    /**
     * Null until a GuidoControlPanel arrives through addGuidoObject.
     */
    public GuidoControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * controlPanel must already be set through addGuidoObject with a GuidoControlPanel. The bar is
     * always offered to the manager, which ignores a repeated key, but is recorded in the panel
     * only when it is not one of the user control bars.
     */
    public void addDockableBar(GuidoControlBar bar) {
        getDockableBarManager().addDockableBar((DockableBar) bar);
        if (!controlPanel.getUserControlBars().contains(bar)) {
            controlPanel.addGuidoObject(bar);
        }
    }

    public void removeDockableBar(GuidoControlBar bar) {
        // Only GuidoToolBar and GuidoMenuBar carry a key here; any other bar type is left
        // untouched. With a key, the bar leaves the manager, leaves the panel unless it is a user
        // bar, and is dropped from the frame's ancestry when listed there.
        String key = null;

        // Get the key for the dockable bar in order to remove it
        // from the Dockable Bar manager (JIDE)
        if (bar instanceof GuidoToolBar) {
            key = ((GuidoToolBar) bar).getKey();
        } else if (bar instanceof GuidoMenuBar) {
            key = ((GuidoMenuBar) bar).getKey();
        }

        if (key != null) {
            getDockableBarManager().removeDockableBar(key);

            if (!controlPanel.getUserControlBars().contains(bar)) {
                controlPanel.removeGuidoObject(bar);
            }

            // remove the bar from the frame's ancestry if it is a child of the frame
            if (bar instanceof GuidoObject) {
                if ((getAncestry() != null) && (getAncestry().containsChild((GuidoObject) bar))) {
                    getAncestry().removeChild((GuidoObject) bar);
                }
            }
        }
    }

    /**
     * Routes an added object by type. A control panel is stored, its DockableBars are registered
     * one by one with failures logged so the rest still load, and a popup customizer is installed.
     * Non-components stop there. Menu bars become dockable bars and the first also becomes the
     * Swing menu bar; DockableFrames go to the docking manager; anything else goes to the content
     * pane under its own layout constraint or, lacking one, to the main panel's center.
     */
    public void addGuidoObject(Object obj) {
        if (obj == null) {
            return;
        }

        if (obj instanceof GuidoControlPanel) {
            controlPanel = (GuidoControlPanel) obj;
            for (GuidoControlBar bar : controlPanel.getAll()) {
                if (bar instanceof DockableBar) {
                    try {
                        getDockableBarManager().addDockableBar((DockableBar) bar);
                    } catch (Exception e) {
                        Messager.debug(e.toString());
                    }
                }
            }

            // set up the customizer
            getDockableBarManager().setDockableBarPopupMenuCustomizer(new DockableBarPopupMenuCustomizer() {
                // The popup is cleared and rebuilt by the control panel on every request, told
                // which bar was clicked, or null when the click was elsewhere, and whether this
                // frame is the client's main frame.
                public void customizePopupMenu(JPopupMenu menu, DockableBarManager dockableBarManager,
                        Component component) {
                    menu.removeAll();
                    GuidoControlBar controlBar = null;
                    if (component != null && component instanceof GuidoControlBar) {
                        controlBar = (GuidoControlBar) component;
                    }
                    controlPanel.createPopupMenu(menu, controlBar,
                            GuidoFrame.this == (GuidoFrame) ClientManager.getMainFrame());

                }
            });
        } // end of GuidoControlPanel

        // return if the object is not a ui component
        if (!(obj instanceof Component))
            return;

        // ------------- add any other guido objects here
        if (obj instanceof GuidoMenuBar) {
            if (getGuidoMenuBar() == null) {
                setGuidoMenuBar((GuidoMenuBar) obj);
            }
            getDockableBarManager().addDockableBar((GuidoMenuBar) obj);
        }
        // guido docking widget
        else if (obj instanceof DockableFrame) {
            getDockingManager().addFrame((DockableFrame) obj);
        }
        // -----------------------guidoPanel stuff below-----
        else {
            Object constraint = null;
            if (obj instanceof GuidoUIObject) {
                GuidoUIObject guiObj = (GuidoUIObject) obj;
                constraint = guiObj.getLayoutConstraint();
            }
            if (constraint != null) {
                getContentPane().add((Component) obj, constraint);
            } else {
                mainPanel.add((Component) obj, BorderLayout.CENTER);
            }

            // A document pane is remembered and linked back to this frame, which
            // getFrameForComponent and windowActivated rely on.
            if (obj instanceof GuidoDocumentPane) {
                documentPane = (GuidoDocumentPane) obj;
                documentPane.setGuidoFrame(this);
            }
        }
    }

    public GuidoDocumentPane getDocumentPane() {
        return documentPane;
    }

    /**
     * Both overloads add straight to the main panel and skip the menu bar, docking and document
     * pane routing above.
     */
    public void addGuidoObject(Object obj, Object constraint) {
        mainPanel.add((Component) obj, constraint);
    }

    /**
     * Container.add(Component, int) treats the int as the child's position index in the main
     * panel, not as a layout constraint.
     */
    public void addGuidoObject(Object obj, int region) {
        mainPanel.add((Component) obj, region);
    }

    /**
     * Only the ancestry link is dropped; the component stays in whichever container holds it.
     */
    public void removeGuidoObject(Object obj) {
        // remove the object from the frame's ancestry if it is a child of the frame
        if (obj instanceof GuidoObject) {
            if ((getAncestry() != null) && (getAncestry().containsChild((GuidoObject) obj))) {
                getAncestry().removeChild((GuidoObject) obj);
            }
        }
    }
    // ******************************************************************************
    // * GuidoUIObject Capabilities
    // ******************************************************************************

    // Border methods do nothing for frames; cmdProc rejects them
    public void setBorder(String borderType, boolean labelledBorder) {
    }

    public void setBorderTitleAlignment(String justification) {
    }

    public void setBorderTitlePosition(String titlePosition) {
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

    /**
     * Asks the server for version information and returns the product version, or an empty string
     * when none is given. For alpha and beta releases outside the statistics product the version
     * with build is used instead. A failing server call is printed and the method goes on with
     * whatever the buffer holds.
     */
    public static String createTitleString() {
        DataBuffer b = new DataBuffer();
        if (b != null) {
            try {
                ExecServerFunction.exec("GetVersionInformation", b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String releaseType = b.getStringValue("release_type");
        String ver = b.getStringValue("product_version");

        if ("alpha".equals(releaseType) || "beta".equals(releaseType)) {
            ClientManager cm = ClientManager.getSharedInstance();
            // The statistics product keeps the plain version
            if (cm != null && !cm.getProduct().equals("statistics"))
                ver = b.getStringValue("product_version_with_build");
        }

        if (ver == null)
            ver = "";
        return ver;
    }

    /**
     * Sets the title text and, on the first non-empty call, the layout file prefix. The key
     * PRODUCT_VERSION uses the server version string as title and a fixed prefix; any other label
     * goes through the translation handler when there is one and also becomes the prefix. For
     * example, a label of Plotting names the file Plotting docking layout.xml, one of the prefixes
     * RemoveAllLayoutConfigFiles deletes.
     */
    public void setGuidoLabel(String newLabel) {
        if (newLabel == null)
            newLabel = "";
        String translatedLabel = newLabel;
        String dockingPrefix = newLabel; // by default, use passed nemonic as dockingPrefix if not "lannovan"

        if (newLabel.equals("PRODUCT_VERSION")) {

            translatedLabel = createTitleString();
            dockingPrefix = "lannovan";

            applyTranslatedText(translatedLabel);
        } else {
            if (ClientManager.getMLT() != null) {
                ClientManager.getMLT().registerGuidoTranslation(newLabel, this);
            } else {
                applyTranslatedText(translatedLabel);
            }
        }

        // Reached on both paths, even while translation is pending, so the prefix is known as soon
        // as the label is set.
        InitDockingLayoutConfigPathPrefix(dockingPrefix);
    }

    public GuidoLabel getGuidoLabel() {
        return label;
    }

    /**
     * Null until a translated label has been applied.
     */
    public String getLabelText() {
        String result = null;
        if (label != null) {
            result = label.getCurrentValue();
        }
        return result;
    }

    public String getLabelMLTKey() {
        return null;
    }

    /**
     * The sizing, font, layout-constraint and tooltip hooks below have no effect on a frame; -1 is
     * the not-set base character size and the null getters mean none.
     */
    public void setWidthBaseChar(double baseChar) {
    }

    public double getWidthBaseChar() {
        return -1;
    }

    public void setHeightBaseChar(double heightBaseChar) {
    }

    public double getHeightBaseChar() {
        return -1;

    }

    public void setFontStyle(String fontStyle) {
    }

    public void setFontColor(Color color) {
    }

    public String getFontStyle() {
        return null;
    }

    public String getLayoutConstraint() {
        return null;
    }

    public void setLayoutConstraint(Object newConstraint) {
    }

    public JToolTip createToolTip() {
        return null;
    }

    public void setToolTipText(String newText) {
    }

    public Point getToolTipLocation(MouseEvent event) {
        return null;
    }

    public String getToolTipText() {
        return null;
    }

    public String getToolTipText(MouseEvent event) {
        return null;
    }

    /**
     * Enables or disables only the main panel; Swing does not pass setEnabled down to children, so
     * each child keeps its own state.
     */
    public void setInputAllowed(boolean allowed) {
        mainPanel.setEnabled(allowed);
    }

    public boolean isInputAllowed() {
        return mainPanel.isEnabled();
    }

    /****************************************************************
     * Dependencies handling stuff
     ***************************************************************/

    public void setDependent(Object guidoObjOrContainer) {
        // The flag is raised on the first call and never cleared. Only a GuidoUIObject is wired,
        // by adding its dependency listener to this frame's event handler, so this frame's events
        // drive that object's dependency check.
        if (dependentSet == false) {
            dependentSet = true;
        }

        if (guidoObjOrContainer instanceof GuidoUIObject) {
            GuidoUIObject guidoObj = ((GuidoUIObject) guidoObjOrContainer);
            addGuidoListener(guidoObj.getGuidoEventHandler().getGuidoDependencyListener());
        }

    }

    /**
     * Each delegator does nothing while guidoEventHandler is null; guidoObjectCleanup replaces the
     * handler with whatever its cleanup call returns.
     */
    public void addGuidoListener(GuidoEventListener listener) {
        if (guidoEventHandler != null)
            guidoEventHandler.addGuidoListener(listener);
    }

    public void removeGuidoListener(GuidoEventListener listener) {
        if (guidoEventHandler != null)
            guidoEventHandler.removeGuidoListener(listener);
    }

    public void fireGuidoActionEvent(String eventType) {
        if (guidoEventHandler != null)
            guidoEventHandler.fireGuidoActionEvent(eventType);
    }

    public void fireGuidoDependencyEvent() {
        if (guidoEventHandler != null)
            guidoEventHandler.fireGuidoDependencyEvent();
    }

    /**
     * A stored flag; within this class only getDependencyPassed reads it.
     */
    public void setDependencyPassed(boolean isEnabledFromDependency) {
        isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    public boolean getDependencyPassed() {
        return isEnabledFromDependencyFlag;
    }

    public void fireGuidoValidationEvent() {
        if (guidoEventHandler != null)
            guidoEventHandler.fireGuidoValidationEvent();
    }

    public GuidoEventHandler getGuidoEventHandler() {
        return guidoEventHandler;
    }

    /*
     * Handle ancestry behavior.
     */
    public Ancestry getAncestry() {
        // Created on first use, so callers of getAncestry never see null.
        if (ancestry == null) {
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }

    public void guidoObjectCleanup() {
        // Order: shared object cleanup, event handler cleanup, status item unregistration, removal
        // as a root ancestry node, ancestry disposal and window listener removal.
        GuidoObjectHelper.guidoObjectCleanup(this);
        // cleanup() also disposes of the listeners
        if (guidoEventHandler != null)
            guidoEventHandler = guidoEventHandler.cleanup();
        if (statusItemKey != null) {
            ClientManager.getSharedInstance().unRegisterStatusItem(statusItemKey, this);
        }
        GuidoAncestryTools.removeRootNode(this);
        ancestry.dispose();

        removeWindowListener(windowListener);
        windowListener = null;
    }

    /********************************************************************************
     * Specialised configuration functions (readConfig, writeConfig)
     ********************************************************************************/

    public void readConfig(BufferedReader cfg) throws IOException {
    }

    /**
     * Writes the label, the optional status item key, location and size, and the optional shutdown
     * callback, one option per line at the given indent; a frame at 10, 20 sized 800 by 600 writes
     * -location 10 20 and -size 800 600. readConfig above reads nothing.
     */
    public void writeConfig(PrintWriter cfg, int indent) throws IOException {
        GuidoConfigTools
                .printlnDQ(cfg, indent, "-label", getLabelText());

        if (statusItemKey != null)
            GuidoConfigTools
                    .printlnDQ(cfg, indent, "-status_item", statusItemKey);
        GuidoConfigTools.println(cfg, indent, "-location", getX() + " " + getY());
        GuidoConfigTools.println(cfg, indent, "-size", getWidth() + " " + getHeight());

        if (shutdownCallback != null)
            GuidoConfigTools
                    .printlnDQ(cfg, indent, "-shutdown_callback", shutdownCallback);
    }

    /**
     * Saves the docking and toolbar layouts when their options are on, updates the remembered
     * window options for one kind of frame, records bounds and extended state in frameStates, then
     * either runs the shutdown callback or destroys the frame. Returns true to veto the shutdown.
     */
    public boolean shutdown(boolean cleanup) {
        boolean veto_shutdown = false;

        // These two options are compared with equals after trimming, so unlike the window-size
        // option they must be lowercase on.
        String savesDockingLayout = ClientManager.getSSIOption("window.remember_docking_layout", "off");
        if (savesDockingLayout.trim().equals("on"))
            SaveDockingLayoutConfig();

        String savesDockableBarLayout = ClientManager.getSSIOption("window.remember_toolbar_layout", "off");
        if (savesDockableBarLayout.trim().equals("on"))
            SaveDockableBarLayoutConfig();

        String frameName = label != null ? label.getText() : "";
        String saveLocation = ClientManager.getSSIOption("window.remember_window_size_and_pos", "off");
        // Only frames whose label text contains this marker write or reset the window.size and
        // window.pos options; others leave them alone. With remembering off, the options are reset
        // to 1280 by 994 at 0, 0 for the next session.
        if (frameName.contains("GEOVIA")) {
            if (saveLocation.trim().equalsIgnoreCase("on")) {
                Point loc = getLocation();
                Dimension dim = getSize();

                ClientManager.setSSIOption("window.size_x", dim.width + "", "true");
                ClientManager.setSSIOption("window.size_y", dim.height + "", "true");
                ClientManager.setSSIOption("window.pos_x", loc.x + "", "true");
                ClientManager.setSSIOption("window.pos_y", loc.y + "", "true");
            } else {// Revert back to default size & location for next time
                ClientManager.setSSIOption("window.size_x", GuidoFrameState.DefaultSizeX + "", "true");
                ClientManager.setSSIOption("window.size_y", GuidoFrameState.DefaultSizeY + "", "true");
                ClientManager.setSSIOption("window.pos_x", GuidoFrameState.DefaultPosX + "", "true");
                ClientManager.setSSIOption("window.pos_y", GuidoFrameState.DefaultPosY + "", "true");
            }
        }

        // Stored under the layout prefix, which may be empty, so frames that never received a
        // label all share one remembered state.
        setFrameState(dockingLayoutConfigPrefix, new GuidoFrameState(getBounds(), getExtendedState()));

        // With cleanup requested and a callback set, the callback's reply decides: a nonzero
        // integer such as 1 vetoes, 0 lets shutdown go on, and a non-numeric reply is ignored. The
        // frame is not destroyed on this path; destroyFrame runs only on the other branch.
        if (cleanup && (shutdownCallback != null)) {
            String status = "";
            try {
                status = ServerApp.exec(shutdownCallback);
                int return_code = Integer.parseInt(status);
                if (return_code != 0) {
                    veto_shutdown = true;
                }
            } catch (NumberFormatException e) {
                // The command returned something other than a number, so ignore it
            }
        } else {
            destroyFrame();
        }

        return veto_shutdown;
    }

    /**
     * Saves the frame's ancestry as the script resource of this frame.
     */
    public void saveScript() {
        // Only frames with a script name registered in the client manager are saved. The ancestry
        // is written to an in-memory buffer and stored as that named resource; write failures are
        // logged at debug level.
        String script = ClientManager.getScriptForObject(this);
        if (script != null) {
            try {
                CharArrayWriter caw = new CharArrayWriter();
                PrintWriter out = new PrintWriter(caw, true);

                getAncestry().save(out);

                out.close();

                ClientManager.getSharedInstance().putResource(script, caw.toString());
            } catch (java.io.IOException e) {
                Messager.debug(this, "failed to write file " + script, e);
            }
        }
    }

    /**
     * Title pieces combined by updateGuidoTitle: the translated label, the status text pushed
     * through updateStatus, the status item key, and the suffix sent under the title_suffix key.
     */
    String translatedTitle = null;
    String statusTitle = null;
    String statusItemKey = null;
    String titleSuffix = null;

    /**
     * Combines the pieces into the window title. With translated title App and status Pit A, the
     * statistics product shows App - Pit A, plus (x) when the suffix is x; other products show App
     * - Pit A (Profile:name). Without status the translated title is used alone, without a
     * translated title the status is used, and with neither the title becomes null.
     */
    public void updateGuidoTitle() {
        String title = translatedTitle;
        if (statusTitle != null) {
            if (title != null) {
                ClientManager cm = ClientManager.getSharedInstance();
                // The statistics product shows the title suffix instead of the profile
                if (cm.getProduct().equals("statistics")) {
                    title += " - " + statusTitle;
                    if (titleSuffix != null && !titleSuffix.isEmpty()) {
                        title += " (" + titleSuffix + ")";
                    }
                } else
                    title += " - " + statusTitle + " (Profile:" + Profiles.getCurrentProfile() + ")";
            } else {
                title = statusTitle;
            }
        }
        setTitle(title);
    }

    public static Rectangle getRememberedWindowSizeAndPos() {
        // Reads the four saved window options as integers; text that is not a number makes
        // parseInt throw.
        int width = Integer.parseInt(ClientManager.getSSIOption("window.size_x"));
        int height = Integer.parseInt(ClientManager.getSSIOption("window.size_y"));
        int x = Integer.parseInt(ClientManager.getSSIOption("window.pos_x"));
        int y = Integer.parseInt(ClientManager.getSSIOption("window.pos_y"));

        // Width and height are raised to at least 100, so a saved 50 by 800 becomes 100 by 800.
        width = (width > 100) ? width : 100;
        height = (height > 100) ? height : 100;

        // A fresh data buffer from the client factory carries the rectangle to the server and is
        // disposed once the values are read back.
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();

        try {
            buffer.setIntegerValue("left", x);
            buffer.setIntegerValue("top", y);
            buffer.setIntegerValue("width", width);
            buffer.setIntegerValue("height", height);
            // The server clips the rectangle to the desktop and the clipped values replace the
            // local ones. If the call times out, only negative positions are pulled up to 0 and
            // the sizes are kept.
            ExecServerFunction.exec("ClipWindowToDesktop", buffer);

            x = buffer.getIntegerValue("left");
            y = buffer.getIntegerValue("top");
            width = buffer.getIntegerValue("width");
            height = buffer.getIntegerValue("height");
        } catch (TimedOutException toe) {
            System.out.println("Unable to detect system display setup.");
            x = (x < 0) ? 0 : x;
            y = (y < 0) ? 0 : y;
        }
        buffer.dispose();

        return new Rectangle(x, y, width, height);
    }

    /**
     * A null argument restores the window: the state remembered for the layout prefix sets the
     * bounds, the frame is kept on a safe screen area around the center of those bounds, its
     * extended state is reapplied and showFrame runs. For the default 0, 0, 1280, 994 the center
     * passed is 640, 497. Any other text replaces the label, cleaning up the old one, and becomes
     * the translated title.
     */
    public void applyTranslatedText(String s) {
        if (s == null) {
            GuidoFrameState fs = getFrameState(dockingLayoutConfigPrefix);
            super.setBounds(fs.bounds.x, fs.bounds.y, fs.bounds.width, fs.bounds.height);
            DialogPlacementHelper.clampToSafeScreenLocation(this, fs.bounds,
                    new Point(fs.bounds.x + fs.bounds.width / 2, fs.bounds.y + fs.bounds.height / 2));
            DialogPlacementHelper.clampToSafeScreenDimensions(this);
            setExtendedState(fs.extendedState);

            showFrame();
        } else {
            if (label != null) {
                label.guidoObjectCleanup();
                label = null;
            }
            label = new GuidoLabel(s);

            translatedTitle = s;
            updateGuidoTitle();
        }
    }

    /**
     * Climbs parents until a GuidoFrame is found, but jumps from a GuidoDocumentPane to the frame
     * it was linked to, so a component inside a document pane resolves to that frame whatever the
     * pane's own parent is. Returns null when the climb runs out.
     */
    public static GuidoFrame getFrameForComponent(Component parentComponent) {
        Component component = parentComponent;
        while (component != null) {
            if (component instanceof GuidoFrame)
                return (GuidoFrame) component;

            if (component instanceof GuidoDocumentPane) {
                component = ((GuidoDocumentPane) component).getGuidoFrame();
            } else {
                component = component.getParent();
            }
        }

        return null;
    }

    /**
     * Decides whether a key event should stay with the focused component or be left for
     * frame-level accelerators and speed search. Disabled or unfocusable components, and null,
     * never keep it. Keys other than letters, digits and Delete go through the first block;
     * letters, digits and Delete go through the second. For example, Escape on a closed JComboBox
     * returns false, and typing a in an editable text field returns true.
     */
    public static boolean shouldComponentReceiveKeyEvent(Component comp, KeyEvent event) {
        if (comp == null) {
            return false;
        }
        // An editor inside a GuidoComboBox is judged as the combo box itself.
        if (comp.getParent() instanceof GuidoComboBox) {
            comp = comp.getParent();
        }

        // NB: Disabled components should never receive key events
        // (Make sure that functionality is not being bypassed in accelerator keys)
        if (comp.isEnabled() && comp.isFocusable()) {
            // NB: Some keys always go to keyboard accelerators/shortcuts
            // without prejudice, notably ESCAPE and ENTER. Handle this.
            if (event != null
                    && Character.isLetterOrDigit(event.getKeyChar()) == false
                    && event.getKeyCode() != KeyEvent.VK_DELETE) {
                // Escape and Enter are given away by a JComboBox with its popup closed, a
                // non-editable ListComboBox or a read-only text component, and by every component
                // while the UI is inactive; otherwise they fall through to the checks below.
                if ((event.getKeyCode() == KeyEvent.VK_ESCAPE)
                        || (event.getKeyCode() == KeyEvent.VK_ENTER)) {
                    if ((comp instanceof JComboBox) && (((JComboBox) comp).isPopupVisible() == false)) {
                        return false;
                    } else if (comp instanceof ListComboBox) {
                        ListComboBox cb = (ListComboBox) comp;
                        if (cb.isEditable() == false)
                            return false;
                    } else if ((comp instanceof JTextComponent) && (((JTextComponent) comp).isEditable() == false)) {
                        return false;
                    }
                    if (UIActiveManager.isUIActive() == false) {
                        return false;
                    }
                }

                // NB: Won't be able to type text in rotten itemcombos (non-editable). For these,
                // we want some keystrokes to go to tree speedsearch instead, basically we only
                // want letters and numbers coming here, not invisible control stuff or whatever
                if ((comp instanceof JTextComponent) && (((JTextComponent) comp).isEditable() == false)) {
                    // The modifier mask is tested as written, so a read-only text component gives
                    // the key away whenever none of those bits is set.
                    if ((event != null) && ((event.getModifiers()
                            & (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK | KeyEvent.VK_ALT)) == 0)) {
                        return false;
                    }
                }

                // NB: Want ctrl+F etc to work in navtree for it's speedsearch.
                if (comp instanceof NavTree) {
                    if (((NavTree) comp).isEditing() == false) {
                        return false;
                    }
                }

                // A PropertyTable that is not editing gives Escape away but keeps other non-letter
                // keys.
                if (comp instanceof PropertyTable) {
                    if (((PropertyTable) comp).isEditing() == false && event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        return false;
                    }
                }

                // The command chooser decides for itself which of these keys it keeps.
                if ((comp instanceof GuidoCommandChooser) == true) {
                    GuidoCommandChooser cc = (GuidoCommandChooser) comp;
                    if (!cc.shouldHandleKeyEvent(event)) {
                        return false;
                    }
                }

                return true;
            }

            // Letters, digits and Delete reach this point. A GuidoComboBox keeps them when its
            // popup is open, or when it is editable and not exclusive.
            if (comp instanceof GuidoComboBox) {
                GuidoComboBox gcb = (GuidoComboBox) comp;
                if (((gcb.isEditable() == false) || (gcb.isExclusive() == true))
                        && (gcb.isPopupVisible() == false)) {
                    return false;
                }
            } else if (comp instanceof JTextComponent) {
                if (((JTextComponent) comp).isEditable() == false) {
                    return false;
                }

                // Delete, matched by key code or key char, is left to accelerators even in an
                // editable text component.
                if (event.getKeyCode() == KeyEvent.VK_DELETE
                        || event.getKeyChar() == KeyEvent.VK_DELETE) {
                    return false;
                }
            } else if (comp instanceof JTree) {
                if (((JTree) comp).isEditing() == false) {
                    return false;
                }
            } else if (comp instanceof GuidoSlider) {
                // A GuidoSlider keeps only the left and right arrow key codes here.
                if ((event.getKeyCode() != KeyEvent.VK_LEFT)
                        && (event.getKeyCode() != KeyEvent.VK_RIGHT)) {
                    return false;
                }
            } else if ((comp instanceof GuidoGraphics) == true) {
                // Don't allow key events for graphics. Because graphics
                // want the key events for rotation
                return false;
            } else if (SwingTools.getParentInstanceOf(comp, GuidoLayersPane.class) != null) {
                return false;
            }

            // Containers and the frame itself never take the key events
            if (comp instanceof Workspace) {
                return false;
            } else if (comp instanceof JPanel) {
                return false;

            } else if ((comp instanceof GuidoFrame) == true) {
                return false;
            } else if (SwingTools.getParentInstanceOf(comp, GuidoLayersPane.class) != null) {

                return false;
            }

            // Any other enabled, focusable component keeps the key.
            return true;
        }
        return false;
    }

    /**
     * When a menu has focus, Escape clears the menu selection and Enter clicks the armed item and
     * consumes the event; the key char is compared with VK_ESCAPE and VK_ENTER, whose values match
     * the Escape and newline characters. An unconsumed event then takes the normal path and, if
     * still unconsumed, is dispatched again to the root pane so its keyboard bindings can see it.
     */
    @Override
    public void processKeyEvent(KeyEvent e) {
        Component comp = getFocusOwner();
        if (comp instanceof JMenu) {
            if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                MenuSelectionManager.defaultManager().clearSelectedPath();
            } else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                doClickOnArmedMenu((JMenu) comp);
                e.consume();
            }
        }
        if (!e.isConsumed()) {
            super.processKeyEvent(e);
            if (!e.isConsumed()) {
                getRootPane().dispatchEvent(e);
            }
        }
    }

    /**
     * Plain JFrame key handling, with no menu shortcut and no second dispatch to the root pane.
     */
    public void superProcessKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
    }

    /**
     * Resolves each dimension from a keyword or a number: screen_width and screen_height take the
     * screen size, default_width and default_height take 1000 and 600 capped at the screen, and
     * other text is parsed as an integer. On an 800-pixel-wide screen default_width gives
     * min(1000, 800) = 800.
     */
    public void setFrameSize(String _width, String _height) throws TclException {
        int w = 0;
        int h = 0;

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        if (_width != null) {
            if (_width.equals("screen_width")) {
                w = (int) d.getWidth();
            } else if (_width.equals("default_width")) {
                w = Math.min((int) DEFAULT_FRAME_SIZE.getWidth(), (int) d.getWidth());
            } else {
                // Non-numeric text makes the Integer constructor throw NumberFormatException.
                w = (new Integer(_width)).intValue();
            }
        }

        if (_height != null) {
            if (_height.equals("screen_height")) {
                h = (int) d.getHeight();
            } else if (_height.equals("default_height")) {
                h = Math.min((int) DEFAULT_FRAME_SIZE.getHeight(), (int) d.getHeight());
            } else {
                h = (new Integer(_height)).intValue();
            }
        }

        // Both dimensions are applied together, so a null for one argument leaves that dimension
        // at 0.
        setSize(w, h);
    }

    public void setSize(Dimension d) {
        super.setSize(d);
    }

    public void setSize(int w, int h) {
        super.setSize(w, h);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
    }

    public void setBounds(Rectangle r) {
        super.setBounds(r);
    }

    /**
     * Searches the menu depth first, descending into submenus before later siblings, clicks the
     * first armed item it finds, clears the menu path and returns true; returns false when nothing
     * is armed.
     */
    private boolean doClickOnArmedMenu(JMenu menu) {
        Component[] components = menu.getMenuComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JMenu) {
                if (doClickOnArmedMenu((JMenu) components[i]) == true)
                    return true;
                continue;
            } else if (components[i] instanceof JMenuItem) {
                if (((JMenuItem) components[i]).isArmed() == true) {
                    ((JMenuItem) components[i]).doClick();
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    return true;
                }
            }
        }
        return false;
    }

    // Some extra methods for frame specific TCL interaction
    private boolean processFrameMethods(Interp interp, TclObject[] argv) throws TclException {
        // Argument counts include the object and method names, so setLocation 10 20 arrives as
        // four words. Each method with a fixed count raises a signature error on any other count;
        // unknown names return false so cmdProc can report them.
        boolean processed = true;

        argv[0].toString();
        String cmd = argv[1].toString();

        // Handle shutdownCallback
        if (cmd.equals("shutdownCallback")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp,
                        "shutdownCallback", getTypeString(), getName(),
                        Guido.getMethodSignature("shutdownCallback"));
            }

            setShutdownCallback(argv[2].toString());
        }
        // Handle setStatusItem
        else if (cmd.equals("setStatusItem")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp,
                        "setStatusItem", getTypeString(), getName(),
                        Guido.getMethodSignature("setStatusItem"));
            }

            setStatusItem(argv[2].toString());
        }
        // Handle interact method
        else if (cmd.equals("interact")) {
            interactFrame();
        }
        // Handle show method
        else if (cmd.equals("show")) {
            showFrame();
        }
        // Handle hide method
        else if (cmd.equals("hide")) {
            hideFrame();
        }
        // Handle destroy method
        else if (cmd.equals("destroy")) {
            destroyFrame();
        }
        // Handle setLocation method
        else if (cmd.equals("setLocation")) {
            if (argv.length != 4) {
                throw new GuidoInvalidSignatureException(interp, "setLocation",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("setLocation"));
            }
            // Integer parse failures are swallowed and the frame stays where it was.
            try {
                int x = TclInteger.get(interp, argv[2]);
                int y = TclInteger.get(interp, argv[3]);
                this.setLocation(x, y);
            } catch (TclException e) {
            }
        }
        // Handle getLocation method.
        else if (cmd.equals("getLocation")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "getLocation",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("getLocation"));
            }
            // The result is a two-element Tcl list of x and y, such as 100 50.
            TclObject result = TclList.newInstance();
            if (result != null) {
                TclList.append(interp, result, TclInteger.newInstance(this.getX()));
                TclList.append(interp, result, TclInteger.newInstance(this.getY()));
                interp.setResult(result);
            }
        }
        // Handle set size method.
        else if (cmd.equals("setSize")) {
            // An optional fifth word startup lets the APP_START_MODE option widen the request to
            // the full screen when it is maximized.
            if (argv.length != 4 && argv.length != 5) {
                throw new GuidoInvalidSignatureException(interp, "setSize",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("setSize"));
            }
            try {
                String width = argv[2].toString();
                String height = argv[3].toString();

                // If it's a startup call, then use the 'maximized' option to determine whether
                // to open full screen
                if (argv.length == 5 && (argv[4].toString().equalsIgnoreCase("startup"))) {
                    ClientManager cm = ClientManager.getSharedInstance();
                    if (cm.getSSIOption("APP_START_MODE").equals("maximized")) {
                        width = "screen_width";
                        height = "screen_height";
                    }
                }

                setFrameSize(width, height);

            } catch (TclException e) {
            }
        }
        // Handle getSize command
        else if (cmd.equals("getSize")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "getSize",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("getSize"));
            }
            TclObject result = TclList.newInstance();
            if (result != null) {
                TclList.append(interp, result, TclInteger.newInstance(this.getWidth()));
                TclList.append(interp, result, TclInteger.newInstance(this.getHeight()));

                interp.setResult(result);
            }
        }
        // Handle SET CONTEXT method
        else if (cmd.equals("setContext")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setContext",
                        getTypeString(), getName(),
                        Guido.getMethodSignature("setContext"));
            }

            // Changes the key used by getFrameWithContext and sent with activation GraphicsEvents.
            this.setContext(argv[2].toString());
        } else
            processed = false;

        return processed;
    }

    /****************************************************************************************
     * Internal classes
     ***************************************************************************************/

    class FrameListener extends WindowAdapter {
        /**
         * Added by the constructor and removed in destroyFrame and guidoObjectCleanup; it ties
         * window activation, first opening and close requests to the client.
         */
        public FrameListener() {
        }

        /**
         * On activation the document pane's docking manager is ensured, the frame becomes the
         * client's active frame when a client manager exists, and a GraphicsEvent carrying this
         * frame's context and the event type nothing is posted through execAsync.
         */
        public void windowActivated(WindowEvent event) {
            if (GuidoFrame.this.getDocumentPane() != null) {
                GuidoFrame.this.getDocumentPane().ensureDockingManager();
            }

            ClientManager cm = ClientManager.getSharedInstance();

            if (cm != null)
                ClientManager.setActiveFrame(GuidoFrame.this);

            // update the graphics platform...
            DataBuffer b = new DataBuffer();
            b.setStringValue("context", GuidoFrame.this.getContext());

            b.setStringValue("eventType", "nothing");

            ExecServerFunction.execAsync("GraphicsEvent", b, 1000l);
        }

        /*
         * Fires the initial actions and dependencies, then releases anyone waiting
         * for the frame to be displayed
         */
        public void windowOpened(WindowEvent event) {
            // Initial actions and dependencies fire before the display flag is cleared, so a
            // destroyFrame waiting on the lock resumes only after they have run.
            fireGuidoActions(mainPanel, "initial");
            fireGuidoDependencies(mainPanel);

            // Clearing the flag, marking the frame opened and notifying happen together under the
            // lock, so a waiting destroyFrame sees both changes at once.
            synchronized (isBeingDisplayedLock) {
                isBeingDisplayed = false;
                hasBeenOpened = true;
                isBeingDisplayedLock.notifyAll();
            }
        }

        /**
         * Because the default close operation does nothing, this is the only route from the
         * window's close button; while the UI is inactive the request is dropped.
         */
        public void windowClosing(WindowEvent event) {
            ClientManager cm = ClientManager.getSharedInstance();
            if ((cm != null) && (UIActiveManager.isUIActive())) {
                cm.invokeClientCommand("CLOSE FRAME");
            }
        }

    }

    /**
     * Cancels the client's current activity when a client manager exists.
     */
    class CancelActionListener implements ActionListener {
        public CancelActionListener() {
        }

        public void actionPerformed(ActionEvent e) {
            ClientManager cm = ClientManager.getSharedInstance();
            if (cm != null)
                cm.cancelCurrentActivity();
        }
    }

    /**
     * Runs on the event thread. The key title_suffix sets the suffix; every other key shares the
     * single status slot, so the latest update wins whatever its key. The title is rebuilt
     * afterwards.
     */
    public void updateStatus(final String key, final String value) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Special case for 'title_suffix': a suffix string shown after the app title
                if (key.equals("title_suffix")) {
                    titleSuffix = value;
                } else {
                    statusTitle = value;
                }

                updateGuidoTitle();
            }
        });
    }

    /**
     * Takes two event-thread turns, since updateStatus queues its own update; passing null clears
     * the suffix or status slot chosen by the key.
     */
    public void clearStatus(final String key) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateStatus(key, null);
            }
        });
    }

    /**
     * The key is remembered so guidoObjectCleanup can unregister it and writeConfig can save it.
     */
    public void setStatusItem(String key) {
        statusItemKey = key;
        ClientManager.getSharedInstance().registerStatusItem(key, this);
    }

    /**
     * Server command run by shutdown when cleanup is requested; its integer reply can veto the
     * shutdown.
     */
    String shutdownCallback = null;

    void setShutdownCallback(String callback) {
        shutdownCallback = callback;
    }

    public boolean isDisposing() {
        return disposing;
    }

    /**
     * Free-form per-frame properties under plain HashMap rules, so a missing key reads as null and
     * a null key is allowed.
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
}
