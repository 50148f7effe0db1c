/*
 * Registers a broadcast receiver on the Local service with explicit flags and returns the matching
 * sticky intent, or null.
 */
package vpn.compat;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.renlenia.easydns.Local;

public abstract class LocalReceiverHelper {
    public static Intent registerLocalReceiver(Local service, BroadcastReceiver receiver,
                                               IntentFilter filter, int flags) {
        return service.registerReceiver(receiver, filter, flags);
    }
}
