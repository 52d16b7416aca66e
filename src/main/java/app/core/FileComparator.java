package app.core;

import java.util.Comparator;

/**
 * Orders files. Kind 2: by name, ignoring case; other kinds: folders first, then by name.
 */
public final class FileComparator implements Comparator<BackupEntry> {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(BackupEntry a, BackupEntry b) {
        if (kind == 2) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
        return a.compareTo(b);
    }
}
