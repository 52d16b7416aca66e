/*
 * Runs a five-page battery setup wizard in a ViewPager. onCreateView registers the pages, wires
 * the Prev and Next buttons and the row of radio tab buttons, and picks the start page. onClick
 * only moves the pager. onPageSelected then sets Prev's enabled state, Next's label and the
 * checked tab button for the new page. While monitoring is not enabled, the fifth page is hidden:
 * its tab button is gone and Next finishes from the fourth page. The static jumpToRecordTab flag
 * is shared by every instance and is cleared after one use.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import app.battery.BatteryUiFragment;
import app.battery.BatteryWizardFragment;
import app.battery.MonitoringWizardFragment;

import ccc71.bmw.R;

/**
 * Fragment which wraps the tabs
 */
public class WizardIntroFragment extends TabPagerFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        MonitoringWizardFragment.WizardCallback {
    /**
     * Indexed by page position in onPageSelected, so it needs one id per tab, in tab order; a
     * sixth tab would index past the end.
     */
    public int[] tabButtonIds = new int[]{
            R.id.button_tab_1,
            R.id.button_tab_2,
            R.id.button_tab_3,
            R.id.button_tab_4,
            R.id.button_tab_5
    };

    /**
     * Static, so it outlives the fragment. A caller sets it before the wizard is created, and
     * onCreateView clears it as soon as it has acted on it.
     */
    public static boolean jumpToRecordTab = false;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.button_prev) {
            // Prev on the first page does nothing, because there is no page at index -1.
            int current = pager.getCurrentItem();
            if (current > 0)
                pager.setCurrentItem(current - 1);
        } else if (viewId == R.id.button_next) {
            // With the five tabs, the count is 5. On page 3 with monitoring off, 3 + 1 equals 4,
            // which is count - 1, so the wizard finishes. With monitoring on, it moves to page 4.
            int current = pager.getCurrentItem();
            // Next finishes on the last page. While history is not recorded, the last tab is never shown:
            // Next on the page before it finishes instead.
            if (current >= (pager.getAdapter().getCount() - 1))
                getActivity().finish();
            else if (!AppPaths.isMonitoringEnabled(getAppContext()) && (current + 1) == (pager.getAdapter().getCount() - 1))
                getActivity().finish();
            else
                pager.setCurrentItem(current + 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_wizard_battery);

        // Order sets the page indexes that other code relies on: 0 intro, 1 mA, 2 mAh, 3 record, 4
        // ui.
        addTab("intro", null, BatteryWizardPage.class, null);
        addTab("mA", getString(R.string.battery_wizard_1_title), MaSupportFragment.class, null);
        addTab("mAh", getString(R.string.prefs_title_capacity), BatteryWizardFragment.class, null);
        addTab("record", getString(R.string.battery_wizard_3_title), MonitoringWizardFragment.class, null);
        addTab("ui", getString(R.string.battery_wizard_4_title), BatteryUiFragment.class, null);

        pager = rootView.findViewById(R.id.realtabcontent);
        pager.setAdapter(new FragmentPagerAdapterImpl(this, tabs));
        // Called right after the adapter is set. The record page's fragment may not be made yet,
        // which is why onTabsCreated falls back to a lookup by tag.
        onTabsCreated();
        pager.setOffscreenPageLimit(1);

        tabStrip = rootView.findViewById(0);
        if (tabStrip != null) {
            if (tabs.size() <= 1) {
                tabStrip.setVisibility(View.GONE);
            }
            tabStrip.setViewPager(pager);
        }

        // Set listeners
        Button prev = rootView.findViewById(R.id.button_prev);
        prev.setOnClickListener(this);
        // The pager starts on page 0, where Prev has no page to go to. onPageSelected enables Prev
        // later.
        prev.setEnabled(false);
        Button next = rootView.findViewById(R.id.button_next);
        next.setOnClickListener(this);

        // Ensure we keep all views inited so we can keep each view's layout heights
        pager.setOffscreenPageLimit(10);
        pager.setWrapContent(1);

        // Set before the start page is picked below, so a jump to page 1 or 4 updates the buttons
        // through onPageSelected.
        pager.setOnPageChangeListener(this);

        // Set the proper heights
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Only do this once
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Get the final height of the pager
                        int pagerHeight = pager.getHeight();
                        // With the offscreen limit of 10, all five pages stay attached, so this
                        // count covers every page.
                        int childCount = pager.getChildCount();

                        ViewGroup.LayoutParams pageLayout = pager.getLayoutParams();
                        // Pins the pager at the height it measured on its first layout. Pinning
                        // each page to the same height keeps the pages from resizing later.
                        pageLayout.height = pagerHeight;
                        pager.setLayoutParams(pageLayout);
                        for (int i = 0; i < childCount; ++i) {
                            View child = pager.getChildAt(i);
                            ViewGroup.LayoutParams lp = child.getLayoutParams();
                            lp.height = pagerHeight;
                            child.setLayoutParams(lp);
                        }
                    }
                });

        // Checked before the skip argument, so the flag wins when both are set and the pager opens
        // on index 4.
        if (jumpToRecordTab) {
            // Jump directly to the last tab
            pager.setCurrentItem(4);
            // Don't do this again
            jumpToRecordTab = false;
        } else if (getArguments().getBoolean("skip", false)) {
            // Skip the intro tab
            pager.setCurrentItem(1);
        }
        // Only show the last tab button if enabled
        if (AppPaths.isMonitoringEnabled(getAppContext()))
            rootView.findViewById(R.id.button_tab_5).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.button_tab_5).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * The activity title follows the page under the scroll. The size check skips positions with no
     * tab.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int offset) {
        Activity act = getActivity();
        if (act != null) {
            if (tabs.size() > position) {
                act.setTitle(((TabInfo) tabs.get(position)).title);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the only page where Prev has nowhere to go.
        if (position == 0) {
            Button prev = rootView.findViewById(R.id.button_prev);
            prev.setEnabled(false);
        } else {
            Button prev = rootView.findViewById(R.id.button_prev);
            prev.setEnabled(true);
        }
        // Same finishing rule as onClick. Finish shows on the last page, or on the page before it
        // while history is not recorded.
        if ((!AppPaths.isMonitoringEnabled(getAppContext()) && position == (pager.getAdapter().getCount() - 2)) || position >= (pager.getAdapter().getCount() - 1)) {
            Button next = rootView.findViewById(R.id.button_next);
            next.setText(R.string.text_finish);
        } else {
            Button next = rootView.findViewById(R.id.button_next);
            next.setText(R.string.text_next);
        }

        // Keeps the radio row in step when the page changes by swipe or by the Prev and Next
        // buttons.
        RadioButton button = rootView.findViewById(tabButtonIds[position]);
        button.setChecked(true);
    }

    /** Links the recording page back to this pager, once the adapter made the pages. */
    public void onTabsCreated() {

        // Index 3 is the "record" tab. Setting its callback lets that page report back through
        // WizardCallback.
        MonitoringWizardFragment wf = (MonitoringWizardFragment) ((TabInfo) tabs.get(3)).fragment;
        if (wf != null)
            wf.callback = this;
        else {
            Log.w("3c.app.bm", "Cannot set recording listener from tabInfos!");
            // The tag matches the "record" name given to addTab.
            wf = (MonitoringWizardFragment) getChildFragmentManager().findFragmentByTag("record");
            if (wf != null)
                wf.callback = this;
            else
                Log.e("3c.app.bm", "Cannot set recording listener!");
        }
    }
}
