package app.core;

import android.content.Context;

/**
 * Holds the application context for the components built on it.
 */
public final class AppContextHolder {
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
