package com.lannovan.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event that calls each added listener, in the order added, with the arguments of invoke.
 */
public class CustomEvent
{
	/**
	 * Copy-on-write, so a listener may add or remove listeners during invoke; the change takes
	 * effect from the next invoke.
	 */
	private final CopyOnWriteArrayList<ICustomAction> listeners = new CopyOnWriteArrayList<ICustomAction>();

	public void addListener(ICustomAction listener)
	{
		listeners.add(listener);
	}

	public void removeListener(ICustomAction listener)
	{
		listeners.remove(listener);
	}

	public void invoke(Object... args)
	{
		for (ICustomAction listener : listeners)
		{
			listener.accept(args);
		}
	}
}
