/*
 * colorChanged stores the colour under the preference key picked by index, then reuses
 * colorSelected to recolour the summary; colorSelected alone only recolours it, so a colour merely
 * previewed is never stored.
 */
package app.core;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Takes a colour picked for one of the theme colours (index 0 user, 1 system, 2 kernel): stores
 * it and draws the setting's summary in it.
 */
public class ColorTarget implements ColorPickerDialog.OnColorChangedListener {
    /**
     * index must be 0, 1 or 2; any other value makes KEYS[index] throw
     * ArrayIndexOutOfBoundsException in colorChanged.
     */
    private static final int[] KEYS = {R.string.PREFSKEY_USER_COLOR, R.string.PREFSKEY_SYSTEM_COLOR,
            R.string.PREFSKEY_KERNEL_COLOR};

    public final Fragment fragment;
    public final lib3c_ui_settings settings;
    public final Preference preference;
    public final int index;

    public ColorTarget(Fragment fragment, lib3c_ui_settings settings, Preference preference, int index) {
        this.fragment = fragment;
        this.settings = settings;
        this.preference = preference;
        this.index = index;
    }

    @Override
    public void colorChanged(int color) {
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putInt(settings.getString(KEYS[index]), color);
        DisplayUtil.commit(editor);
        colorSelected(color);
    }

    @Override
    public void colorSelected(int color) {
        CharSequence summary = preference.getSummary();
        // A setting without a summary is left as it is.
        if (summary != null) {
            // Copying through toString drops any earlier colour span, so only the new colour
            // covers the whole text.
            SpannableString text = new SpannableString(summary.toString());
            text.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
            preference.setSummary(text);
        }
    }
}
