package app.ui;

import android.os.Build;

public abstract class ApiLevel {
    /** Context-registered receivers take export flags from Android 13. */
    public static boolean hasReceiverFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
