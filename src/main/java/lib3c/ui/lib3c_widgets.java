/*
 * Lists the home-screen widgets the app offers, grouped into four numbered categories, and answers
 * per-widget questions for the core. getAvailableWidgets builds a fresh WidgetInfo array on each
 * call. Each entry gives a widget ID, a category number matching one from getAvailableCategories,
 * a title string and the implementing class. Which list is returned depends on
 * StringUtils3.isAtLeast(31). isRefreshableWidget and getWidgetType decide by the ID alone.
 * getWidgetType reads the application context through lib3c_root, so that context must be ready
 * first.
 */
package lib3c.ui;

import android.appwidget.AppWidgetManager;

import app.core.AverageEstimatesWidget;
import app.core.AverageMilliampMeasureWidget;
import app.core.AverageMilliampWidget;
import app.core.AveragePercentHourWidget;
import app.core.AwakeSinceWidget;
import app.core.BaseStatusProvider;
import app.core.BatteryCapacityWidget;
import app.core.BatteryHealthWidget;
import app.core.BatteryLevelItem;
import app.core.BatteryMilliampWidget;
import app.core.BatteryMilliwattWidget;
import app.core.BatteryNameWidget;
import app.core.BatteryPercentHourWidget;
import app.core.BatteryPlugStatus;
import app.core.BatteryRateItem;
import app.core.BatteryStatusProvider;
import app.core.BatteryTechnologyWidget;
import app.core.BatteryTempWidget;
import app.core.BatteryVoltageWidget;
import app.core.ChargeRateSensor;
import app.core.CurrentEstimatesWidget;
import app.core.CurrentMilliampsInfo;
import app.core.DeepSleepWidget;
import app.core.DualBatteryCapacityWidget;
import app.core.DualBatteryMilliampWidget;
import app.core.DualBatteryPercentHourWidget;
import app.core.DualBatteryPercentWidget;
import app.core.LastMeasureWidget;
import app.core.ListUtils;
import app.core.RealtimeEstimatesWidget;
import app.core.ScreenSinceWidget;
import app.core.SecondBatteryCapacityWidget;
import app.core.SecondBatteryMilliwattWidget;
import app.core.SinceChargeWidget;
import app.core.SincePlugWidget;
import app.core.StringUtils3;
import app.core.WidgetCategory;
import app.core.WidgetInfo;
import app.core.WidgetProvider;

import ccc71.bmw.R;

import lib3c.lib3c_root;

public class lib3c_widgets implements WidgetProvider {
	
	@Override
	public WidgetCategory[] getAvailableCategories() {
		// Categories are listed in the order 1, 4, 3, 2 rather than by number. The WidgetInfo
		// entries refer to them by number: 1 battery, 4 dual batteries, 3 estimates and 2
		// statistics, going by their title resources.
		return new WidgetCategory[]{
				new WidgetCategory(
						1,
						R.string.text_battery,
						R.drawable.shortcut_batt
				),
				new WidgetCategory(
						4,
						R.string.text_dual_batteries,
						R.drawable.shortcut_batt_calibration
				),
				new WidgetCategory(
						3,
						R.string.text_batt_estimates,
						R.drawable.shortcut_batt_stats
				),
				new WidgetCategory(
						2,
						R.string.easy_stats_title,
						R.drawable.shortcut_stats
				),
		};
	}

