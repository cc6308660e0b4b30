package com.lannovan.client.function;

import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;

/**
 * Sends the SSIGUI ABORT that stops the server's current process.
 */
public class SendAbortMessage implements Invokable {

    public String[] getAllOptions() {
        return null;
    }

    public void invoke(String key, String options) {
        // Key and options are ignored, so every call sends an abort.
        ClientManager.getSharedInstance().sendAbortMessage();
    }
}
