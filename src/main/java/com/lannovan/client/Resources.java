package com.lannovan.client;

import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Resources are identified by a name and provide operations identified by a string */
public class Resources implements SSIPChannelListener {
  SSIPChannel channel=null;


  public Resources (SSIPConnection connection) {
    channel = connection.connect("RESOURCES", null, this);
  }

  /** Query number, incremented between service requests, guarded by query_no_lock */
  long query_no=0;
  Object query_no_lock = new Object();

  /** Check if a resource is currently available */
  public boolean resourceExists (String name) {
    return new String (sendRequest ("EXIST:" + name, null, false)).equals("true");
  }

  /** Get a particular resource as string. */
  public String getAsString (String name) {
    return Language.bytesToString(getAsBytes (name));
  }

  /** Create resource */
  public boolean putAsString (String name, String string) {
    return put (name, Language.stringToBytes(string));
  }

  /** Get a particular resource as bytes. */
  public byte[] getAsBytes (String name) {
    String request="GET:" + name;

    return sendRequest (request, null, false);
  }

  /**
   * One pending request; the reader thread fills in the result and releases the waiting sender
   * through the latch.
   */
  static class Request implements Future<byte[]> {
    public final String requestStr;
    public final long requestID;
    public final byte[] data;

    public Request (long id, String str, byte[] d) {
      requestID = id;
      requestStr = str;
      data = d;
    }

    /** Mark this request ready */
    public void putResponse (byte[] result,  byte[] status) {
      this.result = result;
      this.status = status;
      latch.countDown();
    }

    /** Create the message to be sent to the server */
    public byte[] createMessage () {
    	String request;
    	byte[] requestBytes = null;
    	byte[] sendMsg = null;
    	
    	// Wire header is "id\nrequest\n"; for example id 7 with "GET:a" gives "7\nGET:a\n",
    	// followed by raw data if any.
    	request = requestID + "\n" + requestStr + "\n";
    	//Use stringToBytes to eliminate MultiByte buffer
    	requestBytes = Language.stringToBytes(request);
    	int requestLength = requestBytes.length;

      if (data!=null) {
      	sendMsg = new byte [requestLength + data.length];
        System.arraycopy (requestBytes, 0, sendMsg, 0, requestLength);
        System.arraycopy (data, 0, sendMsg, requestLength, data.length);

        return sendMsg;
      } else {
        return requestBytes;
      }
    }

    /**
     * Counted down once by putResponse; every get variant blocks on it.
     */
    CountDownLatch latch = new CountDownLatch (1);
    byte[] result=null;
    byte[] status=null;

    @Override
    /** Operation cannot be canceled. */
    public boolean cancel(boolean mayInterruptIfRunning) {
      return false;
    }

    @Override
    /** Operation cannot be canceled. */
    public boolean isCancelled() {
      return false;
    }

    @Override
    /** Return true if result has come in */
    public boolean isDone() {
      // True only once a response arrives; putResponse always passes a non-null buffer, possibly
      // empty.
      return result!=null;
    }

    @Override
    public byte[] get() throws InterruptedException, ExecutionException {
      latch.await();
      return result;
    }

    /** Extract status string */
    public byte[] get (StringBuilder status) throws InterruptedException, ExecutionException {
      // Replaces the builder's contents with the status line of the reply.
      latch.await();
      status.delete(0, status.length());
      status.append (new String(this.status));
      return result;
    }

    @Override
    public byte[] get (long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      if (latch.await (timeout, unit))
        return result;
      throw new TimeoutException();
    }
  }

  /**
   * Pending requests by id, so replies arriving on the channel thread can be matched to their
   * sender.
   */
  ConcurrentHashMap <Long, Request> requests = new ConcurrentHashMap<Long, Request>();

