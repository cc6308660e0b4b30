/*
 * Asks a server-side service whether a class or function is enabled, or whether it is alive, by
 * sending text queries on one channel and reading newline-separated replies. Callers block in a
 * synchronized method that numbers each query. The incoming-message callback only counts replies
 * and wakes waiters, and the caller whose turn it is reads the reply itself, so replies are
 * matched to queries purely by order. A channel close nulls the channel and wakes every waiter.
 */
package com.lannovan.client;

import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.util.StringTokenizer;

public class Security implements SSIPChannelListener
{
  private SSIPChannel channel=null;

  public Security (SSIPConnection connection)
  {
    channel = connection.connect ("Security", null, this);
  }

  /** Query number, incremented between service requests */
  long query_no=0;
  /** Return number, incremented when service returns */
  long reply_no=0;
  /** Next query number, incremented when this method returns */
  long next_no=1;

  /**
   * Returns the reply lines after the first, which must echo the query. Throws a RuntimeException
   * if the channel closes while waiting, the reply is empty or the echo differs.
   */
  protected synchronized StringTokenizer getAnswer (String query)
  {
    long request_no=++query_no;
    channel.send (Language.stringToBytes(query));
    // Example: queries 1 and 2 are both sent and both replies arrive, so reply_no is 2. Query 1
    // leaves because next_no is 1, while query 2 keeps waiting until next_no becomes 2.
    do {
      try {
        wait();
      } catch (InterruptedException e) {/* ignore */}
    } while (channel!=null && (reply_no<request_no || request_no!=next_no));
    ++next_no;
    if (channel!=null && channel.recvDataAvail()) {
      String reply = Language.bytesToString(channel.recv());
      // More replies have already arrived than this caller consumed, so the next caller in order
      // is woken, since no further incoming message may notify it.
      if (reply_no>=next_no)
        notifyAll();
      StringTokenizer tokenizer = new StringTokenizer (reply, "\n");
      if (!tokenizer.hasMoreTokens())
        throw new RuntimeException ("Security: protocol error: empty reply");
      String token = tokenizer.nextToken();
      if (!token.equals (query))
        throw new RuntimeException ("Security: protocol error: First return line is \"" + token + "\" for query \"" + query + "\" " + Thread.currentThread());
      return tokenizer;
    }
    // Reached when the channel was closed during the wait, or when no data is waiting.
    throw new RuntimeException ("Security: protocol error: no data in channel " + Thread.currentThread() + " " + request_no + " " + reply_no + " " + next_no);
  }

  // interface method
  public void channelAccepted (SSIPChannel channel, byte msg[])
  {
  }

  // interface method
  public synchronized void channelMessageIncoming (SSIPChannel channel)
  {
    // Counts replies only; the reply bytes stay in the channel until the matching caller in
    // getAnswer reads them.
    ++reply_no;
    notifyAll();
  }

  // interface method
  public synchronized void channelClosed (SSIPChannel channel,  String reason)
  {
    this.channel=null;	// channel is already closed
    notifyAll();
  }

  private boolean testEnabled (String query)
  {
    if (channel!=null) {
      StringTokenizer response = getAnswer (query);
      if (response.hasMoreTokens()) {
        String reply = response.nextToken();
        // The Boolean is true only for the text "true", ignoring case; any other reply gives
        // false.
        return new Boolean(reply);
      }
    }
    return false;
  }

  public boolean classEnabled (String className)
  {
    return testEnabled ("CLASS:" + className);
  }

  public boolean functionEnabled (String function)
  {
    return testEnabled ("FUNCTION:" + function);
  }

  public boolean isOK ()
  {
    return testEnabled ("ALIVE:");
  }
}
