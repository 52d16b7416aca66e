package app.core;

import android.view.MenuItem;

/**
 * Menu item helpers.
 */
public class MenuItemHelper {

    /** Sets the title and, for screen readers, the same content description (API 26). */
    public static void setTitleCompat(MenuItem item, CharSequence title) {
        item.setTitle(title);
        item.setContentDescription(title);
    }
}
