package com.lannovan.util;

/** Exceptions linked to session code thrown.
 */
public class SessionException extends Exception {
    
    public SessionException() {
    }

    public SessionException(String details) {
	super(details);
    }
}
