package com.lannovan.client.function;

import com.lannovan.client.ClientCommandHandler;
import com.lannovan.client.Invokable;

/**
 * Runs the message options form script, as the message panel's menu does.
 */
public class MessageOptions implements Invokable {

    public static final String MESSAGE_OPTIONS_SCRIPT = "forms/MessageOptions.tcl";

    public String[] getAllOptions() {
        return null;
    }

    public void invoke(String key, String options) {
        // The key is ignored. options, possibly null, go to the script unchanged.
        ClientCommandHandler.getInstance().processScript(MESSAGE_OPTIONS_SCRIPT, options);
    }
}
