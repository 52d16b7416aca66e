/*
 * Finds the root of shared external storage and the Android/data directory beneath it.
 * getStorageRoot computes the root once and caches it in storageRoot, preferring the first
 * app-specific external files directory with its package suffix stripped and otherwise falling
 * back to Environment.getExternalStorageDirectory. On older releases a sibling path with "/0"
 * replaced by "/legacy" is used instead when that directory exists. getAndroidDataPath derives the
 * data directory from getExternalFilesDir and uses the storage root only when that lookup yields
 * nothing.
 */
package app.battery;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageUtil {
    /**
     * Static cache shared by all callers and never reset here, so the first lookup that finds a
     * path wins, even if later calls pass another context.
     */
    public static File storageRoot = null;

    public static String getAndroidDataPath(Context context) {
        File files = context.getExternalFilesDir(null);
        if (files != null) {
            File data = files.getParentFile();
            if (data != null) {
                // Example: files at /storage/emulated/0/Android/data/com.x/files gives data named
                // com.x; when that matches the package, /storage/emulated/0/Android/data is
                // returned.
                if (data.getName().equals(context.getPackageName())) {
                    File parent = data.getParentFile();
                    if (parent != null)
                        return parent.getAbsolutePath();
                }
                return data.getAbsolutePath();
            }
        }
        return getStorageRoot(context) + "/Android/data";
    }

    public static File getStorageRoot(Context context) {
        if (storageRoot == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context != null) {
                File[] files;
                try {
                    files = context.getExternalFilesDirs("");
                } catch (Exception e) {
                    // A failure from getExternalFilesDirs is treated like an empty result, leading
                    // to the fallback below.
                    files = new File[0];
                }
                if (files.length != 0) {
                    if (files[0] != null) {
                        // Example: /storage/emulated/0/Android/data/<pkg>/files becomes
                        // /storage/emulated/0.
                        storageRoot = new File(files[0].getPath().replace("/Android/data/" + context.getPackageName() + "/files", ""));
                        // should be symlink free
                        try {
                            storageRoot = storageRoot.getCanonicalFile();
                        } catch (IOException ignored) {
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // NB only do this on old versions
                            File legacy = new File(storageRoot.getPath().replace("/0", "/legacy"));
                            if (legacy.exists() && legacy.isDirectory())
                                storageRoot = legacy;
                        }
                        return storageRoot;
                    }
                }
            }

            // fallback to older method
            File storage = Environment.getExternalStorageDirectory();
            if (storage != null) {
                File legacy = new File(storage.getPath().replace("/0", "/legacy"));
                if (legacy.exists() && legacy.isDirectory())
                    storageRoot = legacy;
                else
                    storageRoot = storage;
            }
        }
        // Stays null when neither method produced a directory, so the next call tries again.
        return storageRoot;
    }
}
