/*
 * Tracks one logical channel over a shared SSIPConnection and buffers its traffic in two queues.
 * Outgoing payloads are framed by SSIPConnection.formatMessage, appended to sendMessages, and the
 * connection is told through canWrite so it can drain them with getSendData. Incoming frames enter
 * through received, which queues them, wakes threads blocked in recv and notifies the listener.
 * State starts at WAITING_FOR_ACCEPT, moves to IN_SERVICE on accept or accepted, and reaches
 * CLOSED through close or remoteClose, possibly by way of WAITING_FOR_CLOSE.
 */
package com.lannovan.net;

import com.lannovan.mlt.Language;

import java.util.LinkedList;

/**  An SSIPChannel class represents a logical channel
 *   carried over an SSIPConnection.
 **/
public class SSIPChannel {

    final int WAITING_FOR_ACCEPT = 1;   /* waiting for remote accept  */
    final int IN_SERVICE = 2;
    final int WAITING_FOR_CLOSE = 3;
    final int CLOSED = 4;
    /**
     * 0 matches none of the state constants; both constructors replace it with WAITING_FOR_ACCEPT.
     */
    int state = 0;
    String closeReason = "Open";
    int channelID;
    SSIPChannelListener listener;
   
    /**
     * Holds fully framed messages; every access in this class locks on the list itself.
     */
    public LinkedList sendMessages = new LinkedList();

    /**
     * The list is also the monitor that recv waits on and that received and the close paths
     * notify.
     */
    LinkedList recvMessages = new LinkedList();
    SSIPConnection connection;
    boolean waitingForDestroy;

    SSIPChannel(int ID, SSIPConnection connection) {
        this(ID, connection, (SSIPChannelListener) null);
    }

    SSIPChannel(int ID,
                SSIPConnection connection,
                SSIPChannelListener listener) {
        this.channelID = ID;
        this.connection = connection;
        this.listener = listener;
        this.state = WAITING_FOR_ACCEPT;
        this.waitingForDestroy = false;
    }

