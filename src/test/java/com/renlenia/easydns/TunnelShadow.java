/*
 * Robolectric shadow for VpnService.Builder. addDisallowedApplication records each package in a
 * static list and returns the real builder, so chained calls keep working. establish returns
 * whatever descriptor a test put in tunnel, or null if none was set. Both static fields outlive a
 * single test unless a test resets them.
 */
package com.renlenia.easydns;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

/** Test stand-in for the device's tunnel: establish() hands out the descriptor a test made. */
@Implements(VpnService.Builder.class)
public class TunnelShadow {
    static ParcelFileDescriptor tunnel;
    static final List<String> disallowed = new ArrayList<>();

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        disallowed.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        return tunnel;
    }
}
