package com.lannovan.util;

import com.lannovan.gui.Messager;

import java.util.Vector;

/**
 * Utility class for managing and naming Threads.<p>
 * Warning: This is not a general purpose thread 
 * manager. <p> 
 * Runnables can be started on a new thread, or queued
 * on one of two serial dispatchers running at normal
 * or minimum priority.<p>
 * Invoking a runnable on the Swing Event thread is done
 * using the com.lannovan.gui.SwingTools class.
 */
public class ThreadManager
{

    /******************************************************************************
    // Dispatchers
    //------------------------------------------------------------------------------
    */
    private static DispatcherThread normalPriority = new DispatcherThread("SSI Normal Priority Dispatcher", Thread.NORM_PRIORITY);
    private static DispatcherThread lowPriority = new DispatcherThread("SSI Low Priority Dispatcher", Thread.MIN_PRIORITY);

    /**
     * Invoke the given runnable with normal priority on a new thread.  This is a convenience for
     * <p><tt>
     * ThreadManager.invoke(name, Thread.NORM_PRIORITY, r)
     * </tt>
     */
    public static void invoke(String name, Runnable r) {
        invoke(name, Thread.NORM_PRIORITY, r);
    }

    /**
     * Invoke the given runnable on a new thread with the given priority.
     * Warning: This method retains no reference to the Thread,
     * it can not be used for interruption or joining or 
     * Thread object methods.
     */
    public static void invoke(String name, int priority, Runnable r) {
        // If setPriority rejects the value, the thread still starts with the priority it
        // inherited.
        Thread thread = new Thread(r, "SSI Thread: "+name);
        try {
            thread.setPriority(priority);
        }
        catch (IllegalArgumentException e) {
            Messager.debug("ThreadManager.invokeRunnable: unknown priority " + priority+ "\n  invoking thread with Thread.NORM_PRIORITY");
        }
        thread.start();
    }

    /**
     * Invoke the given runnable later in a serial fashion with normal priority.
     * This is a convenience for
     * <p><tt>
     * ThreadManager.invokeLater(name, Thread.NORM_PRIORITY, runnable)
     * </tt>
     */
    public static void invokeLater(String name, Runnable runnable) {
        invokeLater(name, Thread.NORM_PRIORITY, runnable);
    }

    /**
     * Invoke the given runnable later in a serial fashion. The invoked 
     * methods will be run on one of two serial dispatchers, selected
     * by the given priority (Thread.MIN_PRIORITY or Thread.NORM_PRIORITY;
     * any other value falls back to normal priority). This saves
     * the overhead of creating threads each time, at the cost
     * of some concurrency. <p>
     * If concurrency is desired use <tt>invoke(...)</tt> instead.
     */
    public static void invokeLater(String name, int priority, Runnable runnable)
    {
        switch(priority) 
        {
            // Each dispatcher is started lazily on its first task. Once started it never ends, so
            // later calls only queue.
            case Thread.MIN_PRIORITY:
                lowPriority.add(new RunnableElem(name, runnable));
                if (!lowPriority.isAlive()) 
                {
                    lowPriority.start();
                }
                break;
            case Thread.NORM_PRIORITY:
                normalPriority.add(new RunnableElem(name, runnable));
                if (!normalPriority.isAlive()) 
                {
                    normalPriority.start();
                }
                break;
            default:
		// Any other priority is queued on the normal dispatcher.
		Messager.debug("ThreadManager.invokeRunnable: unknown priority " + priority+ "\n  invoking thread with Thread.NORM_PRIORITY");
                invokeLater(name, runnable);
        }
    }


    /******************************************************************************
    // RunnableElem
    //------------------------------------------------------------------------------
     * Simple class used to pass a named Runnable to a DispatcherThread.
     */
    static class RunnableElem 
    {
        String name;
        Runnable runnable;

        RunnableElem(String name, Runnable runnable) 
        {
            this.name=name;
            this.runnable = runnable;
        }
    }

    /******************************************************************************
    // DispatcherThread
     *------------------------------------------------------------------------------
     * Utility class for dispatching queued Runnables one after
     * another at a given priority.
     */
    static class DispatcherThread extends Thread
    {
        String name;
        Vector runnables = new Vector();

        /*
        // Constructor
        //------------------------------------------------------------------------------
        */
        DispatcherThread(String name, int priority)
        {
            super(name);
            this.name = name;
            setPriority(priority);
        }


        /*
        // add
        //------------------------------------------------------------------------------
             *Add the RunnableElem at end of runnables collection.
         */
        void add(RunnableElem elem)
        {
            synchronized(runnables)
            {
                runnables.add(elem);
                // This wakes the dispatcher if it is waiting on an empty queue.
                runnables.notifyAll();
            }
        }

        /*
        // run
        //------------------------------------------------------------------------------
        */
        @Override
        public void run()
        {
            RunnableElem elem;
            for(;;)
            {
                // Wait until there is a runnable to run.
                synchronized(runnables)
                {
                    while (runnables.size() == 0)
                    {
                        // The thread name shows idle or the current task name, which helps when
                        // reading thread dumps.
                        setName(name+": idle");
                        try
                        {
                            runnables.wait();
                        }
                        catch(InterruptedException e)
                        {
                            // After an interrupt or a wakeup the loop leaves the wait. It relies
                            // on add having made the queue non-empty; an empty queue here would
                            // make remove(0) throw.
                            continue;
                        }
                        break;
                    }
                    elem=(RunnableElem)runnables.remove(0);
                }

                // Run the RunnableElem we obtained. 
                setName(name+": "+elem.name);
                // Tasks run one at a time. A runtime exception thrown by a task is logged, and
                // the dispatcher goes on to the tasks queued behind it.
                try
                {
                    elem.runnable.run();
                }
                catch(RuntimeException e)
                {
                    Messager.debug("ThreadManager.DispatcherThread: task " + elem.name + " threw " + e);
                }
            }
        }
    }
}
