/*
 * Callback for menu changes and for clicks on a menu's items.
 */
package app.core;

import android.view.MenuItem;

public interface MenuActionListener {
	void onMenuChanged(yy0 menu, fz0 item);

	void onMenuItemClick(yy0 menu, MenuItem menuItem);
}
