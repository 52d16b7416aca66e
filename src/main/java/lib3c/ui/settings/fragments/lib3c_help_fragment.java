/*
 * Builds the support screen and handles the file picked for a settings import. onCreatePreferences
 * attaches click listeners and removes entries that should not show: donate always, in-app
 * upgrades when the config lists no IDs, debug when the icon cache exists, and ads consent when
 * ads are already removed. onActivityResult takes the returned URI and either asks for
 * confirmation first (1354) or starts SettingsImportTask directly (1355).
 */
package lib3c.ui.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.HelpPreferenceListener;
import app.core.IconResources;
import core.ImportSettingsListener;
import app.core.MultiCallback;
import app.core.MultiTaskRunnable;
import app.core.PermissionDialog;
import app.core.PrefChangeHandler;
import app.core.PrefsHolder;
import core.SettingsImportTask;
import core.SupportClickListener;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_help_fragment extends lib3c_preference_fragment {

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?page_id=338";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, a null intent or an intent without a URI are ignored; super runs
        // afterwards in every case.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final lib3c_ui_settings la = (lib3c_ui_settings) getActivity();
                final Uri uri = data.getData();
                if (uri != null) {
                    // Code 1354 goes through a PermissionDialog wrapping ImportSettingsListener,
                    // so the import waits for the user to confirm; 1355 imports without asking.
                    if (requestCode == 1354)
                        new PermissionDialog(getActivity(), R.string.import_settings_confirm, new ImportSettingsListener(this, getActivity(), la, uri, 20, false));
                    else if (requestCode == 1355)
                        new SettingsImportTask(this, la, la, uri).execute(new Void[0]);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferences(R.xml.at_hcs_support, rootKey);
        lib3c_ui_settings la = (lib3c_ui_settings) getActivity();

        if (la != null) {
            PreferenceGroup cat = this.holder.group;
            Preference prefsRoot = cat.findPreference("support_rate");
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new HelpPreferenceListener(this, la, 0));
            prefsRoot = cat.findPreference("support_polls");
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new HelpPreferenceListener(this, la, 1));

            // don't display the donate link here
            prefsRoot = cat.findPreference("support_donate");
            if (prefsRoot != null)
                cat.removePreference(prefsRoot);

            prefsRoot = cat.findPreference("support_inapp");
            if (prefsRoot != null) {
                // The click handler is attached before the emptiness check; when getAllIDs returns
                // an empty array the entry is removed anyway.
                prefsRoot.setOnPreferenceClickListener(new PrefChangeHandler(la, 9));

                // hide the in app upgrades if we don't have any
                if (PrefsHolder.getConfig().getAllIDs().length == 0)
                    cat.removePreference(prefsRoot);
            }
            prefsRoot = cat.findPreference("support_version");
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new SupportClickListener(this, 1));
            prefsRoot = cat.findPreference("support_request");
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new SupportClickListener(this, 2));
            prefsRoot = cat.findPreference("support_debug");
            if (prefsRoot != null) {
                // The debug entry stays only while IconResources.cache is null.
                prefsRoot.setOnPreferenceClickListener(new MultiCallback(12, this, cat, prefsRoot));

                if (IconResources.cache != null)
                    cat.removePreference(prefsRoot);
            }
            prefsRoot = cat.findPreference("privacy_policy");
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new HelpPreferenceListener(this, la, 2));

            // show consent form depending on ads
            prefsRoot = cat.findPreference("ads_consent");
            if (prefsRoot != null) {
                // The consent entry stays when the activity is finishing or ads are not removed
                // for the configured removal ID; otherwise it is removed.
                if (la.isFinishing() || !PrefsHolder.isAdsRemoved(la, PrefsHolder.getConfig().getAdsRemovalID(), true))
                    prefsRoot.setOnPreferenceClickListener(new PrefChangeHandler(la, 10));
                else
                    cat.removePreference(prefsRoot);
            }

            // Export and import use SupportClickListener indexes 3 and 0, next to 1 for version
            // and 2 for request.
            prefsRoot = cat.findPreference("support_export");
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new SupportClickListener(this, 3));
            prefsRoot = cat.findPreference("support_import");
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new SupportClickListener(this, 0));
        }

        // show in app purchase dialog if user asked
        Bundle args = getArguments();
        if (args != null && args.getBoolean("inapp")) {
            // A Handler created here posts to the calling thread's looper, so MultiTaskRunnable 27
            // runs about 500 ms after onCreatePreferences returns.
            final Handler handler = new Handler();
            handler.postDelayed(new MultiTaskRunnable(27, la), 500);
        }
    }
}
