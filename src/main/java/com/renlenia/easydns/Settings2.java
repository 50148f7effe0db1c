/*
 * Holds the app's settings and purchase data in an EncryptedPrefs store over the default
 * SharedPreferences. Each getter and setter pair shares one literal key, and the getter supplies
 * the default. The DNS list getters merge four built-in entries with up to six custom slots
 * numbered 4 to 9. Several int arrays of resource ids and sizes are built lazily and can be
 * dropped with clearCaches. isReady combines the install, id and stored purchase values into one
 * check, and BillingManager writes those values. The constructors create the codec, helper and
 * prefs before the store, because loadConfig needs both the codec and prefs.
 */
package com.renlenia.easydns;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import app.licensing.EncodedConstants;
import app.licensing.ItemHolder;
import android.preference.PreferenceManager;
import security.StoreKey;
import storage.EncryptedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("ALL")
public class Settings2 {

    private final EncryptedPrefs store;
    private final SharedPreferences prefs;
    private final Context context;
    private final AppCompatActivity activity;
    private final String signature;
    private final SystemHelper intents;
    private final ConfigCodec crypto;
    private final ItemHolder lookup;


    /**
     * Context-only variant: with activity null, a failed config load clears prefs but cannot
     * finish any screen.
     */
    Settings2(final Context context) {
        this.context = context;
        activity = null;
        lookup = new ItemHolder();
        crypto = new ConfigCodec(context);
        intents = new SystemHelper(context, this);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // prefs is assigned on the line above, so loadConfig can clear it if the key cannot be
        // built.
        store = new EncryptedPrefs(prefs, loadConfig());
        // The signature is decoded once from an encoded constant. isReady later requires the
        // stored order id to contain it.
        signature = crypto.base64Decode(crypto.bytesToString(EncodedConstants.encodedData8));
    }


    Settings2(final AppCompatActivity activity) {
        context = activity.getBaseContext();
        this.activity = activity;
        lookup = new ItemHolder();
        crypto = new ConfigCodec(context);
        intents = new SystemHelper(context, this);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        store = new EncryptedPrefs(prefs, loadConfig());
        signature = crypto.base64Decode(crypto.bytesToString(EncodedConstants.encodedData8));
    }


    private String getPackageName() {

        return context.getPackageName();
    }


    private int[] toIntArray(final ArrayList<Integer> list) {

        final int result[] = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }

