package lib3c.overlay.widget.prefs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;

import app.core.BindColorListener;
import app.core.ColorClickListener;
import app.core.ColorPickAction;
import app.core.OverlayPrefsHelper;
import app.core.PermissionDialog;
import app.core.PrefChangeHandler;
import app.core.PrefsHolder;
import app.core.RefreshRunnable;
import app.core.WidgetHelper;
import app.core.WidgetSettingsListener;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class overlay_widget_prefs extends lib3c_preference_fragment {
    /**
     * Looks up the preference whose key is the text of the string resource name, so name must be a
     * string id used as a preference key. The summary is the widget name of the item stored under
     * that key, with def as the fallback. Clicks go to a BindColorListener that is given the key,
     * the default and the same preference. If no preference matches, the method does nothing.
     */
    @SuppressWarnings("SameParameterValue")
    public final void bindColorPreference(lib3c_ui_settings activity, PreferenceScreen prefs, int name, int def) {
        Preference pp = prefs.findPreference(getResources().getText(name));
        if (pp != null) {
            // bind text field to summary
            pp.setSummary(WidgetHelper.getWidgetName(activity, OverlayPrefsHelper.getWidgetItem(activity, name, def)));

            // bind choice to summary
            pp.setOnPreferenceClickListener(new BindColorListener(name, def, pp, this, activity));
        }
    }

    @Override public final String getHelpUrl() {
        return "https://vendor.example/wp/?page_id=316";
    }

    @Override public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        // Inflates the screen before any lookup; every findPreference below depends on it.
        setPreferencesFromResource(R.xml.hcs_overlay_widget, rootKey);

        // The cast throws if the host is not a lib3c_ui_settings. A null activity skips all
        // binding and leaves the inflated screen with no listeners.
        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity != null) {
            // Is permission granted?
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            // Settings.canDrawOverlays checks the draw-over-other-apps permission. The dialog does
            // not stop the binding below.
            if (!Settings.canDrawOverlays(activity)) {
                // If the draw over permission is not available ask for it
                new PermissionDialog(activity, R.string.permission_alert, new WidgetSettingsListener(this, activity));
            }

            // Enable / disable
            Preference pp = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE));
            if (pp != null) {
                // The integer given to each PrefChangeHandler is the only thing that tells these
                // handlers apart. On this screen the codes 15 through 25 are each used once,
                // across the toggles, the refresh rate and the seek bars.
                pp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 25));
            }

            // Notification toggle
            pp = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF));
            if (pp != null) {
                pp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 15));
            }

            // Show icons
            pp = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_SHOW_ICONS));
            if (pp != null) {
                pp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 16));
            }

            // Full screen
            pp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_FULLSCREEN));
            if (pp != null) {
                pp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 17));
            }

            // Dual row mode
            pp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_DUAL_ROW));
            if (pp != null) {
                pp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 18));
            }

            // Top aligned
            pp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_TOP));
            if (pp != null) {
                pp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 19));
            }

            // specific text color
            pp = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_TEXT_COLOR));
            if (pp != null) {
                // set summary color
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_text_color_summary));
                // The text color summary is always tinted with the current text color and has no
                // fallback label, unlike the outline entry below.
                summary.setSpan(new ForegroundColorSpan(OverlayPrefsHelper.getTextColor(activity)),0, summary.length(), 0);
                pp.setSummary(summary);

                // bind to color picker
                ColorPickAction action = new ColorPickAction(this, activity, pp, 0);
                // The two pickers are told apart by ColorPickAction's last argument (0 here, 1 for
                // the outline) and by the ColorClickListener code (15 here, 16 for the outline).
                pp.setOnPreferenceClickListener(new ColorClickListener(15, activity, action));
            }

            // specific outline color
            pp = preferenceScreen.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_OUTLINE_COLOR));
            if (pp != null) {
                // set summary color
                int color = OverlayPrefsHelper.getOutlineColor(activity);
                // An outline color of 0 is treated as unset and shows the system default label.
                // Any nonzero value tints the summary with that color.
                if (color != 0) {
                    SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_outline_color_summary));
                    summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
                    pp.setSummary(summary);
                } else {
                    pp.setSummary(getString(R.string.system_default));
                }

                // bind to color picker
                ColorPickAction action = new ColorPickAction(this, activity, pp, 1);
                pp.setOnPreferenceClickListener(new ColorClickListener(16, activity, action));
            }

            // The refresh rate is bound through the activity with the rate id from PrefsHolder,
            // the same call the notification screen uses for its rates.
            activity.bindPreferenceChangeById(preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_REFRESH_RATE, PrefsHolder.getInstance().getRateID(), new PrefChangeHandler(this, activity, 20));

            SeekBarPreference tp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_HPOSITION));
            if (tp != null) {
                // Continuous updates make the change listener fire while the thumb is dragged, not
                // only on release. This applies to all four position and spacing seek bars here.
                tp.setUpdatesContinuously(true);
                tp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 21));
            }

            tp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_VPOSITION));
            if (tp != null) {
                tp.setUpdatesContinuously(true);
                tp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 22));
            }
            tp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_SPACE));
            if (tp != null) {
                tp.setUpdatesContinuously(true);
                tp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 23));
            }
            tp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_VERTICAL_SPACE));
            if (tp != null) {
                tp.setUpdatesContinuously(true);
                tp.setOnPreferenceChangeListener(new PrefChangeHandler(this, activity, 24));
            }

            // Only the top-left slot has a default item; every other slot passes 0 as def.
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_LEFT, R.string.prefs_widget_top_left_default);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_CENTER, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_TOP_RIGHT, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_LEFT, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_CENTER, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_BOTTOM_RIGHT, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_LINE2_LEFT, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_LINE2_CENTER, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_LINE2_RIGHT, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_LINE3_LEFT, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_LINE3_CENTER, 0);
            bindColorPreference(activity, preferenceScreen, R.string.PREFSKEY_OVERLAY_WIDGET_LINE3_RIGHT, 0);

            ListPreference lp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_OVERLAY_WIDGET_FONT_SIZE));
            if (lp != null) {
                // Sets the selection from the helper's font size as text, so 12 becomes "12". The
                // list shows it as selected only if it matches one of the entry values.
                lp.setValue(String.valueOf(OverlayPrefsHelper.getFontSize(activity)));
                lp.setOnPreferenceChangeListener(new WidgetSettingsListener(this, activity));
            }
        }
    }

    /**
     * Static, so no fragment instance is needed. Whatever thread calls it, the RefreshRunnable
     * (created with context and 6) runs on the main looper after 250 ms.
     */
    public static void scheduleRefresh(Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(context, 6), 250L);
    }
}
