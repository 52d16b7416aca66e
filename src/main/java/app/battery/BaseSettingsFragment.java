/*
 * Base for settings fragments: on view creation, and again on every configuration change, it
 * inflates the layout id from getLayoutResId and then calls setupViews. The lifecycle overrides
 * are final, so subclasses only supply those two methods.
 */
package app.battery;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.BaseFragment;

public abstract class BaseSettingsFragment extends BaseFragment {
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reload first so that setupViews binds the newly inflated views.
        reloadLayout(getLayoutResId());
        setupViews();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, getLayoutResId());
        setupViews();
        return rootView;
    }

    public abstract int getLayoutResId();

    public abstract void setupViews();
}
