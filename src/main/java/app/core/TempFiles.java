package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files the app hands out or unpacks: content URIs of its files, archive extraction, the storage
 * roots of the device, and the temporary files that root copies go through.
 */
public final class TempFiles {

    /** A content URI other apps can read the file through (the app's file provider). */
    public static Uri toUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getFileUri(Context context, File file) {
        return toUri(context, file);
    }

    /**
     * Extracts the entries of a zip archive found under prefix ("" for all) into the folder
     * dest; false when the archive cannot be read.
     */
    public static boolean extractArchive(Context context, String archive, String prefix, String dest) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (!name.startsWith(prefix) || name.contains("..")) {
                    continue;
                }
                File out = new File(dest, name.substring(prefix.length()));
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("3c.files", "Cannot extract " + archive + " to " + dest, e);
            return false;
        }
    }

    /** The root folders of the storage volumes, the primary one only when withPrimary is set. */
    public static String[] getStorageRoots(Context context, boolean withPrimary) {
        ArrayList<String> roots = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                for (StorageVolume volume : sm.getStorageVolumes()) {
                    File dir = volume.getDirectory();
                    if (dir != null && (withPrimary || !volume.isPrimary())) {
                        roots.add(dir.getPath());
                    }
                }
            }
        }
        return roots.toArray(new String[0]);
    }

    /** A temporary file in the app's cache folder, named after the entry it stands in for. */
    public static BackupEntry getTempFile(Context context, BackupEntry entry) {
        return FileFactory.getFile(new File(context.getCacheDir(), entry.getName()).getPath());
    }

    /** The temporary file a protected source is copied through on its way to target. */
    public static BackupEntry getTempFor(Context context, BackupEntry source, BackupEntry target) {
        return getTempFile(context, source);
    }
}
