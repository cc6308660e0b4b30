package com.lannovan.gui;

import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPChannelThreadAdapter;
import com.lannovan.net.SSIPConnection;

import java.io.IOException;

/**
 * SSIGUI channel
 *
 *
 */
public class SSIGUIChannel implements SSIPChannelListener {
    SSIGUIListener listener = null;
    SSIPChannel ssiguiChannel = null;

    /**
     * Create a SSIGUI_Channel
     *
     * @param connection SSIPConnection used to create the channel
     * @param listener SSIGUIListener which receives messages
     */
    public SSIGUIChannel(SSIPConnection connection, SSIGUIListener listener) {
        this.listener = listener;

        // establish a connection with the server, and initiate the channel

        ssiguiChannel = connection.connect("SSIGUI", new SSIPChannelThreadAdapter(this));
    }

    /**
     * Close the channel
     */
    public void close(String reason) {
        ssiguiChannel.close(reason);
    }

    /**
     * Send message. Compatibility layer.
     */
    public void send(SSIGUIMessage msg) throws IOException {
        send(msg.getId(), msg.getType(), msg.getArgs());
    }

    /**
     * Send SSIGUI message
     *
     * @param id the message id
     * @param type the message type
     * @param args the argument list
     */
    synchronized public void send(int id, String type, String args)
        throws IOException {
        send(id, type, Language.stringToBytes(args));
    }

    /**
     * Send SSIGUI message.
     *
     * @param id the message id
     * @param type the message type
     * @param args the argument list
     */
    synchronized public void send(int id, String type, byte[] args)
        throws IOException {
        // Version 0 is the only version the receiving side in channelMessageIncoming accepts.
        int version = 0;
        byte[] typeBytes = Language.stringToBytes(type);
        // Frame layout: 4-byte version, 4-byte id, both big-endian, then the type bytes, a ':' and
        // the argument bytes.
        byte[] buf = new byte[8 + typeBytes.length + 1 + args.length];
        int pos = 0;

        buf[pos++] = (byte)((version >> 24) & 0xff);
        buf[pos++] = (byte)((version >> 16) & 0xff);
        buf[pos++] = (byte)((version >> 8) & 0xff);
        buf[pos++] = (byte)((version) & 0xff);

        buf[pos++] = (byte)((id >> 24) & 0xff);
        buf[pos++] = (byte)((id >> 16) & 0xff);
        buf[pos++] = (byte)((id >> 8) & 0xff);
        buf[pos++] = (byte)((id) & 0xff);

        for (int i = 0; i < typeBytes.length; i++) {
            buf[pos++] = typeBytes[i];
        }

        // append ':'
        buf[pos++] = (byte)':';

        for (int i = 0; i < args.length; i++) {
            buf[pos++] = args[i];
        }

        ssiguiChannel.send(buf);
    }

    public SSIPConnection getConnection()
    {
        SSIPConnection result = null;

        if ( ssiguiChannel != null )
            result = ssiguiChannel.getConnection();

        return result;
    }

    /**
     * channelAccepted
     *
     * @param channel as SSIPChannel
     * @param acceptData as byte[]
     */
    public void channelAccepted(SSIPChannel channel,
                                byte[] acceptData) {
        // *** accept data not used on SSIGUI channel ***
    }

    /**
     * channelMessageIncoming
     *
     * @param channel as SSIPChannel
     */
    public void channelMessageIncoming(SSIPChannel channel) {
        byte[] data = channel.recv();
        byte[] rawargs;
        String type = null;
        String args = null;
        int data_len = 0;

        if (data.length < 4) {
            Messager.debug(this, "Short message");

            return;
        }

        // Masks strip the sign extension of the lower bytes; the top byte needs none because the
        // shift by 24 discards it.
        int version = (((data[0] << 24) & 0xffffffff) |
                            ((data[1] << 16) & 0x00ff0000) |
                            ((data[2] << 8) & 0x0000ff00) |
                            (data[3] & 0x000000ff));

        if (version != 0) {
            Messager.debug(this, "Invalid message version");

            return;
        }

        if (data.length < 8) {
            Messager.debug(this, "Short message");

            return;
        }

        int id = (((data[4] << 24) & 0xffffffff) |
                       ((data[5] << 16) & 0x00ff0000) |
                       ((data[6] << 8) & 0x0000ff00) |
                       (data[7] & 0x000000ff));

        // Find the ':' separator
        int sep = -1;

        // The first ':' after the header ends the type, so a type must not contain ':' while the
        // arguments may.
        for (int i = 8; i < data.length; i++) {
            if (data[i] == ':') {
                sep = i;

                break;
            }
        }

        SSIGUIMessage msg = null;

        if (sep >= 0) {
            int args_length = (data.length - sep - 1);

            rawargs = new byte[args_length];
            System.arraycopy(data, sep + 1, rawargs, 0, args_length);
            msg = new SSIGUIMessage(id, Language.bytesToString(data, 8, sep - 8),
                                    rawargs);
        } else {
            // Without a ':' the rest of the frame is taken as the type and the arguments are null.
            msg = new SSIGUIMessage(id,
                                    Language.bytesToString(data, 8,
					data.length - 8),
                                    null);
        }

        if (listener != null) {
            listener.ssiguiIncoming(msg);
        }
    }

    /**
     * channelClosed
     *
     * @param channel as SSIPChannel
     */
    public void channelClosed(SSIPChannel channel, String reason) {
        if (listener != null) {
            SSIGUIListener savedListener = listener;
            // The listener is cleared before the callback, so it is told of the close at most once
            // and gets no messages after it.
            listener = null;
            savedListener.ssiguiClosed(reason);
        }
    }

}
