package app.core;

/**
 * Builds file entries from a folder and a name.
 */
public final class FilePaths {
    public static BackupEntry resolve(String folder, String name) {
        return FileFactory.open(folder.endsWith("/") ? folder + name : folder + "/" + name);
    }
}
