/*
 * Tests the pro and feature gating under a billing client with no purchases: with nothing owned
 * every gate stays closed, and a purchase pushed through ListUtils.process unlocks only the
 * products it lists, or every feature for the pro product. Checks go through PrefsHolder,
 * PurchaseChecker and PrefsGate, through how many enabled watches BatteryDb hands to monitoring,
 * and through the subscription content provider queried under a chosen calling uid. forget clears
 * the static purchase state after each test so one test's purchases don't leak into the next.
 */
package lib3c.inapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.Collections;

import app.core.BatteryDb;
import app.core.InAppProducts;
import app.core.ListUtils;
import app.core.PrefsGate;
import app.core.PrefsHolder;
import app.core.PurchaseChecker;
import app.core.Watch;

/**
 * With the billing stand-in nothing is owned and every check stays locked; a store answer
 * (ListUtils.process, as the purchase update does) unlocks what it covers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProGateTest {
	final Application app = RuntimeEnvironment.getApplication();
	final InAppProducts products = PrefsHolder.getInstance();

	@After
	public void forget() {
		// Purchases live in static fields, so they outlast the test that made them.
		PrefsHolder.sPids.clear();
		PrefsHolder.sPurchasesReceived = false;
		PrefsHolder.handleActivityResult(null, 0, null);
	}

	/** The store's answer: one purchase covering the given products. */
	static void storeReports(String... ids) {
		// Builds one purchase whose skus list holds the given ids and feeds it in as a store
		// update would arrive.
		Purchase purchase = new Purchase();
		Collections.addAll(purchase.skus, ids);
		ListUtils.process(Collections.singletonList(purchase));
	}

	/** Two enabled watches; how many the monitoring gets. */
	int enabledWatchesSeen() {
		// Two enabled watches are added only when none exist, so repeated calls in one test don't
		// keep adding; getWatches(false, true) returns what monitoring is allowed, 1 when locked
		// and 2 when the multi-watch product is owned.
		BatteryDb db = new BatteryDb(app, 7);
		if (db.getWatches(false, false).isEmpty()) {
			for (int i = 0; i < 2; i++) {
				Watch watch = new Watch(null);
				watch.flags = 1;
				db.addWatch(watch);
			}
		}
		int seen = db.getWatches(false, true).size();
		db.close();
		return seen;
	}

	Cursor licenceQuery(String callerPackage) {
		// Uid 10321 is mapped to the given package and made the binder's calling uid, so the
		// provider sees that package as the caller.
		shadowOf(app.getPackageManager()).setPackagesForUid(10321, callerPackage);
		ShadowBinder.setCallingUid(10321);
		return app.getContentResolver().query(Uri.parse("content://ccc71.bmw.subscription/"), null, null, null, null);
	}

	@Test
	public void unpaidEverythingStaysLocked() {
		assertFalse(PrefsHolder.isPro(app));
		for (String id : products.getAllIDs()) {
			assertFalse(id, PrefsHolder.isEnabled(app, id));
			assertFalse(id, PurchaseChecker.isPurchased(app, id, true));
		}
		assertEquals(1, enabledWatchesSeen());

		// The accepted caller gets a row with the app's package and "false" for no licence; an
		// unknown caller gets a null cursor.
		Cursor licence = licenceQuery("com.c71.battery");
		assertTrue(licence.moveToFirst());
		assertEquals(app.getPackageName(), licence.getString(1));
		assertEquals("false", licence.getString(2));
		assertNull(licenceQuery("com.example.other"));
	}

	@Test
	public void storeAnswerUnlocksOnlyWhatItCovers() {
		storeReports(products.getMultiWatches());
		assertEquals(2, enabledWatchesSeen());
		// The check passes and starts no activity, so no purchase prompt opens for an owned
		// product.
		assertTrue(PrefsGate.check(app, products.getMultiWatches()));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(PrefsHolder.isPro(app));
		assertFalse(PrefsHolder.isEnabled(app, products.getWidgetsID()));
		assertTrue(PurchaseChecker.isPurchased(app, products.getMultiWatches(), true));
	}

	@Test
	public void proAnswerUnlocksEveryItem() {
		storeReports(products.getProID());
		assertTrue(PrefsHolder.isPro(app));
		for (String id : products.getAllIDs()) {
			assertTrue(id, PrefsHolder.isEnabled(app, id));
		}
		assertEquals(2, enabledWatchesSeen());
		// pro counts for the features, not as a purchase of the ads removal item
		assertFalse(PurchaseChecker.isPurchased(app, products.getAdsRemovalID(), true));
	}
}
