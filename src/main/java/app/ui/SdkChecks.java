/*
 * Each method compares Build.VERSION.SDK_INT with one version code and returns at once, so callers
 * can branch between the newer insets API and an older fallback.
 */
package app.ui;

import android.os.Build;

/**
 * Android version checks of WindowInsetsHelper.
 */
public abstract class SdkChecks {
    /** View.setOnApplyWindowInsetsListener exists from API 20. */
    public static boolean isInsetsListenerSupported() {
        // KITKAT_WATCH is API level 20, so any API 20 device passes as well.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    /** WindowInsets.getInsets(Type) exists from Android 11. */
    public static boolean isInsetTypesSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** The stable inset getters exist from Android 5. */
    public static boolean isNewerInsetsApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Devices with on-screen navigation bars exist from Android 4.0. */
    public static boolean hasNavigationBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
