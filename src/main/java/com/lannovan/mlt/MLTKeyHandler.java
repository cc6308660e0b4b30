/*
 * Callback type whose one method receives a key and its description.
 */
package com.lannovan.mlt;

public interface MLTKeyHandler
{
	void applyValue(String key,String keyDescription);
}
