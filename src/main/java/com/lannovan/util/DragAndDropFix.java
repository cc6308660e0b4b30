package com.lannovan.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Hiding or disposing windows while a drag and drop is under way can break the drag, so window
 * work handed to invoke or invokeLater during a drag is held back and queued on the event thread
 * once the last drag has finished.
 */
public class DragAndDropFix
{
	private static int dragsInProgress = 0;
	private static final List<Runnable> deferred = new ArrayList<Runnable>();

	private DragAndDropFix()
	{
	}

	public static synchronized void dragAndDropStarting()
	{
		dragsInProgress++;
	}

	public static void dragAndDropFinished()
	{
		List<Runnable> toRun;
		synchronized (DragAndDropFix.class)
		{
			// A finish without a start never pushes the count below zero.
			if (dragsInProgress > 0)
			{
				dragsInProgress--;
			}
			if (dragsInProgress > 0)
			{
				return;
			}
			// The list is copied and cleared under the lock, and the tasks are queued after the
			// lock is released.
			toRun = new ArrayList<Runnable>(deferred);
			deferred.clear();
		}
		for (Runnable r : toRun)
		{
			// Held tasks are always queued, even those handed to invoke, in the order they were
			// held.
			SwingUtilities.invokeLater(r);
		}
	}

	private static synchronized boolean defer(Runnable r)
	{
		if (dragsInProgress > 0)
		{
			deferred.add(r);
			return true;
		}
		return false;
	}

	/**
	 * Runs r at once on the event thread, or queues it there from any other thread.
	 */
	public static void invoke(Runnable r)
	{
		// During a drag, invoke holds the task back even on the event thread.
		if (!defer(r))
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				r.run();
			}
			else
			{
				SwingUtilities.invokeLater(r);
			}
		}
	}

	public static void invokeLater(Runnable r)
	{
		if (!defer(r))
		{
			SwingUtilities.invokeLater(r);
		}
	}
}
