/*
 * Hosts a five-page battery setup wizard in a view pager, with previous/next buttons and a row of
 * tab radio buttons. `onCreateView` adds the tabs, wires the listeners and picks the start page.
 * `onTabsCreated` hooks the recording page back to this fragment as its `RecordingListener`. The
 * page callbacks keep the title, the Next/Finish label and the checked radio button in step with
 * the pager. The last "ui" page is optional: when `PrefsUtil` reports it unavailable, its tab
 * button is hidden and Finish comes one page earlier.
 */
package app.battery;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import ccc71.bmw.R;

import lib3c.ui.widgets.lib3c_pager_tab_strip;
import lib3c.ui.widgets.lib3c_view_pager;

public class BatteryWizardFragment2 extends TabPagerFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, RecordingListener {
	
	/**
	 * A one-shot request: the next `onCreateView` jumps to the last page and clears the flag.
	 */
	public static boolean	startAtLastPage	= false;
	/**
	 * Indexed by pager position in `onPageSelected`, so its order must match the `addTab` order
	 * below.
	 */
	public final int[] tabButtonIds = { R.id.button_tab_1, R.id.button_tab_2, R.id.button_tab_3, R.id.button_tab_4, R.id.button_tab_5 };

	@Override
	public final void onTabsCreated() {
		super.onTabsCreated();
		// Index 3 is the "record" tab. If its fragment is not attached to the tab info yet, the
		// child fragment manager is searched by that tag instead.
		BatteryRecordFragment f = (BatteryRecordFragment) ((TabInfo) tabInfos.get(3)).fragment;
		if (f != null) {
			// just link back to this fragment
			f.recordingListener = this;
		}
		else {
			Log.w("3c.app.bm", "Cannot set recording listener from tabInfos!");
			f = (BatteryRecordFragment) getChildFragmentManager().findFragmentByTag("record");
			if (f != null) {
				f.recordingListener = this;
			}
			else {
				Log.e("3c.app.bm", "Cannot set recording listener!");
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// get the layout
		inflateLayout(container, inflater, R.layout.at_wizard_battery);
		
		// create the tabs
		addTab("intro", null, BatteryWizardStepFragment.class);
		addTab("mA", getString(R.string.battery_wizard_1_title), BatteryCurrentFragment.class);
		addTab("mAh", getString(R.string.prefs_title_capacity), BatteryWizardFragment.class);
		addTab("record", getString(R.string.battery_wizard_3_title), BatteryRecordFragment.class);
		addTab("ui", getString(R.string.battery_wizard_4_title), BatteryUiFragment.class);

		// Locate the ViewPager
		viewPager = (lib3c_view_pager) rootView.findViewById(R.id.realtabcontent);
		// Set the ViewPagerAdapter into ViewPager
		viewPager.setAdapter(new TabPagerAdapter(this, tabInfos));
		// Overridden further down, where the limit becomes 10 and exceeds the page count, so all
		// five pages stay created.
		viewPager.setOffscreenPageLimit(1);
		// Locate the PagerTitleStrip
		tabStrip = (lib3c_pager_tab_strip) rootView.findViewById(0);
		if (tabStrip != null) {
			// With at most one tab the strip is hidden but still bound to the pager.
			if (tabInfos.size() <= 1)
				tabStrip.setVisibility(View.GONE);
			tabStrip.setViewPager(viewPager);
		}

		Button button_prev = (Button) rootView.findViewById(R.id.button_prev);
		button_prev.setOnClickListener(this);
		// Starts disabled because the wizard opens on page 0; `onPageSelected` enables it on later
		// pages.
		button_prev.setEnabled(false);

		Button button_next = (Button) rootView.findViewById(R.id.button_next);
		button_next.setOnClickListener(this);

		viewPager.setOffscreenPageLimit(10);
		viewPager.setWrapContent(1);
		viewPager.setOnPageChangeListener(this);

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new WizardLayoutListener(this, 0));

		// Jumping to the last page takes precedence over the "skip" argument, which starts on page
		// 1 past the intro.
		if (startAtLastPage) {
			viewPager.setCurrentItem(4);
			startAtLastPage = false;
		}
		else if (getArguments().getBoolean("skip", false)) {
			viewPager.setCurrentItem(1);
		}
		
		// Tab button 5 belongs to the optional "ui" page.
		if (PrefsUtil.isUiStepAvailable(getSafeContext())) {
			rootView.findViewById(R.id.button_tab_5).setVisibility(View.VISIBLE);
		}
		else {
			rootView.findViewById(R.id.button_tab_5).setVisibility(View.GONE);
		}
		// done
		return rootView;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		int current = viewPager.getCurrentItem();
		if (id == R.id.button_prev) {
			if (current > 0)
				viewPager.setCurrentItem(current - 1);
		}
		else if (id == R.id.button_next) {
			if (current < viewPager.getAdapter().getCount() - 1) {
				// With 5 pages and the UI step unavailable, Next on page 3 (record) gives 3 + 1 ==
				// 4. That finishes the activity instead of showing page 4.
				if (!PrefsUtil.isUiStepAvailable(getSafeContext()) && (current + 1) == viewPager.getAdapter().getCount() - 1)
					// skip the last step
					getActivity().finish();
				else
					viewPager.setCurrentItem(current + 1);
			}
			else
				getActivity().finish();
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The title follows the page being scrolled, guarded against a detached fragment and
		// out-of-range positions.
		Activity activity = getActivity();
		if (activity != null && tabInfos.size() > position) {
			activity.setTitle(((TabInfo) tabInfos.get(position)).title);
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// Change the navigation buttons and the current tab button checked state
		if (position == 0) {
			((Button) rootView.findViewById(R.id.button_prev)).setEnabled(false);
		}
		else {
			((Button) rootView.findViewById(R.id.button_prev)).setEnabled(true);
		}

		// Shows "Finish" on the page where Next would finish: page 3 when the UI step is
		// unavailable, or the last page.
		if ((!PrefsUtil.isUiStepAvailable(getSafeContext()) && position == viewPager.getAdapter().getCount() - 2) || position >= viewPager.getAdapter().getCount() - 1)
			((Button) rootView.findViewById(R.id.button_next)).setText(R.string.text_finish);
		else
			((Button) rootView.findViewById(R.id.button_next)).setText(R.string.text_next);

		((RadioButton) rootView.findViewById(tabButtonIds[position])).setChecked(true);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
