/*
 * Performs a fire-and-forget HTTP request to a URL, tagging the thread's network traffic for the
 * request and clearing the tag on every path; IO and runtime failures are caught rather than
 * thrown.
 */
package app.ping;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import android.net.TrafficStats;

public abstract class UrlPinger {
    public static final void ping(String url) {
        try {
            TrafficStats.setThreadStatsTag(263);
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Reading the response code sends the request; codes outside 200 to 299 only build
                // a message.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode < 200 || responseCode >= 300) {
                    String urlText = String.valueOf(url);
                    // Capacity hint: the fixed text is 54 characters and an int prints in at most
                    // 11, hence 65.
                    new StringBuilder((urlText.length() + 65)).append("Received non-success response code ").append(responseCode).append(" from pinging URL: ").append(url);
                }
            } finally {
                urlConnection.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            String message = String.valueOf(e.getMessage());
            new StringBuilder(((String.valueOf(url).length() + 32) + message.length())).append("Error while parsing ping URL: ").append(url).append(". ").append(message);
        } catch (IOException | RuntimeException e) {
            String message = String.valueOf(e.getMessage());
            new StringBuilder(((String.valueOf(url).length() + 27) + message.length())).append("Error while pinging URL: ").append(url).append(". ").append(message);
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
    }
}
