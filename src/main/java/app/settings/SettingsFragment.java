/*
 * Builds a settings screen entirely in code: a NestedScrollView wraps one vertical container, and
 * buildGroups adds a bordered group for each id from settings.getButtonIds(), filled with rows
 * made by createRow. Each row shows an icon, a title, the current value and, for on/off settings,
 * a switch that only mirrors state. A click on a row goes through RowClickListener, which posts a
 * RowActionTask. That task either opens an editor through actionHandler or flips a Settings2 flag
 * and rewrites the row's subtitle and switch. The IPv6 and auto-clear toggles also attach or
 * detach a dependent row and slide the rows below it. createGroup stores the row and layout
 * references that those tasks later read, so the groups must be built before any click is handled.
 */
package app.settings;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.renlenia.easydns.App;
import com.renlenia.easydns.DnsEntryDialog;
import com.renlenia.easydns.FragmentNavigator;
import com.renlenia.easydns.MessageDialog;
import com.renlenia.easydns.R;
import com.renlenia.easydns.Settings2;
import com.renlenia.easydns.SystemHelper;

import androidx.appcompat.widget.SwitchCompat;

// Settings menu options
public class SettingsFragment extends Fragment {

    // colors
    private int colorOff;
    /**
     * Accent color for row titles and subtitles. It is resolved in onCreateView, so it holds 0
     * until then, and rows built earlier would get that color.
     */
    private int colorOn;
    /**
     * Text and icon color for locked rows; resolved together with the other colors in
     * onCreateView.
     */
    private int colorDisabled;
    // text
    private int textSize;
    // others
    private boolean keyPressed;
    /**
     * Fixed at construction from lacksTouchscreen(). When true, rows take focus, the focused row
     * keeps a border, and flashView is skipped after key presses.
     */
    private final boolean isTvMode;
    /**
     * The collaborators from here down to presenter are package-private, so the nested click tasks
     * can reach them through RowClickListener.fragment.
     */
    final MessageDialog dialogs;
    final DnsEntryDialog actionHandler;
    final AppCompatActivity activity;
    final Settings2 settings;
    final FragmentNavigator presenter;
    private final SystemHelper uiHelper;
    /**
     * One MATCH_PARENT params object shared by both scrollView and itemsContainer.
     */
    private final LinearLayout.LayoutParams rowParams;
    /**
     * Created once in the constructor and reused on every onCreateView, which is why onDestroyView
     * must empty and detach it.
     */
    private final LinearLayout itemsContainer;
    private final NestedScrollView scrollView;
    /**
     * Set while groups are built and read by click tasks. portRow and fontRow are the rows that
     * slide; ipv6HostRow and maxLogRow are detached and reattached. All are null until createGroup
     * has built their rows.
     */
    LinearLayout portRow, ipv6HostRow, fontRow, maxLogRow;
    /**
     * Parents of the connection and options rows, so a toggle can add or remove its dependent row
     * at run time.
     */
    LinearLayout connectionLayout, optionsLayout;

    /**
     * Stores the collaborators and creates the empty scroll view and container against the
     * activity. No rows exist until onCreateView runs.
     */
    public SettingsFragment(AppCompatActivity activity, Settings2 settings, DnsEntryDialog actionHandler, MessageDialog dialogs, FragmentNavigator presenter)
    {
        this.activity = activity;
        this.settings = settings;
        this.uiHelper = settings.getSystemHelper();
        this.actionHandler = actionHandler;
        this.dialogs = dialogs;
        this.presenter = presenter;

        this.rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.itemsContainer = new LinearLayout(activity);
        this.scrollView = new NestedScrollView(activity);
        this.isTvMode = uiHelper.lacksTouchscreen();
    }

