package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.BatteriesFragment;
import app.core.BatteryDefinitionDialog;
import app.core.PrefsHolder;
import app.core.Battery;
import app.core.BatteryDb;
import app.core.BatteryEstimate;
import app.core.BatteryStats;
import app.core.DialogHolder;
import ccc71.bmw.R;

/** The manage dialog of the tabs menu and of the status tab's button, and the batteries tab (compare table, delete, community button). */
@RunWith(RobolectricTestRunner.class)
public class BatteriesTest {

	@After
	public void close() {
		TabsRunner.close();
	}

	private static Battery save(at_batt_tabs tabs, String name, int mAh) {
		Battery b = new Battery();
		b.name = name;
		b.originalMah = b.capacity = mAh;
		BatteryDb db = new BatteryDb(tabs, 1);
		db.addBattery(b, false);
		db.close();
		return b;
	}

	/** Drops the batteries the app's service made at its start. */
	private static void clear(at_batt_tabs tabs) {
		for (Battery b : saved(tabs)) new BatteryDb(tabs, 1).deleteBattery(b.id);
		BatteryDb.setCurrentBattery(-1);
	}

	private static Battery[] saved(at_batt_tabs tabs) {
		BatteryDb db = new BatteryDb(tabs, 1);
		Battery[] all = db.getBatteries();
		db.close();
		return all;
	}

