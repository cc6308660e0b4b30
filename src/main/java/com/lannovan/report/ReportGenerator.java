package com.lannovan.report;

import com.lannovan.gui.Messager;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;
import com.lannovan.util.ThreadManager;

import java.io.IOException;

/**
 * Generates Reports. Responsible for decoding and executing calls to report
 * generation methods.
 * <br>
 * <pre>
 * method stream = methodstream
 * methodstream  = method params
 * method        = mthtag mthsize char*
 * mthsize       = byte  // mthsize = number of charactes in method name string
 * mthtag        = byte*3  // tag = "MTD"
 * params        = prmtag prmsize param*
 * prmtag        = byte*3  // tag = "PRM"
 * prmsize       = byte  // prmsize = number of parameter objects (classes)
 * param         = parameter | FUTURE classtypes
 * parameter     = prmunits | prmlists | prmtables
 * prmunits      = unttag prmtype*
 * unttag        = byte*3  // tag = "UNT"
 * prmlist       = lsttag listsize, listtype+
 * lsttag        = byte*3  // tag = "LST"
 * listsize      = int  // listsize = number of list elements (>=0)
 * listtype      = int | long | float | double | string | boolean
 * prmtable      = tbltag sizex sizey listtype+
 * tbltag        = byte*3  // tag = "TAB"
 * sizex         = int  // x size of table (>0 = number of columns)
 * sizey         = int  // y size of table (>0 = number of rows)
 * prmtype       = inttype|longtype|flttype|dbltype|strtype|boolean
 * inttype       = typetag byte*4 = normal or string[0]
 * longtype      = typetag byte*8 = normal or string[1]
 * flttype       = typetag byte*4 = normal or string[2]
 * dbltype       = typetag byte*8 = normal or string[3]
 * strtype       = typetag length byte+
 * typetag       = byte*3  // tag corresponding to types below
 * length        = short  (defines length of following string for binary storage)
 * booltype      = byte*1
 * </pre>
 */
public class ReportGenerator extends Thread implements SSIPChannelListener {
  /** Service name for report generator service */
  private static String serviceName = "REPORT";

  /** Method caller */
  private static MethodCaller mc = new MethodCaller();

  /** Channel to serving report manager */
  private SSIPChannel ochannel = null;

  /** Connection status */
  private boolean connected = false;



  /**
   * Default Constructor.
   */
  public ReportGenerator() {
  } // ReportGenerator()




  /**
   * Constructor.
   */
  public ReportGenerator(SSIPConnection connection) {
    // Connect to the report service
    ochannel = connection.connect(serviceName, new ReportGenerator());
    // The listener passed to connect is a new ReportGenerator, not this instance, so callbacks
    // arrive on that other object.
    connected = true;
  } // ReportGenerator()




  /**
   * Receives notification that a channel has been accepted.
   * <br><br>
   * The anticipated behaviour on this event is to call <i>channel.open</i>
   * otherwise it is impossible to send and receive data on <i>channel</i>.
   * @param channel New channel.
   * @param acceptData Application specific data.
   */
  public void channelAccepted(SSIPChannel channel, byte[] acceptData) {
    ReportCommon.dbg("ReportGenerator", "ReportGenerator", "Connection accepted : " + new String(acceptData));
  } // channelAccepted()




  /**
   *  Receives notification that a channel is rx.
   * <br><br>
   * The anticipated behaviour on this event is to call <i>channel.recv</i>
   * to extract the data located on <i>channel</i>.
   * @param channel New channel.
   */
  public void channelMessageIncoming(final SSIPChannel channel) {
    // The data is received on the notifying thread before the work is handed off, so the channel
    // is drained right away.
    final byte[] data = channel.recv();

    // Decoding and execution run later through ThreadManager, so this callback returns without
    // waiting for the method call.
    ThreadManager.invokeLater("report manager", new Runnable() {
      public void run() {
        // An empty message is acknowledged by sending back an empty message; only a non-empty
        // message is treated as a method stream.
        if (data.length==0) {
          // ACK method stream
          channel.send("".getBytes());
        }
        else {
          try {
            mc.callMethod(data);
          }
          catch (ReportException re) {
            Messager.debug(this, re);
          }
          catch (IOException ioe) {
            Messager.debug(this, ioe);
          }
        }
      }
    });
  } // channelMessageIncoming()




  /**
   * Receives notification that a channel has been closed.
   * <br><br>
   * The anticipated behaviour on this event is minimal, however if required
   * <i>channel.close</i> can be called again in order to ensure the channel
   * is closed at both endpoints.
   * @param channel New channel.
   * @param reason String explaining reason code as to why the channel was
   *               closed.
   */
  public void channelClosed(SSIPChannel channel, String reason) {
    ReportCommon.dbg("ReportGenerator", "channelClosed", "Connection closed : " + reason);
  } // channelClosed()



} // ReportGenerator
