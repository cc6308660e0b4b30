package com.lannovan.client;

import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SSIFormChannel;
import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.util.TimedOutException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** This is the client-side convinience class for executing a server function 
 * invoked locally. Note that it provides a method of returning results to the 
 * local statement, rather than via a visual response.
 */
public class ExecServerFunction
{
    /**
     * A single thread means execAsync calls run one at a time, in the order they were submitted.
     */
    static private ExecutorService executor = Executors.newSingleThreadExecutor();
     
    /** Set this to the maximum numnber of seconds to wait for a 
     * response from the server.
     */
    static public final int MAX_WAITING_TIME = 60;
    
    /** This is a blocking call that waits until there is a response from the server.
     * It is the caller's responsibilty to ensure that timeoutMillis is an effective wait.
     * If this method is called in the event thread then the timeoutMillis should be around 
     * 10 seconds especially if there is no GUI channel to receive the result. This
     * would stop the UI thread from being zombified. (Rendered to a zombie state, that is)
     * @param name The name of the server function.
     * @param inBuffer The data buffer containing input and the recipient of output.
     * @param timeoutMillis The time to wait in milliseconds; zero or less waits without limit.
     * @return The "status" value of the returned buffer.
     */
    public static int exec(String name, DataBuffer inBuffer, long timeoutMillis) throws TimedOutException
    {
        final String functionName = name;
   
        SSIPChannel newChannel = null;
        ExecServerListener listener;
        
        // see if the gui channel is active and available
        SSIFormChannel channel = SSIFormChannel.getInstance();
        // Without a GUI channel or a connection (product DUMMY) no engine can answer.
        if ((channel == null || !channel.isRunning()) && ClientManager.getSharedInstance().getConnection() == null)
            throw new TimedOutException("no connection to the engine");
        
        // Without a running GUI channel the request goes over a new CALLBACK channel, which needs
        // the channel listener subclass.
        if (channel == null || (!channel.isRunning()))
        {
            listener = new ExecServerChannelListener();
        }
        else
            listener = new ExecServerListener();
            
        ClientManager.setClientBusy(true);      
        
        // The listener's lock is taken before the request is sent, and the listener's callbacks
        // synchronize on it, so a fast reply cannot notify before wait starts.
        synchronized(listener)
        {	    
            // make a gui channel request
            if (channel != null && channel.isRunning())
            {
                channel.execServerFunction(name, inBuffer, listener);
                
            }
            // make a ssip channel request
            else
            {
                newChannel = ClientManager.getSharedInstance().getConnection().connect(
                        "CALLBACK", Language.stringToBytes(functionName + " " + inBuffer.toString()), (ExecServerChannelListener)listener);
            }
            
            long startTimeMillis = System.currentTimeMillis();
            // The loop runs once. A timeout, interrupt or spurious wakeup all fall through to the
            // result check below.
            while (true)
            {
                try
                {
                    if (timeoutMillis <= 0)
                    {
                        listener.wait();
                    }
                    else
                    {
						listener.wait (timeoutMillis);
                    }
                }
                catch (InterruptedException ie)
                {
                    // no problem
                }
                
                break;
            }
        }
        // A missing value is reported as a TimedOutException, whether the call timed out, was
        // refused or gave a parse error.
        if (listener.exception == null && listener.value != null)
        {
        	inBuffer.setDataValue(listener.value);
        	ClientManager.setClientBusy(false);
			if (newChannel != null)
			{
				newChannel.close("success");
			}
        	return (inBuffer.getIntegerValue("status"));
        }
        else
        {
            ClientManager.setClientBusy(false);
            // A new channel is not closed on this failure path.
            throw (new TimedOutException(listener.exception));
        }
    }
    
    public static int exec(String name, DataBuffer inBuffer) throws TimedOutException
    {
        return (exec(name, inBuffer, -1L));
    }
    
    public static Future<DataBuffer> execAsync(String name, DataBuffer buffer, long timeoutMillis)
    {
        final String nm = name;
        final DataBuffer db = buffer;
        return (executor.submit(new Runnable()
        {
            public void run()
            {
                // wait 100 ms so as to allow callees to first setup asynchronous 
                // monitors before the server function is invoked.
                try { Thread.sleep(100L); } catch (InterruptedException ie) {}
                
                // The Future returns db once exec finishes; a timeout is only logged, so the
                // Future still completes normally.
                try {exec(nm, db, timeoutMillis);} catch (TimedOutException toe)
                {
                    Messager.debug("ExecServerFunction.execAsync timed out for function " + name);
                }
            }
        }, db));
    }
    
    public static Future<DataBuffer> execAsync(String name, DataBuffer buffer)
    {
        return (execAsync(name, buffer, -1L));
    }
}
