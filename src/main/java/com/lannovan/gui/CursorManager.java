package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Class controlling the rendering of the mouse cursor when moving over HOOPS canvases.
 * One CursorManager instance owns a change listener, and when this instance is notified of a change,
 * it in turn notifies all other CursorManager objects in order to accomplish consistent cursor
 * changes accross all other canvases.  
 */
public class CursorManager implements StatusItem {

    //Cursor modes:
    private static final int numModes = 6;
    private static final Integer Copy = 0;
    private static final Integer PlotCopy = 1;
    private static final Integer Pan = 2;
    private static final Integer Grab = 3;
    private static final Integer Cross = 4;
    private static final Integer None = 5;
    /**
     * One shared cursor table for all instances; every constructor refills it with the same
     * entries, so the last manager built decides which Cursor objects are used.
     */
    private static final HashMap<Integer, Cursor> cursors = new HashMap<Integer, Cursor>();
    protected Component component = null;
    /**
     * Synchronized set of every live manager, read by a broadcast. An instance stays here until
     * remove() is called.
     */
    private static Set<CursorManager> cursorManagerSet = Collections.synchronizedSet(new HashSet<CursorManager>());

    public CursorManager(Component component) {
	this.component = component;
	
	// Registering before the cursors are built means a broadcast arriving mid-construction can
	// reach this instance early.
	cursorManagerSet.add(this);
	
	/* Set default cursor */
	component.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	
	/* Copy */
	ClientManager cm = ClientManager.getSharedInstance();
	Image moveIcon = new ImageIcon(cm.getResourceBytes("images/MoveCursor.png")).getImage();
	cursors.put(Copy, Toolkit.getDefaultToolkit().createCustomCursor(moveIcon, new Point(15, 15), "CUSTOM_COPY_CURSOR"));
	
	/* PlotCopy */
	Image plotMoveIcon = new ImageIcon(cm.getResourceBytes("images/PlotMoveCursor.png")).getImage();
	cursors.put(PlotCopy, Toolkit.getDefaultToolkit().createCustomCursor(plotMoveIcon, new Point(15, 15), "CUSTOM_PLOT_COPY_CURSOR"));
	/* Pan */
	Image handIcon = new ImageIcon(cm.getResourceBytes("images/HandCursor.png")).getImage();
	cursors.put(Pan, Toolkit.getDefaultToolkit().createCustomCursor(handIcon, new Point(15, 15), "CUSTOM_HAND_CURSOR"));
	
	/* Grab */
	Image grabIcon = new ImageIcon(cm.getResourceBytes("images/HandCursorGrab.png")).getImage();
	cursors.put(Grab, Toolkit.getDefaultToolkit().createCustomCursor(grabIcon, new Point(15,15), "CUSTOM_HAND_CURSOR")); 
	
	/* Cross */
	cursors.put(Cross, Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	
	/* None */
	cursors.put(None, Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	
	/* Register this with a broadcast event */
	ClientManager.getSharedInstance().registerStatusItem("cursor_type", this);
    }
    
    /**
     * Takes this manager out of broadcasts only; the status-item registration made in the
     * constructor is left in place.
     */
    public void remove() {
	cursorManagerSet.remove(this);
    }
    
    private boolean validMode(Integer mode) {
	if(mode < 0 || mode >= numModes) {
	    Messager.error("Invalid cursor type");
	    return false;
	}
	
	return true;
    }
    
    /**
     * The value has the form "broadcast=on|off.<canvasName>.<mode>", for example
     * "broadcast=on.main.2". At most three parts are split, so a mode part containing dots stays
     * whole.
     */
    public synchronized void updateStatus(String key, String value) {
	if(key.equals("cursor_type")) {
	    String[] parts = value.split("\\.", 3);

	    boolean broadcast = parts[0].equals("broadcast=on");
	    if(broadcast) {
		
		/* Broadcast this call to all CursorManager objects */
		Iterator<CursorManager> it = cursorManagerSet.iterator();
		while(it.hasNext()) {
		    // Each copy is re-sent with broadcast=off, so the recursive call falls through to the
		    // canvas check and never broadcasts again.
		    it.next().updateStatus(key, "broadcast=off."+parts[1]+"."+parts[2]);
		}
		return;
	    }
	    
	    //TODO: Find a better way to be certain that the canvas names match
	    //      before changing cursors
	    if(component != null && parts[1].equals(((HoopsCanvas)component).getCanvasName())) {
		// A non-numeric mode throws NumberFormatException. Out-of-range numbers are rejected by
		// validMode.
		Integer mode = Integer.valueOf(parts[2]);
		
		/* Change the cursor */
		if(validMode(mode)) {
		    component.setCursor(cursors.get(mode));
		}
	    }
	}
    }

    public void clearStatus(String key) {
	/* Does nothing. */
    }
}
