package app.core;

import android.content.Context;

/**
 * The app's boot hooks (lib3c.ui.lib3c_boot): whether boot handling is needed at all, and the
 * steps the boot service runs after boot (preBoot on the main thread, backgroundBoot on a worker,
 * then postBoot), plus the cleanup run on a clean shutdown.
 */
public interface BootHooks {
    boolean isRequired(Context context);

    void preBoot(Context context);

    void backgroundBoot(Context context);

    void postBoot(Context context);

    void shutdownCleanup(Context context);
}
