package app.core;

/**
 * An app package: its name, label and, when running, the id of its process. The text is the
 * label with the package name ("Label (package)"), or the package name alone.
 */
public final class PackageEntry {
    public String packageName;
    public String label;
    public int pid;

    @Override
    public String toString() {
        if (label == null || label.isEmpty()) {
            return String.valueOf(packageName);
        }
        return label + " (" + packageName + ")";
    }
}
