package ccc71.at.activities.battery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.BaseFragment;
import app.core.BatteryDb;
import app.core.BatteryHistoryStore;
import app.core.BatteryRecord;
import app.core.ColorEditDialog;
import app.core.DisplayUtil;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.Start;
import lib3c.app.battery.widgets.ccc71_scale_view;
import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_drop_down;

/** Test help for the history tabs: records samples, opens at_batt_tabs on one tab, reads the texts shown. */
final class TabScreen {

	/** Records samples as the battery receiver does, one every 10 minutes up to now, level falling from 'from'. */
	static void record(int count, int from) {
		BatteryHistoryStore store = new BatteryHistoryStore(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis();
		for (int i = 0; i < count; i++)
			store.insertRecord(new Date(now - (count - i) * 600000L), from - i, 4100 - 10 * i, 300, -250, 0, true, 0, 0, 0);
		store.close();
	}

	/** Opens the tabs on the tab of that id after a battery broadcast (plugged 0: on battery), past the wizard and without root. */
	static at_batt_tabs open(String tab, int level, int plugged) {
		Context context = RuntimeEnvironment.getApplication();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PRESENT, true).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING);
		TabsRunner.deliver(battery);
		DisplayUtil.putBooleanPref("showWizardBattery", false);
		// and past the community share question (its dialog would keep the window's focus)
		DisplayUtil.putBooleanPref("communitySharePrompted", true);
		// the root check has run and found no su (the host running the tests may have one)
		lib3c_root.rootState = true;
		lib3c_root.rooted = false;
		Start.bindBatteryService(context);
		// the manifest's MAIN/LAUNCHER activity, on the tab that the tab's shortcut names
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		intent.setClassName(context, context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name).putExtra("ccc71.at.batt_id", tab);
		// shown, the window gets the focus as on a device (a list's long-press needs it)
		controller = Robolectric.buildActivity(at_batt_tabs.class, intent).setup().windowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private static ActivityController<at_batt_tabs> controller;

	/** Closes the tabs opened last, so that their tabs let go of the history they share (call @After). */
	static void close() {
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
		// a history load the tabs queued runs first: it would fill the shared cache again after they let go
		try {
			MonitorTestState.settle();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// the tabs stay registered with the history cache for the life of the process; the next test has a new database
		for (Object key : BatteryHistoryStore.loaders.keySet().toArray()) BatteryHistoryStore.unregister((Class) key);
		BatteryHistoryStore.lastTime = 0;
		BatteryHistoryStore.lastLevel = -1;
		// and keep their connection to the battery service of this test's application
		BaseFragment.monitor = null;
		BaseFragment.lastStatus = BaseFragment.lastCharge = -1;
	}

	/** The view of the tab of that id. */
	static View view(at_batt_tabs activity, String tab) {
		return activity.findTab(tab).fragment.getView();
	}

	/** Idles the main looper until the condition holds (background tasks post their results there), for at most 30 s (a loaded machine runs them late). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		do {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out on " + (controller == null ? "" : texts(controller.get().getWindow().getDecorView())));
	}

	/** Taps the tab of that title in the tab strip; the pager scrolls to it as the screen draws, and lets go of the pages past its limit. */
	static void tapTab(at_batt_tabs activity, String title) {
		int[] state = {ViewPager.SCROLL_STATE_IDLE};
		ViewPager.OnPageChangeListener scroll = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int changed) {
				state[0] = changed;
			}
		};
		activity.pager.addOnPageChangeListener(scroll);
		ViewGroup tabs = (ViewGroup) activity.tabStrip.getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// frames of 16 ms until the scroll has ended and the pager populated (its longest scroll takes 600 ms)
		for (int frame = 0; frame < 40; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			if (state[0] == ViewPager.SCROLL_STATE_IDLE) break;
			decor.draw(canvas);
		}
		activity.pager.removeOnPageChangeListener(scroll);
	}

	/** Presses the view as a finger would, past the long-press time, and lets go. */
	static void longPress(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// held in steps, so that what the press posts on the way (tap, then long-press) runs in turn
		for (int held = 0; held <= ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout(); held += 50)
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The list of the context menu shown: a popup by a long-press, a dialog by a tap. */
	private static ListView menuList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) return find(popup.getContentView(), ListView.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) return ((android.app.AlertDialog) dialog).getListView();
		throw new AssertionError("no context menu is shown");
	}

	/** The first view of that type under view (itself included), or null. */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}

	/** The titles the context menu shown offers ("" for a submenu's header). */
	static List<String> menu() {
		ListView list = menuList();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i) == null ? "" : ((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
		return out;
	}

	/** Taps the item of that title in the context menu shown. */
	static void choose(String title) {
		ListView list = menuList();
		int i = menu().indexOf(title);
		if (i < 0) throw new AssertionError(title + " is not in the menu " + menu());
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the drop-down and, in the list it shows, the entry of that label. */
	static void pick(lib3c_drop_down dropDown, String label) {
		dropDown.performClick();
		ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add(String.valueOf(list.getAdapter().getItem(i)));
		int i = labels.indexOf(label);
		if (i < 0) throw new AssertionError(label + " is not in the drop-down " + labels);
		list.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	/** The row of a list that shows that text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/** The markers in the database. */
	static BatteryRecord[] markers() {
		BatteryDb db = new BatteryDb(RuntimeEnvironment.getApplication(), 0);
		try {
			return db.getMarkers();
		} finally {
			db.close();
		}
	}

	/** Adds a marker from the menu of the list's row that shows that text; the marker, once the list shows it. */
	static BatteryRecord addMarker(ListView list, String text) {
		longPress(row(list, text));
		choose("Add marker");
		waitFor(() -> markers().length == 1);
		BatteryRecord marker = markers()[0];
		waitFor(() -> texts(list).contains(marker.name));
		return marker;
	}

	/** Taps Edit marker in the marker's menu shown: its editor. */
	static ColorEditDialog editMarker() {
		choose("Edit marker");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ColorEditDialog);
		return (ColorEditDialog) ShadowDialog.getLatestDialog();
	}

	/** Removes the marker of that name from its row's menu, and waits until it is gone from the database and the list. */
	static void removeMarker(ListView list, String name) {
		longPress(row(list, name));
		choose("Remove marker");
		waitFor(() -> markers().length == 0 && !texts(list).contains(name));
	}

	/** The texts of the visible text and scale views under a view, in order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view instanceof ccc71_scale_view ? ((ccc71_scale_view) view).getText() : null;
		if (text != null && text.length() != 0) out.add(text.toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
	}
}
