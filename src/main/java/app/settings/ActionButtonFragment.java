/*
 * Shows one floating action button at the bottom centre and routes its taps. onCreateView adds the
 * button only when the log is shown or the service is neither running nor waiting; otherwise it
 * returns an empty container. A tap does one of several things, chosen by the log flag, the number
 * of DNS names and isLegacyMode: clear and show the log, open an add or SSH editor, or show a
 * message. The button and container are built once in the constructor and reused, so onDestroyView
 * must empty the container before the next onCreateView.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renlenia.easydns.App;
import com.renlenia.easydns.DnsEntryDialog;
import com.renlenia.easydns.FragmentNavigator;
import com.renlenia.easydns.MessageDialog;
import com.renlenia.easydns.R;
import com.renlenia.easydns.Settings2;
import com.renlenia.easydns.SystemHelper;

public class ActionButtonFragment extends Fragment implements View.OnClickListener {

    private final AppCompatActivity activity;

    private final Settings2 settings;

    private final SystemHelper colors;

    private final DnsEntryDialog dialogs;

    private final MessageDialog messages;

    private final FragmentNavigator navigator;

    /**
     * True on devices without a touchscreen, so key navigation can reach the button.
     */
    private final boolean focusable;

    private final LinearLayout container;

    private final FloatingActionButton fab;

    /**
     * Full-size params, applied to the container each time the button is shown.
     */
    private final LinearLayout.LayoutParams layoutParams;

    public ActionButtonFragment(AppCompatActivity activity,
                                Settings2 settings,
                                DnsEntryDialog dialogs,
                                MessageDialog messages,
                                FragmentNavigator navigator) {
        this.activity = activity;
        this.settings = settings;
        this.colors = settings.getSystemHelper();
        this.dialogs = dialogs;
        this.messages = messages;
        this.navigator = navigator;
        this.container = new LinearLayout(activity);
        this.fab = new FloatingActionButton(activity);
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.focusable = settings.getSystemHelper().lacksTouchscreen();
    }

    /**
     * Example: with features locked, a last DNS index of 3 gives true, while 4 gives false and a
     * tap shows the error message instead of the editor.
     */
    private boolean isLegacyMode() {
        return App.Features.isUnlocked() || settings.getLastDnsIndex() < 4;
    }

    /**
     * When visible is false nothing is added, so onCreateView returns an empty container. The icon
     * follows onClick's branches: clear when the log is shown or there are 10 or more names, add
     * otherwise.
     */
    private void updateButton(boolean visible) {
        if (!visible) return;
        this.fab.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                (settings.isShowLog() || settings.getDnsNames().length >= 10) ? R.drawable.ic_fab_clear :
                        R.drawable.ic_fab_add, activity.getTheme()));
        this.fab.setBackgroundTintList(settings.isDarkTheme() ?
                colors.createColorStateList(activity, R.color.navigationView) :
                colors.createColorStateList(activity, R.color.navigationViewLight));
        this.fab.setSize(FloatingActionButton.SIZE_NORMAL);
        this.fab.setFocusable(focusable);
        this.fab.setUseCompatPadding(true);
        this.fab.setOnClickListener(this);
        this.container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        this.container.setLayoutParams(layoutParams);
        // The fab can have only one parent, so adding it again throws unless onDestroyView has already
        // cleared the container.
        this.container.addView(fab);
    }

    /**
     * Branches are checked in order, so a shown log wins over the name count. Example: log hidden,
     * 9 names and last index 2 open the add editor, while log hidden with 10 names opens the SSH
     * editor whatever isLegacyMode says.
     */
    @Override
    public void onClick(View view) {
        if (settings.isShowLog()) {
            settings.setLogValue(null);
            navigator.showLog();
        } else if (settings.getDnsNames().length < 10) {
            if (isLegacyMode()) {
                dialogs.showEditor(R.drawable.ic_view_list_black_24dp, R.string.action_add,
                        getString(R.string.desc_add), null, navigator);
            } else {
                messages.showMessage(R.string.dialog_title_violation, getString(R.string.error_device), false);
            }
        } else {
            dialogs.showEditor(R.drawable.ic_ethernet_black_24dp, R.string.action_ssh,
                    getString(R.string.desc_ssh), null, navigator);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        super.onCreate(null);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Example: running with the log hidden gives no button, while stopped and not waiting
        // gives one.
        updateButton(settings.isShowLog() || (!settings.isRunning() && !settings.isWaiting()));
        return this.container;
    }

    @Override
    public void onDestroyView() {
        container.removeAllViews();
        super.onDestroyView();
    }

}
