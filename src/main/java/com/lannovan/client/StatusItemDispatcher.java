/*
 * Fans status values out to StatusItems registered under string keys. updateStatus stores the
 * latest value per key and queues the key on a low-priority thread, which about every 200 ms
 * pushes each queued key's current value to its items; a null value is delivered as clearStatus.
 * Registering pushes the current value at once on the caller's thread. Callers must call exit to
 * stop the thread.
 */
package com.lannovan.client;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class StatusItemDispatcher
{
	/**
	 * Each key maps to one StatusItem, or to a Vector once a second item is registered.
	 */
	private HashMap statusItems = new HashMap();
	private HashMap statusValues = new HashMap();
	
	StatusItemRefresher refreshThread = new StatusItemRefresher();
	
	public StatusItemDispatcher() {
		refreshThread.start();
	}
	
	public void exit() {
		refreshThread.exit();
	}
	
	public synchronized void registerStatusItem(String statusKey, StatusItem statusItem)
	{
		Object si = statusItems.get(statusKey);
		if (si == null)
		{
			statusItems.put(statusKey,statusItem);
		}
		else if (si instanceof Vector)
		{
			((Vector)si).add(statusItem);
		}
		else
		{
			Vector v = new Vector();
			v.add(si);
			v.add(statusItem);
			statusItems.put(statusKey,v);
		}
		
		String value =(String) statusValues.get(statusKey);
		updateStatusItem(statusItem, statusKey, value);
	}
	
	/**
	 * Removing the last item of a Vector drops the key entirely.
	 */
	public synchronized void unRegisterStatusItem(String statusKey, StatusItem statusItem)
	{
		Object si = statusItems.get(statusKey);
		if (si != null)
		{
			if (si instanceof Vector)
			{
				((Vector)si).remove(statusItem);
				if (((Vector)si).isEmpty())
				{
					statusItems.remove(statusKey);
				}
			}
			else
			{
				statusItems.remove(statusKey);
			}
		}
	}

    private void updateStatusItem(StatusItem statusItem, String key, String value)
    {
		if (statusItem != null)
		{
			if (value != null)
			{
				statusItem.updateStatus(key, value);
			}
			else
			{
				statusItem.clearStatus(key);
			}
		}
    }

	/**
	 * The dispatcher lock is released before addUpdate: the refresher holds its own lock and then
	 * takes the dispatcher's, so taking them in the reverse order here could deadlock.
	 */
	public void updateStatus(String key, String value)
	{
		synchronized (this) {
			statusValues.put(key,value);
		}
		refreshThread.addUpdate(key);
	}
	
	public void clearStatus(String key)
	{
		updateStatus(key, null);
	}
	
	/**
	 * False, so the refresher polls with a 200 ms timed wait instead of being notified.
	 */
	private static boolean refresher_use_notify = false;
	
	private class StatusItemRefresher extends Thread {
		
		boolean run = true;
		/**
		 * Queued keys sorted by ordinal, so delivery follows the order of each key's latest
		 * update.
		 */
		Map updateKeys = new TreeMap();
		Map updateOrdinals = new HashMap();
		int nextOrdinal = 0;
	
		/**
		 * Holds the thread's own lock except while waiting, so addUpdate blocks during a delivery
		 * pass and keys queued then wait for the next pass.
		 */
		public synchronized void run() {
			setPriority(Thread.MIN_PRIORITY);
			while (run)
			{
				try {
					if (refresher_use_notify) {
					  wait();
					} else {
					  wait(200);
					}
				} catch (InterruptedException e) {
				}
				
				for (Iterator it = updateKeys.values().iterator(); it.hasNext();) 
				{
					String key = (String)it.next();
					
				    // These reads of the dispatcher maps happen under the dispatcher lock, on a copy of any Vector.
				    String value;
				    Object items;
				    synchronized (StatusItemDispatcher.this) {
				    	value =(String) statusValues.get(key);
				    	items = statusItems.get(key);
				    	if (items instanceof Vector)
				    	{
				    		// Copied so delivery runs without the dispatcher lock while
				    		// registrations can still change the original Vector.
				    		items = new Vector((Vector)items);
				    	}
				    }
					if (items instanceof Vector)
					{
						for (Enumeration enumeration = ((Vector)items).elements(); enumeration.hasMoreElements();)
						{
							StatusItem item = (StatusItem)enumeration.nextElement();
							updateStatusItem(item, key, value);
						}
					}
					else if (items instanceof StatusItem)
					{
				    	updateStatusItem((StatusItem)items, key, value);
					}
				}
				updateKeys.clear();
				updateOrdinals.clear();
				nextOrdinal = 0;
			}	
		}
		
		/**
		 * A repeated key is moved to the end: after updates to a, b, a the ordinals are b=1, a=2,
		 * so b is delivered before a and a only once.
		 */
		synchronized void addUpdate(String key) {
			Integer ordinal = (Integer)updateOrdinals.get(key);
			if (ordinal != null) {
			  updateKeys.remove(ordinal);
			}
			
			ordinal = new Integer(nextOrdinal++);
			updateKeys.put(ordinal, key);
			updateOrdinals.put(key, ordinal);
			
			if (refresher_use_notify) {
			  notifyAll();
			}
		}
		
		synchronized void exit() {
			run = false;
			notifyAll();
		}
	};	
}