    /**
     * Returns an outer layout around a bordered vertical layout whose first child is the bold
     * group title. Only the connection and options ids add rows; any other id yields a group with
     * just its title. Title size is textSize + 4, and the title uses the accent color in dark
     * theme and colorOff otherwise.
     */
    private LinearLayout createGroup(int groupTextId)
    {
        LinearLayout group = new LinearLayout(activity);
        LinearLayout groupLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams groupParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppCompatTextView groupTextView = new AppCompatTextView(activity);

        // group container
        groupLayout.setBackgroundResource(R.drawable.settings_row_border);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayout.setLayoutParams(groupParam);
        // group text
        groupTextView.setPadding(uiHelper.dpToPx(10), uiHelper.dpToPx(10), uiHelper.dpToPx(10), 0);
        groupTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        groupTextView.setTextSize(this.textSize + 4);
        groupTextView.setTextColor(settings.isDarkTheme() ? colorOn : colorOff);
        groupTextView.setText(groupTextId);
        // add banner (group name )
        groupLayout.addView(groupTextView);

        // The int resource ids work as case labels here only because they are compile-time
        // constants in this module.
        switch (groupTextId) {
            // first group
            case R.string.label_connection:
                // getMenuIds() sets both which connection rows exist and their order on screen.
                int[] buttons = settings.getMenuIds();

                for (int rowId : buttons) {
                    LinearLayout row = createRow(rowId);
                    groupLayout.addView(row);

                    // ipv6
                    if (rowId == R.string.label_host_ipv6) {
                        this.ipv6HostRow = row;
                        // add items if v6 is enabled
                        if (!settings.isDnsV6())
                            groupLayout.removeView(ipv6HostRow);

                    } else if (rowId == R.string.label_port)
                        this.portRow = row;
                }
                // connectionLayout is the layout the IPv6 toggle adds the host row to or removes it
                // from.
                this.connectionLayout = groupLayout;
                break;
            // second group
            case R.string.label_options:
                // spacing
                group.setPadding(0, uiHelper.dpToPx(10), 0, 0);
                // add config options
                int[] configs = settings.getLabelIds();

                // Same pattern for options: the max log row is kept in maxLogRow and detached
                // while auto-clear is off. The font row is the one that slides.
                for (int rowId : configs) {
                    LinearLayout row = createRow(rowId);
                    groupLayout.addView(row);

                    // max log size, shown only if autoclear is enabled
                    if (rowId == R.string.label_maxlog) {
                        maxLogRow = row;
                        if (!settings.isAutoClearLog())
                            groupLayout.removeView(maxLogRow);
                    } else if (rowId == R.string.label_font)
                        fontRow = row;
                }
                // Stored so the auto-clear toggle can attach or detach maxLogRow at run time.
                this.optionsLayout = groupLayout;
                break;
        }

        // add group layout to group
        group.addView(groupLayout);

        return group;
    }

    /**
     * Builds row > content > [imageBox > icon, textBox > title and subtitle], plus switchContainer
     * > switchBox > switch for on/off settings only. titleId chooses the icon and the value shown,
     * and it also becomes the row's view id. The click, focus and key listeners sit on content,
     * not on the row itself.
     */
    private LinearLayout createRow( int titleId)
    {
        // create empty views
        LinearLayout row = new LinearLayout(activity);
        LinearLayout imageBox = new LinearLayout(activity);
        LinearLayout content = new LinearLayout(activity);
        LinearLayout textBox = new LinearLayout(activity);
        LinearLayout switchContainer = new LinearLayout(activity);
        LinearLayout switchBox = new LinearLayout(activity);
        ImageView icon = new ImageView(activity);
        AppCompatTextView title = new AppCompatTextView(activity);
        AppCompatTextView subtitle = new AppCompatTextView(activity);
        SwitchCompat checkbox = new SwitchCompat(activity);
        // The switch is never toggled by touch. Its checked state is set only from stored settings
        // here and in RowActionTask, so it cannot drift away from Settings2.
        checkbox.setClickable(false);

        // create row params
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // initialize views
        row.setLayoutParams(rowParam);
        // Default padding is 10/5/10/5 dp. Some rows below override it with 10 dp at the top (host
        // URL, theme) or at the bottom (port, max log, font).
        row.setPadding(uiHelper.dpToPx(10), uiHelper.dpToPx(5), uiHelper.dpToPx(10), uiHelper.dpToPx(5));

        // content container
        content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);

        // switch container
        switchContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        switchContainer.setPadding(0,0, uiHelper.dpToPx(5), 0);
        switchContainer.setGravity(Gravity.END);

        // switch
        switchBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        switchBox.setGravity(Gravity.CENTER);

        // image
        imageBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageBox.setPadding(uiHelper.dpToPx(10), 0, 0, 0);
        imageBox.setGravity(Gravity.CENTER);

        icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // text box
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textBox.setLayoutParams(textParam);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setGravity(Gravity.CENTER_VERTICAL);
        textBox.setPadding(uiHelper.dpToPx(12), uiHelper.dpToPx(7), 0, uiHelper.dpToPx(7));

