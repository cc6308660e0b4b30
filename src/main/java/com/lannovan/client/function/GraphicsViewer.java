package com.lannovan.client.function;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ClientSSIGUIChannel;
import com.lannovan.client.Invokable;

/**
 * Sends the options as the mode of a VIEWER message, which the server's graphics viewer acts on.
 */
public class GraphicsViewer implements Invokable {

    public String[] getAllOptions() {
        return null;
    }

    public void invoke(String key, String options) {
        ClientSSIGUIChannel channel = ClientManager.getSSIGUIChannel();
        // Without a channel the request is dropped silently.
        if (channel != null) {
            // Null options are sent as an empty mode.
            channel.sendViewerMessage(options == null ? "" : options);
        }
    }
}
