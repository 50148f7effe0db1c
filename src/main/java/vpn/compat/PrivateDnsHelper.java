/*
 * Tells whether private DNS is active on the network these link properties describe.
 */
package vpn.compat;

import android.net.LinkProperties;

public abstract class PrivateDnsHelper {
    public static boolean isPrivateDnsActive(LinkProperties linkProperties) {
        return linkProperties.isPrivateDnsActive();
    }
}
