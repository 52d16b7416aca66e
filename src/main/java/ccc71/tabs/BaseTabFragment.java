/*
 * Base for tab fragments in which subclasses supply a layout id and a view-binding step. Both run
 * when the view is first created and again after each configuration change, so the layout is
 * chosen afresh each time.
 */
package ccc71.tabs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.BaseFragment;

public abstract class BaseTabFragment extends BaseFragment {
	// true once onCreate has run
	public boolean created;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
    	// getLayout is asked on every call, so subclasses can return a theme-dependent layout.
    	inflateLayout(inflater, container, getLayout());    	
    	initViews();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// initViews runs after applyLayout so that it binds to the layout just applied.
    	applyLayout(getLayout());
   		initViews();
    }

    protected abstract void initViews();
    protected abstract int getLayout();
}
