/*
 * Background worker that keeps retrying the client's shared hysteresis lock, then runs either a
 * Boolean consumer or a pair of runnables on the Swing event thread to report success or an
 * exception. Each attempt raises the lock's hysteresis delay, and with addDelayBeforeUnlock the
 * delay is raised once more before release.
 */
package com.lannovan.util;

import com.lannovan.guido.GeoCEFClient;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingWorker;

public class ProxyLock extends SwingWorker<Object, Void> {
	private Consumer<Boolean> client;
	private Runnable onLockAcquired;
	private Runnable onLockFailure;
	private boolean addDelayBeforeUnlock;
	
	public ProxyLock(Consumer<Boolean> client) {
		this(client, false);
	}
	
	public ProxyLock(Consumer<Boolean> client, boolean addDelayBeforeUnlock) {
		this.client = client;
		this.addDelayBeforeUnlock = addDelayBeforeUnlock;
	}
	
	public ProxyLock(Runnable onLockAcquired, Runnable onLockFailure) {
		this(onLockAcquired, onLockFailure, false);
	}
	
	public ProxyLock(Runnable onLockAcquired, Runnable onLockFailure, boolean addDelayBeforeUnlock) {
		this.onLockAcquired = onLockAcquired;
		this.onLockFailure = onLockFailure;
		this.addDelayBeforeUnlock = addDelayBeforeUnlock;
	}

	@Override
	protected Object doInBackground() throws Exception {
		if (client == null && onLockAcquired == null && onLockFailure == null)
			return false;
		
		boolean hasLock = false;
		HysteresisLock lock = null;
		
		try {
			lock = GeoCEFClient.getInstance().getIefLock();
			// keep retrying until the IEF lock is acquired
			do {
				hasLock = lock.tryLock(100, true);
			} while (hasLock != true);
			
			return onLockAcquired();
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				onLockFailure();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			// Unlock only what was acquired; an exception before success leaves hasLock false and
			// skips this.
			if (lock != null && hasLock == true) {
				if (addDelayBeforeUnlock)
					lock.delay();
				lock.unlock();
			}
		}
		
		return false;
	}
	
	private Object onLockAcquired() {
		if (client != null) {
			// The consumer gets true here and false from onLockFailure, so one callback covers
			// both outcomes.
			return new ProxyEDT<Boolean>(client).process(true);
		} else if (onLockAcquired != null) {
			return new ProxyEDT<Runnable>(r -> r.run()).process(onLockAcquired);
		}
		
		return false;
	}
	
	private Object onLockFailure() {
		if (client != null) {
			return new ProxyEDT<Boolean>(client).process(false);
		} else if (onLockFailure != null) {
			return new ProxyEDT<Runnable>(r -> r.run()).process(onLockFailure);
		}
		
		return false;
	}
	
	@Override
    protected void process(List<Void> chunks) {
    }
	
	@Override
    public void done() {
    }
}
