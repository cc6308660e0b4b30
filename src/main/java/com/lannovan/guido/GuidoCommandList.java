package com.lannovan.guido;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Container class used to manage a list of command objects.
 */
public class GuidoCommandList {

    /**
     * The list containing the strings which represent the commands.
     */
    private ArrayList commandList = null;

    /**
     * The object that uses the list of command items contained
     * within this class.
     */
    private GuidoObject target = null;

    /**
     * Clean up the component.
     */
    public void  guidoObjectCleanup() {
	// After cleanup the list is null, so any further call except toString on a null-target object
	// throws NullPointerException.
	target = null;
	commandList = null;
    } //guidoObjectCleanup

    /**
     * The default constructor.
     */
    public GuidoCommandList() {
	this(null);
    } //GuidoCommandList -- default

    /**
     * The custom constructor.
     *
     * @param target	the object that will use this command information
     */
    public GuidoCommandList(GuidoObject target) {
	this.target = target;
	commandList = new ArrayList();
    } //GuidoCommandList -- target

    /**
     * Add a command to the list of commands managed by this bean.
     *
     * @param command	the element to add to the list of commands
     */
    public void add(String command) {
	// Duplicates are ignored, so the list keeps each command once in first-insertion order.
	if (!commandList.contains(command))
	    commandList.add(command);
    } //add

    /**
     * Remove a command element contained within the list of commands
     * managed by this bean.
     *
     * return 		if the list contained the specified command,
     *     		it is removed and TRUE is returned, otherwise
     *     		no changes are performed and false is returned
     */
    public boolean remove(String command) {
	return commandList.remove(command);
    } //remove

    /**
     * Clear the command list.
     */
    public void clear() {
	commandList.clear();
    } //clear

    /**
     * Get the list of command elements contained within this bean.
     *
     * @return		the commands contained within this object as an
     *			array of java.lang.String objects
     */
    public String[] getAll() {
	// Returns null rather than an empty array when the list holds no commands.
	String[] result = null;
	if (!isEmpty()) {
	    Object[] contents = commandList.toArray();
	    
	    result = new String[contents.length];

	    for (int i = 0; i < contents.length; i++) {
		result[i] = (String) contents[i];
	    }
	}
	return result;
    } //getAll

    /**
     * Get the number of command items contained in this
     * context.
     *
     * @return		the count of the number of commands currently
     *			contained within this collection of commands
     */
    public int getCount() {
	return commandList.size();
    } //getCount

    /**
     * Get an enumeration which gives access to the list of
     * commands contained within this bean.
     *
     * @return		an enumeration containing the list of commands
     *			contained within this collection of commands
     */
    public Enumeration getEnum() {
	return Collections.enumeration(commandList);
    } //getEnum

    /**
     * Check to see if the list of commands contains a particular
     * command exists.
     *
     * @param command	the object to check for the existence of in the list
     * @return		TRUE if the list contains the command, FALSE otherwise
     */
    public boolean contains(String command) {
	return commandList.contains(command);
    } //contains

    /**
     * Check to see if the list of commands is empty.
     *
     * @return		TRUE if the list is empty, FALSE otherwise
     */
    public boolean isEmpty() {
	return commandList.isEmpty();
    } //isEmpty

    /**
     * Get the command at the specified index.
     *
     * @return		the element at the specified index in the list of commands,
     *			or NULL if there is no element at the specified index. 
     */
    public String getElementAt(int index) {
	String result = null;
	if (!isEmpty()) {
	    // An out-of-range index, including a negative one, yields null instead of an exception.
	    try{
		result = (String) commandList.get(index);
	    } catch (IndexOutOfBoundsException e) {
	    }
	}
	return result;
    } //getElementAt

    /**
     * Get the first command in the list.
     *
     * @return		the first command in the list
     */
    public String getFirstElement() {
	String result = null;
	if (!isEmpty()) {
	    result = (String) commandList.get(0);
	}
	return result;
    } //getFirstElement

    /**
     * Get the last command in the list.
     *
     * @return		the last command in the list
     */
    public String getLastElement() {
	String result = null;
	if (!isEmpty()) {
	    result = (String) commandList.get(commandList.size() - 1);
	}
	return result;
    } //getLastElement

    /**
     * Convert this object to a string representation.
     *
     * @return		the string representation of this object
     */
    public String toString() {
	StringBuffer details = new StringBuffer();

	details.append("(" + getClass().getName() + ")");
	
	details.append("[");
	details.append(paramString());
        details.append("]");
	return details.toString();
    } //toString

    /**
     * Return details of the object parameters as a string.
     */
    public String paramString() {
	StringBuffer params = new StringBuffer();
	if (target != null) {
	    params.append("target=" + target + ",");
	}
	// Elements are listed only when present, so an empty list with no target prints "[]" inside
	// toString.
	if (getCount() > 0) {
	    params.append("count=" + getCount());
	    params.append(",elements=(");
	    Enumeration enumeration = getEnum();
	    while (enumeration.hasMoreElements()) {
		params.append((String) enumeration.nextElement());
		if (enumeration.hasMoreElements())
		    params.append(", ");
	    }
	    params.append(")");
	} //if
	return params.toString();
    } //paramString
}
