package lib3c.app.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.Date;

import app.core.BatteryHistoryStore;

/** The history export provider answers only a uid owning com.c71.battery. */
@RunWith(RobolectricTestRunner.class)
public class ExportProviderTest {
	/**
	 * A nonzero app uid; uid 0 is refused as root in refusesOtherCallersAndRoot even when it names
	 * the allowed package.
	 */
	static final int CALLER = 10123;
	final Context context = RuntimeEnvironment.getApplication();
	final ContentResolver resolver = context.getContentResolver();

	static Uri uri(String path) {
		return Uri.parse("content://ccc71.bmw.export/" + path);
	}

	/**
	 * Both steps are needed: the package list lets the provider map the uid to a package, and
	 * setCallingUid makes that uid the caller it sees. The setting lasts for every later query in
	 * the same test.
	 */
	void callerIs(int uid, String pkg) {
		shadowOf(context.getPackageManager()).setPackagesForUid(uid, pkg);
		ShadowBinder.setCallingUid(uid);
	}

	/**
	 * Voltage is 3900 plus the percent, so percent 79 gives the 3979 checked below; the current is
	 * always -250.
	 */
	static void record(BatteryHistoryStore store, long time, int percent) {
		store.insertRecord(new Date(time), percent, 3900 + percent, 300, -250, 0, false, 1, 2, 0);
	}

	@Test
	public void answersTheBatteryAppWithHistoryAndInfo() {
		BatteryHistoryStore store = new BatteryHistoryStore(context);
		record(store, 1000L, 80);
		record(store, 2000L, 79);
		record(store, 3000L, 78);
		store.close();
		callerIs(CALLER, "com.c71.battery");

		Cursor info = resolver.query(uri("info"), null, null, null, null);
		assertTrue(info.moveToFirst());
		assertEquals(3, info.getLong(info.getColumnIndex("count")));
		assertEquals(1000L, info.getLong(info.getColumnIndex("oldest")));
		assertEquals(3000L, info.getLong(info.getColumnIndex("newest")));

		// since is exclusive: of the records at 1000, 2000 and 3000 it leaves 2000 and 3000, and
		// limit=1 returns the 2000 record.
		Cursor history = resolver.query(uri("history?since=1000&limit=1"), null, null, null, null);
		assertEquals(1, history.getCount());
		history.moveToFirst();
		assertEquals(2000L, history.getLong(history.getColumnIndex("timestamp")));
		assertEquals(79, history.getInt(history.getColumnIndex("percent")));
		assertEquals(3979, history.getInt(history.getColumnIndex("voltage")));
		assertEquals(-250, history.getInt(history.getColumnIndex("current")));

		// a bad limit falls back to 1000 rows: both newer records come back
		assertEquals(2, resolver.query(uri("history?since=1000&limit=x"), null, null, null, null).getCount());
	}

	@Test
	public void answersAnotherDevicesHistoryByNode() {
		// The node constructor keeps this history apart from the main one, which is why nodes
		// returns the single node tablet7 with its 2 rows.
		BatteryHistoryStore node = new BatteryHistoryStore(context, "tablet7");
		record(node, 5000L, 50);
		record(node, 6000L, 49);
		node.close();
		callerIs(CALLER, "com.c71.battery");

		Cursor nodes = resolver.query(uri("nodes"), null, null, null, null);
		assertEquals(1, nodes.getCount());
		nodes.moveToFirst();
		assertEquals("tablet7", nodes.getString(nodes.getColumnIndex("node_id")));
		assertEquals(2, nodes.getLong(nodes.getColumnIndex("count")));

		// since=5000 drops the 5000 record and leaves the 49 percent one; an unknown node gives an
		// empty cursor, not null.
		Cursor rows = resolver.query(uri("node_history?node=tablet7&since=5000"), null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(49, rows.getInt(rows.getColumnIndex("percent")));
		assertEquals(0, resolver.query(uri("node_history?node=none"), null, null, null, null).getCount());
	}

	@Test
	public void refusesOtherCallersAndRoot() {
		// this app itself, another app, and root even when it claims the package
		assertNull(resolver.query(uri("info"), null, null, null, null));
		callerIs(CALLER, "com.example.other");
		assertNull(resolver.query(uri("info"), null, null, null, null));
		callerIs(0, "com.c71.battery");
		assertNull(resolver.query(uri("history"), null, null, null, null));
		// an allowed caller with an unknown path gets nothing either
		callerIs(CALLER, "com.c71.battery");
		assertNull(resolver.query(uri("other"), null, null, null, null));
	}
}
