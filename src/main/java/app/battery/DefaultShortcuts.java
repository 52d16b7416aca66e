package app.battery;

import android.content.Context;

/**
 * Used when the library offers no shortcuts: there are none, and none can run.
 */
public final class DefaultShortcuts implements ShortcutsInterface {
    @Override
    public ShortcutInfo[] getAllShortcuts() {
        return new ShortcutInfo[0];
    }

    @Override
    public boolean isRequirementFullfilled(Context context, ShortcutInfo shortcut) {
        return false;
    }
}
