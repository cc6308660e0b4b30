package com.lannovan.client;

/** Listener for session channel events. */
public interface SessionChannelListener{
  
  public void sessionChannelClosed(String reason); 
  
  public void sessionMessageIncoming(SessionMessage msg); 
}
