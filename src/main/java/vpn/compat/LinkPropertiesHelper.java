/*
 * Looks up the link properties of a given network through the connectivity manager; the platform
 * returns null for an unknown network.
 */
package vpn.compat;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

public abstract class LinkPropertiesHelper {
    public static LinkProperties getLinkProperties(ConnectivityManager connectivityManager,
                                                   Network activeNetwork) {
        return connectivityManager.getLinkProperties(activeNetwork);
    }
}
