/*
 * Holds the settings of one notification in public fields and a base Notification, then build()
 * copies them into a platform builder in one pass. The base notification carries what the fields
 * lack (icon, sound, lights, vibration, flags). Its flag bits decide the ongoing, alert-once,
 * auto-cancel and full-screen choices.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Builds the app's notifications: callers fill the fields and the base notification (icon,
 * when, sound, flags...), then build() makes the platform notification from them.
 */
public class NotificationBuilder {
    // Texts longer than this are cut, as the platform does
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public IconCompat largeIcon;
    public String channelId;
    public String groupKey;
    public boolean localOnly;
    public boolean showWhen = true;
    public int priority;
    public int color;
    public Bundle extras;
    public TextStyle style;

    /**
     * The time shown defaults to the moment of construction and the sound to the default stream;
     * callers may overwrite both before build().
     */
    public NotificationBuilder(Context context) {
        this.context = context;
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
    }

    /**
     * Only text over the limit is cut: a 6000-character text comes back as its first 5120
     * characters, while null and shorter texts are returned as they are.
     */
    public static CharSequence limitLength(CharSequence cs) {
        if (cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH) {
            return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return cs;
    }

    /**
     * Sets or clears the mask bits on the base notification; with value false, flags 0x12 and mask
     * 0x02 leave 0x10.
     */
    public void setFlag(int mask, boolean value) {
        if (value) notification.flags |= mask;
        else notification.flags &= ~mask;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }

    public Notification build() {
        // The channel constructor is used only from Android 8.0 on and with a channel set;
        // otherwise the notification has no channel.
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        b.setWhen(notification.when)
                .setShowWhen(showWhen)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setSound(notification.sound, notification.audioStreamType)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setDefaults(notification.defaults)
                .setPriority(priority)
                .setColor(color)
                .setLocalOnly(localOnly)
                .setGroup(groupKey)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        if (largeIcon != null) b.setLargeIcon(largeIcon.toIcon(context));
        // Audio attributes, when present, replace the stream type given to setSound in the chain
        // above.
        if (notification.audioAttributes != null) b.setSound(notification.sound, notification.audioAttributes);
        if (extras != null) b.addExtras(extras);
        // Only the big text of the style is used; a style without it adds nothing.
        if (style != null && style.bigText != null) b.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        Notification n = b.build();
        // Flags set on the base notification that the builder has no setter for (lights, insistent...)
        n.flags |= notification.flags;
        return n;
    }
}
