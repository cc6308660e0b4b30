package com.lannovan.gui;

import com.lannovan.client.ExecServerListener;
import com.lannovan.data.DataBuffer;
import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPConnection;
import com.lannovan.net.SSIPFormChannelAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class SSIFormChannel
	extends SSIPFormChannelAdapter {

  private static final String SEPARATOR  = "\u0005";
  private static SSIFormChannel the_form_channel = null;
  private static SSIFormDialog formDialog = null;
  private HashMap listeners = new HashMap();
  private boolean isRunning = false;

  public static void SSIFormCreateChannel(SSIPConnection connection) throws java.io.IOException  {
		if (the_form_channel == null)
			the_form_channel = new SSIFormChannel( connection );
  }

  private SSIFormChannel(final SSIPConnection connection) throws java.io.IOException {
    Messager.debug(this,"Establishing SSIFORM channel connection to server");
    channel = connection.connect("SSIFORM", this);
    if (channel == null) {
      throw new IOException();
    }
  }

  protected void finalize() throws Throwable {
		super.finalize();
	  channel.close("SSIFormChannel finalization: SSIFORM channel closed");
  }

  //
  // Methods
  //

  public void channelMessageIncoming(SSIPChannel channel) {

    String msg = Language.bytesToString(channel.recv());
    StringTokenizer st = new StringTokenizer(msg, SEPARATOR);

    String action = st.nextToken();

    if (action.equalsIgnoreCase("DISPLAY FORM") && !isRunning) {

      final String body = st.nextToken();
      final String data = st.nextToken();
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){

          try {
              isRunning = true;
              formDialog = SSIFormDialog.createFormDialog(SSIFormChannel.this, body);
              DataBuffer buffer = DataBuffer.parseString(data);
              formDialog.setFields(buffer);
		    formDialog.show();
          } catch (Throwable t) {
              Messager.debug(this, t);
              if (formDialog != null) {
                formDialog.dispose();
                formDialog = null;
              }
              isRunning = false;
              send("FORM CANCEL"+SEPARATOR+"null");
          }

        }
      });
    } else if (action.equalsIgnoreCase("DESTROY FORM") && isRunning) {
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){
          if (formDialog != null) {
            formDialog.dispose();
            formDialog = null;
          }
        }
      });
      isRunning = false;
    }else if ( action.equalsIgnoreCase("CALLBACK") )	{
      String bufferString = st.nextToken();
      String bufferName = bufferString.substring(0, bufferString.indexOf('='));

      ExecServerListener listener = (ExecServerListener)listeners.remove(bufferName);

      if ( listener != null )	{
        if ( st.hasMoreTokens() )
        listener.failure( st.nextToken() );

        else
        listener.success( bufferString );

      }else
        Messager.debug(this, "callback response received for unknown listener");

      return;
    }
  }

  public boolean isRunning() {
    return isRunning;
  }

  public static SSIFormChannel getInstance() {
    return the_form_channel;
  }

  public void execServerFunction(String function, DataBuffer buffer, ExecServerListener listener){
      listeners.put(buffer.getName(), listener);
      send("CALLBACK"+SEPARATOR+function+SEPARATOR+buffer.toString());
      Messager.debug("send = CALLBACK"+SEPARATOR+function+SEPARATOR+buffer.toString());

  }

}
