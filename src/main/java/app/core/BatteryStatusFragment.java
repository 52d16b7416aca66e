/*
 * Shows a battery status screen with charge levels, temperature, consumption, drain and charge
 * time estimates, buttons for system battery screens and an optional child fragment showing a
 * graph or a history. The stored preference "prefs.status.show.extras" picks the child: 0 for
 * none, 1 for the graph and 2 for the history. Menu items write that value and then rebuild the
 * screen in a fixed order: removeGraphFragment, reloadLayout, setupButtons, an optional show call,
 * then updateViews. Both setupButtons and updateViews read the preference, and updateViews
 * rebuilds the screen whenever the attached child no longer matches it. The graphFragment field is
 * the only handle to the child, and clearing it on removal is what lets the show methods add a new
 * one.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.bmw.R;

import lib3c.app.battery_monitor.prefs.battery_prefs;
import lib3c.ui.fragments.AppFilterFragment;

public class BatteryStatusFragment  extends BaseFragment {
	public static final int INITIAL_TAB = 0;

	/**
	 * Text colors for negative, positive and neutral values. onCreate replaces them with darker
	 * shades when the light theme is active.
	 */
	public int colorNegative  = 0xFFFF8080; //Light Red
	public int colorPositive  = 0xFF80FF80; //Light Green
	public int colorNeutral   = 0xFFFFFF00; //Yellow

	// Buttons
	public final int[][] buttonResources = {
		{ R.id.usage_button, R.drawable.holo_pie, R.drawable.holo_pie_light }, 
		{ R.id.stats_button, R.drawable.holo_histo, R.drawable.holo_histo_light }, 
		{ R.id.tests_button, R.drawable.device_access_storage, R.drawable.device_access_storage_light }, 
		{ R.id.button_manage, R.drawable.collections_view_as_grid, R.drawable.collections_view_as_grid_light }
	};

	/**
	 * One listener shared by both charging images and the consumption text, all bound in
	 * setupButtons.
	 */
	public final MultiClickListener clickListener = new MultiClickListener(5, this);

	/**
	 * The attached child, or null when none is shown. showGraphFragment stores a
	 * SpecialHistoryFragment here and showHistoryFragment stores a SpecialGraphFragment;
	 * updateViews and the context menu test for that pairing with instanceof.
	 */
	public BaseFragment graphFragment;

	// Callbacks
	
	@Override
	public final String getTitle() {
		return "";
	}
	
    @Override
    public final int[][] getButtonIds() {
    	// Each row pairs a button view id with two drawables.
    	return buttonResources;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// Removing the child first clears graphFragment, so setupButtons can add a new child into
		// the reloaded layout when the preference asks for one.
		removeGraphFragment();
		
		reloadLayout(R.layout.at_battery_status);
		setupButtons();
		super.onConfigurationChanged(newConfig);
		// Fills the newly inflated views from the current batteryInfo.
		updateViews();
	}

	@Override
	public final boolean handleMenuItem(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_monitoring) {
			// The ":android:show_fragment" extra names battery_prefs, so the settings activity
			// supplied by KeyboardHelper opens directly on that preference screen.
			Intent intent = new Intent(getAppContext(), KeyboardHelper.getInstance().getSettingsActivity());
			intent.putExtra(":android:show_fragment", battery_prefs.class.getName());
			try {
				Activity activity = getActivity();
				// Uses the hosting activity when there is one and falls back to the fragment's own
				// startActivity otherwise. A failure is only logged, and the item still counts as
				// handled.
				if (activity != null)
					activity.startActivity(intent);
				else
					startActivity(intent);
			} catch (Exception e) {
				Log.e("", "can't open monitoring settings", e);
			}

			return true;
		} else if (itemId == R.id.menu_show_graph) {
			// putInt takes the value first and the key second. Storing 1 selects the graph.
			AppPaths.putInt(1, "prefs.status.show.extras");

			removeGraphFragment();
			reloadLayout(R.layout.at_battery_status);
			setupButtons();
			// When monitoring is enabled, setupButtons has already added the graph because it
			// reads the value just stored. This call then adds nothing and only posts the
			// activator if menuActive is set.
			showGraphFragment();
			updateViews();

			return true;
		} else if (itemId == R.id.menu_show_mA) {
			// ConsumptionUnitTask runs on the background executor: 0 for the mA item, 1 for the
			// percent-per-hour item. addTask registers the task with the base class.
			AsyncTaskBase task = new ConsumptionUnitTask(this, 0);
			task.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
			addTask(task);

			return true;
		} else if (itemId == R.id.menu_show_percent_hour) {
			AsyncTaskBase task = new ConsumptionUnitTask(this, 1);
			task.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
			addTask(task);

			return true;
		} else if (itemId == R.id.menu_use_coded_color) {
			AsyncTaskBase task = new ColorModeTask(this, item, 0);
			task.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
			addTask(task);

			// Unlike the unit items, the color items also pass the item to the base handler and
			// return its result.
			return super.handleMenuItem(item);
		} else if (itemId == R.id.menu_use_theme_color) {
			AsyncTaskBase task = new ColorModeTask(this, item, 1);
			task.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
			addTask(task);

			return super.handleMenuItem(item);
		} else if (itemId == R.id.menu_show_history) {
			AppPaths.putInt(2, "prefs.status.show.extras");

			removeGraphFragment();
			reloadLayout(R.layout.at_battery_status);
			setupButtons();
			showHistoryFragment();
			updateViews();

			return true;
		} else if (itemId == R.id.menu_hide_graph_history) {
			AppPaths.putInt(0, "prefs.status.show.extras");

			removeGraphFragment();
			reloadLayout(R.layout.at_battery_status);
			setupButtons();
			updateViews();

			return true;
		} else if (graphFragment != null && graphFragment.handleMenuItem(item))
			return true;
		
		// Reached when no child is attached or the child declines the item.
		return super.handleMenuItem(item);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, before any view applies the colors, so the darker set is used from the
		// first update onward.
		if (AppPaths.isLightTheme()) {
			colorNegative  = 0xFFAA3030;
			colorPositive  = 0xFF30AA30;
			colorNeutral   = 0xFFAAAA00;
		}
	}

	@Override
	public final void activate() {
		super.activate();
		
		// Reloads the child's filter only while the child's own menuActive flag is clear.
		if (graphFragment != null && !graphFragment.menuActive) {
			graphFragment.reloadFilter();
		}
	}
	
	@Override
	public final void deactivate() {
		// Passes deactivation to the child and clears menuActive. Both show methods check
		// menuActive before posting an activator.
		if (graphFragment != null) {
			graphFragment.deactivate();
		}
		menuActive = false;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Activity activity = getActivity();
		if (activity != null) {
			MenuInflater inflater = activity.getMenuInflater();
			inflater.inflate(R.menu.at_status_settings, menu);
			// With monitoring off, every graph, history and color item is removed, and only the
			// two unit items can remain.
			if (!AppPaths.isMonitoringEnabled(getAppContext())) {
				menu.removeItem(R.id.menu_show_graph);
				menu.removeItem(R.id.menu_show_history);
				menu.removeItem(R.id.menu_hide_graph_history);
				menu.removeItem(R.id.menu_use_coded_color);
				menu.removeItem(R.id.menu_use_theme_color);
			}
			else {
				// Only the switch to the other view stays. A graph child removes show-graph, a
				// history child removes show-history, and no child removes the hide item.
				if (graphFragment != null) {
					if (graphFragment instanceof SpecialHistoryFragment)
						menu.removeItem(R.id.menu_show_graph);
					else
						menu.removeItem(R.id.menu_show_history);
				}
				else {
					menu.removeItem(R.id.menu_hide_graph_history);
				}
				// Only the color mode not in use is offered. If the theme color is in use and
				// technology is set, neither color item remains.
				if(BatteryUtils.isGraphThemeColor())
					menu.removeItem(R.id.menu_use_theme_color);
				else
					menu.removeItem(R.id.menu_use_coded_color);
				if(batteryInfo!=null && batteryInfo.technology)
					menu.removeItem(R.id.menu_use_coded_color);
				// The item for the unit already preferred is removed, leaving only the switch to
				// the other unit.
				if (LimbMath.isPreferMa())
					menu.removeItem(R.id.menu_show_mA);
				else
					menu.removeItem(R.id.menu_show_percent_hour);
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	// Dynamic elements
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupButtons reads rootView, so it must run after the layout is inflated.
		inflateLayout(inflater, container,  R.layout.at_battery_status);

		setupButtons();
		
		return rootView;
	}
	
	/**
	 * Does nothing when no child is attached. In that case group_buttons is not restored here;
	 * only a layout reload brings it back.
	 */
	public final void removeGraphFragment() {
		if (graphFragment != null) {
			androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
			androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.remove(graphFragment);
			// Commits synchronously, so the removal is complete before the caller reloads the
			// layout or adds a new child. Allowing state loss lets the removal also run after the
			// state has been saved.
			fragmentTransaction.commitNowAllowingStateLoss();
			graphFragment = null;
			
			rootView.findViewById(R.id.table_status).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.frame_view).setVisibility(View.GONE);
			((FrameLayout) rootView.findViewById(R.id.frame_view)).removeAllViews();
		}
	}

	/**
	 * Binds the four buttons and the three shared click targets, then shows the child the
	 * preference asks for.
	 */
	public final void setupButtons() {
		// the package manager tells which system screens are available
		PackageManager pm = getAppContext().getPackageManager();

		// bind each of the buttons
		View v = rootView.findViewById(R.id.stats_button);  //battery stats
		// Each button may be missing from the layout, so every lookup is null-checked.
		if (v != null) {
			Intent intent = new Intent("android.intent.action.VIEW");
			// Targets the settings battery history screen by explicit component. If no activity
			// resolves, the button is hidden rather than bound.
			intent.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.battery_history.BatteryHistory"));
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			if (list.isEmpty()) {
				// this device has no battery history screen
				v.setVisibility(View.GONE);
			}
			else {
				// StatusButtonListener gets an index per button: 0 stats, 1 tests, 2 usage, 3
				// manage.
				v.setOnClickListener(new StatusButtonListener(this, 0));
			}
		}

		v = rootView.findViewById(R.id.tests_button);
		if (v != null) {
			// The tests button is hidden when at_batt_tabs.hasNoTestingSettings reports nothing to
			// open.
			if (at_batt_tabs.hasNoTestingSettings(pm)) {
				v.setVisibility(View.GONE);
			}
			else
				v.setOnClickListener(new StatusButtonListener(this, 1));
		}

		v = rootView.findViewById(R.id.usage_button);  //battery usage
		if (v != null) {
			Intent intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			if (list.isEmpty()) {
				// this device has no battery usage screen
				v.setVisibility(View.GONE);
			}
			else {
				v.setOnClickListener(new StatusButtonListener(this, 2));
			}
		}

		v = rootView.findViewById(R.id.button_manage);
		if (v != null) {
			v.setOnClickListener(new StatusButtonListener(this, 3));
		}
		
		// These three lookups have no null check, so the layout must contain these views.
		rootView.findViewById(R.id.bmw_charging_img).setOnClickListener(clickListener);
		rootView.findViewById(R.id.bmw_charging_img2).setOnClickListener(clickListener);
		rootView.findViewById(R.id.bmw_consumption).setOnClickListener(clickListener);

		// The default is 1, so an unset key with monitoring enabled shows the graph. A stored 0
		// shows neither child, and with monitoring off neither is shown whatever is stored.
		boolean showGraph   = AppPaths.isMonitoringEnabled(getAppContext())  && (AppPaths.getInt(1, "prefs.status.show.extras") == 1);
		boolean showHistory = AppPaths.isMonitoringEnabled(getAppContext())  && (AppPaths.getInt(1, "prefs.status.show.extras") == 2);
		
		if (showGraph || showHistory) {
			// Also hides the button group, which only a layout reload makes visible again.
			rootView.findViewById(R.id.group_buttons).setVisibility(View.GONE);
			rootView.findViewById(R.id.table_status).setVisibility(View.GONE);
			rootView.findViewById(R.id.frame_view).setVisibility(View.VISIBLE);
		}
		
		if (showGraph) {
			showGraphFragment();
		}
		else if (showHistory) {
			showHistoryFragment();
		}
	}

	/**
	 * Adds a SpecialHistoryFragment under tag "special" only when no child exists. It does not
	 * change view visibility; setupButtons does that before calling it.
	 */
	public final void showGraphFragment() {
		if (graphFragment == null) {
			androidx.fragment.app.FragmentFactory factory = getChildFragmentManager().getFragmentFactory();

			graphFragment = (BaseFragment) factory.instantiate(SpecialHistoryFragment.class.getClassLoader(), SpecialHistoryFragment.class.getName());

			androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
			androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.frame_view, graphFragment, "special");
			fragmentTransaction.commitNowAllowingStateLoss();
		}
		if (menuActive) {
			// Posting to a Handler defers the child activation to a later pass of the current
			// thread's message loop.
			new Handler().post(new ChildFragmentActivator(this, 1));
		}
	}

	/**
	 * Adds a SpecialGraphFragment under tag "special" when no child exists. It switches the table
	 * and frame visibility itself, so it works even when setupButtons has not already done so.
	 */
	public final void showHistoryFragment() {
		rootView.findViewById(R.id.table_status).setVisibility(View.GONE);
		rootView.findViewById(R.id.frame_view).setVisibility(View.VISIBLE);
		if (graphFragment == null) {
			androidx.fragment.app.FragmentFactory factory = getChildFragmentManager().getFragmentFactory();

			graphFragment = (BaseFragment) factory.instantiate(SpecialGraphFragment.class.getClassLoader(), SpecialGraphFragment.class.getName());

			androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
			androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.frame_view, graphFragment, "special");
			fragmentTransaction.commitNowAllowingStateLoss();
		}
		if (menuActive) {
			new Handler().post(new ChildFragmentActivator(this, 0));
		}
	}

	// Update
	public final void updateConsumptionText() {
		// Without data nothing is updated, not even the voltage text, and no load task starts.
		if (batteryInfo == null)
			return;
		
		// The sum of status and temperatureRaw is the value formatted as current. A negative sum
		// counts as consuming; zero counts as positive and gets the "+" prefix.
		int status = batteryInfo.status + batteryInfo.temperatureRaw;
		boolean consumingCurrent = status < 0;
		TextView tv_consumption = (TextView) rootView.findViewById(R.id.bmw_consumption);
		if (tv_consumption != null) {
			// The second-source terms are added only when both technology and batteryPresent are
			// set.
			if (batteryInfo.technology && batteryInfo.batteryPresent){
				if (consumingCurrent)
					tv_consumption.setTextColor(colorNegative);
				else
					tv_consumption.setTextColor(colorPositive);
				// Integer division truncates toward zero. For example, status -500 with timeoutMs
				// 3000 gives -5000000 / 3000 = -1666 before formatRate.
				int orgpercent = batteryInfo.status * 10000 / batteryInfo.timeoutMs;
				int increment = batteryInfo.temperatureRaw * 10000 / batteryInfo.capacityRaw;
				// In mA/mW unit mode the sum is printed as is. Otherwise it is multiplied by
				// LimbMath.powerFactor(health) and divided by 1000.
				if (BatteryUtils.isMaMwUnit(getAppContext()))
					tv_consumption.setText(
							((consumingCurrent)? "" : "+") +
									DateFormats.formatCurrent(batteryInfo.status+batteryInfo.temperatureRaw,"") +
									" (" +
									((consumingCurrent)? "" : "+") +
									DateFormats.formatRate(orgpercent+increment) +
									"/h)"
					);
				else
					tv_consumption.setText(
							((consumingCurrent)? "" : "+") +
									DateFormats.formatCurrent((batteryInfo.status+batteryInfo.temperatureRaw) * LimbMath.powerFactor(batteryInfo.health) / 1000,"") +
									" (" +
									((consumingCurrent)? "" : "+") +
									DateFormats.formatRate(orgpercent+increment) +
									"/h)"
					);
			} else{
				if (consumingCurrent)
					tv_consumption.setTextColor(colorNegative);
				else
					tv_consumption.setTextColor(colorPositive);
				// Without the second source, only status feeds both the current and the rate.
				int orgpercent = batteryInfo.status * 10000 / batteryInfo.timeoutMs;
				if (BatteryUtils.isMaMwUnit(getAppContext()))
					tv_consumption.setText(
							((consumingCurrent)? "" : "+") +
									DateFormats.formatCurrent(batteryInfo.status ,"") +
									" (" +
									((consumingCurrent)? "" : "+") +
									DateFormats.formatRate(orgpercent) +
									"/h)"
					);
				else
					tv_consumption.setText(
							((consumingCurrent)? "" : "+") +
									DateFormats.formatCurrent((batteryInfo.status) * LimbMath.powerFactor(batteryInfo.health) / 1000,"") +
									" (" +
									((consumingCurrent)? "" : "+") +
									DateFormats.formatRate(orgpercent) +
									"/h)"
					);
			}
		}
		TextView tv_voltage = (TextView) rootView.findViewById(R.id.tv_voltage);
		// Shows batteryInfo.health as text in the tv_voltage view.
		tv_voltage.setText(batteryInfo.health+"");
		// A new BatteryLoadTask starts on every call, which includes each updateViews that has
		// data.
		new BatteryLoadTask(16,this).execute(new Void[0]);
	}

	@Override
	public final void updateViews() {
		// No context means the fragment is detached, so nothing is touched.
		if (getContext() == null)
			return;
		
		// remove the graph if the preference state changes and the graph is currently shown
		boolean showGraph   = graphFragment instanceof SpecialHistoryFragment;
		boolean showHistory = graphFragment instanceof SpecialGraphFragment;
		boolean isGraph    = AppPaths.isMonitoringEnabled(getAppContext())    && (AppPaths.getInt(1, "prefs.status.show.extras") == 1);
		boolean isHistory  = AppPaths.isMonitoringEnabled(getAppContext())    && (AppPaths.getInt(1, "prefs.status.show.extras") == 2);
		// Example: a SpecialHistoryFragment (graph) is attached but the preference is now 2.
		// showGraph true differs from isGraph false, so the screen is rebuilt and setupButtons
		// adds the history child.
		if ((showGraph != isGraph) || (showHistory != isHistory)) {
			// remove the fragment and setup the buttons
			removeGraphFragment();
			reloadLayout(R.layout.at_battery_status);
			setupButtons();
		}
		
		// Checked after the rebuild, so the layout matches the preference even before battery data
		// arrives.
		if (batteryInfo == null)
			return;

		// get our data to update the view
		Context context = getAppContext();
		
		if (graphFragment != null) {
			graphFragment.updateViews();
		}
		
		int available = batteryInfo.chargeCounter;
		// Charging is taken to mean that batteryInfo.voltage is nonzero.
		boolean charging = batteryInfo.voltage != 0;

		updateConsumptionText();
		
		// The second-level views are shown only when technology and batteryPresent are both set.
		if(batteryInfo.technology && batteryInfo.batteryPresent){
			(rootView.findViewById(R.id.bmw_charging_img2)).setVisibility(View.VISIBLE);
			(rootView.findViewById(R.id.bmw_available2)).setVisibility(View.VISIBLE);
			(rootView.findViewById(R.id.bmw_available_global)).setVisibility(View.VISIBLE);
			(rootView.findViewById(R.id.bmw_global_separator)).setVisibility(View.VISIBLE);
		}else{
			(rootView.findViewById(R.id.bmw_charging_img2)).setVisibility(View.GONE);
			(rootView.findViewById(R.id.bmw_available2)).setVisibility(View.GONE);
			(rootView.findViewById(R.id.bmw_available_global)).setVisibility(View.GONE);
			(rootView.findViewById(R.id.bmw_global_separator)).setVisibility(View.GONE);
		}
		
		AppCompatImageView charging_img = (AppCompatImageView) rootView.findViewById(R.id.bmw_charging_img);
		AppCompatImageView charging_img2 = (AppCompatImageView) rootView.findViewById(R.id.bmw_charging_img2);
		
		// The rest of the update runs only when bmw_charging_img exists.
		if (charging_img != null) {
			if (charging) {
				charging_img.setImageResource(R.drawable.batt_charging);
				charging_img2.setImageResource(R.drawable.batt_charging);
			} else {
				charging_img.setImageResource(R.drawable.batt_discharging);
				charging_img2.setImageResource(R.drawable.batt_discharging);
				// When not charging but secondLevel is nonzero, the first image shows the charging
				// icon while the second keeps the discharging one.
				if(batteryInfo.secondLevel!=0)
					charging_img.setImageResource(R.drawable.batt_charging);
			}
			((TextView) rootView.findViewById(R.id.bmw_status_temperature)).setText(AppPaths.formatTemperature(context, batteryInfo.temperature));
				((TextView) rootView.findViewById(R.id.bmw_available)).setText(available + "%");
				((TextView) rootView.findViewById(R.id.bmw_available2)).setText(batteryInfo.secondLevel+"%");
				((TextView) rootView.findViewById(R.id.bmw_available_global)).setText((batteryInfo.chargeCounter + batteryInfo.secondLevel) / 2 + "%"); //average of both levels

			final TextView tv_available_global = (TextView) rootView.findViewById(R.id.bmw_available_global);
			// The default text color of tv_available_global is reused for labels in their normal
			// state.
			int defaultColor = tv_available_global.getTextColors().getDefaultColor();

			// set the color for the battery monitoring info
			final TextView tv_text_batt_monitoring = (TextView) rootView.findViewById(R.id.text_batt_monitoring);
			if (AppPaths.isMonitoringEnabled(context)) {
				// this is the normal state
				tv_text_batt_monitoring.setText(R.string.text_on);
				tv_text_batt_monitoring.setTextColor(defaultColor);
				((TextView)rootView.findViewById(R.id.text_batt_monitoring_header)).setTextColor(defaultColor);
			}
			else {
				// indicate that battery monitoring is currently off !!!
				tv_text_batt_monitoring.setText(R.string.text_off);
				tv_text_batt_monitoring.setTextColor(Color.RED);
				((TextView)rootView.findViewById(R.id.text_batt_monitoring_header)).setTextColor(Color.RED);
			}

			// show information about the estimated mAh of the device
			TextView mAh = (TextView) rootView.findViewById(R.id.text_batt_mAh);
			// scale 0 means internal, 1 provided and 2 user-set, the last in neutral color. Any
			// other value shows unavailable in red.
			switch (batteryInfo.scale) {
			case 0:
				mAh.setText(R.string.text_batt_mAh_internal);
				mAh.setTextColor(defaultColor);
				break;
			case 1:
				mAh.setText(R.string.text_batt_mAh_provided);
				mAh.setTextColor(defaultColor);
				break;
			case 2:
				mAh.setText(R.string.text_batt_mAh_user);
				mAh.setTextColor(colorNeutral);
				break;
			default:
				mAh.setText(R.string.text_batt_mAh_unavailable);
				mAh.setTextColor(Color.RED);
				break;
			}

			// show the mA estimate about the current consumption
			TextView mA = (TextView) rootView.findViewById(R.id.text_batt_mA);
			// USB power always shows the estimated label in neutral color.
			if (batteryInfo.usbPowered) {
				mA.setText(R.string.text_batt_mA_estimated);
				mA.setTextColor(colorNeutral);
			}
			else {
				int estimate = BatteryUtils.getEstimatesDrain(context);
				if (estimate != 0) {
					// An estimate of 1 means drain estimated and any other nonzero value means
					// standby estimated. Only 0 shows the plain provided label in the default
					// color.
					mA.setText((estimate == 1) ? R.string.text_batt_mA_provided_drain_estimated : R.string.text_batt_mA_provided_standby_estimated);
					mA.setTextColor(colorNeutral);
				}
				else {
					mA.setText(R.string.text_batt_mA_provided);
					mA.setTextColor(defaultColor);
				}
			}

			// get the estimates object
			BatteryEstimate estimates = BatteryUtils.getEstimation(context, batteryInfo.chargeCounter, batteryInfo.voltage);
			// The preference defaults to true, which formats times as durations; false uses
			// formatTime instead.
			boolean format_time = 
					AppPaths.getPreferences().getBoolean(context.getString(R.string.PREFSKEY_ESTIMATES_DURATION), true);
			
			// include the second source in the percentages and the drain when present
			int endpercent = (batteryInfo.batteryPresent ? batteryInfo.capacityRaw * 100 / batteryInfo.timeoutMs : 0) + 100;
			int currentpercent = (batteryInfo.batteryPresent ? batteryInfo.secondLevel * batteryInfo.capacityRaw / batteryInfo.timeoutMs : 0) + batteryInfo.chargeCounter;
			int drain = batteryInfo.status + (batteryInfo.batteryPresent ? batteryInfo.temperatureRaw : 0);
			int discharging;
			if (batteryInfo.batteryPresent) {
				// With a second source, the level argument is 100 when voltage is zero and 0
				// otherwise.
				int chargingActual = ListHelper.getEstimatedSeconds(estimates, batteryInfo.voltage, batteryInfo.voltage == 0 ? 100 : 0);
				int chargingFull = ListHelper.getDischargeEstimate(estimates, batteryInfo.voltage, batteryInfo.voltage == 0 ? 100 : 0);
				// The long cast keeps the product from overflowing int. For example, an estimate
				// of 3600 while charging becomes 3600 * (150 - 110) / 100 = 1440.
				discharging = (int) ((long) ListHelper.computeTimeEstimate(estimates, chargingActual, chargingFull, batteryInfo.voltage, batteryInfo.voltage == 0 ? 100 : 0, batteryInfo.timeoutMs, drain)
						* (batteryInfo.voltage != 0 ? endpercent - currentpercent : endpercent) / 100);
			}
			else {
				// Without a second source, chargeCounter is passed as the level and the estimate
				// is not scaled.
				int chargingActual = ListHelper.getEstimatedSeconds(estimates, batteryInfo.voltage, batteryInfo.chargeCounter);
				int chargingFull = ListHelper.getDischargeEstimate(estimates, batteryInfo.voltage, batteryInfo.chargeCounter);
				discharging = ListHelper.computeTimeEstimate(estimates, chargingActual, chargingFull, batteryInfo.voltage, batteryInfo.chargeCounter, batteryInfo.timeoutMs, drain);
			}

			TextView tv_drain_time = ((TextView) rootView.findViewById(R.id.tv_drain_time));
			if (charging) {
				// we are charging, show the time to discharge from the current level
				int duration = ListHelper.getEstimatedSeconds(estimates,0,currentpercent);
				if (format_time) {
					tv_drain_time.setText(DateFormats.formatDuration(duration));
				} else {
					tv_drain_time.setText(DateFormats.formatTime(context, duration));
				}
			}
			else {
				// we are discharging, time to discharge is the time to discharge
				if (format_time) {
					tv_drain_time.setText(DateFormats.formatDuration(discharging));
				} else {
					tv_drain_time.setText(DateFormats.formatTime(context, discharging));
				}
			}
			TextView tv_charge_time = (TextView) rootView.findViewById(R.id.tv_charge_time);
			if (charging) {
				// we are charging, show the remaining charge time
				if (format_time) {
					// While charging, the charge field shows the discharging value computed above.
					tv_charge_time.setText(DateFormats.formatDuration(discharging));
				} else {
					tv_charge_time.setText(DateFormats.formatTime(context, discharging));
				}
			}
			else {
				// we are discharging, show the times to charge on AC and on USB
				int duration_ac = ListHelper.getEstimatedSeconds(estimates, 1, currentpercent);
				int duration_usb = ListHelper.getEstimatedSeconds(estimates, 2, currentpercent);
				if (format_time) {
					// When both AC and USB estimates are nonzero they are joined as "ac - usb".
					// When only AC is nonzero it is shown alone; otherwise the USB value is shown,
					// even if it is zero.
					if (duration_ac != 0 && duration_usb != 0) {
						StringBuilder sb = new StringBuilder();
						// appendDuration writes the AC duration and the separator into sb, and the
						// USB duration is appended after them.
						FormatPatterns.appendDuration(duration_ac, sb, " - ");
						tv_charge_time.setText(sb.append(DateFormats.formatDuration(duration_usb)).toString());
					}
					else if (duration_ac != 0) {
						tv_charge_time.setText(DateFormats.formatDuration(duration_ac));
					}
					else {
						tv_charge_time.setText(DateFormats.formatDuration(duration_usb));
					}
				} else {
					if (duration_ac != 0 && duration_usb != 0) {
						tv_charge_time.setText(DateFormats.formatTime(context, duration_ac) + " - " + DateFormats.formatTime(context, duration_usb));
					}
					else if (duration_ac != 0) {
						tv_charge_time.setText(DateFormats.formatTime(context, duration_ac));
					}
					else {
						tv_charge_time.setText(DateFormats.formatTime(context, duration_usb));
					}
				}
			}
		}
	}

}
