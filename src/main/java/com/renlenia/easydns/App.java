/*
 * Holds one ItemHolder shared by the whole process and exposes it through two classes. Status
 * records whether the store has acknowledged a purchase, and Features gates premium items on the
 * holder's premium flag. All of this state is static and lasts for the run.
 */
package com.renlenia.easydns;

import android.app.Application;

import app.licensing.ItemHolder;

/**
 * The application: holds the licence state of this run. Free by default; premium comes only
 * from a verified purchase (Settings2.isReady() or an acknowledged store purchase).
 */
public class App extends Application {

    public static final ItemHolder licensing = new ItemHolder();

    /** The store's answer for this run. */
    public static final class Status {
        /**
         * Starts true and changes only through setFree.
         */
        private static boolean free = true;

        public static boolean isFree() {
            return free;
        }

        public static void setFree(boolean value) {
            free = value;
        }

        /** A purchase was acknowledged but premium is not applied yet. */
        public static boolean isPending() {
            // True only in the gap after the store has cleared free and before ItemHolder.load or
            // setPremium has raised premium; every other combination gives false.
            return !free && !licensing.isPremium();
        }
    }

    /** Premium features: IPv6, log auto-clear and more than one custom entry. */
    public static final class Features {
        public static boolean isUnlocked() {
            return licensing.isPremium();
        }

        public static boolean isAvailable() {
            return licensing.isPremium();
        }

        /** Features can be bought while the store is on. */
        public static boolean canUnlock() {
            return licensing.isStoreEnabled();
        }
    }
}
