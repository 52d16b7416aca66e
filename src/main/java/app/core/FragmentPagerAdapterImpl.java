/*
 * Supplies a ViewPager with tab fragments from a full tab list, and exposes as pages only the tabs
 * that are not hidden, each mapped to its index in the full list. A constructor fills tabs and
 * calls rebuildVisibleTabs, which gives each tab a fragment by finding it by tag or instantiating
 * it. The pager calls startUpdate, then instantiateItem, destroyItem and setPrimaryItem, which
 * queue attach, add, detach and max-lifecycle changes on one shared pending transaction, and
 * finishUpdate commits that transaction. setPrimaryItem also tracks the current page's fragment,
 * reloading its filter and deactivating the one it replaces.
 */
package app.core;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import ccc71.at.activities.battery.at_batt_tabs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib3c.ui.fragments.AppFilterFragment;

public final class FragmentPagerAdapterImpl extends BasePagerAdapter {
    /**
     * In this mode, pages that are not primary are capped at STARTED and the primary page is
     * raised to RESUMED through the transaction. Otherwise the user-visible hint is toggled
     * instead. Every constructor sets behavior to this value.
     */
    public static final int BEHAVIOR_SHOW_ONLY_CURRENT = 1;
    public final FragmentManager fragmentManager;
    /**
     * Visible position of the page last made primary. The list-based constructors start it at -1,
     * so no position matches until setPrimaryItem runs.
     */
    public int currentPosition;
    public ArrayList tabs;
    /**
     * Kept in step with visibleIndexes: entry k here is the tab whose index in tabs is entry k of
     * visibleIndexes.
     */
    public ArrayList visibleTabs;
    public ArrayList visibleIndexes;
    public WeakReference activityRef;
    /**
     * Null when the adapter is built from an activity, so rebuildVisibleTabs and addTab then use
     * the activity's support fragment manager.
     */
    public WeakReference fragmentRef;
    public AppFilterFragment currentFragment;
    /**
     * Opened lazily by instantiateItem, destroyItem or setPrimaryItem, shared by all of them, and
     * committed and cleared in finishUpdate.
     */
    public FragmentTransaction currentTransaction = null;
    public Fragment currentPrimary = null;
    public boolean committing;
    public final int behavior;

    @SuppressWarnings("deprecation")
    public FragmentPagerAdapterImpl(FragmentManager fm)
    {
        fragmentManager = fm;
        behavior = BEHAVIOR_SHOW_ONLY_CURRENT;
    }
    
    @SuppressWarnings("deprecation")
	public FragmentPagerAdapterImpl(TabPagerFragment self, ArrayList items) {
        // Pages go through the fragment's child manager, so they are nested inside self.
        this((self.getChildFragmentManager()));
        tabs = new ArrayList<>();
        visibleTabs = new ArrayList<>();
        visibleIndexes = new ArrayList<>();
        currentFragment = null;
        currentPosition = -1;
        
        fragmentRef = new WeakReference<>(self);
        activityRef = new WeakReference<>((BaseActivity)self.getActivity());

        tabs.addAll(items);
        rebuildVisibleTabs();
    }

    public FragmentPagerAdapterImpl(at_batt_tabs parent, ArrayList items) {
    	// fragmentRef stays null here, so lookups fall back to this activity's support fragment
    	// manager.
    	this((parent.getSupportFragmentManager()));
        tabs = new ArrayList<>();
        visibleTabs = new ArrayList<>();
        visibleIndexes = new ArrayList<>();
        currentFragment = null;
        currentPosition = -1;
        
        activityRef = new WeakReference<>(parent);
        
        tabs.addAll(items);
        rebuildVisibleTabs();
    }


    @Override
	public void finishUpdate()
	{
        // The commit is synchronous. The committing flag keeps a nested finishUpdate reached
        // during the commit from committing again. The transaction is cleared in either case, so
        // the next pager call opens a fresh one.
        if (currentTransaction != null) {
            if (!committing) {
                try {
                    committing = true;
                    currentTransaction.commitNowAllowingStateLoss();
                } finally {
                    committing = false;
                }
            }
            currentTransaction = null;
        }
    }

