/*
 * Runs a startup check on a background thread while a progress bar animates on the main looper.
 * startProgress verifies the package and starts the thread. run builds a URL from the package-name
 * constant, fetches the advertising id or falls back to a built-in one, and posts the three
 * results to a main-looper handler. That handler stores the token and id in Settings2, requires a
 * store install and records the app version. It then animates the bar to 100, which forwards the
 * id to resultHandler; failures show an error editor or close the activity.
 */
package com.renlenia.easydns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import app.licensing.EncodedConstants;

class ConnectionCheckThread extends Thread implements Runnable {

    private final Settings2 settings;
    private final SystemHelper helper;
    private final ConfigCodec config;
    private final DnsEntryDialog ui;
    private final Handler resultHandler;
    private final ConnectionCheckThread self = this;
    private final AppCompatActivity activity;
    private final Looper looper;
    private final RoundCornerProgressBar progressBar;

    /**
     * progress is the shared counter that every animateProgress thread advances, so a later
     * animation continues from wherever an earlier one stopped rather than from zero.
     */
    private int progress, timeoutMillis;

    ConnectionCheckThread(AppCompatActivity a, Settings2 settings, DnsEntryDialog ui, Handler resultHandler) {
        activity = a;
        looper = a.getMainLooper();
        this.settings = settings;
        helper = settings.getSystemHelper();
        config = settings.getCrypto();
        this.ui = ui;
        this.resultHandler = resultHandler;
        progressBar = a.findViewById(R.id.progressBar);
    }

    private void closeActivity() {
        activity.finish();
    }

    private String getText(int id) {
        return activity.getString(id);
    }

    private boolean isNonBlank(String v) {
        // Rejects null, a leading space, whitespace-only text and the literal "null" after
        // trimming: " abc" fails, "abc " passes, " null " fails.
        return v != null && !v.startsWith(" ") && !v.trim().isEmpty() && !v.trim().equals("null");
    }

