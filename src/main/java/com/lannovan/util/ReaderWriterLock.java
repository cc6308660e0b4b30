package com.lannovan.util;

public class ReaderWriterLock
{
	int numberOfReaders = 0; // if +, number of readers
						     // if -, then writer has permission
						     //  if 0, then no one holds the lock
	
	/**
	 * Request permission for reading.
	 * Block til Writer is done.
	 */
	public synchronized void waitForRead() {
		while (numberOfReaders < 0) {
			try {
				// Interrupts are swallowed and the wait resumes, so these calls cannot be
				// cancelled.
				wait();
			} catch (InterruptedException e) {
				
			}
		}
		numberOfReaders++;
	}
	
	/**
	 * Request permission for writing.
	 * Block until everyone releases.
	 */
	public synchronized void waitForWrite() {
		while (numberOfReaders != 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				
			}
		}
		numberOfReaders = -1;	// denotes Writer has permission!!!!
	}
	
	/**
	 * Request permission for reading.
	 * If Writer present (i.e. numberOfReaders < 0)
	 * don't block just return false.
	 * @return true if you have requested successfully.
	 */
	public synchronized boolean requestRead() {
		if (numberOfReaders < 0)
			return false;
		else
			numberOfReaders++;
		return true;
	}
	
	/**
	 * Request permission for writing.
	 * If anyone else is active then 
	 * don't block just return false.
	 * @return true if you have requested successfully.
	 */
	public synchronized boolean requestWrite() {
		if (numberOfReaders != 0)
			return false;
		else
			numberOfReaders = -1;
		return true;
	}
	
	/**
	 * If you are a Reader and wish to switch to Writer.
	 * Give up your reading lock and grab the writing
	 * lock.
	 */
	public synchronized void switchReadToWrite() {
		// Other writers can get in between the release and the write, so the data may change
		// during the switch.
		releaseRead();	// give up your lock
		waitForWrite();
	}
	
	/**
	 * If you are a Writer and wish to switch to Reader.
	 * Give up your writing lock and grab the reading 
	 * lock.
	 */
	public synchronized void switchWriteToRead() {
		releaseWrite(); // give up your lock
		waitForRead();
	}
	
	/**
	 * Gives up read access
	 */
	public synchronized void releaseRead() 
	{
		numberOfReaders--;
		if (numberOfReaders == 0)
			notify();
	}
	/**
	 * Gives up write access
	 */
	public synchronized void releaseWrite() 
	{
		numberOfReaders = 0;
		// Every blocked thread resumes: all waiting readers may now proceed, and writers wait again
		// if a reader got in first.
		notifyAll();
	}	
}
