/*
 * Returns the connectivity manager's current default network, or null when none is active.
 */
package vpn.compat;

import android.net.ConnectivityManager;
import android.net.Network;

public abstract class ActiveNetworkHelper {
    public static Network getActiveNetwork(ConnectivityManager connectivityManager) {
        return connectivityManager.getActiveNetwork();
    }
}
