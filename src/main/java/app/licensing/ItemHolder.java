/*
 * Keeps two flags for the run, premium and store enabled, which App reads through its Status and
 * Features classes. load can only raise premium and never lowers it, so a later load with blank
 * data keeps an earlier grant.
 */
package app.licensing;

import com.renlenia.easydns.App;

import util.Platform;

/**
 * The licence state of this run: premium and the store switch. Free by default; premium is
 * raised only through setPremium or, in load, from an acknowledged purchase.
 */
public class ItemHolder {
    private boolean premium;
    private boolean storeEnabled = true;

    /**
     * licenseData is the stored order id. A purchase counts once the store has acknowledged it
     * (App.Status no longer free) and its order id is stored.
     */
    public void load(String licenseData) {
        // A blank or whitespace-only order id, or a store state that is still free, leaves premium
        // as it was.
        if (licenseData != null && !licenseData.trim().isEmpty() && !App.Status.isFree()) {
            premium = true;
        }
    }

    /**
     * The backup item opens the battery optimisation settings, which exist from Android 6 on.
     */
    public boolean canBackup() {
        return Platform.hasBatteryOptimization();
    }

    public boolean isStoreEnabled() {
        return storeEnabled;
    }

    public void setStoreEnabled(boolean value) {
        storeEnabled = value;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean value) {
        premium = value;
    }
}
