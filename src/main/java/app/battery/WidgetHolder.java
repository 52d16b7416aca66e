/*
 * Battery status fragment that fills its layout with level, temperature, consumption, monitoring
 * state and drain and charge time estimates, and can host a child graph or history fragment inside
 * frame_view. The preference prefs.status.show.extras picks the child: 1 means graph and 2 means
 * history, but only while monitoring is enabled. setupButtons reads it when a layout is built,
 * refreshStatus rebuilds the layout when the current child no longer matches it, and menu items
 * write it before rebuilding. Each rebuild runs clearSpecialFragment, reloadLayout, setupButtons,
 * then refreshStatus; pause, resume, refresh and unhandled menu items are forwarded to the child.
 */
package app.battery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.bmw.R;

import lib3c.app.battery_monitor.prefs.battery_prefs;

public class WidgetHolder extends BaseFragment2 {
	public BaseFragment specialFragment;
	/**
	 * Packed ARGB text colors for charging, discharging and neutral states. onCreate replaces all
	 * three when the light theme is on, so they are read only after onCreate.
	 */
	public int chargingColor = -32640;
	public int dischargingColor = -8323200;
	public int neutralColor = -256;

	public static final int DEFAULT_MODE;

	static {
		DEFAULT_MODE = 0;
	}

	/**
	 * Returned by getButtonIdTable; each row holds a button view id, then its normal drawable,
	 * then its _light drawable.
	 */
	public final int[][] buttonIdTable = {
		{R.id.usage_button, R.drawable.holo_pie, R.drawable.holo_pie_light}, // battery usage
		{R.id.stats_button, R.drawable.holo_histo, R.drawable.holo_histo_light}, // battery usage stats
		{R.id.tests_button, R.drawable.device_access_storage, R.drawable.device_access_storage_light},
		{R.id.button_manage, R.drawable.collections_view_as_grid, R.drawable.collections_view_as_grid_light},
	};

