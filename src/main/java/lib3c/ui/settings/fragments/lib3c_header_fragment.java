/*
 * Builds the header list. The theme's header XML is added first, then the standard headers are
 * inflated into the same group and set as the screen. After that, the translate and inapp entries
 * get a HeaderClickListener with index 0 and 1.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;

import app.core.Errors;
import core.HeaderClickListener;
import app.core.ThemeHelper;

import ccc71.bmw.R;

public class lib3c_header_fragment extends lib3c_preference_fragment {

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferences(ThemeHelper.getInstance().getHeaderId(), rootKey);

        // default headers
        if (holder == null) {
            // When holder is null, the inflation below has nothing to work with, so the method
            // logs the error and returns.
            Errors.log("This should be called after super.onCreate.");
            return;
        }
        setPreferenceScreen(holder.inflateFromResource(requireContext(), R.xml.lib3c_standard_headers, holder.group));

        Preference button = holder == null || holder.group == null ? null : holder.group.findPreference("translate");
        if (button != null)
            button.setOnPreferenceClickListener(new HeaderClickListener(this, 0));

        button = holder == null || holder.group == null ? null : holder.group.findPreference("inapp");
        if (button != null)
            button.setOnPreferenceClickListener(new HeaderClickListener(this, 1));
    }
}
