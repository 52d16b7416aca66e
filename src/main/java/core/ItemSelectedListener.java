package core;

import lib3c.ui.widgets.lib3c_seek_value_bar;

/**
 * Told the values picked on a condition's value bar.
 */
public interface ItemSelectedListener extends lib3c_seek_value_bar.OnValueChangedBackgroundListener {
}
