package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where shared files go: the external storage root, and the app's folder on it.
 */
public final class ShareStorage {
    public static String getStorageRoot(Context context) {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The app's own external folder, or the storage root when there is none. */
    public static File getDefaultDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : Environment.getExternalStorageDirectory();
    }

    public static File getStorageDir(Context context) {
        return new File(getStorageRoot(context));
    }
}
