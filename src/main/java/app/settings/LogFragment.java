/*
 * Shows the service log as selectable-off text inside a vertical scroll view. onCreateView builds
 * the views, clears the text and calls loadLog. loadLog either replays the stored log line by line
 * through a main-looper handler, or writes a timestamped running or stopped line into settings and
 * the view. A receiver registered in onCreate appends live lines from service broadcasts, each
 * prefixed by its clock value. After each append the view scrolls to the bottom. The views are
 * created once and reused, so onDestroyView detaches them.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.ui.ApiLevel;

import com.renlenia.easydns.FragmentNavigator;
import com.renlenia.easydns.R;
import com.renlenia.easydns.Settings2;
import com.renlenia.easydns.SystemHelper;
import com.renlenia.easydns.TimeFormatter;

public class LogFragment extends Fragment {

    private final AppCompatActivity activity;

    private final Looper mainLooper;

    private final Settings2 settings;

    private final SystemHelper helper;

    private final FragmentNavigator navigator;

    private final LinearLayout container;

    private final LinearLayout.LayoutParams layoutParams;

    private final NestedScrollView scrollView;

    private final AppCompatTextView logView;

    /**
     * Last line appended by the receiver, used to drop an immediate repeat; loadLog's status
     * branch also sets it.
     */
    private String lastLogLine;

    /**
     * A line is appended only when the broadcast comes from the service, the line passes
     * isValidLine and isOtherValue, and it differs, ignoring case, from lastLogLine. Example:
     * "Started" then "started" appends only the first.
     */
    private final BroadcastReceiver logReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (helper.isServiceBroadcast(intent)) {
                    String logValue = intent.getStringExtra("logValue");
                    if (isValidLine(logValue) && helper.isOtherValue(logValue) && !logValue.equalsIgnoreCase(lastLogLine)) {
                        lastLogLine = logValue;
                        logView.append(intent.getStringExtra("clkValue"));
                        logView.append(" ");
                        logView.append(logValue);
                        logView.append("\n");
                        scrollToBottom();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    public LogFragment(AppCompatActivity activity,
                       Settings2 settings,
                       FragmentNavigator navigator) {
        this.activity = activity;
        this.mainLooper = activity.getMainLooper();
        this.settings = settings;
        this.helper = settings.getSystemHelper();
        this.navigator = navigator;
        this.container = new LinearLayout(activity);
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.scrollView = new NestedScrollView(activity);
        this.logView = new AppCompatTextView(activity);
    }

    private void loadLog() {
        String log = settings.getLogValue();
        if (helper.isOtherValue(log)) {
            // Replay the stored log line by line on the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The handler is built on the worker thread but bound to the main looper, so
                    // handleMessage and every view change run on the main thread, in the order the
                    // lines were sent.
                    Handler logHandler = new Handler(mainLooper) {
                        @Override
                        public void handleMessage(Message msg) {
                            String logLine = msg.getData().getString("btlYQ", null);
                            if (isValidLine(logLine)) {
                                logView.append(logLine);
                                logView.append("\n");
                                scrollToBottom();
                            }
                        }
                    };
                    // Example: "a\n\n b" sends three messages, but only "a" is appended, since the
                    // empty line and the space-led line fail isValidLine.
                    for (String logLine : log.split("\n")) {
                        Message message = logHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("btlYQ", logLine);
                        message.setData(bundle);
                        logHandler.sendMessage(message);
                    }
                }
            }).start();
        } else {
            // With nothing to replay, a time-stamped status line is stored in settings and shown,
            // so later reads of the log start from it.
            String status = getString(settings.isRunning() ?
                    R.string.status_running : R.string.status_stopped);
            lastLogLine = new TimeFormatter(activity).formatTime() + " " + status + "\n";
            settings.setLogValue(lastLogLine);
            logView.append(lastLogLine);
        }
    }

    /**
     * Example: " x" fails because it starts with a space, and "null " fails because it trims to
     * "null"; "ok" passes.
     */
    private boolean isValidLine(String logLine) {
        return (logLine != null && !logLine.startsWith(" ") &&
                !logLine.trim().isEmpty() && !logLine.trim().equals("null"));
    }

    private void scrollToBottom() {
        // Posting defers the scroll until after pending layout, so getBottom reflects the text
        // just appended.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, logView.getBottom());
            }
        });
    }

    @Override
    public void onResume() {
        navigator.notifyMain();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Where receiver flags are supported, registration goes through the helper with
        // RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered; otherwise the
        // two-argument call is used.
        if (ApiLevel.hasReceiverFlags()) {
            ActivityReceiverHelper.registerReceiver(activity, logReceiver, helper.getBroadcastFilter(),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(logReceiver, helper.getBroadcastFilter());
        }
        setHasOptionsMenu(false);
        super.onCreate(null);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        logView.setTextColor(helper.getThemeColor(activity, R.color.dark));
        logView.setTextIsSelectable(false);
        // The font index must be within the array returned by getFontSizes().
        logView.setTextSize(settings.getFontSizes()[settings.getFontIndex()]);
        // The text view is reused, so its old text is dropped here before loadLog refills it.
        logView.setText("");
        this.container.setPadding(0, helper.dpToPx(10.0F), 0, 0);
        this.container.setLayoutParams(layoutParams);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.addView(logView);
        this.scrollView.setLayoutParams(layoutParams);
        this.scrollView.setVerticalScrollBarEnabled(true);
        this.scrollView.setSmoothScrollingEnabled(true);
        this.scrollView.setVisibility(View.VISIBLE);
        this.scrollView.setFillViewport(true);
        this.scrollView.addView(this.container);
        loadLog();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        activity.unregisterReceiver(logReceiver);
        // A view can have only one parent, so both containers are emptied for the next
        // onCreateView to add the same views again.
        container.removeAllViews();
        scrollView.removeAllViews();
        super.onDestroyView();
    }

}
