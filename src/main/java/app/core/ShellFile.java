package app.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.lib3c_root;

/**
 * A file that the app may reach only through the shell (system and other apps' folders): each
 * query is answered directly when the app may, else by the su shell.
 */
public class ShellFile extends BackupEntry {

    public ShellFile(String path) {
        super(path);
    }

    private static String quote(String path) {
        return "'" + path.replace("'", "'\\''") + "'";
    }

    @Override
    public boolean exists() {
        if (file.exists()) return true;
        if (!lib3c_root.rooted) return false;
        ArrayList<String> out = lib3c_root.runCommand("[ -e " + quote(getPath()) + " ] && echo 1");
        return out.contains("1");
    }

    /** Whether the entry is a folder; the shell answers for folders the app cannot read. */
    public boolean isDirectory() {
        if (file.isDirectory()) return true;
        if (!lib3c_root.rooted || file.exists()) return false;
        ArrayList<String> out = lib3c_root.runCommand("[ -d " + quote(getPath()) + " ] && echo 1");
        return out.contains("1");
    }

    /** Whether the entry is a plain file; the shell answers for files the app cannot read. */
    public boolean isFile() {
        if (file.isFile()) return true;
        if (!lib3c_root.rooted || file.exists()) return false;
        ArrayList<String> out = lib3c_root.runCommand("[ -f " + quote(getPath()) + " ] && echo 1");
        return out.contains("1");
    }

    /** The theme of the icons the file browser shows for this entry. */
    public boolean lightTheme;

    public void setLightTheme(boolean light) {
        lightTheme = light;
    }

    /** The icon the file browser shows: a folder, or an archive for a file; light forces the light theme's icon. */
    public int getIconId(boolean light) {
        boolean l = light || lightTheme;
        if (isDirectory()) {
            return l ? ccc71.bmw.R.drawable.ic_folder_light : ccc71.bmw.R.drawable.ic_folder;
        }
        return l ? ccc71.bmw.R.drawable.collections_collection_zip_light : ccc71.bmw.R.drawable.collections_collection_zip;
    }

    @Override
    public BackupEntry[] listFiles() {
        BackupEntry[] direct = super.listFiles();
        if (direct != null || !lib3c_root.rooted) return direct;
        ArrayList<String> names = lib3c_root.runCommand("ls -a " + quote(getPath()));
        ArrayList<BackupEntry> entries = new ArrayList<>();
        for (String name : names) {
            if (name.length() != 0 && !name.equals(".") && !name.equals("..")) {
                entries.add(new ShellFile(new File(file, name).getPath()));
            }
        }
        return entries.toArray(new BackupEntry[0]);
    }

    public boolean isLink() {
        try {
            return !file.getCanonicalPath().equals(file.getAbsolutePath());
        } catch (IOException e) {
            return false;
        }
    }

    /** Where the link points, or the path itself. */
    public String getLinkPath() {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return getPath();
        }
    }

    public BackupEntry getLinkTarget() {
        return FileFactory.get(getLinkPath());
    }

    public boolean mkdirs() {
        return mkdirs(true);
    }

    public boolean createDirectories() {
        return mkdirs(true);
    }

    /** The file as an entry to read (backups, APKs). */
    public BackupEntry open() {
        return exists() ? this : null;
    }

    /** Makes a system file (a charge limiter switch) writable for the app when rooted. */
    public void preload() {
        if (!file.canWrite() && lib3c_root.rooted) {
            lib3c_root.chmod(true, false, "666", getPath());
        }
    }

    public boolean isReadable() {
        return file.canRead() || (lib3c_root.rooted && exists());
    }

    /** Both paths lead to the same file once links are followed. */
    public boolean isSameAs(ShellFile other) {
        return getLinkPath().equals(other.getLinkPath());
    }

    /** The file at the end of the links. */
    public ShellFile resolve() {
        return new ShellFile(getLinkPath());
    }

    public BackupEntry[] listEntries() {
        return listFiles();
    }

    /** Readies the folder to receive files: it is created when missing. */
    public void prepare() {
        mkdirs(true);
    }
}
