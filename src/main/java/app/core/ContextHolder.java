package app.core;

import android.content.Context;

/**
 * Holds the application context for the components that need it.
 */
public final class ContextHolder {
    public final Context application;

    public ContextHolder(Context application) {
        this.application = application;
    }
}
