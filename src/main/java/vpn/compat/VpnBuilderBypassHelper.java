/*
 * Lets apps bypass the VPN being built, returning the builder for chaining.
 */
package vpn.compat;

import android.net.VpnService;

public abstract class VpnBuilderBypassHelper {
    public static VpnService.Builder allowBypass(VpnService.Builder builder) {
        return builder.allowBypass();
    }
}
