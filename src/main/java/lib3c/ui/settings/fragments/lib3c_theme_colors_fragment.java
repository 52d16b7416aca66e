/*
 * Sets up the three custom color entries, user, system and kernel, in the same way. Each summary
 * is drawn in the color currently stored for it. A click goes through MultiActionHandler with code
 * 16, 17 or 18 to a ColorPickerListener with index 0, 1 or 2.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import core.ColorPickerListener;
import app.core.DisplayUtil;
import app.core.MultiActionHandler;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_theme_colors_fragment extends lib3c_preference_fragment {

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?page_id=325";
    }

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferences(R.xml.at_hcs_general_colors, rootKey);
        lib3c_ui_settings la = (lib3c_ui_settings) getActivity();
        if (la != null) {
            PreferenceGroup cat = this.holder.group;

            // custom colors
            Preference colorPref = cat.findPreference(getString(R.string.PREFSKEY_USER_COLOR));
            SpannableString s = new SpannableString(getString(R.string.prefs_summary_user_color));
            // The span runs from 0 to s.length(), so the whole summary takes the color; 0 is
            // passed as the span flags.
            s.setSpan(new ForegroundColorSpan(DisplayUtil.getUserColor()), 0, s.length(), 0);
            colorPref.setSummary(s);
            colorPref.setOnPreferenceClickListener(new MultiActionHandler(16, la, new ColorPickerListener(this, la, colorPref, 0)));

            // The same variables are reused for the system color, which uses
            // DisplayUtil.getSystemColor, code 17 and index 1.
            colorPref = cat.findPreference(getString(R.string.PREFSKEY_SYSTEM_COLOR));
            s = new SpannableString(getString(R.string.prefs_summary_system_color));
            s.setSpan(new ForegroundColorSpan(DisplayUtil.getSystemColor()), 0, s.length(), 0);
            colorPref.setSummary(s);
            colorPref.setOnPreferenceClickListener(new MultiActionHandler(17, la, new ColorPickerListener(this, la, colorPref, 1)));

            // The kernel color follows the same pattern, with code 18 and index 2.
            colorPref = cat.findPreference(getString(R.string.PREFSKEY_KERNEL_COLOR));
            s = new SpannableString(getString(R.string.prefs_summary_kernel_color));
            s.setSpan(new ForegroundColorSpan(DisplayUtil.getKernelColor()), 0, s.length(), 0);
            colorPref.setSummary(s);
            colorPref.setOnPreferenceClickListener(new MultiActionHandler(18, la, new ColorPickerListener(this, la, colorPref, 2)));
        }
    }
}
