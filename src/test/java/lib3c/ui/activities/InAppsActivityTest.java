/*
 * Opens the settings hub's Purchases entry, follows the intent it starts into a real
 * lib3c_activity_inapps, and inspects the InAppDialog list it shows; another test does the same
 * for the help screen's SubscriptionDialog. Rows are identified by each row view's tag, which
 * holds an item id or the store link. With the default billing client a tap closes the dialog and
 * leaves nothing owned. PaidStore replaces BillingHelper.client and answers launchBillingFlow at
 * once with an OK purchase update, so the tapped item becomes owned. The @After sets the client
 * back to null and clears PrefsHolder's purchase state, so ownership does not carry into other
 * tests.
 */
package lib3c.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.battery.BillingResult;
import app.core.BillingConnection;
import app.core.BillingHelper;
import app.core.BillingRunner;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import app.core.InAppDialog;
import app.core.PrefsHolder;
import app.core.PurchaseChecker;
import app.core.SubscriptionDialog;
import ccc71.bmw.R;
import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;

/**
 * The hub's "Purchases" opens the chooser of the in-app items the store offers; with the
 * billing stand-in a purchase never completes, so nothing is owned. Only a paid store (written here)
 * completes one, and the store's purchase update then owns the item.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppsActivityTest {

	@After
	public void unpaid() {
		BillingHelper.client = null;
		PrefsHolder.sPids.clear();
		PrefsHolder.sPurchasesReceived = false;
		PrefsHolder.handleActivityResult(null, 0, null);
	}

	/** The hub's "Purchases", the screen it starts, and the chooser it shows. */
	static ListView chooser() {
		settings hub = SettingsScreensTest.open(null);
		SettingsScreensTest.find(hub, "Purchases").performClick();
		// The click only starts an activity; its intent is taken from the hub's shadow and must
		// name lib3c_activity_inapps.
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(lib3c_activity_inapps.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume with that intent; the dialog is shown once the
		// looper is drained.
		Robolectric.buildActivity(lib3c_activity_inapps.class, intent).setup();
		ShadowLooper.idleMainLooper();
		InAppDialog dialog = (InAppDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The list is looked up in the dialog's layout, not the activity's.
		return dialog.findViewById(R.id.lv_inapps);
	}

	static List<Object> rows(ListView list) {
		List<Object> keys = new ArrayList<>();
		// Inflates each row with a null convertView and takes its tag, so the keys follow adapter
		// positions.
		for (int i = 0; i < list.getAdapter().getCount(); i++) keys.add(list.getAdapter().getView(i, null, list).getTag());
		return keys;
	}

	static void tap(ListView list, String key) {
		ListAdapter adapter = list.getAdapter();
		// The key must be one of the row tags, since its position is used directly.
		int position = rows(list).indexOf(key);
		// Fires the list's item click with the row view, using the position as both position and
		// id.
		list.performItemClick(adapter.getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void chooserListsTheItemsAndNoPurchaseCompletes() {
		ListView list = chooser();
		List<Object> keys = rows(list);
		List<String> items = Arrays.asList(PrefsHolder.getLicenseInfo().getAllIDs());
		// The leading rows must equal the license's IDs in order; keys.toString() as the message
		// shows the whole list on failure.
		assertEquals(keys.toString(), items, keys.subList(0, items.size()));
		assertEquals("the pro version's store page comes last", "market://details?id=ccc71.bmw", keys.get(keys.size() - 1));

		tap(list, "multi_watch");
		// The tap closes the chooser, and nothing is bought.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(PrefsHolder.isEnabled(list.getContext(), "multi_watch"));
		assertFalse(PurchaseChecker.isPurchased(list.getContext(), "multi_watch", true));
		assertFalse(PrefsHolder.isPro(list.getContext()));
	}

	@Test
	public void helpPurchasesOffersTheSubscriptionsNoneOwned() {
		settings help = SettingsScreensTest.open("lib3c.ui.settings.fragments.lib3c_help_fragment");
		SettingsScreensTest.shown(help).findPreference("support_inapp").performClick();
		ShadowLooper.idleMainLooper();
		SubscriptionDialog dialog = (SubscriptionDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = dialog.findViewById(R.id.lv_inapps);
		// The exact rows are the two subscription ids, then the store link.
		assertEquals(Arrays.asList("enable_all_weekly", "enable_all_monthly", "market://details?id=ccc71.bmw"), rows(list));
		tap(list, "enable_all_monthly");
		assertFalse(dialog.isShowing());
		assertFalse(PurchaseChecker.isPurchased(help, "enable_all_monthly", true));
		assertFalse(PrefsHolder.isPro(help));
	}

	/** A store where a purchase completes: the item is bought. */
	static final class PaidStore extends BillingConnection {
		PaidStore() {
			// Passes the listener of BillingRunner.connect() to the superclass; launchBillingFlow
			// below reports through it.
			super(BillingRunner.connect().listener);
		}

		@Override
		public void launchBillingFlow(Activity activity, String productId) {
			Purchase purchase = new Purchase();
			purchase.skus.add(productId);
			BillingResult bought = new BillingResult();
			bought.responseCode = BillingResponseCode.OK;
			bought.debugMessage = "";
			// The update is delivered within launchBillingFlow itself, with one purchase holding
			// the requested id and an empty debug message.
			listener.onBillingUpdate(bought, Collections.singletonList(purchase));
		}
	}

	@Test
	public void aPaidStoreOwnsWhatWasBought() {
		BillingHelper.client = new PaidStore();
		ListView list = chooser();
		tap(list, "multi_watch");
		// Only the bought item is enabled; pro_widgets stays off, and one item alone does not make
		// the app pro.
		assertTrue(PrefsHolder.isEnabled(list.getContext(), "multi_watch"));
		assertTrue(PurchaseChecker.isPurchased(list.getContext(), "multi_watch", true));
		assertFalse(PrefsHolder.isEnabled(list.getContext(), "pro_widgets"));
		assertFalse(PrefsHolder.isPro(list.getContext()));
	}
}
