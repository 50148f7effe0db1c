/*
 * Bottom sheet dialog that opens fully expanded, with its peek height set to the full screen
 * height in pixels, and that ignores any saved state when created.
 */
package com.renlenia.easydns;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

class SettingsBottomSheet extends BottomSheetDialog {

    private final int sheetPeekHeight;

    SettingsBottomSheet(Context context, SystemHelper helper, int theme) {
        super(context, theme);
        // Read once, so a later change in screen height is not reflected in this dialog.
        sheetPeekHeight = helper.getScreenHeight();
    }

    @Override
    public void onAttachedToWindow() {
        // The sheet gets new full-width, wrap-content layout params, and the behavior is attached
        // to them because new params carry none.
        FrameLayout sheet = findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            BottomSheetBehavior<?> behavior = getBehavior();
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(sheetPeekHeight);
            sheet.setLayoutParams(params);
            params.setBehavior(behavior);
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // don't try to restore saved state
    }
}
