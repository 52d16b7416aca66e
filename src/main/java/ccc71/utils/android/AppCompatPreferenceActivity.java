/*
 * Lets a PreferenceActivity use AppCompat by routing content, menu, title and lifecycle calls
 * through an AppCompatDelegate.
 */
package ccc71.utils.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * A {@link android.preference.PreferenceActivity} which implements and proxies the necessary calls
 * to be used with AppCompat.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{
    /**
     * Created on first use by getDelegate, and shared by every forwarded call for the life of the
     * activity.
     */
    private AppCompatDelegate mDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The view factory and the delegate's onCreate must run before super.onCreate, so that
        // views inflated from then on get AppCompat versions.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Content goes into the delegate's own decor, which also hosts its action bar. Calling the
        // framework version would bypass that.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view)
    {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        // Forwarding the title keeps the delegate's action bar in step with the activity title.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop()
    {
        // Teardown calls run the framework step first and then tell the delegate.
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    public void invalidateOptionsMenu()
    {
        getDelegate().invalidateOptionsMenu();
    }

    protected final AppCompatDelegate getDelegate()
    {
        if(mDelegate == null)
        {
            // No callback is passed, so the delegate has no separate listener for its events.
            mDelegate = AppCompatDelegate.create(this, null);
        }

        return mDelegate;
    }
}
