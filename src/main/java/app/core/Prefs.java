package app.core;

import android.content.Context;

/**
 * Checks of what the app's screens may do.
 */
public final class Prefs {

    /**
     * The manage dialog's update works the battery's figures out again from the history the
     * battery tabs hold, so it is allowed from the battery tabs only.
     */
    public static boolean isUpdateAllowed(Context context) {
        return context instanceof TabbedActivity;
    }
}
