package app.core;

import android.content.Context;

/**
 * Decides whether anything must run at boot.
 */
public interface BootHandler {
    boolean isRequired(Context context);
}
