/*
 * Excludes one package from the VPN being built; the platform throws the declared
 * NameNotFoundException when no such package is installed.
 */
package vpn.compat;

import android.content.pm.PackageManager;
import android.net.VpnService;

public abstract class VpnBuilderDisallowHelper {
    public static VpnService.Builder addDisallowedApplication(VpnService.Builder builder,
                                                              String packageName)
            throws PackageManager.NameNotFoundException {
        return builder.addDisallowedApplication(packageName);
    }
}
