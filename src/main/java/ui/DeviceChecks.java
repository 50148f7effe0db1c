/*
 * Each check compares Build.VERSION.SDK_INT with one release so callers use only APIs that exist.
 * Most return true from a given release on, but supportsSystemUiFlags is the reverse and is true
 * only below Android 11.
 */
package ui;

import android.os.Build;

/**
 * Android version checks of the main window.
 */
public abstract class DeviceChecks {
    /** Content drawn behind the status bar (translucent system bars) from Android 5. */
    public static boolean isEdgeToEdge() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Display cutouts are reported from Android 9. */
    public static boolean hasNotch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** From Android 8 the navigation bar sits on the left in reverse landscape. */
    public static boolean usesLeftInset() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Context-registered receivers take export flags from Android 13. */
    public static boolean needsReceiverFlags() {
        // Local uses this to pick the registerReceiver call that takes RECEIVER_NOT_EXPORTED.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** System UI visibility flags were replaced by WindowInsetsController in Android 11. */
    public static boolean supportsSystemUiFlags() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }
}
