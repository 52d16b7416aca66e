package app.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib3c.ui.fragments.AppFilterFragment;

/**
 * This class inflates the layout from {@link #getLayoutId()} and calls
 * {@link #setupViews()} to update the views, also after a configuration change.
 */
public abstract class AbstractPageFragment extends AppFilterFragment {

    public abstract int getLayoutId();

    public abstract void setupViews();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        reinflateView(getLayoutId());

        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, getLayoutId());

        setupViews();

        return rootView;
    }
}
