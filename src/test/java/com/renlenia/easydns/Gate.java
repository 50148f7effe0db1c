/*
 * Moves tests between two states. close empties the licence constants and puts the run's licence
 * and service flags back to their start values. open first closes, then fills the constants and
 * stored settings that SystemHelper.isReady needs. Tests call open in setup and close afterwards,
 * so no state carries over between tests.
 */
package com.renlenia.easydns;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import app.licensing.EncodedConstants;

/**
 * Test helper: the state a passed licence check leaves (the values the hidden constants would
 * hold, and what ConnectionCheckThread stores), set by the tests alone.
 */
final class Gate {
    /**
     * Stored as Base64 through setPublicToken; readinessNeedsEveryStoredValue restores it the same
     * way.
     */
    static final String TOKEN_HOST = "licence.test";

    private Gate() {
    }

    static byte[] bytes(String text) {
        // Uses the platform charset; the texts passed in are plain ASCII.
        return text.getBytes();
    }

    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** Empties the hidden constants and the run's licence state, as in the product. */
    static void close() {
        EncodedConstants.encodedData2 = new byte[0];
        EncodedConstants.packageNameData = new byte[0];
        EncodedConstants.urlPathData = new byte[0];
        EncodedConstants.encodedData5 = new byte[0];
        EncodedConstants.encodedData8 = new byte[0];
        EncodedConstants.updateUrlData = new byte[0];
        EncodedConstants.preferenceSuffix = new byte[0];
        App.licensing.setPremium(false);
        App.licensing.setStoreEnabled(true);
        App.Status.setFree(true);
        serviceEnabled(false);
    }

    /** Sets the constants and stores what a passed check stores; returns the settings. */
    static Settings2 open() {
        close();
        Context context = RuntimeEnvironment.getApplication();
        // The package-name check expects the Base64 of the name reversed, as
        // packageNameIsCheckedAgainstTheReversedBase64Text shows.
        EncodedConstants.packageNameData = bytes(new StringBuilder(b64(context.getPackageName())).reverse().toString());
        EncodedConstants.urlPathData = bytes("check");
        EncodedConstants.encodedData5 = bytes(b64("com.android.vending"));
        Settings2 settings = new Settings2(context);
        SystemHelper helper = settings.getSystemHelper();
        settings.setPublicToken(b64(TOKEN_HOST));
        settings.setAdvertId("test-advert-id");
        // Name and code come from the helper itself, so they always match the running build and
        // isReady passes.
        settings.setAppVersion(helper.getVersionName());
        settings.setAppCode(helper.getVersionCode());
        return settings;
    }

    /** The state of a started (true) or stopped service, as Local keeps it. */
    static void serviceEnabled(boolean enabled) {
        try {
            // enabled is private and static with no setter, so reflection resets it. A failure
            // becomes an AssertionError, which fails the test.
            java.lang.reflect.Field field = Local.class.getDeclaredField("enabled");
            field.setAccessible(true);
            field.set(null, enabled);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts Main as the launcher does and waits for the main screen and the store's message. */
    static Main launchMain() {
        Main main = org.robolectric.Robolectric.buildActivity(Main.class).setup().get();
        if (!await(() -> main.findViewById(R.id.toolbar).getVisibility() == android.view.View.VISIBLE)) {
            throw new AssertionError("the main screen did not show");
        }
        // the store's "not available" message (no store here) closes after 4 s
        later(4100);
        return main;
    }

    /** Advances the main looper's clock, running what falls due. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds or about two seconds pass. */
    static boolean await(java.util.function.BooleanSupplier condition) {
        // 200 rounds of one idle plus a 10 ms sleep give about two seconds; an interrupt ends the
        // wait with false.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
