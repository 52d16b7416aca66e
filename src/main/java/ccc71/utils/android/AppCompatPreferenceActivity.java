package ccc71.utils.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.g;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link android.preference.PreferenceActivity} which implements and proxies the necessary calls
 * to be used with AppCompat.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{
    private g mDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // These delegate calls run before super.onCreate; the later hooks call the delegate after
        // super. Keep that order.
        getDelegate().j();
        getDelegate().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        getDelegate().c();
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        // Menu inflation comes from the delegate, not the platform.
        return getDelegate().b();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Content-view calls go only to the delegate; super is never called.
        getDelegate().b(layoutResID);
    }

    @Override
    public void setContentView(View view)
    {
        getDelegate().a(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().a(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().b(view, params);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        getDelegate().f();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        getDelegate().a(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDelegate().a(newConfig);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        getDelegate().e();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getDelegate().h();
    }

    public void invalidateOptionsMenu()
    {
        // Only the delegate is invoked; super is not called.
        getDelegate().g();
    }

    /**
     * Created on the first call, which can be inside onCreate, then reused for this activity.
     */
    protected final g getDelegate()
    {
        if(mDelegate == null)
        {
            mDelegate = g.a(this, null);
        }

        return mDelegate;
    }
}
