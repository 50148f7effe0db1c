/*
 * Tests on a background thread whether a TCP connection to the configured DNS host and port can be
 * opened. It hands the error text, or null on success, to the NslookupThread listener on the main
 * thread. The host, port and timeout are captured in the constructor, so later settings changes do
 * not affect a probe that has already been created.
 */
package com.renlenia.easydns;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

class DnsProbe extends Thread implements Runnable {

    private final Looper mainLooper;
    private final String host;
    private final int port;
    private final int timeout;
    private final NslookupThread listener;


    DnsProbe(final Context context, final Settings2 settings, final NslookupThread listener) {

        mainLooper = context.getMainLooper();
        this.listener = listener;
        host = settings.getDnsHost();
        // The port is stored as a string. A non-numeric value throws NumberFormatException here,
        // before any thread starts.
        port = Integer.parseInt(settings.getDnsPort());
        timeout = settings.getSystemHelper().getScreenOffTimeout();
    }


    @Override
    public void run() {
        String error;

        // The handler is bound to the main looper, so onProbeResult runs on the main thread even
        // though run() executes on this thread.
        final Handler handler = new Handler(mainLooper) {
            @Override
            public void handleMessage(final Message message) {
                listener.onProbeResult(message.getData().getString("btlYQ", null));
            }
        };

        try {
            // The connecting constructor opens the connection or throws. A probe that reaches the
            // next line counts as success and reports null.
            final Socket socket = new Socket(host, port);
            socket.setSoTimeout(timeout / 1000);
            socket.close();

            error = null;
        }
        catch (SocketException | UnknownHostException exception) {
            error = exception.getMessage();
        }
        catch (IOException exception) {
            error = exception.getMessage();
        }
        catch (Exception exception) {
            // Every exception is reduced to its message, which itself may be null. A null message
            // is therefore indistinguishable from success to the listener.
            error = exception.getMessage();
        }

        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        // The same bundle key is used for writing here and for reading in handleMessage, and the
        // two must stay equal.
        bundle.putString("btlYQ", error);
        message.setData(bundle);
        handler.sendMessage(message);

        super.run();
    }
}
