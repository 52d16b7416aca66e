package app.core;

// SKELETON
public class FilePaths {
    public static BackupEntry resolve(Object p0, Object p1) {
        return null;
    }
}
