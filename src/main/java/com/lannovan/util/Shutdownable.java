package com.lannovan.util;

/**
 * 
 * A Shutdownable is an object that can gracefully shutdown or
 * can be caused to shutdown from a ShutdownManager.
 * Each Shutdownable object supports a shutdown method that will
 * be called in response to a request to shutdown.
 *
 */
public interface Shutdownable {
	/**
	 * Shuts down the Shutdownable via a request
	 * that it be gracefully shutdown if appropriate. Shutdown can
	 * be denied if true is returned.<br>
	 * If the parameter verifyShutdown is true, the Shutdownable is responsible for
	 * determining whether the shutdown process must have specific user verification.
	 * The Shutdownable handles the details of shutting down based on
	 * results of that verification.<br>
	 * The value of this parameter must be context-dependent.
	 * 
	 * @param verifyShutdown flag indicating whether the shutdown should be verified.
	 * @return boolean indicating whether shutdown vetoed
	 */
	public boolean shutdown(boolean verifyShutdown);
}
