package com;

import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * Stores and retrieves properties from system preferences.
 */
public final class PreferenceStore implements PropertyStore {

    static {
        Logger.getLogger(PreferenceStore.class.getName());
    }

    private Preferences prefs;
    private String prefix;

    public PreferenceStore(String prefix) {
        // Uses the user root node, so values are kept per user rather than shared by every user
        // of the machine.
        this.prefs = Preferences.userRoot();
        // With prefix "app", property "size" is stored under the key "app.size".
        this.prefix = prefix + ".";
    }
    
    public final String getProperty(String name) {
        // Returns null when the key is absent.
        return prefs.get(prefix + name, null);
    }

    public final void setProperty(String name, String value) {
        prefs.put(prefix + name, value);
    }
    
    public final void removeProperty(String name) {
        prefs.remove(prefix + name);
    }
    
}
