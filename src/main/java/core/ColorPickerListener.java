package core;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.core.ColorTarget;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * The theme colours' listener (index 0 user, 1 system, 2 kernel): ColorTarget under the name
 * lib3c_theme_colors_fragment gives it (MultiActionHandler's colour pickers take it as that).
 */
public final class ColorPickerListener extends ColorTarget {
    public ColorPickerListener(Fragment fragment, lib3c_ui_settings settings, Preference preference, int index) {
        super(fragment, settings, preference, index);
    }
}
