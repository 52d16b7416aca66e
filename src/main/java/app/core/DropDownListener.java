package app.core;

import lib3c.ui.widgets.lib3c_drop_down;

/**
 * Told the entry picked in a drop-down of the app's screens.
 */
public interface DropDownListener extends lib3c_drop_down.OnItemSelectedListener {
}
