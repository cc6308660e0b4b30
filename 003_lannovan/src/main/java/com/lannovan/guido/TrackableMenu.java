/*
 * Builds a "Windows" menu with one check-box item for each docking frame of the active GuidoFrame
 * that implements Trackable, reports itself trackable and is a GuidoDockableFrame. A single
 * ShowingChanger listens to the top menu and to every item. Checking or unchecking an item first
 * sets its action command to "Show" or "Hide". The action event that follows then shows or hides
 * the frame by key. Opening the menu re-reads each frame's showing and enabled state. The docking
 * manager is looked up again on every use, so no items are added and no frames change when the
 * active frame is not a GuidoFrame.
 */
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

public class TrackableMenu
{
	/**
	 * One listener instance shared by the top menu and every item built here, so all of them drive
	 * the same show/hide logic.
	 */
	private ShowingChanger showingChanger;

	/**
	 * Defaults to true, and create(GuidoMenu) reads it when it runs, so disableUpdateOnSelected
	 * must be called before create for the menu to skip refreshing its items when opened.
	 */
	protected boolean updateOnSelected;

    public TrackableMenu()
    {
        showingChanger = new ShowingChanger();
        updateOnSelected = true;
    }

	public GuidoMenu create()
	{
		GuidoMenu topMenu = new GuidoMenu();
        topMenu.setGuidoLabel("Windows");
		create(topMenu);

        return topMenu;
	}

    private DockingManager getDockingManager()
    {
        JFrame activeFrame = ClientManager.getActiveFrame();
        if (activeFrame instanceof GuidoFrame)
        {
            return ((GuidoFrame)activeFrame).getDockingManager();
        }

        return null;
    }

    public void disableUpdateOnSelected()
    {
        updateOnSelected = false;
    }

	public void create(GuidoMenu topMenu)
	{
        if (updateOnSelected)
        {
            topMenu.addMenuListener(showingChanger);
        }

        DockingManager dockingManager = getDockingManager();
        if (dockingManager != null)
        {
            // Each entry's string form is used as a frame key; getFrame may give back null, which
            // the instanceof check below rejects.
            Object[] frames = dockingManager.getAllFrames().toArray();
            for (int i = 0; i < frames.length; i++)
            {
                DockableFrame frame = dockingManager.getFrame(frames[i].toString());
                if (frame instanceof Trackable && ((Trackable)frame).isTrackable() && frame instanceof GuidoDockableFrame)
                {
                    topMenu.add(create((Trackable)frame));
                }
            }
        }
	}

	private JCheckBoxMenuItem create(Trackable trackable)
	{
		GuidoCheckBoxMenuItem menuItem = new TrackableCheckBoxMenuItem(trackable);
        menuItem.setGuidoLabel(trackable.getTrackableName());
		// The listeners are added only after the initial state is set, so this setState does not
		// pass through ShowingChanger.
		menuItem.setState(trackable.isTrackableShowing());
		menuItem.setEnabled(trackable.isEnabled());
		menuItem.addItemListener(showingChanger);
		menuItem.addActionListener(showingChanger);

		return menuItem;
	}
	
	class ShowingChanger implements ItemListener, ActionListener, MenuListener
	{
        public void itemStateChanged(ItemEvent e)
        {
            JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)e.getSource();
            // For one click this fires before actionPerformed and carries the new state, so
            // checking gives "Show" and unchecking gives "Hide".
            menuItem.setActionCommand(e.getStateChange() == ItemEvent.SELECTED ? "Show" : "Hide");
        }

		public void actionPerformed(ActionEvent e)
		{
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)e.getSource();
			if (menuItem instanceof TrackableCheckBoxMenuItem)
			{
				// The cast holds for items built by create(GuidoMenu), because only frames taken
				// from the docking manager are wrapped there.
				DockableFrame frame = (DockableFrame)((TrackableCheckBoxMenuItem)menuItem).getTrackable();
                DockingManager dockingManager = getDockingManager();
                if (dockingManager != null)
                {
                    // Any command other than "Hide" (ignoring case) shows the frame.
                    if (e.getActionCommand().equalsIgnoreCase("Hide"))
                    {
                        dockingManager.hideFrame(frame.getKey());
                    }
                    else
                    {
                        dockingManager.showFrame(frame.getKey());
                    }
                }
			}
		}
		
		public void menuCanceled(MenuEvent e)
		{
		}
		
		public void menuDeselected(MenuEvent e)
		{
		}
		
		public void menuSelected(MenuEvent e)
		{
			GuidoMenu menu = (GuidoMenu)e.getSource();
			for (int i = 0; i < menu.getItemCount(); i++)
            {
				if (menu.getItem(i) instanceof TrackableCheckBoxMenuItem)
                {
					TrackableCheckBoxMenuItem menuItem = (TrackableCheckBoxMenuItem)menu.getItem(i);
					Trackable track = menuItem.getTrackable();
					// setSelected fires only an item event, which brings the action command in
					// line with the frame's real state without firing an action, so no frame is
					// shown or hidden here.
					menuItem.setSelected(track.isTrackableShowing());
					menuItem.setEnabled(track.isEnabled());
				}
			}
		}
	}

	class TrackableCheckBoxMenuItem extends GuidoCheckBoxMenuItem
	{
		private Trackable trackable = null;

		public TrackableCheckBoxMenuItem(Trackable trackable)
		{
			this.trackable = trackable;
		}

		public Trackable getTrackable()
		{
			return trackable;
		}
	}
}
