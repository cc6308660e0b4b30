/*
 * Sends node property requests (get, set, and array count, name and type queries) as text messages
 * over an SSIP channel and matches each reply to its request by a numeric id. Each do* method
 * takes the next id under the object's lock and builds the message with makeMessage.
 * doPropertyMessage then registers a SynchronousQueue under that id and queues a FutureTask on the
 * one-thread executor. The worker sends the message and waits on the queue, while
 * channelMessageIncoming parses replies and hands the data to the queue with the matching id. The
 * public wrappers wait briefly and then return the future; static helpers convert values to and
 * from strings.
 */
package com.lannovan.selection;

import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NodeManager implements SSIPChannelListener {

    /**
     * Set by each constructor call to the newest NodeManager and null before the first one;
     * getInstance and the static getAllPropertyValues helpers read it, so a manager must be
     * constructed before they are used.
     */
    static NodeManager instance = null;

    /**
     * The channel every request is sent on; it is assigned in the constructor, after instance has
     * already been set.
     */
    SSIPChannel channel = null;
    /**
     * A single worker thread runs requests one at a time, so each request waits for its reply, or
     * gives up on it after a second, before the next one is sent.
     */
    Executor executor = Executors.newFixedThreadPool(1);

    /**
     * One-letter codes that start each request; makeMessage appends the message id straight after
     * the code, with no separator between them.
     */
    static final String GET_PROPERTY_VALUE_MSG = "G";
    static final String SET_PROPERTY_VALUE_MSG = "S";
    /**
     * Replies are recognised by this prefix alone; channelMessageIncoming ignores anything else
     * arriving on the channel.
     */
    static final String PROPERTY_VALUE_MSG = "V";

    /**
     * Codes for array-property queries; the count query carries no array index, while the name and
     * type queries do.
     */
    static final String GET_ARRAY_PROPERTY_COUNT_MSG = "A";
    static final String GET_ARRAY_PROPERTY_NAME_MSG = "N";
    static final String GET_ARRAY_PROPERTY_TYPE_MSG = "T";

    public static NodeManager getInstance() {
    	return instance;
    }
    
    private static void debug(String s) {
    }
    
    /**
     * Passes itself as the listener when connecting to the NODES channel, so the channel's
     * callbacks below are invoked on this object.
     */
    public NodeManager(SSIPConnection connection) {
	instance = this;
	
        channel = connection.connect("NODES", null, this);
    }

    /**
     * Requests element index of the property with interface id -1 and data "all". The wrapper
     * already waits up to 500 ms, then get waits up to 500 ms more; if no reply has come by then,
     * or the wait is interrupted or fails, the exception is swallowed and null is returned.
     */
    public static Object getAllPropertyValues(String property, int index) {
	Object value = null;
	try {
	    value = getInstance().getPropertyValue(property, index, -1, "all").get(500, TimeUnit.MILLISECONDS);
	} catch (InterruptedException | ExecutionException | TimeoutException e) {
	}
	return value;
    }

    /**
     * Same as the indexed form but without an array index, which makeGetPropertyValueMessage fills
     * with -1.
     */
    public static Object getAllPropertyValues(String property) {
	Object value = null;
	try {
	    value = getInstance().getPropertyValue(property, -1, "all").get(500, TimeUnit.MILLISECONDS);
	} catch (InterruptedException | ExecutionException | TimeoutException e) {
	}
	return value;
    }

    /**
     * Waits up to 500 ms only to feed the debug call; timeouts and failures are swallowed and the
     * same future is returned, which may still be pending.
     */
    public Future<String> getPropertyValue(String propertyName, int interfaceID, String data) {
        Future<String> val = doGetPropertyValue(propertyName, interfaceID, data);
        try {
            debug("doGetPropertyValue() returned " + val.get(500, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            debug("Interupted exception in getPropertyValue()");
        } catch (ExecutionException e) {
            debug("ExecutionException in getPropertyValue()");
        } catch (TimeoutException e) {
            debug("TimeOutException in getPropertyValue()");
        }
        return val;
    }

    /**
     * Same pattern as getPropertyValue: the reply to a set is awaited for up to 500 ms, then the
     * future is returned whether or not it has completed.
     */
    public Future<String> setPropertyValue(String propertyName, int interfaceID, String data, String value) {
        Future<String> val = doSetPropertyValue(propertyName, interfaceID, data, value);
        try {
            debug("doSetPropertyValue() returned " + val.get(500, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            debug("Interupted exception in setPropertyValue()");
        } catch (ExecutionException e) {
            debug("ExecutionException in setPropertyValue()");
        } catch (TimeoutException e) {
            debug("TimeOutException in getPropertyValue()");
        }
        return val;
    }

    /**
     * Indexed form: index goes into the message where the other overload puts -1.
     */
    public Future<String> getPropertyValue(String propertyName, int index, int interfaceID, String data) {
        Future<String> val = doGetPropertyValue(propertyName, index, interfaceID, data);
        try {
            debug("doGetPropertyValue() returned " + val.get(500, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            debug("Interupted exception in getPropertyValue()");
        } catch (ExecutionException e) {
            debug("ExecutionException in getPropertyValue()");
        } catch (TimeoutException e) {
            debug("TimeOutException in getPropertyValue()");
        }
        return val;
    }

    public Future<String> setPropertyValue(String propertyName, int index, int interfaceID, String data, String value) {
        Future<String> val = doSetPropertyValue(propertyName, index, interfaceID, data, value);
        try {
            debug("doSetPropertyValue() returned " + val.get(500, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            debug("Interupted exception in setPropertyValue()");
        } catch (ExecutionException e) {
            debug("ExecutionException in setPropertyValue()");
        } catch (TimeoutException e) {
            debug("TimeOutException in getPropertyValue()");
        }
        return val;
    }

    /**
     * Waits only 10 ms here rather than 500 ms, so callers should expect the returned future to be
     * still pending and wait on it themselves for the count.
     */
    public Future<String> getArrayPropertyCount(String propertyName, int interfaceID, String data) {
        Future<String> val = doGetArrayPropertyCount(propertyName, interfaceID, data);
        try {
            debug("getArrayPropertyCount() returned " + val.get(10, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            debug("Interupted exception in getArrayPropertyCount()");
        } catch (ExecutionException e) {
            debug("ExecutionException in getArrayPropertyCount()");
        } catch (TimeoutException e) {
            debug("TimeOutException in getPropertyValue()");
        }
        return val;
    }

    public Future<String> getArrayPropertyName(String propertyName, int arrayIndex, int interfaceID, String data) {
        Future<String> val = doGetArrayPropertyName(propertyName, arrayIndex, interfaceID, data);
        try {
            debug("getArrayPropertyName() returned " + val.get(500, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            debug("Interupted exception in getArrayPropertyName()");
        } catch (ExecutionException e) {
            debug("ExecutionException in getArrayPropertyName()");
        } catch (TimeoutException e) {
            debug("TimeOutException in getPropertyValue()");
        }
        return val;
    }

    /**
     * Same as getArrayPropertyName but sends the T code, asking for the element's type.
     */
    public Future<String> getArrayPropertyType(String propertyName, int arrayIndex, int interfaceID, String data) {
        Future<String> val = doGetArrayPropertyType(propertyName, arrayIndex, interfaceID, data);
        try {
            debug("getArrayPropertyType() returned " + val.get(500, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            debug("Interupted exception in getArrayPropertyType()");
        } catch (ExecutionException e) {
            debug("ExecutionException in getArrayPropertyType()");
        } catch (TimeoutException e) {
            debug("TimeOutException in getPropertyValue()");
        }
        return val;
    }
    
    /**
     * These overloads give each value type a string form for set messages; the to* methods below
     * parse reply strings back.
     */
    public static String toString(String val) {
        return val;
    }

    public static String toString(boolean val) {
        return Boolean.toString(val);
    }

    public static String toString(int val) {
        return Integer.toString(val);
    }

    public static String toString(long val) {
        return Long.toString(val);
    }

    /**
     * Writes only the first three elements, comma separated with no spaces: {1, 2.5, -3} gives
     * "1.0,2.5,-3.0". Arrays shorter than three throw ArrayIndexOutOfBoundsException and further
     * elements are dropped.
     */
    public static String toString(double[] val) {
        return Double.toString(val[0]) + "," + Double.toString(val[1]) + "," + Double.toString(val[2]);
    }

    public static String toString(double val) {
        return Double.toString(val);
    }

    /**
     * Uses Date.toString, a form that none of the parsing helpers here reads back.
     */
    public static String toString(Date val) {
        return val.toString();
    }

    /**
     * Inverse of toString(double[]) but for any length: "1.0,2.5,-3.0" gives {1.0, 2.5, -3.0}. A
     * part that isn't a number throws NumberFormatException.
     */
    public static double[] toVector(String str) {
        String[] strings = str.split(",");
        double val[] = new double[strings.length];
        for (int i=0; i<strings.length; i++) {
            val[i] = Double.parseDouble(strings[i]);
        }
        return val;
    }

    public static double toDouble(String str) {
        return Double.parseDouble(str);
    }

    /**
     * Throws NumberFormatException for anything that isn't a whole number, such as "2.0".
     */
    public static int toInteger(String str) {
        return Integer.parseInt(str);
    }

    /**
     * Never throws: only "true" in any letter case gives true; anything else, null included, gives
     * false.
     */
    public static boolean toBoolean(String str) {
        return Boolean.parseBoolean(str);
    }
    
    /**
     * Next message id, starting at 1; it is read and incremented only inside the synchronized do*
     * methods, so concurrent requests get distinct ids.
     */
    int msgid = 1;

    /**
     * Maps each in-flight message id to the queue its worker waits on; an entry is added when a
     * MessageCallable is built and removed when its call ends. Requesting threads, the worker and
     * channelMessageIncoming all use it, hence a concurrent map.
     */
    Map<Integer, SynchronousQueue<String>> propertyQueues = new ConcurrentHashMap<Integer, SynchronousQueue<String>>();

    /**
     * Joins the code and first argument directly, then puts each further argument on its own line
     * via toString, so a null there throws NullPointerException. For example code G, id 7, then
     * "size", -1, 3, "x" gives G7, size, -1, 3 and x on five lines.
     */
    String makeMessage(String msg, Object arg1, Object ... arguments) {
        String result = msg + arg1;
        for (Object o : arguments) {
            result += "\n" + o.toString();
        }
        return result;
    }

    /**
     * Fills arrayIndex with -1 for a whole-property get.
     */
    String makeGetPropertyValueMessage(Integer msgid, String propertyName, int interfaceID, String data) {
        return makeGetPropertyValueMessage(msgid, propertyName, -1, interfaceID, data);
    }
    
    String makeGetPropertyValueMessage(Integer msgid, String propertyName, int arrayIndex, int interfaceID, String data) {
        return makeMessage(GET_PROPERTY_VALUE_MSG, msgid, propertyName, arrayIndex, interfaceID, data);
    }

    String makeSetPropertyValueMessage(Integer msgid, String propertyName, int interfaceID, String data, String value) {
	return makeSetPropertyValueMessage(msgid, propertyName, -1, interfaceID, data, value);
    }
    
    /**
     * Field order differs from parameter order: value is written before data, giving S<id>, name,
     * index, interface, value, data on separate lines.
     */
    String makeSetPropertyValueMessage(Integer msgid, String propertyName, int arrayIndex, int interfaceID, String data, String value) {
        return makeMessage(SET_PROPERTY_VALUE_MSG, msgid.toString(), propertyName, arrayIndex, interfaceID, value, data);
    }

    /**
     * The count message has no index line: A<id>, name, interface and data on separate lines.
     */
    String makeGetArrayPropertyCountMessage(Integer msgid, String propertyName, int interfaceID, String data) {
        return makeMessage(GET_ARRAY_PROPERTY_COUNT_MSG, msgid.toString(), propertyName, interfaceID, data);
    }

    String makeGetArrayPropertyNameMessage(Integer msgid, String propertyName, int arrayIndex, int interfaceID, String data) {
        return makeMessage(GET_ARRAY_PROPERTY_NAME_MSG, msgid.toString(), propertyName, arrayIndex, interfaceID, data);
    }

    String makeGetArrayPropertyTypeMessage(Integer msgid, String propertyName, int arrayIndex, int interfaceID, String data) {
        return makeMessage(GET_ARRAY_PROPERTY_TYPE_MSG, msgid.toString(), propertyName, arrayIndex, interfaceID, data);
    }

    /**
     * One request: constructing it registers its queue under msgid, so the queue already exists
     * when call() sends the message and a prompt reply finds it.
     */
    class MessageCallable implements Callable<String> {
        final SynchronousQueue<String> queue;
        final Integer msgid;
        final String msgStr;
        MessageCallable(Integer msgid, String msgStr) {
            this.msgid = msgid;
            this.msgStr = msgStr;
            queue = new SynchronousQueue<String>();
            propertyQueues.put(msgid, queue);
        }

        @Override
        public String call() {
            NodeManager.debug("MessageCallable.call() - " + msgStr);
            // Sent on the worker thread, so the send and the wait that follows happen one request
            // at a time.
            channel.send(Language.stringToBytes(msgStr));
            try {
		// Waits until channelMessageIncoming hands over the reply with this message's id, at most
		// a second: the longest a caller waits for it (500 ms in the wrapper, 500 ms in get).
		result = queue.poll(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
	    // An interrupted or timed-out wait leaves result null, which is turned into an empty string
	    // so callers never get null from the future.
	    if (result == null) result = "";
            // Unregisters the id once the wait is over, whether or not a reply came, so the map
            // holds only requests still waiting.
            propertyQueues.remove(msgid);
            NodeManager.debug("Result for msg " + msgid + " = " + result);
            return result;
        }
        
        /**
         * Set by call() and starts null for each new MessageCallable.
         */
        String result = null;
    }

    /**
     * Synchronized like the do* methods, so registering the queue and queuing the task happen
     * under the same lock that assigned the id. The FutureTask is returned at once; its get gives
     * the reply, or an empty string if none came within a second of the worker starting it.
     */
    public synchronized Future<String> doPropertyMessage(Integer id, String msg) {
        MessageCallable f = new MessageCallable(id, msg);
        FutureTask<String> future = new FutureTask<String>(f);
        executor.execute(future);
        return future;
    }

    /**
     * Each do* method takes msgid and increments it under this object's lock, then passes it to
     * doPropertyMessage both as the map key and inside the message text, which is how the reply is
     * matched back.
     */
    public synchronized Future<String> doGetPropertyValue(String propertyName, int interfaceID, String data) {
        Integer msgInteger = new Integer(msgid++);
        return doPropertyMessage(msgInteger, makeGetPropertyValueMessage(msgInteger, propertyName, interfaceID, data));
    }

    public synchronized Future<String> doSetPropertyValue(String propertyName, int interfaceID, String data, String value) {
        Integer msgInteger = new Integer(msgid++);
        return doPropertyMessage(msgInteger, makeSetPropertyValueMessage(msgInteger, propertyName, interfaceID, data, value));
    }

    public synchronized Future<String> doGetPropertyValue(String propertyName, int index, int interfaceID, String data) {
        Integer msgInteger = new Integer(msgid++);
        return doPropertyMessage(msgInteger, makeGetPropertyValueMessage(msgInteger, propertyName, index, interfaceID, data));
    }

    public synchronized Future<String> doSetPropertyValue(String propertyName, int index, int interfaceID, String data, String value) {
        Integer msgInteger = new Integer(msgid++);
        return doPropertyMessage(msgInteger, makeSetPropertyValueMessage(msgInteger, propertyName, index, interfaceID, data, value));
    }

    public synchronized Future<String> doGetArrayPropertyCount(String propertyName, int interfaceID, String data) {
        Integer msgInteger = new Integer(msgid++);
        return doPropertyMessage(msgInteger, makeGetArrayPropertyCountMessage(msgInteger, propertyName, interfaceID, data));
    }

    /**
     * index is the array element index, written after the property name in the message.
     */
    public synchronized Future<String> doGetArrayPropertyName(String propertyName, int index, int interfaceID, String data) {
        Integer msgInteger = new Integer(msgid++);
        return doPropertyMessage(msgInteger, makeGetArrayPropertyNameMessage(msgInteger, propertyName, index, interfaceID, data));
    }

    public synchronized Future<String> doGetArrayPropertyType(String propertyName, int index, int interfaceID, String data) {
        Integer msgInteger = new Integer(msgid++);
        return doPropertyMessage(msgInteger, makeGetArrayPropertyTypeMessage(msgInteger, propertyName, index, interfaceID, data));
    }

    public void channelAccepted(SSIPChannel channel, byte[] msg) {
    }

    public synchronized void channelClosed(SSIPChannel channel, String reason) {
    }

    // Replies look like "V<msgid>\n<data>"; the data is handed to the waiting request
    public synchronized void channelMessageIncoming(SSIPChannel channel) {
        // Example: "V12" then a newline then "42.0" loses the V, splits at the first newline and
        // gives id 12 and data "42.0"; later newlines stay in the data. A V message with no
        // newline is ignored, and a non-numeric id makes Integer.parseInt throw
        // NumberFormatException.
        String reply = Language.bytesToString(channel.recv());
        Exception ee = new Exception();
        if (reply.indexOf(PROPERTY_VALUE_MSG) == 0) {
            reply = reply.substring(PROPERTY_VALUE_MSG.length());
            int index = reply.indexOf('\n');
            if (index != -1) {
                int id = Integer.parseInt(reply.substring(0,index));
                String data = reply.substring(index+1);
                try {
                    // offer on a SynchronousQueue waits until the worker takes the value, so the
                    // hand-off completes inside this callback; once the worker has given up, none
                    // takes it.
                    propertyQueues.get(id).offer(data, 1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Linear scan returning the position of the first byte equal to value, or -1 when none matches
     * or the array is empty.
     */
    static int indexOf(byte[] array, byte value) {
        int index;
        for (index=0; index<array.length; index++) {
            if (array[index] == value) {
                return index;
            }
        }
        return -1;
    }
    
}
