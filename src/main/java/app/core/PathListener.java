package app.core;

// SKELETON
public interface PathListener {
    void onPathSelected(Object p0);
    void onPathSelected(BackupEntry p0);
}
