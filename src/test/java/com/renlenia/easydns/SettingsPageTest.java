/*
 * Drives the settings screen of Main through Robolectric and checks both what it shows and what it
 * stores. Each test gets its settings object from Gate.open before anything else runs, changes
 * settings as needed, then calls launch. Launch waits until the secondary container holds a
 * SettingsFragment with a view. From there the helpers chain: tap clicks a row found by its title
 * string id, which opens a dialog. Then type or find edits the latest dialog, and confirm presses
 * its confirm child. Message sheets are read through MainJobsTest.shownSheet and closed by
 * advancing time with Gate.later.
 */
package com.renlenia.easydns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.settings.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    /**
     * Set fresh before every test by passGate. Tests may change it both before launch, so the
     * screen is built from those values, and after launch, to see how the screen reacts.
     */
    private Settings2 settings;
    private Main main;

    @Before
    public void passGate() {
        settings = Gate.open();
        // Set before any launch, so every screen a test builds already sees this value.
        settings.setShowLog(false);
    }

    @After
    public void closeGate() {
        Gate.close();
    }

    /**
     * Some tests call this twice to rebuild the screen after changing settings; main is then
     * replaced. The assertTrue makes the test fail here if no SettingsFragment with a view ever
     * appears.
     */
    private void launch() {
        main = Gate.launchMain();
        assertTrue(Gate.await(() -> page() instanceof SettingsFragment && page().getView() != null));
    }

    private Fragment page() {
        // Looked up on every call rather than cached, because confirming some sheets replaces the
        // fragment (see the wait for a new page after choosing a server).
        return main.getSupportFragmentManager().findFragmentById(R.id.secondaryFragmentContainer);
    }

    /**
     * Rows carry the view id of their title string resource. A row that is not on screen gives
     * null, which the tests use to check that hidden rows are gone.
     */
    private View row(int titleId) {
        return page().getView().findViewById(titleId);
    }

    private String subtitle(int titleId) {
        List<String> texts = MainJobsTest.texts(row(titleId));
        // Takes the second text found in the row as the subtitle, so the row must hold at least
        // two texts.
        return texts.get(1);
    }

    private void tap(int titleId) {
        ((ViewGroup) row(titleId)).getChildAt(0).performClick();
        Gate.await(() -> true);
    }

    private static Dialog sheet() {
        // Whatever dialog opened last, so every helper below acts on the sheet the latest tap or
        // drawer action opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(String text) {
        // Takes the first EditText in depth-first order, so sheets with one input field are
        // assumed.
        EditText input = find(sheet().getWindow().getDecorView(), EditText.class);
        input.setText(text);
    }

    /**
     * Searches depth-first in pre-order, checking the view itself before its children. It returns
     * the first match, or null when the tree holds none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the confirm row (id 1) of the open sheet, whose action row carries the action id. */
    private static void confirm(int actionId) {
        // Throws a NullPointerException when the sheet has no view with this action id, so a wrong
        // id fails loudly.
        sheet().findViewById(actionId).findViewById(1).performClick();
        Gate.await(() -> true);
    }

    private static void messageShows(String text) {
        assertTrue(MainJobsTest.shownSheet().contains(text));
        // Advances 4100 ms so the message is gone before the next step. That covers the longest
        // close time seen in the message test: 2100 + 2000 ms for a sheet that does not close by
        // itself at font index 0.
        Gate.later(4100);
    }

    @Test
    public void pickingAServerSwitchesAllItsValues() {
        launch();
        Fragment before = page();
        tap(R.string.label_host_url);
        assertTrue(MainJobsTest.shownSheet().containsAll(List.of("OpenDNS", "UncensoredDNS", "CloudflareDNS", "GoogleDNS")));
        // The list rows sit elsewhere in the dialog, so the search climbs from the action row to
        // the root view and finds the row with view id 2 there.
        sheet().findViewById(R.string.label_host_url).getRootView().findViewById(2).performClick();
        confirm(R.string.label_host_url);
        assertEquals(2, settings.getDnsIndex());
        assertEquals("1.0.0.1", settings.getDnsHost());
        assertEquals("2606:4700:4700::1001", settings.getDnsHostV6());
        assertEquals("53", settings.getDnsPort());
        // Confirming rebuilds the page, so this waits for a different fragment instance that has a
        // view before reading its subtitle.
        Gate.await(() -> page() != before && page().getView() != null);
        assertEquals("CloudflareDNS", subtitle(R.string.label_host_url));

        // confirming without a tap keeps the current entry, not the one picked last time
        settings.setDnsIndex(3);
        tap(R.string.label_host_url);
        confirm(R.string.label_host_url);
        assertEquals(3, settings.getDnsIndex());
    }

    @Test
    public void hostsAndPortAreValidatedAndSavedInTheCustomSlot() {
        // Premium, slot 4 filled in every list and selected, and IPv6 on: this makes the host
        // name, IPv6 and port rows editable.
        App.licensing.setPremium(true);
        settings.setCustomDnsName(4, "Mine");
        settings.setCustomDnsHost(4, "9.9.9.9");
        settings.setCustomDnsHostV6(4, "2620:fe::fe");
        settings.setCustomDnsPort(4, "53");
        settings.setDnsIndex(4);
        settings.setDnsV6(true);
        launch();
        assertTrue(((ViewGroup) row(R.string.label_host_name)).getChildAt(0).isEnabled());

        tap(R.string.label_host_name);
        type("149.112.112.112");
        confirm(R.string.label_host_name);
        assertEquals("149.112.112.112", settings.getDnsHost());
        assertEquals("149.112.112.112", settings.getCustomDnsHost(4));
        assertEquals("149.112.112.112", subtitle(R.string.label_host_name));

        // The IPv4 field rejects loopback, link-local, an IPv6 address and plain words. Each
        // rejection only shows a message and leaves the stored host unchanged.
        for (String bad : new String[]{"127.0.0.1", "169.254.1.1", "2620:fe::9", "host name"}) {
            tap(R.string.label_host_name);
            type(bad);
            confirm(R.string.label_host_name);
            messageShows("This is not a valid public address.");
        }
        // The IPv6 field likewise rejects loopback, link-local and an IPv4 address.
        for (String bad : new String[]{"::1", "fe80::1", "8.8.8.8"}) {
            tap(R.string.label_host_ipv6);
            type(bad);
            confirm(R.string.label_host_ipv6);
            messageShows("This is not a valid public address.");
        }
        tap(R.string.label_host_ipv6);
        type("2620:fe::9");
        confirm(R.string.label_host_ipv6);
        assertEquals("2620:fe::9", settings.getCustomDnsHostV6(4));

        // The port range is 1 to 65535. The three rejections cover both just-outside bounds and a
        // negative value, and 65535 is then accepted as the upper edge.
        for (String bad : new String[]{"0", "65536", "-1"}) {
            tap(R.string.label_port);
            type(bad);
            confirm(R.string.label_port);
            messageShows("The port must be a number from 1 to 65535.");
        }
        tap(R.string.label_port);
        type("65535");
        confirm(R.string.label_port);
        assertEquals("65535", settings.getDnsPort());
        assertEquals("65535", settings.getCustomDnsPort(4));
        // Editing the port keeps the host entered earlier in this test.
        assertEquals("149.112.112.112", settings.getDnsHost());
    }

    @Test
    public void rowsLockForBuiltInEntriesAndWhileRunning() {
        launch();
        assertFalse(((ViewGroup) row(R.string.label_host_name)).getChildAt(0).isEnabled());
        assertFalse(((ViewGroup) row(R.string.label_port)).getChildAt(0).isEnabled());
        assertTrue(((ViewGroup) row(R.string.label_host_url)).getChildAt(0).isEnabled());
        assertTrue(((ViewGroup) row(R.string.label_dns_root)).getChildAt(0).isEnabled());

        Gate.serviceEnabled(true);
        settings.setCustomDnsName(4, "Mine");
        settings.setDnsIndex(4);
        // Launched again so the rows are rebuilt under the running service.
        launch();
        assertFalse(((ViewGroup) row(R.string.label_host_url)).getChildAt(0).isEnabled());
        assertFalse(((ViewGroup) row(R.string.label_dns_root)).getChildAt(0).isEnabled());
        assertTrue(((ViewGroup) row(R.string.label_theme)).getChildAt(0).isEnabled());
        assertTrue(((ViewGroup) row(R.string.label_font)).getChildAt(0).isEnabled());
    }

    @Test
    public void switchesToggleTheirSettings() {
        launch();
        tap(R.string.label_dns_lookup);
        // The lookup switch starts off here, so one tap turns it on.
        assertTrue(settings.isDnsLookup());
        assertEquals("On", subtitle(R.string.label_dns_lookup));
        // Root is compared with its value before the tap, since the test does not set a start
        // value.
        boolean root = settings.isDnsRoot();
        tap(R.string.label_dns_root);
        assertEquals(!root, settings.isDnsRoot());

        tap(R.string.label_theme);
        assertTrue(settings.isDarkTheme());
        // After 300 ms, switching the theme finishes Main and starts a new Main.
        Gate.later(300);
        assertTrue(main.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ipv6AndAutoClearNeedTheFeature() {
        launch();
        tap(R.string.label_enable_ipv6);
        Gate.later(500);
        assertFalse(settings.isDnsV6());
        assertEquals("Premium feature", MainJobsTest.shownSheet().get(0));
        sheet().dismiss();

        App.licensing.setStoreEnabled(false);
        tap(R.string.label_autoclear);
        assertFalse(settings.isAutoClearLog());
        messageShows("This feature is not available.");

        App.licensing.setPremium(true);
        tap(R.string.label_enable_ipv6);
        assertTrue(settings.isDnsV6());
        assertNotNull(row(R.string.label_host_ipv6));
        tap(R.string.label_enable_ipv6);
        assertFalse(settings.isDnsV6());
        assertNull(row(R.string.label_host_ipv6));

        assertNull(row(R.string.label_maxlog));
        tap(R.string.label_autoclear);
        assertTrue(settings.isAutoClearLog());
        assertNotNull(row(R.string.label_maxlog));
    }

    @Test
    public void featureSheetLeadsToPurchase() {
        launch();
        tap(R.string.label_enable_ipv6);
        confirm(R.string.label_feature_info);
        // the store answers on this machine; without a client the device error shows instead
        assertFalse(sheet().isShowing());
    }

    @Test
    public void seekBarSheetsStoreTheChosenValue() {
        App.licensing.setPremium(true);
        settings.setAutoClearLog(true);
        launch();
        tap(R.string.label_maxlog);
        find(sheet().getWindow().getDecorView(), SeekBar.class).setProgress(0);
        confirm(R.string.label_maxlog);
        assertEquals(0, settings.getAutoClearIndex());
        assertEquals("100", subtitle(R.string.label_maxlog));

        tap(R.string.label_font);
        find(sheet().getWindow().getDecorView(), SeekBar.class).setProgress(settings.getFontIndex());
        confirm(R.string.label_font);
        Gate.later(300);
        assertFalse(main.isFinishing());

        tap(R.string.label_font);
        find(sheet().getWindow().getDecorView(), SeekBar.class).setProgress(4);
        confirm(R.string.label_font);
        assertEquals(4, settings.getFontIndex());
        assertTrue(main.isFinishing());
    }

    private void drawerAction(int id) {
        // The menu item id is the string resource id, passed straight to Main's drawer handler.
        main.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(id));
        Gate.await(() -> true);
    }

    @Test
    public void entriesAreAddedCopiedRenamedDeletedAndReset() {
        App.licensing.setPremium(true);
        launch();
        drawerAction(R.string.action_add);
        assertEquals("My DNS", find(sheet().getWindow().getDecorView(), EditText.class).getText().toString());
        confirm(R.string.action_add);
        assertEquals("My DNS", settings.getCustomDnsName(4));
        assertEquals(4, settings.getDnsIndex());
        assertEquals("53", settings.getDnsPort());

        settings.setCustomDnsHost(4, "9.9.9.9");
        drawerAction(R.string.action_map);
        type("Copy");
        confirm(R.string.action_map);
        assertEquals("Copy", settings.getCustomDnsName(5));
        assertEquals("9.9.9.9", settings.getCustomDnsHost(5));
        assertEquals(5, settings.getDnsIndex());
        assertEquals("9.9.9.9", settings.getDnsHost());

        for (String bad : new String[]{"OpenDNS", "x".repeat(50)}) {
            drawerAction(R.string.action_proxy);
            type(bad);
            confirm(R.string.action_proxy);
            messageShows("This name is empty, too long or taken.");
        }
        drawerAction(R.string.action_proxy);
        type("Renamed");
        confirm(R.string.action_proxy);
        assertEquals("Renamed", settings.getCustomDnsName(5));

        settings.setDnsIndex(4);
        drawerAction(R.string.action_ssh);
        confirm(R.string.action_ssh);
        assertEquals("Renamed", settings.getCustomDnsName(4));
        assertEquals("9.9.9.9", settings.getCustomDnsHost(4));
        assertNull(settings.getCustomDnsName(5));
        assertEquals(3, settings.getDnsIndex());
        assertEquals("8.8.4.4", settings.getDnsHost());

        drawerAction(R.string.action_dns);
        confirm(R.string.action_dns);
        assertNull(settings.getCustomDnsName(4));
        assertEquals(0, settings.getDnsIndex());
        messageShows("The defaults are restored.");
    }

    @Test
    public void slotArithmetic() {
        assertEquals(4, settings.firstEmptyCustomSlot());
        assertEquals(3, settings.lastUsedCustomSlot());
        settings.setCustomDnsName(4, "A");
        settings.setCustomDnsName(6, "C");
        assertEquals(5, settings.firstEmptyCustomSlot());
        assertEquals(6, settings.lastUsedCustomSlot());
        for (int slot = 4; slot < 10; slot++) {
            settings.setCustomDnsName(slot, "N" + slot);
            settings.setCustomDnsHost(slot, "9.9.9.9");
            settings.setCustomDnsHostV6(slot, "2620:fe::fe");
            settings.setCustomDnsPort(slot, "53");
        }
        assertEquals(10, settings.firstEmptyCustomSlot());
        assertEquals(9, settings.getLastDnsIndex());
        assertTrue(settings.lengthsMatch());
        settings.setCustomDnsPort(7, null);
        assertFalse(settings.lengthsMatch());
    }

    @Test
    public void serverListResetsWhenListsDoNotMatch() {
        settings.setCustomDnsName(4, "Broken");
        settings.setCustomDnsHost(4, "9.9.9.9");
        launch();
        tap(R.string.label_host_url);
        assertNull(settings.getCustomDnsName(4));
    }

    @Test
    public void messagesShowOneAtATimeAndCloseByThemselves() {
        launch();
        MessageDialog messages = new MessageDialog(main, settings);
        messages.showMessage(R.string.dialog_title_warning, "first", true);
        messages.showMessage(R.string.dialog_title_warning, "second", true);
        List<String> shown = MainJobsTest.shownSheet();
        assertEquals(List.of("Warning", "first"), shown);
        Gate.later(2100);
        assertTrue(MainJobsTest.shownSheet().isEmpty());

        settings.setFontIndex(0);
        messages.showMessage(R.string.dialog_title_warning, "long", false);
        Gate.later(2100);
        assertEquals(List.of("Warning", "long"), MainJobsTest.shownSheet());
        float scaled = main.getResources().getDisplayMetrics().scaledDensity;
        List<TextView> views = new java.util.ArrayList<>();
        collect(sheet().getWindow().getDecorView(), views);
        assertEquals((8 + 2) * scaled, views.get(views.size() - 1).getTextSize(), 0.01);
        Gate.later(2000);
        assertTrue(MainJobsTest.shownSheet().isEmpty());
    }

    /**
     * Gathers every TextView in pre-order, including subclasses such as EditText and buttons, so
     * the last entry is the last text drawn in tree order.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
