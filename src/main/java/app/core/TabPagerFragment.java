/*
 * Hosts tabbed child fragments in a pager, keeping a list of TabInfo entries in page order.
 * Deactivation and filter reloads are forwarded only to the fragment on the current page, looked
 * up by pager index in that list. addTab updates or appends an entry and hands it to the pager's
 * adapter when one exists.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import lib3c.ui.fragments.AppFilterFragment;
import lib3c.ui.widgets.lib3c_pager_tab_strip;
import lib3c.ui.widgets.lib3c_view_pager;

@SuppressLint("InlinedApi")
public class TabPagerFragment extends AppFilterFragment {
    public lib3c_pager_tab_strip tabStrip = null;
    public lib3c_view_pager pager = null;
    /**
     * Holds TabInfo entries, indexed by the pager's current item.
     */
    public final ArrayList tabs = new ArrayList<>();
    /** False while the pages must not be swiped; a page then waits for a later resume to reload. */
    public boolean swipeEnabled = true;

    @Override
    public void deactivate() {
        AppFilterFragment tab = null;
        if (pager != null) {
            int currValue = pager.getCurrentItem();
            // Guards against -1 and against an index past the list, so no lookup happens on a
            // pager that has more pages than entries.
            if (currValue != -1 && currValue < tabs.size()) {
                TabInfo info = (TabInfo) tabs.get(currValue);
                tab = info.fragment;
            }
            if (tab != null) {
                tab.deactivate();
            }
        }
        // menuActive is cleared even when no page or pager exists.
        menuActive = false;
    }

    @Override
    public void reloadFilter() {
        super.reloadFilter();

        AppFilterFragment tab = null;
        if (pager != null) {
            int currValue = pager.getCurrentItem();
            if (currValue != -1 && currValue < tabs.size()) {
                TabInfo info = (TabInfo) tabs.get(currValue);
                tab = info.fragment;
            }
            // Only a page whose view exists and whose own menu is not active is reloaded.
            if (tab != null && !tab.menuActive && tab.rootView != null && !tab.menuActive)
                tab.reloadFilter();
        }
    }

    public final void addTab(String id, String title, Class<?> clss, Bundle arguments) {
        TabInfo tabInfo = new TabInfo(id, title, clss, arguments);
        int N = tabs.size();
        boolean found = false;
        int i;
        // A tab with the same id is updated in place rather than added again, so ids stay unique
        // in the list.
        for (i = 0; i < N; i++) {
            TabInfo info = (TabInfo) tabs.get(i);
            if (info.tag.equals(id)) {
                tabInfo = info;
                tabInfo.args = arguments;
                tabInfo.clss = clss;
                tabInfo.title = title;
                found = true;
                break;
            }
        }
        if (!found) {
            tabs.add(tabInfo);
        }

        if (pager != null) {
            FragmentPagerAdapterImpl adapter = (FragmentPagerAdapterImpl) pager.getAdapter();
            // Both new and updated entries are sent to the adapter.
            if (adapter != null)
                adapter.addTab(tabInfo);
        }

        // The strip is made visible only when the count reaches exactly two, and nothing here
        // hides it again.
        if (tabs.size() == 2 && tabStrip != null)
            tabStrip.setVisibility(View.VISIBLE);
    }
}
