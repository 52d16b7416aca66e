package app.battery;

import android.content.Context;

/**
 * Source of the app's shortcuts and of the check whether the device can run one.
 */
public interface ShortcutsInterface {
    ShortcutInfo[] getAllShortcuts();

    boolean isRequirementFullfilled(Context context, ShortcutInfo shortcut);
}
