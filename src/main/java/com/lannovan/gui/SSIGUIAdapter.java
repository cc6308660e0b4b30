package com.lannovan.gui;

/**
 * Adapter class for the SSIGUIListener.
 * <p>
 * Extend this class implementing the corresponding methods to process received
 * messages.
 */
public class SSIGUIAdapter implements SSIGUIListener {
    /**
     * Both callbacks do nothing, so subclasses override only what they need.
     */
    public void ssiguiClosed(String reason) {}
    public void ssiguiIncoming(SSIGUIMessage msg) {}
}
