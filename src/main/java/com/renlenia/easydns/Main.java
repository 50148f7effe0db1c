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

import vpn.compat.MainReceiverHelper;
import ui.DeviceChecks;
import app.ui.WindowInsetsHelper;

public class Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
		DrawerLayout.DrawerListener, View.OnLayoutChangeListener, ComponentCallbacks2
{
	// Initialization Variables
	private Main activity;
	private Looper mainLooper;
	private BillingManager billingHelper;
	private BillingClient billingClient;
	private boolean ready, darkTheme, setupOnly, resumed, receiverRegistered;
	
	// Classes
	private Settings2 prefs;
	private SystemHelper vpnManager;
	private ConfigCodec statusChecker;
	private WindowInsetsHelper insets;
	private LogBroadcaster toaster;
	private MessageDialog dialogs;
	private DnsEntryDialog actions;
	private FragmentNavigator fragmentNavigator;
	
	// Activity Views and Tools
	private Window window;
	private Display display;
	private ColorDrawable backgroundDrawable;
	private MaterialToolbar toolbar;
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private View headerView, contentView, footerStart, footerEnd;
	
	// Startup Task
	private ConnectionCheckThread startupTask;
	
	// Broadcast Receiver for Service Status
	private final BroadcastReceiver logReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			try
			{
				// Nothing is handled until the activity is ready, because every branch below uses
				// vpnManager, dialogs and the navigator. Only intents that the helper recognises
				// as log intents get past this check.
				if(!ready || !vpnManager.isServiceBroadcast(intent)) return;
				// Sticky broadcasts are replayed as soon as the receiver is registered, so that
				// replay carries a log written before this instance existed. Acting on it would
				// show old dialogs or reset the state again.
				if(isInitialStickyBroadcast()) return;
				
				final String logValue = intent.getStringExtra("logValue");
				if(!isValidLogValue(logValue)) return;
				
				// In setup-only mode there is no UI to update, so the first valid log finishes the
				// activity.
				if(!setupOnly)
				{
					if(vpnManager.isConnectedLog(logValue))
					{
						getNavigator().showLog();
					}
				
					if(vpnManager.isStoppedLog(logValue))
					{
						resetToStoppedState();
					}
				
					// The tun and blocked errors are not shown from this branch. The error check
					// below decides on its own whether they produce a dialog.
					if(vpnManager.isWarningLog(logValue) && !logValue.equals(
						getString(R.string.service_error_tun)) && !logValue.equals(
						getString(R.string.service_error_blocked)))
					{
						dialogs.showMessage(R.string.dialog_title_warning,
							logValue, true);
						
						// Queued with a 250 ms delay, so the dialog is already up when the view
						// returns to home.
						scheduleRefresh();
					}
					
					if(vpnManager.isErrorLog(logValue))
					{
						dialogs.showMessage(R.string.dialog_title_warning,
							logValue, true);
						
						scheduleRefresh();
					}
				}
				else finish();
			}
			catch(Exception ex) {}
		}
	};
	
	///////////////////////////////////////////////// FUNCTIONS //////////////////////////////////////////////////
	
	// Function to start service from previous settings
	private void resumeService()
	{
		// Only acts while the log view is selected. The stored resume data is cleared before the
		// log is shown.
		if(!prefs.isShowLog()) return;
		
		prefs.setLogValue(null);
		getNavigator().showLog();
	}
	
	// Function to release billing resources gracefully
	private void releaseBilling()
	{
		// endConnection is only tried when both are set, and both are cleared either way. A second
		// call does nothing, and a later startPurchase shows the device error dialog.
		if(billingHelper != null && billingClient != null)
		{
			try
			{
				// Close the connection to Google Play
				billingClient.endConnection();
			}
			catch(Exception ex) {}
		}
		
		billingHelper = null;
		billingClient = null;
	}
	
	// Function to close the drawer if it's open
	private void closeDrawer()
	{
		if(isDrawerOpen())
			drawerLayout.post(new Runnable()
			{
				@Override
				public void run()
				{
					drawerLayout.closeDrawer(GravityCompat.START);
				}
			});
	}
	
	// Function to get/create the fragment navigator when required
	private FragmentNavigator getNavigator()
	{
		// Created once on first use and reused afterwards. Every caller gets the same navigator.
		if(fragmentNavigator == null)
			fragmentNavigator = new FragmentNavigator(activity, prefs,
				actions, dialogs, getSupportFragmentManager(), activity);
		
		return fragmentNavigator;
	}
	
	// Function to setup main layout and its views
	private void setupMainLayout()
	{
		// Run a background thread for heavy tasks
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Handler to handle messages from background thread
				Handler handler = new Handler(mainLooper)
				{
					@Override
					public void handleMessage(final Message message)
					{
						// Runs on the main looper, so it may touch views. The receiver is
						// registered only after the first screen is chosen.
						FragmentNavigator navigator = getNavigator();
						
						if(prefs.isShowLog())
						{
							navigator.showLog();
						}
						else
						{
							navigator.showHome();
						}
						
						setReceiverEnabled(true);
						applyWindowInsets();
					}
				};
				
				// Wait for activity to be resumed
				while(!resumed)
				{
					// Polls every 1 ms for as long as resumed is false. onResume sets the flag and
					// onStop clears it, so a stopped activity keeps this thread waiting.
					try
					{
						Thread.sleep(1);
					}
					catch(Exception ex) {}
				}
				
				// Send a message to handler
				handler.sendMessage(handler.obtainMessage());
			}
		});
		
		// Setup the basic layout and views to none
		setContentView(R.layout.main_layout);
		// These lookups must follow setContentView. Before it, every one of them returns null.
		toolbar = findViewById(R.id.toolbar);
		drawerLayout = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.navigation_view);
		headerView = findViewById(R.id.header_view);
		contentView = findViewById(R.id.content_view);
		footerStart = findViewById(R.id.footer_view);
		footerEnd = findViewById(R.id.footer_view_2);
		
		// Initialize the view elements for the activity
		setSupportActionBar(toolbar);
		
		// The toggle is built after setSupportActionBar so it binds to the toolbar that is now the
		// action bar.
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
			toolbar, R.string.drawer_open, R.string.drawer_closed);
		
		drawerToggle.syncState();
		drawerLayout.addDrawerListener(drawerToggle);
		drawerLayout.addDrawerListener(activity);
		navigationView.setBackgroundResource(darkTheme ? R.color.navigationView :
			R.color.navigationViewLight);
		
		// Add a listener to the navigation drawer item
		navigationView.setNavigationItemSelectedListener(activity);
		
		// Everything except the footers starts hidden. showMainViews and applyWindowInsets make
		// the views visible later.
		toolbar.setVisibility(View.GONE);
		drawerLayout.setVisibility(View.GONE);
		navigationView.setVisibility(View.GONE);
		headerView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		
		// Start background thread
		thread.start();
	}
	
	// Function to start VPN service (setup only)
	private void startLaunchFlow()
	{
		// Run a background thread for heavy tasks
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Handler to handle messages from background thread
				Handler handler = new Handler(mainLooper)
				{
					@Override
					public void handleMessage(final Message message)
					{
						// The receiver is registered before the permission request so that the
						// first start log reaches this activity, which then finishes.
						setReceiverEnabled(true);
						requestVpnPermission();
					}
				};
				
				// Wait for activity to be resumed
				while(!resumed)
				{
					try
					{
						Thread.sleep(1);
					}
					catch(Exception ex) {}
				}
				
				// Send a message to handler
				handler.sendMessage(handler.obtainMessage());
			}
		});
		
		// Start background thread
		thread.start();
	}
	
	// Function to refresh layout instead of calling onCreate
	private void scheduleRefresh()
	{
		// After 250 ms this resets the user status, returns to home and refreshes the title and
		// the options menu.
		new Handler(mainLooper).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Reset and set the necessary fields again
				prefs.setWaiting(false);
				getNavigator().showHome();
				updateTitle();
				invalidateOptionsMenu();
			}
		}, 250L);
	}
	
	// Function to observe changes in Main layout
	private void observeContentLayout()
	{
		// contentView is null when the license layout is shown instead of the main layout.
		if(contentView != null)
			contentView.addOnLayoutChangeListener(activity);
	}
	
	// Layout - 1 [License status]
	private void showLicenseGate()
	{
		// Layout - 1 Callback Handler for License Status
		Handler licenseHandler = new Handler(mainLooper)
		{
			// Readiness here needs hasStartupTask() to be true, the opposite of the check in
			// onCreate. The overridden recreate() starts a fresh Main whose startupTask is null,
			// so that instance can pass the onCreate check.
			@Override
			public void handleMessage(final Message message)
			{
				// Get string from license response
				final String licenseResponse = message.getData().getString("aWXzy", null);
				
				// Get the license status as boolean
				ready = statusChecker.verifyPackageName() && vpnManager.isReady()
					&& vpnManager.matchesPrimary(licenseResponse) && hasStartupTask();
				
				if(ready)
					recreate();
				else
					// App cannot be used
					finish();
			}
		};
		
		// The log view is preselected, so the first main screen after recreate() shows the log.
		prefs.setShowLog(true);
		
		// Ready = False, Show simple layout [License status]
		setContentView(R.layout.usage_layout);
		
		// Apply the insets once the layout changes
		findViewById(R.id.usage_layout).addOnLayoutChangeListener(activity);
		
		// Create background task to show license verification status
		startupTask = new ConnectionCheckThread(activity, prefs, actions, licenseHandler);
		
		// Run the thread and show license status
		startupTask.startProgress();
	}
	
	// Layout - 2 [Populate navigation menu]
	private void populateNavMenu()
	{
		// Clear the previously added items
		Menu menu = navigationView.getMenu();
		// This runs on every menu preparation and 250 ms after every drawer close. Without the
		// clear, the items would pile up.
		menu.clear();
		
		// A restricted user only gets About.
		if(prefs.isRestarted())
			menu.add(Menu.NONE, R.string.action_about, 0, getString(R.string.action_about))
				.setIcon(R.drawable.ic_help_center_black_24dp);
		else
		{
			// Dashboard - [Home Screen]
			if(prefs.isShowLog())
				menu.add(Menu.NONE, R.string.action_home, 0, getString(R.string.action_home))
					.setIcon(R.drawable.ic_home_black_24dp);
			else
			{
				menu.add(Menu.NONE, R.string.action_logs, 0, getString(R.string.action_logs))
					.setIcon(R.drawable.ic_toc_black_24dp);
				
				if(!prefs.isRunning())
				{
					// Add and Map disappear once 10 entries exist. For example, 9 entries still
					// show them and 10 do not.
					if(prefs.getDnsNames().length < 10)
					{
						// Local IP Settings - [Add local DNS]
						menu.add(Menu.NONE, R.string.action_add, 0, getString(R.string.action_add))
							.setIcon(R.drawable.ic_view_list_black_24dp);
						
						// Quick Config Generator - [Map local DNS]
						menu.add(Menu.NONE, R.string.action_map, 0, getString(R.string.action_map))
							.setIcon(R.drawable.ic_view_state_black_24dp);
					}
					
					// Proxy and SSH need level 4 or above.
					if(prefs.getDnsIndex() >= 4)
					{
						// Proxy settings
						menu.add(Menu.NONE, R.string.action_proxy, 0, getString(R.string.action_proxy))
							.setIcon(R.drawable.ic_developer_board_black_24dp);
						
						// SSH settings
						menu.add(Menu.NONE, R.string.action_ssh, 0, getString(R.string.action_ssh))
							.setIcon(R.drawable.ic_ethernet_black_24dp);
					}
					
					// DNS tool
					menu.add(Menu.NONE, R.string.action_dns, 0, getString(R.string.action_dns))
						.setIcon(R.drawable.ic_language_black_24dp);
				}
			}
			
			// License data is reloaded on every rebuild, so the flags below reflect the current
			// state.
			App.licensing.load(vpnManager.getLicenseData());
			
			if(App.licensing.canBackup())
			{
				// Share and Receive [Settings, DNS List]
				menu.add(Menu.NONE, R.string.action_backup, 0, getString(R.string.action_backup))
					.setIcon(R.drawable.ic_backup_black_24dp);
			}
			
			if(App.licensing.isStoreEnabled())
			{
				// Only show Purchase option when "billingClient" is valid
				if(billingClient != null)
				{
					// Premium is only raised here, from the purchase flag, and never lowered while
					// billing exists.
					if(!App.licensing.isPremium())
						App.licensing.setPremium(prefs.isReady());
					
					// Show [Purchase] only if the user hasn't got the premium
					if(!App.licensing.isPremium())
						menu.add(Menu.NONE, R.string.action_purchase, 0, getString(R.string.action_purchase))
							.setIcon(R.drawable.ic_local_atm_black_24dp);
				}
				else
				{
					// No billing client available
					App.licensing.setStoreEnabled(false);
					// Without a billing client the store is switched off for good. Later rebuilds
					// skip this block, and canUseAction falls back to the attempt count.
					App.licensing.setPremium(false);
				}
			}
			
			// Settings - [Adjust settings]
			menu.add(Menu.NONE, R.string.action_settings, 0, getString(R.string.action_settings))
				.setIcon(R.drawable.ic_settings_black_24dp);
		}
	}
	
	// Layout - 3 [Apply insets]
	private void applyWindowInsets()
	{
		// Set the insets once they are available
		if(contentView != null && toolbar != null && navigationView != null && drawerLayout != null &&
			footerStart != null && footerEnd != null && display != null && insets != null)
		{
			// Show the contents of the activity
			if(contentView.getVisibility() == View.GONE)
				contentView.setVisibility(View.VISIBLE);
			
			// Posted so the insets are read after the pending layout pass.
			contentView.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Initialize all the necessary integers
					final int leftInset = insets.getLeftInset();
					final int topInset = insets.getStatusBarHeight();
					final int rightInset = insets.getRightInset();
					final int bottomInset = insets.getBottomInset();
					final int suggestedInset = insets.getDefaultMargin();
					
					// Status bar padding
					int statusBarInset = topInset;
					
					// Drop the status bar padding of the navigation view on these devices
					if(DeviceChecks.isEdgeToEdge() &&
						!DeviceChecks.hasNotch())
					{
						// Edge-to-edge devices without a notch get no status bar padding on the
						// navigation view.
						statusBarInset = 0;
					}
					
					// Apply Insets based on the current rotation
					switch(display.getRotation())
					{
						case Surface.ROTATION_0:
						case Surface.ROTATION_180:
						// Unknown rotations are treated like portrait. The bottom footer uses
						// bottomInset plus suggestedInset, for example 48 + 16 = 64.
						default:
						{
							// Toolbar
							toolbar.setPadding(suggestedInset, topInset, suggestedInset, 0);
							
							// Drawer Layout
							drawerLayout.setPadding(0, 0, 0, 0);
							
							// Navigation View
							navigationView.setPadding(0, statusBarInset, 0, 0);
							
							// Footers
							footerStart.setPadding(suggestedInset, 0, suggestedInset,
								bottomInset + suggestedInset);
							
							// The second footer gets the navigation bar inset only while the log
							// is selected.
							footerEnd.setPadding(suggestedInset, 0, suggestedInset,
								prefs.isShowLog() ? bottomInset + suggestedInset : suggestedInset);
							
							break;
						}
						
						// In landscape the system bar sits on the right, so the right inset is
						// added and the bottom gets only suggestedInset.
						case Surface.ROTATION_90:
						{
							// Toolbar
							toolbar.setPadding(suggestedInset, topInset, suggestedInset + rightInset, 0);
							
							// Drawer Layout
							drawerLayout.setPadding(0, 0, rightInset, 0);
							
							// Navigation View
							navigationView.setPadding(0, statusBarInset, 0, 0);
							
							// Footers
							footerStart.setPadding(suggestedInset, 0, suggestedInset + rightInset,
								suggestedInset);
							
							footerEnd.setPadding(suggestedInset, 0, suggestedInset + rightInset,
								suggestedInset);
							
							break;
						}
						
						case Surface.ROTATION_270:
						{
							// Whether the inset is applied to the left side
							boolean manualAdjust;
							
							if(DeviceChecks.usesLeftInset())
							{
								manualAdjust = true;
							}
							else
							{
								manualAdjust = false;
							}
							
							if(manualAdjust)
							{
								// Toolbar
								toolbar.setPadding(suggestedInset + leftInset, topInset,
									suggestedInset, 0);
								
								// Drawer Layout
								drawerLayout.setPadding(leftInset, 0, 0, 0);
								
								// Navigation View
								navigationView.setPadding(leftInset, statusBarInset, 0, 0);
								
								// Footers
								footerStart.setPadding(suggestedInset + leftInset, 0, suggestedInset,
									suggestedInset);
								
								footerEnd.setPadding(suggestedInset + leftInset, 0, suggestedInset,
									suggestedInset);
								
								break;
							}
							
							// Toolbar
							toolbar.setPadding(suggestedInset, topInset, suggestedInset + rightInset, 0);
							
							// Drawer Layout
							drawerLayout.setPadding(0, 0, rightInset, 0);
							
							// Navigation View
							navigationView.setPadding(0, statusBarInset, 0, 0);
							
							// Footers
							footerStart.setPadding(suggestedInset, 0, suggestedInset + rightInset,
								suggestedInset);
							
							footerEnd.setPadding(suggestedInset, 0, suggestedInset + rightInset,
								suggestedInset);
							
							break;
						}
					}
				}
			});
			
			// Close the drawer to adjust with new insets
			closeDrawer();
		}
	}
	
	// Function to load various Settings preferences
	private void loadPreferences()
	{
		prefs.setWaiting(false);
		// The active flag is re-read from Local on every resume.
		prefs.setRunning(Local.isEnabled());
	}
	
	// Function to update ActionBar title
	private void updateTitle()
	{
		final ActionBar actionBar = getSupportActionBar();
		
		if(actionBar != null)
		{
			actionBar.setBackgroundDrawable(backgroundDrawable);
			
			// Get the default app title
			String title = getString(R.string.app_name);
			
			// The premium suffix is shown only while active, and its text depends on plus mode.
			if(prefs.isRunning())
				title += " " + getString(prefs.isDnsRoot() ? R.string.summary_premium_plus :
					R.string.summary_premium);
			
			actionBar.setTitle(title);
		}
	}
	
	// Function to run the background check
	private void checkLicense()
	{
		new UpdateCheckThread(activity, prefs, actions).startCheck();
	}
	
	// Function to reset [user's choice] and update UI elements
	private void resetToStoppedState()
	{
		// Set's user defined status
		prefs.setWaiting(true);
		
		// Refresh the views and update UI
		updateTitle();
		invalidateOptionsMenu();
	}
	
	// Function to check if the navigation drawer is open
	private boolean isDrawerOpen()
	{
		return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
	}
	
	// Function to check whether the startup task exists
	private boolean hasStartupTask()
	{
		return startupTask != null;
	}
	
	// Function to determine whether an action is allowed
	private boolean canUseAction()
	{
		// Without premium, an action is allowed while attempts are 0 to 3.
		return App.licensing.isPremium() || prefs.getLastDnsIndex() < 4;
	}
	
	// Function to check whether the received LOG value is valid
	private boolean isValidLogValue(final String logValue)
	{
		// Rejects, for example, " x", "   " and "null", as well as null itself.
		return logValue != null && !logValue.startsWith(" ") &&
			!logValue.trim().isEmpty() && !logValue.trim().equals("null");
	}
	
	// Function to set's receiver state - [enabled/disabled] - [true/false]
	private void setReceiverEnabled(final boolean enabled)
	{
		if(enabled)
		{
			// Register the broadcast receiver for this activity
			if(DeviceChecks.needsReceiverFlags())
				MainReceiverHelper.registerMainReceiver(this, logReceiver,
					vpnManager.getBroadcastFilter(), Context.RECEIVER_NOT_EXPORTED);
			else registerReceiver(logReceiver, vpnManager.getBroadcastFilter());
		}
		else if(receiverRegistered)
			// Unregister the broadcast receiver if already registered
			unregisterReceiver(logReceiver);
		
		// Tracks the last request, so disabling unregisters only once and a repeated disable does
		// nothing.
		receiverRegistered = enabled;
	}
	
	// Function to setup and configure window
	private void setupWindowFlags()
	{
		// Lay out the content behind the status bar
		if(DeviceChecks.supportsSystemUiFlags())
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		
		// Let the window extend outside the screen
		window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		// Show status bar
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	// Function to restart the VPN system
	private void restartVpn()
	{
		// Home is shown and the menu reset before the permission prompt, so a failed start leaves
		// a consistent screen.
		prefs.setRestarted(false);
		prefs.setWaiting(true);
		getNavigator().showHome();
		invalidateOptionsMenu();
		requestVpnPermission();
	}
	
	// Function to request VPN permission and then start the tunnel
	private void requestVpnPermission()
	{
		// Show status to the user
		toaster.postLog(getString(R.string.service_running3));
		
		try
		{
			final Intent vpnIntent = vpnManager.prepareVpn();
			
			// A null prepare intent means permission is already held. Calling the result path with
			// code 31 makes both cases run the same start logic, which still requires ready.
			if(vpnIntent != null) startActivityForResult(vpnIntent, 31);
			else onActivityResult(31, RESULT_OK, null); // Permission granted
		}
		catch(Exception ex)
		{
			// Unable to get the permission to start VPN service
			toaster.postLog(getString(R.string.service_error_permission));
			handleStartFailure();
		}
	}
	
	// Function to handle the failure of service startup
	private void handleStartFailure()
	{
		// State changes only when the service was active. The toast text depends on plus mode.
		if(prefs.isRunning())
		{
			prefs.setWaiting(true);
			prefs.setRunning(false);
			toaster.postLog(getString(prefs.isDnsRoot() ? R.string.service_error_stream :
				R.string.service_error_stop));
		}
		
		// Setup-only mode has no menu to refresh, so a failure ends the activity.
		if(!setupOnly) invalidateOptionsMenu();
		else finish();
	}
	
	// Function to show the contentView and various Views of MainActivity
	void showMainViews()
	{
		toolbar.setVisibility(View.VISIBLE);
		drawerLayout.setVisibility(View.VISIBLE);
		navigationView.setVisibility(View.VISIBLE);
		headerView.setVisibility(View.VISIBLE);
		observeContentLayout();
		applyWindowInsets();
	}
	
	/////////////////////////////////////// INITIALIZATION FUNCTIONS ////////////////////////////////////////
	
	@Override
	protected void attachBaseContext(final Context context)
	{
		// Initialize settings class for the app lifetime
		prefs = new Settings2(context);
		// prefs is created before super so it exists during attach. onCreate replaces it with a
		// new instance.
		super.attachBaseContext(context);
	}
	
	void startPurchase()
	{
		// Check for null pointers and initiate purchase flow
		if(billingHelper != null && billingClient != null)
			billingHelper.launchPurchase();
		else
			dialogs.showMessage(R.string.dialog_title_violation,
				getString(R.string.error_device), false);
	}
	
	///////////////////////////////////////////////// MENUS //////////////////////////////////////////////////
	
	// Function to set's the action when the drawer state changes
	@Override
	public void onDrawerStateChanged(int newState) {}
	
	// Function to set's the action when Navigation Drawer item is selected
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem)
	{
		// Do something when the activity is ready
		if(ready)
		{
			// Get the fragment navigator
			FragmentNavigator navigator = getNavigator();
			
			// Set the menu item action
			switch(menuItem.getItemId())
			{
				case R.string.action_about:
				{
					// Show the about information
					dialogs.showMessage(R.string.dialog_title_warning,
						getString(R.string.action_about), true);
					break;
				}
				
				case R.string.action_home:
				{
					// While active, a warning is shown but the switch to home still happens.
					if(prefs.isRunning())
						dialogs.showMessage(R.string.dialog_title_warning,
							getString(R.string.message_home_active), true);
					
					prefs.setShowLog(false);
					navigator.showHome();
					break;
				}
				
				case R.string.action_logs:
				{
					prefs.setShowLog(true);
					navigator.showLog();
					break;
				}
				
				case R.string.action_dns:
				{
					actions.showEditor(R.drawable.ic_language_black_24dp,
						R.string.action_dns, getString(R.string.desc_dns),null, navigator);
					
					break;
				}
				
				case R.string.action_add:
				{
					if(canUseAction())
					{
						actions.showEditor(R.drawable.ic_view_list_black_24dp,
							R.string.action_add, getString(R.string.desc_add),null, navigator);
					}
					else
						dialogs.showMessage(R.string.dialog_title_violation,
							getString(R.string.error_device), false);
					
					break;
				}
				
				case R.string.action_map:
				{
					if(canUseAction())
					{
						actions.showEditor(R.drawable.ic_view_state_black_24dp,
							R.string.action_map, getString(R.string.desc_map),null, navigator);
					}
					else
						dialogs.showMessage(R.string.dialog_title_violation,
							getString(R.string.error_device), false);
					
					break;
				}
				
				case R.string.action_settings:
				{
					actions.showEditor(R.drawable.ic_settings_black_24dp,
						R.string.action_settings, getString(R.string.app_name),null, navigator);
					
					break;
				}
				
				case R.string.action_backup:
				{
					actions.showEditor(R.drawable.ic_backup_black_24dp,
						R.string.action_backup, getString(R.string.desc_backup),null, navigator);
					
					break;
				}
				
				case R.string.action_ssh:
				{
					actions.showEditor(R.drawable.ic_ethernet_black_24dp,
						R.string.action_ssh, getString(R.string.desc_ssh),null, navigator);
					
					break;
				}
				
				case R.string.action_proxy:
				{
					actions.showEditor(R.drawable.ic_developer_board_black_24dp,
						R.string.action_proxy, getString(R.string.desc_proxy),null, navigator);
					
					break;
				}
				
				case R.string.action_purchase:
				{
					// A null navigator is passed for purchase.
					actions.showEditor(R.drawable.ic_local_atm_black_24dp,
						R.string.action_purchase, getString(R.string.desc_purchase),null, null);
					
					break;
				}
				
				case R.string.action_clear_log:
				{
					resumeService();
					
					break;
				}
				
				default:
				{
					break;
				}
			}
			
			// Every selection made while ready closes the drawer, including ids that are not
			// handled.
			closeDrawer();
			
			return true;
		}
		
		// Returning false while not ready leaves the item unselected.
		return false;
	}
	
	// Function to set's the action when a drawer view is sliding
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {}
	
	// Function to set's the action when the activity receives a result from another activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 31 matches the request code used by requestVpnPermission.
		if(ready && requestCode == 31)
		{
			if(resultCode == RESULT_OK)
			{
				// super is called only on the OK path.
				super.onActivityResult(requestCode, resultCode, data);
				
				try
				{
					// Start VPN service
					vpnManager.setServiceRunning(true);
				}
				catch(Exception ex)
				{
					// Unable to start VPN service
					handleStartFailure();
				}
			}
			else
			{
				// User has not authorized this application
				toaster.postLog(getString(R.string.service_error_permission));
				
				handleStartFailure();
			}
		}
	}
	
	// Function to set's the action when back key pressed once
	@Override
	public void onBackPressed()
	{
		// Make sure that the activity is ready and not only setup
		if(!ready || setupOnly)
		{
			// Before readiness, or in setup-only mode, back always ends the activity.
			super.onBackPressed();
			finish();
		}
		else
		if(isDrawerOpen())
		{
			// Close the drawer and return
			closeDrawer();
		}
		else
		if(!prefs.isShowLog())
		{
			// Back from home goes to the log first. Only a second back moves the task away.
			prefs.setShowLog(true);
			getNavigator().showLog();
		}
		else
		{
			// The task is sent to the background, so the activity keeps running.
			moveTaskToBack(true);
		}
	}
	
	// Function to set's actions when the activity is created
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		com.google.android.gms.activity.onCreate(this);
		activity = Main.this;
		
		// Initialize the main looper
		mainLooper = getMainLooper();
		
		// Initialize various classes
		prefs = new Settings2(activity);
		// The helper and codec come from prefs rather than being built here.
		vpnManager = prefs.getSystemHelper();
		statusChecker = prefs.getCrypto();
		insets = new WindowInsetsHelper(activity);
		toaster = new LogBroadcaster(activity, prefs);
		dialogs = new MessageDialog(activity, prefs);
		actions = new DnsEntryDialog(activity, prefs,
			dialogs, vpnManager.getThemeColor(activity,
			R.color.dark));
		billingHelper = new BillingManager(activity, prefs, dialogs);
		billingClient = billingHelper.connectBilling();
		
		// Check for permissions and assign ready variable
		ready = statusChecker.verifyPackageName() && vpnManager.isReady()
			&& !hasStartupTask();
		
		// Check whether to use dark theme
		darkTheme = prefs.isDarkTheme();
		
		// Define the background drawable (will change depending on current theme)
		backgroundDrawable = darkTheme ? new ColorDrawable(Color.rgb(0x34, 0x34, 0x34)) :
			new ColorDrawable(Color.rgb(0x00, 0x46, 0x7f));
		
		// Get the display instance for this device
		display = getWindowManager().getDefaultDisplay();
		window = getWindow();
		
		// The theme must be set before any setContentView below, both in setupMainLayout and in
		// showLicenseGate.
		setTheme(darkTheme ? R.style.AppTheme : R.style.AppTheme_Light);
		
		if(ready)
		{
			App.licensing.load(vpnManager.getLicenseData());
			
			// Same one-way promotion as in populateNavMenu.
			if(!App.licensing.isPremium())
			{
				App.licensing.setPremium(prefs.isReady());
			}
			
			// Get the value of key in the intent and store it
			setupOnly = getIntent().getBooleanExtra("aWXzy", false);
			
			// Check whether the activity was called to start service
			if(setupOnly)
			{
				// Run VPN service startup tasks
				startLaunchFlow();
			}
			else
			{
				// Set contents of the main layout
				setupMainLayout();
			}
		}
		else
		{
			// Populate the contents of [License Status]
			showLicenseGate();
		}
		
		// Setup the basic window configuration
		setupWindowFlags();
		
		// Create the activity
		super.onCreate(null);
	}
	
	// Function to set's actions when the activity is destroyed
	@Override
	protected void onDestroy()
	{
		// Dismiss the dialog when necessary
		// to prevent leaking of activity context
		dialogs.dismissDialog();
		actions.dismissDialog();
		// The receiver is unregistered before super.onDestroy so the context is still valid.
		setReceiverEnabled(false);
		
		// Release billing resources
		releaseBilling();
		
		// Destroy the activity
		super.onDestroy();
	}
	
	// Function to set's the action when a drawer is closed
	@Override
	public void onDrawerClosed(View drawerView)
	{
		// Update the menu layout items if the activity is ready
		if(ready)
		{
			// The menu is rebuilt 250 ms after closing, so the change does not show while the
			// drawer is still visible.
			drawerView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					populateNavMenu();
				}
			}, 250L);
		}
	}
	
	// Function to set's the action when a drawer is opened
	@Override
	public void onDrawerOpened(View drawerView) {}
	
	// Function to set's the action when the layout changes
	@Override
	public void onLayoutChange(final View view, int left, int top, int right, int bottom,
		int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				switch(view.getId())
				{
					case R.id.content_view:
					{
						// Apply insets only when the activity has been resumed
						if(resumed)
							applyWindowInsets();
						
						break;
					}
					
					case R.id.usage_layout:
					{
						// Set's the correct padding for [License Status]
						view.setPadding(insets.getLeftInset(), insets.getStatusBarHeight(),
							insets.getRightInset(), insets.getBottomInset());
						
						// Remove layout change listener for the activity
						view.removeOnLayoutChangeListener(activity);
						break;
					}
				}
			}
		});
	}
	
	// Function to set's the action when an option menu item is clicked
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		if(ready)
		{
			// Set the menu item action
			switch(menuItem.getItemId())
			{
				case R.string.close:
				{
					finish();
					break;
				}
				
				case R.string.action_force_retry:
				{
					restartVpn();
					break;
				}
				
				case R.string.action_stop:
				{
					handleStartFailure();
					break;
				}
				
				default:
				{
					// Do nothing
					break;
				}
			}
			
			return super.onOptionsItemSelected(menuItem);
		}
		
		return false;
	}
	
	// Function to set's the action when options menu is ready to be shown
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Clear the previously added items
		menu.clear();
		
		// Do something when the activity is ready
		if(ready)
		{
			// Set the menu icons depending on the preference
			final MenuItem menuItem;
			
			if(prefs.isRestarted())
			{
				// Exactly one action item is shown: About when restricted, Stop when active, and
				// Retry otherwise.
				menuItem = menu.add(Menu.NONE, R.string.action_about, 0,
					getString(R.string.action_about)).setIcon(R.drawable.ic_help_center_black_24dp);
			}
			else
			if(prefs.isRunning())
			{
				menuItem = menu.add(Menu.NONE, R.string.action_stop, 0,
					getString(R.string.action_stop)).setIcon(R.drawable.ic_play_circle_filled_black_24dp);
			}
			else
			{
				menuItem = menu.add(Menu.NONE, R.string.action_force_retry, 0,
					getString(R.string.action_force_retry)).setIcon(R.drawable.ic_pause_circle_filled_black_24dp);
			}
			
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			
			// Populate the navigation menu
			populateNavMenu();
			
			return super.onPrepareOptionsMenu(menu);
		}
		
		return false;
	}
	
	// Function to set's actions when the activity is resumed
	@Override
	protected void onResume()
	{
		// Do something when the activity is ready
		if(ready)
		{
			// Setup-only mode skips the UI refresh but still sets resumed, which releases the
			// waiting launch thread.
			if(!setupOnly)
			{
				loadPreferences();
				
				checkLicense();
				
				// Update the title
				updateTitle();
				
				// Update the options menu
				invalidateOptionsMenu();
			}
			
			// Flag for resumed state
			resumed = true;
		}
		
		super.onResume();
	}
	
	// Function to handle the action when activity is no longer visible
	@Override
	protected void onStop()
	{
		// Unset the resumed flag
		if(ready) resumed = false;
		
		super.onStop();
	}
	
	// A callback for reporting memory pressure
	@Override
	public void onTrimMemory(int level)
	{
		// These are all the levels ComponentCallbacks2 defines, so once ready every trim call
		// flushes.
		if(ready && (level == TRIM_MEMORY_RUNNING_MODERATE ||
			level == TRIM_MEMORY_RUNNING_LOW ||
			level == TRIM_MEMORY_RUNNING_CRITICAL ||
			level == TRIM_MEMORY_UI_HIDDEN ||
			level == TRIM_MEMORY_MODERATE ||
			level == TRIM_MEMORY_COMPLETE ||
			level == TRIM_MEMORY_BACKGROUND))
		{
			vpnManager.clearCache();
			prefs.clearCaches();
		}
		
		super.onTrimMemory(level);
	}
	
	// Restart the activity with a new instance
	@Override
	public void recreate()
	{
		// Starts a new instance and finishes this one instead of the framework's in-place
		// recreate. The new instance starts with a null startupTask and reads "aWXzy" from an
		// intent that has no extras.
		startActivity(new Intent(this, Main.class));
		finish();
	}
}
