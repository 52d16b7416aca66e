/*
 * Hooks a settings module supplies: cache clearing, support files, updating imported settings
 * between directories, a header id, its settings activity and widget export.
 */
package app.battery;

import android.content.Context;

public interface SettingsIntegration {
    void clearCache(Context context);
    void addSupportFiles(Context context, SupportFileSink sink, String root, SettingsCallback callback);
    void updateImportedSettings(Context context, String oldDir, String targetDir);
    int getHeaderId();
    Class getSettingsActivity();
    void exportWidgets(Context context);
}
