package app.battery;

import android.content.Context;

/**
 * Per-name settings of a helper, and copies of backup records.
 */
public interface Configurable {
    int getFlags(Context context, String name, boolean flag);
    int getType(Context context, String name);
    BackupRecord copyRecord(BackupRecord getSiblingIndex);
}
