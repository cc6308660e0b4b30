/*
 * Receiver of each incoming SSIGUIMessage and of a close, identified by string id.
 */
package com.lannovan.gui;

public interface SSIGUIListener
{
    void ssiguiClosed(String id);

    void ssiguiIncoming(SSIGUIMessage ssiguiMessage);
}
