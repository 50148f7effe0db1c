/*
 * Forwards a receiver registration with explicit flags to the activity and returns the matching
 * sticky intent, or null if none.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ActivityReceiverHelper {
    public static Intent registerReceiver(AppCompatActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
}
