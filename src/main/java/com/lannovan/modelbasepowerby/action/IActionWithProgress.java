package com.lannovan.modelbasepowerby.action;

/**
 * Interface for Actions that requires a progress bar
 */
public interface IActionWithProgress {
	/**
	 * Method to execute the action for the given arguments
	 * @param args
	 */
	void ExecuteWithProgress(Object... args);
}
