/*
 * Holds either the parsed result of a server call or the text of an error. A parse failure in
 * success is recorded as the error, and failure keeps only the first reason it is given. Both
 * methods call notifyAll under the listener's monitor, which wakes the threads waiting on this
 * object.
 */
package com.lannovan.client;

import com.lannovan.data.DataValue;
import com.lannovan.util.ParseException;

/**
 * Collects the result of a server function call and wakes the waiting threads.
 */
public class ExecServerListener
{
    protected String exception = null;
    protected DataValue value = null;
    
    public synchronized void success(String dataBuffer)
    {
        try
        {
            value = DataValue.parseString(dataBuffer);
        }
        catch (ParseException pe)
        {
            exception = pe.toString();
        }
        notifyAll();
    }
    
    public synchronized void failure(String reason)
    {
        if (exception == null)
        {
            exception = reason;
        }
        notifyAll();
    }
	
}
