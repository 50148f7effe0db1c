/*
 * Robolectric tests that start the Main activity through Gate and check what it shows as the
 * stored settings change: the drawer and options menus, which fragments fill the two containers,
 * which dialog ("sheet") is on screen, how status broadcasts and log lines are handled, and what a
 * memory trim drops. Each test gets a fresh Settings2 from Gate.open and writes to it, then
 * invalidates the menu or launches again before asserting, because Main reads the settings when it
 * rebuilds. The static helpers texts and shownSheet are also used by PurchaseAndUpdateTest to read
 * the latest dialog.
 */
package com.renlenia.easydns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.settings.ActionButtonFragment;
import app.settings.LogFragment;
import app.settings.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Settings returned by Gate.open. Tests change it and then expect Main's screens to follow, so
     * it has to be the same settings Main reads.
     */
    private Settings2 settings;

    /**
     * Runs before every test, so no test sees settings left behind by another; closeGate below
     * undoes it after each test.
     */
    @Before
    public void passGate() {
        settings = Gate.open();
    }

    @After
    public void closeGate() {
        Gate.close();
    }

    private Main launch() {
        return Gate.launchMain();
    }

    /**
     * Walks the tree depth first, parent before children and children in index order, so a
     * dialog's title comes before its message and get(0) is the title. Visibility is checked only
     * on each TextView itself: a visible TextView inside an invisible group is still collected.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Only the most recent dialog is read, so an older dialog still on screen is ignored. With no
     * dialog yet, or after the latest is dismissed, this returns an empty list rather than null.
     */
    static List<String> shownSheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /**
     * Ids come back in menu order, so comparing with List.of also checks the order of the items.
     */
    private static List<Integer> ids(Menu menu) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            out.add(menu.getItem(i).getItemId());
        }
        return out;
    }

    /**
     * Reads the drawer's NavigationView menu after the Gate.await step, so a rebuild requested
     * just before has had its chance to run.
     */
    private static List<Integer> drawer(Main main) {
        Gate.await(() -> true);
        return ids(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu());
    }

    /** Runs the drawer's slide animation, which draws would otherwise drive. */
    private static void settle(DrawerLayout drawer) {
        // 60 rounds of 20 ms steps, 1200 ms in all, each followed by computeScroll so the drawer
        // moves one step further.
        for (int i = 0; i < 60; i++) {
            Gate.later(20);
            drawer.computeScroll();
        }
    }

    /**
     * The menu is invalidated first because the shadow keeps the menu from the last build; without
     * this a change to the settings would not show.
     */
    private static List<Integer> options(Main main) {
        main.invalidateOptionsMenu();
        Gate.await(() -> true);
        return ids(shadowOf(main).getOptionsMenu());
    }

    private static Fragment page(Main main, int container) {
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * The tests use this action and its logValue extra as Main's status input, the same kind of
     * line LogBroadcaster posts.
     */
    private static void broadcast(String logValue) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.renlenia.easydns.SERVICES_BROADCAST").putExtra("logValue", logValue));
        Gate.await(() -> true);
    }

    /**
     * The real drawer item is passed when the menu has one. Ids the drawer does not currently
     * show, such as action_clear_log, are sent as a bare RoboMenuItem carrying only the id, so
     * Main can be driven with hidden items too.
     */
    private static void select(Main main, int id) {
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        MenuItem item = menu.findItem(id);
        main.onNavigationItemSelected(item != null ? item : new org.robolectric.fakes.RoboMenuItem(id));
        Gate.await(() -> true);
    }

    @Test
    public void titleAndThemeFollowTheSettings() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        assertTrue(Gate.await(() -> main.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE));
        assertEquals("DNS Changer", String.valueOf(main.getSupportActionBar().getTitle()));
        // insets: the toolbar gets the 10 dp margin on both sides
        Gate.await(() -> true);
        // Expected padding in pixels: at density 1.0 this is 10 px, at density 2.0 it is 20 px.
        int margin = (int) (10 * main.getResources().getDisplayMetrics().density);
        assertEquals(margin, main.findViewById(R.id.toolbar).getPaddingLeft());
        Gate.serviceEnabled(true);
        settings.setDnsRoot(true);
        // The title is checked only after a pause and resume, so the root suffix is expected to be
        // applied when the activity resumes, not when the settings change.
        controller.pause().resume();
        assertEquals("DNS Changer (root)", String.valueOf(main.getSupportActionBar().getTitle()));

        settings.setDarkTheme(true);
        // The theme is set when an activity is created, so a new launch is needed to see the
        // dark-theme setting.
        Main dark = launch();
        assertEquals(R.style.AppTheme, (int) shadowOf(dark).callGetThemeResId());
    }

    @Test
    public void drawerMenuFollowsTheState() {
        Main main = launch();
        // log page selected
        assertEquals(List.of(R.string.action_home, R.string.action_backup, R.string.action_purchase,
                R.string.action_settings), drawer(main));

        select(main, R.string.action_home);
        assertTrue(page(main, R.id.secondaryFragmentContainer) instanceof SettingsFragment);
        assertTrue(page(main, R.id.primaryFragmentContainer) instanceof ActionButtonFragment);
        main.invalidateOptionsMenu();
        assertEquals(List.of(R.string.action_logs, R.string.action_add, R.string.action_map, R.string.action_dns,
                R.string.action_backup, R.string.action_purchase, R.string.action_settings), drawer(main));

        // a custom entry selected (level rule), premium: Proxy and SSH, no Purchase
        settings.setCustomDnsName(4, "Mine");
        // Slots 4 to 9 take custom names; selecting slot 4 is what the level rule counts as a
        // custom entry.
        settings.setDnsIndex(4);
        App.licensing.setPremium(true);
        main.invalidateOptionsMenu();
        assertEquals(List.of(R.string.action_logs, R.string.action_add, R.string.action_map, R.string.action_proxy,
                R.string.action_ssh, R.string.action_dns, R.string.action_backup, R.string.action_settings), drawer(main));

        // ten entries: no Add and Map; while active only Logs
        for (int slot = 5; slot < 10; slot++) {
            settings.setCustomDnsName(slot, "Entry " + slot);
        }
        main.invalidateOptionsMenu();
        assertFalse(drawer(main).contains(R.string.action_add));
        settings.setRunning(true);
        main.invalidateOptionsMenu();
        assertEquals(List.of(R.string.action_logs, R.string.action_backup, R.string.action_settings), drawer(main));

        // The restarted state overrides running: whatever else is set, the drawer then holds only
        // About.
        settings.setRestarted(true);
        main.invalidateOptionsMenu();
        assertEquals(List.of(R.string.action_about), drawer(main));
    }

    @Test
    public void storeIsSwitchedOffWithoutBillingClient() throws Exception {
        Main main = launch();
        java.lang.reflect.Field client = Main.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(main, null);
        // With show-log off the drawer uses the home list, which normally includes Purchase, so
        // its absence comes from the null billing client alone.
        settings.setShowLog(false);
        main.invalidateOptionsMenu();
        assertFalse(drawer(main).contains(R.string.action_purchase));
        assertFalse(App.licensing.isStoreEnabled());
        assertFalse(App.licensing.isPremium());
    }

    @Test
    public void drawerItemsOpenTheirSheetsAndPages() {
        Main main = launch();
        select(main, R.string.action_logs);
        assertTrue(page(main, R.id.secondaryFragmentContainer) instanceof LogFragment);

        select(main, R.string.action_about);
        assertTrue(shownSheet().contains("About"));
        Gate.later(2100);

        select(main, R.string.action_settings);
        List<String> info = shownSheet();
        assertEquals("Settings", info.get(0));
        // The second text of the Settings sheet carries the version name and code; 339 is also the
        // code the update check compares against.
        assertTrue(info.get(1).contains("3.3.9 (339)"));
        ShadowDialog.getLatestDialog().dismiss();

        select(main, R.string.action_dns);
        assertTrue(shownSheet().contains("Restore the built-in DNS entries and settings?"));
        ShadowDialog.getLatestDialog().dismiss();

        // one custom entry already: Add is refused without premium
        settings.setCustomDnsName(4, "Mine");
        select(main, R.string.action_add);
        assertTrue(shownSheet().contains("This action is not available on this device."));
        Gate.later(4100);
        App.licensing.setPremium(true);
        select(main, R.string.action_map);
        assertEquals("Duplicate", shownSheet().get(0));
        ShadowDialog.getLatestDialog().dismiss();

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so it is open at once. Selecting Purchase has to
        // close it, and settle runs the closing slide before isDrawerOpen is checked.
        drawer.openDrawer(GravityCompat.START, false);
        select(main, R.string.action_purchase);
        settle(drawer);
        assertEquals("Purchase", shownSheet().get(0));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void clearLogItemClearsTheStoredLog() {
        Main main = launch();
        settings.setLogValue("12:00:00 old line");
        select(main, R.string.action_clear_log);
        // The condition also needs a non-null log: clearing is expected to leave some stored
        // value, just without the old line.
        assertTrue(Gate.await(() -> settings.getLogValue() != null && !settings.getLogValue().contains("old line")));
        assertTrue(page(main, R.id.secondaryFragmentContainer) instanceof LogFragment);
    }

    @Test
    public void optionsMenuHasOneItemAndStartsOrStops() {
        Main main = launch();
        Menu menu = shadowOf(main).getOptionsMenu();
        assertEquals(List.of(R.string.action_force_retry), ids(menu));

        // Force retry asks for the VPN permission first. The activity started for a result is
        // answered with RESULT_OK, and only then is the Local service expected to start.
        shadowOf(main).clickMenuItem(R.string.action_force_retry);
        Gate.await(() -> true);
        // the user grants the VPN permission
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Main.RESULT_OK, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Local.class.getName(), started.getComponent().getClassName());

        settings.setRunning(true);
        assertEquals(List.of(R.string.action_stop), options(main));
        // Stopping clears running and sets waiting in the same click, with no extra wait before
        // the asserts.
        shadowOf(main).clickMenuItem(R.string.action_stop);
        assertFalse(settings.isRunning());
        assertTrue(settings.isWaiting());

        settings.setRestarted(true);
        assertEquals(List.of(R.string.action_about), options(main));
    }

    @Test
    public void statusBroadcastsDriveTheScreen() {
        Main main = launch();
        Fragment log = page(main, R.id.secondaryFragmentContainer);
        // A connected line, made of the primary-DNS label, a colon and host:port, puts a new
        // LogFragment instance in the secondary container, which is why the old one must differ.
        broadcast(main.getString(R.string.dns_primary) + ": 127.0.0.1:5353");
        assertNotSame(log, page(main, R.id.secondaryFragmentContainer));
        assertTrue(page(main, R.id.secondaryFragmentContainer) instanceof LogFragment);

        settings.setRunning(false);
        broadcast(main.getString(R.string.dns_static));
        assertTrue(settings.isWaiting());

        // Neither the literal "null" nor the root warning with a leading space opens a sheet, so a
        // line has to match the warning text as it stands.
        broadcast("null");
        broadcast(" " + main.getString(R.string.vpn_service_root));
        assertTrue(shownSheet().isEmpty());

        broadcast(main.getString(R.string.service_error_tun));
        assertTrue(shownSheet().isEmpty());

        // The exact root warning opens its sheet, and 300 ms later waiting has been cleared.
        broadcast(main.getString(R.string.vpn_service_root));
        assertTrue(shownSheet().contains("Root access is not available"));
        Gate.later(300);
        assertFalse(settings.isWaiting());
        Gate.later(2000);

        // dns_local_host counts as an error line, not a warning (see the test below), and errors
        // get the could-not-start sheet.
        broadcast(main.getString(R.string.dns_local_host));
        assertTrue(shownSheet().contains("The DNS service could not start"));
    }

    @Test
    public void logMatchersPairWithThePostedLines() {
        SystemHelper helper = settings.getSystemHelper();
        android.content.Context c = RuntimeEnvironment.getApplication();
        String connected = c.getString(R.string.dns_primary) + ": 1.1.1.1:53";
        assertTrue(helper.isConnectedLog(connected));
        assertFalse(helper.isStoppedLog(connected) || helper.isWarningLog(connected) || helper.isErrorLog(connected));
        assertTrue(helper.isStoppedLog(c.getString(R.string.dns_static)));
        // Four different warning strings all match isWarningLog, while the error string matches
        // only isErrorLog.
        for (int id : new int[]{R.string.vpn_service_root, R.string.vpn_service_nat, R.string.service_error_tun,
                R.string.service_error_blocked}) {
            assertTrue(helper.isWarningLog(c.getString(id)));
        }
        assertTrue(helper.isErrorLog(c.getString(R.string.dns_local_host)));
        assertFalse(helper.isWarningLog(c.getString(R.string.dns_local_host)));
    }

    @Test
    public void logPageShowsStoredAndNewLinesOnce() {
        Main main = launch();
        LogBroadcaster broadcaster = new LogBroadcaster(main, settings);
        TextView logView = logView(main);
        assertTrue(String.valueOf(logView.getText()).contains("DNS service is not running"));

        // the device's advert id is never logged
        broadcaster.postLog(settings.getAdvertId());
        // The same line posted twice in a row, and again in upper case, is expected to appear once
        // in the view, so repeats are dropped whatever their case.
        broadcaster.postLog("first line");
        broadcaster.postLog("first line");
        broadcaster.postLog("FIRST LINE");
        Gate.await(() -> String.valueOf(logView.getText()).contains("first line"));
        // A condition that never holds makes this call run for its whole span, so late posts have
        // landed before the text is read.
        Gate.await(() -> false);
        String text = String.valueOf(logView.getText());
        assertEquals(text.indexOf("first line"), text.lastIndexOf("first line"));
        assertFalse(text.contains("FIRST LINE"));
        // The stored line ends with a space and the text, so each stored line carries a prefix
        // such as the time before the message.
        assertTrue(settings.getLogValue().endsWith(" first line"));
        assertFalse(settings.getLogValue().contains(settings.getAdvertId()));

        // a stored log is replayed line by line
        Main again = launch();
        Gate.await(() -> String.valueOf(logView(again).getText()).contains("first line"));
        assertTrue(String.valueOf(logView(again).getText()).contains("DNS service is not running"));
    }

    @Test
    public void autoClearReplacesALogPastTheChosenSize() {
        settings.setAutoClearLog(true);
        settings.setAutoClearIndex(0);
        StringBuilder log = new StringBuilder();
        // 100 lines of the form "10:00:00 line N", more than the size chosen by index 0.
        for (int i = 0; i < 100; i++) {
            log.append("10:00:00 line ").append(i).append('\n');
        }
        settings.setLogValue(log.toString().trim());
        LogBroadcaster broadcaster = new LogBroadcaster(RuntimeEnvironment.getApplication(), settings);
        broadcaster.postLog("one more");
        // the whole log is replaced by the cleared line, which is also posted again
        assertTrue(Gate.await(() -> settings.getLogValue().split("\n").length == 2));
        assertTrue(settings.getLogValue().endsWith("Log cleared"));
        assertFalse(settings.getLogValue().contains("line 0"));

        // At index 1 the two-line log is under the limit, so the new line is appended and nothing
        // is cleared.
        settings.setAutoClearIndex(1);
        broadcaster.postLog("kept");
        assertTrue(Gate.await(() -> settings.getLogValue().endsWith("kept")));
    }

    /**
     * Relies on the log page's layout: the page view's first child is a group whose first child is
     * the log TextView. A change to that layout breaks this lookup.
     */
    private static TextView logView(Main main) {
        ViewGroup scroll = (ViewGroup) page(main, R.id.secondaryFragmentContainer).getView();
        return (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void floatingButtonClearsTheLogOrAddsAnEntry() {
        Main main = launch();
        settings.setLogValue("10:00:00 old");
        ((ViewGroup) page(main, R.id.primaryFragmentContainer).getView()).getChildAt(0).performClick();
        Gate.await(() -> true);
        assertFalse(settings.getLogValue().contains("old"));

        select(main, R.string.action_home);
        ((ViewGroup) page(main, R.id.primaryFragmentContainer).getView()).getChildAt(0).performClick();
        assertEquals("Add", shownSheet().get(0));
        ShadowDialog.getLatestDialog().dismiss();

        settings.setCustomDnsName(4, "Mine");
        ((ViewGroup) page(main, R.id.primaryFragmentContainer).getView()).getChildAt(0).performClick();
        // One custom entry without premium is refused; either refusal text is accepted.
        assertTrue(shownSheet().contains("This feature needs the purchase.") || shownSheet().get(0).equals("Not allowed"));
        Gate.later(4100);

        for (int slot = 5; slot < 10; slot++) {
            settings.setCustomDnsName(slot, "Entry " + slot);
        }
        ((ViewGroup) page(main, R.id.primaryFragmentContainer).getView()).getChildAt(0).performClick();
        // With slots 4 to 9 all custom the button offers Delete instead of Add.
        assertEquals("Delete", shownSheet().get(0));
    }

    @Test
    public void backClosesDrawerThenGoesToLogThenLeaves() {
        Main main = launch();
        select(main, R.string.action_home);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        settings.setRunning(true);
        // With the drawer open, back only closes it; show-log stays off and the page does not
        // change.
        main.onBackPressed();
        settle(drawer);
        assertFalse(settings.isShowLog());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // the drawer menu is rebuilt 250 ms after closing
        Gate.later(300);
        assertFalse(drawer(main).contains(R.string.action_add));
        settings.setRunning(false);
        // From the home page with the drawer closed, back goes to the log page and turns show-log
        // on.
        main.onBackPressed();
        Gate.await(() -> true);
        assertTrue(settings.isShowLog());
        assertTrue(page(main, R.id.secondaryFragmentContainer) instanceof LogFragment);
        // On the log page back does not finish the activity while the gate is open.
        main.onBackPressed();
        assertFalse(main.isFinishing());

        Gate.close();
        // A fresh activity created after Gate.close finishes on back.
        Main gated = Robolectric.buildActivity(Main.class).create().get();
        gated.onBackPressed();
        assertTrue(gated.isFinishing());
    }

    @Test
    public void setupOnlyLaunchStartsTheServiceAndFinishes() {
        // the VPN permission is already granted
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        // The boolean extra under this key marks a launch that only sets up: the service starts
        // and the activity finishes on its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("aWXzy", true);
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        assertTrue(Gate.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        assertEquals(Local.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        assertTrue(Gate.await(main::isFinishing));
    }

    @Test
    public void memoryTrimFlushesTheCaches() throws Exception {
        Main main = launch();
        java.lang.reflect.Field field = Main.class.getDeclaredField("prefs");
        field.setAccessible(true);
        Settings2 prefs = (Settings2) field.get(main);
        int[] menuIds = prefs.getMenuIds();
        Object filter = prefs.getSystemHelper().getBroadcastFilter();
        main.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // The menu id array is a new object with the same content after the trim, so the trim
        // dropped the cached array and the next read rebuilt it. The broadcast filter is rebuilt
        // the same way.
        assertNotSame(menuIds, prefs.getMenuIds());
        assertArrayEquals(menuIds, prefs.getMenuIds());
        assertNotSame(filter, prefs.getSystemHelper().getBroadcastFilter());
    }
}
