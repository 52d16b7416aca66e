package ccc71.at.activities.battery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.BatteryManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import app.core.BatteriesFragment;
import app.core.BatteryDb;
import app.core.BatteryHistoryStore;
import app.core.BatteryStats;
import app.core.BatteryUtils;
import app.core.CalibrationFragment;
import app.core.DisplayUtil;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.bmw.R;
import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;

/**
 * The calibration tab lists the charge cycles, a cycle's menu deletes it, shows the battery's capacity and,
 * while plugged in, asks once which charger is used. The capacity the cycles measured shows on the batteries tab
 * and counts in the data quality that community compare's settings link shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalibrationTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	/**
	 * The tab once it lists the two cycles of the history recorded: on battery 60 -> 40 %, on AC 40 -> 95 %, on battery 95 -> 50 %,
	 * on AC 50 -> 90 %, on battery; 5 % each 10 minutes at 270 mA charges 900 mAh.
	 */
	private static CalibrationFragment open() {
		BatteryHistoryStore store = new BatteryHistoryStore(RuntimeEnvironment.getApplication());
		int[][] runs = {{60, 40, 0}, {45, 95, 1}, {90, 50, 0}, {55, 90, 1}, {85, 85, 0}};
		long time = System.currentTimeMillis() - 40 * 600000L;
		for (int[] run : runs)
			for (int level = run[0]; run[0] >= run[1] ? level >= run[1] : level <= run[1]; level += run[0] >= run[1] ? -5 : 5, time += 600000L)
				store.insertRecord(new Date(time), level, 3600 + 5 * level, 300, run[2] == 0 ? -500 : 270, run[2], true, 0, 0, 0);
		store.close();
		activity = TabScreen.open("calibration", 85, 0);
		CalibrationFragment fragment = (CalibrationFragment) activity.findTab("calibration").fragment;
		TabScreen.waitFor(() -> TabScreen.texts(fragment.getView().findViewById(R.id.lv_history)).containsAll(List.of("50 - 90 %", "40 - 95 %")));
		return fragment;
	}

	private static at_batt_tabs activity;

	/** Once the tab has counted the cycles again and shows none: the cycles stored. */
	private static long cycles(CalibrationFragment fragment) {
		TabScreen.waitFor(() -> fragment.loadTask == null && !fragment.getView().findViewById(R.id.lv_history).isShown());
		return DatabaseUtils.queryNumEntries(new BatteryDb(RuntimeEnvironment.getApplication(), 2).getDatabase(), "cycles", "type = 0", null);
	}

	@Test
	public void aChargeCycleIsListedAndAnOlderOneDeletedFromItsMenu() {
		CalibrationFragment fragment = open();
		ListView list = fragment.getView().findViewById(R.id.lv_history);
		// newest first: the date it ended, the levels, the capacity it measured
		List<String> texts = TabScreen.texts(list);
		assertTrue(texts.toString(), texts.indexOf("50 - 90 %") < texts.indexOf("40 - 95 %"));
		assertTrue(texts.get(texts.indexOf("40 - 95 %") + 1), texts.get(texts.indexOf("40 - 95 %") + 1).matches("\\d+ mAh"));

		TabScreen.longPress(TabScreen.row(list, "40 - 95 %"));
		assertEquals(List.of("Delete"), TabScreen.menu());
		TabScreen.choose("Delete");
		assertEquals("Delete this cycle?", TabsRunner.dialogMessage());
		TabsRunner.answer(true);
		// the cycles are counted again without it: it stays deleted
		TabScreen.waitFor(() -> !TabScreen.texts(list).contains("40 - 95 %"));
		assertTrue(TabScreen.texts(list).contains("50 - 90 %"));

		// the last one too
		TabScreen.longPress(TabScreen.row(list, "50 - 90 %"));
		TabScreen.choose("Delete");
		TabsRunner.answer(true);
		assertEquals(0, cycles(fragment));
		assertEquals(List.of(), TabScreen.texts(list));

		// left, the tab keeps the range of voltages of the history (3800 to 4075 mV)
		TabScreen.close();
		assertEquals(3800, BatteryStats.getMinMv(RuntimeEnvironment.getApplication()));
		assertEquals(4075, BatteryStats.getMaxMv(RuntimeEnvironment.getApplication()));

		// the history cleared, the count finds no voltage: leaving the tab again keeps that range
		activity = TabScreen.open("calibration", 85, 0);
		shadowOf(activity).clickMenuItem(R.id.menu_clear);
		TabsRunner.answer(true);
		TabScreen.waitFor(() -> "History cleared".equals(ShadowToast.getTextOfLatestToast()));
		TabScreen.close();
		CalibrationFragment again = (CalibrationFragment) (activity = TabScreen.open("calibration", 85, 0)).findTab("calibration").fragment;
		TabScreen.waitFor(() -> again.battery != null && again.loadTask == null);
		TabScreen.close();
		// the range the settings' voltage range dialog shows and the % from mV reading uses
		assertArrayEquals(new int[]{3800, 4075}, BatteryStats.getMvRange(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void theCapacityTheCyclesMeasuredShowsOnTheBatteriesTab() {
		open();
		TabScreen.tapTab(activity, "Batteries");
		BatteriesFragment tab = (BatteriesFragment) activity.findTab("batteries").fragment;
		TabScreen.waitFor(() -> !tab.updating && tab.rootView.findViewById(R.id.battery_measured) != null);
		// both cycles measured 900 mAh
		assertEquals(List.of("900"), TabScreen.texts(tab.rootView.findViewById(R.id.battery_measured)));
	}

	@Test
	public void theCapacityTheCyclesMeasuredCountsInCommunityDataQuality() {
		open();
		// the compare screen's link to the community settings
		at_community_compare compare = CommunityCompareTest.open(activity);
		compare.openSettings.performClick();
		settings screen = SettingsScreensTest.open(shadowOf(compare).getNextStartedActivity().getStringExtra(":android:show_fragment"));
		TabScreen.waitFor(() -> SettingsScreensTest.find(screen, "Data quality").getSummary() != null);
		assertEquals("Data quality: 100/100\nNever shared", SettingsScreensTest.find(screen, "Data quality").getSummary().toString());
	}

	/** Reset calibration, from the tabs menu: the cycles go, counted again they stay gone, the history stays. */
	@Test
	public void aNewUsersFirstCountMeasuresTheCyclesWithTheCurrentRecorded() throws Exception {
		// a new process, whose monitor (started by the tabs) is late: its thread waits until the tab has counted
		MonitorTestState.reset(RuntimeEnvironment.getApplication());
		at_mA_receiver.reader = null;
		CalibrationFragment fragment;
		synchronized (at_battery_receiver.lock) {
			fragment = open();
		}
		// both cycles measured 900 mAh
		assertEquals("900 mAh - 90% (x2)", TabScreen.texts(fragment.getView()).get(1));
	}

	/** The average the cycles measured, 900 mAh, is 10 % under the 1000 mAh stored: rounded, not cut toward zero. */
	@Test
	public void theAverageCapacityShowsHowFarItIsUnderTheStoredCapacity() {
		CalibrationFragment fragment = open();
		TextView average = fragment.getView().findViewById(R.id.average_capacity);
		TabScreen.waitFor(() -> average.getText().toString().startsWith("900 mAh"));
		assertEquals("900 mAh (-10.0%)", average.getText().toString());
	}

	@Test
	public void clearCalibrationDropsTheCyclesForGood() {
		CalibrationFragment fragment = open();
		shadowOf(activity).clickMenuItem(R.id.menu_reset_calibration);
		TabsRunner.answer(true);
		TabScreen.waitFor(() -> "Calibration data cleared".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, cycles(fragment));
		assertEquals(List.of(), TabScreen.texts(fragment.getView().findViewById(R.id.lv_history)));
		// the history stays: the 34 samples recorded (and any the monitor added)
		assertTrue(DatabaseUtils.queryNumEntries(new BatteryHistoryStore(RuntimeEnvironment.getApplication()).getDatabase(), "battery_history") >= 34);
	}

	/** A new install counts its first cycle while the tab is shown: the list and calendar take the place of "no history". */
	@Test
	public void aFirstCycleCountedWhileShownIsListed() throws Exception {
		activity = TabScreen.open("calibration", 40, 0);
		CalibrationFragment fragment = (CalibrationFragment) activity.findTab("calibration").fragment;
		View list = fragment.getView().findViewById(R.id.lv_history), none = fragment.getView().findViewById(R.id.tv_no_history);
		TabScreen.waitFor(() -> none.isShown() && !list.isShown());
		assertEquals(List.of("No complete charge cycle yet"), TabScreen.texts(none));
		// on a 3 A charger 40 -> 95 % (a reading each 150 ms: the cycle measures a few mAh), then unplugged
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 3000000);
		for (int level = 40; level <= 95; level += 5) {
			TabsRunner.deliver(MonitorTestState.battery(level, BatteryManager.BATTERY_PLUGGED_AC, 3900 + 4 * level));
			Thread.sleep(150);
		}
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -400000);
		TabsRunner.deliver(MonitorTestState.battery(94, 0, 4270));
		TabScreen.waitFor(() -> TabScreen.texts(fragment.getView()).get(1).endsWith("(x1)"));
		assertTrue(list.isShown());
		assertTrue(fragment.getView().findViewById(R.id.hv_histogram).isShown());
		assertEquals(View.GONE, none.getVisibility());
	}

	/** A capacity set 5 % under the device's (this host's power profile: 1000 mAh) shows that shortfall. */
	@Test
	public void aCapacitySetUnderTheDevicesShowsItsShortfall() {
		DisplayUtil.getEditor().putString(RuntimeEnvironment.getApplication().getString(R.string.PREFSKEY_OVERRIDECAPACITY), "950").commit();
		CalibrationFragment fragment = (CalibrationFragment) TabScreen.open("calibration", 57, 0).findTab("calibration").fragment;
		TabScreen.waitFor(() -> TabScreen.texts(fragment.getView()).contains("950 mAh (-5.0%)"));
	}

	@Test
	public void calibrationTabShowsCapacityAndAsksWhichChargerWhilePlugged() {
		// a device that gives the current (charging at 900 mA): the capacity shows with its health
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 900000);
		at_batt_tabs activity = TabScreen.open("calibration", 57, 1);
		CalibrationFragment fragment = (CalibrationFragment) activity.findTab("calibration").fragment;
		TabScreen.waitFor(() -> TabScreen.texts(fragment.getView()).contains("Stock battery"));
		List<String> texts = TabScreen.texts(fragment.getView());
		assertEquals(texts.toString(), "Stock battery", texts.get(0));
		// capacity, health against it and the cycle count
		assertTrue(texts.toString(), texts.get(1).matches("\\d+ mAh - 100% \\(x0\\)"));

		TabScreen.waitFor(() -> fragment.dialog != null);
		AlertDialog dialog = fragment.dialog;
		assertTrue(dialog.isShowing());
		EditText mA = dialog.findViewById(R.id.charger_power), mV = dialog.findViewById(R.id.charger_volt);
		assertEquals("1000", mA.getText().toString());
		assertEquals("5000", mV.getText().toString());

		// under 500 mA is no charger: not stored, and asked again
		mA.setText("300");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabScreen.waitFor(() -> "Incorrect charger".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, BatteryUtils.getAcCharger(RuntimeEnvironment.getApplication()));
		TabScreen.waitFor(() -> fragment.dialog != null && fragment.dialog != dialog);

		AlertDialog again = fragment.dialog;
		((EditText) again.findViewById(R.id.charger_power)).setText("1200");
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabScreen.waitFor(() -> BatteryUtils.getAcChargerVolt(RuntimeEnvironment.getApplication()) == 5000);
		assertEquals(1200, BatteryUtils.getAcCharger(RuntimeEnvironment.getApplication()));
	}
}