        title.setLayoutParams(textParam);
        title.setTextSize(this.textSize + 2);
        title.setTextColor(this.colorOn);

        subtitle.setLayoutParams(textParam);
        subtitle.setTextSize(this.textSize);
        subtitle.setTextColor(this.colorOn);

        // append items
        textBox.addView(title);
        textBox.addView(subtitle);
        switchBox.addView(checkbox);
        switchContainer.addView(switchBox);
        imageBox.addView(icon);
        content.addView(imageBox);
        content.addView(textBox);

        // set items
        switch (titleId) {
            // host
            case R.string.label_host_name:
                icon.setImageResource(R.drawable.ic_settings_server);
                title.setText(titleId);
                subtitle.setText(settings.getDnsHost());
                break;

            // ipv6
            case R.string.label_enable_ipv6:
                // enable/disable toggle button
                icon.setImageResource(R.drawable.ic_network);
                checkbox.setChecked(settings.isDnsV6());
                title.setText(titleId);
                subtitle.setText(settings.isDnsV6() ? R.string.btn_ON : R.string.btn_OFF);
                // Adding switchContainer as the third child of content is what gives a row its
                // switch. Rows that skip this step have no visible switch.
                content.addView(switchContainer);
                break;

            // ipv6 host
            case R.string.label_host_ipv6:
                // add items
                icon.setImageResource(R.drawable.ic_settings_server);
                title.setText(titleId);
                subtitle.setText(settings.getDnsHostV6());
                break;

            // port
            case R.string.label_port:
                row.setPadding(uiHelper.dpToPx(10), uiHelper.dpToPx(5), uiHelper.dpToPx(10), uiHelper.dpToPx(10));
                icon.setImageResource(R.drawable.ic_settings_server);
                title.setText(titleId);
                subtitle.setText(settings.getDnsPort());
                break;

            // host
            case R.string.label_host_url:
                row.setPadding(uiHelper.dpToPx(10), uiHelper.dpToPx(10), uiHelper.dpToPx(10), uiHelper.dpToPx(5));
                icon.setImageResource(R.drawable.ic_settings_url_variant);
                title.setText(titleId);
                // The subtitle is the name at getDnsIndex(). An index out of range throws here,
                // and rebuild catches it and resets the settings.
                subtitle.setText(settings.getDnsNames()[settings.getDnsIndex()]);
                break;

            // enable/disable a-b lookup
            case R.string.label_dns_lookup:
                icon.setImageResource(R.drawable.ic_settings_dns_lookup);
                title.setText(titleId);
                subtitle.setText(settings.isDnsLookup() ? R.string.btn_ON : R.string.btn_OFF);
                checkbox.setChecked(settings.isDnsLookup());
                content.addView(switchContainer);
                break;

            // root dns
            case R.string.label_dns_root:
                icon.setImageResource(R.drawable.ic_settings_dns_root);
                title.setText(titleId);
                subtitle.setText(settings.isDnsRoot() ? R.string.btn_ON : R.string.btn_OFF);
                checkbox.setChecked(settings.isDnsRoot());
                content.addView(switchContainer);
                break;

            // autoclear
            case R.string.label_autoclear:
                icon.setImageResource(R.drawable.ic_settings_timer);
                title.setText(titleId);
                subtitle.setText(settings.isAutoClearLog() ? R.string.btn_ON : R.string.btn_OFF);
                checkbox.setChecked(settings.isAutoClearLog());
                content.addView(switchContainer);
                break;

            // Max Log size
            case R.string.label_maxlog:
                row.setPadding(uiHelper.dpToPx(10), uiHelper.dpToPx(5), uiHelper.dpToPx(10), uiHelper.dpToPx(10));
                icon.setImageResource(R.drawable.ic_settings_bar);
                title.setText(titleId);
                // String.valueOf is needed because setText(int) would treat the number as a string
                // resource id. For example, a size of 500 would be looked up as resource 500
                // instead of being shown.
                subtitle.setText(String.valueOf(settings.getLogSizes()[settings.getAutoClearIndex()]));
                break;

            // font size
            case R.string.label_font:
                row.setPadding(uiHelper.dpToPx(10), uiHelper.dpToPx(5), uiHelper.dpToPx(10), uiHelper.dpToPx(10));
                icon.setImageResource(R.drawable.ic_settings_size);
                title.setText(titleId);
                // Same as the max log row: the font size is converted to text, because passing the
                // raw int to setText would mean a resource lookup.
                subtitle.setText(String.valueOf(settings.getFontSizes()[settings.getFontIndex()]));
                break;

            // theme
            case R.string.label_theme:
                // theme
                row.setPadding(uiHelper.dpToPx(10), uiHelper.dpToPx(10), uiHelper.dpToPx(10), uiHelper.dpToPx(5));
                icon.setImageResource(R.drawable.ic_settings_themes);
                title.setText(titleId);
                subtitle.setText(settings.isDarkTheme() ? R.string.btn_ON : R.string.btn_OFF);
                checkbox.setChecked(settings.isDarkTheme());
                content.addView(switchContainer);
                break;

            // An id with no case still gets an empty row: no icon, no text, but listeners
            // attached.
            default:
                break;
        }

