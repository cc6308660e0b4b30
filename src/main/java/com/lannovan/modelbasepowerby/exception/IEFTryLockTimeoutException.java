/*
 * Checked exception for a timed-out wait on the IEF lock; callers must catch or declare it.
 */
package com.lannovan.modelbasepowerby.exception;

public class IEFTryLockTimeoutException extends Exception {
	
	public IEFTryLockTimeoutException() {
		super("Timeout waiting for IEF lock.");
	}
	
	/**
	 * 
	 * @param errorMessage
	 */
	public IEFTryLockTimeoutException(String errorMessage) {
        super(errorMessage);
    }
	
}
