package com.lannovan.client;

/** Implemented to support the functionality of classes that are
 * local to the client. Examples include client functions, owned by
 * the client and client programs.
 * 
 */
public interface Invokable
{
	/** Invoke this function.
	 */
	public void invoke(String alias, String options);
    
 
    /** Get all the options of this function. */
    public String[] getAllOptions();       
}
