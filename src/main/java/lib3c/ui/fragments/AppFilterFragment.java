/*
 * A base fragment that keeps a per-tag app filter type (All, User or System), stored as an int
 * preference and cycled from an options menu item whose icon tint and title show the current type,
 * plus a static text filter shared by every instance. Subclasses call inflateLayout before
 * onCreateView, which only returns the built rootView; reinflateView swaps the layout in place
 * later, and both apply text scale and theme colors. The flags menuActive and needsRefresh decide
 * when reloadFilter may run: a reload requested before a view and activity exist is deferred and
 * retried from onResume. Tasks recorded through registerTask are cancelled, or logged with their
 * registration stack, in onDestroy.
 */
package lib3c.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.AbstractPageFragment;
import app.core.AsyncTaskBase;
import app.core.DisplayUtil;
import app.core.FilterType;
import app.core.FeatureSupport;
import app.core.HelpUrlProvider;
import app.core.FilterResetListener;
import app.core.MenuItemHelper;
import app.core.RefreshListener;
import app.core.TabPagerFragment;
import app.core.TabbedActivity;
import app.core.TextFilterListener;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import java.util.HashMap;
import java.util.Set;

import lib3c.lib3c_root;

public class AppFilterFragment extends Fragment implements TextFilterListener, FilterResetListener, FeatureSupport, HelpUrlProvider {
    /**
     * Static map shared by all instances; reloadFilter reads its "ui.hidden.tabs.battery" entry as
     * the filter text, and clearFilter sets that entry back to null.
     */
    public static final HashMap hiddenTabs = new HashMap();
    /**
     * Static, so every instance sees the same text filter; it is also written to and read back
     * from the saved instance state bundle.
     */
    public static String filterText = null;
    /**
     * Starts as All but is replaced in onCreate by the ordinal stored under this fragment's tag.
     */
    public FilterType filterType = FilterType.All;
    public ViewGroup rootView;
    public Context appContext;
    /**
     * Maps each registered task to an Exception created at registration, whose stack trace is
     * logged if that task is still registered with status 3 at destroy.
     */
    public final HashMap tasks = new HashMap<>();
    /**
     * Set when reloadFilter runs before a view or activity exists, or when a layout is inflated
     * while the menu was active; onResume then calls reloadFilter.
     */
    public boolean needsRefresh = false;
    /**
     * While false, onContextItemSelected returns false without calling handleContextItem.
     */
    public boolean menuActive = false;
    public String lastFilter = null;
    public boolean ready = true;

    /**
     * The base returns null; subclasses override this to supply the colors passed to
     * ThemeHelper.applyColors.
     */
    public int[][] getGridColors() {
        return null;
    }

