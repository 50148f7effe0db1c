/*
 * Forwards the Android 13 receiver-flag check to DeviceChecks, so both packages share one rule.
 */
package app.ui;

import ui.DeviceChecks;

public abstract class ApiLevel {
    /** Context-registered receivers take export flags from Android 13. */
    public static boolean hasReceiverFlags() {
        return DeviceChecks.needsReceiverFlags();
    }
}
