package com.lannovan.util;

import com.lannovan.gui.Messager;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Utility method to run an action after a delay on the Event Dispatch Thread.
 *
 */
public class RunAfterOnEDT {
    

    /**
     * Runs the specified action on the Event-Dispatch Thread after the given delay in milliseconds.
     */
    public static boolean runAfter( long delayInMs, Runnable action ) {

        // A null action is refused with false rather than scheduled.
        if ( action == null ) {
            return false; 
        }

        // A new timer, and so a new timer thread, is created for every call; the thread ends
        // once the action has been handed over.
        final Timer timer = new Timer( true );

        TimerTask task = new TimerTask( ) {
            public void run( ) {
                // The timer thread only hands the action over; it runs on the Event Dispatch
                // Thread.
                SwingUtilities.invokeLater(() -> action.run());
                timer.cancel( );
            }
        };

        boolean result = true;

        try {
            timer.schedule( task, delayInMs );
        }
        catch ( IllegalArgumentException | IllegalStateException | NullPointerException ex ) {
            Messager.debug(ex.getMessage() );
            timer.cancel( );
            result = false;
        }

        return result;
    }
}
