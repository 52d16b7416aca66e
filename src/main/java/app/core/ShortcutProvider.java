/*
 * Contract for a source of shortcut items: it lists them, names those for the main and scheduler
 * screens, checks whether an item's requirement is met, and builds or starts the activity for one.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ShortcutProvider {

    ItemDescriptor[] getAllShortcuts();

    int getShortcutForMain();
    int getShortcutForScheduler();

    Intent getIntentForResult(Context ctx, ItemDescriptor item, int requestCode, Intent intent, int leftButton, int extra);

    boolean isRequirementFullfilled(Context ctx, ItemDescriptor item);

    boolean startActivityForShortcut(Activity activity, ItemDescriptor item, Intent intent);

    /**
     * Default does nothing and returns false.
     */
    default boolean startFollowUpActivityForResult(Activity activity, ItemDescriptor item, int requestCode, Intent lastIntent){
        return false;
    }

}