    void setListener(SSIPChannelListener listener) {
        this.listener = listener;
        // Messages that arrived before any listener was set produce one channelMessageIncoming
        // call here; its exceptions are printed so the closed check below still runs.
        if (recvDataAvail() && listener != null) {
            try {
                listener.channelMessageIncoming(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A listener attached after closing still hears channelClosed, then is cleared so it is
        // not told twice.
        if (isClosed()) {
            SSIPChannelListener l = listener;
            this.listener = null;
            if (l != null) {
                l.channelClosed(this, this.closeReason);
            }
        }
    }

    /**
     * @return true if there are messages to be sent
     */
    boolean sendDataAvail() {
        boolean result;
        synchronized (this.sendMessages) {
            result = !this.sendMessages.isEmpty();
        }
        return result;
    }

    /**
     * Returns null when the queue is empty.
     */
    byte[] getSendData() {
        synchronized (this.sendMessages) {
            if (!this.sendMessages.isEmpty()) {
                return ((byte[]) this.sendMessages.removeFirst());
            }
        }
        return null;
    }

    void sendRaw(byte[] data) {
        synchronized (this.sendMessages) {
            this.sendMessages.addLast(data);
        }
        // canWrite is called outside the lock.
        this.connection.canWrite(this);
    }

    public boolean recvDataAvail() {
        boolean result;
        synchronized (this.recvMessages) {
            result = !this.recvMessages.isEmpty();
        }
        return result;
    }

    /**
     * Blocks until a message or closing; queued messages are still returned after close, and null
     * comes only once the queue is empty and the channel is CLOSED.
     */
    public byte[] recv() {
        synchronized (this.recvMessages) {
            while (true) {
                if (!this.recvMessages.isEmpty()) {
                    return (byte[]) this.recvMessages.removeFirst();
                }
                if (isClosed()) {
                    return null;
                }
                try {
                    // Interrupts are ignored, so the loop simply waits again.
                    this.recvMessages.wait();
                } catch (InterruptedException e) {

                }
            }
        }
    }

    void received(byte data[]) {
        synchronized (this.recvMessages) {
            this.recvMessages.addLast(data);
            // notifyAll wakes any thread blocked in recv; the listener is then called outside the
            // lock.
            this.recvMessages.notifyAll();
        }
        if (this.listener != null) {
            try {
                this.listener.channelMessageIncoming(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    boolean isClosed() {
        return this.state == CLOSED;
    }

    boolean isInService() {
        return this.state == IN_SERVICE;
    }

    boolean isWaitingForClose() {
        return this.state == WAITING_FOR_CLOSE;
    }

    boolean isWaitingForAccept() {
        return this.state == WAITING_FOR_ACCEPT;
    }

    void send(String connectionFunction, byte[] data) {
        // Null data is sent with length 0.
        send(connectionFunction, data, 0, data != null ? data.length : 0);
    }

    void send(String connectionFunction, byte[] data, int off, int len) {
        // Sends are dropped silently once closing has begun.
        if (this.state == WAITING_FOR_ACCEPT || this.state == IN_SERVICE) {
            byte msg[] = SSIPConnection.formatMessage(connectionFunction,
                    channelID,
                    data,
                    off,
                    len);
            sendRaw(msg);
        }
    }

    void request(byte[] data) {
        send("REQUEST ", data);
    }

    public void accept(byte[] data, SSIPChannelListener listener) {
        // The ACCEPT goes out before the state change, while WAITING_FOR_ACCEPT still lets send
        // pass it.
        send("ACCEPT  ", data);
        this.state = IN_SERVICE;
        setListener(listener);
    }

    public void send(byte[] data) {
        send("DATA    ", data);
    }

    public int sendMessagesQueued() {
        int result;
        synchronized (this.sendMessages) {
            result = this.sendMessages.size();
        }
        return result;
    }

    public void send(byte[] data, int off, int len) {
        send("DATA    ", data,  off, len);
    }

    void accepted(byte[] data) {
        this.state = IN_SERVICE;
        if (this.listener != null) {
            // Listener exceptions are not caught here.
            this.listener.channelAccepted(this, data);
        }
    }

    public void close(String reason) {

        // Closing is two-phase: the first call from an open state sends CLOSE and waits; a second
        // call completes it. With the connection already closed it goes straight to CLOSED.
        if (this.state == WAITING_FOR_CLOSE) {
            this.state = CLOSED;
        } else if (this.state != CLOSED) {
            if (!this.connection.isClosed()) {
                this.state = WAITING_FOR_CLOSE;
                byte[] data = Language.stringToBytes(reason);
                // Formats directly instead of using send, because WAITING_FOR_CLOSE would make
                // send drop the message.
                byte msg[] = SSIPConnection.formatMessage("CLOSE   ", channelID,
                        data, 0,
                        data != null ? data.length : 0);
                sendRaw(msg);
            } else {
                this.state = CLOSED;
            }
        }
        // Reached again when already CLOSED: the reason is overwritten and readers woken, but the
        // listener was already cleared.
        if (this.state == CLOSED) {
            this.closeReason = reason;
            synchronized (this.recvMessages) {
                this.recvMessages.notifyAll();
            }
            if (this.listener != null) {
                SSIPChannelListener l = this.listener;
                // Clearing before the callback makes channelClosed fire at most once per listener.
                this.listener = null;
                if (l != null) {
                    l.channelClosed(this, this.closeReason);
                }
            }
        }
    }

    public void remoteClose(String reason) {

        // If this side sent CLOSE first, the peer's CLOSE finishes the exchange.
        if (this.state == WAITING_FOR_CLOSE) {
            this.state = CLOSED;
        } else if (this.state != CLOSED) {
            if (!this.connection.isClosed()) {
                // The reply is sent before state becomes CLOSED, since send would otherwise
                // discard it.
                send("CLOSE   ", Language.stringToBytes(reason));
                // Marks that a CLOSE was answered, so a later delayed CLOSE for this channel can
                // be recognised.
                this.setWaitingForDestroy(true);
            }
            this.state = CLOSED;
        }
        if (this.state == CLOSED) {
            this.closeReason = reason;
            synchronized (this.recvMessages) {
                this.recvMessages.notifyAll();
            }
            if (this.listener != null) {
                SSIPChannelListener l = this.listener;
                this.listener = null;
                if (l != null) {
                    l.channelClosed(this, this.closeReason);
                }
            }
        }

    }

    /**
     * @return The connection associated with this <code>SSIPChannel</code>.
     */
    public SSIPConnection getConnection() {
        return this.connection;
    }

    /**
     * Sets a value to prevent from re processing a delayed CLOSE message
     *
     * @param value the boolean with the value
     **/
    void setWaitingForDestroy(boolean value) {
        this.waitingForDestroy = value;
    }

    /**
     * @return a value to prevent from re processing a delayed CLOSE message
     **/
    public boolean isWaitingForDestroy() {
        return this.waitingForDestroy;
    }
}
