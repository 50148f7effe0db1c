/*
 * Builds and runs one bottom-sheet dialog at a time for the settings screens. showEditor picks a
 * layout from the action id: a text prompt, a confirm/cancel message, a radio list of DNS entries,
 * or a seek bar for log size or font size. It keeps the views and indices it needs in fields and
 * shows them in a SettingsBottomSheet. Taps on the cancel row (id 0) or confirm row (id 1) reach
 * handleAction through onClick. handleAction reads the action id back from actionRow, checks the
 * input, writes to Settings2 and dismisses the sheet. Dismissal clears the per-sheet fields
 * through clearState, and showEditor will not open a second sheet while one is showing.
 */
package com.renlenia.easydns;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.NestedScrollView;

import app.ui.TextInputEnabler;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the show, dismiss, click and focus listener for its own sheet, so all per-sheet fields
 * describe the one sheet currently open.
 */
public class DnsEntryDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnClickListener, View.OnFocusChangeListener {
  /**
   * Holds masked character codes. Text is read only through decryptString, which takes a start, an
   * end and a seed for each slice.
   */
  private static short[] stringTable = {3065, 3065, 2983, 2969, 2983, 2969, 2983, 2969, 2983, 2969, 2983, 2969, 2983, 2969,
    2983, 2969, 2983, 2969, 2983, 2969, 2983, 2969, 2983, 3065, 3065, 3065, 2954, 2996, 2998, 3003, 3065, 3060,
    3065, 2964, 2998, 3005, 3065, 2998, 3003, 3007, 2988, 2986, 3002, 3000, 2989, 2992, 2998, 2999, 3065, 2989,
    2998, 2998, 2997, 3065, 2991, 3048, 3063, 3053, 3065, 3003, 2976, 3065, 2962, 2992, 2987, 2997, 2992, 3007,
    3070, 3065, 3065, 3065, 2983, 2969, 2983, 2969, 2983, 2969, 2983, 2969, 2983, 2969, 2983, 2969, 2983, 2969,
    2983, 2969, 2983, 2969, 2983, 2969, 2983, 3065, 3065, 8027, 6484, 2821, 2846, 2823, 2823, 9496, 1312, 6507,
    7290, 1987, 1992, 1922, 1986, 1989, 1991, 1985, 1988, 1993, 1984, 3600, 3601, 3602, 3603, 3604, 3605, 3606,
    3607, 3608, 3609, 2389, 2377, 2385, 2314, 2398, 2384, 2399, 2388, 2391, 2386, 2390, 9666, 9667, 9664, 9665,
    9670, 9671, 9668, 9669, 9674, 9675, 9692, 8624, 4249, 1496, 1433, 7153, 6711, 6705, 6744, 6694, 4790, 4769,
    4784, 4831, 9724, 9713, 8876, 8865, 5923, 6382, 6534, 6622, 6549, 6548, 6543, 6622, 6581, 6541, 6548, 6573,
    6549, 6580, 6622, 6619, 6607, 6622, 6546, 6553, 6592, 6540, 6620, 6541, 6531, 6542, 6532, 6618, 6547, 6536,
    6620, 6543, 6543, 6607, 6543, 6607, 6620, 6532, 6532, 6592, 6592, 6530, 6547, 6620, 6598, 6622, 6529, 6530,
    6529, 6543, 6548, 6533, 6622, 6532, 6573, 6533, 6543, 6536, 6543, 6546, 6562, 6531, 6532, 6611, 6532, 6530,
    6544, 6620, 6544, 6542, 6607, 6592, 6546, 6607, 6532, 6549, 6532, 6620, 6534, 6542, 6616, 6618, 6611, 6607,
    6607, 6547, 6607, 6616, 6534, 6534, 6534, 6547, 6548, 6533, 6578, 6533, 6548, 6621, 6535, 6543, 6534, 6542,
    6621, 6546, 6549, 6592, 6533, 6532, 6548, 6609, 6606, 6607, 6534, 6607, 6609, 6531, 1274, 1184, 1193, 1192,
    1202, 1254, 1189, 1193, 1194, 1193, 1204, 1275, 1185, 1204, 1187, 1187, 1192, 1272, 1163, 1193, 1186, 1186,
    1187, 1186, 1254, 1156, 1215, 1276, 1248, 1192, 1188, 1205, 1206, 1277, 1274, 1191, 1254, 1198, 1204, 1187,
    1184, 1275, 1198, 1202, 1202, 1206, 1205, 1276, 1257, 1257, 1202, 1256, 1195, 1187, 1257, 1202, 1204, 1203,
    1195, 1193, 1186, 1205, 1272, 1274, 1188, 1272, 1170, 1172, 1171, 1163, 1193, 1186, 1205, 1274, 1257, 1191,
    1272, 1274, 1257, 1188, 1272, 1274, 1257, 1184, 1193, 1192, 1202, 1272, 1254, -8966, -9255, 3455, 3390,
    3390, 3455, 3799, 3799};
  private final Settings2 settings;
  /**
   * Kept as Main for startPurchase. The same object is also kept as activityContext for views,
   * strings, finishing and recreating.
   */
  private final Main activity;
  private final AppCompatActivity activityContext;
  private final SystemHelper uiHelper;
  private final Looper looper;
  private final MessageDialog messenger;
  private final int textColor;
  private final int accentColor;
  /**
   * True when the device has no touchscreen. Action rows then become focusable so a D-pad can
   * reach them, and onFocusChange highlights them.
   */
  private final boolean focusable;
  /**
   * Registered through setCallback. It is only checked for null in closeIfShowing, and clearState
   * drops it on every dismissal.
   */
  private ConnectionCheckThread callback;
  /**
   * The sheet currently open, or null when none is open. isDialogShowing relies on this.
   */
  private SettingsBottomSheet dialog;
  /**
   * Created fresh by each showEditor call, even for sheets that never add it to the layout. Its
   * text decides the sheet style, and onShow selects that text.
   */
  private androidx.appcompat.widget.AppCompatEditText inputField;
  /**
   * The caller's settings row text. It is rewritten after a host, IPv6 host, port or log-size
   * change is accepted.
   */
  private AppCompatTextView valueView;
  private FragmentNavigator presenter;
  /**
   * Its id carries the action id of the open sheet, and handleAction switches on that id rather
   * than on the tapped row.
   */
  private LinearLayout actionRow;
  private AppCompatTextView seekLabel;
  /**
   * A raw list holding only the AppCompatRadioButton items of the DNS picker. The pick listener
   * casts each item back.
   */
  private List radioButtons;
  /**
   * The selected entry index, read once per showEditor call. Every confirm case in handleAction
   * uses this value, not a fresh read.
   */
  private int dnsIndex;
  /**
   * The radio position picked in the DNS list. It starts at dnsIndex and changes on each radio or
   * row tap.
   */
  private int checkedIndex;
  private int logSizeIndex;
  private int fontIndex;
  /**
   * Written only by the log-size seek bar listener. A confirm writes it to settings only when it
   * differs from logSizeIndex.
   */
  private int pickedLogSizeIndex;
  /**
   * Written only by the font seek bar listener and read back through readFontIndex.
   */
  private int pickedFontIndex;
  private int[] fontSizes;