	/** The texts of a table row, one a battery. */
	private static List<String> row(View root, int id) {
		ViewGroup row = root.findViewById(id);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) texts.add(((TextView) row.getChildAt(i)).getText().toString());
		return texts;
	}

	/** Moves to the batteries tab, as a tap on its title does, and waits until its table lists that many batteries. */
	private static BatteriesFragment batteriesTab(at_batt_tabs tabs, int count) {
		tabs.selectTab("batteries");
		BatteriesFragment tab = (BatteriesFragment) tabs.findTab("batteries").fragment;
		TabsRunner.waitFor(() -> !tab.updating && tab.rootView.findViewById(R.id.battery_names) != null
				&& ((ViewGroup) tab.rootView.findViewById(R.id.battery_names)).getChildCount() == count);
		return tab;
	}

	private static DialogHolder manageDialog() {
		TabsRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogHolder && ShadowDialog.getLatestDialog().isShowing());
		return (DialogHolder) ShadowDialog.getLatestDialog();
	}

	private static String batteryName(DialogHolder dialog) {
		return ((TextView) dialog.findViewById(R.id.battery_name)).getText().toString();
	}

	@Test
	public void manageMenuCreatesTheDefaultBatteryAndShowsIt() {
		// on the last tab, whose neighbours make no battery of their own
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		shadowOf(tabs).clickMenuItem(R.id.menu_manage);
		DialogHolder dialog = manageDialog();
		Battery[] all = saved(tabs);
		assertEquals(1, all.length);
		assertEquals("Unnamed", all[0].name);
		assertTrue(all[0].capacity > 0);
		assertEquals(all[0].id, BatteryDb.getCurrentBattery());
		assertEquals("Unnamed", batteryName(dialog));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_change_battery).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_edit_battery).getVisibility());
		// the light theme (the default) gives the dialog's buttons their icons for it
		assertEquals(R.drawable.ic_action_edit_light, shadowOf(((android.widget.ImageView) dialog.findViewById(R.id.button_edit_battery)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void statusTabManageButtonEditsTheBatteryInUse() {
		// on the last tab, whose neighbours make no battery of their own, then on the status tab
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		Battery stock = save(tabs, "Stock", 3000);
		BatteryDb.setCurrentBattery(stock.id);
		tabs.selectTab("status");
		TabsRunner.waitFor(() -> TabScreen.view(tabs, "status") != null);
		TextView shown = statusCapacity(tabs);
		TabScreen.view(tabs, "status").findViewById(R.id.button_manage).performClick();
		DialogHolder dialog = manageDialog();
		assertEquals("Stock", batteryName(dialog));

		dialog.findViewById(R.id.button_edit_battery).performClick();
		TabsRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BatteryDefinitionDialog);
		BatteryDefinitionDialog edit = (BatteryDefinitionDialog) ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.battery_name)).setText("Stock 2019");
		((EditText) edit.findViewById(R.id.battery_capacity)).setText("3300");
		edit.findViewById(R.id.button_ok).performClick();
		shownAfterReload(tabs, shown, stock, 3300);
		assertEquals("Stock 2019", new BatteryDb(tabs, 1).getBattery(stock.id).name);
		assertEquals(1, saved(tabs).length);
		keptAsCapacityInUse(tabs, stock, 3300);
	}

	/** The status tab's capacity, once the tab has shown it; emptied, so that the next reload fills it again. */
	private static TextView statusCapacity(at_batt_tabs tabs) {
		TextView shown = TabScreen.view(tabs, "status").findViewById(R.id.bmw_capacity);
		TabsRunner.waitFor(() -> shown.getText().length() > 0);
		shown.setText("");
		return shown;
	}

	/** Once the reload the dialog starts has shown the status tab, the tab and the battery's row have the capacity set. */
	private static void shownAfterReload(at_batt_tabs tabs, TextView shown, Battery battery, int mAh) {
		TabsRunner.waitFor(() -> shown.getText().length() > 0);
		assertEquals(mAh + " mAh", shown.getText().toString());
		assertEquals(mAh, new BatteryDb(tabs, 1).getBattery(battery.id).capacity);
	}

	@Test
	public void capacityButtonSetsTheCapacityOfTheBatteryInUse() {
		// as a new user: the menu's manage dialog makes the battery in use
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		shadowOf(tabs).clickMenuItem(R.id.menu_manage);
		View button = manageDialog().findViewById(R.id.button_update_capacity);
		assertTrue(button.isEnabled());
		button.performClick();
		Battery battery = saved(tabs)[0];
		EditText capacity = TabScreen.find(TabsRunner.latestDialog().getWindow().getDecorView(), EditText.class);
		assertEquals(String.valueOf(battery.capacity), capacity.getText().toString());
		capacity.setText("3300");
		TabsRunner.answer(true);
		keptAsCapacityInUse(tabs, battery, 3300);
	}

	/** The monitor takes the capacity set for the battery in use, which keeps it from the next reading on. */
	private static void keptAsCapacityInUse(at_batt_tabs tabs, Battery inUse, int mAh) {
		assertEquals(mAh, ccc71.at.receivers.phone.at_battery_receiver.loadCapacity(tabs));
		TabsRunner.battery(49, 3900);
		TabScreen.waitFor(() -> new BatteryDb(tabs, 1).getBattery(inUse.id).capacity == mAh);
	}

	@Test
	public void tabComparesBatteriesAndDeletesOnlyOneNotInUse() {
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		Battery inUse = save(tabs, "Stock", 3000);
		Battery spare = new Battery();
		spare.name = "Spare";
		spare.originalMah = spare.capacity = 4000;
		spare.minVoltage = 3500;
		spare.maxVoltage = 4350;
		spare.disOn = -2000;
		spare.disOff = -500;
		new BatteryDb(tabs, 1).addBattery(spare, false);
		BatteryDb.setCurrentBattery(inUse.id);
		BatteriesFragment tab = batteriesTab(tabs, 2);
		// by name
		assertEquals(List.of("Spare", "Stock"), row(tab.rootView, R.id.battery_names));
		assertEquals(List.of("4000", "3000"), row(tab.rootView, R.id.battery_in_use));
		assertEquals(List.of("3500 - 4350", "0 - 0"), row(tab.rootView, R.id.battery_volt));
		List<String> use = row(tab.rootView, R.id.battery_use);
		// 36000000 / 2000 and / 500: 5h00m to 20h00m
		assertEquals(List.of("5h00m - 20h00m", "n/a"), use);
		ViewGroup delete = tab.rootView.findViewById(R.id.battery_delete);
		assertEquals(tabs.getString(R.string.text_battery_in_use), ((TextView) delete.getChildAt(1)).getText().toString());
		View deleteSpare = delete.getChildAt(0);
		assertEquals(spare.id, deleteSpare.getId());

		deleteSpare.performClick();
		TabsRunner.answer(true);
		TabsRunner.waitFor(() -> saved(tabs).length == 1);
		assertEquals("Stock", saved(tabs)[0].name);
		TabsRunner.waitFor(() -> ((ViewGroup) tab.rootView.findViewById(R.id.battery_names)).getChildCount() == 1);
	}

	/** A battery the table refuses (it has no name) is not saved, and the stored ones stay. */
	@Test
	public void aBatteryThatCannotBeSavedLeavesTheStoredOnes() {
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		save(tabs, "Stock", 3000);
		assertEquals(-1, save(tabs, null, 4000).id);
		assertEquals(1, saved(tabs).length);
		assertEquals("Stock", saved(tabs)[0].name);
	}

	@Test
	public void editOnTheTabShowsAndSavesTheCapacity() {
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		Battery stock = save(tabs, "Stock", 3000);
		BatteryDb.setCurrentBattery(stock.id);
		Battery spare = save(tabs, "Spare", 4000);
		BatteriesFragment tab = batteriesTab(tabs, 2);
		// the spare's capacity is its own: the monitor keeps the capacity in use
		int inEffect = ccc71.at.receivers.phone.at_battery_receiver.loadCapacity(tabs);
		assertEquals("4000", editCapacity(tab, spare, "4200"));
		TabsRunner.waitFor(() -> row(tab.rootView, R.id.battery_in_use).equals(List.of("4200", "3000")));
		assertEquals(inEffect, ccc71.at.receivers.phone.at_battery_receiver.loadCapacity(tabs));
		assertEquals("3000", editCapacity(tab, stock, "4500"));
		TabsRunner.waitFor(() -> row(tab.rootView, R.id.battery_in_use).equals(List.of("4200", "4500")));
		keptAsCapacityInUse(tabs, stock, 4500);
	}

	/** Taps the tab's Edit of this battery, types the capacity and taps OK; returns the capacity the dialog showed. */
	private static String editCapacity(BatteriesFragment tab, Battery battery, String mAh) {
		tab.rootView.findViewById(R.id.battery_edit).findViewById(battery.id).performClick();
		BatteryDefinitionDialog edit = (BatteryDefinitionDialog) ShadowDialog.getLatestDialog();
		EditText capacity = edit.findViewById(R.id.battery_capacity);
		String shown = capacity.getText().toString();
		capacity.setText(mAh);
		edit.findViewById(R.id.button_ok).performClick();
		return shown;
	}

	@Test
	public void compareButtonOpensCommunityCompare() {
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		BatteryDb.setCurrentBattery(save(tabs, "Stock", 3000).id);
		BatteriesFragment tab = batteriesTab(tabs, 1);
		tab.rootView.findViewById(R.id.battery_compare_community).performClick();
		assertEquals(at_community_compare.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchingBatteriesInTheDialogMakesTheOtherCurrent() {
		at_batt_tabs tabs = TabsRunner.launch(null);
		Battery spare = save(tabs, "Spare", 4000);
		List<String> names = chooseBattery(tabs);
		assertFalse(names.contains("Stock"));
		assertEquals(tabs.getString(R.string.text_new), names.get(names.size() - 1));
		TextView shown = statusCapacity(tabs);
		shadowOf(TabsRunner.latestDialog().getListView()).performItemClick(names.indexOf("Spare"));
		shownAfterReload(tabs, shown, spare, 4000);
		assertEquals(spare.id, BatteryDb.getCurrentBattery());
		keptAsCapacityInUse(tabs, spare, 4000);
	}

	@Test
	public void aNewBatteryBesideAnotherNeedsTheMultiBatteryPurchase() {
		// only the battery in use: a new one is defined at once
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		List<String> names = chooseBattery(tabs);
		assertEquals(1, names.size());
		shadowOf(TabsRunner.latestDialog().getListView()).performItemClick(0);
		TabsRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BatteryDefinitionDialog);
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());
		BatteryDefinitionDialog define = (BatteryDefinitionDialog) ShadowDialog.getLatestDialog();
		((EditText) define.findViewById(R.id.battery_name)).setText("Spare");
		define.findViewById(R.id.button_ok).performClick();
		// saved as the battery in use
		TabsRunner.waitFor(() -> saved(tabs).length == 2 && "Spare".equals(new BatteryDb(tabs, 1).getBattery(BatteryDb.getCurrentBattery()).name));

		// another battery saved besides: a new one needs the purchase
		names = chooseBattery(tabs);
		shadowOf(TabsRunner.latestDialog().getListView()).performItemClick(names.size() - 1);
		Intent offer = shadowOf(tabs).getNextStartedActivity();
		assertEquals("lib3c.ui.activities.lib3c_activity_inapps", offer.getComponent().getClassName());
		assertEquals(PrefsHolder.getFeatures().getMultiBatteries(), offer.getStringExtra("in-app"));
	}

	@Test
	public void aNewBatteryStoresTheOutgoingBatteryWithTheCurrentEstimate() {
		at_batt_tabs tabs = TabsRunner.launch("watcher");
		clear(tabs);
		BatteryEstimate current = new BatteryEstimate();
		current.slope = 12.5f;
		current.cycles = 3;
		BatteryStats.setEstimation(tabs, current);
		chooseBattery(tabs);
		int stock = BatteryDb.getCurrentBattery();
		shadowOf(TabsRunner.latestDialog().getListView()).performItemClick(0);
		TabsRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BatteryDefinitionDialog);
		BatteryDefinitionDialog define = (BatteryDefinitionDialog) ShadowDialog.getLatestDialog();
		((EditText) define.findViewById(R.id.battery_name)).setText("Spare");
		define.findViewById(R.id.button_ok).performClick();
		TabsRunner.waitFor(() -> BatteryDb.getCurrentBattery() != stock);
		BatteryEstimate stored = new BatteryDb(tabs, 1).getBattery(stock).estimate;
		assertEquals(12.5f, stored.slope, 0f);
		assertEquals(3, stored.cycles);
	}

	/** Saves "Stock" as the battery in use, opens the manage dialog from the menu and its battery list; returns the names listed. */
	private static List<String> chooseBattery(at_batt_tabs tabs) {
		BatteryDb.setCurrentBattery(save(tabs, "Stock", 3000).id);
		shadowOf(tabs).clickMenuItem(R.id.menu_manage);
		manageDialog().findViewById(R.id.button_change_battery).performClick();
		android.widget.ListAdapter choices = TabsRunner.latestDialog().getListView().getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < choices.getCount(); i++) names.add(choices.getItem(i).toString());
		return names;
	}
}