    /**
     * Spawns a thread that adds 10 to progress every 100 ms until it reaches bound, posting each
     * value to a main-looper handler that sets the bar. Starting at 10 with bound 40, it posts 20,
     * 30 and 40; if progress is already at or past bound, nothing is posted.
     */
    private void animateProgress(final int bound, final String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle bundle = msg.getData();
                        String v = bundle.getString("aWXzy", null);
                        // A message without the amount key sets the bar to 10.
                        int amount = bundle.getInt("cKWx0", 10);

                        progressBar.setProgress(amount);

                        // Only the final step of the animation to 100 forwards a value; the
                        // animations to 20, 40 and 80 pass null and never reach resultHandler.
                        if (amount == 100 && isNonBlank(v)) {
                            Message msg2 = resultHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("aWXzy", v);
                            msg2.setData(b);
                            resultHandler.sendMessage(msg2);
                        }
                    }
                };

                while (progress < bound) {
                    try {
                        progress += 10;

                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("cKWx0", progress);
                        bundle.putString("aWXzy", value);
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                        // Every exception, including an interrupt during the sleep, is swallowed,
                        // so the loop keeps stepping until bound is reached.
                        Thread.sleep(100);
                    }
                    catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Thread.start may be called only once, so this must not run twice on the same instance. When
     * the package check fails, the activity closes and no thread or animation starts.
     */
    void startProgress() {
        if (config.verifyPackageName()) {
            progress = 10;
            timeoutMillis = helper.getScreenOffTimeout();
            ui.setCallback(self);

            progressBar.setVisibility(View.VISIBLE);
            // The first animation and the thread start run later from the bar's message queue,
            // after the bar has been made visible.
            progressBar.post(new Runnable() {
                public void run() {
                    animateProgress(20, null);
                    start();
                }
            });
        }
        else {
            closeActivity();
        }
    }

    @Override
    public void run() {
        // Handles the array of error, package name and advertising id on the main thread; the
        // checks stop at the first failure, in that order.
        Handler handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String[] values = msg.getData().getStringArray("cKWx0");
                    // A missing array or one of any other length falls through to closeActivity.
                    if (values != null && values.length == 3) {
                        String error = values[0];
                        if (isNonBlank(error)) {
                            ui.showEditor(R.drawable.ic_dns, R.string.error_occurred, error, null, null);
                            return;
                        }

                        // The second slot holds the package name, stored as the public token; a
                        // blank one is reported as the DNS error.
                        error = values[1];
                        if (isNonBlank(error)) {
                            error = error.trim();
                            settings.setPublicToken(error);
                        }
                        else {
                            ui.showEditor(R.drawable.ic_dns, R.string.error_occurred, getText(R.string.dns_error), null, null);
                            return;
                        }

                        error = values[2];
                        if (isNonBlank(error)) {
                            error = error.trim();
                            settings.setAdvertId(error);
                        }
                        else {
                            ui.showEditor(R.drawable.ic_dns, R.string.error_occurred, getText(R.string.advert_id_version_error), null, null);
                            // Clearing the token here keeps SystemHelper.isReady false until a
                            // later check succeeds.
                            settings.setPublicToken(null);
                            return;
                        }

                        if (!settings.isInstalledFromStore()) {
                            ui.showEditor(R.drawable.ic_access, R.string.warning, getText(R.string.pkg_auth_error), null, null);
                            // On this path only the advertising id is cleared; the token stays
                            // stored.
                            settings.setAdvertId(null);
                            return;
                        }

                        // Recording the current version lets SystemHelper.isReady match both
                        // stored values against the installed package.
                        settings.setAppVersion(helper.getVersionName());
                        settings.setAppCode(helper.getVersionCode());

                        // error now holds the trimmed advertising id, so the animation to 100
                        // forwards the id to resultHandler.
                        animateProgress(100, error);
                        return;
                    }
                }
                catch (Exception ignored) {
                }

                closeActivity();
            }
        };

        // Halves the screen-off timeout read in startProgress; 30000 ms becomes 15000.
        timeoutMillis /= 2;

        String error = null, packageName = null;
        try {
            packageName = config.bytesToString(EncodedConstants.packageName);
            String appCode = String.valueOf(helper.getVersionCode());
            String urlPath = config.buildUrl(packageName);
            // SystemHelper.getVersionCode returns 0 unless its own version check passes, and
            // isPositiveInt rejects "0", so that case also yields the DNS error.
            if (!isNonBlank(urlPath) || !helper.isPositiveInt(appCode))
                error = getText(R.string.dns_error);

            animateProgress(40, null);
        }
        catch (Exception e) {
            // Any exception while converting the constant or building the URL leaves packageName
            // null or partial; the handler then shows this message before reading the other slots.
            error = getText(R.string.package_name_error);
        }

        String advertId = null, reportedError = null;
        if (!isNonBlank(error)) {
            try {
                // This call blocks on Play services, so it has to run on this background thread
                // rather than the main one.
                advertId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                animateProgress(80, null);
            }
            catch (GooglePlayServicesNotAvailableException e) {
                error = e.getMessage();
            }
            catch (Exception e) {
                error = e.getMessage();
            }

            // without an advertising id the built-in one is used and the lookup error is not reported
            if (!isNonBlank(advertId)) {
                advertId = config.base64Decode(config.bytesToString(EncodedConstants.fallbackAdvertId));
            }
            else {
                reportedError = error;
            }
        }
        else {
            reportedError = error;
        }

        // The message goes to the main-looper handler above, so all Settings2 writes and UI calls
        // happen on the main thread.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putStringArray("cKWx0", new String[] {reportedError, packageName, advertId});
        msg.setData(bundle);
        handler.sendMessage(msg);

        // The thread has no Runnable target, so Thread.run does nothing here.
        super.run();
    }
}
