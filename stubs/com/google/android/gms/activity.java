package com.google.android.gms;

import android.app.Activity;

/**
 * Stand-in for the Play services start hook that Main.onCreate calls; no served package holds
 * this class. It does nothing.
 */
public final class activity {
    private activity() {
    }

    public static void onCreate(Activity activity) {
    }
}
