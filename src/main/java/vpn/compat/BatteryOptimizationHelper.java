/*
 * Reports whether the given package is exempt from battery optimizations, asking the power manager
 * directly.
 */
package vpn.compat;

import android.os.PowerManager;

public abstract class BatteryOptimizationHelper {
    public static boolean isIgnoringBatteryOptimizations(PowerManager powerManager,
                                                         String packageName) {
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }
}
