package lib3c.notifications.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.NotificationEntry;
import app.core.PackageStore;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.widgets.BatteryWidgetTest;

/** Job 25: status-bar icon packs, with no pack installed, and the rules by which packs get the battery state. */
@RunWith(RobolectricTestRunner.class)
public class IconPacksTest {

	@Test
	public void noPackInstalledOpensDownloadScreenAndCloses() throws Exception {
		lib3c_notification_packs packs = Robolectric.buildActivity(lib3c_notification_packs.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = shadowOf(packs).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(lib3c_download_packs.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("come_back", false));
		assertTrue(packs.isFinishing());
	}

	@Test
	public void onlyBatteryIconPacksGetTheStateAndDroppedPacksAreCleared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new at_battery_receiver().onReceive(context, BatteryWidgetTest.battery(42));
		for (int i = 0; i < 50 && at_battery_receiver.plugType == -1; i++) Thread.sleep(100);

		PackageStore.save(context, new ArrayList<>(Arrays.asList(new NotificationEntry("ccc71.bmw.icons.round", 41),
			new NotificationEntry("ccc71.pmw.icons.cpu", 41))));
		Intent sent = sentTo("ccc71.bmw.icons.round");
		assertNotNull(sent);
		assertEquals(42, sent.getIntExtra("level", -1));
		assertTrue(sent.getStringExtra("text").contains("42%"));
		assertNull(sentTo("ccc71.pmw.icons.cpu"));

		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		PackageStore.save(context, new ArrayList<NotificationEntry>());
		Intent cleared = sentTo("ccc71.bmw.icons.round");
		assertNotNull(cleared);
		assertFalse(cleared.hasExtra("level"));
	}

	static Intent sentTo(String pack) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent intent : sent)
			if (intent.getComponent() != null && (pack + ".bmw_notification").equals(intent.getComponent().getClassName())) return intent;
		return null;
	}
}
