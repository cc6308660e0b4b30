package com.lannovan.guido;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.lannovan.client.ClientManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * An instance of this class can be used to create a menu to track the
 * window objects of the active frame. The menu
 * has becomes a list of checkbox items after instantiation. If a
 * GuidoMenu instance is passed to the create method, a list of
 * checkbox items will be appended to it.
 *
 * @see GuidoCheckBoxMenuItem
 * @see GuidoMenu
 */
public class TrackableMenu {

    /*
     * Class members.
     */
    private ShowingChanger showingChanger = new ShowingChanger();
    /**
     * When true, the menu refreshes item check states and enablement each time it opens. Call
     * disableUpdateOnSelected before create for this to have any effect.
     */
    protected boolean updateOnSelected = true;

    /*
     * Inner class to identify menu items associated with 
     * Trackable objects. The class
     * extends GuidoCheckBoxMenuItem giving us all its goodies as well.
     */
    class TrackableCheckBoxMenuItem extends GuidoCheckBoxMenuItem {
       private Trackable trackable = null;
       public TrackableCheckBoxMenuItem(Trackable trackable) {
          this.trackable = trackable;
       }
       public Trackable getTrackable() {
          return trackable;
       }
    }

    /*
     * Class member methods.
     */

    /**
     * Creates a GuidoMenu loaded with JCheckBoxMenuItem instances
     * whose "action-command" is the String "Show" or "Hide." The
     * items track their target components through item and action 
     * listeners. The name of the menu defaults to "Windows". Label names
     * of the menu items are the names of the associated objects.
     * <p>
     * Note: Only dockable frames implementing the Trackable interface and
     * returning true in a call to the isTrackable method become
     * subscribers.
     * @return A reference to the GuidoMenu object created. 
     */
    public GuidoMenu create() {
       GuidoMenu topMenu = new GuidoMenu();
       topMenu.setGuidoLabel("Windows");
       create(topMenu);
       return topMenu;
    }
 
    /**
     * Returns null when the active frame is not a GuidoFrame. Callers then add no items and ignore
     * clicks.
     */
    private DockingManager getDockingManager() {
        DockingManager dockingManager = null;
        JFrame activeFrame = ClientManager.getActiveFrame();
        if(activeFrame instanceof GuidoFrame) {
            dockingManager = ((GuidoFrame)activeFrame).getDockingManager();
        }
        return dockingManager;
    }
    
    /**
     * Affects only menus created afterwards. A listener that is already attached is not removed.
     */
    public void disableUpdateOnSelected() {
        this.updateOnSelected = false;
    }

    /**
     * Adds items and their associated subscribers to the GuidoMenu
     * passed as the parameter.
     * <p>
     * Note: Only dockable frames implementing the Trackable interface and
     * returning true in a call to the isTrackable method become
     * subscribers. Each item is labeled with the value returned by the
     * getTrackableName method of its frame.
     * @param topMenu A GuidoMenu object to receive the trackable menu items.
     */
    public void create(GuidoMenu topMenu) {
       /*
        * Add a menu item for each trackable frame of the docking manager.
        */
       if(updateOnSelected) {
          // Registers the refresh listener before the items are added. The items are only read
          // when the menu is selected.
          topMenu.addMenuListener(showingChanger);
       }
       DockingManager dockingManager = getDockingManager();
       if(dockingManager != null) {
           // Each name is resolved back to a frame through getFrame, using the element's toString
           // as the key.
           Object [] frames = dockingManager.getAllFrames().toArray();
           for(int i=0; i<frames.length; i++) {
               DockableFrame frame = dockingManager.getFrame(
                       frames[i].toString());
               if(frame instanceof Trackable) {
                   Trackable trackable = (Trackable)frame;
                   // Frames must also be GuidoDockableFrame. actionPerformed casts the Trackable
                   // back to DockableFrame to obtain its key.
                   if(trackable.isTrackable() && 
                           (frame instanceof GuidoDockableFrame)) {
                       topMenu.add(create(trackable));
                   }
               }
           }
       }
    }

     /*
      * Creates a check box menu item linked to the given Trackable object.
      * @param trackable A Trackable object to link menu item to.
      * @return The TrackableCheckBoxMenuItem instance created.
      */
     private JCheckBoxMenuItem create(Trackable trackable) {
        GuidoCheckBoxMenuItem menuItem = new TrackableCheckBoxMenuItem(trackable);
        menuItem.setGuidoLabel(trackable.getTrackableName());
        // The initial check state is set before the listeners are attached, so no action command
        // is set by this call. Before any toggle, the command stays at the item's default.
        menuItem.setState(trackable.isTrackableShowing());
        menuItem.setEnabled(trackable.isEnabled());
        // The item listener is added before the action listener so that a toggle has already set
        // "Show" or "Hide" when the action fires. Swing notifies item listeners before action
        // listeners on a click.
        menuItem.addItemListener(showingChanger);
        menuItem.addActionListener(showingChanger);
        return menuItem;
     }

     /*
      * Inner class to listen to select and deselect.
      * The listener handles mouse and key selections.
      */
     class ShowingChanger implements ItemListener, ActionListener, MenuListener {

        /**
         * Invoked when an item has been selected or deselected. The code
         * written for this method performs the duties specified by the
         * item listener.
         */
        public void itemStateChanged(ItemEvent event) {
           JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)event.getSource();
           // Selected maps to "Show" and deselected to "Hide". actionPerformed reads this command
           // to decide whether to show or hide the frame.
           menuItem.setActionCommand(
              (event.getStateChange()== ItemEvent.SELECTED)?
              "Show" : "Hide");
        }

        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent event) {
           JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)event.getSource();
           if(menuItem instanceof TrackableCheckBoxMenuItem) {
               DockableFrame frame = (DockableFrame) ((TrackableCheckBoxMenuItem)menuItem).getTrackable();
               DockingManager dockingManager = getDockingManager();
               if(dockingManager != null)  {
                   // Any command other than "Hide", compared case-insensitively, shows the frame.
                   if(event.getActionCommand().equalsIgnoreCase("Hide")) {
                       dockingManager.hideFrame(frame.getKey());
                   }
                   else {
                       dockingManager.showFrame(frame.getKey());
                   }
               }
           }
        }

        /**
        * Refreshes the state of the trackable items when the menu is selected.
        */
        public void menuSelected(MenuEvent menuEvent) {
           GuidoMenu menu = (GuidoMenu)menuEvent.getSource();
           for(int i=0; i< menu.getItemCount(); i++) {
              if(menu.getItem(i) instanceof TrackableCheckBoxMenuItem) {
                 TrackableCheckBoxMenuItem menuItem =
                 (TrackableCheckBoxMenuItem)menu.getItem(i);
                 Trackable track = menuItem.getTrackable();
                 // setSelected fires itemStateChanged, which resyncs the action command with the
                 // frame's real visibility. No action event is fired, so nothing is shown or
                 // hidden.
                 menuItem.setSelected(track.isTrackableShowing());
                 menuItem.setEnabled(track.isEnabled());
              }
           }
        }
        public void menuDeselected(MenuEvent e) {};
        public void menuCanceled(MenuEvent e) {}
     }
}
