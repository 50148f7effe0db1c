/*
 * Reports which resolver answers lookups. startProbe logs a line and starts a DnsProbe that is
 * given this thread. onProbeResult either logs the probe's error or starts this thread. The thread
 * runs nslookup on a whoami host through the non-root shell and passes the output lines to a
 * main-looper handler. That handler picks the answer line, logs its last token and ends, like
 * every other outcome, by logging resultLine.
 */
package com.renlenia.easydns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import shell.RootShell;

class NslookupThread extends Thread implements Runnable {

    private final Local context;
    private final Looper looper;
    private final Settings2 settings;
    private final LogBroadcaster callback;
    private final DnsProbe dnsTask;
    private final String displayName, resultLine;

    NslookupThread(Local local, Settings2 settings, LogBroadcaster logBroadcaster, String dnsName, String resultLine) {
        context = local;
        looper = local.getMainLooper();
        this.settings = settings;
        callback = logBroadcaster;
        dnsTask = new DnsProbe(local, settings, this);
        displayName = dnsName;
        this.resultLine = resultLine;
    }

    private String getText(int id) {
        return context.getString(id);
    }

    private boolean isNonBlank(String v) {
        return v != null && !v.startsWith(" ") && !v.trim().isEmpty() && !v.trim().equals("null");
    }

    /**
     * The lookup only starts when the probe gave no error; with an error message the two messages
     * are posted and no thread starts.
     */
    void onProbeResult(String probeError) {
        if (isNonBlank(probeError)) {
            callback.postLog(getText(R.string.vpn_service_dns));
            callback.postLog(resultLine);
        }
        else {
            start();
        }
    }

    void startProbe() {
        callback.postLog(getText(R.string.redirecting) + ' ' + displayName + ' ' + getText(R.string.dns_server) + '\u2026');

        dnsTask.start();
    }

    @Override
    public void run() {
        Handler handler = new Handler(looper) {
            public void handleMessage(Message msg) {
                String[] messageLines = msg.getData().getStringArray("cKWx0");

                if (messageLines != null && messageLines.length > 0) {
                    int count = 0;
                    String answerLine = null;
                    for (String line : messageLines) {
                        if (line.contains("whoami.akamai.net"))
                            ++count;
                        else if (count > 0)
                            answerLine = line;
                    }

                    // The host never appeared, or every line after it named the host again.
                    if (answerLine == null) {
                        callback.postLog(getText(R.string.vpn_service_config));
                        callback.postLog(resultLine);
                        return;
                    }

                    String resolverIp;
                    String[] tokens = answerLine.split(" ");
                    resolverIp = tokens[tokens.length - 1];

                    callback.postLog(getText(R.string.advert_id_version) + ": " + resolverIp);
                    callback.postLog(getText(R.string.complete));
                    callback.postLog(resultLine);

                    return;
                }

                callback.postLog(getText(R.string.action_nslookup));
                callback.postLog(resultLine);

                // Only an empty output turns the lookup setting off.
                settings.setDnsLookup(false);
            }
        };

        List resolverLines = new ArrayList();
        try {
            // Output lines are collected into the list; exceptions are ignored, so a failed run
            // leaves the list empty and takes the no-output branch.
            RootShell.Pool.SH.run("nslookup whoami.akamai.net", resolverLines, null, true);
        }
        catch (Exception ignored) {
        }

        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putStringArray("cKWx0", (String[]) resolverLines.toArray(new String[0]));
        msg.setData(b);
        handler.sendMessage(msg);

        super.run();
    }
}