        // handle row clicks
        final LinearLayout rowContent = content;
        // One listener per row, holding the fragment, this row's content and outer row, its id,
        // its subtitle and its switch. The click task needs all of these to update the row and
        // measure it.
        final RowClickListener clicker = new RowClickListener(this, content, row, titleId, subtitle, checkbox);

        // row focus
        final View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (isTvMode) {
                    setRowHighlight(rowContent, !hasFocus);

                    if (keyPressed)
                        keyPressed = false;
                }
            }
        };

        // row keypress
        final View.OnKeyListener key = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (!keyPressed)
                    keyPressed = true;

                return false;
            }
        };

        // set view state (enabled | disabled)
        content.setFocusable(isTvMode);         // set active only on tvmode
        content.setOnClickListener(clicker);    // set click
        content.setOnFocusChangeListener(focus);
        content.setOnKeyListener(key);

        // block all values if service is active
        boolean disabled = isRowLocked(titleId != R.string.label_host_url && settings.getDnsIndex() < 4);

        // disable (blocked) items
        if (disabled) {
            // ip
            if (titleId == R.string.label_host_name || titleId == R.string.label_host_ipv6 || titleId == R.string.label_port) {
                // set text and icons to disabled
                icon.setImageResource(R.drawable.ic_locked);
                title.setTextColor(colorDisabled);
                subtitle.setTextColor(colorDisabled);
                content.setEnabled(false);
            }
        }

        // disable every row outside the options group
        if (isRowLocked(false)) {
            boolean isOption = false;
            for (int t : settings.getLabelIds())
                if (titleId == t) {
                    isOption = true;
                    break;
                }

            if (!isOption) {
                // set text and icons to disabled
                icon.setImageResource(R.drawable.ic_locked);
                title.setTextColor(colorDisabled);
                subtitle.setTextColor(colorDisabled);
                checkbox.setEnabled(false);
                content.setEnabled(false);
            }
        }

        // add content to row
        row.addView(content);
        // Using the title resource id as the view id lets each row be found by the string that
        // labels it.
        row.setId(titleId);

        return row;
    }

    /**
     * Called from onCreateView after itemsContainer has been attached to the scroll view.
     */
    private void rebuild()
    {
        // Any exception while building resets every setting to defaults and recreates the
        // activity, rather than leaving a half-built list. For example, a stored index outside
        // getDnsNames(), getLogSizes() or getFontSizes() would throw here.
        try {
            buildGroups();
        } catch (Exception ignored) {
            // reset settings & recreate
            settings.resetDefaults();
            activity.recreate();
        }
    }

    /**
     * When the feature is unavailable, IPv6 and auto-clear are forced off before any row is built.
     * Their toggles then read OFF, and the dependent rows start out detached. One group is then
     * added for each id in getButtonIds(), in that order.
     */
    private void buildGroups()
    {

        if (!App.Features.isAvailable()) {
            // reset enabled setting
            settings.setDnsV6(false);
            settings.setAutoClearLog(false);
        }

        // add elements
        for (int groupId : settings.getButtonIds()) {
            LinearLayout group = createGroup(groupId);
            // populate the container with items
            itemsContainer.addView(group);
        }
    }

    /**
     * True while the service runs or waits, or when the caller's extra condition holds. For
     * example, isRowLocked(false) checks the service state alone.
     */
    private boolean isRowLocked(boolean extra)
    {
        return settings.isRunning() || settings.isWaiting() || extra;
    }

    /**
     * Gives a short click feedback. It draws the border on the given view, sets the view enabled,
     * and then clears the border after 200 ms.
     */
    final void flashView(View view)
    {
        // In TV mode after a key press, the focus border already marks the row, so flashing would
        // only remove it after 200 ms.
        if (isTvMode && keyPressed)
            return;

        // row layout color changer
        view.setBackgroundResource(R.drawable.message_border);
        view.setEnabled(true);

        // The delayed reset sets the background to transparent. This also clears a focus highlight
        // that was drawn on the same view in the meantime.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundResource(R.color.transparent);
            }
        }, 200);
    }

    /**
     * hide = true clears the background; false draws the same border that flashView uses.
     */
    private void setRowHighlight(View view, boolean hide)
    {
        view.setBackgroundResource(hide ? R.color.transparent : R.drawable.message_border);
    }

    /**
     * The presenter is notified before the base onResume runs.
     */
    @Override
    public void onResume()
    {
        // call for update
        this.presenter.notifyMain();

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setHasOptionsMenu(false);
        // super.onCreate always receives null, whatever state was saved. setHasOptionsMenu(false) runs before it.
        super.onCreate(null);
    }

    /**
     * Returns the activity given to the constructor instead of the host context. Calls made before
     * the fragment is attached, or after it is detached, still get that activity.
     */
    @NonNull
    @Override
    public Context getContext()
    {
        return activity;
    }

    /**
     * Colors and text size are read again on every view creation, so a theme or font change shows
     * up the next time the screen is built. Rows are created only after these values are set,
     * because createRow reads them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // colors
        this.colorOff = uiHelper.getThemeColor(activity, R.color.colorTextOff);                 // inactive
        this.colorOn = uiHelper.getThemeColor(activity, R.color.colorAccent);                   // active
        this.colorDisabled = uiHelper.getThemeColor(activity, R.color.colorDisabledState);      // disabled

        // text size
        this.textSize = settings.getFontSizes()[settings.getFontIndex()] + 2;

        // itemsContainer -> linearlayout
        itemsContainer.setPadding(0, uiHelper.dpToPx(10), 0, 0);
        itemsContainer.setLayoutParams(rowParams);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);

        // scroll view
        scrollView.setLayoutParams(rowParams);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setVisibility(View.VISIBLE);
        scrollView.setFillViewport(true);
        // NestedScrollView accepts a single child. The same itemsContainer is reused each time the
        // view is created, so onDestroyView must detach it before this runs again.
        scrollView.addView(itemsContainer);

        // add groups
        this.rebuild();

        return scrollView;
    }

    /**
     * Removing the rows and detaching itemsContainer lets the next onCreateView attach the same
     * container again and rebuild the rows. Until then, the row fields still point at the old
     * views.
     */
    @Override
    public void onDestroyView()
    {
        // release the views
        this.itemsContainer.removeAllViews();
        this.scrollView.removeAllViews();
        super.onDestroyView();
    }


    /**
     * Ties one row's views and id to the fragment, so the posted task can update that row's
     * subtitle and switch and measure the row for animation.
     */
    class RowClickListener implements View.OnClickListener {
        final AppCompatTextView valueText;
        final LinearLayout row;
        final LinearLayout container;
        final int rowId;
        final SwitchCompat checkBox;
        final SettingsFragment fragment;

        RowClickListener(SettingsFragment fragment, LinearLayout container, LinearLayout row, int rowId, AppCompatTextView valueText, SwitchCompat checkBox) {
            this.fragment = fragment;
            this.row = row;
            this.container = container;
            this.rowId = rowId;
            this.valueText = valueText;
            this.checkBox = checkBox;
        }

        /**
         * Posting defers the work until the current click dispatch has finished.
         */
        @Override
        public void onClick(View v) {
            // run the action after the click is handled
            v.post(new RowActionTask(this, v));
        }

        /**
         * Performs the action for one click. It reads everything through clickListener, and its
         * nested listeners chain the slide animations.
         */
        class RowActionTask implements Runnable {
            final View view;
            final SettingsFragment.RowClickListener clickListener;

            RowActionTask(RowClickListener clickListener, View v) {
                this.clickListener = clickListener;
                this.view = v;
            }

            /**
             * The row is flashed first, then the action is picked by rowId. Ids with no case below
             * only get the flash.
             */
            @Override
            public void run() {
                final RowClickListener listener = clickListener;
                // highlight the clicked row
                listener.fragment.flashView(listener.container);

                // row size for the slide animations
                final int rowHeight = listener.row.getHeight();
                final int rowBottom = listener.row.getBottom();

                switch (listener.rowId) {
                    // url
                    case R.string.label_host_url:
                        // Opens the shared editor with this row's icon and title, passing the
                        // subtitle view and the presenter along.
                        listener.fragment.actionHandler.showEditor(R.drawable.ic_settings_url_variant, R.string.label_host_url, null, listener.valueText, listener.fragment.presenter);
                        break;
                    // edit host
                    case R.string.label_host_name:
                        listener.fragment.actionHandler.showEditor(R.drawable.ic_settings_server, R.string.label_host_name, null, listener.valueText, listener.fragment.presenter);
                        break;
                    // There are three outcomes. If the feature is available, the editor opens. If
                    // it is unavailable and cannot be unlocked, an error is shown and IPv6 is
                    // stored as off. Otherwise, a feature-info editor opens with no row to update.
                    case R.string.label_host_ipv6:
                        if (App.Features.isAvailable())
                            listener.fragment.actionHandler.showEditor(R.drawable.ic_settings_server, R.string.label_host_ipv6, null, listener.valueText, listener.fragment.presenter);
                        else if (!App.Features.canUnlock()) {
                            // show message
                            listener.fragment.dialogs.showMessage(R.string.error_dialog_title, listener.fragment.getString(R.string.error_ipv6_android), false);
                            listener.fragment.settings.setDnsV6(false);
                        } else
                            listener.fragment.actionHandler.showEditor(R.drawable.ic_feature_info, R.string.label_feature_info, listener.fragment.getString(R.string.msg_feature_info), null, null);
                        break;
                    // port
                    case R.string.label_port:
                        listener.fragment.actionHandler.showEditor(R.drawable.ic_settings_server, R.string.label_port, null, listener.valueText, listener.fragment.presenter);
                        break;

                    // The flag is written first, then read back for both the text and the switch,
                    // so the row always shows what Settings2 holds.
                    case R.string.label_dns_lookup:
                        // dnslookup
                        listener.fragment.settings.setDnsLookup(!listener.fragment.settings.isDnsLookup());
                        // update gui
                        listener.valueText.setText(listener.fragment.settings.isDnsLookup() ? R.string.btn_ON : R.string.btn_OFF);
                        listener.checkBox.setChecked(listener.fragment.settings.isDnsLookup());
                        break;

                    // dnsroot
                    case R.string.label_dns_root:
                        // dnsroot
                        listener.fragment.settings.setDnsRoot(!listener.fragment.settings.isDnsRoot());
                        // update gui
                        listener.valueText.setText(listener.fragment.settings.isDnsRoot() ? R.string.btn_ON : R.string.btn_OFF);
                        listener.checkBox.setChecked(listener.fragment.settings.isDnsRoot());
                        break;

                    // enable/disable ipv6
                    case R.string.label_enable_ipv6:
                        // Only here is the IPv6 host row attached or detached at run time. The
                        // unlock branches below leave it as it is.
                        if (App.Features.isAvailable()) {
                            // invert active status of button
                            listener.fragment.settings.setDnsV6(!listener.fragment.settings.isDnsV6());
                            // change text and check
                            listener.valueText.setText(listener.fragment.settings.isDnsV6() ? R.string.btn_ON : R.string.btn_OFF);
                            listener.checkBox.setChecked(listener.fragment.settings.isDnsV6());

                            // animate ipv6 entries addition / removal
                            ViewPropertyAnimator anim = listener.fragment.portRow.animate().x(0).y(rowHeight * 2 + rowBottom).setDuration(200);

                            // add custom entries on enabling ipv6
                            if (listener.fragment.settings.isDnsV6()) {
                                // The host row is reattached at the end of connectionLayout but
                                // stays invisible. The chain started from SlideAnimListener moves
                                // it into place and then shows it.
                                listener.fragment.connectionLayout.addView(listener.fragment.ipv6HostRow);
                                listener.fragment.ipv6HostRow.setVisibility(View.INVISIBLE);

                                anim.setListener(new SlideAnimListener(this, rowHeight, rowBottom));

                            } else {
                                // Disabling detaches the host row and re-targets the port row's
                                // animator to one row below the toggle. With the numbers above,
                                // that is y = 240.
                                listener.fragment.connectionLayout.removeView(listener.fragment.ipv6HostRow);
                                anim = listener.fragment.portRow.animate().x(0).y(rowHeight + rowBottom).setDuration(200);
                            }

                            anim.start();
                        } else if (!App.Features.canUnlock()) {
                            // show message
                            listener.fragment.dialogs.showMessage(R.string.error_dialog_title, listener.fragment.getString(R.string.error_ipv6_android), false);
                            listener.fragment.settings.setDnsV6(false);
                            // change switch
                            listener.checkBox.setChecked(false);
                        } else
                            listener.fragment.actionHandler.showEditor(R.drawable.ic_feature_info, R.string.label_feature_info, listener.fragment.getString(R.string.msg_feature_info), null, null);
                        break;


                    // autoclear
                    case R.string.label_autoclear:
                        // Works like the IPv6 toggle, but with fontRow as the row that slides and
                        // maxLogRow as the dependent row.
                        if (App.Features.isAvailable()) {
                            // change state, change text
                            listener.fragment.settings.setAutoClearLog(!listener.fragment.settings.isAutoClearLog());
                            // change text and check
                            listener.valueText.setText(listener.fragment.settings.isAutoClearLog() ? R.string.btn_ON : R.string.btn_OFF);
                            listener.checkBox.setChecked(listener.fragment.settings.isAutoClearLog());

                            // animate max log entry addition / removal
                            ViewPropertyAnimator anim = listener.fragment.fontRow.animate().x(0).y(rowHeight + rowBottom).setDuration(200);

                            // add max log entry on enabling autoclear
                            if (listener.fragment.settings.isAutoClearLog()) {
                                // The max log row is reattached invisible; SlideRowAnimListener
                                // moves it to the toggle's bottom and then shows it.
                                listener.fragment.optionsLayout.addView(listener.fragment.maxLogRow);
                                listener.fragment.maxLogRow.setVisibility(View.INVISIBLE);

                                anim.setListener(new SlideRowAnimListener(this, rowBottom));

                            } else {
                                listener.fragment.optionsLayout.removeView(listener.fragment.maxLogRow);
                                // On disable, the font row moves to the toggle's bottom edge, into
                                // the slot the removed max log row had taken.
                                anim = listener.fragment.fontRow.animate().x(0).y(rowBottom).setDuration(200);
                            }

                            anim.start();

                        } else if (!App.Features.canUnlock()) {
                            // remove value box
                            listener.fragment.dialogs.showMessage(R.string.error_dialog_title, listener.fragment.getString(R.string.error_ipv6_android), false);
                            // Where the feature cannot be unlocked, the max log row is detached
                            // and auto-clear is stored as off, and the switch is unchecked to
                            // match.
                            listener.fragment.optionsLayout.removeView(listener.fragment.maxLogRow);
                            listener.fragment.settings.setAutoClearLog(false);
                            listener.checkBox.setChecked(false);
                        } else
                            listener.fragment.actionHandler.showEditor(R.drawable.ic_feature_info, R.string.label_feature_info, listener.fragment.getString(R.string.msg_feature_info), null, null);
                        break;

                    // MaxLog
                    case R.string.label_maxlog:
                        if (App.Features.isAvailable()) {
                            // The editor hint is the size message followed by " : " and the log
                            // size at index 4.
                            listener.fragment.actionHandler.showEditor(R.drawable.ic_settings_bar, R.string.label_maxlog, listener.fragment.getString(R.string.msg_size) + " : " + listener.fragment.settings.getLogSizes()[4], listener.valueText, listener.fragment.presenter);
                        } else if (!App.Features.canUnlock()) {
                            listener.fragment.dialogs.showMessage(R.string.error_dialog_title, listener.fragment.getString(R.string.error_ipv6_android), false);
                            listener.fragment.optionsLayout.removeView(listener.fragment.maxLogRow);
                            listener.fragment.settings.setAutoClearLog(false);
                        } else
                            listener.fragment.actionHandler.showEditor(R.drawable.ic_feature_info, R.string.label_feature_info, listener.fragment.getString(R.string.msg_feature_info), null, null);
                        break;

                    // theme switcher
                    case R.string.label_theme:
                        // change state, changetext
                        listener.fragment.settings.setDarkTheme(!listener.fragment.settings.isDarkTheme());
                        // change text and check
                        listener.valueText.setText(listener.fragment.settings.isDarkTheme() ? R.string.btn_ON : R.string.btn_OFF);
                        listener.checkBox.setChecked(listener.fragment.settings.isDarkTheme());

                        // recreate main
                        view.postDelayed(new RecreateTask(this), 200);
                        break;

                    // fontsize
                    case R.string.label_font:
                        // The font editor's hint is the font message followed by " : " and the
                        // font size at index 2.
                        listener.fragment.actionHandler.showEditor(R.drawable.ic_settings_size, R.string.label_font, listener.fragment.getString(R.string.msg_font) + " : " + listener.fragment.settings.getFontSizes()[2], listener.valueText, listener.fragment.presenter);
                        break;
                }
            }

            /**
             * Recreates the fragment's activity; it is posted with a delay from the theme case.
             */
            class RecreateTask implements Runnable {
                final RowActionTask rowTask;
                RecreateTask(RowActionTask rowTask) {
                    this.rowTask = rowTask;
                }

                @Override
                public void run() {
                    rowTask.clickListener.fragment.activity.recreate();
                }
            }

            /**
             * Second stage of the IPv6 slide. When the port row's move ends, the host row is moved
             * to one row below the toggle, and ShowOnEndListener then makes it visible. Each stage
             * checks isDnsV6() again, so turning IPv6 off in the meantime stops the chain and the
             * row stays hidden.
             */
            class SlideAnimListener implements Animator.AnimatorListener {
                final RowActionTask rowTask;
                final int bottom, height;

                SlideAnimListener(RowActionTask rowTask, int height, int bottom) {
                    this.rowTask = rowTask;
                    this.height = height;
                    this.bottom = bottom;
                }
                @Override
                public void onAnimationStart(Animator animation) { }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if ( !rowTask.clickListener.fragment.settings.isDnsV6() )
                        return;

                    // height + bottom places the host row directly below the toggle, in the gap
                    // the port row has just opened.
                    ViewPropertyAnimator anim = rowTask.clickListener.fragment.ipv6HostRow.animate().x(0).y(height + bottom).setDuration(200);
                    anim.setListener(new ShowOnEndListener(this));
                    anim.start();
                }
                @Override
                public void onAnimationCancel(Animator animation) { }
                @Override
                public void onAnimationRepeat(Animator animation) { }

                /**
                 * Final stage: the host row becomes visible only if IPv6 is still on when its move
                 * completes.
                 */
                class ShowOnEndListener implements Animator.AnimatorListener {
                    final SlideAnimListener slideListener;
                    ShowOnEndListener(SlideAnimListener slideListener) {
                        this.slideListener = slideListener;
                    }
                    @Override
                    public void onAnimationStart(Animator animation) { }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // make the view visible on animation complete
                        if ( !slideListener.rowTask.clickListener.fragment.settings.isDnsV6() )
                            return;

                        slideListener.rowTask.clickListener.fragment.ipv6HostRow.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) { }
                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                }
            }

            /**
             * Second stage of the auto-clear slide. The max log row moves to the toggle row's
             * bottom edge, directly below it, and is then shown by ShowRowOnEnd. Each stage stops
             * if auto-clear has been turned off in the meantime.
             */
            class SlideRowAnimListener implements Animator.AnimatorListener {
                final RowActionTask rowTask;
                final int bottom;

                SlideRowAnimListener(RowActionTask rowTask, int bottom) {
                    this.rowTask = rowTask;
                    this.bottom = bottom;
                }
                @Override
                public void onAnimationStart(Animator animation) { }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if ( !rowTask.clickListener.fragment.settings.isAutoClearLog() )
                        return;

                    ViewPropertyAnimator anim = rowTask.clickListener.fragment.maxLogRow.animate().x(0).y(bottom).setDuration(200);
                    anim.setListener(new ShowRowOnEnd(this));
                    anim.start();
                }
                @Override
                public void onAnimationCancel(Animator animation) { }
                @Override
                public void onAnimationRepeat(Animator animation) { }

                /**
                 * Final stage: the max log row becomes visible only if auto-clear is still on when
                 * its move ends.
                 */
                class ShowRowOnEnd implements Animator.AnimatorListener {
                    final SlideRowAnimListener slideRowListener;
                    ShowRowOnEnd(SlideRowAnimListener slideListener) {
                        this.slideRowListener = slideListener;
                    }
                    @Override
                    public void onAnimationStart(Animator animation) { }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // make the view visible on animation complete
                        if ( !slideRowListener.rowTask.clickListener.fragment.settings.isAutoClearLog() )
                            return;

                        slideRowListener.rowTask.clickListener.fragment.maxLogRow.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) { }
                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                }
            }
        }
    }
}
