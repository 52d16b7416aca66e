package app.core;

/**
 * A file to put into an archive and its name in the archive, or null to name it by its path.
 */
public final class ZipEntryInfo {
    public final String zipPath;
    public final BackupEntry file;

    public ZipEntryInfo(String zipPath, BackupEntry file) {
        this.zipPath = zipPath;
        this.file = file;
    }
}
