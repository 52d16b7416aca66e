package app.core;

/**
 * An app package: its name, label and, when running, the id of its process. The text is the
 * package name, which the open-app dialog opens.
 */
public final class PackageEntry {
    public String packageName;
    public String label;
    public int pid;

    @Override
    public String toString() {
        return String.valueOf(packageName);
    }
}
