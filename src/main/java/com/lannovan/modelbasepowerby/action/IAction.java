package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;

/**
 * Interface for Actions
 */
public interface IAction {
	/**
	 * Method to execute the action for the given request
	 * @param requestObj
	 */
	void Execute(GeoCEFRequest requestObj);
}
