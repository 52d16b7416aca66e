package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * The gate of the settings that an in-app item unlocks: a change passes when the item (or pro) is
 * owned; otherwise the item is offered and the change is refused.
 */
public final class PrefsGate {

    public static boolean check(Context context, String id) {
        if (PrefsHolder.isPro(context) || PrefsHolder.isEnabled(context, id, true)) {
            return true;
        }
        context.startActivity(new Intent().setClassName(context, "lib3c.ui.activities.lib3c_activity_inapps").putExtra("in-app", id));
        return false;
    }
}