	@Override
	public WidgetInfo[] getAvailableWidgets() {
		// When StringUtils3.isAtLeast(31) holds, the list stops after 27 entries in categories 1,
		// 4 and 3. Otherwise it keeps the same 27 entries in the same slots and adds seven
		// category-2 entries at indices 27 to 33, for 34 in all.
		if (StringUtils3.isAtLeast(31)) {
			// The array size must equal the highest index filled plus one: a slot left unset would
			// be null in the returned array, and an extra assignment would throw
			// ArrayIndexOutOfBoundsException.
			WidgetInfo[] available_widgets = new WidgetInfo[27];
			available_widgets[0] = new WidgetInfo(13, 1, R.string.widget_batt_percent, BaseStatusProvider.class);
			available_widgets[1] = new WidgetInfo(48, 1, R.string.widget_batt_capacity, BatteryCapacityWidget.class);
			available_widgets[2] = new WidgetInfo(14, 1, R.string.widget_batt_percent_hour, BatteryPercentHourWidget.class);
			available_widgets[3] = new WidgetInfo(15, 1, R.string.widget_batt_mA, BatteryMilliampWidget.class);
			available_widgets[4] = new WidgetInfo(16, 1, R.string.widget_batt_mW, BatteryMilliwattWidget.class);
			available_widgets[5] = new WidgetInfo(17, 1, R.string.widget_batt_temp, BatteryTempWidget.class);
			available_widgets[6] = new WidgetInfo(18, 1, R.string.widget_batt_mV, BatteryVoltageWidget.class);
			available_widgets[7] = new WidgetInfo(29, 1, R.string.widget_batt_name, BatteryNameWidget.class);
			available_widgets[8] = new WidgetInfo(30, 1, R.string.widget_batt_health, BatteryHealthWidget.class);
			available_widgets[9] = new WidgetInfo(31, 1, R.string.widget_batt_techno, BatteryTechnologyWidget.class);
			available_widgets[10] = new WidgetInfo(43, 1, R.string.text_batt_plug_state, BatteryPlugStatus.class);

			// IDs 100 to 108 in this group stay clear of the numbers used by the other entries,
			// which are all 48 or below.
			available_widgets[11] = new WidgetInfo(100, 4, R.string.widget_batt2_percent, BatteryLevelItem.class);
			available_widgets[12] = new WidgetInfo(107, 1, R.string.widget_batt2_capacity, SecondBatteryCapacityWidget.class);
			available_widgets[13] = new WidgetInfo(108, 1, R.string.widget_dual_batt_capacity, DualBatteryCapacityWidget.class);

			available_widgets[14] = new WidgetInfo(101, 4, R.string.widget_dual_batt_percent, DualBatteryPercentWidget.class);
			available_widgets[15] = new WidgetInfo(106, 4, R.string.widget_dual_batt_percent_hour, DualBatteryPercentHourWidget.class);
			available_widgets[16] = new WidgetInfo(102, 4, R.string.widget_batt2_mA, CurrentMilliampsInfo.class);
			available_widgets[17] = new WidgetInfo(103, 4, R.string.widget_dual_batt_mA, DualBatteryMilliampWidget.class);
			available_widgets[18] = new WidgetInfo(104, 4, R.string.widget_batt2_mW, SecondBatteryMilliwattWidget.class);
			available_widgets[19] = new WidgetInfo(105, 4, R.string.widget_dual_batt_mW, ChargeRateSensor.class);

			// Category 3 covers IDs 19 to 22 here and continues at indices 24 to 26 with IDs 28,
			// 35 and 38.
			available_widgets[20] = new WidgetInfo(19, 3, R.string.widget_all_estimates, BatteryStatusProvider.class);
			available_widgets[21] = new WidgetInfo(20, 3, R.string.widget_rt_estiamtes, RealtimeEstimatesWidget.class);
			available_widgets[22] = new WidgetInfo(21, 3, R.string.widget_avg_estimates, AverageEstimatesWidget.class);
			available_widgets[23] = new WidgetInfo(22, 3, R.string.widget_cur_estimates, CurrentEstimatesWidget.class);

			available_widgets[24] = new WidgetInfo(28, 3, R.string.widget_last_measure, LastMeasureWidget.class);
			available_widgets[25] = new WidgetInfo(35, 3, R.string.widget_avg_percent_hour_measure, BatteryRateItem.class);
			available_widgets[26] = new WidgetInfo(38, 3, R.string.widget_avg_mA_measure, AverageMilliampMeasureWidget.class);

			return available_widgets;
		}
		else {
			// The first 27 entries match the other branch slot for slot, so a widget keeps its
			// index whichever list is returned.
			WidgetInfo[] available_widgets = new WidgetInfo[34];
			available_widgets[0] = new WidgetInfo(13, 1, R.string.widget_batt_percent, BaseStatusProvider.class);
			available_widgets[1] = new WidgetInfo(48, 1, R.string.widget_batt_capacity, BatteryCapacityWidget.class);
			available_widgets[2] = new WidgetInfo(14, 1, R.string.widget_batt_percent_hour, BatteryPercentHourWidget.class);
			available_widgets[3] = new WidgetInfo(15, 1, R.string.widget_batt_mA, BatteryMilliampWidget.class);
			available_widgets[4] = new WidgetInfo(16, 1, R.string.widget_batt_mW, BatteryMilliwattWidget.class);
			available_widgets[5] = new WidgetInfo(17, 1, R.string.widget_batt_temp, BatteryTempWidget.class);
			available_widgets[6] = new WidgetInfo(18, 1, R.string.widget_batt_mV, BatteryVoltageWidget.class);
			available_widgets[7] = new WidgetInfo(29, 1, R.string.widget_batt_name, BatteryNameWidget.class);
			available_widgets[8] = new WidgetInfo(30, 1, R.string.widget_batt_health, BatteryHealthWidget.class);
			available_widgets[9] = new WidgetInfo(31, 1, R.string.widget_batt_techno, BatteryTechnologyWidget.class);
			available_widgets[10] = new WidgetInfo(43, 1, R.string.text_batt_plug_state, BatteryPlugStatus.class);

			available_widgets[11] = new WidgetInfo(100, 4, R.string.widget_batt2_percent, BatteryLevelItem.class);
			available_widgets[12] = new WidgetInfo(107, 1, R.string.widget_batt2_capacity, SecondBatteryCapacityWidget.class);
			available_widgets[13] = new WidgetInfo(108, 1, R.string.widget_dual_batt_capacity, DualBatteryCapacityWidget.class);

			available_widgets[14] = new WidgetInfo(101, 4, R.string.widget_dual_batt_percent, DualBatteryPercentWidget.class);
			available_widgets[15] = new WidgetInfo(106, 4, R.string.widget_dual_batt_percent_hour, DualBatteryPercentHourWidget.class);
			available_widgets[16] = new WidgetInfo(102, 4, R.string.widget_batt2_mA, CurrentMilliampsInfo.class);
			available_widgets[17] = new WidgetInfo(103, 4, R.string.widget_dual_batt_mA, DualBatteryMilliampWidget.class);
			available_widgets[18] = new WidgetInfo(104, 4, R.string.widget_batt2_mW, SecondBatteryMilliwattWidget.class);
			available_widgets[19] = new WidgetInfo(105, 4, R.string.widget_dual_batt_mW, ChargeRateSensor.class);

			available_widgets[20] = new WidgetInfo(19, 3, R.string.widget_all_estimates, BatteryStatusProvider.class);
			available_widgets[21] = new WidgetInfo(20, 3, R.string.widget_rt_estiamtes, RealtimeEstimatesWidget.class);
			available_widgets[22] = new WidgetInfo(21, 3, R.string.widget_avg_estimates, AverageEstimatesWidget.class);
			available_widgets[23] = new WidgetInfo(22, 3, R.string.widget_cur_estimates, CurrentEstimatesWidget.class);

			available_widgets[24] = new WidgetInfo(28, 3, R.string.widget_last_measure, LastMeasureWidget.class);
			available_widgets[25] = new WidgetInfo(35, 3, R.string.widget_avg_percent_hour_measure, BatteryRateItem.class);
			available_widgets[26] = new WidgetInfo(38, 3, R.string.widget_avg_mA_measure, AverageMilliampMeasureWidget.class);

			// Category 2 entries exist only in this branch. When StringUtils3.isAtLeast(31) is
			// true none of them is offered, yet getAvailableCategories still lists category 2.
			available_widgets[27] = new WidgetInfo(41, 2, R.string.widget_deep_sleep, DeepSleepWidget.class);
			available_widgets[28] = new WidgetInfo(23, 2, R.string.widget_since_plug, SincePlugWidget.class);
			available_widgets[29] = new WidgetInfo(36, 2, R.string.widget_since_charge, SinceChargeWidget.class);
			available_widgets[30] = new WidgetInfo(24, 2, R.string.widget_awake_since, AwakeSinceWidget.class);
			available_widgets[31] = new WidgetInfo(25, 2, R.string.widget_screen_since, ScreenSinceWidget.class);
			available_widgets[32] = new WidgetInfo(27, 2, R.string.widget_avg_percent_hour, AveragePercentHourWidget.class);
			available_widgets[33] = new WidgetInfo(37, 2, R.string.widget_avg_mA, AverageMilliampWidget.class);

			return available_widgets;
		}
	}
	
	/**
	 * True for every ID, unknown ones included; the argument is not read.
	 */
	public boolean isRefreshableWidget(int id) {
    	return true;
    }
    
    @Override
    public int getWidgetType(int id) {
    	AppWidgetManager widgetManager = AppWidgetManager.getInstance(lib3c_root.getAppContext());
		widgetManager.getAppWidgetInfo(id);
		
		// Only ID -200 maps through ListUtils.toWidgetType(8). Every other ID, valid or not, maps
		// through toWidgetType(1); for example, ID 13 gives toWidgetType(1).
		if (id == -200) {
			return ListUtils.toWidgetType(8);
		} 
		else {
			return ListUtils.toWidgetType(1);
		}
    }
}
