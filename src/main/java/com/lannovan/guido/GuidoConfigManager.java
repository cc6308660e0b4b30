/*
 * Keeps one shared, ordered list of GuidoConfig objects without duplicates, plus a reference to
 * the config marked current. The single instance is built when the class is initialized and
 * reached through getInstance, and every method reads or changes that one list. setCurrent accepts
 * only configs already listed, and remove never clears the current reference.
 */
package com.lannovan.guido;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class GuidoConfigManager {

	/**
	 * A list of the configs
	 */
	private ArrayList configList = null;
	
	/**
	 * The current config
	 */
	private GuidoConfig currentConfig = null;
	
	/**
	 * The specialized instance
	 */
	private static final GuidoConfigManager configManagerInstance = 
			new GuidoConfigManager();
	
	/**
	 * Returns the only instance of a config manager
	 */
	public static GuidoConfigManager getInstance() {
		return configManagerInstance;
	}	
	
    public void add(GuidoConfig config) {
    	// Equality is by equals, so a second add of an equal config is ignored and the first one
    	// keeps its place.
    	if(!configList.contains(config)) {
    		configList.add(config);
    	}
    }
 
    public boolean remove(GuidoConfig config) {
    	return configList.remove(config);
    }
    
    public void clear() {
    	configList.clear();
    }
    
    public GuidoConfig[] getAll() {
    	GuidoConfig info[] = null;
    	// An empty list yields null rather than a zero-length array.
    	if(!isEmpty()) {
        	Object infoList[] = configList.toArray();
	    	info = new GuidoConfig[infoList.length];
	    	for(int i=0;i<infoList.length;i++) {
	    		info[i] = (GuidoConfig)infoList[i];
	    	}
    	}
    	return info;
    }
    
    public int getCount() {
    	return configList.size();
    }
    
    public Enumeration getEnum() {
    	return Collections.enumeration(configList);
    }
    
    public boolean contains(GuidoConfig config) {
    	return configList.contains(config);
    }

    public boolean isEmpty() {
    	return configList.isEmpty();
    }

    public GuidoConfig getByName(String name) {
    	GuidoConfig result = null;
    	if(name!=null) {
    		GuidoConfig config = null;
    		boolean found = false;
    		// Stops at the first match, so with duplicate names the earliest added config wins;
    		// configs with a null name are skipped.
    		for(int i=0;i<getCount() && !found;i++) {
    			config = (GuidoConfig)configList.get(i);
    			String configName = config.getName();
    			if(configName!=null && configName.equals(name)) {
    				result = config;
    				found = true;
    			}
    		}
    		
    	}
    	return result;
    }
    
	public void setCurrent(GuidoConfig config) {
		// A config not in the list is ignored and the previous current config stays.
		if(contains(config)) {
			currentConfig = config;
		}
	}

	public GuidoConfig getCurrent() {
		return currentConfig;
	}
 
	public GuidoConfig getFirst() {
		GuidoConfig result = null;
		// Both getFirst and getLast return null on an empty list.
		if(getCount()>0) {
			result = (GuidoConfig)configList.get(0);
		}
		return result;
	}

	public GuidoConfig getLast() {
		GuidoConfig result = null;
		if(getCount()>0) {
			result = (GuidoConfig)configList.get(configList.size()-1);
		}
		return result;
	}
	
	/**
	 * Constructs a string which is suitable for debugging. Shows 
	 * the class name and the contents of the list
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
	 * Constructs a string with the contents of 
	 * the list as a comma-delimited string. 
	 */
	public String paramString() {
		StringBuffer params = new StringBuffer();
		// With configs named a and b this yields count=2,elements=(a, b); an empty list yields an
		// empty string, so toString gives the class name followed by [].
		if(getCount()>0) {
			params.append("count=" + getCount());
			params.append(",elements=(");
			Enumeration elements = getEnum();
			while(elements.hasMoreElements()) {
				GuidoConfig config = (GuidoConfig)elements.nextElement();
				params.append(config.getName());
				if(elements.hasMoreElements()) {
					params.append(", ");
				}
			}
			params.append(")");
		}
		return params.toString();
	}
	
    /**
	 * Constructs the only instance of a config manager
	 */
	private GuidoConfigManager() {
		configList = new ArrayList();
	}

}
