package app.core;

import android.content.Context;

/**
 * What the app tells the settings screens: its settings activity, the headers of its settings,
 * its cache, and the files it adds to a support mail.
 */
public interface AppSettingsHooks {
    Class<?> getStringClass();

    Class<?> getSettingsActivity();

    int getHeaderId();

    void clearCache(Context ctxt);

    void updateImportedSettings(Context ctxt, String widget_key, String key);

    void addSupportFiles(Context ctxt, SupportEmailSender support, String basename, ProgressListener progress);

    void exportWidgets(Context ctxt);
}
