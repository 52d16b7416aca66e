package app.battery;


import android.content.Context;

import app.core.AppSettingsHooks;
import app.core.ProgressListener;
import app.core.SupportEmailSender;

/**
 * Used when the library's settings hooks cannot be made: no settings screen, nothing to clear,
 * import or export.
 */
public final class DefaultAppSettings implements AppSettingsHooks {
    @Override
    public Class<?> getStringClass() {
        return null;
    }

    @Override
    public Class<?> getSettingsActivity() {
        return null;
    }

    @Override
    public int getHeaderId() {
        return 0;
    }

    @Override
    public void clearCache(Context ctxt) {
        // nothing cached without the library
    }

    @Override
    public void updateImportedSettings(Context ctxt, String widget_key, String key) {
        // no library settings to update
    }

    @Override
    public void addSupportFiles(Context ctxt, SupportEmailSender support, String basename, ProgressListener progress) {
        // no library files to add
    }

    @Override
    public void exportWidgets(Context ctxt) {
        // no library widgets to export
    }
}
