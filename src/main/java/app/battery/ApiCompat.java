/*
 * Static wrappers that each forward straight to one Android framework call for notification
 * actions, icons, static layouts and ArraySet, so callers reach those APIs through a single class.
 */
package app.battery;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.text.StaticLayout;
import android.util.ArraySet;

public abstract class ApiCompat {
    public static Notification.Action.Builder newAction(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }

    public static void setIconTintMode(Icon icon, PorterDuff.Mode val) {
        icon.setTintMode(val);
    }

    /**
     * Reads from offset 0, so only the first length bytes of data become the icon.
     */
    public static Icon createIconWithData(byte[] data, int length) {
        return Icon.createWithData(data, 0, length);
    }

    public static void setIconTint(Icon image, ColorStateList color) {
        image.setTintList(color);
    }

    public static void buildStaticLayout(StaticLayout.Builder in) {
        // The built layout is not returned or kept; the call is made only for its effects.
        in.build();
    }

    public static void setBigLargeIcon(Notification.BigPictureStyle style, Icon icon) {
        style.bigLargeIcon(icon);
    }

    public static void setLargeIcon(Notification.Builder builder, Icon icon) {
        builder.setLargeIcon(icon);
    }

    /**
     * Returns a raw, untyped ArraySet, which addToArraySet fills with Integer values.
     */
    public static ArraySet newArraySet() {
        return new ArraySet();
    }

    public static void addToArraySet(ArraySet t, Integer i) {
        t.add(i);
    }

    public static void noop() {}
}
