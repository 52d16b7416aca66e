/*
 * Covers the refresh channel's static listeners map, keyed by action, from three sides: an
 * activity registering while resumed, a callback put in directly, and a remote proxy over
 * ui_service's binder. A fourth test checks that the "recreate" action re-reads purchase state.
 * The tests expect broadcastIfRegistered to send nothing when no listener is registered for an
 * action, and to send an explicit broadcast to lib3c_ui_receiver when one is. The @After clears
 * the map and PrefsHolder's purchase state, so static state does not carry over to later tests.
 * storeReports feeds a Purchase with the given ids through ListUtils.process, as a store answer.
 */
package lib3c.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.ListUtils;
import app.core.PrefsHolder;
import app.core.RemoteUiProxy;
import app.core.ResultCallback;
import ccc71.at.activities.battery.at_batt_tabs;

import java.util.Collections;

/** The UI refresh channel (lib3c_ui_receiver) and the remote UI service (ui_service). */
@RunWith(RobolectricTestRunner.class)
public class UiChannelTest {
	static final String REFRESH = "ccc71.at.refresh.battery";
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void clear() {
		lib3c_ui_receiver.listeners.clear();
		PrefsHolder.sPids.clear();
		PrefsHolder.sPurchasesReceived = false;
		PrefsHolder.handleActivityResult(null, 0, null);
	}

	static void storeReports(String... ids) {
		Purchase purchase = new Purchase();
		Collections.addAll(purchase.skus, ids);
		ListUtils.process(Collections.singletonList(purchase));
	}

	@Test
	public void batteryScreenListensWhileResumed() throws Exception {
		ActivityController<at_batt_tabs> tabs = Robolectric.buildActivity(at_batt_tabs.class).setup();
		// onResume hands the registration to a thread of its own
		for (int i = 0; i < 100 && lib3c_ui_receiver.listeners.get(REFRESH) != tabs.get(); i++) Thread.sleep(20);
		assertSame(tabs.get(), lib3c_ui_receiver.listeners.get(REFRESH));

		lib3c_ui_receiver.broadcastIfRegistered(app, REFRESH);
		// The last entry in the broadcast log is the one just sent; it must be explicit and
		// addressed to lib3c_ui_receiver.
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(REFRESH, sent.getAction());
		assertEquals(lib3c_ui_receiver.class.getName(), sent.getComponent().getClassName());
		// Delivers the broadcast before the activity is paused.
		ShadowLooper.idleMainLooper();

		tabs.pause();
		// Unregistering on pause is also asynchronous, so the same poll waits for the key to go.
		for (int i = 0; i < 100 && lib3c_ui_receiver.listeners.containsKey(REFRESH); i++) Thread.sleep(20);
		assertFalse(lib3c_ui_receiver.listeners.containsKey(REFRESH));
	}

	@Test
	public void refreshReachesTheListenerOnlyWhenRegistered() {
		final boolean[] told = {false};
		// With no listener for REFRESH, nothing is broadcast at all.
		lib3c_ui_receiver.broadcastIfRegistered(app, REFRESH);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		// The lambda stores the success value it is called with, so told[0] turns true only if the
		// receiver calls it with true.
		lib3c_ui_receiver.listeners.put(REFRESH, (ResultCallback) success -> told[0] = success);
		lib3c_ui_receiver.broadcastIfRegistered(app, REFRESH);
		// Runs the pending broadcast; without this, told[0] stays false.
		ShadowLooper.idleMainLooper();
		assertTrue(told[0]);
	}

	@Test
	public void remoteUiServiceMarksActionsForBroadcast() throws Exception {
		// onBind is called directly on the created service, and its binder is used as the remote
		// end of the proxy.
		IBinder binder = Robolectric.buildService(ui_service.class).create().get().onBind(new Intent("ui"));
		// a screen in another process talks to it through the proxy
		RemoteUiProxy proxy = new RemoteUiProxy();
		proxy.remote = binder;
		// Through the binder, this marks REFRESH as wanted, so the next broadcastIfRegistered
		// sends exactly one intent.
		proxy.setReceiving(REFRESH, true);
		lib3c_ui_receiver.broadcastIfRegistered(app, REFRESH);
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());

		proxy.setReceiving(REFRESH, false);
		// Turning it off removes the action's entry from the map.
		assertFalse(lib3c_ui_receiver.listeners.containsKey(REFRESH));
	}

	@Test
	public void recreateChecksProAgain() {
		// A store answer with no ids: not pro.
		storeReports();
		assertFalse(PrefsHolder.isPro(app));
		// a later store answer is not seen while the first answer is kept
		storeReports(PrefsHolder.getInstance().getProID());
		assertFalse(PrefsHolder.isPro(app));
		// The explicit "recreate" broadcast makes the newer answer count.
		app.sendBroadcast(new Intent(app, lib3c_ui_receiver.class).setAction("recreate"));
		ShadowLooper.idleMainLooper();
		assertTrue(PrefsHolder.isPro(app));
	}
}
