/*
 * Collects the queries the app shares. It checks readiness and licensing against Settings2 and
 * recognises specific log strings. It builds intents, a filter and string arrays lazily and caches
 * them in fields until clearCache. It also answers display, battery, VPN and private-DNS questions
 * through the Context.
 */
package com.renlenia.easydns;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.net.VpnService;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.content.res.ResourcesCompat;

import app.licensing.EncodedConstants;
import util.Platform;

public class SystemHelper {

    private final Context context;
    private final Settings2 settings;

    /**
     * Each field is built on first use by its getter and set back to null by clearCache.
     */
    private Intent mainIntent, batteryIntent, vpnIntent, broadcastIntent, storeIntent;
    private IntentFilter broadcastFilter;
    private String[] connectedLogs, stoppedLogs, warningLogs;

    SystemHelper(Context ctx, Settings2 s) {
        context = ctx;
        settings = s;
    }

    private boolean isUsable(String v) {
        return v != null && !v.startsWith(" ") && !v.trim().isEmpty() && !v.trim().equals("null");
    }

    private Intent getVpnServiceIntent() {
        if (vpnIntent == null)
            vpnIntent = new Intent(context, Local.class).setAction(VpnService.SERVICE_INTERFACE);
        return vpnIntent;
    }

    private PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    private String getPackageName() {
        return context.getPackageName();
    }

    private String[] getStoppedLogs() {
        if (stoppedLogs == null)
            stoppedLogs = new String[] {
                    getText(R.string.dns_static)
            };
        return stoppedLogs;
    }

    private String[] getConnectedLogs() {
        if (connectedLogs == null)
            connectedLogs = new String[] {
                    getText(R.string.dns_primary)
            };
        return connectedLogs;
    }

    /**
     * Built from resources once and reused until clearCache, like the stopped and connected
     * arrays.
     */
    private String[] getWarningLogs() {
        if (warningLogs == null)
            warningLogs = new String[] {
                    getText(R.string.vpn_service_root),
                    getText(R.string.vpn_service_nat),
                    getText(R.string.dns_v2_primary_name),
                    getText(R.string.dns_v2_secondary_name),
                    getText(R.string.dns_static_secondary),
                    getText(R.string.dns_v2_static_host)
            };
        return warningLogs;
    }

    private String getBroadcastAction() {
        return getPackageName() + ".SERVICES_BROADCAST";
    }

    private String getText(int id) {
        return context.getString(id);
    }

    /**
     * Callers pass non-null strings; a null argument throws here and in the other log matchers.
     */
    boolean isErrorLog(String v) {
        return v.equals(getText(R.string.dns_local_host));
    }

    boolean isStoppedLog(String v) {
        for (String h : getStoppedLogs())
            if (v.equals(h))
                return true;

        return false;
    }

    /**
     * Prefix match, unlike the exact matches in isStoppedLog and isWarningLog.
     */
    boolean isConnectedLog(String v) {
        for (String h : getConnectedLogs())
            if (v.startsWith(h))
                return true;

        return false;
    }

    boolean isWarningLog(String v) {
        for (String h : getWarningLogs())
            if (v.equals(h))
                return true;

        return false;
    }

    /**
     * True only for a usable value whose trimmed form equals neither the literal key string nor
     * the stored advertising id. " x" is false because of its leading space.
     */
    public boolean isOtherValue(String v) {
        if (isUsable(v)) {
            String[] values = new String[] {
                    "aWXzy",
                    settings.getAdvertId()
            };

            for (String d : values)
                if (v.trim().equals(d))
                    return false;

            return true;
        }

        return false;
    }

    public boolean isServiceBroadcast(Intent i) {
        return i.getAction() != null && i.getAction().equals(getBroadcastAction());
    }

    /**
     * "339" gives true, while "0", "-4", "12a" and " 5" give false; the last fails the
     * leading-space check before any parsing.
     */
    boolean isPositiveInt(String v) {
        if (isUsable(v)) {
            try {
                return Integer.parseInt(v) > 0;
            }
            catch (Exception ignored) {
            }
        }

        return false;
    }

