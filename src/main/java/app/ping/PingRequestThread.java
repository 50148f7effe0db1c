/*
 * Sends one ping on a separate thread: run appends each map entry as a query parameter to a fixed
 * base URL and passes the result to UrlPinger.
 */
package app.ping;

import android.net.Uri;

import java.util.Map;

final class PingRequestThread extends Thread {
    final Map params;

    PingRequestThread(PingClient client, Map map) {
        this.params = map;
    }

    @Override
    public final void run() {
        UrlPinger.ping(buildPingUrl(this.params));
    }

    private final String buildPingUrl(Map<String, String> params) {
        Uri.Builder builder = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
        for (String key : params.keySet()) {
            // Values must be Strings, because the cast throws otherwise; entries are appended in
            // the map's iteration order.
            builder.appendQueryParameter(key, (String) params.get(key));
        }
        return builder.build().toString();
    }
}
