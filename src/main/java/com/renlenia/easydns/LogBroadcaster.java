/*
 * Publishes log lines from anywhere in the app. postLog hops to the main thread, drops empty
 * entries and any entry equal to the previous one ignoring case, then timestamps the entry with
 * TimeFormatter. It appends the entry to the persisted log in Settings2 and sends it as a
 * broadcast from SystemHelper with clock and log extras. The stored log is newline-separated
 * "clock text" lines. It can be reset to a single notice line when auto-clear is on and the line
 * limit is exceeded.
 */
package com.renlenia.easydns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LogBroadcaster {

    private final Settings2 settings;
    private final SystemHelper helper;
    private final Context context;


    LogBroadcaster(final Context context, final Settings2 initSettings) {
        this.context = context;
        looper = context.getMainLooper();
        settings = initSettings;
        helper = initSettings.getSystemHelper();
    }

    private final Looper looper;
    /**
     * Last accepted entry, used to drop consecutive duplicates. It is read and written only inside
     * handleMessage, which runs on the main looper.
     */
    private String lastValue;


    private boolean isFilled(final String string) {
        boolean result = false;

        if (string != null && !string.startsWith(" ")) {
            final String trimmed = string.trim();

            if (!trimmed.isEmpty() && !trimmed.equals("null")) {
                result = true;
            }
        }

        return result;
    }


    /**
     * Rebuilds the stored log line by line and adds "clock value" as the last line. The caller has
     * already broadcast nothing yet: the broadcast is sent after this call returns.
     */
    private void appendLog(final String clock, final String logValue) {

        // Entries that the helper does not accept are not stored, even though postLog still
        // broadcasts them.
        if (!helper.isOtherValue(logValue)) {

            return;
        }

        final StringBuilder builder = new StringBuilder();
        String oldValue = settings.getLogValue();
        if (helper.isOtherValue(oldValue)) {
            final String lines[] = oldValue.split("\n");
            for (final String line : lines) {
                builder.append(line).append("\n");
            }
        }

        final String value = String.valueOf(builder.append(clock).append(" ").append(logValue));

        if (settings.isAutoClearLog()) {

            // The auto-clear index selects a line limit from getLogSizes. The default index 4
            // gives 500, and an index outside 0 to 9 would throw here.
            final int maxLogLength = settings.getLogSizes()[settings.getAutoClearIndex()];

            // Lines are counted after the new entry is added. With a 100-line limit, 100 lines are
            // kept and a 101st replaces the whole log.
            if (value.split("\n").length <= maxLogLength) {
                settings.setLogValue(value);
            }
            else {
                final String cleaned = context.getString(R.string.lstRnDwnDln);
                settings.setLogValue(clock + " " + cleaned);
                // The notice text goes back through postLog as a separate entry. It is broadcast,
                // and appended after the notice line, on a later main-thread turn.
                postLog(cleaned);
            }
        }
        else {
            settings.setLogValue(value);
        }
    }


    /**
     * Starts a short-lived thread that only posts a message to the main looper. All filtering,
     * storing and broadcasting happen later on the main thread, not in the caller.
     */
    void postLog(final String logValue) {

        new StringBuilder().append("sendBroadcast = ").append(logValue);

        new Thread(new Runnable() {

            @Override
            public void run() {

                final Handler handler = new Handler(looper) {

                    @Override
                    public void handleMessage(final Message message) {

                        final String logValue = message.getData().getString("btlYQ", null);

                        // Duplicates are compared ignoring case, so "Done" followed by "done" is
                        // dropped. Only the immediately previous entry is compared.
                        if (isFilled(logValue) && !logValue.equalsIgnoreCase(lastValue)) {
                            lastValue = logValue;

                            String clock = new TimeFormatter(context).formatTime();
                            final Intent intent = helper.getBroadcastIntent();
                            intent.putExtra("clkValue", clock);
                            intent.putExtra("logValue", logValue);

                            appendLog(clock, logValue);

                            context.sendBroadcast(intent);
                        }
                    }
                };

                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("btlYQ", logValue);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }).start();

    }
}
