package com.lannovan.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps a reentrant lock together with a hysteresis delay.
 * Requesting the lock with hysteresis, or calling delay(), raises the delay
 * up to a maximum; a background timer lowers it again over time.
 * isDelayed() reports whether the delay has not yet cooled down.
 */
public final class HysteresisLock {
	/**
	 * Both increase paths add this full amount, so one request sets the delay straight to the 5000
	 * ms cap.
	 */
	private final long MaxPriorityDelayInMs = 5000;		// max hysteresis delay
	
	private ReentrantLock lock;
	private ScheduledExecutorService exec;
	
	private long hysteresisDelay = 0L;
	
	public HysteresisLock(boolean fair)
	{
		lock = new ReentrantLock(fair);
		// Every 500 ms the delay drops by 500, so a full delay cools to zero in about 5 s.
		startTimer(500L);
	}
	
	public boolean tryLock(boolean applyHysteresis) {
		if (applyHysteresis)
			increaseHysteresisDelay(MaxPriorityDelayInMs);
			
		try {
			// A zero timeout still waits for no one, but unlike untimed tryLock it respects
			// fairness.
			return lock.tryLock(0, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean tryLock(long timeoutInMs, boolean applyHysteresis) {
		if (applyHysteresis)
			increaseHysteresisDelay(MaxPriorityDelayInMs);
		
		try {
			return lock.tryLock(timeoutInMs, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void unlock() {
		// Throws IllegalMonitorStateException if the calling thread does not hold the lock.
		lock.unlock();
	}
	
	public boolean isDelayed() {
		return getHysteresisDelay() != 0L;
	}
	
	public void delay() {
		increaseHysteresisDelay(MaxPriorityDelayInMs);
	}
	
	private synchronized long getHysteresisDelay() {
		return hysteresisDelay;
	}
	
	private synchronized void decreaseHysteresisDelay(long value) {
		hysteresisDelay = Math.max(0L, hysteresisDelay - value);
	}
	
	private synchronized void increaseHysteresisDelay(long value) {
		hysteresisDelay = Math.max(0L, Math.min(MaxPriorityDelayInMs, hysteresisDelay + value));
	}
	
	private void startTimer(long delayInMs) {
		if (exec != null && exec.isShutdown() == false) {
			try {
				exec.shutdown();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		
		Runnable hysteresisTask = () -> {
			decreaseHysteresisDelay(delayInMs);
		};
		
		exec = Executors.newSingleThreadScheduledExecutor(r -> {
		    Thread t = new Thread(r);
		    // Daemon thread so the timer never keeps the JVM alive.
		    t.setDaemon(true);
		    return t;
		});
		
		exec.scheduleWithFixedDelay(hysteresisTask, delayInMs , delayInMs, TimeUnit.MILLISECONDS);
	}
}
