package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import lib3c.lib3c_root;

/**
 * Makes the file objects for paths, and keeps the access granted to document folders the user
 * picks.
 */
public final class FileFactory {

    public static ShellFile get(String path) {
        return new ShellFile(path);
    }

    public static ShellFile getFile(String path) {
        return new ShellFile(path);
    }

    public static ShellFile create(String path) {
        return new ShellFile(path);
    }

    public static BackupEntry open(String path) {
        return new ShellFile(path);
    }

    public static BackupEntry fromPath(String path) {
        return new ShellFile(path);
    }

    /** Keeps read and write access to a picked document (content://) across restarts. */
    public static void storeUri(String uri) {
        Context context = lib3c_root.getAppContext();
        if (context == null || uri == null || !uri.startsWith("content:")) return;
        try {
            context.getContentResolver().takePersistableUriPermission(Uri.parse(uri),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            Log.w("3c.lib", "No persistable access to " + uri);
        }
    }
}
