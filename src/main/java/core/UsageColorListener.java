package core;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.core.ColorTargetSecond;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * The usage colour listener of the theme screen: ColorTargetSecond under the name
 * lib3c_theme_fragment gives it (MultiActionHandler's usage colour picker takes it as that).
 */
public final class UsageColorListener extends ColorTargetSecond {
    public UsageColorListener(Fragment fragment, lib3c_ui_settings settings, Preference preference) {
        super(fragment, settings, preference);
    }
}