  /** Send request and wait for reply. Return result */
  protected byte[] sendRequest (String request, byte[] data, boolean returnError) {
  	long request_no=0;

    synchronized (query_no_lock) {
      // Ids start at 1 and are unique per instance, so concurrent replies cannot be confused.
      request_no = ++query_no;
    }

    Request req = new Request (request_no, request, data);
    // Registered before sending so a fast reply can still find its request.
    requests.put (req.requestID, req);
    byte[] reply=null;
    // Send request
    channel.send (req.createMessage());
    boolean interrupted = false;
    while (true) {
    try {
      StringBuilder status;
      if (returnError) {
        status = new StringBuilder();
        reply = req.get (status);
        String stat;
        if (!request.equals (stat=status.toString())) {
          reply = stat.getBytes();
        }
      } else {
        reply = req.get();
      } 
      break;
    } catch (InterruptedException e) {
      // Keep waiting for the reply; the interrupt status is restored below
      interrupted = true;
    } catch (ExecutionException ex) {
      break;
    }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
    // Removed on every path so the map does not keep finished requests.
    requests.remove (req.requestID);
    return reply;
  }

  public boolean put (String name, byte[] data) {
    byte[] reply = sendRequest ("PUT:" + name, data, true);
    // Reply is empty on success.
    return reply.length==0;
  }

  @Override
  public void channelAccepted(SSIPChannel channel, byte[] msg) {
  }

  /**
   * Finds up to count start positions of token in the reply. The scan steps by the token length,
   * which for the one-byte newline used here checks every byte. Returns an empty result when the
   * reply is not longer than the token.
   */
  private Vector <Integer> getTokenIndices (byte[] dataReply, byte[] dataToken, int count) {
      Vector <Integer> indices = new Vector <Integer> (count);
      int lenReply = dataReply.length;
      int lenToken = dataToken.length;
      if (lenReply > 0 && lenToken > 0 && lenReply > lenToken) {
        // Loop to end of reply, stop if we have enough indices.
        for (int i = 0; i < (lenReply - lenToken + 1) && indices.size()<count; i += lenToken) {
          byte[] dataEqual = Arrays.copyOfRange(dataReply, i, (i + dataToken.length));
          if (Arrays.equals (dataEqual, dataToken)) {
            indices.add (i);
          }
        }       
      } 
    return indices;
  }
	  
  @Override
  public void channelMessageIncoming(SSIPChannel channel) {
    // Reply layout: query number, status line, then optional data
  	byte[] replyData = channel.recv();


    // A reply of "5\nOK" yields one index, 1, so the status is "OK" with empty data; "5\nOK\nxyz"
    // yields indices 1 and 4, so the data is "xyz".
    byte[] replyToken = (String.valueOf('\n')).getBytes();
    // positions of the first two line separators
    Vector <Integer> indices = getTokenIndices (replyData, replyToken, 2);
      // A reply with no newline is dropped, and its sender keeps waiting.
      if (indices.size() > 0) {
    	  byte[] returnBuffer;
	      byte[] returnStatus;
	      if (indices.size() < 2) {
	        // No data returned, only query number and return status
	    	  returnBuffer = new byte[0];
	    	  returnStatus = Arrays.copyOfRange(replyData, indices.get(0) + replyToken.length, replyData.length);
	      } else {
		      // data follows the status line
		      returnBuffer = Arrays.copyOfRange(replyData, indices.get(1) + replyToken.length, replyData.length);
		      returnStatus = Arrays.copyOfRange(replyData, indices.get(0)+ replyToken.length, indices.get(1));
	      }
	      // inform request of received information
	      String strID= new String(replyData, 0, indices.get(0));
	      // An unknown or unparsable id is ignored here.
	      try{
		      Request req= requests.get (Long.valueOf(strID));
		      req.putResponse (returnBuffer, returnStatus);
	      }catch (Exception e) {
	    	  
	      }
    }
  }

  @Override
  public synchronized void channelClosed(SSIPChannel channel, String reason) {
    this.channel = null;
    for (Request req : requests.values()) {
      req.putResponse (new byte[0], ("closed: " + reason).getBytes());
    }
    notifyAll();
  }

}
