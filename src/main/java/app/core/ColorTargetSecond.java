package app.core;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Takes a colour picked for the usage colour of the theme: stores it and draws the setting's
 * summary in it. As a change listener (main buttons), it makes the screens again.
 */
public class ColorTargetSecond implements ColorPickerDialog.OnColorChangedListener, PreferenceChangeListener2 {
    public final Fragment fragment;
    public final lib3c_ui_settings settings;
    public final Preference preference;

    public ColorTargetSecond(Fragment fragment, lib3c_ui_settings settings, Preference preference) {
        this.fragment = fragment;
        this.settings = settings;
        this.preference = preference;
    }

    @Override
    public void colorChanged(int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(settings.getString(R.string.PREFSKEY_USAGE_COLOR), color);
        DisplayUtil.commit(editor);
        colorSelected(color);
    }

    @Override
    public void colorSelected(int color) {
        CharSequence summary = preference.getSummary();
        if (summary != null) {
            SpannableString text = new SpannableString(summary.toString());
            text.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
            preference.setSummary(text);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        lib3c_ui_settings.reload(settings);
        return true;
    }
}
