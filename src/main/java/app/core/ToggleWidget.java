package app.core;

import lib3c.widgets.lib3c_widget_base;

/**
 * Base of the toggle widgets; refreshing by this class redraws all of them.
 */
public abstract class ToggleWidget extends lib3c_widget_base {
}
