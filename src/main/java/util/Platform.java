/*
 * Release checks for the service side; ItemHolder.canBackup uses hasBatteryOptimization.
 * isLegacyDevice is the only check here that is true on older releases rather than newer ones.
 */
package util;

import android.os.Build;

/**
 * Android version checks of the service side.
 */
public abstract class Platform {
    /** Battery optimisation (Doze) and its settings page exist from Android 6. */
    public static boolean hasBatteryOptimization() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Private DNS exists from Android 9. */
    public static boolean hasPrivateDns() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Before Android 7 a changed NAT rule may need the network to be restarted. */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
}