  /**
   * The theme flag chooses the accent colour resource. The touchscreen check is made once here, so
   * the focus behaviour of every row follows it.
   */
  DnsEntryDialog(Main activity, Settings2 settings, MessageDialog messenger, int textColor) {
    this.activity = activity;
    this.activityContext = activity;
    this.looper = activity.getMainLooper();
    this.settings = settings;
    this.uiHelper = settings.getSystemHelper();
    this.messenger = messenger;
    this.textColor = textColor;
    this.accentColor = uiHelper.getThemeColor(activity, settings.isDarkTheme() ? R.color.dark : R.color.colorAccent);
    this.focusable = uiHelper.lacksTouchscreen();
  }

  // Reads the font index picked on the seek bar.
  static int readFontIndex(DnsEntryDialog owner) {
    decryptString(0, 95, 3033);
    // Returns the value last set by the font seek bar, not the saved font setting.
    return owner.pickedFontIndex;
  }

  // Decodes an XOR-masked slice of the string table.
  private static String decryptString(int start, int end, int seed) {
    StringBuilder decoded = new StringBuilder();
    // Each output character is the table value XOR seed, so the result has end − start characters.
    // For example, (102, 103) yields one character, and start == end yields an empty string.
    for (int i = 0; i < end - start; ++i) {
      decoded.append((char) (stringTable[start + i] ^ seed));
    }
    return decoded.toString();
  }

