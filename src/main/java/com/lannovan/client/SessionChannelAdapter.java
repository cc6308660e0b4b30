/*
 * No-op implementation of both callbacks, so subclasses override only what they need.
 */
package com.lannovan.client;

public class SessionChannelAdapter
    implements SessionChannelListener{

  public void sessionChannelClosed(String reason){}
  
  public void sessionMessageIncoming(SessionMessage msg){}

  
}