    // Maps a visible position to the index in the full tab list
    public final int visibleIndexOf(int index)
    {
    	// Example: tabs A, B (hidden), C give visibleIndexes [0, 2], so position 1 maps to 2. An
    	// out-of-range position such as 5 is returned unchanged.
    	if (index >= 0 && index < visibleIndexes.size())
    		index = (Integer) visibleIndexes.get(index);
    	return index;
    }
    
    public final void rebuildVisibleTabs()
    {
    	FragmentActivity activity = (BaseActivity) activityRef.get();
        Fragment self = null;
        if (fragmentRef != null)
        	self = (AppFilterFragment)fragmentRef.get();
    	// Both lists are rebuilt from scratch, so calling this after a tab's hidden flag changes
    	// re-derives every position.
    	visibleTabs.clear();
    	visibleIndexes.clear();
        FragmentManager manager;
        if (self != null)
            manager = self.getChildFragmentManager();
        else
            manager = activity.getSupportFragmentManager();
        // Example: tabs A, B (hidden), C produce visibleTabs [A, C] and visibleIndexes [0, 2].
        // Hidden tabs still receive a fragment, so unhiding one needs no new instance.
        for (int i = 0; i < tabs.size(); i++) {
        	TabInfo tab = (TabInfo)tabs.get(i);
    		// The fragment manager is asked with tab.tag first; a new instance is made from fragmentClass and
    		// args only when that returns null.
    		if (tab.fragment == null) {
                FragmentFactory factory;
                tab.fragment = (AppFilterFragment)manager.findFragmentByTag(tab.tag);
                if (tab.fragment == null) {
                	factory = manager.getFragmentFactory();
                    ClassLoader classLoader = tab.fragmentClass.getClassLoader();
                    tab.fragment = (AppFilterFragment)factory.instantiate(classLoader, tab.fragmentClass.getName());
                    if (tab.args != null)
                    	tab.fragment.setArguments(tab.args);
                }
        	}
       		if (!tab.hidden) {
       			visibleIndexes.add(Integer.valueOf(i));
       			visibleTabs.add(tab);
       		}
        }
    }
   
    public final void addTab(TabInfo tab)
    {
    	// The tab is appended to tabs and given a page whose index is its full-list index.
    	tabs.add(tab);
    	// No rebuild is done: the new tab is appended as visible whatever its hidden flag says.
    	visibleIndexes.add(Integer.valueOf(tabs.size() - 1));
    	visibleTabs.add(tab);
    	FragmentActivity activity = (BaseActivity) activityRef.get();
        Fragment self = null;
        if (fragmentRef != null)
        	self = (AppFilterFragment)fragmentRef.get();
        FragmentManager manager;
        if (self != null)
            manager = self.getChildFragmentManager();
        else
            manager = activity.getSupportFragmentManager();
        // The fragment is created, attached and committed at once only while the activity is still
        // reachable. Otherwise tab.fragment stays null until rebuildVisibleTabs or instantiateItem
        // fills it.
        if (activity != null && tab.fragment == null) {
            FragmentTransaction trans = manager.beginTransaction();
            FragmentFactory factory;
        	factory = manager.getFragmentFactory();
            ClassLoader classLoader = tab.fragmentClass.getClassLoader();
            tab.fragment = (AppFilterFragment)factory.instantiate(classLoader, tab.fragmentClass.getName());
            if (tab.args != null)
            	tab.fragment.setArguments(tab.args);
            
            trans.attach(tab.fragment);
            trans.commitNowAllowingStateLoss();
        }
    }
    
