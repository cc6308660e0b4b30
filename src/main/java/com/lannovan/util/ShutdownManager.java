package com.lannovan.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 
 * A ShutdownManager maintains a list of Shutdownable objects.
 * Each Shutdownable object, last added first, has
 * its shutdown(boolean) method called until the method returns true
 * (ie shutdown vetoed), or there are no more entries in the list.
 * 
 * @see Shutdownable
 *
 */
public class ShutdownManager {       
    
	private ArrayList shutdownList = null;

	/* <B>Singleton Design Pattern Implementation...</B> */
	private static final ShutdownManager
						 shutdownManagerInstance = new ShutdownManager();

	/**
	 * Returns the <B>Singleton</B> instance of the ShutdownManager.
	 * 
	 * @return the ShutdownManager singleton.
	 */
	public static ShutdownManager getInstance(){            
		return shutdownManagerInstance;
	}

	/**
	 * Adds the specified shutdownable to the list if it is not already on it.
	 * ie between this method and its removal methods (clear(), remove()),
	 * the Shutdownable appears only once in list.
	 * 
	 * @param shutdownable to add to list
	 */
    public void add(Shutdownable shutdownable) {
        // Keeps each Shutdownable at most once, at the place it was first added.
        if( !shutdownList.contains(shutdownable)) {
        	shutdownList.add(shutdownable);
        }            
    }
    
	/**
	 * Removes the given Shutdownable object from the list.
	 * 
	 * @param shutdownable the object to remove
	 * @return true if the object was in the list
	 */
    public boolean remove(Shutdownable shutdownable) {
        return (shutdownList.remove(shutdownable));
    }

	/**
	 * Removes all listed Shutdownable objects in list.
	 */
    public void clear() {
    	shutdownList.clear();
    }
        
    /**
     * Returns an array containing all of the elements within the ShutdownManager
     * in the correct order.
     * <P>
     * @return  an array of all shutdowns in the manager, or null if it is empty.
     */
    public Shutdownable[] getAll() {
    	// Callers must handle null for an empty list, not an empty array.
    	Shutdownable[] result = null;
    	if( !isEmpty()) {
    		Object[] contents = shutdownList.toArray();
    		result = new Shutdownable[contents.length];

    		for( int i=0; i < contents.length; i++ ) {
    			result[i] = (Shutdownable)contents[i];  
    		}
    	}
        return(result);        
    }
    
	/**
	 * Returns the number of Shutdownables in the Shutdown Manager.
	 * 
	 * @return number of Shutdownables in list.
	 */
	public int getCount() {
		return (shutdownList.size());
	}
	
    /**
     * Returns an enumeration of the members.
     * The elements of the enumeration are in natural order.
     *
     * @return an enumeration of the members in natural order.
     */
	public Enumeration getEnum() {
		return (Collections.enumeration(shutdownList));   
	}

	/**
	 * Returns whether the shutdownable is in the list.
	 * 
	 * @param shutdownable element to be checked for.
	 * @return boolean true if the shutdownable is in the list,
	 * false otherwise.
	 */
	public boolean contains(Shutdownable shutdownable) {
		return (shutdownList.contains(shutdownable));
	}

	/**
	 * Returns whether the list is empty.
	 * 
	 * @return true if the list contains no shutdownables, false otherwise
	 */
	public boolean isEmpty() {
		return (shutdownList.isEmpty());      
	}

	/**
	 * Notifies all elements in the list of a shutdown.
	 * 
	 * @return boolean indicating whether shutdown was vetoed or not
	 */
    public synchronized boolean notifyAllShutdown() {
        boolean shutdown_vetoed = false;
        Shutdownable target;
        if( !isEmpty()) {
        	Shutdownable[] all = getAll();
        	// ensure to do last listed first, first listed last.
        	for( int i=all.length-1; i >= 0; i-- ) {
        		target = all[i];
        		shutdown_vetoed = notifyShutdown(target);
        		if( shutdown_vetoed == true ) {
        			break;
        		}
        	}         
        }
        return(shutdown_vetoed);
    }
    
	/**
	 * Notifies the target of a shutdown.
	 * 
	 * @param target Shutdownable to be notified
	 * @return boolean indicating whether shutdown was vetoed or not
	 */
    public synchronized boolean notifyShutdown(Shutdownable target) {
    	boolean shutdown_vetoed = false;
        if(!isEmpty() && contains(target)) {
        	// Always asks the target to verify with the user.
        	shutdown_vetoed = target.shutdown(true);
        }
        return(shutdown_vetoed);
    }

	/**
	 * Returns parameter string for debug and logging purposes.
	 * 
	 * @return parameter string
	 */
	public String paramString() {
		StringBuffer buffer = new StringBuffer();
        buffer.append(shutdownList.toString());
		return(buffer.toString());
	}
            
	/**
	 * Returns descriptive string for debug and logging purposes.
	 * 
	 * @return descriptive string
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(" + getClass().getName() + ")");
		buffer.append("[");
		buffer.append(paramString());
		buffer.append("]");
		return(buffer.toString());
	}

	/**
	 * Prevents anyone from instantiating the ShutdownManager from
	 * outside this class.
	 */
	private ShutdownManager() {
		shutdownList = new ArrayList();
	}
}
