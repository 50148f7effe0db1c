package traffic;

import android.net.TrafficStats;

/**
 * Tags the sockets of the current thread for network statistics.
 */
public abstract class TrafficTagger {
    public static void setTag(int tag) {
        TrafficStats.setThreadStatsTag(tag);
    }

    public static void clearTag() {
        TrafficStats.clearThreadStatsTag();
    }
}
