/*
 * Keeps the ordered set of menu bars and toolbars for a Tcl-scripted window and builds the
 * right-click menu that shows, hides and switches them. Bars arrive through addGuidoObject, which
 * reorders the shared controlBarList so menu bars come before toolbars, with user bars ahead of
 * others, and gives each dockable bar an initial dock index. Toolbar groups are kept in a separate
 * list and lend their index to their member toolbars. createPopupMenu reads that order to fill its
 * Menus and Toolbars submenus, and the check box items it makes are tied to bars through two maps
 * read by ShowingChanger. layoutControlBars and upgradeLayoutPersistence re-dock the bars on the
 * main frame's dockable bar manager, and the Tcl command entry point accepts no methods of its
 * own.
 */
package com.lannovan.guido;

import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarContext;
import com.jidesoft.action.DockableBarManager;
import com.lannovan.client.ClientManager;
import com.lannovan.client.Profiles;
import com.lannovan.gui.CustomiseControlPanel;
import com.lannovan.gui.Messager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * GuidoControlPanel - TCL-able GuidoControlPanel
 *
 * @see com.lannovan.guido.Configurable
 */
public class GuidoControlPanel implements Command, GuidoObjectContainer, GuidoObject, Configurable {
    private GuidoLabel label;
    private boolean dependentSet;
    private GuidoAncestry ancestry = null;
    Object layoutConstraint = null;
    private boolean labelBorder;
    /**
     * Bars held by this panel. After each add it holds menu bars first, then toolbars, each run
     * with user-mode bars ahead of the rest; createPopupMenu relies on that order to split its
     * submenus.
     */
    private List<GuidoControlBar> controlBarList = new ArrayList<>();
    /**
     * Toolbar groups, kept apart from the bars; a grouped toolbar takes its group's init index
     * instead of one of its own.
     */
    private List<GuidoControlBarGroup> controlBarGroupList = new ArrayList<>();
    /**
     * Maps each menu item to its bar and is read by ShowingChanger when an item is clicked.
     * createMenuItem adds entries on every popup build, and nothing here removes them.
     */
    private HashMap<GuidoCheckBoxMenuItem, GuidoControlBar> menuItemControlMap = new HashMap<>();
    /**
     * Maps each bar to its latest menu item. A later popup overwrites the entry, so the Hide
     * action clicks the newest item for that bar.
     */
    private HashMap<GuidoControlBar, GuidoCheckBoxMenuItem> controlMenuItemMap = new HashMap<>();
    private GuidoPopupMenu popupMenu = null;
    /**
     * One listener shared by every bar check box item.
     */
    private ShowingChanger showingChanger = null;
    /**
     * Shared comparator. Collections.sort is stable, so bars of the same mode keep their insertion
     * order when sorted with it.
     */
    private ControlBarComparator controlBarComparator = null;
    private GuidoControlBar temporaryBar;
    private String name;

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    // Guido Constructor (Empty constructor)
    //

    public GuidoControlPanel() {
        // Both helpers are created here, so either constructor leaves them ready before any bar is
        // added or any popup is built.
        showingChanger = new ShowingChanger();
        controlBarComparator = new ControlBarComparator();
        label = null;
        labelBorder = false;
    }