    @SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewPager container, int position)
	{
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
    	
        // The tag uses the full-list index, so a tab keeps the same tag when hidden tabs before it
        // change its visible position. Example: container id 5, visible position 1 mapped to tab 2
        // gives the tag "android:switcher:5:2".
        final long itemId = visibleIndexOf(position);

        // Do we already have this fragment?
        String name = "android:switcher:" + container.getId() + ":" + itemId;
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // A fragment the manager still holds, for example one detached by destroyItem, is
        // re-attached rather than added again.
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            TabInfo tab = (TabInfo)visibleTabs.get(position);
            fragment = null;
            if (tab != null)
            	fragment = tab.fragment;
            
            // When the tab has no fragment, an empty AppFilterFragment is logged and added so the
            // page still has an object.
            if (fragment == null) {
            	Log.e("3c.ui", "getItem() = No fragment!!!");
            	fragment = new AppFilterFragment();
            }
            currentTransaction.add(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + itemId);
        }
        // A page that is not primary gets its menu hidden and is capped at STARTED. setPrimaryItem
        // later raises the primary page to RESUMED.
        if (fragment != currentPrimary) {
	        fragment.setMenuVisibility(false);
	        if (behavior == BEHAVIOR_SHOW_ONLY_CURRENT) {
	            currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
	        } else {
	            fragment.setUserVisibleHint(false);
	        }
        }

		// The tab is pointed at the fragment actually shown, so later calls use the manager's
		// instance.
		TabInfo tab = (TabInfo)visibleTabs.get(position);
		if (tab.fragment != fragment) {
			tab.fragment = (AppFilterFragment) fragment;
		}
        // needsRefresh is set by setPrimaryItem when the current fragment had no view yet. The
        // deferred reload runs here once the page is instantiated again.
        if (currentPosition == position && tab.fragment.needsRefresh) {
            tab.fragment.reloadFilter();
        }
        
        return fragment;
    }

    @SuppressWarnings("deprecation")
	@Override
	public void destroyItem(ViewPager container, Object object)
	{
        Fragment fragment = (Fragment)object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detaching rather than removing keeps the fragment in the manager, so instantiateItem can
        // find it again by tag.
        currentTransaction.detach(fragment);
        // Clearing currentPrimary makes the next setPrimaryItem treat any fragment as a change.
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }

    @SuppressWarnings("deprecation")
	@Override
	public void setPrimaryItem(int position, Object object)
	{
        Fragment fragment = (Fragment)object;
        // Only on a change of primary: the old primary loses its menu and drops to STARTED, and
        // the new one gains its menu and rises to RESUMED. Both lifecycle changes are queued on
        // the shared transaction.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                if (behavior == BEHAVIOR_SHOW_ONLY_CURRENT) {
                    if (currentTransaction == null) {
                        currentTransaction = fragmentManager.beginTransaction();
                    }
                    currentTransaction.setMaxLifecycle(currentPrimary, Lifecycle.State.STARTED);
                } else {
                    currentPrimary.setUserVisibleHint(false);
                }
            }
            fragment.setMenuVisibility(true);
            if (behavior == BEHAVIOR_SHOW_ONLY_CURRENT) {
                if (currentTransaction == null) {
                    currentTransaction = fragmentManager.beginTransaction();
                }
                currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
        
        // The page object must be an AppFilterFragment, or the cast fails.
        AppFilterFragment tab = (AppFilterFragment)object;
        if (currentFragment != tab) {
        	AppFilterFragment parent = (AppFilterFragment)tab.getParentFragment();
        	// The filter work runs only for a top-level fragment or one whose parent's menu is
        	// active. With a view and an inactive menu, the filter reloads now. Without a view,
        	// needsRefresh defers the reload to instantiateItem.
        	if (parent == null || parent.menuActive) {
	        	if (tab.rootView != null) {
	        		if (tab.menuActive == false)
	        			tab.reloadFilter();
	        	} else {
	        		tab.needsRefresh = true;
	        	}
        	}
        	// The outgoing fragment is deactivated before currentFragment is replaced, and only if
        	// its menu is active.
        	if (currentFragment != null && currentFragment.menuActive) {
	        		currentFragment.deactivate();
        	}
        	currentFragment = tab;
        	currentPosition = position;
        }
    }

    @SuppressWarnings("deprecation")
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
        // A page matches when the fragment's current root view is the given view.
        return ((Fragment)object).getView() == view;
    }

    @Override
	public CharSequence getPageTitle(int position)
	{
        CharSequence title = null;
        TabInfo titleTab = (TabInfo) visibleTabs.get(position);
        if (titleTab != null) {
            title = titleTab.title;
        }
        // A null tab or a null title gives an empty string, so the pager never receives null.
        if (title == null)
            title = "";
        return title;
    }

    @Override
    public final int getCount() {
        return visibleTabs.size();
    }
    
    @Override
	public void startUpdate(final ViewPager container) {
        // The container id is part of every fragment tag, so a pager without an id is rejected.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
