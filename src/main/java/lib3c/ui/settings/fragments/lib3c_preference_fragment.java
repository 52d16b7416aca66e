package lib3c.ui.settings.fragments;

import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import core.PreferenceAdapter;
import app.core.SettingsFragment;

/**
 * A version of {@link SettingsFragment} that wraps a standard {@link androidx.preference.PreferenceGroupAdapter}
 * It also provides a default for {@link #getHelpUrl()}
 */
public abstract class lib3c_preference_fragment extends SettingsFragment {

    /**
     * Every screen gets the stock adapter wrapped in a PreferenceAdapter. The method is final, so
     * subclasses cannot supply their own adapter.
     */
    @Override
    public final RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        androidx.preference.PreferenceGroupAdapter adapter = new androidx.preference.PreferenceGroupAdapter(preferenceScreen);
        PreferenceAdapter mAdapter = new PreferenceAdapter();
        mAdapter.wrappedAdapter = adapter;
        return mAdapter;
    }

    /**
     * Get the URL for the help link
     * @return the URL
     */
    public String getHelpUrl() {
        // This is the fallback help page, and screens with their own page override this method.
        return "https://help.example/wp/?page_id=312";
    }
}
