package app.core;

import android.content.Context;

/**
 * The in-app gate under the name the watcher tab calls it: the same check as PrefsGate (owned
 * item or pro passes; otherwise the item is offered and false is returned).
 */
public final class FeatureGate {

    public static boolean checkFeature(Context context, String id) {
        return PrefsGate.check(context, id);
    }
}
