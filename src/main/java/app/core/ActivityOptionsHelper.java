/*
 * Forwards the share-identity flag to the given ActivityOptions through one static pass-through
 * call.
 */
package app.core;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper {
    public static void setShareIdentityEnabled(ActivityOptions activityOptions, boolean enabled) {
        activityOptions.setShareIdentityEnabled(enabled);
    }
}
