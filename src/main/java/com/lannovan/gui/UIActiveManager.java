/*
 * Keeps one static count shared by all callers: each nestedDisableUI must be matched by a
 * nestedEnableUI, and only the changes from 0 to 1 and from 1 to 0 touch the registered
 * components.
 */
package com.lannovan.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Counts nested form displays; while any is shown the UI is inactive and the registered
 * components are disabled.
 */
public class UIActiveManager
{
	private static int disableCount = 0;
	private static final List<Component> components = new ArrayList<Component>();

	public static synchronized boolean isUIActive()
	{
		return disableCount == 0;
	}

	public static synchronized void registerComponent(Component c)
	{
		if (!components.contains(c))
			components.add(c);
		// A component registered while the UI is disabled starts disabled; registering it again
		// only refreshes its state.
		c.setEnabled(disableCount == 0);
	}

	public static synchronized void deregisterComponent(Component c)
	{
		components.remove(c);
	}

	public static synchronized void nestedDisableUI()
	{
		if (disableCount++ == 0)
			setEnabled(false);
	}

	public static synchronized void nestedEnableUI()
	{
		// Calls made at a count of 0 are ignored, so the count never goes below zero.
		if (disableCount > 0 && --disableCount == 0)
			setEnabled(true);
	}

	private static void setEnabled(boolean enabled)
	{
		for (Component c : components)
			c.setEnabled(enabled);
	}
}
