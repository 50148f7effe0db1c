/*
 * Runs a one-shot update check off the UI thread. It decodes an HTTPS address from
 * EncodedConstants, connects to it, and reads a version number from a response header. The result
 * goes to a Handler on the main looper, which stores a positive version in the settings. If that
 * version exceeds the installed version code, the handler opens an update notice through the entry
 * dialog. The two threads share data only through a Bundle under two fixed keys that both sides
 * must match.
 */
package com.renlenia.easydns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import app.licensing.EncodedConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class UpdateCheckThread extends Thread implements Runnable {
    private final AppCompatActivity activity;
    private final Looper looper;
    private final Settings2 config;
    private final SystemHelper helper;
    private final ConfigCodec codec;
    private final DnsEntryDialog entryDialog;

    UpdateCheckThread(AppCompatActivity activity, Settings2 config, DnsEntryDialog entryDialog) {
        this.activity = activity;
        this.looper = activity.getMainLooper();
        this.config = config;
        this.helper = config.getSystemHelper();
        this.codec = config.getCrypto();
        this.entryDialog = entryDialog;
    }

    private String getLocalizedString(int id) {
        return activity.getString(id);
    }

    /**
     * True only for text that isNonEmpty accepts and that parses to an int above zero; "0", "-3"
     * and "12a" all give false.
     */
    private boolean isPositiveInt(String str) {
        if (isNonEmpty(str)) {
            try {
                return Integer.parseInt(str) > 0;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same screening as ConfigCodec's check: null, a leading space, or text that is blank or
     * "null" after trimming all count as empty.
     */
    private boolean isNonEmpty(String str) {
        if (str == null || str.startsWith(" ")) {
            return false;
        }
        str = str.trim();
        return !str.isEmpty() && !str.equals("null");
    }

    void startCheck() {
        // Thread.start throws IllegalThreadStateException on a second call, so each instance can
        // check only once.
        start();
    }

    @Override
    public void run() {
        // The handler is created on the worker thread but bound to the main looper, so
        // handleMessage runs on the UI thread, where the dialog can be shown.
        Handler handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Bundle bundle = msg.getData();

                    String error = bundle.getString("btlYQ", null);
                    String headerVersion = bundle.getString("cKWx0", null);

                    // The version is used only when no error was reported and the header parsed to
                    // a positive int. A missing header leaves the stored update code untouched.
                    if (!isNonEmpty(error) && isPositiveInt(headerVersion)) {
                        config.setUpdateCode(Integer.parseInt(headerVersion));
                        // The comparison runs after storing, so the saved code changes even when
                        // no notice appears. With installed 5, a header of 7 shows the notice and
                        // a header of 5 does not.
                        if (helper.getVersionCode() < config.getUpdateCode()) {
                            entryDialog.showEditor(R.drawable.ux_update, R.string.message_update_available, getLocalizedString(R.string.button_ok), null, null);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while handling the result closes the activity.
                    activity.finish();
                }
            }
        };

        HttpURLConnection connection = null;
        // Half the screen-off timeout is used for both timeouts, which take milliseconds; 30000
        // gives 15000 each.
        int timeout = helper.getScreenOffTimeout() / 2;
        String updateError = null;
        String headerVersion = null;
        try {
            // A failed decode yields null here, so new URL throws and the check ends as an error.
            // The cast below makes a plain http address fail with ClassCastException, which is
            // also caught.
            URL url = new URL(codec.base64Decode(codec.bytesToString(EncodedConstants.updateUrlData)));
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            // getInputStream throws for 4xx and 5xx statuses, so those reach the catch with the
            // exception's message. Only other non-200 codes reach the branch below.
            InputStream is = connection.getInputStream();
            int responseCode = connection.getResponseCode();

            if (responseCode != HttpsURLConnection.HTTP_OK) {
                is.close();
                connection.disconnect();
                updateError = getLocalizedString(R.string.error_no_connection);
            } else {
                // The header name is X-, then the localized app name with all whitespace removed,
                // then -Version. For example, a name "My App" asks for X-MyApp-Version, so the
                // name depends on the current locale.
                headerVersion = connection.getHeaderField("X-" + getLocalizedString(R.string.app_name).trim().replaceAll("\\s", "") + "-Version");

                is.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // The exception message can be null, and the handler then sees no error; with no
            // header, it does nothing.
            updateError = e.getMessage();
        }

        // Disconnecting here also covers the exception path, which skips the disconnects in the
        // branches above.
        if (connection != null) {
            connection.disconnect();
        }

        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in handleMessage. Null values are stored and read
        // back as null.
        bundle.putString("btlYQ", updateError);
        bundle.putString("cKWx0", headerVersion);

        message.setData(bundle);
        handler.sendMessage(message);

        // Thread.run with no Runnable target does nothing, so this call has no effect.
        super.run();
    }
}
