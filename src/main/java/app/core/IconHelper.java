package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * App icons: the system's default activity icon, looked up once (app icons that are this one are
 * shared and must not be recycled), icons drawn in the user's icon colour, and activity icons with
 * the badge of the user (profile) they belong to.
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

    /**
     * The icon with the badge of the current user (a work profile's, none for the owner); density
     * is the icon density it was loaded at, task the loader asking for it.
     */
    public static Drawable badge(Context context, Drawable icon, float density, Object task) {
        return context.getPackageManager().getUserBadgedIcon(icon, Process.myUserHandle());
    }
}
