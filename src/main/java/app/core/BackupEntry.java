package app.core;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder the app reads or writes (exports, backups, app data), by path.
 */
public class BackupEntry implements Comparable<BackupEntry> {
    public final File file;

    public BackupEntry(String path) {
        this.file = new File(path);
    }

    public String getPath() {
        return file.getPath();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public String getDisplayPath() {
        return file.getPath();
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }

    public BackupEntry getParent() {
        String parent = file.getParent();
        return parent == null ? null : FileFactory.get(parent);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean delete() {
        return file.delete();
    }

    /** Creates the folder and its parents; with useRoot, through the shell when not allowed. */
    public boolean mkdirs(boolean useRoot) {
        return file.isDirectory() || file.mkdirs() || (useRoot && lib3c.lib3c_root.mkdirs(getPath()));
    }

    /** Writes the file; null when the app may not. */
    public OutputStream getOutputStream() {
        try {
            return new FileOutputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the file; null when the app may not (root then copies it somewhere readable). */
    public InputStream getInputStream() {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Whether only root can reach the file: it cannot be read, or, when missing, its folder cannot
     * be written.
     */
    public boolean needsRoot() {
        if (file.exists()) return !file.canRead();
        File parent = file.getParentFile();
        return parent != null && !parent.canWrite();
    }

    public long length() {
        return file.length();
    }

    /** The path with links resolved; the absolute path when that fails. */
    public String getCanonicalPath() {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** Whether the entry names an existing file or folder. */
    public boolean isValid() {
        return getPath().length() != 0 && exists();
    }

    /** Both entries lead to the same file once links are followed. */
    public boolean isSameFile(BackupEntry other) {
        return getCanonicalPath().equals(other.getCanonicalPath());
    }

    public BackupEntry[] listFiles() {
        String[] names = file.list();
        if (names == null) return null;
        BackupEntry[] entries = new BackupEntry[names.length];
        for (int i = 0; i < names.length; i++) {
            entries[i] = FileFactory.get(new File(file, names[i]).getPath());
        }
        return entries;
    }

    /** Folders first, then by name. */
    @Override
    public int compareTo(BackupEntry other) {
        boolean dir = file.isDirectory(), otherDir = other.file.isDirectory();
        if (dir != otherDir) return dir ? -1 : 1;
        return getName().compareToIgnoreCase(other.getName());
    }

    @Override
    public String toString() {
        return getPath();
    }
}
