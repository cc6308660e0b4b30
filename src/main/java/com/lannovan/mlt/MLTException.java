package com.lannovan.mlt;

/**
 * Exception thrown by the multi-lingual text (MLT) classes.
 * 
 *
 */
public class MLTException extends Exception  {
    
    /**
     * constructor
     * @param msg  the exception message
     */
    public MLTException(String msg) {
        // Only the message is kept; no cause is attached.
        super(msg);
    }
}
