package app.core;

/**
 * An icon pack that receives the battery notification: its package, the shortcut its
 * notification opens (by id, or by a dotted name for a shortcut of this app) and the launch intent
 * resolved from it, kept as a URI.
 */
public class NotificationEntry {
    public String packageName;
    public int shortcutId;
    public String shortcutName;
    public String intentUri;

    public NotificationEntry(String packageName, int shortcutId) {
        this.packageName = packageName;
        this.shortcutId = shortcutId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NotificationEntry && ((NotificationEntry) o).packageName.equals(packageName)
                && ((NotificationEntry) o).shortcutId == shortcutId;
    }

    @Override
    public int hashCode() {
        return packageName.hashCode() * 31 + shortcutId;
    }
}
