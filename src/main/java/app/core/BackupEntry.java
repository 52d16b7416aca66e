package app.core;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(file);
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
