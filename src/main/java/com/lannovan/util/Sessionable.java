package com.lannovan.util;

/** Classes which support session recall and rebuild should implement this
   interface.
 */
public interface Sessionable {

    /**
     * Restores state from text produced by getSession.
     */
    public void setSession(String session) throws SessionException;
    public String getSession() throws SessionException;
}
