package app.core;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * A button of a notification: icon, title, the intent it sends, extras, and whether replies may be
 * generated for it.
 */
public final class NotificationAction {
    private final IconCompat icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras = new Bundle();
    public boolean allowGeneratedReplies = true;

    public NotificationAction(IconCompat icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = title;
        this.actionIntent = actionIntent;
    }

    public IconCompat getIcon() {
        return icon;
    }
}
