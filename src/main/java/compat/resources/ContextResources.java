/*
 * Static helpers that fetch a colour state list or a drawable from a context's resources through
 * the AndroidX compatibility lookups.
 */
package compat.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

public abstract class ContextResources {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Drawables go through AppCompatResources instead of ContextCompat, unlike the colour lookup above.
        return AppCompatResources.getDrawable(context, resId);
    }
}
