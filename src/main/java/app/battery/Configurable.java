package app.battery;

import android.content.Context;

// SKELETON
public interface Configurable {
    int getFlags(Context context, String name, boolean flag);
    int getType(Context context, String name);
    BackupRecord copyRecord(BackupRecord getSiblingIndex);
}
