package com.lannovan.client;

import java.util.Map;

/**
 * Static holder that stores all of the StatusItems which sign up for a particular key.
 */
public class StatusItemCollection {
	
	//single collection of status items
	private static Map<String, StatusItem> statusItemMap;
	
	private StatusItemCollection(){}
	
	
	public static Map<String, StatusItem> getStatusItemMap(){
		return statusItemMap;
	}

	/**
	 * used to set status items and register them with the client manager
	 * @param newMap
	 */
	public static void setStatusItemMap(Map<String, StatusItem> newMap){
		// The map is kept as given, so later cleanup calls change the caller's map.
		statusItemMap = newMap;
		for (Map.Entry<String, StatusItem> entry : statusItemMap.entrySet()){
			ClientManager.getSharedInstance().registerStatusItem(entry.getKey(), entry.getValue());
		}
		
	}
	
	public static void doCleanupAll(){
		// Throws NullPointerException if no map has been set yet.
		for (Map.Entry<String, StatusItem> entry : statusItemMap.entrySet()){
			ClientManager.getSharedInstance().unRegisterStatusItem(entry.getKey());
		}
		statusItemMap.clear();
	}
	
	/**
	 * Clears the key's value before unregistering so listeners see the cleared state; unknown keys
	 * are ignored.
	 */
	public static void doCleanup(String key){
		if (statusItemMap.containsKey(key)){
			statusItemMap.remove(key);
			ClientManager.getSharedInstance().updateStatus(key, null);
			ClientManager.getSharedInstance().unRegisterStatusItem(key);
		}
	}
	
}
