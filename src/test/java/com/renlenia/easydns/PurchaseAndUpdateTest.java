/*
 * Robolectric tests for licensing and the update check: RSA signature checks, when stored purchase
 * data counts as ready, when premium is granted, what happens to purchase updates, the purchase,
 * settings and backup sheets, and offering a newer version. Several tests overwrite static
 * EncodedConstants fields and App.licensing state, and rely on Gate.open and Gate.close around
 * each test for fresh settings. Purchase updates are sent straight to the listener found inside
 * Main's billing client by reflection. The update test runs a local HTTPS server and swaps the
 * process-wide default SSL socket factory, putting it back in a finally block.
 */
package com.renlenia.easydns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import app.licensing.EncodedConstants;
import app.licensing.SignatureVerifier;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndUpdateTest {
    private Settings2 settings;
    /**
     * Set by launch(); tests that never launch leave it null.
     */
    private Main main;

    @Before
    public void passGate() {
        settings = Gate.open();
    }

    @After
    public void closeGate() {
        Gate.close();
    }

    private void launch() {
        main = Gate.launchMain();
    }

    /**
     * Always passes a bare RoboMenuItem, so Main gets only the id whether or not the drawer shows
     * that item.
     */
    private void select(int id) {
        main.onNavigationItemSelected(new RoboMenuItem(id));
        Gate.await(() -> true);
    }

    /**
     * Inside the latest dialog, finds the view with the action's id, then its child with id 1, and
     * clicks it as the confirm control.
     */
    private static void confirm(int actionId) {
        ShadowDialog.getLatestDialog().findViewById(actionId).findViewById(1).performClick();
        Gate.await(() -> true);
    }

    /**
     * Signs with SHA1withRSA over the string's default-charset bytes and encodes without line
     * breaks, the form the tests pass to SignatureVerifier and Purchase.
     */
    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /**
     * A fresh 1024-bit pair on every call, so two calls give unrelated keys; the test uses this
     * for the wrong-key case.
     */
    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Test
    public void signatureVerifierChecksTheRsaSignature() throws Exception {
        KeyPair keys = keys();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String json = "{\"orderId\":\"GPA.1\"}";
        String signature = sign(keys, json);
        assertTrue(SignatureVerifier.verify(key, json, signature));
        // Changed data, a different key, an unparsable key, empty data and a null signature must
        // each give false rather than throw.
        assertFalse(SignatureVerifier.verify(key, json.replace('1', '2'), signature));
        String otherKey = Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
        assertFalse(SignatureVerifier.verify(otherKey, json, signature));
        assertFalse(SignatureVerifier.verify("not a key", json, signature));
        assertFalse(SignatureVerifier.verify(key, "", signature));
        assertFalse(SignatureVerifier.verify(key, json, null));
    }

    @Test
    public void premiumComesOnlyFromAVerifiedPurchase() {
        EncodedConstants.encodedData8 = Gate.bytes(Gate.b64("GPA."));
        settings = new Settings2(RuntimeEnvironment.getApplication());
        settings.setOrderId("GPA.1234");
        settings.setOrderSign("signature");
        settings.setPurchaseToken("token");
        assertTrue(settings.isReady());
        // With the order-id start set just above, "GPA.1234" counts as ready and "1234" does not.
        settings.setOrderId("1234");
        assertFalse(settings.isReady());
        settings.setOrderId("GPA.1234");
        // All three values are needed: a missing token makes isReady false even with a valid order
        // id.
        settings.setPurchaseToken(null);
        assertFalse(settings.isReady());

        // an order id alone does not raise premium; an acknowledged purchase does
        App.licensing.load("GPA.1234");
        assertFalse(App.licensing.isPremium());
        App.Status.setFree(false);
        App.licensing.load(null);
        assertFalse(App.licensing.isPremium());
        App.licensing.load("GPA.1234");
        assertTrue(App.licensing.isPremium());
    }

    @Test
    public void failedStoreSetupClearsTheStoredPurchase() {
        settings.setOrderId("GPA.1234");
        settings.setOrderSign("signature");
        settings.setPurchaseToken("token");
        // Starting the store fails in the test environment, and that failure wipes the stored
        // order id and token and leaves premium off.
        launch();
        assertNull(settings.getOrderId());
        assertNull(settings.getPurchaseToken());
        assertFalse(App.licensing.isPremium());
    }

    /**
     * Searches the billing client's object graph for the PurchasesUpdatedListener, checking the
     * holder first and then each non-primitive instance field in declared order. Only objects
     * whose class name starts with com.android.billingclient are searched further, and depth
     * limits the levels; it returns null when nothing is found within them.
     */
    private static PurchasesUpdatedListener listener(Object holder, int depth) throws Exception {
        if (holder instanceof PurchasesUpdatedListener) {
            return (PurchasesUpdatedListener) holder;
        }
        if (holder == null || depth == 0 || !holder.getClass().getName().startsWith("com.android.billingclient")) {
            return null;
        }
        for (Field field : holder.getClass().getDeclaredFields()) {
            if (!field.getType().isPrimitive() && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                PurchasesUpdatedListener found = listener(field.get(holder), depth - 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onlyVerifiedPurchaseUpdatesAreKept() throws Exception {
        launch();
        // the public key stored as the licence check leaves it: host part and endpoint
        KeyPair keys;
        String key;
        // Keeps generating until the encoded key has a '/' after its first character, does not end
        // with one, and the Gate.b64 form of the part before the first '/' contains no '/'. The
        // key can then be split at that first '/' and rebuilt exactly, as the assert below checks.
        do {
            keys = keys();
            key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        } while (key.indexOf('/') < 1 || key.endsWith("/") || Gate.b64(key.substring(0, key.indexOf('/'))).contains("/"));
        EncodedConstants.urlPathData = Gate.bytes(key.substring(key.indexOf('/') + 1));
        settings.setPublicToken(Gate.b64(key.substring(0, key.indexOf('/'))));
        assertEquals(key, settings.getPublicToken());

        Field field = Main.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        PurchasesUpdatedListener updates = listener(field.get(main), 4);
        String json = "{\"orderId\":\"GPA.77\",\"purchaseToken\":\"tok\",\"purchaseState\":1,\"acknowledged\":false}";
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        // The signature covers different data ("78" in place of "77"), so the purchase is rejected
        // and no order id is stored.
        updates.onPurchasesUpdated(ok, List.of(new Purchase(json, sign(keys, json.replace("77", "78")))));
        assertNull(settings.getOrderId());

        String signature = sign(keys, json);
        // A valid signature stores the order id, the signature itself and the purchase token.
        updates.onPurchasesUpdated(ok, List.of(new Purchase(json, signature)));
        assertEquals("GPA.77", settings.getOrderId());
        assertEquals(signature, settings.getOrderSignature());
        assertEquals("tok", settings.getPurchaseToken());
    }

    @Test
    public void purchaseSheetWithoutClientShowsTheDeviceError() throws Exception {
        launch();
        Field field = Main.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        field.set(main, null);
        select(R.string.action_purchase);
        // With no billing client, confirming the purchase sheet shows the device error 300 ms
        // later.
        confirm(R.string.action_purchase);
        Gate.later(300);
        assertTrue(MainJobsTest.shownSheet().contains("This action is not available on this device."));
    }

    @Test
    public void infoSheetsShowVersionOrderAndYearOrOpenSettings() {
        launch();
        settings.setOrderId("GPA.1234-5678");
        select(R.string.action_settings);
        String info = MainJobsTest.shownSheet().get(1);
        // The settings sheet text holds the version, the number part of the order id and the
        // current year.
        assertTrue(info.contains("3.3.9 (339)"));
        assertTrue(info.contains("1234-5678"));
        assertTrue(info.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        ShadowDialog.getLatestDialog().dismiss();
        Gate.await(() -> true);

        select(R.string.action_backup);
        confirm(R.string.action_backup);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(main).getNextStartedActivity().getAction());

        // From here starting an activity that nothing can handle fails, so the same backup confirm
        // shows the no-app sheet.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(R.string.action_backup);
        confirm(R.string.action_backup);
        Gate.later(300);
        assertTrue(MainJobsTest.shownSheet().contains("No app can open this."));
    }

    @Test
    public void updateCheckOffersTheStorePageForANewerVersion() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "update-" + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-keyalg", "RSA",
                "-alias", "local", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2")
                .redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as key and trust source, so the client trusts exactly the server's
        // own certificate.
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // An array so the handler reads the value the test sets before each launch.
        String[] version = {"340"};
        server.createContext("/update", exchange -> {
            exchange.getResponseHeaders().add("X-DNSChanger-Version", version[0]);
            // Length -1 sends the headers with no body; the version header is the whole answer.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        try {
            // the product has no update URL: the check ends in its error path and offers nothing
            launch();
            assertTrue(MainJobsTest.shownSheet().isEmpty());

            EncodedConstants.updateUrlData = Gate.bytes(Gate.b64("https://127.0.0.1:" + server.getAddress().getPort() + "/update"));
            // A server version of 339 equals the app's own code, so no sheet is shown.
            version[0] = "339";
            launch();
            Gate.await(() -> false);
            assertTrue(MainJobsTest.shownSheet().isEmpty());

            version[0] = "340";
            launch();
            assertTrue(Gate.await(() -> MainJobsTest.shownSheet().contains("Update available")));
            // A newer server version is also stored in the settings.
            assertEquals(340, settings.getUpdateCode());
            confirm(R.string.message_update_available);
            Intent storePage = shadowOf(main).getNextStartedActivity();
            // Confirming opens the store's details page for the app's package.
            assertEquals("https://play.google.com/store/apps/details?id=com.renlenia.easydns", storePage.getDataString());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            server.stop(0);
            store.delete();
        }
    }
}
