package com.lannovan.util;

import java.util.HashMap;

/**
 * A thread safe map from keys to cached values.
 */
public class Cache
{
	private final HashMap<Object, Object> map = new HashMap<Object, Object>();

	public synchronized Object get(Object key)
	{
		return map.get(key);
	}

	/**
	 * Returns the value the key held before, or null.
	 */
	public synchronized Object put(Object key, Object value)
	{
		return map.put(key, value);
	}
}
