package app.battery;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Reads color state lists from the theme of a context.
 */
public final class ColorResolver {
    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