    boolean isReady() {
        // Every condition must hold. Because getVersionCode returns 0 outside its one accepted
        // case, the stored code must equal what it currently returns.
        return isUsable(settings.getPublicToken()) && isUsable(settings.getAdvertId()) && getVersionName().equals(settings.getAppVersion()) && getVersionCode() == settings.getAppCode() && settings.isInstalledFromStore();
    }

    boolean matchesPrimary(String v) {
        return isUsable(v) && v.equals(settings.getAdvertId());
    }

    /**
     * The licence data App.licensing loads: the stored order id of the purchase.
     */
    String getLicenseData() {
        return settings.getOrderId();
    }

    void setServiceRunning(boolean on) {
        // The same cached intent, carrying the VPN service action, is used for both starting and
        // stopping.
        Intent i = getVpnServiceIntent();
        if (on)
            context.startService(i);
        else
            context.stopService(i);
    }

    void clearCache() {
        mainIntent = batteryIntent = vpnIntent = broadcastIntent = storeIntent = null;
        connectedLogs = stoppedLogs = warningLogs = null;
        broadcastFilter = null;
    }

    /**
     * Both states map to the same theme colour, so the colour does not change between enabled and
     * focused.
     */
    public ColorStateList createColorStateList(AppCompatActivity a, int resId) {
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_enabled},
                new int[] {android.R.attr.state_focused},
        };

        int[] colors = new int[] {
                getThemeColor(a, resId),
                getThemeColor(a, resId)
        };

        return new ColorStateList(states, colors);
    }

    public int getThemeColor(AppCompatActivity a, int resId) {
        return ResourcesCompat.getColor(a.getResources(), resId, a.getTheme());
    }

    /**
     * Returns the package's version code only when it is 339 and the version name ends in "(339)".
     * Every other code and any lookup exception give 0.
     */
    int getVersionCode() {
        try {
            int i = (int) PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
            if (i == 339 && getVersionName().endsWith("(" + i + ')'))
                return i;
        }
        catch (Exception ignored) {
        }

        return 0;
    }

    String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (Exception e) {
            // If the package lookup fails, the name comes from a string resource instead.
            return getText(R.string.version_name);
        }
    }

    public int dpToPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    Intent getBatteryIntent() {
        // Stays null on platforms without battery optimization, so callers can receive null.
        if (batteryIntent == null && Platform.hasBatteryOptimization()) {
            batteryIntent = new Intent();
            batteryIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }

        return batteryIntent;
    }

    Intent getBroadcastIntent() {
        if (broadcastIntent == null)
            broadcastIntent = new Intent(getBroadcastAction());
        return broadcastIntent;
    }

    public IntentFilter getBroadcastFilter() {
        if (broadcastFilter == null)
            broadcastFilter = new IntentFilter(getBroadcastAction());
        return broadcastFilter;
    }

    Intent getMainIntent() {
        if (mainIntent == null)
            mainIntent = new Intent(context, Main.class);
        return mainIntent;
    }

    Intent getStoreIntent() {
        if (storeIntent == null)
            storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        return storeIntent;
    }

    Intent prepareVpn() {
        // VpnService.prepare returns null when VPN consent is already granted, or an intent that
        // asks the user for it.
        return VpnService.prepare(context);
    }

    String getPreferenceKey(ConfigCodec cc) {
        // The key is the package name, a dot, and a suffix produced from the encoded constant.
        return getPackageName() + '.' + cc.base64Decode(cc.bytesToString(EncodedConstants.preferenceSuffix));
    }

    int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    int getScreenOffTimeout() {
        // Falls back to 15000 ms when the system setting is missing.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
    }

    String orNullString(String v) {
        // "abc" is returned unchanged, while null, " abc" and "   " become the string "null".
        return isUsable(v) ? v : "null";
    }

    boolean isBatteryRestricted() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // True only when the platform has battery optimization and the package is not exempt from
        // it.
        return Platform.hasBatteryOptimization() && pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName());
    }

    public boolean lacksTouchscreen() {
        return !getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    boolean hasDnsLink() {
        // False on platforms without private DNS, when no service is available, or when the active
        // network has no link properties.
        if (Platform.hasPrivateDns()) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;
            LinkProperties prop = cm.getLinkProperties(cm.getActiveNetwork());
            return prop != null && prop.isPrivateDnsActive();
        }
        return false;
    }
}
