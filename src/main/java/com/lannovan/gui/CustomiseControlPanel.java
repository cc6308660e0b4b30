/*
 * Builds a modal dialog for editing menubars and toolbars and saving the result under a named
 * profile. Construction lays out the form, then walks the client's main frame control panel and
 * turns its menubars, menus, toolbars and their children into ControlPanelItem nodes of a
 * ControlPanelTree. Each container is filed under a system or user branch by its mode, and each
 * item is typed as a base ControlPanelItem constant plus a flags offset: 0 for user, 1 for system.
 * Command strings are split into a displayed type and an argument by getCommandParams and mapped
 * back by convertCommandType when writeUserMenubars and writeUserToolbars emit the user branches
 * as object text through a TclWriter. A static progress dialog is shared by all instances, and the
 * instance counter array numbers the object names generated while writing.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.Profiles;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.RunCustomiseControlPanel;
import com.lannovan.data.DataBuffer;
import com.lannovan.guido.Commandable;
import com.lannovan.guido.EmptyMenuIcon;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoButtonGroup;
import com.lannovan.guido.GuidoButtonGroupPanel;
import com.lannovan.guido.GuidoButtonWidget;
import com.lannovan.guido.GuidoCheckBox;
import com.lannovan.guido.GuidoCheckBoxMenuItem;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoConfig;
import com.lannovan.guido.GuidoControlBar;
import com.lannovan.guido.GuidoControlPanel;
import com.lannovan.guido.GuidoFileBrowserField;
import com.lannovan.guido.GuidoFiller;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoLabel;
import com.lannovan.guido.GuidoMenu;
import com.lannovan.guido.GuidoMenuBar;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoObject;
import com.lannovan.guido.GuidoPanel;
import com.lannovan.guido.GuidoQuickDialogs;
import com.lannovan.guido.GuidoRadioButtonMenuItem;
import com.lannovan.guido.GuidoScript;
import com.lannovan.guido.GuidoSeparator;
import com.lannovan.guido.GuidoToggleButton;
import com.lannovan.guido.GuidoToolBar;
import com.lannovan.guido.GuidoToolbarButton;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.TimedOutException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import tcl.lang.ReflectObject;
import tcl.lang.TclException;

/**
 * Each instance builds its state once: the constructors fill tree from the live control panel, the
 * tree's actions edit it, and applyButtonAction validates it and saves a profile.
 */
public class CustomiseControlPanel extends GuidoForm {

    FlowLayout flowLayout1 = new FlowLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Each of these eight buttons gets its action from the matching action of tree in jbInit, so
     * their behaviour lives in ControlPanelTree rather than in handlers here.
     */
    GuidoButton btnNew = new GuidoButton();
    GuidoButton btnEdit = new GuidoButton();
    GuidoButton btnRemove = new GuidoButton();
    GuidoButton btnCut = new GuidoButton();
    GuidoButton btnCopy = new GuidoButton();
    GuidoButton btnPaste = new GuidoButton();
    GuidoButton btnMoveUp = new GuidoButton();
    GuidoButton btnMoveDown = new GuidoButton();

    JPanel pnlBase = new JPanel();
    JPanel pnlMain = new JPanel();
    JPanel pnlApplyCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel pnlTree = new JPanel();
    JPanel pnlControls = new JPanel();
    GuidoPanel pnlProfile = new GuidoPanel();
    /**
     * Editable combo holding the name the profile is saved under; jbInit fills it with the
     * server's profile list and preselects the current one, and applyButtonAction refuses an empty
     * value.
     */
    GuidoComboBox profileName = new GuidoComboBox();
    /**
     * applyButtonAction reads this as a string, and only the value "true" makes the saved profile
     * the default; jbInit starts it checked.
     */
    GuidoCheckBox defaultProfile = new GuidoCheckBox();
    /**
     * jbInit replaces this with a scroll pane wrapping txpInfo before adding anything to the
     * layout, so only the replacement is placed.
     */
    JScrollPane spnInfo = new JScrollPane();
    JTextPane txpInfo = new JTextPane();
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Prefixes for the per-product script names built by getOldCustomScript, getCustomScript and
     * getDefaultCustomScript.
     */
    private static final String CUSTOM_SCRIPT = "scripts/customconfig";
    private static final String DEFAULT_CUSTOM_SCRIPT = "scripts/defaultcustomconfig";

    /**
     * Field initializers run in textual order, so txpInfo is already built when the tree is
     * created with it; moving this line above txpInfo would hand the tree null.
     */
    ControlPanelTree tree = new ControlPanelTree(txpInfo);

    /**
     * Shared interpreter passed to processDelayedScript for each menu and toolbar walked;
     * setCustomConfigPath and processImportedCustomMenus create local interpreters for their own
     * scripts.
     */
    GuidoInterp interp = new GuidoInterp();

    /**
     * Identifier of the single progress entry that is added to, updated on and removed from the
     * shared progress dialog.
     */
    final static int GID_PROGRESS = 101;

    /**
     * Indices into counter; they run from 0 to 10, so COUNTER_SIZE of 11 covers all of them.
     */
    static final int MENUBAR = 0;
    static final int MENU = 1;
    static final int ITEM = 2;
    static final int LABEL = 3;
    static final int SEPARATOR = 4;
    static final int SCRIPT = 5;
    static final int TOOLBAR = 6;
    static final int BUTTON = 7;
    static final int FILLER = 8;
    static final int SYSTEM = 9;
    static final int USER = 10;
    static final int COUNTER_SIZE = 11;

    /**
     * Name counters for generated objects, indexed by the constants above. The writers use LABEL,
     * ITEM, SEPARATOR, FILLER and BUTTON with post-increment, so the first label written is
     * "label0". SYSTEM counts system menubars and toolbars found while walking. Nothing here
     * resets them, so a second write from the same dialog continues the numbering.
     */
    int counter[] = new int[COUNTER_SIZE];

    /**
     * Set by processSysControlPanel; validateUserControlPanel and processUserControlPanel treat
     * any of these three still being null as a failed load.
     */
    GuidoFrame mainFrame = null;
    GuidoControlPanel controlPanel = null;
    GuidoControlBar[] controlPanelList = null;
    /**
     * Assigned at the start of processSysControlPanel; getChildList and helpButtonAction
     * dereference it, so they depend on that walk having started.
     */
    ClientManager clientManager = null;
    /**
     * Static and shared by every dialog. Each walked item with an icon adds an entry, and the
     * TreeSet keeps entries in their natural order, holding only one of any that compare equal.
     * Nothing in this class removes entries, so icons accumulate across dialogs; getImageList
     * returns a snapshot array.
     */
    static TreeSet<ControlPanelListItem> imageList = new TreeSet<>();

    private RunCustomiseControlPanel runCCP = null;
    /**
     * Path chosen by the last setCustomConfigPath call, set to an empty string when that call did
     * not end in apply; processImportedCustomMenus reads it back right after the call.
     */
    public static String importedCustomScript = "";

    /*
     * Flag that is used to indicate whether to show user
     * created toolbars only or not.
     */
    private boolean userToolBarsOnly = false;
    /**
     * One progress dialog at a time for the whole class: startProgressFeedback creates it only
     * while this is null, and endProgressFeedback clears it.
     */
    private static ProgressDialog progressBar = null;

    /**
     * Builds the dialog and shows it only if visible is true. When visible is false,
     * userToolBarsOnly makes the walk skip system-mode menubars and toolbars. If the walk fails,
     * the constructor returns early and the dialog stays hidden; exceptions are only logged.
     */
    public CustomiseControlPanel(Frame frame, String title, boolean modal, boolean visible) {
        super(ClientManager.getActiveFrame());
        setTitle(title);
        setModal(modal);

        try {
            jbInit(title);
            pack();
            setResizable(false);
            DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
            // An invisible dialog only handles the user toolbars
            if (!visible) {
                userToolBarsOnly = true;
            }

            // processSysControlPanel returns false when the frame or control panel is missing,
            // when a walk throws, or when progress was aborted; the dialog is then left unshown.
            if (processSysControlPanel() == false) {
                Messager.debug(this, "Failed.");
                return;
            }
            setVisible(visible);
        } catch (Exception ex) {
            Messager.debug(ex);
        }
    }

