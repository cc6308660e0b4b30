package com.lannovan.client;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class StatusItemDispatcher2 {
	
	// Holds a vector of StatusItems used for a particular key.
	private HashMap <String,Vector <StatusItem>> statusItems;	

	// Holds the last known value for each key.
	private HashMap <String,String> statusValues;

	public StatusItemDispatcher2()
	{
		statusItems = new HashMap <String,Vector <StatusItem>>();
		statusValues = new HashMap <String,String>();
	}

	/**
	 * A newly registered item is given the last known value at once, or a clear when no value has
	 * been seen yet.
	 */
	public synchronized void registerStatusItem(String key, StatusItem si) {

		// Put this guy in the queue
		Collection <StatusItem> s = getItemsForKey(key);
		s.add(si);

		// Dispatch the last known value
		String value = statusValues.get(key);
		// This call runs on the caller's thread, unlike later updates, which are queued onto the
		// Swing event thread.
		updateStatusItem(si, key, value);
	}

	public synchronized void unRegisterStatusItem(String key, StatusItem si)
	{
		Vector <StatusItem> si_list = statusItems.get(key);
		if(si_list == null)
			return;
		si_list.remove(si);
		// Removing the last listener drops the key from the listener map, but its last value stays
		// in statusValues.
		if(si_list.size() == 0)
			statusItems.remove(key);
	}

	private void updateStatusItem(StatusItem si, String key, String value) {
		if(si != null)
		{
			// A null value means the key was cleared.
			if(value != null)
			{
				si.updateStatus(key, value);
			}
			else
			{
				si.clearStatus(key);
			}
		}
	}

	public synchronized void updateStatus(String key, String value) {
		// Update the last-seen status
		statusValues.put(key, value);
		// Add to update queue
		addUpdate(key, value);
	}

	public synchronized String peekStatus(String key)
	{
		return statusValues.get(key);
	}

	public void clearStatus(String key) {
		updateStatus(key, null);
	}

	// Adds the value to the listener queue for the given key.
	private void addUpdate(final String key, final String value) {

		// The listeners are copied under the lock, so one added or removed after this update has
		// no effect on its delivery.
		final Iterable <StatusItem> items = getCopyOfItemsForKey(key);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for(StatusItem t : items) {
					updateStatusItem(t, key, value);
				}
			}
		});

	}

	private Collection <StatusItem> getItemsForKey(String key)
	{
		if(!statusItems.containsKey(key))
		{
			Vector <StatusItem> ret = new Vector <StatusItem>();
			statusItems.put(key, ret);
			return ret;
		}
		else
			return (Collection <StatusItem>) statusItems.get(key);
	}

	protected Collection <StatusItem> getCopyOfItemsForKey(String key)
	{
		// Calling this for a key with no listeners also creates an empty list for that key.
		return new Vector <StatusItem> (getItemsForKey(key));
	}
}
