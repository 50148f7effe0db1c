/*
 * Places pages into two fragment containers. Depending on the show-log setting, either a log page
 * or a settings page goes into the secondary container, and an action-button page then goes into
 * the primary one. Readiness is captured once at construction; when it is false, every attempt to
 * show a page finishes the activity instead.
 */
package com.renlenia.easydns;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import app.settings.ActionButtonFragment;
import app.settings.LogFragment;
import app.settings.SettingsFragment;

public class FragmentNavigator {

    private final AppCompatActivity activity;
    private final Settings2 settings;
    private final DnsEntryDialog entryDialog;
    private final MessageDialog messageDialog;
    private final FragmentManager fragmentManager;
    private final Main mainActivity;

    private final boolean isReady;

    FragmentNavigator(AppCompatActivity activity, Settings2 settings, DnsEntryDialog entryDialog, MessageDialog messageDialog, FragmentManager fragmentManager, Main mainActivity) {
        this.activity = activity;
        this.settings = settings;
        this.entryDialog = entryDialog;
        this.messageDialog = messageDialog;
        this.fragmentManager = fragmentManager;
        this.mainActivity = mainActivity;
        // Read once, so later changes to the stored token, id or version do not affect this
        // navigator.
        isReady = settings.getSystemHelper().isReady();
    }

    /**
     * Before a page is placed, the fragment at index 1 of the manager's list, when there is one,
     * is removed in the same transaction.
     */
    private FragmentTransaction createTransaction() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() > 1) {
            Fragment f = fragments.get(1);
            ft.remove(f);
            fragments.remove(f);
        }

        return ft;
    }

    private void showPrimaryPage() {
        ActionButtonFragment fragment = new ActionButtonFragment(activity, settings, entryDialog, messageDialog, this);
        showFragment(fragment, true);
    }

    /**
     * Each call builds and commits its own transaction, so showLog and showHome perform two
     * separate commits.
     */
    private void showFragment(Fragment fragment, boolean primary) {
        if (isReady) {
            FragmentTransaction ft = createTransaction();
            ft.replace(primary ? R.id.primaryFragmentContainer : R.id.secondaryFragmentContainer, fragment);
            ft.commit();
        }
        else {
            activity.finish();
        }
    }

    /**
     * Runs only when the log is enabled; showHome runs only when it is not, so exactly one
     * of them does work.
     */
    public void showLog() {
        if (!settings.isShowLog())
            return;

        // The secondary page is placed before the primary one.
        showFragment(new LogFragment(activity, settings, this), false);

        showPrimaryPage();
    }

    void showHome() {
        if (settings.isShowLog())
            return;

        SettingsFragment fragment = new SettingsFragment(activity, settings, entryDialog, messageDialog, this);
        showFragment(fragment, false);

        showPrimaryPage();
    }

    /**
     * mainActivity may be null, in which case nothing happens.
     */
    public void notifyMain() {
        if (mainActivity != null)
            mainActivity.showMainViews();
    }
}
