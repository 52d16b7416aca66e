package app.battery;

import android.content.Context;

// SKELETON
public class ShortcutsInterface {
    public ShortcutInfo[] getAllShortcuts() {
        return null;
    }
    public boolean isRequirementFullfilled(Context p0, ShortcutInfo p1) {
        return false;
    }
}