    public GuidoControlPanel(Interp interp, String name, TclObject body) throws TclException {
        // Field setup runs first; the helper then receives the ready object together with the
        // interpreter, name and Tcl body.
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    public String toString() {
        // Produces text such as (com.lannovan.guido.GuidoControlPanel)[name=main], using
        // paramString for the bracketed part.
        StringBuffer details = new StringBuffer();
        details.append("(" + getClass().getName() + ")");
        details.append("[");
        details.append(paramString());
        details.append("]");
        return (details.toString());
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    // Internals
    //

    public String paramString() {
        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());
        return (params.toString());
    }

    ///////////////////////
    //
    //					GuidoControlPanel specific methods
    //

    public boolean contains(GuidoControlBar controlBar) {
        // Returns false on an empty panel without searching; otherwise it uses the list's
        // equals-based lookup.
        boolean result = false;
        if (!this.isEmpty()) {
            result = controlBarList.contains(controlBar);
        }
        return result;
    }

    public boolean isEmpty() { return (controlBarList.isEmpty()); }

    public int getCount() { return (controlBarList.size()); }

    public GuidoObject getByName(String name) {
        // Returns the first bar whose name matches ignoring case. Returns null for a null name,
        // for no match, or when bars have no names. For example, asking for Edit matches a bar
        // named EDIT.
        GuidoObject result = null;
        if (name == null)
            return result;  // return right away, can't work with null String
        GuidoObject obj = null;
        String objName = null;
        boolean found = false;
        for (int i = 0; ((i < getCount()) && (!found)); i++) {
            obj = (GuidoObject) controlBarList.get(i);
            objName = obj.getName();
            if ((objName != null) && (objName.equalsIgnoreCase(name))) {
                result = obj;
                found = true;
            }
        }
        return result;
    }

    public GuidoControlBar[] getAll() {
        // Returns null, not an empty array, when the panel has no bars; otherwise it returns a new
        // array in list order.
        GuidoControlBar[] result = null;
        if (!this.isEmpty()) {
            Object[] contents = controlBarList.toArray();
            result = new GuidoControlBar[contents.length];
            for (int i = 0; i < contents.length; i++) {
                result[i] = (GuidoControlBar) contents[i];
            }
        }
        return result;
    }

    public Enumeration getEnum() {
        // Null when empty; otherwise an enumeration over the live list, so the list must not
        // change while it is being walked.
        Enumeration result = null;
        if (!this.isEmpty())
            result = Collections.enumeration(controlBarList);
        return result;
    }

    /**
     * Sets details of whether a particular controlBar is visible.
     *
     * @param controlBar a GuidoControlBar instance
     * @param show the visibility that this control bar should take
     */

    public void setShowing(GuidoControlBar controlBar, boolean show) {
        // Visibility is stored on the bar itself as the inverse hidden flag; the panel keeps no
        // copy of it.
        controlBar.setHidden(!show);
    }

    /**
     * Accesses details of whether a particular controlBar is visible.
     *
     * @param controlBar a GuidoControlBar instance
     * @return <code>value</code> indicating the current state of visibility
     */

    public boolean isShowing(GuidoControlBar controlBar) {
        // Inverse of the bar's hidden flag, matching setShowing.
        return !controlBar.isHidden();
    }

    private void hideAllControlBars(GuidoControlBar excludedBar) {
        // Hides every bar except excludedBar, compared by identity; passing null hides every bar.
        // The check states of the menu items are not changed here.
        Enumeration enum_ = this.getEnum();
        GuidoControlBar cb = null;
        while (enum_.hasMoreElements()) {
            cb = (GuidoControlBar) enum_.nextElement();
            if (cb != excludedBar)
                setShowing(cb, false);
        }
    }

    public boolean areSomeHidden() {
        // Stops at the first hidden bar and returns true; returns false when every bar is showing.
        boolean someHidden = false;
        Enumeration enum_ = this.getEnum();
        GuidoControlBar cb = null;
        while (enum_.hasMoreElements() && !someHidden) {
            cb = (GuidoControlBar) enum_.nextElement();
            if (!isShowing(cb))
                someHidden = true;
        }
        return someHidden;
    }

    /**
     * <p> Issue a Tcl command
     * <p>
     */

    public void cmdProc(Interp interp,       // Current interpreter.
                        TclObject[] argv)   // Command arguments.
            throws TclException {        // Tcl Exception.
        // The name is always first argument
        String name = argv[0].toString();
        // Process the command

        String cmd = argv[1].toString();
        // Tcl commands arrive with the name and then the method in argv.
        // processControlPanelMethods handles none, so every call ends in a
        // GuidoUnknownMethodException that names the method.
        if (processControlPanelMethods(interp, argv) == true)
            return;

        throw new GuidoUnknownMethodException(interp, "GuidoControlPanel", getName(), cmd);
    }

    public GuidoObject getObject() {
        return GuidoObjectHelper.getObject(this);
    }

    public String getProcName() {
        return (GuidoObjectHelper.getProcName(this));
    }

    public String getTypeString() {
        return (GuidoObjectHelper.getTypeString(this));
    }

    public String getName() {
        return (this.name);
    }

    public void setName(String aname) {
        this.name = aname;
    }

    public Ancestry getAncestry() {
        // Created on first use and reused afterwards.
        if (ancestry == null) {
            ancestry = new GuidoAncestry(this);
        }
        return (ancestry);
    }

    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
    }

    ////////////////////////////////////////////////////////////////
    //
    // Container interface
    //
    //

