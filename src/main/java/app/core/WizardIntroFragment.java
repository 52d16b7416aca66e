package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.battery.BatteryWizardFragment;
import app.battery.MonitoringWizardFragment;

import ccc71.bmw.R;

/**
 * The battery wizard's pages in a pager with previous / next buttons and one button per page; next
 * on the last page ends the wizard. Opened with "skip", it starts past the intro. The pages: the
 * intro, the current reader (mA), the capacity (mAh) and the recording (monitoring on/off and its
 * interval).
 */
public class WizardIntroFragment extends TabPagerFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public final int[] tabButtonIds = {R.id.button_tab_1, R.id.button_tab_2, R.id.button_tab_3, R.id.button_tab_4, R.id.button_tab_5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_wizard_battery);

        addTab("intro", null, BatteryWizardPage.class, null);
        addTab("mA", getString(R.string.battery_wizard_1_title), MaSupportFragment.class, null);
        addTab("mAh", getString(R.string.prefs_title_capacity), BatteryWizardFragment.class, null);
        addTab("record", getString(R.string.battery_wizard_3_title), MonitoringWizardFragment.class, null);

        pager = rootView.findViewById(R.id.realtabcontent);
        pager.setAdapter(new FragmentPagerAdapterImpl(this, tabs));
        // every page stays built, so each keeps its layout height
        pager.setOffscreenPageLimit(tabs.size());
        pager.setWrapContent(1);
        pager.addOnPageChangeListener(this);

        // one button per page, each opening its page
        for (int i = 0; i < tabButtonIds.length; i++) {
            View button = rootView.findViewById(tabButtonIds[i]);
            if (i < tabs.size()) {
                button.setOnClickListener(this);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        rootView.findViewById(R.id.button_prev).setOnClickListener(this);
        rootView.findViewById(R.id.button_next).setOnClickListener(this);

        Bundle args = getArguments();
        int first = args != null && args.getBoolean("skip", false) ? Math.min(1, tabs.size() - 1) : 0;
        pager.setCurrentItem(first);
        onPageSelected(first);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int current = pager.getCurrentItem();
        if (id == R.id.button_prev) {
            if (current > 0) pager.setCurrentItem(current - 1);
        } else if (id == R.id.button_next) {
            if (current >= tabs.size() - 1) {
                Activity activity = getActivity();
                if (activity != null) activity.finish();
            } else {
                pager.setCurrentItem(current + 1);
            }
        } else {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabButtonIds[i] == id) pager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Activity activity = getActivity();
        if (activity != null && position < tabs.size()) {
            String title = ((TabInfo) tabs.get(position)).title;
            if (title != null) activity.setTitle(title);
        }
        rootView.findViewById(R.id.button_prev).setEnabled(position > 0);
        ((Button) rootView.findViewById(R.id.button_next)).setText(position >= tabs.size() - 1 ? R.string.text_finish : R.string.text_next);
        for (int i = 0; i < tabs.size(); i++) {
            rootView.findViewById(tabButtonIds[i]).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
