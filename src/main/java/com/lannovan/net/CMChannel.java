/*
 * Singleton client side of the CONNECTION_MANAGER channel. create opens the channel once over an
 * SSIPConnection, and until then getInstance returns null. Outgoing text is prefixed with a
 * header, and incoming text must carry the same header before it is split on a control-character
 * separator. A CLIENT_CONNECTION message builds a form dialog on the Swing event thread, prefilled
 * when a data token follows. The open dialog is held in a static field shared by all messages.
 */
package com.lannovan.net;

import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SSIFormDialog;
import com.lannovan.mlt.Language;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class CMChannel extends SSIPFormChannelAdapter
{        
    private final String CONNECTION_MANAGEMENT_HEADER = "CONNECTION_MANAGEMENT_HDR::";
    private static final String SEPARATOR = "\005";
    private static SSIFormDialog formDialog = null;
    private static CMChannel theCMChannel = null;
    private static String masterClient = null;

    public static void create(SSIPConnection connection) throws IOException
    {
        // Later calls ignore their connection and keep the first channel.
        if (theCMChannel == null)
           theCMChannel = new CMChannel(connection);
    }

    public static CMChannel getInstance()
    {
        return theCMChannel;
    }

    private CMChannel(SSIPConnection connection) throws IOException
    {                                       
        Messager.debug(this, "Establishing CONNECTION_MANAGER channel connection to server");
        
        // This object is registered as the channel's listener, so incoming data reaches
        // channelMessageIncoming.
        this.channel = connection.connect("CONNECTION_MANAGER", this);
        if (channel == null)
        {
            // When no channel is returned, create throws and theCMChannel stays null.
            throw new IOException();
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        channel.close("Connection Manager finalization: CONNECTION_MANAGER channel closed");
    }
   
    public static String getMasterClient()
    {
        return masterClient;
    }

    @Override
    public synchronized void send(String data) 
    {
        // The single-argument send always adds the connection-management header, while the
        // two-argument overload lets the caller supply a different header.
        super.send(CONNECTION_MANAGEMENT_HEADER + data);
    }
    
    public synchronized void send(String data, String header)
    {
        super.send(header + data);
    }

    @Override
    public void channelMessageIncoming(SSIPChannel chan) 
    {
        String msg = Language.bytesToString(chan.recv());
        // Messages without the header are dropped after a warning.
        if (!processIncomingMessage(msg))
            Messager.warning("SSI_CONNECTION_MANAGER_MESSAGE_HEADER_ERROR");
    }

    public boolean processIncomingMessage(String msg) 
    {
        if (!msg.startsWith(CONNECTION_MANAGEMENT_HEADER))
            return false;
        String dataStr = msg.substring(CONNECTION_MANAGEMENT_HEADER.length());
        // Example: header + "CLIENT_CONNECTION" + SEPARATOR + form + SEPARATOR + data gives type,
        // body and data in that order; StringTokenizer merges adjacent separators, so an empty
        // field shifts the tokens after it.
        StringTokenizer st = new StringTokenizer(dataStr, SEPARATOR);       
        if (st.hasMoreTokens()) 
        {
            String type = st.nextToken();
            if (type.equalsIgnoreCase("CLIENT_CONNECTION") && st.hasMoreElements()) 
            {
                String body = st.nextToken();
                if (body != null)
                {
                    String data = null;
                    if (st.hasMoreElements()) 
                    {
                        data = st.nextToken();                        
                    }
                    // Show the form dialog on the UI event thread
                    final String finalData = data;
                    // The form dialog is a Swing component, so it is built and shown on the event
                    // thread.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run() 
                        {
                            try 
                            {
                                formDialog = SSIFormDialog.createFormDialog(CMChannel.this, body);                                
                 		if (finalData != null)
                                {
                                    DataBuffer buffer = DataBuffer.parseString(finalData);
                                    formDialog.setFields(buffer);
                                }
                                formDialog.show(); 
                            } 
                            catch (Throwable t)
                            {                                                                      
                                // On any failure the partly built dialog is disposed and the
                                // shared field is cleared.
                                Messager.debug(this, t);
                                if (formDialog != null)
                                {
                                    formDialog.dispose();
                                    formDialog = null;
                                }
                            }
                            
                         } 
                    }); 
                }                
            }           
        }        
        // Any message with the header counts as handled, even an unknown type or one without a
        // body.
        return true;
    }    
}
