package lib3c.notifications.activities;

/**
 * One pack of the download list: where its file is fetched from, its package, the version the
 * list offers (sortOrder) and the version installed (position, 0 when absent). The download and
 * remove buttons carry it as their tag.
 */
public final class PackageEntry {
    public String filePath;
    public String packageName;
    public int sortOrder;
    public int position;

    public PackageEntry(String packageName) {
        this.packageName = packageName;
    }
}
