package com.lannovan.client;

import com.lannovan.data.DataBuffer;
import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;
import com.lannovan.util.ParseException;

/** Client side interface to a server side application. */
public class ServerApp implements SSIPChannelListener
{
  String appName=null;
  private String status=null;
  DataBuffer paramBuffer=new DataBuffer();
  
  public void setAppName(String appName)
  {this.appName=appName;}
  
  public String getAppName()
  {
      return appName;
  }
  public ServerApp()
  {
    this(null);
  }
  
  public ServerApp(String appName)
  {
    setAppName(appName);
  }
  
  /**
   * Formats as "(class)[params]", as the other classes here do.
   */
  public String toString()
  {
    StringBuffer details=new StringBuffer();
    details.append("(" + getClass().getName() + ")");
    details.append("[");
    details.append(paramString());
    details.append("]");
    return details.toString();
  }
  
  public String paramString()
  {
    StringBuffer params=new StringBuffer();
    params.append("appName=" + getAppName());
    return params.toString();
  }
  
  /** Returns a copy of the parameter buffer, or null if there is none. */
  public DataBuffer getParamBuffer()
  {
    DataBuffer result=null;
    try {
      if (paramBuffer!=null)
        result=DataBuffer.parseString(paramBuffer.toString());
    } catch (ParseException ex) {
      ex.printStackTrace();
    }
    return result;
  }
  
  public synchronized void setStatus(String status)
  {this.status=status;}
  
  public synchronized String getStatus()
  {
      return status;
  }

  public void setParamValue(String name, String value)
  {paramBuffer.setStringValue(name, value);}
  
  public String getParamValue(String name)
  {return paramBuffer.getStringValue(name);}
  
  /**
   * Opens an "APPLICATION" channel whose accept data is "name\nparams" and blocks until a reply or
   * a close notifies this object; on a closed connection no channel opens and it returns at once.
   * The status stays "Unknown Command" if no reply updates it.
   */
  public void invoke ()
  {
    // Message sent to server is the application name followed by the parameters
    ClientManager cm = ClientManager.getSharedInstance ();
    SSIPConnection connection = cm.getConnection();
    String msg = appName + "\n" +
        (paramBuffer!=null?paramBuffer.toString():"");
    status = "Unknown Command";
    // The lock is taken before connecting so a fast reply cannot notify before this thread waits.
    synchronized(this) {
      if (connection.connect ("APPLICATION",
          Language.stringToBytes(msg), this) != null)
        try {
          wait();
        } catch (InterruptedException e) {/* ignore */}
    }
  }

  @Override
  public void channelAccepted(SSIPChannel channel, byte[] acceptData) {
  }

  @Override
  public void channelClosed(SSIPChannel channel, String reason) {
    // Notify waiting thread
    synchronized(this) {
      notify();
    }
  }

  /**
   * A reply that parses as a DataBuffer replaces the parameters, and its _return_code becomes the
   * status; otherwise the raw text is the status.
   */
  @Override
  public void channelMessageIncoming(SSIPChannel channel) {
    byte[] msg = channel.recv();
    String result = Language.bytesToString(msg);
    try {
      DataBuffer resultDataBuffer = DataBuffer.parseString(result);
      //dispose previous data buffer and replace with new one
      if (paramBuffer!=null) {
        paramBuffer.dispose();
        paramBuffer=null;
      }
      paramBuffer=resultDataBuffer;
      //setup a new status for the current application
      status=resultDataBuffer.getStringValue("_return_code");
    } catch (ParseException e) {
      status = Language.bytesToString(msg);
    }
    synchronized(this) {
      notify();
    }
  }
  
  /** Execute an application on server without parameters and return the status code */
  public static String exec (String appName)
  {
    return exec (appName, (DataBuffer)null);
  }
  
  /** Execute an application on server with text string specification of parameters. 
   * Parses string for parameters and return the status code. */
  public static String exec (String appName, String params) throws ParseException
  {
    return exec (appName, DataBuffer.parseString (params));
  }
  
  /** Execute an application on server with provided parameters. 
   * Return the status value. */
  public static String exec (String appName, DataBuffer params)
  {
    ServerApp app = new ServerApp(appName);
    //check is paramBuffer equal to null
    if (app.paramBuffer!=null) {
      app.paramBuffer.dispose();
      app.paramBuffer=null;
    }
    app.paramBuffer=params;
    app.invoke();
    return app.getStatus();
  }
  
  public void dispose ()
  {
    if (paramBuffer!=null) {
      paramBuffer.dispose();
      paramBuffer=null;
    }
  }
}
