package com.lannovan.client.function;

import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;
import com.lannovan.client.Profiles;
import com.lannovan.gui.Messager;

import java.io.IOException;

/**
 * "SAVE CONFIG RESOURCE" saves the layout and configuration into the current profile on the
 * server; "SAVE CONFIG FILE" writes the configuration to the local file named by the options.
 */
public class SaveConfig implements Invokable {

    public String[] getAllOptions() {
        return null;
    }

    public void invoke(String key, String options) {
        // Any other key, not only "SAVE CONFIG RESOURCE", saves to the profile. A null key throws.
        if (key.equalsIgnoreCase("SAVE CONFIG FILE")) {
            try {
                // options is the file name.
                ClientManager.getSharedInstance().getConfig().save(options);
            } catch (IOException e) {
                Messager.debug(this, e);
                Messager.error("The configuration could not be saved to " + options + ": " + e.getMessage());
            }
        } else if (!Profiles.saveConfigResource()) {
            Messager.debug(this, "the configuration was not saved");
        }
    }
}
