/*
 * Holds a debug flag for the whole process in a static field; it is false until setEnabled is
 * called.
 */
package com.selmetix.cotter;

public final class DebugSwitch {

    private static boolean enabled;

    public final static void setEnabled(boolean enabled) {
        DebugSwitch.enabled = enabled;
    }

    public final static boolean isEnabled() {
        return enabled;
    }
}
