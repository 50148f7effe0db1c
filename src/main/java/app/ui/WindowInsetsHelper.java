/*
 * Tracks status bar and navigation bar insets, in pixels, for one activity. When
 * SdkChecks.isInsetsListenerSupported holds, a listener on the decor view overwrites the four
 * fields each time insets are dispatched, and the fields read 0 until then. Otherwise the values
 * come from system dimen resources through updateFallbackInsets. The bottom, left and status bar
 * getters call it, so fallback values follow the current rotation. getRightInset reads its field
 * directly.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Insets;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class WindowInsetsHelper {
    private final AppCompatActivity host;
    private int statusBarHeight;
    private int bottomInset;
    private int rightInset;
    private int leftInset;

    /**
     * Допоміжний клас для отримання відступів на краях вікна вашої активності.
     */
    public WindowInsetsHelper(AppCompatActivity activity) {
        host = activity;

        // The listener takes over the decor view's own inset handling and returns the insets
        // unchanged; the SdkChecks results, tested in this order, decide which API supplies the
        // values.
        if (SdkChecks.isInsetsListenerSupported()) getWindow().getDecorView().setOnApplyWindowInsetsListener((theView, insets) -> {
            if (SdkChecks.isInsetTypesSupported()) {
                Insets status = insets.getInsets(WindowInsets.Type.statusBars());
                Insets nav = insets.getInsets(WindowInsets.Type.navigationBars());
                statusBarHeight = status.top;
                bottomInset = nav.bottom;
                rightInset = nav.right;
                leftInset = nav.left;
            } else if (SdkChecks.isNewerInsetsApi()) {
                // Stable insets are used on this branch, so the values do not shrink when system
                // bars are temporarily hidden.
                statusBarHeight = insets.getStableInsetTop();
                bottomInset = insets.getStableInsetBottom();
                rightInset = insets.getStableInsetRight();
                leftInset = insets.getStableInsetLeft();
            } else {
                statusBarHeight = insets.getSystemWindowInsetTop();
                bottomInset = insets.getSystemWindowInsetBottom();
                rightInset = insets.getSystemWindowInsetRight();
                leftInset = insets.getSystemWindowInsetLeft();
            }

            return insets;
        });
        else updateFallbackInsets();
    }

    private Display getDisplay() {
        return host.getWindowManager().getDefaultDisplay();
    }

    private Resources getResources() {
        return host.getResources();
    }

    private Window getWindow() {
        return host.getWindow();
    }

    /**
     * Does nothing when the listener is in use, so getter calls never overwrite listener values.
     */
    private void updateFallbackInsets() {
        if (!SdkChecks.isInsetsListenerSupported()) {
            int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the resource is missing, and in that case the previous
            // value is kept.
            if (statusBarId > 0) statusBarHeight = getResources().getDimensionPixelSize(statusBarId);

            if (SdkChecks.hasNavigationBar()) {
                int rotation = getDisplay().getRotation();
                // Rotation 0 or 180 counts as portrait, where the bar height goes to bottomInset.
                // Otherwise the bar width goes to leftInset. rightInset stays 0 on this path.
                boolean isPortrait = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;

                int navBarId = getResources().getIdentifier(isPortrait ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");

                if (navBarId > 0) {
                    int navBarSize = getResources().getDimensionPixelSize(navBarId);
                    // Zeroing the unused side clears a value left from the other orientation:
                    // after turning from 90 to 0 degrees, leftInset drops back to 0.
                    leftInset = isPortrait ? 0 : navBarSize;
                    bottomInset = isPortrait ? navBarSize : 0;
                }
            }
        }
    }

    /**
     * Повертає висоту відступу знизу.
     *
     * @return pixels
     */
    public int getBottomInset() {
        updateFallbackInsets();
        return bottomInset;
    }

    /**
     * Повертає висоту відступу праворуч.
     *
     * @return pixels
     */
    public int getRightInset() {
        return rightInset;
    }

    public int getDefaultMargin() {
        // Converts 10 dp to pixels for the current density and truncates; for example, 10 dp at
        // density 2.625 gives 26.25, which is returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    public int getLeftInset() {
        updateFallbackInsets();
        return leftInset;
    }

    public int getStatusBarHeight() {
        updateFallbackInsets();
        return statusBarHeight;
    }
}