        return result;
    }


    private boolean hasText(final String string) {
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
     * Returns null when the decoded config is empty or StoreKey rejects it. On rejection, all
     * default prefs are cleared and, if one was given, the activity is finished before null is
     * returned.
     */
    private StoreKey loadConfig() {
        final String configData = crypto.bytesToString(EncodedConstants.encodedData2);

        if (hasText(configData)) {

            try {
                return new StoreKey(configData);
            }
            catch (Exception exception) {

                if (prefs != null) {
                    prefs.edit().clear().apply();
                }

                if (activity != null) {
                    activity.finish();
                }
            }
        }

        return null;
    }


    private int[] buttonIds = null;

    public int[] getButtonIds() {

        if (buttonIds == null) {
            buttonIds = new int[]{R.string.label_connection, R.string.label_options};
        }

        return buttonIds;
    }


    private int[] labelIds = null;

    public int[] getLabelIds() {

        if (labelIds == null) {
            final ArrayList<Integer> list = new ArrayList<Integer>();

            list.add(Integer.valueOf(R.string.label_autoclear));
            list.add(Integer.valueOf(R.string.label_maxlog));
            list.add(Integer.valueOf(R.string.label_font));
            list.add(Integer.valueOf(R.string.label_theme));

            labelIds = toIntArray(list);
        }

        return labelIds;
    }


    private int[] fontSizes = null;

    /**
     * Builds 8, 10, …, 24, which is nine values and fills the array exactly. Changing the step or
     * bounds requires resizing the array.
     */
    public int[] getFontSizes() {

        if (fontSizes == null) {
            fontSizes = new int[9];
            int value = 8;
            int index = 0;

            while (value <= 24) {
                fontSizes[index] = value;

                value += 2;
                index++;
            }
        }

        return fontSizes;
    }


    private int[] logSizes = null;

    /**
     * Builds 100, 200, …, 1000, which is ten line limits that LogBroadcaster indexes with
     * getAutoClearIndex.
     */
    public int[] getLogSizes() {

        if (logSizes == null) {
            logSizes = new int[10];
            int value = 100;
            int index = 0;

            while (value <= 1000) {
                logSizes[index] = value;

                value += 100;
                index++;
            }
        }

        return logSizes;
    }


    private int[] menuIds = null;

    public int[] getMenuIds() {

        if (menuIds == null) {
            menuIds = new int[]{R.string.label_host_url, R.string.label_host_name, R.string.label_enable_ipv6, R.string.label_host_ipv6, R.string.label_port, R.string.label_dns_lookup, R.string.label_dns_root};
        }

        return menuIds;
    }


    private String[] storePackages = null;

    String[] getStorePackages() {

        if (storePackages == null) {
            storePackages = new String[]{
                    "com.android.vending", // Google Play
                    "com.android.providers.downloads",
                    "com.android.providers.downloads.ui"
            };
        }

        return storePackages;
    }


    /**
     * Custom slots run from 4 to 9 and a slot counts as used when it has a name. For example,
     * names in slots 4 and 5 give 6, and all six slots named gives 10.
     */
    int firstEmptyCustomSlot() {
        int index = 4;

        while (index < 10) {

            if (hasText(getCustomDnsName(index))) {

                index++;
                continue;
            }

            break;
        }

        return index;
    }


    /**
     * Scans down from 9 and returns the highest named slot, or 3 when no slot has a name.
     */
    int lastUsedCustomSlot() {
        int index = 9;

        while (index >= 4) {

            if (hasText(getCustomDnsName(index))) {

                break;
            }
            else {
                index--;
            }
        }

        return index;
    }


    /**
     * Names need only a name, while hosts, IPv6 hosts and ports also need their own value. So a
     * named slot with no port makes this false.
     */
    boolean lengthsMatch() {
        final int length = getDnsNames().length;

        return length == getDnsHosts().length && length == getDnsHostsV6().length && length == getDnsPorts().length;
    }


    /**
     * Restores the selection to index 0 with the first built-in entry's host, IPv6 host and port,
     * then empties every custom slot.
     */
    public void resetDefaults() {
        setDnsIndex(0);
        setDnsRoot(true);
        setDnsV6(false);
        setDnsHost("208.67.220.220");
        setDnsHostV6("2620:0:ccd::2");
        setDnsPort("5353");

        for (int index = 4; index < 10; index++) {
            setCustomDnsName(index, null);
            setCustomDnsHost(index, null);
            setCustomDnsHostV6(index, null);
            setCustomDnsPort(index, null);
        }
    }


    void resetState() {
        setShowLog(true);
        setRunning(false);
        setDnsLookup(false);
        setAdvertId(null);
        setLogValue(null);
    }


    /**
     * The next call to each getter rebuilds its array.
     */
    void clearCaches() {
        buttonIds = null;
        menuIds = null;
        labelIds = null;
        logSizes = null;
        fontSizes = null;
    }


    void clearPurchase() {
        setOrderId(null);
        setOrderSign(null);
        setPurchaseToken(null);
        setConsumeToken(null);
    }


    boolean isAdvertValid() {

        // the decoded id is only read; the result is always false
        try {
            getAdvertId();
        }
        catch (Exception exception) {
            ;
        }

        return false;
    }


    /**
     * Any exception, or an empty first decoded string, gives false. Otherwise the method returns
     * true, as the existing note on the installer check implies.
     */
    boolean isInstalledFromStore() {

        try {

            if (isAdvertValid()) {

                return true;
            }

            final String inststallers = crypto.base64Decode(crypto.bytesToString(EncodedConstants.encodedData5));

            if (hasText(inststallers)) {
                final String inststallers2 = crypto.base64Decode(crypto.bytesToString(EncodedConstants.encodedData6));

                final List installers = new ArrayList(Arrays.asList(inststallers, inststallers2));

                final String installerPackageName = context.getPackageManager().getInstallerPackageName(getPackageName());

                // the installer lookup does not affect the result
                if (installerPackageName != null) {
                    installers.contains(installerPackageName);
                }

                return true;
            }
        }
        catch (Exception exception) {
            ;
        }

        return false;
    }


    boolean isRestarted() {
        return store.getBoolean("aXNSZXN0YXJ0ZWQ", false);
    }

    void setRestarted(boolean value) {
        store.edit().putBoolean("aXNSZXN0YXJ0ZWQ", value).apply();
    }


    int getAppCode() {
        return store.getInt("YXBwQ29kZQ", 0);
    }

    void setAppCode(int value) {
        store.edit().putInt("YXBwQ29kZQ", value).apply();
    }


    String getAppVersion() {
        return store.getString("YXBwVmVyc2lvbg", null);
    }

    void setAppVersion(String value) {
        store.edit().putString("YXBwVmVyc2lvbg", value).apply();
    }


    public int getAutoClearIndex() {
        // The default 4 indexes getLogSizes, which gives a 500-line limit.
        return store.getInt("YXV0b0NsZWFyTG9nSW5kZXg", 4);
    }

    void setAutoClearIndex(int value) {
        store.edit().putInt("YXV0b0NsZWFyTG9nSW5kZXg", value).apply();
    }


    void setConsumeToken(String value) {
        store.edit().putString("Y29uc3VtZVRva2Vu", value).apply();
    }


    String getCustomDnsHost(int index) {
        // Each custom slot has its own key, formed by the base key plus "[index]", and an empty
        // slot reads as null.
        return store.getString("Y3VzdG9tRG5zSG9zdA[" + index + "]", null);
    }

    void setCustomDnsHost(int index, String value) {
        store.edit().putString("Y3VzdG9tRG5zSG9zdA[" + index + "]", value).apply();
    }


    String getCustomDnsHostV6(int index) {
        return store.getString("Y3VzdG9tRG5zSG9zdFY2[" + index + "]", null);
    }

    void setCustomDnsHostV6(int index, String value) {
        store.edit().putString("Y3VzdG9tRG5zSG9zdFY2[" + index + "]", value).apply();
    }


    String getCustomDnsName(int index) {
        return store.getString("Y3VzdG9tRG5zTmFtZQ[" + index + "]", null);
    }

    void setCustomDnsName(int index, String value) {
        store.edit().putString("Y3VzdG9tRG5zTmFtZQ[" + index + "]", value).apply();
    }


    String getCustomDnsPort(int index) {
        return store.getString("Y3VzdG9tRG5zUG9ydA[" + index + "]", null);
    }

    void setCustomDnsPort(int index, String value) {
        store.edit().putString("Y3VzdG9tRG5zUG9ydA[" + index + "]", value).apply();
    }


    public boolean isDarkTheme() {
        return store.getBoolean("aXNEYXJrVGhlbWU", false);
    }

    public void setDarkTheme(boolean value) {
        store.edit().putBoolean("aXNEYXJrVGhlbWU", value).apply();
    }


    public String getDnsHost() {
        return store.getString("ZG5zSG9zdA", "208.67.220.220");
    }

    void setDnsHost(String value) {
        store.edit().putString("ZG5zSG9zdA", value).apply();
    }


    /**
     * List order matches getDnsNames only for slots that have both a name and a host. The custom
     * slots are compacted, so a list position equals the slot number only when every lower slot is
     * filled.
     */
    String[] getDnsHosts() {
        final List list = new ArrayList();

        list.add("208.67.220.220"); // OpenDNS

        list.add("91.239.100.100"); // UncensoredDNS

        list.add("1.0.0.1"); // CloudflareDNS

        list.add("8.8.4.4"); // GoogleDNS

        int index = 4;
        while (index < 10) {
            final String host = getCustomDnsHost(index);

            if (hasText(host) && hasText(getCustomDnsName(index))) {
                list.add(host);
            }

            index++;
        }

        return (String[]) list.toArray(new String[0]);
    }


    void setDnsHostV6(String value) {
        store.edit().putString("ZG5zSG9zdFY2", value).apply();
    }


    public String getDnsHostV6() {
        return store.getString("ZG5zSG9zdFY2", "2620:0:ccd::2");
    }


    void setDnsIndex(int value) {
        store.edit().putInt("ZG5zSW5kZXg", value).apply();
    }


    String[] getDnsHostsV6() {
        final List list = new ArrayList();

        list.add("2620:0:ccd::2"); // OpenDNS

        list.add("2001:67c:28a4::"); // UncensoredDNS

        list.add("2606:4700:4700::1001"); // CloudflareDNS

        list.add("2001:4860:4860::8844"); // GoogleDNS

        int index = 4;
        while (index < 10) {
            final String host = getCustomDnsHostV6(index);

            if (hasText(host) && hasText(getCustomDnsName(index))) {
                list.add(host);
            }

            index++;
        }

        return (String[]) list.toArray(new String[0]);
    }


    String[] getDnsPorts() {
        final List list = new ArrayList();

        list.add("5353"); // OpenDNS

        list.add("5353"); // UncensoredDNS

        list.add("53"); // CloudflareDNS

        list.add("53"); // GoogleDNS

        int index = 4;
        while (index < 10) {
            final String port = getCustomDnsPort(index);

            if (hasText(port) && hasText(getCustomDnsName(index))) {
                list.add(port);
            }

            index++;
        }

        return (String[]) list.toArray(new String[0]);
    }


    public boolean isDnsLookup() {
        return store.getBoolean("aXNEbnNMb29rdXA", false);
    }

    public void setDnsLookup(boolean value) {
        store.edit().putBoolean("aXNEbnNMb29rdXA", value).apply();
    }


    public int getDnsIndex() {
        return store.getInt("ZG5zSW5kZXg", 0);
    }

    void setDnsPort(String value) {
        store.edit().putString("ZG5zUG9ydA", value).apply();
    }


    /**
     * The last valid position in getDnsNames, which is 3 when no custom slot is named.
     */
    public int getLastDnsIndex() {

        return getDnsNames().length - 1;
    }

    public boolean isDnsRoot() {
        return store.getBoolean("aXNEbnNSb290", true);
    }

    public void setDnsRoot(boolean value) {
        store.edit().putBoolean("aXNEbnNSb290", value).apply();
    }


    public String[] getDnsNames() {
        final List list = new ArrayList();

        list.add("OpenDNS");

        list.add("UncensoredDNS");

        list.add("CloudflareDNS");

        list.add("GoogleDNS");

        int index = 4;
        while (index < 10) {
            final String name = getCustomDnsName(index);

            if (hasText(name)) {
                list.add(name);
            }

            index++;
        }

        return (String[]) list.toArray(new String[0]);
    }


    public boolean isWaiting() {
        return store.getBoolean("aXNXYWl0aW5n", false);
    }

    void setWaiting(boolean value) {
        store.edit().putBoolean("aXNXYWl0aW5n", value).apply();
    }


    public boolean isDnsV6() {
        return store.getBoolean("aXNEbnNWNg", false);
    }

    public void setDnsV6(boolean value) {
        store.edit().putBoolean("aXNEbnNWNg", value).apply();
    }


    public String getDnsPort() {
        return store.getString("ZG5zUG9ydA", "5353");
    }


    int getUpdateCode() {
        return store.getInt("dXBkQ29kZQ", 0);

    }

    void setUpdateCode(int value) {
        store.edit().putInt("dXBkQ29kZQ", value).apply();
    }


    public boolean isAutoClearLog() {
        return store.getBoolean("aXNBdXRvQ2xlYXJMb2c", false);
    }

    public void setAutoClearLog(boolean value) {
        store.edit().putBoolean("aXNBdXRvQ2xlYXJMb2c", value).apply();
    }


    public int getFontIndex() {
        return store.getInt("Zm9udEluZGV4", 2);
    }

    void setFontIndex(int value) {
        store.edit().putInt("Zm9udEluZGV4", value).apply();
    }


    boolean isReady() {
        boolean result = false;

        try {
            // The conditions are evaluated left to right, so getOrderId is checked for text before
            // contains is called on it. Any exception makes the result false.
            if (isInstalledFromStore() && intents.matchesPrimary(getAdvertId()) && hasText(getOrderId()) && hasText(signature)
                    && getOrderId().contains(signature) && hasText(getOrderSignature()) && hasText(getPurchaseToken())) {
                result = true;
            }
        }
        catch (Exception e) {
            ;
        }

        return result;
    }


    public boolean isRunning() {
        return store.getBoolean("aXNSdW5uaW5n", false);
    }

    void setRunning(boolean value) {
        store.edit().putBoolean("aXNSdW5uaW5n", value).apply();
    }

    public boolean isShowLog() {
        return store.getBoolean("aXNTaG93TG9n", true);
    }

    void setShowLog(boolean value) {
        store.edit().putBoolean("aXNTaG93TG9n", value).apply();
    }


    String getOrderId() {
        return store.getString("b3JkZXJJZA", null);
    }


    void setOrderId(final String value) {
        store.edit().putString("b3JkZXJJZA", value).apply();
    }


    String getOrderSignature() {
        return store.getString("b3JkZXJTaWdu", null);
    }


    void setOrderSign(final String value) {
        store.edit().putString("b3JkZXJTaWdu", value).apply();
    }


    String getPublicToken() {
        return crypto.buildUrl(store.getString("cHVibGljVG9rZW4", null));
    }


    void setPublicToken(final String value) {
        store.edit().putString("cHVibGljVG9rZW4", value).apply();
    }


    String getPurchaseToken() {
        return store.getString("cHVyY2hhc2VUb2tlbg", null);
    }


    void setPurchaseToken(final String value) {
        store.edit().putString("cHVyY2hhc2VUb2tlbg", value).apply();
    }


    String getAdvertId() {
        // setAdvertId encodes the value before storing it, and this getter decodes it after
        // reading, so callers see the plain value.
        return crypto.base64Decode(store.getString("YWR2ZXJ0SWQ", null));
    }


    void setAdvertId(final String value) {
        store.edit().putString("YWR2ZXJ0SWQ", crypto.base64Encode(value)).apply();
    }


    public String getLogValue() {
        // Newline-separated "clock text" lines, written by LogBroadcaster.appendLog.
        return store.getString("bG9nVmFsdWU", null);
    }


    public void setLogValue(final String value) {
        store.edit().putString("bG9nVmFsdWU", value).apply();
    }


    ConfigCodec getCrypto() {
        return crypto;
    }


    public SystemHelper getSystemHelper() {
        return intents;
    }


    SharedPreferences getPrefs() {
        return prefs;
    }
}
