/*
 * Builds the theme settings screen. Font size, tab font size, tab style, icon theme and main
 * buttons are bound through bindPreferenceChangeById with the config's advanced theme ID. The
 * first four use the activity's shared updateCallback; main buttons use a UsageColorListener. The
 * usage color entry shows its summary in the current usage color, and the light/dark entry's
 * summary reflects the current night mode.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.DisplayUtil;
import app.core.MultiActionHandler;
import app.core.PrefChangeHandler;
import app.core.PrefsHolder;
import core.ThemeChangeListener;
import core.UsageColorListener;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_list_preference;

public class lib3c_theme_fragment extends lib3c_preference_fragment {

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?page_id=325";
    }

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferences(R.xml.at_hcs_theme, rootKey);
        lib3c_ui_settings la = (lib3c_ui_settings) getActivity();

        if (la != null) {
            // Read once so that all four bindings share the same handler instance.
            final PrefChangeHandler updateCallback = la.updateCallback;
            PreferenceScreen cat = this.holder.group;

            la.bindPreferenceChangeById(cat, R.string.PREFSKEY_FONT_SIZE, PrefsHolder.getConfig().getAdvancedThemeID(), updateCallback);
            la.bindPreferenceChangeById(cat, R.string.PREFSKEY_TAB_FONT_SIZE, PrefsHolder.getConfig().getAdvancedThemeID(), updateCallback);
            la.bindPreferenceChangeById(cat, R.string.PREFSKEY_TAB_STYLE, PrefsHolder.getConfig().getAdvancedThemeID(), updateCallback);

            Preference colorPref = cat.findPreference(getString(R.string.PREFSKEY_USAGE_COLOR));
            if (colorPref != null) {
                SpannableString s = new SpannableString(getString(R.string.prefs_summary_usage_color));
                // Tinting the whole summary shows the current usage color before the picker is
                // opened.
                s.setSpan(new ForegroundColorSpan(DisplayUtil.getUsageColor()), 0, s.length(), 0);
                colorPref.setSummary(s);
                colorPref.setOnPreferenceClickListener(new MultiActionHandler(19, la, new UsageColorListener(this, la, colorPref)));
            }

            la.bindPreferenceChangeById(cat, R.string.PREFSKEY_ICON_THEME, PrefsHolder.getConfig().getAdvancedThemeID(), updateCallback);

            lib3c_list_preference themePref = cat.findPreference(getString(R.string.PREFSKEY_LIGHT_THEME));
            if (themePref != null) {
                int mode = DisplayUtil.getThemeMode();
                // MODE_NIGHT_NO shows the light summary and MODE_NIGHT_FOLLOW_SYSTEM the system
                // summary; MODE_NIGHT_YES and any other value fall through to the dark summary.
                switch (mode) {
                    case AppCompatDelegate.MODE_NIGHT_NO:
                        themePref.setSummary(R.string.prefs_light_theme);
                        break;
                    case AppCompatDelegate.MODE_NIGHT_YES:
                    default:
                        themePref.setSummary(R.string.prefs_dark_theme);
                        break;
                    case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                        themePref.setSummary(R.string.prefs_system_theme);
                        break;
                }
                // The listener receives the mode read above, so it knows the mode that was in
                // effect when the screen was built.
                themePref.setOnPreferenceChangeListener(new ThemeChangeListener(this, la, themePref, mode));
            }
            // Main buttons get a new UsageColorListener built with the same usage color entry
            // instead of updateCallback.
            la.bindPreferenceChangeById(cat, R.string.PREFSKEY_MAIN_BUTTONS, PrefsHolder.getConfig().getAdvancedThemeID(), new UsageColorListener(this, la, colorPref));
        }
    }
}
