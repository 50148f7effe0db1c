/*
 * Drives the app's single screen around a VpnController and AppSettings. When the license, VPN
 * setup or setup state is not in order, onCreate starts a SetupRunner wizard; otherwise it builds
 * the drawer layout, or, when a boolean launch extra is set, only prepares the VPN and finishes on
 * the next status. The ready flag gates nearly every callback. The resumed flag, set in onResume
 * and cleared in onStop, releases worker threads that post the first screen and receiver
 * registration to the main looper. Status broadcasts and menu or drawer choices change settings
 * flags, and updateTitle, invalidateOptionsMenu and rebuildDrawerMenu then redraw the screen from
 * them.
 */
package com.renlenia.easydns;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;

import util.DeviceInfo;
import util.ScreenInsets;

public class Lean extends AppCompatActivity implements
    ComponentCallbacks2, NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, View.OnLayoutChangeListener
{
    /**
     * Reference to this activity, for use inside anonymous classes where this would mean the inner
     * object.
     */
    private Lean self;
    /**
     * Main looper captured in onCreate; handlers built on worker threads bind to it so their
     * handleMessage runs on the UI thread.
     */
    private Looper looper;
    private BillingClient billingClient;
    private SetupRunner setupRunner;
    private DialogHelper dialogHelper;
    private ToastHelper toastHelper;
    private ActionManager actionManager;
    private ActionSheet actionSheet;
    private BillingManager billing;
    private Display display;
    private Window window;
    private MaterialToolbar toolbar;
    private View toolbarContainer;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View contentView, footerLeft, footerRight;
    private ColorDrawable toolbarBackground;
    private ScreenInsets insets;
    private AppSettings settings;
    private VpnController vpnController;
    private LicenseState licenseState;
    /**
     * ready gates most callbacks; finishOnExit is the prepare-and-exit launch mode; resumed is
     * polled by the wait threads; receiverRegistered lets unregistering happen only after a
     * registration.
     */
    private boolean ready, darkTheme, finishOnExit,
        resumed, receiverRegistered;

    /**
     * Reacts to VPN status broadcasts matched by the controller's filter, registered by
     * setReceiverRegistered once the first screen or the exit-mode preparation is under way.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Drops broadcasts before setup is done, intents the controller does not treat as
                // status, and the sticky value replayed at registration, so an old status does not
                // raise dialogs on start.
                if (!ready || !vpnController.isStatusIntent(intent) || isInitialStickyBroadcast())
                    return;
                String statusValue = intent.getStringExtra("logValue");
                if (!isValidValue(statusValue))
                    return;
                // In exit mode any valid status closes the activity without further handling.
                if (finishOnExit)
                {
                    finish();
                    return;
                }
                // The checks below are separate ifs, not else-if, so one status value can trigger
                // more than one of them.
                if (vpnController.isConnected(statusValue))
                    getActionManager().showHome();
                if (vpnController.isConnecting(statusValue))
                    switchToNormalMode();
                // Failure statuses equal to either of two specific strings are excluded from the
                // dialog and the delayed refresh.
                if (vpnController.isFailure(statusValue) && (!statusValue.equals(getString(2131820793))) && (!statusValue.equals(getString(2131820790))))
                {
                    dialogHelper.show(2131820583, statusValue, true);
                    refreshAfterDelay();
                }
                if (vpnController.isStopped(statusValue))
                {
                    dialogHelper.show(2131820583, statusValue, true);
                    refreshAfterDelay();
                }
            }
            catch (Exception e)
            {
                // Nothing we can do.
            }
        }
    };

    /**
     * Builds AppSettings from the incoming context before any lifecycle callback runs; onCreate
     * replaces it with one built on the activity.
     */
    @Override
    protected void attachBaseContext(Context inContext)
    {
        settings = new AppSettings(inContext);
        super.attachBaseContext(inContext);
    }

    /**
     * Handles the VPN preparation result for request code 31, either from the system or from
     * launchVpnPrepare calling it directly with RESULT_OK and null data. Other codes, and any
     * result before ready, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (ready && requestCode == 31)
        {
            if (resultCode == RESULT_OK)
            {
                super.onActivityResult(requestCode, resultCode, data);
                try
                {
                    // A failing start goes through handleVpnError, which turns the VPN flag off
                    // and, in exit mode, finishes.
                    vpnController.start(true);
                }
                catch (Exception e)
                {
                    handleVpnError();
                }
            }
            else
            {
                // A refused preparation shows a toast and is handled like a start failure.
                toastHelper.show(getString(2131820795));
                handleVpnError();
            }
        }
    }

    /**
     * Back first closes an open drawer, then returns from the list to the home screen, and only
     * then moves the task to the background instead of finishing. The wizard and exit mode fall
     * through to the default back handling and finish.
     */
    @Override
    public void onBackPressed()
    {
        if (ready && !finishOnExit)
        {
            if (isDrawerOpen())
            {
                closeDrawer();
                return;
            }
            if (!settings.isHomeScreen())
            {
                settings.setHomeScreen(true);
                getActionManager().showHome();
                return;
            }
            moveTaskToBack(true);
            return;
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Helpers are created before ready is computed because the wizard path needs them too; the
     * theme is set before any content view or the super call so it applies to the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInsanceState)
    {
        self = this;
        looper = getMainLooper();
        settings = new AppSettings(self);
        vpnController = settings.getVpnController();
        licenseState = settings.getLicenseState();
        insets = new ScreenInsets(self);
        toastHelper = new ToastHelper(self, settings);
        dialogHelper = new DialogHelper(self, settings);
        actionSheet = new ActionSheet(self, settings, dialogHelper,
            vpnController.resolveColor(self, 2131034904));
        billing = new BillingManager(self, settings, dialogHelper);
        billingClient = billing.getClient();
        // On a fresh creation setupRunner is still null, so this is true only when license and VPN
        // setup are already valid.
        ready = licenseState.isValid() && vpnController.isSetUp() && !isSetupRunning();
        darkTheme = settings.isDarkTheme();
        toolbarBackground = darkTheme ? (new ColorDrawable(Color.rgb(52, 52, 52))):
            (new ColorDrawable(Color.rgb(0, 70, 127)));
        display = getWindowManager().getDefaultDisplay();
        window = getWindow();
        setTheme(darkTheme ? 2131886096 : 2131886097);
        if (ready)
        {
            // The edition is refreshed from the controller; the pro flag is only raised from
            // settings here, never cleared.
            App.Edition.update(vpnController.getEditionInfo());
            if (!App.Edition.isPro())
                App.Edition.setPro(settings.isPro());
            // The boolean launch extra selects exit mode, which prepares the VPN without building
            // the main layout.
            finishOnExit = getIntent().getBooleanExtra("aWXzy", false);
            if (finishOnExit)
                initFromIntent();
            else
                initMainLayout();
        }
        else
        {
            setupWizard();
        }
        setupWindowFlags();
        // Passing null means no saved instance state is restored; every creation rebuilds from
        // settings.
        super.onCreate(null);
    }

    /**
     * Dismisses dialogs and sheets, unregisters the receiver only if it was registered, and ends
     * the billing connection.
     */
    @Override
    protected void onDestroy()
    {
        dialogHelper.dismiss();
        actionSheet.dismiss();
        setReceiverRegistered(false);
        releaseBilling();
        super.onDestroy();
    }

    /**
     * Rebuilds the drawer menu 250 ms after closing, so it reflects flags changed by the item that
     * triggered the close.
     */
    @Override
    public void onDrawerClosed(View drawerView)
    {
        if (!ready)
            return;
        drawerView.postDelayed(new Runnable()
        {
            public void run()
            {
                rebuildDrawerMenu();
            }
        }, 250);
    }

    @Override
    public void onDrawerStateChanged(int newState) { }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) { }

    @Override
    public void onDrawerOpened(View drawerView) { }

    /**
     * Work is posted to run after the current layout pass. The content view reapplies insets only
     * while resumed; the setup tip container is padded once and then stops listening.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                switch (view.getId())
                {
                    case R.id.content:
                        if (!resumed)
                            return;
                        applyWindowInsets();
                        break;
                    case R.id.setup_tip_container:
                        view.setPadding(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
                        view.removeOnLayoutChangeListener(self);
                        break;
                }
            }
        });
    }

    /**
     * Item ids are the same string resource numbers used when items are added in
     * onPrepareOptionsMenu; ids without a case just fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (ready)
        {
            switch (item.getItemId())
            {
                case 2131820582:
                    finish();
                    break;
                case 2131820591:
                    restartSession();
                    break;
                case 2131820592:
                    handleVpnError();
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Exactly one action item is shown, chosen in order: locked, VPN enabled, otherwise the start
     * item. The drawer menu is rebuilt too, so invalidateOptionsMenu refreshes both.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menu.clear();
        if (ready)
        {
            (settings.isLocked() ? menu.add(0, 2131820595, 0, getString(2131820595)).setIcon(2131165360)
                    : (settings.isVpnEnabled() ? menu.add(0, 2131820592, 0, getString(2131820592)).setIcon(2131165358)
                    : menu.add(0, 2131820591, 0, getString(2131820591)).setIcon(2131165357))).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            rebuildDrawerMenu();
            return super.onPrepareOptionsMenu(menu);
        }
        return false;
    }

    /**
     * For the listed trim levels, and only after setup, the controller and settings are asked to
     * trim memory before the platform handling.
     */
    @Override
    public void onTrimMemory(int level)
    {
        if (ready && (level == TRIM_MEMORY_RUNNING_LOW
            || level == TRIM_MEMORY_RUNNING_CRITICAL
            || level == TRIM_MEMORY_RUNNING_MODERATE
            || level == TRIM_MEMORY_BACKGROUND
            || level == TRIM_MEMORY_COMPLETE
            || level == TRIM_MEMORY_MODERATE
            || level == TRIM_MEMORY_UI_HIDDEN))
        {
            vpnController.trimMemory();
            settings.trimMemory();
        }
        super.onTrimMemory(level);
    }

    /**
     * Instead of the platform re-creation, starts a fresh Main activity and finishes this one; the
     * wizard handler uses this once setup succeeds.
     */
    @Override
    public void recreate()
    {
        startActivity((new Intent(this, Main.class)));
        finish();
    }

    /**
     * Each case matches an id added in rebuildDrawerMenu. Most open an action sheet with an icon,
     * the item id, a title and the action manager as callback target; the two add items first
     * check canAddEntry. The drawer is closed and true returned in every case once ready.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        if (!ready)
            return false;
        ActionManager actionManager = getActionManager();
        switch (item.getItemId())
        {
            case 2131820571:
                actionSheet.show(2131165352, 2131820571,
                    getString(2131820601), null, actionManager);
                break;
            case 2131820572:
                if (!canAddEntry())
                    dialogHelper.show(2131820590, getString(2131820598), false);
                else
                    actionSheet.show(2131165344, 2131820572,
                        getString(2131820704), null, actionManager);
                break;
            case 2131820573:
                actionSheet.show(2131165346, 2131820573,
                    getString(2131820707), null, actionManager);
                break;
            case 2131820575:
                applyPendingAction();
                break;
            case 2131820576:
                if (!canAddEntry())
                    dialogHelper.show(2131820590, getString(2131820598), false);
                else
                    actionSheet.show(2131165348, 2131820576,
                        getString(2131820708), null, actionManager);
                break;
            case 2131820577:
                actionSheet.show(2131165349, 2131820577,
                    getString(2131820709), null, actionManager);
                break;
            case 2131820585:
                settings.setHomeScreen(true);
                actionManager.showHome();
                break;
            case 2131820587:
                actionSheet.show(2131165354, 2131820587,
                    getString(2131820717), null, actionManager);
                break;
            case 2131820588:
                actionSheet.show(2131165355, 2131820588,
                    getString(2131820718), null, actionManager);
                break;
            // With the VPN on, a dialog is shown, but the switch to the list screen still happens.
            case 2131820589:
                if (settings.isVpnEnabled())
                    dialogHelper.show(2131820583,
                        getString(2131820645), true);
                settings.setHomeScreen(false);
                actionManager.showList();
                break;
            // This sheet receives no action manager, unlike the other sheets.
            case 2131820594:
                actionSheet.show(2131165359, 2131820594,
                    getString(2131820721), null, null);
                break;
            case 2131820595:
                dialogHelper.show(2131820583,
                    getString(2131820595), true);
                break;
            default:
                break;
        }
        closeDrawer();
        return true;
    }

    /**
     * In normal mode each resume resyncs settings with the running VPN, runs the startup task and
     * redraws title and menu. resumed is set afterwards in both modes, which releases the waiting
     * worker threads.
     */
    @Override
    protected void onResume()
    {
        if (ready)
        {
            if (!finishOnExit)
            {
                refreshSettings();
                runStartupTask();
                updateTitle();
                invalidateOptionsMenu();
            }
            resumed = true;
        }
        super.onResume();
    }

    /**
     * Clearing resumed makes content layout changes skip inset work while the activity is not
     * visible.
     */
    @Override
    protected void onStop()
    {
        if (ready)
            resumed = false;
        super.onStop();
    }

    private void runStartupTask()
    {
        (new StartupTask(self, settings, actionSheet)).run();
    }

    /**
     * Marks a switch as in progress so the title and options menu redraw for the connecting state.
     */
    private void switchToNormalMode()
    {
        settings.setSwitching(true);
        updateTitle();
        invalidateOptionsMenu();
    }

    /**
     * Errors from ending the connection are swallowed; the fields are nulled either way so
     * purchaseOrNotify and rebuildDrawerMenu treat billing as gone.
     */
    private void releaseBilling()
    {
        if (billing != null && billingClient != null)
        {
            try
            {
                billingClient.endConnection();
            }
            catch (Exception e)
            {
                // Nothing we can do.
            }
        }
        billing = null;
        billingClient = null;
    }

    /**
     * The close is posted so it runs after the current event, such as a menu selection, has
     * finished.
     */
    private void closeDrawer()
    {
        if (!isDrawerOpen())
            return;
        drawerLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Starts a purchase only while both billing objects exist; otherwise shows the same dialog
     * used when adding is refused.
     */
    void purchaseOrNotify()
    {
        if (billing != null && billingClient != null)
            billing.purchase();
        else
            dialogHelper.show(2131820590, getString(2131820598), false);
    }

    private boolean isDrawerOpen()
    {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    private boolean isSetupRunning()
    {
        return (setupRunner != null);
    }

    /**
     * Pro users always pass; others pass below four entries, so 3 entries allow adding and 4 show
     * the dialog.
     */
    private boolean canAddEntry()
    {
        return (App.Edition.isPro() || settings.getEntryCount() < 4);
    }

    /**
     * Rejects null, any value starting with a space, and values blank or equal to the text null
     * after trimming. For example a value of ok followed by a newline passes as ok.
     */
    private boolean isValidValue(String inValue)
    {
        if (inValue != null && !inValue.startsWith(" "))
        {
            inValue = inValue.trim();
            return (!inValue.isEmpty() && !inValue.equals("null"));
        }
        return false;
    }

    /**
     * Registration is unconditional; unregistering is skipped when nothing was registered, since
     * the platform throws for an unregistered receiver.
     */
    private void setReceiverRegistered(boolean flag)
    {
        if (flag)
        {
            registerReceiver(statusReceiver, vpnController.getStatusFilter());
        }
        else
        {
            if (receiverRegistered)
                unregisterReceiver(statusReceiver);
        }
        receiverRegistered = flag;
    }

    /**
     * Lets the window draw under the system bars while keeping the status bar visible;
     * applyWindowInsets adds the padding this removes.
     */
    private void setupWindowFlags()
    {
        if (DeviceInfo.supportsFullscreenLayout())
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Only acts on the home screen, clearing any pending action and redrawing home.
     */
    private void applyPendingAction()
    {
        if (!settings.isHomeScreen())
            return;
        settings.setPendingAction(null);
        getActionManager().showHome();
    }

    /**
     * Resyncs the VPN flag with Local.isRunning on each resume and ends any switch left pending.
     */
    private void refreshSettings()
    {
        settings.setSwitching(false);
        settings.setVpnEnabled(Local.isRunning());
    }

    /**
     * Title is the app name, plus a suffix chosen by auto mode while the VPN is enabled; the
     * toolbar colour from onCreate is reapplied each time.
     */
    private void updateTitle()
    {
        ActionBar ab = getSupportActionBar();
        if (ab == null)
            return;
        String appName = getString(2131820601);
        ab.setBackgroundDrawable(toolbarBackground);
        if (settings.isVpnEnabled())
            appName = appName + " " + getString(settings.isAutoMode() ? 2131820602
                : 2131820606);
        ab.setTitle(appName);
    }

    /**
     * Reveals the views hidden in initMainLayout, then starts listening to content layout and pads
     * for insets.
     */
    void showMainUi()
    {
        toolbar.setVisibility(View.VISIBLE);
        drawerLayout.setVisibility(View.VISIBLE);
        navigationView.setVisibility(View.VISIBLE);
        toolbarContainer.setVisibility(View.VISIBLE);
        observeContentLayout();
        applyWindowInsets();
    }

    private void observeContentLayout()
    {
        if (contentView != null)
            contentView.addOnLayoutChangeListener(self);
    }

    private void initMainLayout()
    {
        // Waits for the first resume before showing the current screen.
        Thread waitThread = new Thread(new Runnable()
        {
            @Override
            public void run() {
                // Created on the worker thread but bound to the main looper, so the first screen
                // is shown on the UI thread.
                Handler handler = new Handler(looper)
                {
                    @Override
                    public void handleMessage(Message message)
                    {
                        ActionManager actionManager = getActionManager();
                        if (settings.isHomeScreen())
                            actionManager.showHome();
                        else
                            actionManager.showList();
                        // The receiver is registered only after the first screen is shown, so
                        // status handling finds the views in place.
                        setReceiverRegistered(true);
                        applyWindowInsets();
                    }
                };
                // Polls every millisecond until onResume sets resumed; interruptions are ignored
                // and polling continues.
                while (!resumed)
                {
                    try
                    {
                        Thread.sleep(1);
                    }
                    catch (Exception e)
                    {
                        // Nothing we can do.
                    }
                }
                handler.sendMessage(handler.obtainMessage());
            }
        });
        setContentView(2131427356);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbarContainer = findViewById(R.id.toolbar_container);
        contentView = findViewById(R.id.content);
        footerLeft = findViewById(R.id.list_item_link_forum);
        footerRight = findViewById(R.id.list_item_link_terms);
        setSupportActionBar(toolbar);
        // The toggle is both synced and registered as a drawer listener so the toolbar icon
        // follows the drawer state.
        ActionBarDrawerToggle phoneToggle = new ActionBarDrawerToggle(self, drawerLayout,
            toolbar, 2131820785, 2131820784);
        phoneToggle.syncState();
        drawerLayout.addDrawerListener(phoneToggle);
        drawerLayout.addDrawerListener(self);
        navigationView.setBackgroundResource(darkTheme ? 2131034170 : 2131034145);
        navigationView.setNavigationItemSelectedListener(self);
        // Everything starts hidden; showMainUi reveals the bars and applyWindowInsets reveals the
        // content.
        toolbar.setVisibility(View.GONE);
        drawerLayout.setVisibility(View.GONE);
        navigationView.setVisibility(View.GONE);
        toolbarContainer.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        // Started last so the handler runs only after every view field above is assigned.
        waitThread.start();
    }

    /**
     * Shows the setup layout and runs a SetupRunner whose result message re-checks readiness:
     * success restarts through recreate, anything else finishes.
     */
    private void setupWizard()
    {
        Handler wizardHandler = new Handler(looper)
        {
            @Override
            public void handleMessage(Message message)
            {
                // The string under the launch key is passed to the controller's acceptSetup; null
                // is the default when absent.
                String ipv6ConfigClass = message.getData().getString("aWXzy", null);
                // isSetupRunning is true here because setupRunner was assigned before the runner
                // could send this message.
                ready = (licenseState.isValid() && vpnController.isSetUp()
                    && vpnController.acceptSetup(ipv6ConfigClass) && isSetupRunning());
                if (ready)
                    recreate();
                else
                    finish();
            }
        };
        // The home screen flag is set so the first main screen after setup is home.
        settings.setHomeScreen(true);
        setContentView(2131427457);
        findViewById(R.id.setup_tip_container).addOnLayoutChangeListener(self);
        setupRunner = new SetupRunner(self, settings, actionSheet, wizardHandler);
        setupRunner.start();
    }

    /**
     * Exit mode sets no layout; after the first resume it registers the receiver and prepares the
     * VPN, and the next valid status finishes the activity.
     */
    private void initFromIntent()
    {
        Thread waitThread = new Thread(new Runnable()
        {
            @Override
            public void run() {
                Handler handler = new Handler(looper)
                {
                    @Override
                    public void handleMessage(Message message)
                    {
                        setReceiverRegistered(true);
                        launchVpnPrepare();
                    }
                };
                while (!resumed)
                {
                    try
                    {
                        Thread.sleep(1);
                    }
                    catch (Exception e)
                    {
                        // Nothing we can do.
                    }
                }
                handler.sendMessage(handler.obtainMessage());
            }
        });
        waitThread.start();
    }

    /**
     * After 250 ms ends the switching state, shows the list screen and redraws title and menu on
     * the main looper.
     */
    private void refreshAfterDelay()
    {
        new Handler(looper).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                settings.setSwitching(false);
                getActionManager().showList();
                updateTitle();
                invalidateOptionsMenu();
            }
        }, 250);
    }

    /**
     * Clears the stopped flag and marks a switch before preparing, so the list and menu show the
     * connecting state.
     */
    private void restartSession()
    {
        settings.setStopped(false);
        settings.setSwitching(true);
        getActionManager().showList();
        invalidateOptionsMenu();
        launchVpnPrepare();
    }

    /**
     * A null prepare intent means nothing needs confirming, so the result path is called directly
     * with RESULT_OK; any exception is handled like a refusal.
     */
    private void launchVpnPrepare()
    {
        toastHelper.show(getString(2131820826));
        try
        {
            Intent vpnPreIntent = vpnController.getPrepareIntent();
            if (vpnPreIntent != null)
                startActivityForResult(vpnPreIntent, 31);
            else
                onActivityResult(31, RESULT_OK, null);
        }
        catch (Exception e)
        {
            toastHelper.show(getString(2131820795));
            handleVpnError();
        }
    }

    /**
     * Only when the VPN flag was on: marks switching, turns it off and toasts a message chosen by
     * auto mode. Exit mode then finishes; normal mode redraws the menu.
     */
    private void handleVpnError()
    {
        if (settings.isVpnEnabled())
        {
            settings.setSwitching(true);
            settings.setVpnEnabled(false);
            toastHelper.show(getString(settings.isAutoMode() ? 2131820808
                : 2131820828));
        }
        if (!finishOnExit)
        {
            invalidateOptionsMenu();
        }
        else
            finish();
    }

    /**
     * Built lazily once and shared by every callback, so all screens go through the same manager.
     */
    private ActionManager getActionManager()
    {
        if (actionManager == null)
            actionManager = new ActionManager(
                self, settings, actionSheet, dialogHelper, getSupportFragmentManager(), null, self
            );
        return actionManager;
    }

    /**
     * A locked state shows a single item. Otherwise home or list navigation comes first; on the
     * list with the VPN off, the two add items appear below ten servers, two more appear from four
     * servers, and one always appears. Rate, purchase and a final item follow.
     */
    private void rebuildDrawerMenu()
    {
        Menu menu = navigationView.getMenu();
        menu.clear();
        if (settings.isLocked())
            menu.add(0, 2131820595, 0, getString(2131820595))
                .setIcon(2131165360);
        else
        {
            if (settings.isHomeScreen())
                menu.add(0, 2131820589, 0, getString(2131820589))
                    .setIcon(2131165356);
            else
            {
                menu.add(0, 2131820585, 0, getString(2131820585))
                    .setIcon(2131165353);
                if (!settings.isVpnEnabled())
                {
                    if (settings.getServers().length < 10)
                    {
                        menu.add(0, 2131820572, 0, getString(2131820572))
                            .setIcon(2131165344);
                        menu.add(0, 2131820576, 0, getString(2131820576))
                            .setIcon(2131165348);
                    }
                    if (settings.getServerCount() >= 4)
                    {
                        menu.add(0, 2131820587, 0, getString(2131820587))
                            .setIcon(2131165354);
                        menu.add(0, 2131820577, 0, getString(2131820577))
                            .setIcon(2131165349);
                    }
                    menu.add(0, 2131820588, 0, getString(2131820588))
                        .setIcon(2131165355);
                }
            }
            App.Edition.update(vpnController.getEditionInfo());
            if (App.Edition.canRate())
                menu.add(0, 2131820573, 0, getString(2131820573))
                    .setIcon(2131165346);
            // If billing was released, the edition's billing and pro flags are reset to false,
            // which hides the purchase item.
            if (App.Edition.hasBilling())
            {
                if (billingClient != null)
                {
                    if (!App.Edition.isPro())
                        App.Edition.setPro(settings.isPro());
                    if (!App.Edition.isPro())
                        menu.add(0, 2131820594, 0, getString(2131820594))
                            .setIcon(2131165359);
                }
                else
                {
                    App.Edition.setBilling(false);
                    App.Edition.setPro(false);
                }
            }
            menu.add(0, 2131820571, 0, getString(2131820571))
                .setIcon(2131165352);
        }
    }

    /**
     * Returns early unless every view exists, as in the wizard and exit modes where they stay
     * null. Padding is computed after posting so the latest insets and rotation are read.
     */
    private void applyWindowInsets()
    {
        if (contentView == null || toolbar == null || navigationView == null
            || drawerLayout == null || footerLeft == null || footerRight == null
            || display == null || insets == null)
            return;
        if (contentView.getVisibility() == View.GONE)
            contentView.setVisibility(View.VISIBLE);
        contentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                int iInsetLeft = insets.getLeft(), iInsetTop = insets.getTop(), iInsetRight = insets.getRight(),
                    iInsetBottom = insets.getBottom(), iInsetSide = insets.getSide(),
                    iInsetNav = iInsetTop, iRotation = display.getRotation();
                // The drawer's top padding drops to zero when the status bar is translucent and
                // the drawer is not placed below it.
                if (DeviceInfo.isStatusBarTranslucent() && !DeviceInfo.isDrawerBelowStatusBar())
                    iInsetNav = 0;
                // Upright: footers get the bottom inset plus side margin, but the right footer
                // only on the home screen. With side 16 and bottom 48, the left footer gets 64 and
                // the right one 64 on home, 16 elsewhere.
                if (iRotation == Surface.ROTATION_0 || iRotation == Surface.ROTATION_180)
                {
                    toolbar.setPadding(iInsetSide, iInsetTop, iInsetSide, 0);
                    drawerLayout.setPadding(0, 0, 0, 0);
                    navigationView.setPadding(0, iInsetNav, 0, 0);
                    footerLeft.setPadding(iInsetSide, 0, iInsetSide, iInsetBottom + iInsetSide);
                    footerRight.setPadding(iInsetSide, 0, iInsetSide,
                        (settings.isHomeScreen() ? iInsetBottom + iInsetSide : iInsetSide));
                    return;
                }
                else if (iRotation == Surface.ROTATION_90)
                {
                    toolbar.setPadding(iInsetSide, iInsetTop, iInsetSide + iInsetRight, 0);
                    drawerLayout.setPadding(0, 0, iInsetRight, 0);
                    navigationView.setPadding(0, iInsetNav, 0, 0);
                    footerLeft.setPadding(iInsetSide, 0, iInsetSide + iInsetRight, iInsetSide);
                    footerRight.setPadding(iInsetSide, 0, iInsetSide + iInsetRight, iInsetSide);
                    return;
                }
                else if (iRotation == Surface.ROTATION_270)
                {
                    // Rotated the other way with a left inset, that inset moves to the left side
                    // of every view instead.
                    if (DeviceInfo.hasLeftInset())
                    {
                        toolbar.setPadding(iInsetSide + iInsetLeft, iInsetTop, iInsetSide, 0);
                        drawerLayout.setPadding(iInsetLeft, 0, 0, 0);
                        navigationView.setPadding(iInsetLeft, iInsetNav, 0, 0);
                        footerLeft.setPadding(iInsetSide + iInsetLeft, 0, iInsetSide, iInsetSide);
                        footerRight.setPadding(iInsetSide + iInsetLeft, 0, iInsetSide, iInsetSide);
                        return;
                    }
                    toolbar.setPadding(iInsetSide, iInsetTop, iInsetSide + iInsetRight, 0);
                    drawerLayout.setPadding(0, 0, iInsetRight, 0);
                    navigationView.setPadding(0, iInsetTop, 0, 0);
                    footerLeft.setPadding(iInsetSide, 0, iInsetSide + iInsetRight, iInsetSide);
                    footerRight.setPadding(iInsetSide, 0, iInsetSide + iInsetRight, iInsetSide);
                }
            }
        });
        // Any open drawer is closed after the padding is posted.
        closeDrawer();
    }
}
