package com.lannovan.util;

/**
 * An object that holds resources which dispose releases.
 */
public interface Disposable
{
	public void dispose();
}
