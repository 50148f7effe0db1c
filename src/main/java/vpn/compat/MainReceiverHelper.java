/*
 * Registers a broadcast receiver on Main with explicit flags and returns the matching sticky
 * intent, or null.
 */
package vpn.compat;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.renlenia.easydns.Main;

public abstract class MainReceiverHelper {
    public static Intent registerMainReceiver(Main main, BroadcastReceiver receiver,
                                              IntentFilter filter, int flags) {
        return main.registerReceiver(receiver, filter, flags);
    }
}
