/*
 * Feeds a ViewPager with one fragment per non-hidden tab and tells each fragment when its page
 * becomes, or stops being, the current one. allTabs holds every tab, and reloadTabs fills the
 * parallel lists visibleTabs and visibleIndexes, so pager position p shows
 * allTabs.get(visibleIndexes.get(p)). Fragments come from a host fragment's child manager or from
 * the activity's manager. setPrimaryItem drives onShow and onHide, and it defers onShow through
 * pendingShow while a page has no view yet.
 */
package app.battery;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Weak references, so the adapter does not keep the activity or the host fragment alive.
     */
    public WeakReference<BaseActivity> activityRef;

    /**
     * Stays null when the adapter is built with the activity constructor.
     */
    public WeakReference<BaseFragment> fragmentRef;
    public ArrayList<TabInfo> allTabs = new ArrayList<>();
    public ArrayList<TabInfo> visibleTabs = new ArrayList<>();
    public ArrayList<Integer> visibleIndexes = new ArrayList<>();
    /**
     * Page that last became primary; a primaryPosition of -1 means there is none yet.
     */
    public BaseFragment primaryFragment = null;
    public int primaryPosition = -1;

    public TabsPagerAdapter(BaseFragment fragment, ArrayList<TabInfo> list) {
        super(fragment.getChildFragmentManager());

        fragmentRef = new WeakReference<>(fragment);
        this.activityRef = new WeakReference<>((BaseActivity) fragment.getActivity());
        this.allTabs.addAll(list);
        this.reloadTabs();
    }

    public TabsPagerAdapter(TabHostActivity activity, ArrayList<TabInfo> list) {
        super(activity.getSupportFragmentManager());
        this.activityRef = new WeakReference<>(activity);
        this.allTabs.addAll(list);
        this.reloadTabs();
    }

    public void addTab(TabInfo tab) {
        // Appends only to visibleTabs and leaves allTabs and visibleIndexes unchanged, so
        // toTabIndex returns the new page's position as is.
        this.visibleTabs.add(tab);
        FragmentActivity activity = this.activityRef.get();
        BaseFragment fragment = null;
        if (this.fragmentRef != null)
            fragment = this.fragmentRef.get();
        FragmentManager fm;
        if (fragment != null)
            fm = fragment.getChildFragmentManager();
        else
            fm = activity.getSupportFragmentManager();
        // A fragment is created and attached only when the tab has none and the activity still
        // exists; commitAllowingStateLoss allows this even after the state has been saved.
        if (activity != null && tab.fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            if (tab.args != null) {
                tab.fragment = (BaseFragment) Fragment.instantiate(activity, tab.fragmentClass.getName(), tab.args);
            } else {
                tab.fragment = (BaseFragment) Fragment.instantiate(activity, tab.fragmentClass.getName());
            }

            ft.attach(tab.fragment);
            ft.commitAllowingStateLoss();
        }

    }

    public void reloadTabs() {
        BaseFragment fragment = null;
        FragmentActivity activity = this.activityRef.get();
        if (this.fragmentRef != null)
            fragment = this.fragmentRef.get();
        this.visibleTabs.clear();
        this.visibleIndexes.clear();
        FragmentManager fm;
        if (fragment != null)
            fm = fragment.getChildFragmentManager();
        else
            fm = activity.getSupportFragmentManager();

        int size = this.allTabs.size();

        for (int i = 0; i < size; ++i) {
            TabInfo tab = this.allTabs.get(i);
            if (tab.fragment == null) {
                // Reuses a fragment the manager still holds under the tab's tag, such as one
                // restored after recreation, before creating a new one.
                tab.fragment = (BaseFragment) fm.findFragmentByTag(tab.tag);
                if (tab.fragment == null) {
                    if (tab.args != null) {
                        tab.fragment = (BaseFragment) Fragment.instantiate(activity, tab.fragmentClass.getName(), tab.args);
                    } else {
                        tab.fragment = (BaseFragment) Fragment.instantiate(activity, tab.fragmentClass.getName());
                    }
                }
            }

            // Example: tabs A, B (hidden) and C give visibleIndexes [0, 2] and two pages.
            if (!tab.hidden) {
                this.visibleIndexes.add(i);
                this.visibleTabs.add(tab);
            }
        }
    }

    public int toTabIndex(int pos) {
        // Positions outside the visible range are returned unchanged; with visibleIndexes [0, 2],
        // position 1 maps to tab 2.
        return pos >= 0 && pos < this.visibleIndexes.size() ? this.visibleIndexes.get(pos) : pos;
    }

    public int toVisiblePosition(int tabNumber) {
        int size = this.visibleIndexes.size();
        for (int i = 0; i < size; ++i) {
            if (this.visibleIndexes.get(i) == tabNumber)
                return i;
        }

        // A hidden or unknown tab number is returned as is, e.g. tab 1 with visibleIndexes [0, 2]
        // gives 1.
        return tabNumber;
    }

    @Override
    public int getCount() {
        return this.visibleTabs.size();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        TabInfo tab = this.visibleTabs.get(position);
        // A tab without a fragment is logged and gets an empty BaseFragment, so the pager always
        // receives a fragment.
        if (tab != null && tab.fragment != null)
            return tab.fragment;
        else
            Log.e("3c.ui", "getItem() = No fragment!!!");
        return new BaseFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        TabInfo tab = this.visibleTabs.get(position);
        if (tab != null && tab.title != null) {
            title = tab.title;
        } else {
            title = "";
        }

        return title;
    }

    @Override
    public long getItemId(int position) {
        // Ids are allTabs indexes, so a page keeps its id when tabs before it are hidden or shown.
        return (long) this.toTabIndex(position);
    }

    @Override
    public int getItemPosition(@NonNull Object obj) {
        // -2 is POSITION_NONE, so after notifyDataSetChanged the pager treats every page as
        // changed and asks for it again.
        return -2;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class may return a fragment the manager already holds, so tab.fragment is set
        // to the instance actually shown.
        Object obj = super.instantiateItem(container, position);
        TabInfo tab = this.visibleTabs.get(position);
        if (tab.fragment != obj) {
            tab.fragment = (BaseFragment) obj;
        }

        // Completes a show that setPrimaryItem deferred, when this page is already the current
        // one.
        if (this.primaryPosition == position && tab.fragment.pendingShow) {
            tab.fragment.onShow();
        }

        return obj;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        BaseFragment fragment = (BaseFragment) object;
        // Runs on every pager layout, but does its work only when the primary page changes.
        if (this.primaryFragment != fragment) {
            BaseFragment parentFragment = (BaseFragment) fragment.getParentFragment();
            // A nested pager shows its page only while the parent fragment is shown.
            if (parentFragment == null || parentFragment.shown) {
                if (fragment.rootView != null) {
                    if (!fragment.shown) {
                        fragment.onShow();
                    }
                } else {
                    // There is no view yet, so the show is marked pending; instantiateItem calls
                    // onShow if the page is still primary.
                    fragment.pendingShow = true;
                }
            }

            // The previous primary is hidden only if it was shown, even when the new page's show
            // was skipped or deferred.
            if (this.primaryFragment != null && this.primaryFragment.shown) {
                this.primaryFragment.onHide();
            }

            this.primaryFragment = fragment;
            this.primaryPosition = position;
        }

    }
}
