package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * App icons: the system's default activity icon, looked up once (app icons that are this one are
 * shared and must not be recycled), and icons drawn in the user's icon colour.
 */
public final class IconHelper {
    public static Drawable defaultIcon;

    /** The drawable tinted with color; 0 keeps its own colours. */
    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        if (drawable == null || color == 0) {
            return drawable;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
