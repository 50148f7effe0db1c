/*
 * Tests the licence path without a store. A launch with empty constants must show the waiting
 * screen and then finish, and ConfigCodec, SystemHelper and Settings2 are checked rule by rule by
 * setting EncodedConstants directly. closeGate resets the constants after each test.
 */
package com.renlenia.easydns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.licensing.EncodedConstants;

@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

    @After
    public void closeGate() {
        Gate.close();
    }

    @Test
    public void launchShowsTheGateAndCloses() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        assertNotNull(main.findViewById(R.id.usage_layout));
        assertNotNull(main.findViewById(R.id.progressBar));
        assertNull(main.findViewById(R.id.drawer_layout));
        // Polls for about one second (50 rounds of 20 ms) for Main to finish by itself.
        for (int i = 0; i < 50 && !main.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void packageNameIsCheckedAgainstTheReversedBase64Text() {
        // verifyPackageName accepts only the reversed Base64 of the running package name; plain
        // Base64, another package and empty data all fail.
        ConfigCodec codec = new ConfigCodec(RuntimeEnvironment.getApplication());
        String encoded = Gate.b64("com.renlenia.easydns");
        EncodedConstants.packageNameData = Gate.bytes(new StringBuilder(encoded).reverse().toString());
        assertTrue(codec.verifyPackageName());
        EncodedConstants.packageNameData = Gate.bytes(encoded);
        assertFalse(codec.verifyPackageName());
        EncodedConstants.packageNameData = Gate.bytes(new StringBuilder(Gate.b64("com.other.app")).reverse().toString());
        assertFalse(codec.verifyPackageName());
        EncodedConstants.packageNameData = new byte[0];
        assertFalse(codec.verifyPackageName());
    }

    @Test
    public void base64AndUrlRules() {
        ConfigCodec codec = new ConfigCodec(RuntimeEnvironment.getApplication());
        assertEquals("host.test", codec.base64Decode(Gate.b64("host.test")));
        // A leading space makes the text fail to decode, and the literal text "null" also decodes
        // to null.
        assertNull(codec.base64Decode(" " + Gate.b64("host.test")));
        assertNull(codec.base64Decode("null"));
        // The encoder drops the "=" padding that standard Base64 of "host" would end with.
        assertEquals("aG9zdA", codec.base64Encode("host"));

        EncodedConstants.urlPathData = Gate.bytes("b/c");
        // The Base64 host is decoded, the "/a" after it is kept, and "/" plus urlPathData is
        // appended, giving host.test/a/b/c.
        assertEquals("host.test/a/b/c", codec.buildUrl(Gate.b64("host.test") + "/a"));
        // A host that decodes to blank, a null argument and empty path data each give null.
        assertNull(codec.buildUrl(Gate.b64(" ")));
        assertNull(codec.buildUrl(null));
        EncodedConstants.urlPathData = new byte[0];
        assertNull(codec.buildUrl(Gate.b64("host.test")));
    }

    @Test
    public void readinessNeedsEveryStoredValue() {
        Settings2 settings = Gate.open();
        SystemHelper helper = settings.getSystemHelper();
        assertTrue(helper.isReady());
        // 339 is the version code of the test build. Each change below breaks one condition, and
        // the next line puts it back.
        assertEquals(339, helper.getVersionCode());

        settings.setAppCode(338);
        assertFalse(helper.isReady());
        settings.setAppCode(339);
        settings.setAppVersion("3.3.8 (338)");
        assertFalse(helper.isReady());
        settings.setAppVersion(helper.getVersionName());
        settings.setAdvertId(null);
        assertFalse(helper.isReady());
        settings.setAdvertId("test-advert-id");
        settings.setPublicToken(null);
        assertFalse(helper.isReady());
        settings.setPublicToken(Gate.b64(Gate.TOKEN_HOST));
        // isReady also needs encodedData5 to be non-empty.
        EncodedConstants.encodedData5 = new byte[0];
        assertFalse(helper.isReady());
    }

    @Test
    public void settingsAreSealedWithTheConfigKey() {
        // encodedData2 supplies the text the settings key is derived from.
        EncodedConstants.encodedData2 = Gate.bytes("config-key");
        Settings2 settings = new Settings2(RuntimeEnvironment.getApplication());
        settings.setDnsHost("9.9.9.9");
        settings.setFontIndex(3);
        assertEquals("9.9.9.9", settings.getDnsHost());
        assertEquals(3, settings.getFontIndex());
        // The raw stored map holds only sealed text, never the plain host.
        assertFalse(settings.getPrefs().getAll().containsValue("9.9.9.9"));
        // a value sealed with another key reads as the default
        EncodedConstants.encodedData2 = Gate.bytes("other-key");
        assertEquals("208.67.220.220", new Settings2(RuntimeEnvironment.getApplication()).getDnsHost());
    }
}