    @SuppressWarnings("unchecked")
    public void addGuidoObject(Object comp) {
        // Groups are tested first, so a group object is stored only in the group list and is never
        // ordered with the bars.
        if (comp instanceof GuidoControlBarGroup) {
            controlBarGroupList.add((GuidoControlBarGroup) comp);

            // A group with no order yet (-1) takes the current bar count as its init index, e.g. 3
            // when three bars are already held.
            if (((GuidoControlBarGroup) comp).getInitIndex() == -1)
                // the object does not yet have its order set
                ((GuidoControlBarGroup) comp).setInitIndex(controlBarList.size());
        } else if (comp instanceof GuidoControlBar) {
            // make sure we are not already in the list
            if (!controlBarList.contains(comp)) {
                // Reached only for bars not already held, so adding the same bar twice changes
                // neither the order nor the indexes.
                Container controlBar = (Container) comp;

                // The new bar joins the end of the list; the whole list is then rebuilt below.
                controlBarList.add((GuidoControlBar) controlBar);

                List<GuidoControlBar> menuBarList = new ArrayList<>();
                for (GuidoControlBar bar : controlBarList) {
                    if (bar instanceof GuidoMenuBar)
                        menuBarList.add(bar);
                }

                // The sort only separates user bars from others and keeps the existing order
                // otherwise, so system S1, user U1, system S2 becomes U1, S1, S2.
                Collections.sort(menuBarList, controlBarComparator);

                List<GuidoControlBar> toolBarList = new ArrayList<>();
                for (GuidoControlBar bar : controlBarList) {
                    if (bar instanceof GuidoToolBar)
                        toolBarList.add(bar);
                }

                Collections.sort(toolBarList, controlBarComparator);

                // The list is rebuilt from the two sorted runs, menu bars first. A bar that is
                // neither a menu bar nor a toolbar is not put back.
                controlBarList.clear();
                controlBarList.addAll(menuBarList);
                controlBarList.addAll(toolBarList);

                // Indexes count up across dockable bars, but a toolbar inside a group takes the
                // group's index without using up a number. Example: menu bar M, toolbar T1, and T2
                // in a group with index 5 get 0, 1 and 5.
                int currentIndex = 0;
                for (GuidoControlBar b : controlBarList) {
                    if (b instanceof DockableBar) {
                        int initIndex = 0;
                        if (b instanceof GuidoToolBar && ((GuidoToolBar) b).getGroupParent() != null)
                            initIndex = ((GuidoToolBar) b).getGroupParent().getInitIndex();
                        else
                            initIndex = currentIndex++;

                        ((DockableBar) b).getContext().setInitIndex(initIndex);
                    }
                }
            }
        }
    }

    /**
     * This overload ignores both the object and the constraint.
     */
    public void addGuidoObject(Object comp, Object constraint) {
    }

    public void removeGuidoObject(Object obj) {
        // Null is ignored. Removal only drops the bar from the list and from the ancestry's
        // children; the menu item maps and the groups are left as they are.
        if (obj != null) {
            if (obj instanceof GuidoControlBar) {
                Component controlBar = (Component) obj;
                controlBarList.remove(controlBar);
            }
            if ((obj instanceof GuidoObject) && (getAncestry() != null) &&
                    (getAncestry().containsChild((GuidoObject) obj))) {
                getAncestry().removeChild((GuidoObject) obj);
            }
        }
    }

    ////////////////////////////////////////////////////////////////
    //
    // Configurable interface
    //
    //	Config, Pref and Guido specific files
    //

    /**
     * Called by .cfg reader
     *
     * @param in Input (Reader)
     */

    public void readConfig(BufferedReader in) throws IOException {
    }

    /**
     * Called by .cfg writer
     *
     * @param out PrintWriter
     */

    public void writeConfig(PrintWriter out, int indent) throws IOException {
    }

    /**
     * Does nothing in this class.
     */
    public void updateUserControlBars(GuidoScript customPanel) {
    }

    ////////////////////////////////////////////////////////////////
    //
    // Internals
    //

    private boolean processControlPanelMethods(Interp interp, TclObject[] argv) throws TclException {
        // Always returns false, which makes cmdProc reject every method.
        boolean processed = true;
        String name = argv[0].toString();
        String method = argv[1].toString();
        // no control panel specific methods are handled
        processed = false;
        return (processed);
    }

