/*
 * Sets whether the VPN interface's file descriptor blocks, returning the builder for chaining.
 */
package vpn.compat;

import android.net.VpnService;

public abstract class VpnBuilderBlockingHelper {
    public static VpnService.Builder setBlocking(VpnService.Builder builder, boolean value) {
        return builder.setBlocking(value);
    }
}