    /**
     * Variant that always tries to show the dialog. A progress dialog covers the slow walk,
     * because menus and toolbars run their delayed scripts and wait for translations as they are
     * visited. The dialog becomes visible unless the walk fails or throws.
     */
    public CustomiseControlPanel(Frame frame, String title, boolean modal, RunCustomiseControlPanel runCCP) {
        super(ClientManager.getActiveFrame());
        String msg;

        try {
            // The translation lookup may throw, including when no translation service exists; the
            // untranslated text is used then.
            msg = ClientManager.getMLT().getMessageTranslation("Loading menus and toolbars").get();
        } catch (Exception e) {
            msg = "Loading menus and toolbars";
        }

        // Started before jbInit, so the progress dialog is up for the whole build, including the
        // profile list that jbInit fetches from the server.
        startProgressFeedback(msg);

        setTitle(title);
        setModal(modal);

        setHelpID("1613", null);

        this.runCCP = runCCP;

        try {
            jbInit(title);
            pack();
            setResizable(false);
            DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);

            if (processSysControlPanel() == false) {
                return;
            }
            // Ended before setVisible because setVisible(true) on a modal dialog blocks until the
            // dialog closes; without this the progress dialog would stay up behind it.
            endProgressFeedback();
            setVisible(true);
        } catch (Exception ex) {
            Messager.debug(ex);
        } finally {
            // Also covers the early-return and exception paths; after the first call progressBar
            // is null, so this second call does nothing.
            endProgressFeedback();
        }
    }

    /**
     * Returns the icons gathered by every walk so far, as an array in the set's sort order.
     */
    public static Object[] getImageList() {
        return imageList.toArray();
    }

    /**
     * Compares the product, ignoring case, with one fixed name and on a match substitutes a longer
     * fixed name; any other product, say "abc", gives "scripts/customconfig-abc.tcl".
     */
    public static String getOldCustomScript() {
        String product = ClientManager.getSharedInstance().getProduct();
        if (product.equalsIgnoreCase("lannovan")) {
            product = "lannovan_vision";
        }
        return CUSTOM_SCRIPT + "-" + product + ".tcl";
    }

    /**
     * For product "abc" this gives "scripts/customconfig-abc.jide".
     */
    public static String getCustomScript() {
        return CUSTOM_SCRIPT + "-" + ClientManager.getSharedInstance().getProduct() + ".jide";
    }

    /**
     * Same pattern with the default prefix: product "abc" gives
     * "scripts/defaultcustomconfig-abc.jide".
     */
    public static String getDefaultCustomScript() {
        return DEFAULT_CUSTOM_SCRIPT + "-" + ClientManager.getSharedInstance().getProduct() + ".jide";
    }

    private boolean confirmDialog(String title, String msg) {
        int rval = GuidoQuickDialogs.confirm(this, title, msg, 0);
        if (rval == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills a buffer from the server's GetProfileList function. A timeout is swallowed, so callers
     * get whatever the buffer holds at that point, possibly nothing, and must cope with missing
     * values.
     */
    private DataBuffer getProfiles() {
        DataBuffer buffer = new DataBuffer();
        try {
            ExecServerFunction.exec("GetProfileList", buffer);
        } catch (TimedOutException ex) {
        }
        return buffer;
    }

    private boolean profileExists(String profile) {
        DataBuffer dataBuffer = getProfiles();
        // Get dataBuffer index
        Enumeration i = dataBuffer.getNameEnumeration();
        while (i.hasMoreElements()) {
            if (((String) i.nextElement()).equalsIgnoreCase(profile)) {
                return true;
            }
        }
        return false;
    }

    public boolean setCustomConfigPath() {
        GuidoInterp interp = new GuidoInterp();
        String Path = "";
        ClientManager cm = ClientManager.getSharedInstance();

        String script = cm.getResource("forms/CustomConfig.tcl");
        interp.interpret(script);
        GuidoForm form = null;
        try {
            // The resource script is expected to leave the form object as its result; if that
            // result cannot be resolved, the method returns false before showing anything.
            form = (GuidoForm) ReflectObject.get(interp, interp.getResult());
        } catch (TclException ex) {
            return false;
        }

        // Components are found by name, so the form script must define components named profiles
        // and customconfigpath for the casts and calls below.
        GuidoComboBox Profile = (GuidoComboBox) Guido.findComponentNamed(form, "profiles");
        GuidoFileBrowserField CustomConfigPath =
                (GuidoFileBrowserField) Guido.findComponentNamed(form, "customconfigpath");
        GuidoButtonGroupPanel radioButton =
                (GuidoButtonGroupPanel) Guido.findComponentNamed(form, "Selection");

        Integer profiles_size = new Integer(0);
        int Count;
        DataBuffer buffer = getProfiles();
        // Reads exactly profiles_size names from the buffer's name enumeration and adds the value
        // stored under each, so the buffer must list at least that many names; a null name is
        // skipped but still counts toward the total.
        profiles_size = buffer.getIntegerValue("profiles_size");
        Enumeration i = buffer.getNameEnumeration();
        for (Count = 0; Count < profiles_size.intValue(); Count++) {
            String name = (String) i.nextElement();
            if (name != null) {
                Profile.addItem((Object) buffer.getStringValue(name));
            }
        }
        form.setModal(true);
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(form);
        form.interactFrame();

        // Only an apply status builds a path. With the profile combo enabled, the path points
        // inside the chosen profile, so profile "p1" gives
        // "SSI_PROFILES:p1/resource/scripts/customconfig.tcl". Otherwise the browsed file is used
        // with backslashes turned into slashes, so "C:\cfg\my.tcl" becomes "C:/cfg/my.tcl".
        if (form.getStatus().equals("apply")) {
            if (Profile.isEnabled()) {
                Path = "SSI_PROFILES:" + Profile.getCurrentValue() + "/resource/scripts/customconfig.tcl";
            } else {
                Path = CustomConfigPath.getCurrentPath();
                Path = Path.replace('\\', '/');
            }
        }
        // The form and its interpreter are released on every path that reached the interaction,
        // before the result is stored.
        form.hideFrame();
        form.disposeFrame();
        interp.dispose();
        // Stored even when empty, so a cancelled or otherwise closed form clears any earlier
        // import path.
        importedCustomScript = Path;
        // Only an explicit cancel returns false; any other status returns true, possibly with an
        // empty path, which processImportedCustomMenus checks separately.
        if (form.getStatus().equals("cancel")) {
            return false;
        }
        return true;
    }

    /**
     * Asks for a custom-config path, loads that script and adds the containers it defines under
     * the tree's imported branches. Returns false if the user cancels, if no path results, if the
     * resource is empty or missing, or if the script fails.
     */
    private boolean processImportedCustomMenus() {
        int i;
        GuidoInterp interp = new GuidoInterp();
        if (!setCustomConfigPath()) {
            return false;
        }
        String CustomConfigPath = importedCustomScript;
        if (CustomConfigPath.equals("")) {
            return false;
        }
        ClientManager cm = ClientManager.getSharedInstance();
        // An empty or null resource is reported to the user through a warning that takes the path
        // as its argument.
        String result = cm.getResource("Custom:" + CustomConfigPath);
        if (result == null || result.length() <= 0) {
            Vector<String> args = new Vector<>();
            args.add(CustomConfigPath);
            Messager.warning("SSI_INVALID_CUSTOMCONFIG", args);
            return false;
        }
        // Wraps the file in a dummy menubar in import mode, so the interpreter result is a single
        // GuidoMenuBar whose children are whatever the file defines. For path "x.tcl" the script
        // has three lines: the dummy menubar opening with -mode import, GuidoScript "Custom:x.tcl"
        // import, and the closing brace.
        String menuBarScript =
                "GuidoMenuBar dummy { -mode import \nGuidoScript \"Custom:" + CustomConfigPath + "\" import\n }";

        GuidoMenuBar importMenuBar;

        importMenuBar = null;

        try {
            interp.interpret(menuBarScript);
            importMenuBar = (GuidoMenuBar) ReflectObject.get(interp, interp.getResult());
            // Waits for pending translations so that labels read during the walk are already
            // translated.
            ClientManager.getMLT().waitForTranslations();
            if (importMenuBar != null) {
                GuidoObject[] goList = new GuidoObject[0];

                goList = getChildList(importMenuBar);
                for (i = 0; i < goList.length; i++) {
                    // The dummy bar itself is not added. Each child is walked with imported set,
                    // so its toolbars land in the imported toolbar branch whatever their mode,
                    // while its menubars and menus start under the imported menu branch.
                    processSysContainer(
                            goList[i],
                            tree.getImportedMenuBranchVision(),
                            0,
                            true);
                }
            }
        } catch (Exception e) {
            Messager.debug(this, "processImportedCustomMenus");
            Messager.debug(e);
            return false;
        }

        return true;
    }

    /**
     * Does nothing if a progress dialog already exists, so a nested start keeps the first message.
     * Abort is enabled here, and updateProgressFeedback polls it later.
     */
    public static void startProgressFeedback(String msg) {
        if (progressBar == null) {
            progressBar = new ProgressDialog(ClientManager.getActiveFrame());
            progressBar.add(msg, GID_PROGRESS);
            progressBar.setAbortEnabled(true);
        }
    }

    /**
     * Returns false only when the shared dialog's update reports an abort, after removing the
     * progress entry; with no dialog it returns true, so walks without progress feedback run to
     * the end.
     */
    private static boolean updateProgressFeedback() {
        // Update the progress feedback dialog and check if the user
        // requested abort. If so, short-circuit out.
        if (progressBar != null && progressBar.update(GID_PROGRESS)) {
            progressBar.remove(GID_PROGRESS);
            return false;
        }

        return true;
    }

    /**
     * Removes the entry and clears the reference only while a dialog exists, so repeated calls
     * after the first do nothing.
     */
    public static void endProgressFeedback() {
        if (progressBar != null) {
            progressBar.remove(GID_PROGRESS);
            progressBar = null;
        }
    }

    /*
     * This function is used to create the GUI tree structure
     * for all the user created toolbars and system toolbars
     * and for the user created menubars and system menubars.
     */
    private boolean processSysControlPanel() {
        int i;
        // Must be assigned before the first getChildList call below, which goes through it.
        clientManager = ClientManager.getSharedInstance();
        GuidoConfig config = clientManager.getConfig();

        GuidoObject[] configList = getChildList(config);
        // There is no break, so if the config holds several frames the last one wins.
        for (i = 0; i < configList.length; i++) {
            if (configList[i] instanceof GuidoFrame) {
                mainFrame = (GuidoFrame) configList[i];
            }
        }

        if (mainFrame == null) {
            Messager.debug(this, "main frame = null");
            return false;
        }

        GuidoObject[] frameList = getChildList(mainFrame);

        GuidoScript mainScript = null;
        // The first control panel among the frame's children is used.
        for (i = 0; i < frameList.length; i++) {
            if (frameList[i] instanceof GuidoControlPanel) {
                controlPanel = (GuidoControlPanel) frameList[i];
                break;
            }
        }

        if (controlPanel == null) {
            Messager.debug(this, "control panel = null");
            return false;
        }

        // getAll supplies the control bars to walk. Each is treated as a top-level container with
        // no parent node and user flags, and processSysContainer picks the branch from its mode.
        controlPanelList = controlPanel.getAll();

        int totalSize = controlPanelList.length + 1;
        try {
            // Any exception ends progress and fails the whole walk; nodes already added to the
            // tree remain there.
            for (i = 0; i < controlPanelList.length; i++) {
                processSysContainer((GuidoObject) controlPanelList[i], null, 0);
                // Put the update call here where the lowest level operation is being performed.
                // This includes the GuidoMLT file processing, the icon loading, etc.
                if (updateProgressFeedback() == false) {
                    return false;
                }
            }
        } catch (Exception e) {
            endProgressFeedback();
            Messager.debug(e);
            return false;
        }
        return true;
    }

    /*
     * Function to create the menubar and the toolbar tree items.
     */
    private void processSysContainer(GuidoObject obj, ControlPanelNode parentNode, int flags) {
        // Entry point for containers from the live control panel; imported is false, so toolbars
        // are placed by their mode.
        processSysContainer(obj, parentNode, flags, false);
    }

    // flags: type of parent (system vs user)
    /*
     * This function is used to create the tree structure
     * for system and user menubars and toolbars.
     */
    private void processSysContainer(GuidoObject obj, ControlPanelNode parentNode, int flags, boolean imported) {
        // Flags carry the parent's kind into every descendant: 0 for user, 1 for system. Each
        // item's data type is a ControlPanelItem base constant plus flags, so a system menu gets
        // MENU + 1. A container that ends up with no node to go under is skipped along with its
        // children, and types not tested here are ignored.
        int i;

        if (obj == null) {
            return;
        }

        GuidoObject[] goList = null;
        if (obj instanceof GuidoMenuBar) {
            GuidoMenuBar menubar = (GuidoMenuBar) obj;
            ControlPanelItem thisData = new ControlPanelItem();
            ControlPanelNode thisNode;

            // System menubars switch flags to 1 for their subtree and are counted.
            // userToolBarsOnly suppresses this, so such a bar has no parent unless one was passed
            // in; a passed parent, as in an import, is kept.
            if (!userToolBarsOnly && menubar.getMode().equalsIgnoreCase("system")) {
                flags = 1;
                counter[SYSTEM]++;
                if (parentNode == null) {
                    parentNode = tree.getSysMenuBranch();
                }
            } else if (menubar.getMode().equalsIgnoreCase("user") && parentNode == null) {
                parentNode = tree.getUserMenuBranch();
            }

            if (parentNode != null) {
                thisData.setDataType(ControlPanelItem.MENUBAR + flags);
                // Falls back to the object's name when the menubar has no label text.
                thisData.setLabel(menubar.getLabelText() == null ? menubar.getName() : menubar.getLabelText());
                // Set flag to determine whether the menubar is hidden
                thisData.setHidden(menubar.isHidden());
                // addDataToParent may return null, and then the children are not walked.
                thisNode = tree.addDataToParent(parentNode, thisData);
                if (thisNode != null) {
                    goList = getChildList(obj);
                    for (i = 0; i < goList.length; i++) {
                        processSysContainer(goList[i], thisNode, flags, imported);
                    }
                }
            }
        } else if (obj instanceof GuidoMenu) {
            GuidoMenu menu = (GuidoMenu) obj;
            // Runs the menu's deferred script with the shared interpreter and then waits for
            // translations, so its children and translated text exist before they are read.
            menu.processDelayedScript(interp);
            ClientManager.getMLT().waitForTranslations();

            ControlPanelItem thisData = new ControlPanelItem();
            ControlPanelNode thisNode;

            thisData.setDataType(ControlPanelItem.MENU + flags);
            thisData.setLabel(menu.getText());

            // A menu met directly, without an enclosing menubar, goes under the system menu
            // branch.
            if (parentNode == null) {
                parentNode = tree.getSysMenuBranch();
            }
            thisNode = tree.addDataToParent(parentNode, thisData);

            if (thisNode != null) {
                goList = getChildList(obj);
                for (i = 0; i < goList.length; i++) {
                    // Menu contents go through processSysMenuChild, which handles items, groups,
                    // separators and nested menus.
                    processSysMenuChild(goList[i], thisNode, flags);
                }
            }
        } else if (obj instanceof GuidoToolBar) {
            GuidoToolBar toolbar = (GuidoToolBar) obj;
            // Deferred scripts run before getChildList, so buttons the script creates are
            // included.
            toolbar.processDelayedScript(interp);
            ClientManager.getMLT().waitForTranslations();

            goList = getChildList(obj);

            ControlPanelItem thisData = new ControlPanelItem();
            ControlPanelNode thisNode;

            /*
             * If the toolbar was imported.
             */
            if (imported) {
                // Imported toolbars go under the imported branch regardless of mode, and flags
                // stay as passed.
                parentNode = tree.getImportedToolbarBranchVision();
            }
            /*
             * Check toolbar mode. If the flag 'userToolBarsOnly'
             * is true then user defined toolbars only to be displayed
             */
            else if (!userToolBarsOnly && toolbar.getMode().equalsIgnoreCase("system")) {
                // Unlike a menubar, a toolbar's parent is replaced by the branch for its mode even
                // when one was passed. In any other case the passed parent is kept, and a null
                // parent means the toolbar is skipped.
                flags = 1;
                counter[SYSTEM]++;
                parentNode = tree.getSysToolbarBranch();
            } else if (toolbar.getMode().equalsIgnoreCase("user")) {
                parentNode = tree.getUserToolbarBranch();
            }

            if (parentNode != null) {
                thisData.setDataType(ControlPanelItem.TOOLBAR + flags);
                thisData.setLabel(toolbar.getLabelText() == null ? toolbar.getName() : toolbar.getLabelText());
                thisData.setHidden(toolbar.isHidden());

                thisNode = tree.addDataToParent(parentNode, thisData);
                if (thisNode != null) {
                    for (i = 0; i < goList.length; i++) {
                        processSysToolBarChild(goList[i], thisNode, flags);
                    }
                }
            }
        } else if (obj instanceof GuidoScript) {
            // Scripts are transparent here: their children are walked under the same parent with
            // the same flags.
            goList = getChildList(obj);
            for (i = 0; i < goList.length; i++) {
                processSysContainer(goList[i], parentNode, flags, imported);
            }
        }

    }

    /*
     * Function to create the menu tree items of the menubar.
     */
    private ControlPanelItem processSysMenuChild(GuidoObject obj, ControlPanelNode parentNode, int flags) {
        // Turns one child of a menu into a tree item under parentNode and returns it, or returns
        // null for scripts, button groups and unrecognized types. The instanceof checks run in
        // order and the first match wins. Each match that builds an item leaves it to the shared
        // add at the end, except nested menus, which add themselves first so their children can
        // hang from the new node.
        int i;
        GuidoObject[] goList = null;
        ControlPanelItem thisData = null;
        ControlPanelItem item;
        boolean dontAdd = false;

        if (obj instanceof GuidoScript) {
            GuidoScript scriptChild = (GuidoScript) obj;

            // Only the first child of a script is processed, as a container under the
            // current parent node.
            goList = getChildList(obj);

            // A script inside a menu contributes only its first child, walked as a container with
            // imported false; any further children are ignored.
            if (goList.length > 0) {
                processSysContainer(goList[0], parentNode, flags);
            }

        } else if (obj instanceof GuidoButtonGroup) {
            GuidoButtonGroup buttonGroupChild = (GuidoButtonGroup) obj;

            goList = getChildList(obj);

            // Button group members are added straight to the menu's node, so the group leaves no
            // node of its own; writing recreates a group around radio items.
            for (i = 0; i < goList.length; i++) {
                processSysMenuChild(goList[i], parentNode, flags);
            }

        } else if (obj instanceof GuidoMenuItem) {
            GuidoMenuItem menuItemChild = (GuidoMenuItem) obj;
            String[] cmdParams;
            thisData = new ControlPanelItem();
            item = thisData;

            thisData.setDataType(ControlPanelItem.ITEM + flags);
            thisData.setLabel(menuItemChild.getText());

            // Only the first command is kept, split into a displayed type and an argument; a null
            // command gives two empty strings.
            cmdParams = getCommandParams(menuItemChild.getCommands().getFirstElement());
            thisData.setCmdType(cmdParams[0]);
            thisData.setCmdStr(cmdParams[1]);

            thisData.setStatusItem(menuItemChild.getStatusItem());
            // UI-active is copied only when true; otherwise the item keeps its own default.
            if (menuItemChild.getUIActive()) {
                thisData.setUIActive(menuItemChild.getUIActive());
            }

            thisData.setIcon(menuItemChild.getIcon());
            Icon icon = menuItemChild.getIcon();
            String desc = "";
            // An EmptyMenuIcon gives an empty image path; any other icon is read as an ImageIcon
            // for its description, which becomes the image path.
            if (icon != null && !(icon instanceof EmptyMenuIcon)) {
                desc = ((ImageIcon) icon).getDescription();
            }
            thisData.setImage(desc);
            // Only items that have an icon go into the image list
            if (thisData.getIcon() != null) {
                imageList.add(new ControlPanelListItem(thisData.getImage(), thisData.getIcon()));
            }
        } else if (obj instanceof GuidoRadioButtonMenuItem) {
            GuidoRadioButtonMenuItem radioItem = (GuidoRadioButtonMenuItem) obj;
            String[] cmdParams;

            thisData = new ControlPanelItem();
            item = thisData;

            // Radio items keep their selected state; the group they belonged to is not recorded.
            thisData.setDataType(ControlPanelItem.RADIO_ITEM + flags);
            thisData.setLabel(radioItem.getText());

            cmdParams = getCommandParams(radioItem.getCommands().getFirstElement());
            thisData.setCmdType(cmdParams[0]);
            thisData.setCmdStr(cmdParams[1]);

            thisData.setSelected(radioItem.isSelected());
            if (radioItem.getUIActive()) {
                thisData.setUIActive(radioItem.getUIActive());
            }
        } else if (obj instanceof GuidoSeparator) {
            GuidoSeparator separatorItem = (GuidoSeparator) obj;

            thisData = new ControlPanelItem();
            item = thisData;

            thisData.setDataType(ControlPanelItem.SEPARATOR + flags);
            // Separators carry a fixed display label; the writer does not use it and names them by
            // counter instead.
            thisData.setLabel("<separator>");

        } else if (obj instanceof GuidoLabel) {
            GuidoLabel labelItem = (GuidoLabel) obj;

            thisData = new ControlPanelItem();
            item = thisData;

            thisData.setDataType(ControlPanelItem.LABEL + flags);
            thisData.setLabel(labelItem.getCurrentValue());
        }

        // Recursively check for contained menus
        else if (obj instanceof GuidoMenu) {
            // Set first so that the shared add at the end does not add this menu a second time.
            dontAdd = true;
            GuidoMenu menu = (GuidoMenu) obj;
            ControlPanelNode thisNode;

            // There is no translation wait here, unlike for a top-level menu; the deferred script
            // still runs so the children exist.
            menu.processDelayedScript(interp);

            thisData = new ControlPanelItem();
            item = thisData;
            thisData.setDataType(ControlPanelItem.MENU + flags);
            thisData.setLabel(menu.getText());
            thisNode = tree.addDataToParent(parentNode, thisData);
            if (thisNode != null) {
                goList = getChildList(obj);
                for (i = 0; i < goList.length; i++) {
                    processSysMenuChild(goList[i], thisNode, flags);
                }
            }
        }

        else if (obj instanceof GuidoCheckBoxMenuItem) {
            GuidoCheckBoxMenuItem checkBoxItem = (GuidoCheckBoxMenuItem) obj;
            String[] cmdParams;

            thisData = new ControlPanelItem();
            item = thisData;

            thisData.setDataType(ControlPanelItem.CHECKBOX_ITEM + flags);
            thisData.setLabel(checkBoxItem.getText());

            // Check box items keep two commands, at indices 0 and 1, each split the same way and
            // stored at the matching index.
            cmdParams = getCommandParams(checkBoxItem.getCommands().getElementAt(0));
            thisData.setCmdType(cmdParams[0], 0);
            thisData.setCmdStr(cmdParams[1], 0);

            cmdParams = getCommandParams(checkBoxItem.getCommands().getElementAt(1));
            thisData.setCmdType(cmdParams[0], 1);
            thisData.setCmdStr(cmdParams[1], 1);

            thisData.setSelected(checkBoxItem.isSelected());

            thisData.setStatusItem(checkBoxItem.getStatusItem());
            if (checkBoxItem.getUIActive()) {
                thisData.setUIActive(checkBoxItem.getUIActive());
            }
        }

        // The single place where built items join the tree, so every type except nested menus
        // relies on it.
        if (thisData != null && dontAdd == false) {
            tree.addDataToParent(parentNode, thisData);
        }

        return thisData;
    }

    /*
     * Function to create the tree items of the toolbar.
     */
    private ControlPanelItem processSysToolBarChild(GuidoObject obj, ControlPanelNode parentNode, int flags) {

        // Turns one toolbar child into a tree item under parentNode and returns it, or returns
        // null for scripts and unlisted types. Buttons with certain names, and some widgets,
        // become COMPONENT items whose command string is the path of the script that recreates
        // them.
        ControlPanelItem thisData = null;
        ControlPanelItem item;
        boolean dontAdd = false;

        if (obj instanceof GuidoScript) {
            // Scripts are flattened: their children are added directly to the toolbar's node.
            dontAdd = true;
            GuidoObject[] goList = getChildList(obj);

            for (int i = 0; i < goList.length; i++) {
                processSysToolBarChild(goList[i], parentNode, flags);
            }
        }

        else if (obj instanceof GuidoButton || obj instanceof GuidoToolbarButton) {
            thisData = new ControlPanelItem();

            String name = ((AbstractButton) obj).getName();

            // These two named buttons are stored as components pointing at their own scripts, so
            // their caption, command and icon are not copied.
            if (name.equals("design_grade")) {
                item = thisData;
                thisData.setDataType(ControlPanelItem.COMPONENT + flags);
                thisData.setLabel("Design Grade");
                thisData.setCmdStr("scripts/toolbars/designgrade.tcl");
            } else if (name.equals("design_string")) {
                item = thisData;
                thisData.setDataType(ControlPanelItem.COMPONENT + flags);
                thisData.setLabel("Design String");
                thisData.setCmdStr("scripts/toolbars/designstring.tcl");
            } else {
                // Any other button becomes an ITEM holding its first command split into type and
                // argument, its caption, tooltip and icon, and the icon's description as its image
                // path.
                String label = ((GuidoButtonWidget) obj).getCaption();
                String[] cmdParams;

                item = thisData;
                thisData.setDataType(ControlPanelItem.ITEM + flags);
                cmdParams = getCommandParams(((Commandable) obj).getCommands().getFirstElement());
                thisData.setCmdType(cmdParams[0]);
                thisData.setCmdStr(cmdParams[1]);
                thisData.setLabel(label);
                Icon icon = ((AbstractButton) obj).getIcon();
                String desc = "";
                if (icon != null) {
                    desc = ((ImageIcon) icon).getDescription();
                }
                thisData.setImage(desc);
                thisData.setToolTip(((AbstractButton) obj).getToolTipText());
                thisData.setIcon(((AbstractButton) obj).getIcon());
            }
            // Only buttons with an icon are added to the shared image list, as an image path
            // paired with its icon.
            if (thisData.getIcon() != null) {
                imageList.add(new ControlPanelListItem(thisData.getImage(), thisData.getIcon()));
            }
        } else if (obj instanceof GuidoToggleButton) {
            GuidoToggleButton toggleButton = (GuidoToggleButton) obj;
            String label;
            Icon icon;
            String desc;

            thisData = new ControlPanelItem();
            item = thisData;

            thisData.setDataType(ControlPanelItem.TOGGLE_ITEM + flags);

            String[] cmdParams;
            // Toggle buttons keep two commands at indices 0 and 1, and two icons: the normal one
            // at index 0 and the selected one at index 1, each with its description as an image
            // path.
            cmdParams = getCommandParams(toggleButton.getCommands().getElementAt(0));
            thisData.setCmdType(cmdParams[0], 0);
            thisData.setCmdStr(cmdParams[1], 0);

            cmdParams = getCommandParams(toggleButton.getCommands().getElementAt(1));
            thisData.setCmdType(cmdParams[0], 1);
            thisData.setCmdStr(cmdParams[1], 1);

            thisData.setStatusItem(toggleButton.getStatusItem());
            // Unlike for menu items, UI-active is copied whether it is true or false.
            thisData.setUIActive(toggleButton.getUIActive());

            label = toggleButton.getCaption();
            thisData.setLabel(label);

            icon = toggleButton.getIcon();
            desc = "";
            if (icon != null) {
                desc = ((ImageIcon) icon).getDescription();
            }
            thisData.setImage(desc, 0);
            thisData.setIcon(icon, 0);

            icon = toggleButton.getSelectedIcon();
            desc = "";
            if (icon != null) {
                desc = ((ImageIcon) icon).getDescription();
            }
            thisData.setImage(desc, 1);
            thisData.setIcon(icon, 1);

            thisData.setToolTip(toggleButton.getToolTipText());

            if (thisData.getIcon() != null) {
                imageList.add(new ControlPanelListItem(thisData.getImage(), thisData.getIcon()));
            }
        }

        else if (obj instanceof GuidoFiller) {
            thisData = new ControlPanelItem();
            item = thisData;

            // Fillers become separators; when writing, a toolbar separator is turned back into a
            // filler.
            thisData.setDataType(ControlPanelItem.SEPARATOR + flags);
            thisData.setLabel("<separator>");
        }

        else if (obj instanceof GuidoCommandChooser) {

            thisData = new ControlPanelItem();
            item = thisData;

            // A command chooser is always stored as a component backed by its script.
            thisData.setDataType(ControlPanelItem.COMPONENT + flags);
            thisData.setLabel("Command Chooser");
            thisData.setCmdStr("scripts/toolbars/commandchooser.tcl");
        }

        else if (obj instanceof GuidoComboBox) {
            GuidoComboBox comboBox = (GuidoComboBox) obj;

            thisData = new ControlPanelItem();
            item = thisData;

            thisData.setDataType(ControlPanelItem.COMPONENT + flags);
            String name = comboBox.getName();

            // The two known combo names map to their scripts. Any other name leaves the label and
            // command string unset, though the item is still added as a component.
            if (name.equals("point_mode_combo")) {
                thisData.setLabel("Point Mode Selector");
                thisData.setCmdStr("scripts/toolbars/pointmode.tcl");
            } else if (name.equals("snap_mode_combo")) {
                thisData.setLabel("Snap Mode Selector");
                thisData.setCmdStr("scripts/toolbars/snapmode.tcl");
            }
        }

        if (thisData != null && dontAdd == false) {
            tree.addDataToParent(parentNode, thisData);
        }

        return thisData;
    }

    /**
     * Splits a stored command into a two-element array holding a displayed command type and one
     * argument string. The first token is renamed for display; the remaining tokens are returned
     * as they are when there is exactly one, and joined with ", " otherwise. The result always has
     * two elements.
     */
    private String[] getCommandParams(String cmd) {
        ArrayList<String> cmdParam = new ArrayList<>();
        int cmdCount = 0;

        // Null input and input with no tokens both give two empty strings.
        if (cmd == null) {
            return new String[] {"", ""};
        }

        try {
            // After the syntax reset, only the settings made here apply. Characters 33 to 255 are
            // word characters, 0 to 32 are separators, and double or single quotes enclose one
            // token including its spaces. Numbers are not parsed, so "12" stays a word.
            StreamTokenizer stok = new StreamTokenizer(new StringReader(cmd));
            stok.resetSyntax();
            stok.wordChars(33, 255);
            stok.whitespaceChars(0, ' ');
            stok.quoteChar('"');
            stok.quoteChar('\'');

            // StreamTokenizer starts with ttype TT_NOTHING, so the loop runs at least once; it
            // stops only after nextToken has returned TT_EOF. Any run of non-blank characters
            // outside quotes, including slashes, dots and digits, is kept as one word token.
            while (stok.ttype != StreamTokenizer.TT_EOF) {
                stok.nextToken();
                if (stok.sval != null) {
                    cmdParam.add(new String(stok.sval));
                }
            }

            cmdCount = cmdParam.size();
        } catch (IOException e) {
            cmdCount = 0;
        }

        if (cmdCount <= 0) {
            return new String[] {"", ""};
        }

        int num = cmdParam.size();

        String[] cmdArray = new String[num];
        cmdParam.toArray(cmdArray);

        // Maps the stored type keywords to display names: client to Client, script to Client
        // Script, program to Executable, and server to Function, or to CMD/TCL Script when the
        // argument starts with "macro:" or "MACRO:". Any other first token is left unchanged.
        if (cmdArray[0].equals("client")) {
            cmdArray[0] = "Client";
        } else if (cmdArray[0].equals("script")) {
            cmdArray[0] = "Client Script";
        } else if (cmdArray[0].equals("server")) {
            if (cmdArray.length > 1 && (cmdArray[1].startsWith("macro:") || cmdArray[1].startsWith("MACRO:"))) {
                cmdArray[0] = "CMD/TCL Script";
                // Drops the six-character prefix, so "server macro:build" becomes {"CMD/TCL
                // Script", "build"}; a mixed-case prefix such as "Macro:" is not matched, and the
                // command stays Function.
                cmdArray[1] = cmdArray[1].substring(6); // remove "macro:" bit
            } else {
                cmdArray[0] = "Function";
            }
        } else if (cmdArray[0].equals("program")) {
            cmdArray[0] = "Executable";
        }

        // Two tokens already match the result shape.
        if (num == 2) {
            return cmdArray;
        }

        String args2 = "";

        // Joins the tokens after the first. For program "C:/t/run me.exe" -x the tokens are
        // program, C:/t/run me.exe and -x, giving {"Executable", "C:/t/run me.exe, -x"}. A lone
        // token leaves the loop empty, so "client" gives {"Client", ""}.
        for (int i = 0; i < num - 1; i++) {
            args2 = args2 + (i == 0 ? "" : ", ") + cmdArray[i + 1];
        }

        return new String[] {cmdArray[0], args2};
    }

    /**
     * Goes through clientManager, which stays null until processSysControlPanel assigns it.
     */
    private GuidoObject[] getChildList(GuidoObject parentNode) {
        return clientManager.getChildList(parentNode);
    }

    // Action for OK button
    private void applyButtonAction() {
        // Validates the edited user menubars and toolbars and saves them as the profile named in
        // the combo. The dialog closes only after a successful save.
        String oldProfile = Profiles.getCurrentProfile();
        String saveAsProfile = profileName.getCurrentValue();
        // The check box value is compared as text.
        boolean setDefault = defaultProfile.getCurrentValue().equals("true");
        String customScript = getCustomScript();
        String defaultCustomScript = getDefaultCustomScript();

        if (saveAsProfile.isEmpty()) {
            GuidoQuickDialogs.warn(this, "Profile name cannot be empty. Enter a profile name and try again.");
        } else {
            boolean overrideAutoSave = false;
            boolean doSave = true;

            // With auto save on, the user must accept overriding it. A return of 0 counts as
            // acceptance; anything else cancels the save entirely and leaves the dialog open.
            if (ClientManager.getSharedInstance().isAutoSaveConfigEnabled()) {
                int apply =
                        GuidoQuickDialogs.confirm(
                                this,
                                "SSI_CUSTOMISE_OVERRIDE_AUTO_SAVE_WINDOW_LAYOUT",
                                "SSI_CUSTOMISE_AUTO_SAVE_WINDOW_LAYOUT_ACTIVE",
                                0);

                if (apply == 0) {
                    overrideAutoSave = true;
                } else {
                    doSave = false;
                }
            }

            // Verify control panel custom resource. If validation fails, custom resource is not
            // applied
            if (validateUserControlPanel() == true && doSave) {

                // Save a new copy of the current window layout before we save the profile
                Profiles.saveConfigResource();

                // Set profile so that data is saved to correct folder
                Profiles.setProfile(saveAsProfile, false);

                // The profile was switched just before this, so the save writes into the new
                // profile's folder; the dialog itself is passed in along with both script names.
                if (Profiles.saveCustomConfigResource(customScript, defaultCustomScript, this)) {
                    // Override auto save to ensure the layout is stored in the new profile
                    if (overrideAutoSave) {
                        ClientManager.getSharedInstance().setAutoSaveConfigEnabled(false);
                        // setDefault decides whether the new profile also becomes the default.
                        Profiles.changeProfile(saveAsProfile, setDefault);
                        // Now re-enable auto save for the new profile
                        ClientManager.getSharedInstance().setAutoSaveConfigEnabled(true);
                    } else {
                        Profiles.changeProfile(saveAsProfile, setDefault);
                    }

                    dispose();
                } else {
                    // Failed to apply new profile, so set back to old profile and delete new
                    // profile
                    Profiles.setProfile(oldProfile, false);
                    // The old profile is restored first, so the new one is no longer active when
                    // it is removed.
                    Profiles.removeProfile(saveAsProfile);
                    GuidoQuickDialogs.warn(
                            this,
                            "Unable to save profile. Ensure the profile name does not contain any invalid characters.");
                }
            }
        }
    }

    // Action for Cancel button
    private void cancelButtonAction() {
        // tree.dirty marks unsaved edits, and only then is confirmation asked; a 0 result closes
        // the dialog, and any other result keeps it open.
        if (tree.dirty == true) {
            if (GuidoQuickDialogs.confirm(
                            this,
                            "Exit",
                            "SSI_CUSTOMISE_EXIT_WITHOUT_SAVING_CHANGES",
                            0)
                    == 0) {
                dispose();
            }
        } else {
            dispose();
        }
    }

    private void helpButtonAction() {
        clientManager.showHelp(this);
    }

    private boolean validateUserControlPanel() {
        // Returns false when the load never found the frame and control panel. It also returns
        // false when any top-level user menubar or toolbar fails the tree's value check or, after
        // that, its uniqueness check. Checking stops at the first failure.
        boolean isValid = true;

        ControlPanelNode userMenuBars = tree.getUserMenuBranch();
        ControlPanelNode userToolBars = tree.getUserToolbarBranch();
        ControlPanelNode[] childList;

        if (mainFrame == null || controlPanel == null || controlPanelList == null) {
            isValid = false;
        } else {
            childList = getNodeChildList(userMenuBars);
            // loop through for each menubar branch
            for (int i = 0; i < childList.length && isValid; i++) {
                isValid = tree.verifyCellValue(childList[i]);
                if (isValid) {
                    isValid = tree.verifyCellUnique(childList[i]);
                }
            }

            childList = getNodeChildList(userToolBars);
            // loop through for each toolbar branch
            for (int i = 0; i < childList.length && isValid; i++) {
                isValid = tree.verifyCellValue(childList[i]);
                if (isValid) {
                    isValid = tree.verifyCellUnique(childList[i]);
                }
            }
        }

        return isValid;
    }

    public boolean writeUserToolbars(TclWriter tclwriter) {
        // Writes each top-level user toolbar as a GuidoToolBar object named by its label, with
        // user mode and its hidden flag, followed by its items one level in. An IOException stops
        // the writing and returns false, leaving the toolbars already written in the output.
        ControlPanelNode userToolBars = tree.getUserToolbarBranch();
        ControlPanelNode[] childList = getNodeChildList(userToolBars);

        for (int i = 0; i < childList.length; i++) {
            // The toolbar label is quoted in -label, like menubar labels, so a label
            // containing spaces is written as one word.
            String toolbarName = childList[i].getLabel();
            try {
                tclwriter.writeObjBegin(0, "GuidoToolBar", toolbarName);
                tclwriter.writeProperty(1, "-label \"" + toolbarName + "\"");
                tclwriter.writeProperty(1, "-mode user");
                tclwriter.writeProperty(1, "-hidden " + (childList[i].isHidden() ? "true" : "false"));
                processUserToolBarItems(childList[i], tclwriter, 1);
                tclwriter.writeObjEnd(0);
            } catch (IOException except) {
                return false;
            }
        }

        return true;
    }

    public boolean writeUserMenubars(TclWriter tclwriter) {
        // Same shape for user menubars: label, user mode and hidden flag, then the menus each bar
        // contains. Returns false at the first IOException.
        ControlPanelNode userMenuBars = tree.getUserMenuBranch();
        ControlPanelNode[] childList = getNodeChildList(userMenuBars);

        for (int i = 0; i < childList.length; i++) {
            try {
                tclwriter.writeObjBegin(0, "GuidoMenuBar", childList[i].getLabel());
                tclwriter.writeProperty(1, "-label \"" + childList[i].getLabel() + "\"");
                tclwriter.writeProperty(1, "-mode user");
                tclwriter.writeProperty(1, "-hidden " + (childList[i].isHidden() ? "true" : "false"));
                processUserMenuBar(childList[i], tclwriter);
                tclwriter.writeObjEnd(0);
            } catch (IOException except) {
                return false;
            }
        }

        return true;
    }

    public HashMap<String, Icon> listCustomResources() {
        // Collects the images whose paths lie under icons/custom/ in the user menubars and
        // toolbars, keyed by that path; a path used more than once keeps the icon seen last. Other
        // image paths, including empty ones, are left out.
        HashMap<String, Icon> resources = new HashMap<>();

        ControlPanelNode userMenuBars = tree.getUserMenuBranch();
        ControlPanelNode userToolBars = tree.getUserToolbarBranch();
        Enumeration e;
        ControlPanelItem item;

        for (e = userMenuBars.depthFirstEnumeration(); e.hasMoreElements(); ) {
            Object object = e.nextElement();
            if (object instanceof ControlPanelNode) {
                ControlPanelNode node = (ControlPanelNode) object;
                item = node.getNodeData();
                // An indexOf result of 0 is a starts-with test.
                if (item.getImage().indexOf("icons/custom/") == 0) {
                    resources.put(item.getImage(), item.getIcon());
                }
            }
        }

        for (e = userToolBars.depthFirstEnumeration(); e.hasMoreElements(); ) {
            Object object = e.nextElement();
            if (object instanceof ControlPanelNode) {
                ControlPanelNode node = (ControlPanelNode) object;
                item = node.getNodeData();
                if (item.getImage().indexOf("icons/custom/") == 0) {
                    resources.put(item.getImage(), item.getIcon());
                }
            }
        }

        return resources;
    }

    /**
     * Builds the whole custom resource text: the layout text from Profiles goes first, unchanged
     * at indent 0, followed by the user menubars and then the user toolbars. Returns null if the
     * load had failed or any step throws.
     */
    private StringWriter processUserControlPanel() {
        if (mainFrame == null || controlPanel == null || controlPanelList == null) {
            return null;
        }

        // The resource string buffer and buffered writer for writing it out
        StringWriter strwriter;

        try {
            strwriter = new StringWriter();
            TclWriter tclwriter = new TclWriter(strwriter);

            ClientManager cm = null;
            String systemMenusToolbars = null;

            cm = ClientManager.getSharedInstance();
            systemMenusToolbars = Profiles.getCustomLayout();

            tclwriter.writeProperty(0, systemMenusToolbars);

            writeUserMenubars(tclwriter);

            writeUserToolbars(tclwriter);

            strwriter.close();
        } catch (java.io.IOException except) {
            return null;
        } catch (Exception e) {
            return null;
        }

        return strwriter;
    }

    // Process a menubar's children including sub-menus and sub-menu-items
    private void processUserMenuBar(ControlPanelNode thisNode, TclWriter tclwriter) throws IOException {
        if (thisNode == null) {
            return;
        }

        // Writes only the menus directly under a menubar, each one level in; other item types at
        // that level are not written. The switch compares against the base constant, so only items
        // with flags 0, the user kind, match.
        ControlPanelNode[] childList = getNodeChildList(thisNode);

        for (int i = 0; i < childList.length; i++) {
            switch (childList[i].getDataType()) {
                case ControlPanelItem.MENU:
                    processUserMenuItems(childList[i], tclwriter, 1);
                    break;
            }
        }
    }

    // Process a menu's children including sub-menu-items and recursive sub-menus
    private void processUserMenuItems(ControlPanelNode thisNode, TclWriter tclwriter, int indentSize)
            throws IOException {

        // Writes one menu and, recursively, its submenus. Object names come from the shared
        // counters, so they stay unique across the whole write.
        ControlPanelNode[] childList = getNodeChildList(thisNode);
        // Radio items share one button group per menu. The group opens at the first radio item and
        // closes only after every child is written, so children listed after that item also fall
        // inside the group in the output.
        boolean gotButtonGroup = false;
        String menuName = thisNode.getLabel();

        // Menu objects need labels
        tclwriter.writeObjBegin(indentSize, "GuidoMenu", menuName);
        tclwriter.writeProperty(indentSize + 1, "-label \"" + menuName + "\"");

        for (int i = 0; i < childList.length; i++) {
            switch (childList[i].getDataType()) {
                case ControlPanelItem.LABEL:
                    tclwriter.writeLabel(
                            indentSize + 1, "label" + counter[LABEL]++, childList[i].getLabel());
                    break;

                case ControlPanelItem.MENU:
                    processUserMenuItems(childList[i], tclwriter, indentSize + 1);
                    break;

                case ControlPanelItem.ITEM:
                    String cmdType = childList[i].getCmdType();
                    String commandType = convertCommandType(cmdType);

                    // CMD/TCL Script maps to server, so the macro: prefix removed when reading is
                    // added back here; type CMD/TCL Script with string build becomes server with
                    // macro:build.
                    boolean isMacro = cmdType.equals("CMD/TCL Script");

                    String commandStr =
                            isMacro
                                    ? "macro:" + childList[i].getCmdStr()
                                    : childList[i].getCmdStr();

                    tclwriter.writeMenuItem(
                            indentSize + 1,
                            "item" + counter[ITEM]++,
                            childList[i].getLabel(),
                            childList[i].getStatusItem(),
                            childList[i].isUIActive(),
                            commandType,
                            commandStr,
                            childList[i].getImage(0));
                    break;

                case ControlPanelItem.SEPARATOR:
                    tclwriter.writeSeparator(indentSize + 1, "separator" + counter[SEPARATOR]++);
                    break;

                case ControlPanelItem.RADIO_ITEM:
                    if (!gotButtonGroup) {
                        // The group also takes a number from the ITEM counter. For a menu whose
                        // first two children are radio items, with that counter at 0, the names
                        // are bgroup0, item1 and item2. The group opens at the menu's indent, and
                        // its items go two levels deeper.
                        tclwriter.writeObjBegin(indentSize, "GuidoButtonGroup", "bgroup" + counter[ITEM]++);
                        gotButtonGroup = true;
                    }

                    cmdType = childList[i].getCmdType();
                    commandType = convertCommandType(cmdType);

                    isMacro = cmdType.equals("CMD/TCL Script");

                    commandStr =
                            isMacro
                                    ? "macro:" + childList[i].getCmdStr()
                                    : childList[i].getCmdStr();

                    tclwriter.writeRadioButtonMenuItem(
                            indentSize + 2,
                            "item" + counter[ITEM]++,
                            childList[i].getLabel(),
                            childList[i].getStatusItem(),
                            childList[i].isUIActive(),
                            childList[i].isSelected(),
                            commandType,
                            commandStr);
                    break;

                case ControlPanelItem.CHECKBOX_ITEM:
                    // Both commands of a check box are converted separately, and each gets its own
                    // macro: prefix when needed.
                    cmdType = childList[i].getCmdType(0);
                    commandType = convertCommandType(cmdType);

                    isMacro = cmdType.equals("CMD/TCL Script");

                    commandStr =
                            isMacro
                                    ? "macro:" + childList[i].getCmdStr(0)
                                    : childList[i].getCmdStr(0);

                    String cmdType2 = childList[i].getCmdType(1);
                    String commandType2 = convertCommandType(cmdType2);

                    isMacro = cmdType2.equals("CMD/TCL Script");

                    String commandStr2 =
                            isMacro
                                    ? "macro:" + childList[i].getCmdStr(1)
                                    : childList[i].getCmdStr(1);

                    tclwriter.writeCheckBoxMenuItem(
                            indentSize + 1,
                            "item" + counter[ITEM]++,
                            childList[i].getLabel(),
                            childList[i].getStatusItem(),
                            childList[i].isUIActive(),
                            childList[i].isSelected(),
                            commandType,
                            commandStr,
                            commandType2,
                            commandStr2);
                    break;
            } // switch
        }

        // Closes the button group one level in, before the menu itself is closed.
        if (gotButtonGroup) {
            tclwriter.writeObjEnd(indentSize + 1);
        }

        tclwriter.writeObjEnd(indentSize);
    }

    //
    // Converts a displayed command type to the type used in the script.
    //
    private String convertCommandType(String type) {
        // Reverses the renaming done in getCommandParams. Both CMD/TCL Script and Function become
        // server, so callers must add the macro: prefix to tell them apart; an unrecognized
        // display type becomes unknown_type.
        String tmp = new String();
        if (type.equals("Client")) {
            tmp = "client";
        } else if (type.equals("Client Script")) {
            tmp = "script";
        } else if (type.equals("CMD/TCL Script")) {
            tmp = "server";
        } else if (type.equals("Function")) {
            tmp = "server";
        } else if (type.equals("Executable")) {
            tmp = "program";
        } else {
            tmp = "unknown_type";
        }

        return tmp;
    }

    //
    // Process user toolbar items.
    //
    private void processUserToolBarItems(ControlPanelNode thisNode, TclWriter tclwriter, int indentSize)
            throws IOException {
        ControlPanelNode[] childList = getNodeChildList(thisNode);
        String label = thisNode.getLabel();

        // Writes a toolbar's children one level below the given indent. Separators become fillers
        // of size 0.2, items become buttons with an empty caption plus tooltip and image,
        // components become their recreating script, and toggles get both commands and both
        // images.
        for (int i = 0; i < childList.length; i++) {
            switch (childList[i].getDataType()) {
                case ControlPanelItem.SEPARATOR:
                    tclwriter.writeFiller(indentSize + 1, "filler" + counter[FILLER]++, 0.2f);
                    break;

                case ControlPanelItem.ITEM:
                    String cmdType = childList[i].getCmdType();
                    String commandType = convertCommandType(cmdType);

                    boolean isMacro = cmdType.equals("CMD/TCL Script");

                    String commandStr =
                            isMacro
                                    ? "macro:" + childList[i].getCmdStr()
                                    : childList[i].getCmdStr();

                    tclwriter.writeButton(
                            indentSize + 1,
                            "button" + counter[BUTTON]++,
                            "",
                            commandType,
                            commandStr,
                            childList[i].getToolTip(),
                            childList[i].getImage());
                    break;

                case ControlPanelItem.COMPONENT:
                    // A component's command string is the script path stored during the walk, such
                    // as scripts/toolbars/pointmode.tcl.
                    tclwriter.writeScript(indentSize + 1, childList[i].getCmdStr());
                    break;

                case ControlPanelItem.TOGGLE_ITEM:
                    cmdType = childList[i].getCmdType(0);

                    String cmdType2 = childList[i].getCmdType(1);

                    commandType = convertCommandType(cmdType);
                    String commandType2 = convertCommandType(cmdType2);

                    isMacro = cmdType.equals("CMD/TCL Script");
                    // Each of a toggle's two commands is checked for the macro type separately.
                    boolean isMacro2 = cmdType2.equals("CMD/TCL Script");

                    commandStr =
                            isMacro
                                    ? "macro:" + childList[i].getCmdStr(0)
                                    : childList[i].getCmdStr(0);

                    String commandStr2 =
                            isMacro2
                                    ? "macro:" + childList[i].getCmdStr(1)
                                    : childList[i].getCmdStr(1);

                    tclwriter.writeToggleButton(
                            indentSize + 1,
                            "button" + counter[BUTTON]++,
                            "",
                            commandType,
                            commandType2,
                            commandStr,
                            commandStr2,
                            childList[i].getStatusItem(),
                            childList[i].isUIActive(),
                            childList[i].getToolTip(),
                            childList[i].getImage(0),
                            childList[i].getImage(1));
                    break;
            }
        }
    }

    /**
     * A null node gives an empty array, so callers can loop without checks; otherwise the children
     * are returned in tree order, each cast to ControlPanelNode.
     */
    private ControlPanelNode[] getNodeChildList(ControlPanelNode thisNode) {
        if (thisNode == null) {
            return new ControlPanelNode[0];
        }

        int childCount = thisNode.getChildCount();
        ControlPanelNode[] nodeList = new ControlPanelNode[childCount];

        for (int i = 0; i < childCount; i++) {
            nodeList[i] = (ControlPanelNode) thisNode.getChildAt(i);
        }

        return nodeList;
    }

    private void jbInit(String title) throws Exception {
        // Builds the form's components and wiring. Each piece of visible text is registered for
        // translation with a handler that applies the translated text when it arrives; with no
        // translation service the original text stays.
        if (ClientManager.getMLT() != null) {
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            title,
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    setTitle(translatedText);
                                }
                            });
        }

        // Closing from the window frame does nothing by itself; WindowHandler routes it to
        // cancelButtonAction, so unsaved edits are confirmed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowHandler());

        pnlBase.setLayout(borderLayout1);
        pnlMain.setLayout(gridBagLayout1);
        GuidoForm.setDefaultPanelBorder(pnlMain);

        btnNew.setMnemonic(java.awt.event.KeyEvent.VK_N);
        btnNew.setPreferredSize(new Dimension(85, 21));
        // setAction copies the action's text and enabled state onto the button and keeps tracking
        // changes to them.
        btnNew.setAction(tree.newAction);
        btnNew.setFontStyle("bold");

        btnEdit.setMnemonic(java.awt.event.KeyEvent.VK_E);
        btnEdit.setPreferredSize(new Dimension(85, 21));
        btnEdit.setAction(tree.editAction);
        btnEdit.setFontStyle("bold");

        btnCut.setMnemonic(java.awt.event.KeyEvent.VK_T);
        btnCut.setPreferredSize(new Dimension(85, 21));
        btnCut.setAction(tree.cutAction);
        btnCut.setFontStyle("bold");

        btnRemove.setMnemonic(java.awt.event.KeyEvent.VK_D);
        btnRemove.setPreferredSize(new Dimension(85, 21));
        btnRemove.setAction(tree.deleteAction);
        btnRemove.setFontStyle("bold");

        btnCopy.setMnemonic(java.awt.event.KeyEvent.VK_C);
        btnCopy.setPreferredSize(new Dimension(85, 21));
        btnCopy.setAction(tree.copyAction);
        btnCopy.setFontStyle("bold");

        btnPaste.setMnemonic(java.awt.event.KeyEvent.VK_P);
        btnPaste.setPreferredSize(new Dimension(85, 21));
        btnPaste.setAction(tree.pasteAction);
        btnPaste.setFontStyle("bold");

        btnMoveUp.setMnemonic(java.awt.event.KeyEvent.VK_U);
        btnMoveUp.setPreferredSize(new Dimension(85, 21));
        btnMoveUp.setAction(tree.moveUpAction);
        btnMoveUp.setFontStyle("bold");

        btnMoveDown.setMnemonic(java.awt.event.KeyEvent.VK_M);
        btnMoveDown.setPreferredSize(new Dimension(85, 21));
        btnMoveDown.setAction(tree.moveDownAction);
        btnMoveDown.setFontStyle("bold");

        // Registered after the actions are set, so the captions read here are the ones the buttons
        // carry at this point.
        if (ClientManager.getMLT() != null) {
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            btnNew.getCaption(),
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    btnNew.setCaption(translatedText);
                                }
                            });
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            btnEdit.getCaption(),
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    btnEdit.setCaption(translatedText);
                                }
                            });
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            btnRemove.getCaption(),
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    btnRemove.setCaption(translatedText);
                                }
                            });
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            btnCut.getCaption(),
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    btnCut.setCaption(translatedText);
                                }
                            });
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            btnCopy.getCaption(),
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    btnCopy.setCaption(translatedText);
                                }
                            });
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            btnPaste.getCaption(),
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    btnPaste.setCaption(translatedText);
                                }
                            });
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            btnMoveUp.getCaption(),
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    btnMoveUp.setCaption(translatedText);
                                }
                            });
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            btnMoveDown.getCaption(),
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    btnMoveDown.setCaption(translatedText);
                                }
                            });
        }

        // These named styles all derive from plain 11-point Dialog text; the two centred icon
        // styles start out with an empty ImageIcon.
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

        Style stylePlain = txpInfo.addStyle("plain", def);
        StyleConstants.setFontFamily(stylePlain, "Dialog");
        StyleConstants.setFontSize(stylePlain, 11);

        Style styleBold = txpInfo.addStyle("bold", stylePlain);
        StyleConstants.setBold(styleBold, true);

        Style styleItalic = txpInfo.addStyle("italic", stylePlain);
        StyleConstants.setItalic(styleItalic, true);

        Style styleIcon = txpInfo.addStyle("icon", stylePlain);
        StyleConstants.setAlignment(styleIcon, StyleConstants.ALIGN_CENTER);
        StyleConstants.setIcon(styleIcon, new ImageIcon());

        Style styleIcon2 = txpInfo.addStyle("icon2", stylePlain);
        StyleConstants.setAlignment(styleIcon2, StyleConstants.ALIGN_CENTER);
        StyleConstants.setIcon(styleIcon2, new ImageIcon());

        pnlTree.setLayout(gridBagLayout2);
        pnlTree.setPreferredSize(new Dimension(400, 520));
        pnlControls.setLayout(flowLayout1);
        pnlControls.setPreferredSize(new Dimension(90, 400));

        txpInfo.setText("");
        txpInfo.setEditable(false);
        // Replaces the scroll pane created with the field, wrapping txpInfo with scroll bars shown
        // as needed.
        spnInfo = new JScrollPane(txpInfo, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spnInfo.setPreferredSize(new Dimension(250, 160));

        getContentPane().add(pnlBase);
        // ESC cancels the dialog
        KeyStroke keyESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape anywhere in the window goes to cancelButtonAction, the same path as the close box
        // and the Cancel button.
        getRootPane()
                .registerKeyboardAction(
                        new ESCAction(), "CANCEL: WHEN_IN_FOCUSED_WINDOW", keyESC, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // With a translation service, the titled border is set only when the translation arrives;
        // without one, the plain title is set at once.
        if (ClientManager.getMLT() != null) {
            ClientManager.getMLT()
                    .registerGuidoTranslation(
                            "Profiles",
                            new GuidoMLTHandler() {
                                @Override
                                public void applyTranslatedText(String translatedText) {
                                    pnlProfile.setBorder(BorderFactory.createTitledBorder(translatedText));
                                }
                            });
        } else {
            pnlProfile.setBorder(BorderFactory.createTitledBorder("Profiles"));
        }

        pnlProfile.setLayout(new CentreLineLayout());
        pnlProfile.setPreferredSize(new Dimension(400, 40));

        profileName.setGuidoLabel("Save Profile As");
        profileName.setExclusive(false); // Allow text box to be usable
        profileName.setNullAllowed(true); // Must be true if not exclusive

        // Fill the combo box with the profiles known to the server
        DataBuffer buffer = new DataBuffer();
        Integer profiles_size = new Integer(0);
        String currentProfile = "";

        // A timeout leaves the size at 0 and the current profile empty, so the combo starts with
        // no entries.
        try {
            ExecServerFunction.exec("GetProfileList", buffer);
            profiles_size = buffer.getIntegerValue("profiles_size");
            currentProfile = buffer.getStringValue("current_profile");
        } catch (TimedOutException ex) {
        }

        Enumeration e = buffer.getNameEnumeration();
        // Same pattern as setCustomConfigPath: profiles_size names are read from the enumeration,
        // and the value stored under each is added.
        for (int Count = 0; Count < profiles_size.intValue(); Count++) {
            String name = (String) e.nextElement();
            if (name != null) {
                profileName.addItem((Object) buffer.getStringValue(name));
            }
        }

        // Preselect the current profile
        profileName.setCurrentValue(currentProfile);

        defaultProfile.setGuidoLabel("Make default profile");
        // Starts checked, so saving makes the profile the default unless the user clears the box.
        defaultProfile.setCurrentValue("true");

        pnlProfile.addGuidoObject(profileName);
        pnlProfile.addGuidoObject(defaultProfile);

        // The tree, the info pane and the profile panel stack in one column with vertical weights
        // of 1.0, 0.3 and 0.1, so most extra height goes to the tree.
        pnlTree.add(
                tree,
                new GridBagConstraints(
                        0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        pnlTree.add(
                spnInfo,
                new GridBagConstraints(
                        0, 1, 1, 1, 1.0, 0.3, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        pnlTree.add(
                pnlProfile,
                new GridBagConstraints(
                        0, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

        // The tree column and the button column sit side by side, each filling vertically.
        pnlMain.add(
                pnlTree,
                new GridBagConstraints(
                        0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(4, 4, 4, 4), 0, 0));
        pnlMain.add(
                pnlControls,
                new GridBagConstraints(
                        1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        pnlBase.add(pnlMain, BorderLayout.CENTER);
        pnlBase.add(pnlApplyCancel, BorderLayout.SOUTH);

        pnlControls.add(btnNew, null);
        pnlControls.add(btnEdit, null);
        pnlControls.add(btnRemove, null);
        // Small spacer labels split the buttons into groups: new, edit and remove; cut, copy and
        // paste; move up and move down.
        JLabel pad1 = new JLabel();
        pad1.setPreferredSize(new Dimension(85, 3));
        pnlControls.add(pad1, null);
        pnlControls.add(btnCut, null);
        pnlControls.add(btnCopy, null);
        pnlControls.add(btnPaste, null);
        JLabel pad2 = new JLabel();
        pad2.setPreferredSize(new Dimension(85, 3));
        pnlControls.add(pad2, null);
        pnlControls.add(btnMoveUp, null);
        pnlControls.add(btnMoveDown, null);
        JLabel pad3 = new JLabel();
        pad3.setPreferredSize(new Dimension(85, 3));
        pnlControls.add(pad3, null);

        // Listeners are attached after addDefaultButtons; okButton, cancelButton and helpButton
        // are used only from this point.
        addDefaultButtons();

        okButton.addActionListener(new ApplyHandler());
        cancelButton.addActionListener(new CancelHandler());
        helpButton.addActionListener(new HelpHandler());
        GuidoForm.setDefaultPanelBorder(pnlApplyCancel);
    }

    // Used to trap CLOSING events to avoid closing the form
    class WindowHandler extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            cancelButtonAction();
        }
    }

    /**
     * Bound to the Escape key in jbInit.
     */
    public class ESCAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            cancelButtonAction();
        }
    }

    /**
     * Runs processImportedCustomMenus and ignores its boolean result; failures surface only
     * through that method's own warnings and logging.
     */
    public class ImportAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            processImportedCustomMenus();
        }
    }

    /**
     * Attached to okButton in jbInit.
     */
    class ApplyHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            applyButtonAction();
        }
    }

    /**
     * Attached to cancelButton; it shares cancelButtonAction with Escape and the close box.
     */
    class CancelHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            cancelButtonAction();
        }
    }

    /**
     * Attached to helpButton.
     */
    class HelpHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            helpButtonAction();
        }
    }

    /**
     * Overridden with an empty body, so calls to it do nothing here; saving goes through
     * applyButtonAction.
     */
    @Override
    public void tryToApplyFrame() {
    }
}
