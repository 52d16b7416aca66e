/*
 * Opens lib3c_shortcut_create with a create-shortcut intent, waits for its list adapter, and picks
 * a row by its ShortcutItem id through onChildClick, as a tap would. One test checks the full
 * launcher result: the id, a launch intent for at_batt_tabs on its estimates tab, a name and an
 * icon. The other test checks that with "no.input" the result carries only the id, and that id 5
 * is not listed without it.
 */
package lib3c.ui.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;

import app.core.ShortcutItem;

import ccc71.at.activities.battery.at_batt_tabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher asks for a shortcut (CREATE_SHORTCUT); the picker lists the app's shortcuts and returns the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutCreateTest {

	/**
	 * Public because other tests open the picker too; it polls up to 100 rounds of 50 ms until the
	 * list and its adapter exist, and fails if they never do.
	 */
	public static lib3c_shortcut_create open(Intent intent) throws Exception {
		lib3c_shortcut_create activity = Robolectric.buildActivity(lib3c_shortcut_create.class, intent).setup().get();
		for (int i = 0; i < 100 && (activity.listView == null || activity.listView.getExpandableListAdapter() == null); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertNotNull("no shortcut list", activity.listView.getExpandableListAdapter());
		return activity;
	}

	/** Chooses the shortcut of that id in the list, as a tap on its row does; false when the list has none. */
	public static boolean choose(lib3c_shortcut_create activity, int id) {
		ExpandableListAdapter adapter = activity.listView.getExpandableListAdapter();
		// All groups and their children are scanned; the first row whose id matches is clicked,
		// with a null view and a row id of 0.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (((ShortcutItem) adapter.getChild(g, c)).id == id) {
					return activity.onChildClick(activity.listView, null, g, c, 0);
				}
			}
		}
		// No row carries that id.
		return false;
	}

	@Test
	public void launcherGetsAShortcutToTheEstimatesTab() throws Exception {
		lib3c_shortcut_create activity = open(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(RuntimeEnvironment.getApplication(), lib3c_shortcut_create.class));
		// 10 is also the id of another app's entry, which the picker does not list
		assertTrue(choose(activity, 10));

		// Picking a row finishes the activity with RESULT_OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(10, result.getIntExtra("ccc71.shortcut.ID", -1));
		Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(at_batt_tabs.class.getName(), launch.getComponent().getClassName());
		assertEquals("estimates", launch.getStringExtra("ccc71.at.batt_id"));
		assertEquals(activity.getString(ccc71.bmw.R.string.text_shortcut_open_batt_stats), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// Only the presence of an icon resource is checked, not which one it is.
		assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
	}

	@Test
	public void appOwnPickerGetsOnlyTheId() throws Exception {
		// With "no.input" set, the picker is used by the app itself rather than by a launcher.
		lib3c_shortcut_create activity = open(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(RuntimeEnvironment.getApplication(), lib3c_shortcut_create.class).putExtra("no.input", true));
		assertTrue("the popup shortcut is offered", choose(activity, 26));
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(26, result.getIntExtra("ccc71.shortcut.ID", -1));
		// No launch intent is built in this mode.
		assertNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		// A fresh picker, opened without "no.input", is used for the second choose.
		assertFalse("the entries of the maker's other apps carry no label: not listed", choose(open(new Intent(Intent.ACTION_CREATE_SHORTCUT)
			.setClass(RuntimeEnvironment.getApplication(), lib3c_shortcut_create.class)), 5));
	}
}
