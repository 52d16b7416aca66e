/*
 * Describes a file that exposes both a path and a Uri. It covers identity (name, parent, MIME
 * type), state queries such as existence and access rights, and operations such as rename, copy,
 * listing and stream access. toFile converts it back to a java.io.File.
 */
package app.battery;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface StorageFile {

    String getPath();
    String getAbsolutePath();
    FileSource getStorageInfo();
    String getName();
    String getDisplayName();
    String getParent();
    StorageFile getParentDocument();
    void getType();
    Uri getUri();
    StorageFile getCanonicalFile();
    String getMimeType();

    // Queries
    boolean canRead();
    boolean canWrite();
    boolean canExecute();
    boolean exists();
    boolean isDirectory();
    boolean isSymlink();
    boolean isVirtual();
    boolean isFileSystemRoot();
    long length();

    // Operations
    boolean setWritable(boolean writable);
    boolean mkdirs();
    void rename(String name);
    boolean renameTo(StorageFile dest);
    boolean copyTo(StorageFile dest);
    /**
     * The two flags say whether write access and a directory are required.
     */
    int checkPermissions(boolean write_needed, boolean dir_needed);
    StorageFile[] listAllFiles();
    StorageFile[] listFilesWithFilter(FileBase.ListCallback filter);
    String[] list();
    InputStream openInputStream();
    OutputStream openOutputStream();

    // Helpers
    File toFile();
}
