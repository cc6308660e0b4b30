/*
 * Holds the client's local functions in one shared HashMap keyed by name. ClientFunctionInstaller
 * fills it and ClientCommandHandler looks functions up by upper-cased name. Keys are
 * case-sensitive, and put never replaces an existing entry, so the first object registered under a
 * name stays until remove or clear.
 */
package com.lannovan.client;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** A table of local functions installed into the client.
 */
public class ClientFunctionStore
{
    // the actual storage of the data is implemented as a singleton
	private static final ClientFunctionStore clientFunctionStoreInstance = new ClientFunctionStore();
	public static ClientFunctionStore getInstance()
	{
	    return (clientFunctionStoreInstance);
	}
	
	
	// object members
	private HashMap functionMap = null;

	
	// Add a function into the table, unless the key is already present.
	public void put(String key, Invokable function)
	{
	    // A duplicate key is ignored, so re-registering under a key requires calling remove first.
	    if (!functionMap.containsKey(key))
	    {
	        functionMap.put(key, function);
	    }
	}
	
	public void remove(String key)
	{
	    functionMap.remove(key);
	}
	
	public void clear()
	{
	    functionMap.clear();
	}
	
	// convenience operations
	public String[] getAllKeys()
	{
	    // An empty store returns null here, not an empty array, and so does getAllValues. Callers
	    // must check for null.
	    String[] result = null;
	    
	    if (!isEmpty())
	    {
	        // The array follows HashMap iteration order, which has no defined order.
	        Object[] keys = functionMap.keySet().toArray();
	        result = new String[keys.length];
	        for (int i = 0; i < keys.length; i++)
	        {
	            result[i] = (String)keys[i];
	        }
	    }
	    
	    return (result);
	}
	
	public Invokable[] getAllValues()
	{
	    Invokable[] result = null;
	    
	    if (!isEmpty())
	    {
	        Object[] contents = functionMap.values().toArray();
	        result = new Invokable[contents.length];
	        for (int i = 0; i < contents.length; i++)
	        {
	            result[i] = (Invokable)contents[i];
	        }
	    }
	    
	    return (result);
	}
	
	public int getCount()
	{
	    return (functionMap.size());
	}
	
	public Enumeration getEnum()
	{
	    return (Collections.enumeration(functionMap.values()));
	}
	
	public boolean contains(Invokable function)
	{
	    return (functionMap.containsValue(function));
	}
	
	public boolean containsKey(String key)
	{
	    return (functionMap.containsKey(key));
	}
	
	public boolean isEmpty()
	{
	    return (functionMap.isEmpty());
	}
	
	public Invokable get(String key)
	{
	    Invokable result = null;
	    
	    // A null key returns null without touching the map.
	    if (key != null)
	    {
	        result = (Invokable) functionMap.get(key);
	    }
	    
	    return (result);
	}

	public String toString()
	{
		StringBuffer details = new StringBuffer();

		details.append("(" + this.getClass().getName() + ")" );
		details.append("["); 
		details.append( paramString() ); 
		details.append("]"); 
		return ( details.toString() ); 
	}

    /**
     * For two keys A and B this gives "count=2,(elements=A, elements=B)". An empty store gives an
     * empty string.
     */
    public String paramString() 
    {
     	StringBuffer params = new StringBuffer(); 
     	if (getCount() > 0)
        {
     	    params.append("count=" + getCount());
     	    params.append(",(");
     		Set keys = functionMap.keySet();
        	if (keys != null)
        	{
        		Iterator iter = keys.iterator();
        		while(iter.hasNext() == true)
        		   { 
        			params.append("elements=" + (String)iter.next());
        		    if (iter.hasNext() == true)
        		    	params.append(", ");
        		   }
                params.append(")");
          	}
        }
       	return ( params.toString() );
    }
	
	private ClientFunctionStore()
	{
	    // The map is created here, so every method can use functionMap without a null check.
	    functionMap = new HashMap();
	}    
}
