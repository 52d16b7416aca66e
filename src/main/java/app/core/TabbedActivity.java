package app.core;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.fragments.AppFilterFragment;
import lib3c.ui.widgets.lib3c_pager_tab_strip;
import lib3c.ui.widgets.lib3c_view_pager;

/**
 * A screen of tabs: a pager of fragments under a tab strip. Tabs are added by id; the ids in
 * hiddenTabs keep their fragment but get no page.
 */
public class TabbedActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnLongClickListener {
    public final ArrayList<TabInfo> tabs = new ArrayList<>();
    public String[] hiddenTabs = new String[0];
    public lib3c_view_pager pager;
    public lib3c_pager_tab_strip tabStrip;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.pager = (lib3c_view_pager) findViewById(R.id.realtabcontent);
        this.tabStrip = (lib3c_pager_tab_strip) findViewById(R.id.pager_title_strip);
    }

    public final boolean isHidden(String id) {
        for (String hidden : this.hiddenTabs) {
            if (hidden != null && hidden.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a tab, or updates the tab of that id. */
    public final void addTab(String id, String title, Class<?> clss, android.os.Bundle args) {
        TabInfo tab = findTab(id);
        if (tab == null) {
            tab = new TabInfo(id, title, clss, args);
            this.tabs.add(tab);
        } else {
            tab.title = title;
            tab.clss = clss;
            tab.fragmentClass = clss;
            tab.args = args;
        }
        tab.hidden = isHidden(id);
        FragmentPagerAdapterImpl adapter = getTabsAdapter();
        if (adapter != null) {
            adapter.rebuildVisibleTabs();
            adapter.notifyDataSetChanged();
        }
    }

    public final TabInfo findTab(String id) {
        for (TabInfo tab : this.tabs) {
            if (tab.tag.equals(id)) {
                return tab;
            }
        }
        return null;
    }

    public final FragmentPagerAdapterImpl getTabsAdapter() {
        if (this.pager != null && this.pager.getAdapter() instanceof FragmentPagerAdapterImpl) {
            return (FragmentPagerAdapterImpl) this.pager.getAdapter();
        }
        return null;
    }

    /** Shows the tab of that id; an unknown or hidden id leaves the current tab. */
    public final void selectTab(String id) {
        FragmentPagerAdapterImpl adapter = getTabsAdapter();
        if (id == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.visibleTabs.size(); i++) {
            if (id.equals(((TabInfo) adapter.visibleTabs.get(i)).tag)) {
                this.pager.setCurrentItem(i);
                return;
            }
        }
    }

    /** Reads the data of the tab of that id again. */
    public final void reloadTab(String id) {
        TabInfo tab = findTab(id);
        if (tab == null || tab.fragment == null) {
            return;
        }
        AppFilterFragment fragment = tab.fragment;
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).reload();
        } else {
            fragment.reloadFilter();
        }
    }

    public final void refreshFragment(String id) {
        reloadTab(id);
    }

    /** Applies hiddenTabs to the tabs and their pages. */
    public final void updateTabs() {
        for (TabInfo tab : this.tabs) {
            tab.hidden = isHidden(tab.tag);
        }
        notifyChanged();
    }

    public final void notifyChanged() {
        FragmentPagerAdapterImpl adapter = getTabsAdapter();
        if (adapter != null) {
            adapter.rebuildVisibleTabs();
            adapter.notifyDataSetChanged();
        }
    }

    /** A fragment asks for another section: the tab of that id. */
    public void openSection(String id) {
        selectTab(id);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /** The options menu follows the shown tab. */
    @Override
    public void onPageSelected(int position) {
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** A long click on the strip is not handled here; the click goes on as usual. */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
