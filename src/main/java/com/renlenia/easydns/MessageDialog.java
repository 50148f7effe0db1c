/*
 * Shows a short message as a bottom sheet built in code, one at a time, and closes it after two or
 * four seconds. The dialog field is the shared state. showView sets it, onDismiss or a failed show
 * clears it through clearDialog, and isDialogShowing reads it so that showMessage drops any
 * request made while a sheet is up. The delayed closer runs on the activity's main looper and
 * dismisses only if the field still holds the sheet that call created.
 */
package com.renlenia.easydns;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;

public class MessageDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private final AppCompatActivity activity;
    private final Looper looper;
    private final Settings2 config;
    private final SystemHelper dimens;
    /**
     * Null when no sheet exists. It is set before show and cleared from onDismiss or after a
     * failed show.
     */
    private SettingsBottomSheet dialog;

    MessageDialog(AppCompatActivity activity, Settings2 config) {
        this.activity = activity;
        // Kept so the close timer posts its runnable to the activity's main thread.
        this.looper = activity.getMainLooper();
        this.config = config;
        this.dimens = config.getSystemHelper();
    }

    private boolean isDialogShowing() {
        Dialog current = dialog;
        return current != null && current.isShowing();
    }

    private void showView(View view) {
        try {
            // The field is assigned before show so the listeners and the timer see the new sheet.
            // If construction or show throws, the field is reset so it cannot block later calls.
            dialog = new SettingsBottomSheet(activity, dimens, R.style.BottomSheet);
            dialog.setOnShowListener(this);
            dialog.setOnDismissListener(this);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            clearDialog();
        }
    }

    private void clearDialog() {
        dialog = null;
    }

    void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    public void showMessage(int titleResId, String message, boolean shortTimeout) {
        // The message is dropped, not queued, when the activity is closing.
        if (activity.isFinishing()) {
            return;
        }
        // A second message that arrives while one is showing is dropped; it neither waits nor
        // replaces the first.
        if (isDialogShowing()) {
            return;
        }

        // Text size comes from the configured font table at the current index. The title is 4 sp
        // larger and the body 2 sp larger, so an entry of 14 gives 18 and 16.
        int textColor = dimens.getThemeColor(activity, R.color.dark);
        int fontSize = config.getFontSizes()[config.getFontIndex()];
        LinearLayout mainLayout = new LinearLayout(activity);
        LinearLayout card = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AppCompatTextView title = new AppCompatTextView(activity);
        TextView messageView = new AppCompatTextView(activity);

        title.setPadding(0, 0, 0, dimens.dpToPx(2.0F));
        title.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        title.setTextColor(textColor);
        title.setTextSize(fontSize + 4);
        title.setText(titleResId);

        messageView.setTextColor(textColor);
        messageView.setTextSize(fontSize + 2);
        messageView.setText(message);

        card.setOrientation(LinearLayout.VERTICAL);
        // The card and the outer layout each get 10 dp padding: one insets the text inside the
        // card background, the other separates the card from the sheet edge.
        card.setPadding(dimens.dpToPx(10.0F), dimens.dpToPx(10.0F), dimens.dpToPx(10.0F), dimens.dpToPx(10.0F));
        card.setGravity(GravityCompat.START);
        card.setLayoutParams(params);
        card.setBackgroundResource(R.drawable.ux_dialog);

        card.addView(title);
        card.addView(messageView);
        mainLayout.setPadding(dimens.dpToPx(10.0F), dimens.dpToPx(10.0F), dimens.dpToPx(10.0F), dimens.dpToPx(10.0F));
        mainLayout.addView(card);
        showView(mainLayout);
        // Snapshot of the sheet this call created, which the timer compares by identity.
        final Dialog shown = dialog;

        // The timer is the only way the sheet closes besides dismissDialog, because it is not
        // cancelable. It closes only its own sheet, so a later message keeps its full time; after
        // a failed show dismissDialog does nothing.
        new Handler(looper).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The views are emptied whether or not this sheet is still showing.
                card.removeAllViews();
                mainLayout.removeAllViews();
                if (dialog == shown)
                    dismissDialog();
            }
        }, shortTimeout ? 2000L : 4000L);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Whichever path closes the sheet, clearing the field here lets the next showMessage
        // proceed. The parameter shadows the field, but clearDialog resets the field.
        clearDialog();
    }

    /**
     * Required by OnShowListener; nothing happens when the sheet appears.
     */
    @Override
    public void onShow(DialogInterface dialog) {

    }

}
