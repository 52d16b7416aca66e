package app.battery;

import android.content.Context;

import app.core.BootHooks;

/**
 * Boot hooks used when the app supplies none (lib3c_boot missing): with no hooks there is nothing
 * to run after boot, so boot handling is never required.
 */
public final class DefaultBootRequirement implements BootHooks {
    @Override
    public boolean isRequired(Context context) {
        return false;
    }

    @Override
    public void preBoot(Context context) {
    }

    @Override
    public void backgroundBoot(Context context) {
    }

    @Override
    public void postBoot(Context context) {
    }

    @Override
    public void shutdownCleanup(Context context) {
    }
}