    /**
     * Fills the given popup in this order: Restore and a separator on the main frame; Hide entries
     * when more than one bar is visible and a bar was clicked; then Menus, Toolbars, Profiles
     * (main frame only) and the tracked menu.
     */
    public void createPopupMenu(JPopupMenu popupMenu, GuidoControlBar controlBar, boolean isMainFrame) {
        JCheckBoxMenuItem cbmi = null;

        GuidoMenu menusMenu = new GuidoMenu();
        GuidoMenu toolbarsMenu = new GuidoMenu();
        GuidoMenu profilesMenu = new GuidoMenu();

        menusMenu.setGuidoLabel("Menus");
        toolbarsMenu.setGuidoLabel("Toolbars");
        profilesMenu.setGuidoLabel("Profiles");

        if (isMainFrame) {
            GuidoMenuItem restoreItem = new GuidoMenuItem();
            restoreItem.setCaption("Restore");
            restoreItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    Profiles.restoreDefaultLayout();
                }
            });

            // The icon is loaded from the client's resource bytes each time the popup is built.
            restoreItem.setIcon(new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/RestoreProfile.png")));
            popupMenu.add(restoreItem);

            popupMenu.addSeparator();
        }

        // The Hide entries appear only while more than one bar is visible and a bar was clicked;
        // with a single visible bar, for example, they are left out.
        if (getVisibleBarCount() > 1 && controlBar != null) {
            GuidoMenuItem hideItem = new GuidoMenuItem();
            hideItem.setCaption("Hide");
            hideItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Hide clicks the bar's check box item instead of hiding the bar directly. The
                    // click runs ShowingChanger, so the item's state and the bar stay in step.
                    // A bar with no check box item is hidden directly.
                    JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) (controlMenuItemMap.get(controlBar));
                    if (menuItem != null)
                        menuItem.doClick();
                    else
                        setShowing(controlBar, false);
                }
            });
            popupMenu.add(hideItem);
            GuidoMenuItem hideAllButSelectedItem = new GuidoMenuItem();
            hideAllButSelectedItem.setCaption("Hide all but selected");
            hideAllButSelectedItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Keeps only the clicked bar visible. The other bars' check box items are not
                    // clicked, so their states are refreshed only when the popup is rebuilt.
                    hideAllControlBars(controlBar);
                }
            });
            popupMenu.add(hideAllButSelectedItem);
            popupMenu.addSeparator();
        }

        // The list holds menu bars before toolbars, so once the first toolbar is seen, every later
        // bar goes to the Toolbars submenu.
        boolean isMenu = true;
        Enumeration enum_ = this.getEnum();
        GuidoControlBar cb = null;
        while (enum_.hasMoreElements()) {
            cb = (GuidoControlBar) enum_.nextElement();
            if (isMenu && cb instanceof GuidoToolBar)
                isMenu = false;
            // Bars flagged as hidden from the menu get no item.
            if (cb.isMenuHidden())
                continue;
            cbmi = createMenuItem(cb);
            if (cbmi != null) {
                if (isMenu)
                    menusMenu.add(cbmi);
                else
                    toolbarsMenu.add(cbmi);
            }
        }

        if (isMainFrame) {
            // Checked only when the current profile name is empty; choosing it switches to the
            // empty profile name.
            GuidoCheckBoxMenuItem menuItem = new GuidoCheckBoxMenuItem();
            menuItem.setGuidoLabel("No Profile");
            String currentProfile = Profiles.getCurrentProfile();
            if ("".equals(currentProfile))
                menuItem.setState(true);

            cbmi = menuItem;
            cbmi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Profiles.changeProfile("", false);
                }
            });
            profilesMenu.add(cbmi);

            menuItem = new GuidoCheckBoxMenuItem();
            menuItem.setGuidoLabel("Set current as default");
            menuItem.setState(false);

            cbmi = menuItem;
            cbmi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Re-applies the current profile with true as the second argument, unlike the
                    // other profile items, which pass false.
                    String profileName = Profiles.getCurrentProfile();
                    Profiles.changeProfile(profileName, true);
                }
            });
            profilesMenu.add(cbmi);

            menuItem = new GuidoCheckBoxMenuItem();
            menuItem.setGuidoLabel("Save");
            menuItem.setState(false);

            menuItem.setIcon(new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/save_as.png")));

            cbmi = menuItem;
            cbmi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Saving is done by sending a client command string rather than by a direct
                    // call.
                    ClientManager.getSharedInstance().invokeClientCommand("SAVE CONFIG RESOURCE");
                }
            });
            profilesMenu.add(cbmi);

            profilesMenu.addSeparator();

            // Profiles of the old custom script are listed first, with the old-profile icon and an
            // upgrade tooltip. The current one, matched ignoring case, is checked.
            TreeSet<String> oldProfiles = Profiles.getProfiles(CustomiseControlPanel.getOldCustomScript());
            if (oldProfiles != null) {
                for (Object o : oldProfiles) {
                    String i = (String) o;

                    boolean active = false;
                    if (i.equalsIgnoreCase(currentProfile)) {
                        active = true;
                    }
                    cbmi = createProfileMenuItem(i, active, Guido.getResourceIcon("icons/OldProfile.png"));
                    cbmi.setToolTipText("Requires upgrade");
                    profilesMenu.add(cbmi);
                }
            }

            String defaultProfile = Profiles.getDefaultProfile();
            // Profiles of the current script follow, skipping names already listed as old ones.
            TreeSet<String> jideProfiles = Profiles.getProfiles(CustomiseControlPanel.getCustomScript());
            if (jideProfiles != null) {
                for (String profileName : Profiles.getProfiles(CustomiseControlPanel.getCustomScript())) {
                    if (oldProfiles != null && oldProfiles.contains(profileName))
                        continue;

                    //Skip "old style" profiles when the option turns them off
                    String oldStyleProfiles = ClientManager.getSSIOption("enable_old_style_toolbars");
                    // Names starting with old_style are dropped only when the option is off,
                    // compared ignoring case; a missing option keeps them.
                    if (oldStyleProfiles != null && oldStyleProfiles.equalsIgnoreCase("off") && profileName.startsWith("old_style"))
                        continue;

                    boolean active = false;
                    if (profileName.equalsIgnoreCase(currentProfile)) {
                        active = true;
                    }
                    Icon defaultProfileIcon = null;
                    // The default profile gets its own icon only while it is not the current
                    // profile. With default A and current B, A is marked; with current A, no icon
                    // is shown.
                    if (defaultProfile.equals(profileName) && !currentProfile.equals(profileName))
                        defaultProfileIcon = Guido.getResourceIcon("icons/DefaultProfile.png");
                    cbmi = createProfileMenuItem(profileName, active, defaultProfileIcon);
                    profilesMenu.add(cbmi);
                }
            }
        }
        // Its update-on-selected behaviour is switched off before its menu is created and added to
        // the popup.
        TrackableMenu trackMenu = new TrackableMenu();

        trackMenu.disableUpdateOnSelected();
        // Menus and Toolbars are sorted by text, while Profiles keeps its build order with the
        // fixed items first.
        popupMenu.add(sortMenu(menusMenu));
        popupMenu.add(sortMenu(toolbarsMenu));
        if (isMainFrame)
            popupMenu.add(profilesMenu);
        popupMenu.add(sortMenu(trackMenu.create()));
    }

    /**
     * Sorts the items in place by text, ignoring case, by removing them all and adding them back;
     * Tools, edit, File becomes edit, File, Tools. Returns the same menu.
     */
    private GuidoMenu sortMenu(GuidoMenu menu) {
        List<JMenuItem> elements = new ArrayList<>();

        for (int i = 0; i < menu.getItemCount(); i++) {
            elements.add(menu.getItem(i));
        }

        Collections.sort(elements, new Comparator<JMenuItem>() {
            public int compare(JMenuItem o1, JMenuItem o2) {
                return o1.getText().compareToIgnoreCase(o2.getText());
            }
        });

        menu.removeAll();

        for (Component element : elements) {
            menu.add(element);
        }

        return menu;
    }

    /**
     * GET NAME METHOD:  Get ControlBar Name
     */
    public String getControlBarName(GuidoControlBar controlBar) {
        // Prefers the label's MLT key and falls back to the bar's name when there is no label or
        // the key is null or empty. Any other bar type yields null.
        String name = null;
        GuidoLabel label = null;

        if (controlBar instanceof GuidoMenuBar) {
            if ((label = ((GuidoMenuBar) controlBar).getGuidoLabel()) != null)
                name = label.getMLTKey();
            if (name == null || name.isEmpty())
                name = ((GuidoMenuBar) controlBar).getName();
        } else if (controlBar instanceof GuidoToolBar) {
            if ((label = ((GuidoToolBar) controlBar).getGuidoLabel()) != null)
                name = label.getMLTKey();
            if (name == null || name.isEmpty())
                name = ((GuidoToolBar) controlBar).getName();
        }
        return name;
    }

    public void setControlBarHidden(String name, String state) {
        // The state string "true" hides the bar, and any other string, including "TRUE", shows it.
        // Every bar whose name matches ignoring case is changed.
        boolean setState = true;
        if (state.equals("true"))
            setState = false;

        GuidoControlBar cb;
        Enumeration enum_ = this.getEnum();
        while (enum_.hasMoreElements()) {
            cb = (GuidoControlBar) enum_.nextElement();
            if (this.getControlBarName(cb).equalsIgnoreCase(name))
                setShowing(cb, setState);
        }
    }

    public GuidoMenuBar getGuidoMenuBar(String name) {
        // Returns the first menu bar whose name matches ignoring case. With no match it trips an
        // assertion when assertions are on, and otherwise returns null.
        GuidoControlBar cb;
        Enumeration enum_ = this.getEnum();
        while (enum_.hasMoreElements()) {
            cb = (GuidoControlBar) enum_.nextElement();
            if (this.getControlBarName(cb).equalsIgnoreCase(name) && cb instanceof GuidoMenuBar)
                return (GuidoMenuBar) cb;
        }

        assert false;
        return null;
    }

    public GuidoToolBar getGuidoToolBar(String name) {
        // Looks first for a toolbar by name, then for a group by name, since groups can be
        // returned as toolbars. With no match it asserts or returns null, as getGuidoMenuBar does.
        GuidoControlBar cb;
        Enumeration enum_ = this.getEnum();
        while (enum_.hasMoreElements()) {
            cb = (GuidoControlBar) enum_.nextElement();
            if (this.getControlBarName(cb).equalsIgnoreCase(name) && cb instanceof GuidoToolBar) {
                GuidoToolBar tb = (GuidoToolBar) cb;
                // If a toolbar's delayed script names a resource that is missing or empty, the
                // toolbar is marked fake and a profile upgrade warning naming it is shown. The
                // toolbar is still returned.
                String script = tb.getDelayedScript();
                if (script != null) {
                    String resource = ClientManager.getSharedInstance().getResource(script);
                    if (resource == null || resource.length() == 0) {
                        cb.setFake();

                        Vector args = new Vector();
                        args.add(name);
                        Messager.warning("PROFILE_UPGRADE_WARNING",args);
                    }
                }

                return (GuidoToolBar) cb;
            }
        }

        for (GuidoControlBarGroup group : controlBarGroupList) {
            if (group.getName().equalsIgnoreCase(name))
                return group;
        }

        assert false;
        return null;
    }

    /**
     * GET ID METHOD:  Get ControlBar ID
     */
    public String getControlBarID(GuidoControlBar controlBar) {
        // Unlike getControlBarName, this ignores labels and returns the bar's own name, or null
        // for other bar types.
        String name = null;
        GuidoLabel label = null;

        if (controlBar instanceof GuidoMenuBar) {
            name = ((GuidoMenuBar) controlBar).getName();
        } else if (controlBar instanceof GuidoToolBar) {
            name = ((GuidoToolBar) controlBar).getName();
        }
        return name;
    }

    public Vector<GuidoControlBar> getUserControlBars() {
        Vector<GuidoControlBar> userControlBars = new Vector<>();
        for (GuidoControlBar b : controlBarList) {
            // Mode is compared ignoring case. Bars whose mode is neither user nor system appear
            // neither here nor in getSystemControlBars.
            if (b.getMode().equalsIgnoreCase("user"))
                userControlBars.add(b);
        }
        return userControlBars;
    }

    public Vector<GuidoControlBar> getSystemControlBars() {
        // Uses the same filter as getUserControlBars, but for mode system, ignoring case.
        int count = this.controlBarList.size();
        Vector<GuidoControlBar> systemControlBars = new Vector<>();
        GuidoControlBar cb = null;
        Iterator it = controlBarList.iterator();
        while (it.hasNext()) {
            cb = (GuidoControlBar) it.next();
            if (cb.getMode().equalsIgnoreCase("system"))
                systemControlBars.add(cb);
        }
        return systemControlBars;
    }

    private JCheckBoxMenuItem createProfileMenuItem(String profileName, boolean current, Icon icon) {
        // The check box starts selected when current is true. Choosing it switches profile,
        // passing false as the second argument.
        JCheckBoxMenuItem menuItem = null;

        if (icon == null)
            menuItem = new JCheckBoxMenuItem(profileName, current);
        else
            menuItem = new JCheckBoxMenuItem(profileName, icon, current);

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Profiles.changeProfile(profileName, false);
            }
        });

        return menuItem;
    }

    private JCheckBoxMenuItem createMenuItem(GuidoControlBar controlBar) {
        // Returns null for a null bar. Each item starts in the bar's showing state and is recorded
        // in both maps before its listeners are attached; items for floating toolbars are
        // disabled.
        GuidoCheckBoxMenuItem menuItem = null;

        if (controlBar != null) {
            String name = getControlBarName(controlBar);

            boolean showing = isShowing(controlBar);

            menuItem = new GuidoCheckBoxMenuItem();
            menuItem.setGuidoLabel(name);
            menuItem.setState(showing);

            menuItemControlMap.put(menuItem, controlBar);
            controlMenuItemMap.put(controlBar, menuItem);

            // The item listener is added before the action listener. A click toggles the state,
            // which sets the action command, before the action event that reads that command
            // fires.
            menuItem.addItemListener(showingChanger);
            menuItem.addActionListener(showingChanger);
            if (isFloatingToolBar(controlBar))
                menuItem.setEnabled(false);
        }

        return menuItem;
    }

    private int getVisibleBarCount() {
        // Counts bars whose hidden flag is clear; createPopupMenu uses the count to decide whether
        // the Hide entries appear.
        int result = 0;
        GuidoControlBar bar;
        for (int i = 0; i < controlBarList.size(); i++) {
            bar = controlBarList.get(i);
            if (!bar.isHidden())
                result++;
        }
        return result;
    }

    private boolean isFloatingToolBar(GuidoControlBar bar) {
        if (bar instanceof GuidoToolBar)
            return ((GuidoToolBar) bar).isFloating();
        else
            return false;
    }

    /**
     * Re-docks every bar on the north side of the main frame in list order, after a stable
     * user-first sort. Trace: menu bar M docks at 0 and barIndex becomes 1; ungrouped toolbar T1
     * docks at 2; T2 and T3 of group G both dock at 3, because G takes ++barIndex at its first
     * member.
     */
    private void layoutControlBars() {
        GuidoFrame mainFrame = (GuidoFrame) ClientManager.getMainFrame();
        DockableBarManager dockableBarManager = mainFrame.getDockableBarManager();

        for (GuidoControlBarGroup group : controlBarGroupList) {
            // Group indexes are reset so that each group takes its index from its first toolbar
            // met in the loop below.
            group.setInitIndex(-1);
        }

        Collections.sort(controlBarList, controlBarComparator);

        int barIndex = 0;
        for (GuidoControlBar controlBar : controlBarList) {
            if (controlBar instanceof GuidoMenuBar) {
                GuidoMenuBar mb = (GuidoMenuBar) controlBar;
                dockableBarManager.dockDockableBar(mb, DockableBarContext.DOCK_SIDE_NORTH, barIndex++, true, 0);
            } else if (controlBar instanceof GuidoToolBar) {
                GuidoToolBar tb = (GuidoToolBar) controlBar;

                GuidoControlBarGroup group = tb.getGroupParent();
                if (group != null) {
                    if (group.getInitIndex() == -1)
                        group.setInitIndex(++barIndex);

                    // barIndex jumps to the group's index, so a later ungrouped toolbar continues
                    // counting from there.
                    barIndex = group.getInitIndex();
                } else
                    barIndex++;

                // Toolbars the manager does not know by name are added to the frame before being
                // docked.
                if (dockableBarManager.getDockableBar(tb.getName()) == null)
                    mainFrame.addDockableBar(tb);

                dockableBarManager.dockDockableBar(tb, DockableBarContext.DOCK_SIDE_NORTH, barIndex, true, 0);

                // A fresh context replaces the old one, keeping its dock ID and recording the new
                // index.
                DockableBarContext context = new DockableBarContext();
                context.setInitIndex(barIndex);
                context.setDockID(tb.getContext().getDockID());
                tb.setContext(context);
            }
        }

        // A group still at -1 had no toolbar in the list and so got no index; this is only
        // reported.
        for (GuidoControlBarGroup group : controlBarGroupList) {
            if (group.getInitIndex() == -1)
                Messager.println("Internal error: invalid toolbar group index for " + group.getName());
        }
    }

    public void upgradeLayoutPersistence() {
        DockableBarManager dockableBarManager = null;
        JFrame mainFrame = ClientManager.getMainFrame();
        if (mainFrame instanceof GuidoFrame)
            dockableBarManager = ((GuidoFrame) mainFrame).getDockableBarManager();

        // Layout runs first because it replaces each toolbar's context; the init mode and side set
        // below therefore go onto the new contexts.
        layoutControlBars();

        for (GuidoControlBar controlBar : controlBarList) {
            if (controlBar instanceof GuidoToolBar) {
                GuidoToolBar tb = (GuidoToolBar) controlBar;
                tb.getContext().setInitMode(DockableBarContext.STATE_HORI_DOCKED);
                tb.getContext().setInitSide(DockableBarContext.DOCK_SIDE_NORTH);
            }
        }
        // Saved layout data is loaded only when the main frame is a GuidoFrame.
        if (dockableBarManager != null)
            dockableBarManager.loadLayoutData();
    }

    /**
     * Removes bars whose mode equals type exactly, case-sensitively, unlike getUserControlBars.
     * Floating bars are docked north first, then every matching bar is detached from the frame.
     * Nothing happens without a GuidoFrame manager.
     */
    public void removeControlBars(String type) {
        DockableBarManager dockableBarManager = null;

        JFrame mainFrame = ClientManager.getMainFrame();
        if (mainFrame instanceof GuidoFrame)
            dockableBarManager = ((GuidoFrame) mainFrame).getDockableBarManager();

        if (dockableBarManager != null) {
            // Bars are collected here and removed after the loop, because removing from
            // controlBarList while iterating over it would throw ConcurrentModificationException.
            HashSet<GuidoControlBar> remove = new HashSet<>();

            for (GuidoControlBar controlBar : controlBarList) {
                if (controlBar.getMode().equals(type)) {

                    if (controlBar instanceof DockableBar) {
                        DockableBar bar = (DockableBar) controlBar;

                        if (bar.isFloating())
                            dockableBarManager.dockDockableBar(bar, DockableBarContext.DOCK_SIDE_NORTH, 0, true, 0);

                        if (((controlBar instanceof GuidoToolBar) || (controlBar instanceof GuidoMenuBar))) {
                            ((GuidoFrame) mainFrame).removeDockableBar(controlBar);
                            remove.add(controlBar);
                        }
                    }
                }
            }

            for (GuidoControlBar b : remove) {
                controlBarList.remove(b);
            }
        }
    }

    /**
     * Links bar check box items to bar visibility. The item event records the new state as the
     * action command Show or Hide, and the action event then reads that command to show or hide
     * the mapped bar.
     */
    class ShowingChanger implements ItemListener, ActionListener {
        public void itemStateChanged(ItemEvent e) {
            Object source = e.getSource();
            if (source instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) source;
                boolean show = (e.getStateChange() == ItemEvent.SELECTED);
                menuItem.setActionCommand(show ? "Show" : "Hide");
            }
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) source;
                GuidoControlBar controlBar = menuItemControlMap.get(menuItem);

                if (controlBar != null) {
                    // show is true only for the Show command set by itemStateChanged; any other
                    // command hides the bar.
                    boolean show = (e.getActionCommand() == "Show");
                    setShowing(controlBar, show);
                }
            }
        }
    }

    /**
     * Null arguments fail the instanceof test and return -1.
     */
    class ControlBarComparator implements Comparator<GuidoControlBar> {
        public int compare(GuidoControlBar obj1, GuidoControlBar obj2) {

            if ((obj1 instanceof GuidoControlBar) && (obj2 instanceof GuidoControlBar)) {
                // User bars sort before other bars. Bars of the same kind compare equal.
                boolean user1 = obj1.getMode().equalsIgnoreCase("user");
                boolean user2 = obj2.getMode().equalsIgnoreCase("user");
                if (user1 == user2)
                    return 0;
                else
                    return user1 ? -1 : 1;
            }
            return -1;
        }

        /**
         * Reports no comparator as equal to this one, not even itself.
         */
        public boolean equals(java.lang.Object obj) {
            return false;
        }
    }

    /**
     * Free-form key-to-value properties attached to this object; the set, get and clear methods
     * below work directly on this map.
     */
    private Map<String, Object> guido_properties = new HashMap<String, Object>();

    /**
     * Set Guido property
     *
     * @param key   (String)
     * @param value (Object)
     */
    public void setGuidoProperty(String key, Object value) {
        guido_properties.put(key, value);
    }

    public Object getGuidoProperty(String key) {
        return guido_properties.get(key);
    }

    public void clearGuidoProperties() {
        guido_properties.clear();
    }


}
