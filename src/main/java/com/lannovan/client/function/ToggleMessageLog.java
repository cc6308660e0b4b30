/*
 * Flips the visibility of the client's message window on each invocation, ignoring the key and
 * options.
 */
package com.lannovan.client.function;

import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;
import com.lannovan.gui.Messager;

public class ToggleMessageLog implements Invokable
{

//==========================================================================
// Invokable Methods
//==========================================================================



public String[] getAllOptions(){
    return null;
}


// Shows the message window if hidden, hides it if shown
public void invoke(String key, String options){
    Messager messager = ClientManager.getMessager();
    // Sets the negation of the current state, so two invocations restore it.
    messager.setMessageWindowVisible( !messager.isMessageWindowVisible() );
}

}