	/**
	 * Attaches click handlers to the header buttons, ButtonClickListener kinds 0 to 3, and hides
	 * any button whose target cannot be launched on this device. It then applies the extras
	 * preference to the layout. All lookups go through rootView, so a layout must already be
	 * inflated.
	 */
	public final void setupButtons() {
		final PackageManager pm = getSafeContext().getPackageManager();

		final View img = rootView.findViewById(R.id.stats_button);
		if (img != null) {
			// The stats button stays visible only when the Settings BatteryHistory component
			// resolves through SdkUtil.isIntentAvailable.
			final Intent batteryStatsIntent = new Intent(Intent.ACTION_VIEW);
			batteryStatsIntent.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.battery_history.BatteryHistory"));
			if (! SdkUtil.isIntentAvailable(pm, batteryStatsIntent)) {
				img.setVisibility(View.GONE);
			}
			else {
				img.setOnClickListener(new ButtonClickListener(this, 0));
			}
		}

		final View testImg = rootView.findViewById(R.id.tests_button);
		if (testImg != null) {
			if (at_batt_tabs.isTestHidden(pm)) {
				testImg.setVisibility(View.GONE);
			}
			else {
				testImg.setOnClickListener(new ButtonClickListener(this, 1));
			}
		}

		final View usageImg = rootView.findViewById(R.id.usage_button);
		if (usageImg != null) {
			final Intent batteryUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
			if (! SdkUtil.isIntentAvailable(pm, batteryUsageIntent)) {
					usageImg.setVisibility(View.GONE);
			}
			else {
				usageImg.setOnClickListener(new ButtonClickListener(this, 2));
			}
		}

		// The manage button has no availability check and gets its listener whenever the view
		// exists.
		final View manageImg = rootView.findViewById(R.id.button_manage);
		if (manageImg != null) {
			manageImg.setOnClickListener(new ButtonClickListener(this, 3));
		}

		// These three views get no null check, unlike the buttons above, so every layout passed to
		// reloadLayout must contain bmw_charging_img, bmw_charging_img2 and bmw_consumption.
		final View consumptionImg = rootView.findViewById(R.id.bmw_charging_img);
		consumptionImg.setOnClickListener(consumptionClickListener);
		final View consumption2Img = rootView.findViewById(R.id.bmw_charging_img2);
		consumption2Img.setOnClickListener(consumptionClickListener);
		final View consumptionTxt = rootView.findViewById(R.id.bmw_consumption);
		consumptionTxt.setOnClickListener(consumptionClickListener);

		// get user preference about showing graph
		boolean showGraph = PrefsUtil.isMonitoringEnabled(getSafeContext()) &&
				PrefsUtil.getInt(1, "prefs.status.show.extras") == 1;
		// Both flags read the same preference, so at most one is true. A value of 0 or any other
		// value, or monitoring being off, leaves the default table layout untouched.
		boolean showHistory = PrefsUtil.isMonitoringEnabled(getSafeContext()) &&
				PrefsUtil.getInt(1, "prefs.status.show.extras") == 2;
		// The button group and status table are hidden and frame_view is revealed so the child
		// fragment has room to display.
		if (showGraph || showHistory) {
			//if graph or history are shown, we put them under the consumption bar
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
	 * Creates a BatteryDetailFragment tagged "special" in frame_view only when there is no child
	 * yet; later calls reuse the existing one. commitAllowingStateLoss lets the add go through
	 * even after instance state has been saved.
	 */
	public final void showGraphFragment() {
		if (specialFragment == null) {
			// create fragment
			specialFragment = (BaseFragment)getChildFragmentManager().getFragmentFactory().instantiate(ClassLoader.getSystemClassLoader(), BatteryDetailFragment.class.getName());
			// add fragment to view
			getChildFragmentManager().beginTransaction().add(R.id.frame_view, specialFragment, "special").commitAllowingStateLoss();
		}
		// The show step, ShowFragmentRunnable kind 0, is posted to the current thread's looper, so
		// it runs after this call returns. It is skipped, and only logged, while this fragment is
		// inactive.
		if (active) {
			Log.d("demo.app.bm", "specialFragment graphic shown " + specialFragment);
			new Handler().post(new ShowFragmentRunnable(this, 0));
		} else
			Log.w("demo.app.bm", "specialFragment NOT shown graphic " + specialFragment);
	}

	/**
	 * Same as showGraphFragment but with BatteryHistoryFragment and runnable kind 1. It also hides
	 * table_status and shows frame_view itself, so the frame is visible even when setupButtons did
	 * not switch it.
	 */
	public final void showHistoryFragment() {
		rootView.findViewById(R.id.table_status).setVisibility(View.GONE);
		rootView.findViewById(R.id.frame_view).setVisibility(View.VISIBLE);
		if (specialFragment == null) {
			// create fragment
			specialFragment = (BaseFragment)getChildFragmentManager().getFragmentFactory().instantiate(ClassLoader.getSystemClassLoader(), BatteryHistoryFragment.class.getName());
			// add fragment to view
			getChildFragmentManager().beginTransaction().add(R.id.frame_view, specialFragment, "special").commitAllowingStateLoss();
		}
		if (active) {
			Log.d("demo.app.bm", "specialFragment history shown " + specialFragment);
			new Handler().post(new ShowFragmentRunnable(this, 1));
		} else
			Log.w("demo.app.bm", "specialFragment NOT shown history " + specialFragment);
	}

	// shared by the consumption text and both charging images
	public final ViewClickListener consumptionClickListener = new ViewClickListener(this, 1);

	/**
	 * Writes the combined current or power plus a rate per hour into bmw_consumption and the
	 * voltage into tv_voltage, then starts BatteryAsyncTask kind 12. It is a no-op until
	 * batteryInfo is set.
	 */
	public final void updateConsumptionText() {
		// Make sure we have the config set
		if (batteryInfo == null)
			return;

		// Charging is judged from the sign of current + current2 even when there is one battery.
		// For example, -500 + 0 < 0 means charging, and only non-charging values get a leading
		// "+".
		final boolean isCharging = (batteryInfo.current + batteryInfo.current2 < 0);

		final TextView consumptionTxt = rootView.findViewById(R.id.bmw_consumption);
		if (consumptionTxt != null) {

			if (batteryInfo.hasSecondBattery && batteryInfo.secondBatteryActive) {
				if (isCharging)
					consumptionTxt.setTextColor(chargingColor);
				else
					consumptionTxt.setTextColor(dischargingColor);

				// global battery status
				int dpHours = batteryInfo.current * (10 * 1000) / batteryInfo.capacity;
				// Each battery's rate is its current times 10000 divided by its own capacity, and
				// the two rates are added after scaling: 500 × 10000 / 2500 = 2000 and 300 × 10000
				// / 1500 = 2000 sum to 4000. A capacity of 0 throws ArithmeticException.
				int dpHours2 = batteryInfo.current2 * (10 * 1000) / batteryInfo.capacity2;
				// UiUtils.showCurrent picks between showing the summed current and showing the
				// derived power, and the rate suffix is the same in both cases.
				if (UiUtils.showCurrent(getSafeContext())) {
					consumptionTxt.setText((isCharging ? "" : "+" ) +
						DateFormatter.formatCurrent(batteryInfo.current + batteryInfo.current2) + " (" +
						(isCharging ? "" : "+") +
						DateFormatter.formatRate(dpHours+dpHours2) + "/h)");
				}
				else {
					// The integer product is taken before dividing by 1000. With voltage in mV, as
					// tv_voltage labels it, 500 × 4000 / 1000 = 2000.
					int power = (batteryInfo.current + batteryInfo.current2) * batteryInfo.voltage / 1000;
					consumptionTxt.setText((isCharging ? "" : "+" ) +
						DateFormatter.formatPower(power) + " (" +
						(isCharging ? "" : "+") +
						DateFormatter.formatRate(dpHours+dpHours2) + "/h)");
				}
			}
			else {
				if (isCharging)
					consumptionTxt.setTextColor(chargingColor);
				else
					consumptionTxt.setTextColor(dischargingColor);

				// The single-battery rate uses only current and capacity, although isCharging
				// above still includes current2.
				int dpHours = batteryInfo.current * (10 * 1000) / batteryInfo.capacity;

				if (UiUtils.showCurrent(getSafeContext())) {
					consumptionTxt.setText((isCharging ? "" : "+" ) +
						DateFormatter.formatCurrent(batteryInfo.current) + " (" +
						(isCharging ? "" : "+") +
						DateFormatter.formatRate(dpHours) + "/h)");
				}
				else {
					int power = batteryInfo.current * batteryInfo.voltage / 1000;
					consumptionTxt.setText((isCharging ? "" : "+" ) +
						DateFormatter.formatPower(power) + " (" +
						(isCharging ? "" : "+") +
						DateFormatter.formatRate(dpHours) + "/h)");
				}
			}
		}

		// battery voltage
		final TextView voltage = rootView.findViewById(R.id.tv_voltage);
		voltage.setText(batteryInfo.voltage + " mV");

		// A new task starts on every call, and refreshStatus calls this method on each refresh.
		new BatteryAsyncTask(this, 12).execute(new Void[0]);
	}

	/**
	 * Refreshes every status field from batteryInfo. It first rebuilds the layout if the child
	 * fragment type no longer matches the extras preference, for example after the preference
	 * changed while this fragment was away.
	 */
	@Override
	public final void refreshStatus() {
		// if we haven't been created just skip the update
		if (getContext() == null) {
			return;
		}

		//  check if special fragment was set based on user preference
		boolean showGraphic = (specialFragment instanceof BatteryDetailFragment);
		boolean showHistory = (specialFragment instanceof BatteryHistoryFragment);
		boolean forceGraphic = PrefsUtil.isMonitoringEnabled(getSafeContext()) &&
			PrefsUtil.getInt(1, "prefs.status.show.extras") == 1;
		boolean forceHistory = PrefsUtil.isMonitoringEnabled(getSafeContext()) &&
			PrefsUtil.getInt(1, "prefs.status.show.extras") == 2;

		// A mismatch in either flag tears down the child and rebuilds the layout; setupButtons
		// then creates the child that the preference asks for.
		if ((showGraphic != forceGraphic) || (showHistory != forceHistory)) {
			clearSpecialFragment();
			// changes depending on user preference
			reloadLayout(R.layout.at_battery_status);
			setupButtons();
		}

		// This check comes after the rebuild, so the layout follows the preference even before any
		// battery data arrives.
		if (batteryInfo == null) {
			return;
		}

		final Context ctx = getSafeContext();

		//  children
		if (specialFragment != null) {
			((BaseFragment2) specialFragment).refreshStatus();
		}
		// update battery levels
		final int level = batteryInfo.level;
		// The icons use plugged != 0, while updateConsumptionText uses the sign of the current, so
		// the two can differ, for example when plugged in while current is positive.
		final boolean isCharging = batteryInfo.plugged != 0;

		// update status (charging/discharging), temperature and level indicator, and get the battery level too
		// global battery status
		updateConsumptionText();
		// Views for the second battery and the global level are shown only when a second battery
		// exists and is active.
		if (batteryInfo.hasSecondBattery && batteryInfo.secondBatteryActive) {
			rootView.findViewById(R.id.bmw_charging_img2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.bmw_available2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.bmw_available_global).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.bmw_global_separator).setVisibility(View.VISIBLE);
		}
		else {
			rootView.findViewById(R.id.bmw_charging_img2).setVisibility(View.GONE);
			rootView.findViewById(R.id.bmw_available2).setVisibility(View.GONE);
			rootView.findViewById(R.id.bmw_available_global).setVisibility(View.GONE);
			rootView.findViewById(R.id.bmw_global_separator).setVisibility(View.GONE);
		}
		final AppCompatImageView c = rootView.findViewById(R.id.bmw_charging_img);
		final AppCompatImageView c2 = rootView.findViewById(R.id.bmw_charging_img2);
		if (c == null) {
			// something went wrong during initialization...
			return;
		}
		if (isCharging) {
			c.setImageResource(R.drawable.batt_charging);
			c2.setImageResource(R.drawable.batt_charging);
		}
		else {
			c.setImageResource(R.drawable.batt_discharging);
			c2.setImageResource(R.drawable.batt_discharging);
			// While discharging, a nonzero level2 switches the first icon to the charging image,
			// and the second icon keeps the discharging one.
			if (batteryInfo.level2 != 0) {
				c.setImageResource(R.drawable.batt_charging);
			}
		}
		// status temperature
		// get temperature from config
		TextView temperature = rootView.findViewById(R.id.bmw_status_temperature);
		temperature.setText(PrefsUtil.formatTemperature(ctx, batteryInfo.temperature));

		// update battery levels
		TextView levels = rootView.findViewById(R.id.bmw_available);
		levels.setText(level + "%");

		// update global levels
		levels = rootView.findViewById(R.id.bmw_available2);
		levels.setText(batteryInfo.level2 + "%");
		levels = rootView.findViewById(R.id.bmw_available_global);
		// The global level is a plain average that ignores capacities: 80 and 40 give 60. It is
		// written even when the view is hidden.
		levels.setText(((batteryInfo.level + batteryInfo.level2) / 2) + "%");

		// levels now points at bmw_available_global, whose default text color serves as the normal
		// color for the status lines below.
		int color = levels.getTextColors().getDefaultColor();

		// update monitoring
		TextView text = rootView.findViewById(R.id.text_batt_monitoring);
		if (PrefsUtil.isMonitoringEnabled(ctx)) {
			text.setText(R.string.text_on);
			text.setTextColor(color);
			text = rootView.findViewById(R.id.text_batt_monitoring_header);
			text.setTextColor(color);
		} else {
			text.setText(R.string.text_off);
			text.setTextColor(Color.RED);
			text = rootView.findViewById(R.id.text_batt_monitoring_header);
			text.setTextColor(Color.RED);
		}

		// update mAH text
		text = rootView.findViewById(R.id.text_batt_mAh);
		// Source 2 is drawn in neutralColor, sources 0 and 1 in the normal color, and any other
		// value shows the unavailable text in red.
		switch (batteryInfo.capacitySource) {
		case 0:
			text.setText(R.string.text_batt_mAh_internal);
			text.setTextColor(color);
			break;
		case 1:
			text.setText(R.string.text_batt_mAh_provided);
			text.setTextColor(color);
			break;
		case 2:
			text.setText(R.string.text_batt_mAh_user);
			text.setTextColor(neutralColor);
			break;
		default:
			text.setText(R.string.text_batt_mAh_unavailable);
			text.setTextColor(Color.RED);
		}

		// update mA text
		text = rootView.findViewById(R.id.text_batt_mA);
		// An estimated current takes precedence; otherwise getCurrentEstimation picks the label,
		// where 0 uses the normal color and every other value uses neutralColor.
		if (batteryInfo.currentEstimated) {
			text.setText(R.string.text_batt_mA_estimated);
			text.setTextColor(neutralColor);
		} else {
			int ua = UiUtils.getCurrentEstimation(ctx);
			switch (ua) {
			case 0:
				text.setText(R.string.text_batt_mA_provided);
				text.setTextColor(color);
				break;
			case 1:
				text.setText(R.string.text_batt_mA_provided_drain_estimated);
				text.setTextColor(neutralColor);
				break;
			default:
				text.setText(R.string.text_batt_mA_provided_standby_estimated);
				text.setTextColor(neutralColor);
				break;
			}
		}

		// battery stats estimator
		BatteryEstimate be = UiUtils.getEstimate(ctx, batteryInfo.level, batteryInfo.plugged);
		// calculate and display estimates
		boolean miliHours = PrefsUtil.useShortTime(ctx);

		// for discharge time use extrapolated battery capacity in mAh only for multi-battery devices
		int percent = 100;
		int levelg = batteryInfo.level;
		// With a second active battery, percent and levelg become capacity-weighted totals. With
		// capacities 3000 and 1500 and levels 80 and 40, percent = 100 + 50 = 150 and levelg = 80
		// + 40 × 1500 / 3000 = 100.
		if (batteryInfo.secondBatteryActive) {
			percent += (100 * batteryInfo.capacity2 / batteryInfo.capacity);
			levelg += (batteryInfo.level2 * batteryInfo.capacity2 / batteryInfo.capacity);
		}

		// for charge time use current in mA only for multi-battery devices
		int currentg = batteryInfo.current;
		if (batteryInfo.secondBatteryActive)
			currentg += batteryInfo.current2;

		// find values for 0% or 100% based on the remaining
		int tot;
		// With two batteries, the estimate uses level argument 100 when unplugged and 0 when
		// plugged, and is then scaled by the weighted percent. With one battery, the real level
		// goes straight in. In both branches percent ends up holding a time value, not a
		// percentage.
		if (batteryInfo.secondBatteryActive) {
			tot = BatteryUtils.combineEstimates(be, BatteryUtils.estimateTime(be, batteryInfo.plugged, batteryInfo.plugged == 0 ? 100 : 0),
				BatteryUtils.estimateRate(be, batteryInfo.plugged, batteryInfo.plugged == 0 ? 100 : 0), batteryInfo.plugged, batteryInfo.plugged == 0 ? 100 : 0, batteryInfo.capacity, currentg);
			if (isCharging)
				percent -= levelg;
			// The multiply runs before the division, so tot is scaled by percent: 150 gives 1.5 ×
			// tot, and while charging 150 − 80 = 70 gives 0.7 × tot.
			percent = (int) ((long) percent * tot / 100);
		} else {
			percent = BatteryUtils.combineEstimates(be, BatteryUtils.estimateTime(be, batteryInfo.plugged, level),
				BatteryUtils.estimateRate(be, batteryInfo.plugged, level), batteryInfo.plugged, level, batteryInfo.capacity, currentg);
		}

		TextView tv = rootView.findViewById(R.id.tv_drain_time);
		// While charging, the drain field shows the estimate for plugged value 0 at levelg, which
		// equals level for a single battery; otherwise it shows the combined estimate in percent.
		if (isCharging) {
			int full = BatteryUtils.estimateTime(be, 0, levelg);
			// PrefsUtil.useShortTime picks the compact formatter; every time field below follows
			// the same choice.
			if (miliHours)
				tv.setText(DateFormatter.formatShortTime(full));
			else
				tv.setText(DateFormatter.formatTime(ctx, full));
		}
		else {
			if (miliHours)
				tv.setText(DateFormatter.formatShortTime(percent));
			else
				tv.setText(DateFormatter.formatTime(ctx, percent));
		}

		// draw charge time
		tv = rootView.findViewById(R.id.tv_charge_time);
		if (isCharging) {
			if (miliHours)
				tv.setText(DateFormatter.formatShortTime(percent));
			else
				tv.setText(DateFormatter.formatTime(ctx, percent));
		} else {
			// While discharging, the charge field estimates plugged values 1 and 2 at levelg. It
			// shows both as a range when both are nonzero, only ac when usb is 0, and otherwise
			// usb, even if usb is 0.
			int ac = BatteryUtils.estimateTime(be, 1, levelg);
			int usb = BatteryUtils.estimateTime(be, 2, levelg);
			if (miliHours) {
				if (ac != 0 && usb != 0) {
					tv.setText(DateFormatter.formatShortTime(ac) + " - " + DateFormatter.formatShortTime(usb));
				} else if (ac != 0) {
					tv.setText(DateFormatter.formatShortTime(ac));
				} else {
					tv.setText(DateFormatter.formatShortTime(usb));
				}
			} else {
				if (ac != 0 && usb != 0) {
					tv.setText(DateFormatter.formatTime(ctx, ac) + " - " + DateFormatter.formatTime(ctx, usb));
				} else if (ac != 0) {
					tv.setText(DateFormatter.formatTime(ctx, ac));
				} else {
					tv.setText(DateFormatter.formatTime(ctx, usb));
				}
			}
		}
	}

	/**
	 * Get the help URl for the current tab.
	 *
	 * @return the help URL to display
	 */
	@Override
	public final String getHelpUrl() {
		return "https://help.example/android/?q=node/586";
	}

	@Override
	public final int[][] getButtonIdTable() {
		return buttonIdTable;
	}

	/**
	 * Called when configuration changes. Necessary to load the appropriate
	 * layout
	 *
	 * @param newConfig new configuration
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// clearSpecialFragment runs first so specialFragment is null when setupButtons decides
		// whether to create a child; otherwise show*Fragment would reuse the old instance.
		// refreshStatus runs last, after super, to fill the fresh layout.
		clearSpecialFragment();
		// necessary to load the appropriate layout
		reloadLayout(R.layout.at_battery_status);
		setupButtons();
		super.onConfigurationChanged(newConfig);
		refreshStatus();
	}

	/**
	 * Called when system starts for fragment.
	 *
	 * @param savedInstanceState
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the colors change with the theme, and they must be set before the first
		// refreshStatus reads them.
		if (PrefsUtil.isLightTheme()) {
			chargingColor = -5623760;
			dischargingColor = -13587920;
			neutralColor = -5592576;
		}
	}

	/**
	 * Called when the fragment view is created for context menus.
	 *
	 * @param menu The context menu
	 * @param v The view receiving the menu
	 * @param menuInfo Context menu info
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Inflates the status menu and removes entries that do not apply to the current state.
		// Every graph, history and color entry goes when monitoring is off.
		Activity activity = getActivity();
		if (activity != null) {
			activity.getMenuInflater().inflate(R.menu.at_status_settings, menu);

			if (! PrefsUtil.isMonitoringEnabled(getSafeContext())) {
				// menu when set to OFF
				menu.removeItem(R.id.menu_show_graph);
				menu.removeItem(R.id.menu_show_history);
				menu.removeItem(R.id.menu_hide_graph_history);
				menu.removeItem(R.id.menu_use_coded_color);
				menu.removeItem(R.id.menu_use_theme_color);
			} else {
				// The entry that would show the current child again is removed; any child that is
				// not a BatteryDetailFragment counts as history. With no child, the hide entry
				// goes instead.
				if (specialFragment != null) {
					if (specialFragment instanceof BatteryDetailFragment) {
						menu.removeItem(R.id.menu_show_graph);
					} else {
						menu.removeItem(R.id.menu_show_history);
					}
				} else
					menu.removeItem(R.id.menu_hide_graph_history);

				if (UiUtils.usesThemeColor())
					menu.removeItem(R.id.menu_use_theme_color);
				else
					menu.removeItem(R.id.menu_use_coded_color);

				// A device with a second battery never gets the coded-color entry, whatever the
				// theme setting.
				if (batteryInfo != null && batteryInfo.hasSecondBattery)
					menu.removeItem(R.id.menu_use_coded_color);

				// Only the entry that switches to the other display mode, milliamps or percent per
				// hour, stays in the menu.
				if (GraphColors.showsMilliamps())
					menu.removeItem(R.id.menu_show_mA);
				else
					menu.removeItem(R.id.menu_show_percent_hour);
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Called when system recreates the fragment view to resume it.
	 *
	 * @param inflater Inflater to use to create View
	 * @param container Parent container
	 * @param savedInstanceState Bundle with saved information
	 *
	 * @return a View to be inserted in the container
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupButtons reads views through rootView, so it runs only after inflateView.
		inflateView(container, inflater, R.layout.at_battery_status);

		setupButtons();

		return rootView;
	}

	@Override
	public final void pauseFragment() {
		// The child is paused before this fragment's own pause step.
		if (specialFragment != null) {
			specialFragment.pauseFragment();
		}
		super.pauseFragment();
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		// The three show/hide entries write the preference before rebuilding, so the refreshStatus
		// at the end sees the child matching it and does not rebuild a second time.
		final int itemId = item.getItemId();
		if (itemId == R.id.menu_monitoring) {
			Intent intent = new Intent(getSafeContext(), UiUtils.getAppConfig().getSettingsActivity());
			// The extra names battery_prefs as the fragment the settings activity should open. The
			// activity is started from the host activity when there is one, and any failure is
			// only logged while the item still counts as handled.
			intent.putExtra(":android:show_fragment", battery_prefs.class.getName());
			try {
				Activity activity = getActivity();
				if (activity != null)
					activity.startActivity(intent);
				else
					startActivity(intent);
			} catch (Exception e) {
				Log.e("demo.app.bm", "can't open monitoring settings", e);
			}
			return true;
		}

		if (itemId == R.id.menu_show_graph) {
			// setupButtons already creates the graph child from the new preference, so the
			// explicit showGraphFragment call finds it set and only posts the show again.
			PrefsUtil.setInt(1, "prefs.status.show.extras");
			clearSpecialFragment();
			reloadLayout(R.layout.at_battery_status);
			setupButtons();
			showGraphFragment();
			refreshStatus();
			return true;
		}
		else if (itemId == R.id.menu_show_mA) {
			Log.w("demo.app.bm", "Got show mA changes from status");
			trackTask(new ShowMilliampsTask(this, 0).executeUI(new Void[0]));
			return true;
		}
		else if (itemId == R.id.menu_show_percent_hour) {
			Log.w("demo.app.bm", "Got show %/h changes from status");
			trackTask(new ShowMilliampsTask(this, 1).executeUI(new Void[0]));
			return true;
		}
		else if (itemId == R.id.menu_use_coded_color) {
			// Unlike the other entries, the two color entries run their task and still pass the
			// item to super.
			trackTask(new UseColorTask(this, item, 0).executeUI(new Void[0]));
			return super.onMenuItemSelected(item);
		}
		else if (itemId == R.id.menu_use_theme_color) {
			trackTask(new UseColorTask(this, item, 1).executeUI(new Void[0]));
			return super.onMenuItemSelected(item);
		}
		else if (itemId == R.id.menu_show_history) {
			PrefsUtil.setInt(2, "prefs.status.show.extras");
			clearSpecialFragment();
			// change the layout
			reloadLayout(R.layout.at_battery_status);
			setupButtons();
			showHistoryFragment();
			refreshStatus();
			return true;
		}
		else if (itemId == R.id.menu_hide_graph_history) {
			PrefsUtil.setInt(0, "prefs.status.show.extras");
			clearSpecialFragment();
			reloadLayout(R.layout.at_battery_status);
			setupButtons();
			refreshStatus();
			return true;
		}
		// Items not handled here go to the child first, then to super.
		if (specialFragment != null && specialFragment.onMenuItemSelected(item))
			return true;
		return super.onMenuItemSelected(item);
	}

	@Override
	public final void resumeFragment() {
		super.resumeFragment();
		// The child is resumed after this fragment, and only if it is not already active.
		if (specialFragment != null && ! specialFragment.active) {
			specialFragment.resumeFragment();
		}
	}

	/**
	 * Removes the child fragment, if any, restores the status table, and hides and empties
	 * frame_view. With no child it does nothing, so it is safe to call before every rebuild.
	 */
	public final void clearSpecialFragment() {
		if (specialFragment != null) {
			getChildFragmentManager().beginTransaction().remove(specialFragment).commitAllowingStateLoss();
			specialFragment = null;
			rootView.findViewById(R.id.table_status).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.frame_view).setVisibility(View.GONE);
			((FrameLayout)rootView.findViewById(R.id.frame_view)).removeAllViews();
		}
	}
}
