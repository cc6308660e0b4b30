package com.lannovan.guido;

/*
 * Interface class to call Help Viewer
 *
 */ 

public interface GuidoHelpInvoker
{
	/*
	 * Set the HelpID
	 */
    public void setHelpID(String mapID, String topicID);
    
    /*
	 * Returns the URL of the HelpID set.
     * Returns an empty string if no HelpID has been set (i.e unavailable)
	 */
    public String getHelpURL();
    
    /*
     * Returns the HelpMapID
     */
    public String getHelpMaster();
}
