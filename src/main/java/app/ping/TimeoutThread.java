/*
 * Runs a one-shot watchdog, started by its constructor, that waits up to timeoutMs for other code
 * to count doneLatch down to zero; on expiry or interruption it calls handleTimeout on the client.
 */
package app.ping;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimeoutThread extends Thread {
    /**
     * Held weakly so the watchdog never keeps the client alive; once the client is collected, no
     * callback runs and timedOut stays false.
     */
    private final WeakReference listenerRef;
    private final long timeoutMs;
    final CountDownLatch doneLatch;
    boolean timedOut;

    public TimeoutThread(PingClient listener, long timeout) {
        this.listenerRef = new WeakReference(listener);
        this.timeoutMs = timeout;
        this.doneLatch = new CountDownLatch(1);
        this.timedOut = false;
        start();
    }

    private final void notifyTimeout() {
        PingClient listener = (PingClient) listenerRef.get();
        if (listener != null) {
            listener.handleTimeout();
            timedOut = true;
        }
    }

    @Override
    public final void run() {
        try {
            if (!doneLatch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                notifyTimeout();
            }
        } catch (InterruptedException e) {
            notifyTimeout();
        }
    }
}
