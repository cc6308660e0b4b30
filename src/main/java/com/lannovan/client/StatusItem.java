/*
 * Receiver of status text for named bars, set or cleared.
 */
package com.lannovan.client;

public interface StatusItem
{
	public void updateStatus(String bar, String value);
	public void clearStatus(String bar);
}
