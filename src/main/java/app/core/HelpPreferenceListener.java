/*
 * Click handler for help-screen preferences that opens a web page picked by a fixed index: 0 opens
 * the store listing, 1 opens the polls URL, and any other index opens the policy URL. Each branch
 * returns false after the page is opened.
 */
package app.core;

import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class HelpPreferenceListener implements PreferenceClickListener {

    public final lib3c_help_fragment helpFragment;
    public final lib3c_ui_settings settings;
    public final int index;

    /**
     * The index is set once here and decides the page on every click.
     */
    public HelpPreferenceListener(lib3c_help_fragment helpFragment, lib3c_ui_settings settings, int index) {
        this.index = index;
        this.helpFragment = helpFragment;
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String url;
        int index = this.index;
        lib3c_ui_settings settings = this.settings;
        lib3c_help_fragment fragment = this.helpFragment;
        switch(index) {
            case 0: {
                // The paid listing is used only for the pro edition and when its suffix is non-empty;
                // otherwise the store URL ends with this package name.
                if(PrefsHolder.isPro(fragment.getActivity())) {
                    String paidUrl = fragment.getString(R.string.text_paid_url);
                    if(!paidUrl.isEmpty()) {
                        ThemeHelper.openUrl(fragment.getActivity(), fragment.getString(R.string.text_store_url) + paidUrl);
                        return false;
                    }
                }

                // The package name comes from the settings activity rather than from the fragment.
                ThemeHelper.openUrl(fragment.getActivity(), fragment.getString(R.string.text_store_url) + settings.getPackageName());
                return false;
            }
            case 1: {
                url = fragment.getString(R.string.polls_url);
                // Case 1 and the default case open the URL through the settings activity, while
                // case 0 uses the fragment's current activity.
                ThemeHelper.openUrl(settings, url);
                return false;
            }
            default: {
                url = fragment.getString(R.string.policy_url);
                ThemeHelper.openUrl(settings, url);
                return false;
            }
        }
    }
}