    /**
     * Invalidation is skipped for a missing or finishing activity, so onCreateOptionsMenu is only
     * re-run for a live host.
     */
    public final void refreshOptionsMenu() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.invalidateOptionsMenu();
    }

    @Override
    public final boolean isSupported(int featureId) {
        throw null;
    }

    @Override
    public final boolean isFeatureEnabled(int featureId) {
        throw null;
    }

    /**
     * Called after the filter type is cycled from the menu; empty here so subclasses can reload
     * their lists.
     */
    public void onFilterChanged() {

    }

    public final boolean isActivityInvalid() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * The cast throws ClassCastException if the host activity is not a TabbedActivity.
     */
    public final void sendToActivity(String status) {
        TabbedActivity activity = (TabbedActivity) getActivity();
        if (activity != null) {
            activity.openSection(status);
        }
    }

    /**
     * After this, context menu selections are refused until reloadFilter sets menuActive again.
     */
    public void deactivate() {
        menuActive = false;
    }

    /**
     * Reached only from onContextItemSelected while menuActive is true; the default falls back to
     * Fragment's handling.
     */
    public boolean handleContextItem(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * Without a view or activity the reload is only marked pending; otherwise the menu is
     * activated and the pending mark cleared.
     */
    public void reloadFilter() {
        if (rootView == null || getActivity() == null) {
            needsRefresh = true;
        }
        else {
            menuActive = true;
            needsRefresh = false;
        }
        if (getActivity() instanceof TabbedActivity) {
            filterText = (String) hiddenTabs.get("ui.hidden.tabs.battery");
        }
        // Compares references, not string contents; either way lastFilter ends up equal to
        // filterText.
        if (lastFilter != filterText) {
            lastFilter = filterText;
        }
    }

    public final void unregisterTask(AsyncTaskBase task) {
        tasks.remove(task);
    }

    /**
     * The Exception is never thrown; it only records the caller's stack for the warning in
     * onDestroy.
     */
    public final void registerTask(AsyncTaskBase task) {
        Exception e = new Exception(); //for debug
        tasks.put(task, e);
    }

    /**
     * Tries the cached context, then the activity's application context, then
     * lib3c_root.getContext(), so it can return a context even before onAttach or after detach.
     */
    public final Context getAppContext() {
        if (appContext == null) {
            appContext = getActivity();
            if (appContext != null) {
                appContext = appContext.getApplicationContext();
            }
        }
        if (appContext == null) {
            appContext = lib3c_root.getContext();
        }
        return appContext;
    }

    @Override
    public String getHelpUrl() {
        FragmentActivity fa = getActivity();
        if (fa instanceof HelpUrlProvider) {
            return ((HelpUrlProvider)fa).getHelpUrl();
        }
        return "https://help.example/wp/?page_id=209";
    }

    @Override
    public final boolean acceptsFilter(String filter) {
        // accept all
        return true;
    }

    @Override
    public final boolean filterMatches(String filter) {
        return false;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Caching the application context here lets getAppContext work later without the activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Returning false leaves the event unconsumed, so other handlers can still process it.
        if (!menuActive) {
            return false;
        }
        return handleContextItem(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preference "appFilter_" + tag holds the ordinal written by onOptionsItemSelected, so
        // the tag must stay the same across runs for the choice to be restored.
        super.onCreate(savedInstanceState);

        // get the currently selected filter
        filterType = FilterType.values()[DisplayUtil.getIntPref(0, "appFilter_" + getTag())];

        //Always let fragments alter the options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (this instanceof RefreshListener) {
            // The filter item is only added for fragments that also implement RefreshListener.
            inflater.inflate(R.menu.menu_filter_app, menu);

            MenuItem item = menu.findItem(R.id.menu_filter_app);
            item.setIcon(ThemeHelper.resolveDrawable(getActivity(), R.attr.menu_filter));
            item.setIcon(item.getIcon().mutate()); // Solve problems with reusing the icon and mutating it later

            // Each type gets its own tint and title; All clears the tint with a null tint list.
            switch (filterType) {
                case System:
                    item.getIcon().setTint(DisplayUtil.getSystemTint());
                    // On O and later the title is set through MenuItemHelper.setTitleCompat with a
                    // resolved string; earlier versions pass the resource id directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MenuItemHelper.setTitleCompat(item, getString(R.string.text_system));
                    } else {
                        item.setTitle(R.string.text_system);
                    }
                    break;

                case User:
                    item.getIcon().setTint(DisplayUtil.getUserTint());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MenuItemHelper.setTitleCompat(item, getString(R.string.text_user));
                    } else {
                        item.setTitle(R.string.text_user);
                    }
                    break;

                case All:
                    item.getIcon().setTintList(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MenuItemHelper.setTitleCompat(item, getString(R.string.text_all));
                    } else {
                        item.setTitle(R.string.text_all);
                    }
                    break;
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("filterText", filterText);
        outState.putInt("filterType", filterType.ordinal());
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            filterText = savedInstanceState.getString("filterText");
            // The int is the ordinal written by onSaveInstanceState and is used as an index into
            // FilterType.values().
            filterType = FilterType.values()[savedInstanceState.getInt("filterType")];
        }
    }

    /**
     * Replaces the children of the existing fragment view with the given layout; inflate with
     * attachToRoot true returns the parent itself, so rootView becomes that container.
     */
    public void reinflateView(int layout) {
        Activity activity = getActivity();
        if (activity == null) return;

        ViewGroup parent = (ViewGroup) getView();
        if (parent != null) {
            parent.removeAllViews();
            rootView = (ViewGroup) activity.getLayoutInflater().inflate(layout, parent, true);
            // apply theme to views
            float scale = DisplayUtil.getTextScale();
            // Page fragments get 80% of the text scale as the first value, and the second is
            // always 70%; for example a scale of 1.0 gives 0.8 and 0.7.
            ThemeHelper.applyScale(activity, rootView, scale * (this instanceof AbstractPageFragment ? 0.8f : 1.0f), scale * 0.7f);
            if (DisplayUtil.isThemeEnabled()) {
                ThemeHelper.applyColors(activity, rootView, getGridColors());
            }
            ready = true;
        }
        // The menu is refreshed even when there was no view to re-inflate.
        refreshOptionsMenu();
    }

    /**
     * Prefers the activity's inflater over the one passed in, and inflates without attaching so
     * the container adds the view when onCreateView returns it.
     */
    public final void inflateLayout(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @LayoutRes int layout) {
        Activity activity = getActivity();
        if (activity != null) {
            inflater = activity.getLayoutInflater();
        }
        rootView = (ViewGroup) inflater.inflate(layout, container, false);

        Context context = getAppContext();

        // apply theme to views
        float scale = DisplayUtil.getTextScale();
        ThemeHelper.applyScale(context, rootView, scale * (this instanceof AbstractPageFragment ? 0.8f : 1.0f), scale * 0.7f);
        if (DisplayUtil.isThemeEnabled()) {
            ThemeHelper.applyColors(getAppContext(), rootView, getGridColors());
        }

        // A menu that was active before re-inflation is switched off and marked for reload, so
        // onResume calls reloadFilter against the new views.
        if (menuActive) {
            needsRefresh = true;
            menuActive = false;
        }
        ready = true;
        refreshOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever inflateLayout built; this is null if it was never called.
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Iterates over a snapshot and empties the live map first, so changes to tasks during
        // cancellation cannot disturb the loop.
        HashMap tmp = new HashMap<>(tasks);
        tasks.clear();

        if (tmp.size() != 0) {
            Set keys = tmp.keySet();
            for (Object key : keys) {
                AsyncTaskBase task = (AsyncTaskBase) key;
                if (task != null) {
                    // Tasks whose status is not 3 are cancelled with cancel(false) and failures
                    // logged; tasks with status 3 are logged together with the stack captured at
                    // registerTask.
                    if (task.status != 3) {
                        try {
                            task.cancel(false);
                        } catch (Exception e) {
                            Log.e("3c.ui", "Cannot cancel task", e);
                        }
                    } else {
                        Throwable e = (Throwable) tmp.get(key);
                        Log.w("3c.ui", "Leaked task " + task, e);
                    }
                }
            }
        }
        // super.onDestroy is only called while an activity is attached, and any exception from it
        // is swallowed.
        if (getActivity() != null) {
            try {
                super.onDestroy();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public final void clearFilter() {
        // Only acts when a text filter is set; also clearing the hiddenTabs entry for
        // TabbedActivity hosts keeps the next reloadFilter from bringing the text back.
        if (filterText != null) {
            filterText = null;
            lastFilter = null;
            if (getActivity() instanceof TabbedActivity) {
                hiddenTabs.put("ui.hidden.tabs.battery", null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_filter_app) {
            // Cycles All to User to System to All, stores the new ordinal under the tag-based key,
            // rebuilds the menu so icon and title update, then notifies the subclass.
            switch (filterType) {
                case All:
                    filterType = FilterType.User;
                    break;

                case System:
                    filterType = FilterType.All;
                    break;

                case User:
                    filterType = FilterType.System;
                    break;
            }
            String filterPref = "appFilter_" + getTag();
            DisplayUtil.setIntPref(filterType.ordinal(), filterPref);
            refreshOptionsMenu();
            onFilterChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Nothing is reloaded while the keyguard is locked or while the parent pager has swiping
        // disabled; otherwise a pending reload is retried.
        if (DisplayUtil.isKeyguardLocked(getActivity())) {
            // should not do anything if the keyguard is shown
        }
        else {
            Fragment parent = getParentFragment();
            if (parent instanceof TabPagerFragment && !((TabPagerFragment)parent).swipeEnabled) {
                //Ignore
            }
            else if (!menuActive && needsRefresh) {
                reloadFilter();
            }
        }
        super.onResume();
    }
}
