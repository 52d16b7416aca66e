package app.core;

import java.util.ArrayList;

/**
 * A row of the shortcut list: a group (a titled part of the app's shortcuts, with its shortcuts as
 * children) or one shortcut, by its id.
 */
public class ShortcutItem {
    /** The shortcut id (ItemDescriptor.type); -1 for a group. */
    public int id = -1;
    /** The shortcut's icon for home screens (ItemDescriptor.flags). */
    public int flags;
    public int nameRes;
    public int descriptionRes;
    public int iconRes;
    public boolean expanded;
    public final ArrayList<ShortcutItem> children = new ArrayList<>();
}
