/*
 * Wraps an SSIP channel to the "SESSION" service so that the code above it exchanges typed
 * SessionMessage objects instead of raw bytes. Outgoing messages are encoded and sent through
 * synchronized send methods. An inner adapter receives channel callbacks, decodes the incoming
 * bytes and forwards them to the session listener given at construction.
 */
package com.lannovan.client;

import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelAdapter;
import com.lannovan.net.SSIPConnection;

import java.io.IOException;

/** Session channel to the server over an SSIP connection. */
public class SessionChannel{
  
  public static final String SESSION_SERVICE_NAME = "SESSION";
  private SessionChannelListener listener = null;
  private SSIPChannel channel = null;
  
  public SessionChannel(SSIPConnection connection,
      SessionChannelListener listener){
    channel = connection.connect(SESSION_SERVICE_NAME,
        new ChannelToSessionAdapter(listener));
  }
  
  public void close (String reason){
    channel.close(reason);
  }
    
    public synchronized void send(SessionMessage.MessageType type, String data)
    throws IOException {
      SessionMessage msg = new SessionMessage(type, data);
      send(msg);
    }
    
    /**
     * A null message is ignored. Being synchronized, each encoded message is handed to the channel
     * whole, in call order.
     */
    public synchronized void send(SessionMessage msg) throws IOException {
      if (msg != null) {
        byte[] encodedMsg = msg.encode();
        channel.send(encodedMsg);
      }
    }
    
    class ChannelToSessionAdapter extends SSIPChannelAdapter {
      private SessionChannelListener listener = null;
      
      public ChannelToSessionAdapter(SessionChannelListener listener) {
        this.listener = listener;
      }
      
      /**
       * The listener is cleared before it is notified, so it hears about a close at most once.
       * After that, incoming messages are no longer read.
       */
      public void channelClosed(SSIPChannel channel, String reason) {
        if (listener != null){
          SessionChannelListener savedListener = listener;
          listener = null;
          savedListener.sessionChannelClosed(reason);
        }
      }

      /**
       * Messages are read and decoded only while a listener is set. After a close, bytes are left
       * in the channel.
       */
      public void channelMessageIncoming(SSIPChannel channel) {
        if (listener != null){
          byte[] encodedMsg = channel.recv();
          SessionMessage msg = new SessionMessage(encodedMsg);
          listener.sessionMessageIncoming(msg);
        }
      }
    }
}