  /**
   * Every row gets a 48 dp height and routes both clicks and focus changes to this object. The id
   * passed in (0 or 1) is how handleAction tells cancel from confirm.
   */
  private LinearLayout createRow(int id) {
    LinearLayout row = new LinearLayout(activityContext);
    // The 48 dp height gives a fixed-size tap target.
    row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, uiHelper.dpToPx(48)));
    row.setPadding(uiHelper.dpToPx(10), 0, uiHelper.dpToPx(10), 0);
    // The label is centred inside the row.
    row.setGravity(Gravity.CENTER);
    // Rows take focus only on non-touch devices, where onFocusChange paints the pressed background
    // as a highlight.
    row.setFocusable(focusable);
    row.setOnClickListener(this);
    row.setOnFocusChangeListener(this);
    row.setId(id);
    return row;
  }

  /**
   * A bold 14 sp caption in the theme text colour, used for both the cancel and the confirm
   * button.
   */
  private AppCompatTextView createLabel() {
    AppCompatTextView label = new AppCompatTextView(activityContext);
    label.setPadding(uiHelper.dpToPx(10), 0, uiHelper.dpToPx(10), 0);
    label.setTypeface(Typeface.DEFAULT_BOLD);
    label.setTextSize(14);
    label.setTextColor(textColor);
    return label;
  }

  /**
   * Posts the finish on the main looper 250 ms later rather than finishing at once. The same 250
   * ms is how long handleAction keeps the pressed background on a tapped row.
   */
  private void finishLater() {
    new Handler(looper).postDelayed(new Runnable() {
      @Override
      public void run() {
        activityContext.finish();
      }
    }, 250);
  }

  private String textOf(int textRes) {
    return activityContext.getString(textRes);
  }

  /**
   * Positions 4 and up are custom slots. Edits to built-in entries (0–3) change only the active
   * values. For example, dnsIndex 5 also updates custom slot 5, while dnsIndex 2 does not.
   */
  private boolean isCustomSlot(int position) {
    return position >= 4;
  }

  private boolean isDialogShowing() {
    return dialog != null && dialog.isShowing();
  }

  /**
   * Loopback, link-local and wildcard addresses count as local. An exception from these checks
   * counts as not local.
   */
  private boolean isLocalAddress(InetAddress address) {
    try {
      return address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isAnyLocalAddress();
    } catch (Exception e) {
      return false;
    }
  }

  private boolean isValidAddress(String host, boolean ipv6) {
    if (isFilled(host) && host.length() < 50) {
      try {
        InetAddress address = InetAddress.getByName(host);
        if (isLocalAddress(address)) {
          return false;
        }
        return (ipv6)
          ? address instanceof Inet6Address
          : address instanceof Inet4Address;
      } catch (Exception e) {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * The port must be filled, shorter than 7 characters and parse to 1..65535. For example, "53"
   * passes, while "0", "65536" and "abc" (a NumberFormatException) all fail.
   */
  private boolean isValidPort(String port) {
    if (isFilled(port) && port.length() < 7) {
      try {
        int number = Integer.parseInt(port);
        return number > 0 && number < 65536;
      } catch (Exception ignored) {
      }
    }
    return false;
  }

  /**
   * The name must be filled, shorter than 50 characters, and not exactly equal (case-sensitive) to
   * any name from getDnsNames. For example, with "Home" stored, "home" is accepted. Renaming an
   * entry to its current name is rejected as taken.
   */
  private boolean isUniqueEntry(String name) {
    if (!isFilled(name) || name.length() >= 50) {
      return false;
    }
    String[] names = settings.getDnsNames();
    for (String existing : names) {
      if (existing.equals(name)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Null is rejected. So is text starting with the one-character string from slice 96–97, and text
   * that is blank or equal to the four-character string from slice 97–101 once trimmed.
   */
  private boolean isFilled(String text) {
    if (text == null) {
      return false;
    }
    decryptString(95, 96, 8059);
    if (text.startsWith(decryptString(96, 97, 6516))) {
      return false;
    }
    String trimmed = text.trim();
    return !trimmed.isEmpty() && !trimmed.equals(decryptString(97, 101, 2923));
  }

  /**
   * Schedules the activity to finish only when a callback has been registered. Otherwise it does
   * nothing.
   */
  private void closeIfShowing() {
    if (callback == null) {
      return;
    }
    finishLater();
  }

  /**
   * Restores defaults and returns to the home screen. It is the fallback when any step of
   * handleAction throws and when the DNS lists disagree in length.
   */
  private void resetAndRefresh() {
    settings.resetDefaults();
    presenter.showHome();
  }

  /**
   * Paints and disables the tapped row at once, then posts the work so the pressed state is drawn
   * first. A second runnable restores the row after 250 ms whatever the outcome. Every path,
   * cancel included, ends by dismissing the sheet.
   */
  private void handleAction(final View target) {
    target.setBackgroundResource(R.drawable.row_pressed);
    target.setEnabled(false);
    target.post(new Runnable() {
      @Override
      public void run() {
        try {
          // Read for every action. Cases without an input field simply ignore it.
          String input = String.valueOf(inputField.getText()).trim();
          // Only the confirm row has id 1. A cancel tap skips the changes in every case except
          // error_occurred and close, which finish the activity for either row.
          boolean active = target.getId() == 1;
          switch (actionRow.getId()) {
            // Creates a new entry in the first empty custom slot. It uses the typed name, fixed
            // IPv4 and IPv6 hosts and port 53, then makes it active. The slot is written first and
            // then read back into the active host, IPv6 host and port.
            case R.string.action_add: {
              if (!active || !isFilled(input)) {
                break;
              }
              if (!isUniqueEntry(input)) {
                messenger.showMessage(R.string.error_occurred, textOf(R.string.error_name_taken), false);
                break;
              }
              // Used directly as an index, with no check here for a full set of slots.
              int freeSlot = settings.firstEmptyCustomSlot();
              settings.setDnsIndex(freeSlot);
              settings.setCustomDnsName(freeSlot, input);
              settings.setCustomDnsHost(freeSlot, "208.67.220.220");
              settings.setCustomDnsHostV6(freeSlot, "2620:0:ccd::2");
              settings.setCustomDnsPort(freeSlot, "53");
              settings.setDnsHost(settings.getCustomDnsHost(freeSlot));
              settings.setDnsHostV6(settings.getCustomDnsHostV6(freeSlot));
              settings.setDnsPort(settings.getCustomDnsPort(freeSlot));
              presenter.showHome();
              break;
            }
            case R.string.action_backup:
              if (active) {
                startSafely(uiHelper.getBatteryIntent());
              }
              break;
            // Copies the host, IPv6 host and port of the entry at dnsIndex into a new custom slot
            // under the typed name, then selects it. The filled check is done inside
            // isUniqueEntry.
            case R.string.action_map: {
              if (!active) {
                break;
              }
              if (!isUniqueEntry(input)) {
                messenger.showMessage(R.string.error_occurred, textOf(R.string.error_name_taken), false);
                break;
              }
              int slot = settings.firstEmptyCustomSlot();
              settings.setDnsIndex(slot);
              settings.setCustomDnsName(slot, input);
              settings.setCustomDnsHost(slot, settings.getDnsHosts()[dnsIndex]);
              settings.setCustomDnsHostV6(slot, settings.getDnsHostsV6()[dnsIndex]);
              settings.setCustomDnsPort(slot, settings.getDnsPorts()[dnsIndex]);
              settings.setDnsHost(settings.getCustomDnsHost(slot));
              settings.setDnsHostV6(settings.getCustomDnsHostV6(slot));
              settings.setDnsPort(settings.getCustomDnsPort(slot));
              presenter.showHome();
              break;
            }
            // Deletes the entry at dnsIndex. It selects the entry just before it and copies that
            // entry's values into the active settings, then closes the gap in the custom slots.
            // Reading the previous entry first is unaffected by the shift, since shifting starts
            // at dnsIndex.
            case R.string.action_ssh: {
              if (!active) {
                break;
              }
              int previous = dnsIndex - 1;
              int last = settings.lastUsedCustomSlot();
              settings.setDnsIndex(previous);
              settings.setDnsHost(settings.getDnsHosts()[previous]);
              settings.setDnsHostV6(settings.getDnsHostsV6()[previous]);
              settings.setDnsPort(settings.getDnsPorts()[previous]);
              // For example, with used slots 4, 5 and 6 and dnsIndex 4: slot 4 takes 5, slot 5
              // takes 6, and slot 6 is cleared. When dnsIndex is the last used slot, only that
              // slot is cleared.
              if (dnsIndex < last) {
                // Shift the following custom entries down by one slot
                for (int slot = dnsIndex; slot < last; slot++) {
                  settings.setCustomDnsName(slot, settings.getCustomDnsName(slot + 1));
                  settings.setCustomDnsHost(slot, settings.getCustomDnsHost(slot + 1));
                  settings.setCustomDnsHostV6(slot, settings.getCustomDnsHostV6(slot + 1));
                  settings.setCustomDnsPort(slot, settings.getCustomDnsPort(slot + 1));
                }
                settings.setCustomDnsName(last, null);
                settings.setCustomDnsHost(last, null);
                settings.setCustomDnsHostV6(last, null);
                settings.setCustomDnsPort(last, null);
              } else {
                settings.setCustomDnsName(dnsIndex, null);
                settings.setCustomDnsHost(dnsIndex, null);
                settings.setCustomDnsHostV6(dnsIndex, null);
                settings.setCustomDnsPort(dnsIndex, null);
              }
              presenter.showHome();
              break;
            }
            case R.string.error_occurred:
            case R.string.close:
              finishLater();
              break;
            // A confirm on either of these sheets shows a warning message and resets all settings
            // to defaults.
            case R.string.message_reset_done:
            case R.string.action_dns:
              if (active) {
                messenger.showMessage(R.string.dialog_title_warning, textOf(R.string.message_defaults_restored), false);
                resetAndRefresh();
              }
              break;
            // Renames the entry at dnsIndex in place. An unchanged name fails the uniqueness check
            // and shows the name-taken message.
            case R.string.action_proxy:
              if (!active) {
                break;
              }
              if (!isUniqueEntry(input)) {
                messenger.showMessage(R.string.error_occurred, textOf(R.string.error_name_taken), false);
                break;
              }
              settings.setCustomDnsName(dnsIndex, input);
              presenter.showHome();
              break;
            case R.string.message_update_available:
              if (active) {
                startSafely(uiHelper.getStoreIntent());
              }
              break;
            case R.string.action_purchase:
            case R.string.label_feature_info:
              if (active) {
                activity.startPurchase();
              }
              break;
            // Accepts only a non-local IPv4 address. The active host is always updated, the custom
            // slot only for positions 4 and up, and the row then shows the stored value.
            case R.string.label_host_name:
              if (!active) {
                break;
              }
              if (!isValidAddress(input, false)) {
                messenger.showMessage(R.string.error_occurred, textOf(R.string.error_address), true);
                break;
              }
              if (isCustomSlot(dnsIndex)) {
                settings.setCustomDnsHost(dnsIndex, input);
              }
              settings.setDnsHost(input);
              valueView.setText(settings.getDnsHost());
              break;
            // Same flow as the IPv4 host, but the address must parse as Inet6Address.
            case R.string.label_host_ipv6:
              if (!active) {
                break;
              }
              if (!isValidAddress(input, true)) {
                messenger.showMessage(R.string.error_occurred, textOf(R.string.error_address), true);
                break;
              }
              if (isCustomSlot(dnsIndex)) {
                settings.setCustomDnsHostV6(dnsIndex, input);
              }
              settings.setDnsHostV6(input);
              valueView.setText(settings.getDnsHostV6());
              break;
            // The port is stored as the text typed, after isValidPort has checked that it parses
            // to 1..65535.
            case R.string.label_port:
              if (!active) {
                break;
              }
              if (!isValidPort(input)) {
                messenger.showMessage(R.string.error_occurred, textOf(R.string.error_port), true);
                break;
              }
              if (isCustomSlot(dnsIndex)) {
                settings.setCustomDnsPort(dnsIndex, input);
              }
              settings.setDnsPort(input);
              valueView.setText(settings.getDnsPort());
              break;
            case R.string.label_host_url:
              if (!active) {
                break;
              }
              // checkedIndex starts at the current entry and follows the radio list's click
              // listener; it also selects the host, IPv6 host and port from the same index.
              settings.setDnsIndex(checkedIndex);
              settings.setDnsHost(settings.getDnsHosts()[checkedIndex]);
              settings.setDnsHostV6(settings.getDnsHostsV6()[checkedIndex]);
              settings.setDnsPort(settings.getDnsPorts()[checkedIndex]);
              presenter.showHome();
              break;
            // The setting is written only when the picked index differs from the saved one. The
            // row shows the log size at the index read back from settings.
            case R.string.label_maxlog:
              if (active && logSizeIndex != pickedLogSizeIndex) {
                settings.setAutoClearIndex(pickedLogSizeIndex);
                valueView.setText(String.valueOf(settings.getLogSizes()[settings.getAutoClearIndex()]));
              }
              break;
            // A changed font size is applied by recreating the activity. An unchanged pick does
            // nothing.
            case R.string.label_font:
              if (active && fontIndex != readFontIndex(DnsEntryDialog.this)) {
                settings.setFontIndex(readFontIndex(DnsEntryDialog.this));
                activityContext.recreate();
              }
              break;
            default:
              break;
          }
        } catch (Exception e) {
          resetAndRefresh();
        }
        // Runs after every case, cancel included. Dismissal triggers onDismiss, which clears the
        // per-sheet fields.
        dismissDialog();
      }
    });
    // Re-enables the row after 250 ms whether or not the action succeeded.
    target.postDelayed(new Runnable() {
      @Override
      public void run() {
        target.setBackgroundResource(R.color.row_background);
        target.setEnabled(true);
      }
    }, 250);
  }

  /**
   * Sheets whose input field holds filled text use SheetInput, and all others use SheetPlain. For
   * example, action_add prefills a default name and so uses SheetInput, while a plain message
   * sheet leaves the field empty. The listeners are set before show so onShow and onDismiss reach
   * this object.
   */
  private void showDialog(View contentView, androidx.appcompat.widget.AppCompatEditText input, boolean cancelable) {
    try {
      int style = isFilled(String.valueOf(input.getText()))
        ? R.style.SheetInput
        : R.style.SheetPlain;
      dialog = new SettingsBottomSheet(activityContext, uiHelper, style);
      dialog.setContentView(contentView);
      dialog.setOnShowListener(this);
      dialog.setOnDismissListener(this);
      dialog.setCanceledOnTouchOutside(cancelable);
      dialog.setCancelable(cancelable);
      dialog.show();
    } catch (Exception e) {
      // If building or showing the sheet throws, the activity is finished only when a callback is
      // registered, and the per-sheet fields are cleared either way.
      closeIfShowing();
      clearState();
    }
  }

  /**
   * Any exception from startActivity, such as no app handling the intent, becomes a message to the
   * user instead of a crash.
   */
  private void startSafely(Intent intent) {
    try {
      activityContext.startActivity(intent);
    } catch (Exception e) {
      messenger.showMessage(R.string.error_occurred, textOf(R.string.error_no_activity), false);
    }
  }

  /**
   * Ids of zero or less give null. Otherwise the string is upper-cased with the default locale.
   */
  private String upperCaseText(int textRes) {
    return (textRes > 0)
      ? textOf(textRes).toUpperCase()
      : null;
  }

  /**
   * Drops every per-sheet reference, the callback included, so setCallback must be called again
   * for later sheets. The index fields are kept as they were.
   */
  private void clearState() {
    callback = null;
    dialog = null;
    presenter = null;
    actionRow = null;
    valueView = null;
    seekLabel = null;
    inputField = null;
    radioButtons = null;
    fontSizes = null;
  }

  /**
   * Only a showing sheet is dismissed, so calling this twice does nothing the second time.
   */
  void dismissDialog() {
    if (isDialogShowing()) {
      dialog.dismiss();
    }
  }

  void setCallback(ConnectionCheckThread callback) {
    this.callback = callback;
  }

  /**
   * Returns without action while the activity is finishing or a sheet is already showing. It then
   * builds shared views, fills the content area according to actionId, wraps the card in a scroll
   * view and shows it. valueView and presenter must be given here because handleAction uses them.
   */
  public void showEditor(int iconRes, int actionId, String description, AppCompatTextView target, FragmentNavigator navigator) {
    if (activityContext.isFinishing() || isDialogShowing()) {
      return;
    }
    valueView = target;
    presenter = navigator;
    inputField = new androidx.appcompat.widget.AppCompatEditText(activityContext);
    inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
    TextView hint = new AppCompatTextView(activityContext);
    hint.setTextSize(16);
    hint.setTextColor(textColor);
    seekLabel = new AppCompatTextView(activityContext);
    seekLabel.setGravity(Gravity.CENTER);
    seekLabel.setTextSize(16);
    seekLabel.setTextColor(textColor);
    actionRow = new LinearLayout(activityContext);
    actionRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    // handleAction later reads this id back to decide what the confirm tap does.
    actionRow.setId(actionId);
    dnsIndex = settings.getDnsIndex();
    // The current entry's name, used in the hints of the rename, copy and delete sheets and as the
    // prefill for rename and copy.
    String selectedDns = settings.getDnsNames()[dnsIndex];
    AppCompatImageView icon = new AppCompatImageView(activityContext);
    icon.setPadding(
      uiHelper.dpToPx(5),
      uiHelper.dpToPx(5),
      uiHelper.dpToPx(5),
      uiHelper.dpToPx(5));
    icon.setImageResource(iconRes);
    AppCompatTextView title = new AppCompatTextView(activityContext);
    title.setContentDescription(textOf(actionId));
    title.setPadding(uiHelper.dpToPx(5), 0, 0, 0);
    title.setTypeface(Typeface.DEFAULT_BOLD);
    title.setTextSize(18);
    title.setTextColor(accentColor);
    title.setText(actionId);
    LinearLayout titleRow = new LinearLayout(activityContext);
    titleRow.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    titleRow.addView(icon);
    titleRow.addView(title);
    TextView cancelLabel = createLabel();
    TextView confirmLabel = createLabel();
    // Ids 0 and 1 mark cancel and confirm. onClick hands both to handleAction, which treats only
    // id 1 as confirmation.
    ViewGroup cancelRow = createRow(0);
    ViewGroup confirmRow = createRow(1);
    LinearLayout separator = new LinearLayout(activityContext);
    // A 5 dp spacer between cancel and confirm on the two-button sheets.
    separator.setLayoutParams(new LinearLayout.LayoutParams(uiHelper.dpToPx(5), LinearLayout.LayoutParams.MATCH_PARENT));
    AppCompatSeekBar progress = new AppCompatSeekBar(activityContext);
    progress.setPadding(
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10));
    LinearLayout content = new LinearLayout(activityContext);
    content.setPadding(
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10));
    content.setOrientation(LinearLayout.VERTICAL);
    LinearLayout card = new LinearLayout(activityContext);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    card.setPadding(
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10));
    card.setBackgroundResource(R.drawable.sheet_card);
    card.addView(titleRow);
    card.addView(content);
    card.addView(actionRow);
    decryptString(101, 102, 9506);
    // suffix and joiner are one-character strings used to join the pieces of the hints built
    // below.
    String suffix = decryptString(102, 103, 1306);
    decryptString(103, 104, 6475);
    String joiner = decryptString(104, 105, 7258);
    // Only the error_occurred and close sheets are non-cancelable. The user must then tap their
    // single button.
    boolean cancelable = true;
    switch (actionId) {
      // Builds the about text from the description, version name and optional order id, followed
      // by the year and the rights notice. It then appends a part parsed from HTML.
      // LinkMovementMethod lets any link spans in that part respond to taps.
      case R.string.action_settings: {
        StringBuilder textBuilder = new StringBuilder();
        TimeFormatter dateFormatter = new TimeFormatter(activityContext);
        String orderInfo = settings.getOrderId();
        textBuilder.append(description);
        textBuilder.append(joiner);
        textBuilder.append(uiHelper.getVersionName());
        decryptString(149, 151, 1462);
        String tail = decryptString(151, 152, 7163);
        textBuilder.append(tail);
        // The order line appears only when an order id is stored. If it contains a four-character
        // marker, its first four characters are dropped before display.
        if (isFilled(orderInfo)) {
          decryptString(152, 156, 6774);
          String shownOrder = (orderInfo.contains(decryptString(156, 160, 4849)))
            ? orderInfo.substring(4)
            : orderInfo;
          decryptString(160, 162, 9653);
          textBuilder.append(decryptString(162, 164, 8933));
          textBuilder.append(joiner);
          textBuilder.append(suffix);
          textBuilder.append(joiner);
          textBuilder.append(shownOrder);
          textBuilder.append(tail);
          textBuilder.append(tail);
        }
        StringBuilder footer = textBuilder.append(dateFormatter.currentYear()).append(joiner);
        decryptString(164, 165, 5902);
        hint.setText(footer.append(decryptString(165, 166, 6339)).append(joiner)
          .append(textOf(R.string.info_rights)));
        CharSequence currentText = hint.getText();
        decryptString(166, 280, 6624);
        Spanned htmlPart = Html.fromHtml(decryptString(280, 371, 1222));
        SpannableStringBuilder hintBuilder = new SpannableStringBuilder();
        hintBuilder.append(currentText);
        decryptString(371, 375, 3408);
        hintBuilder.append(decryptString(375, 377, 3805));
        hintBuilder.append(htmlPart);
        hint.setText(hintBuilder);
        hint.setMovementMethod(LinkMovementMethod.getInstance());
        hint.setTextSize(15);
        content.addView(hint);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(confirmRow);
        break;
      }
      // The field is prefilled with a default name and focused. TextInputEnabler is attached with
      // both the field and the confirm row.
      case R.string.action_add: {
        hint.setText(new StringBuilder()
          .append(description)
          .append(joiner)
          .append(suffix));
        content.addView(hint);
        content.addView(inputField);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        inputField.setText(textOf(R.string.default_entry_name));
        TextInputEnabler watcher = new TextInputEnabler(inputField, confirmRow);
        inputField.addTextChangedListener(watcher);
        inputField.setFocusable(true);
        inputField.requestFocus();
        break;
      }
      // Message sheets with cancel and confirm. The effect of confirming is chosen in handleAction
      // by the same action id.
      case R.string.action_backup:
      case R.string.action_dns:
      case R.string.message_update_available:
      case R.string.action_purchase:
      case R.string.label_feature_info:
        hint.setText(description);
        content.addView(hint);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        break;
      // Both sheets show the current entry's name in the hint and prefill the field with it. map
      // saves a copy under a new name, and proxy renames the entry.
      case R.string.action_map:
      case R.string.action_proxy: {
        hint.setText(new StringBuilder()
          .append(description)
          .append(joiner)
          .append(selectedDns)
          .append(joiner)
          .append(textOf(R.string.label_selected))
          .append(joiner)
          .append(suffix));
        content.addView(hint);
        content.addView(inputField);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        inputField.setText(selectedDns);
        TextInputEnabler watcher2 = new TextInputEnabler(inputField, confirmRow);
        inputField.addTextChangedListener(watcher2);
        inputField.setFocusable(true);
        inputField.requestFocus();
        break;
      }
      // A delete confirmation with no input. Its hint ends with the one-character string from
      // slice 148–149.
      case R.string.action_ssh: {
        StringBuilder textBuilder = new StringBuilder()
          .append(description)
          .append(joiner)
          .append(selectedDns)
          .append(joiner)
          .append(textOf(R.string.label_selected))
          .append(joiner);
        decryptString(147, 148, 8591);
        hint.setText(textBuilder.append(decryptString(148, 149, 4262)));
        content.addView(hint);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        break;
      }
      // A single close button on a non-cancelable sheet. handleAction then finishes the activity
      // after 250 ms.
      case R.string.error_occurred:
        hint.setText(description);
        content.addView(hint);
        confirmLabel.setText(upperCaseText(R.string.close));
        confirmRow.addView(confirmLabel);
        actionRow.addView(confirmRow);
        cancelable = false;
        break;
      case R.string.close:
        hint.setText(description);
        content.addView(hint);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(confirmRow);
        cancelable = false;
        break;
      // A single OK button. handleAction has no case for dialog_title_warning, so OK just
      // dismisses, while OK on message_reset_done resets defaults again.
      case R.string.dialog_title_warning:
      case R.string.message_reset_done:
        hint.setText(description);
        content.addView(hint);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(confirmRow);
        break;
      // Edits the IPv4 host of the current entry. A DigitsKeyListener limits typing to the
      // characters of an eleven-character slice, and the field starts with the stored host.
      case R.string.label_host_name: {
        content.addView(inputField);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        inputField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        decryptString(125, 136, 2407);
        inputField.setKeyListener(DigitsKeyListener.getInstance(decryptString(136, 147, 9714)));
        inputField.setText(settings.getDnsHosts()[dnsIndex]);
        TextInputEnabler watcher3 = new TextInputEnabler(inputField, confirmRow);
        inputField.addTextChangedListener(watcher3);
        inputField.setFocusable(true);
        inputField.requestFocus();
        break;
      }
      // The IPv6 field has no key filter. Checking is left to isValidAddress on confirm.
      case R.string.label_host_ipv6: {
        content.addView(inputField);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setText(settings.getDnsHostsV6()[dnsIndex]);
        TextInputEnabler watcher4 = new TextInputEnabler(inputField, confirmRow);
        inputField.addTextChangedListener(watcher4);
        inputField.setFocusable(true);
        inputField.requestFocus();
        break;
      }
      // The port field takes numeric input, filtered to the characters of a ten-character slice,
      // and starts with the stored port.
      case R.string.label_port: {
        content.addView(inputField);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        decryptString(105, 115, 2033);
        inputField.setKeyListener(DigitsKeyListener.getInstance(decryptString(115, 125, 3616)));
        inputField.setText(settings.getDnsPorts()[dnsIndex]);
        TextInputEnabler watcher5 = new TextInputEnabler(inputField, confirmRow);
        inputField.addTextChangedListener(watcher5);
        inputField.setFocusable(true);
        inputField.requestFocus();
        break;
      }
      case R.string.label_host_url: {
        // The radio list reads names by position and then hosts and ports by the same index. If
        // the lists differ in length, settings are reset and no list is built.
        if (!settings.lengthsMatch()) {
          resetAndRefresh();
          break;
        }
        radioButtons = new ArrayList<>();
        // The buttons are not in a RadioGroup, so this listener unchecks every button whose id
        // differs from the tapped view's id. Rows and radios share the position as id, so tapping
        // either one picks the same entry.
        View.OnClickListener pickListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            checkedIndex = view.getId();
            for (Object item : radioButtons) {
              AppCompatRadioButton button = (AppCompatRadioButton) item;
              button.setChecked(button.getId() == checkedIndex);
            }
          }
        };
        String[] dnsNames = settings.getDnsNames();
        int position = 0;
        for (String name : dnsNames) {
          LinearLayout radioRow = new LinearLayout(activityContext);
          AppCompatRadioButton radio = new AppCompatRadioButton(activityContext);
          TextView text = new AppCompatTextView(activityContext);
          radio.setOnClickListener(pickListener);
          // Preselects the current entry, so confirming without a tap keeps the current choice.
          if (position == dnsIndex) {
            radio.setChecked(true);
            checkedIndex = position;
          }
          radio.setId(position);
          radioButtons.add(radio);
          text.setTextColor(textColor);
          text.setTextSize(16);
          text.setText(name);
          radioRow.setOnClickListener(pickListener);
          radioRow.setGravity(Gravity.CENTER_VERTICAL);
          radioRow.setId(position);
          radioRow.addView(radio);
          radioRow.addView(text);
          content.addView(radioRow);
          position++;
        }
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        break;
      }
      // The seek bar position indexes getLogSizes, and its max is length − 1, so every position is
      // a valid index. For example, five sizes give positions 0–4. The label shows the size
      // itself, not the index.
      case R.string.label_maxlog: {
        logSizeIndex = settings.getAutoClearIndex();
        seekLabel.setText(String.valueOf(settings.getLogSizes()[logSizeIndex]));
        seekLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        SeekBar.OnSeekBarChangeListener logListener = new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
            seekLabel.setText(String.valueOf(settings.getLogSizes()[position]));
            pickedLogSizeIndex = position;
          }

          @Override
          public void onStartTrackingTouch(SeekBar bar) {
          }

          @Override
          public void onStopTrackingTouch(SeekBar bar) {
          }
        };
        progress.setOnSeekBarChangeListener(logListener);
        progress.setMax(settings.getLogSizes().length - 1);
        progress.setProgress(logSizeIndex);
        progress.setFocusable(true);
        progress.requestFocus();
        hint.setText(description);
        content.addView(hint);
        content.addView(progress);
        content.addView(seekLabel);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        break;
      }
      case R.string.label_font: {
        hint.setText(description);
        fontIndex = settings.getFontIndex();
        // The seek bar indexes fontSizes, and the label shows the value at that index, not the
        // index itself.
        fontSizes = settings.getFontSizes();
        seekLabel.setText(uiHelper.orNullString(Integer.toString(fontSizes[fontIndex])));
        SeekBar.OnSeekBarChangeListener fontListener = new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
            seekLabel.setText(uiHelper.orNullString(Integer.toString(fontSizes[position])));
            pickedFontIndex = position;
          }

          @Override
          public void onStartTrackingTouch(SeekBar bar) {
          }

          @Override
          public void onStopTrackingTouch(SeekBar bar) {
          }
        };
        progress.setOnSeekBarChangeListener(fontListener);
        // Like the log-size bar, the max of length − 1 keeps every position a valid index into
        // fontSizes.
        progress.setMax(fontSizes.length - 1);
        progress.setProgress(fontIndex);
        content.addView(hint);
        content.addView(progress);
        content.addView(seekLabel);
        cancelLabel.setText(upperCaseText(R.string.button_cancel));
        cancelRow.addView(cancelLabel);
        confirmLabel.setText(upperCaseText(R.string.button_ok));
        confirmRow.addView(confirmLabel);
        actionRow.addView(cancelRow);
        actionRow.addView(separator);
        actionRow.addView(confirmRow);
        break;
      }
      default:
        break;
    }
    // The card sits in a NestedScrollView so tall content, such as a long DNS list, can scroll
    // inside the sheet.
    NestedScrollView scrollView = new NestedScrollView(activityContext);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    scrollView.setPadding(
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10),
      uiHelper.dpToPx(10));
    scrollView.addView(card);
    showDialog(scrollView, inputField, cancelable);
  }

  /**
   * Ignores taps when no sheet is showing, so rows left over from a dismissed sheet do nothing.
   */
  @Override
  public void onClick(View v) {
    if (isDialogShowing()) {
      handleAction(v);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    clearState();
  }

  /**
   * Only on non-touch devices, the focused row gets the pressed background and the unfocused row
   * the plain one.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (focusable) {
      int colorRes = hasFocus
        ? R.drawable.row_pressed
        : R.color.row_background;
      v.setBackgroundResource(colorRes);
    }
  }

  /**
   * Selects all prefilled text so that typing replaces it. Sheets without an input field get an
   * empty selection.
   */
  @Override
  public void onShow(DialogInterface dialog) {
    if (inputField != null) {
      inputField.selectAll();
    }
  }
}
