package lib3c.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import ccc71.at.receivers.phone.at_battery_receiver;
import lib3c.widgets.lib3c_widget_base;

/** The stats services answer a what=1 request over Messenger (no dumpsys or hidden stats here). */
@RunWith(RobolectricTestRunner.class)
public class StatsServicesTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** A fresh process knows no widgets: those of earlier tests in this JVM made the app start run the widgets service. */
	@Before
	public void noWidgets() {
		lib3c_widget_base.widgetIds.clear();
		lib3c_widget_base.appWidgetManager = null;
		shadowOf(app).clearStartedServices();
	}

	@Test
	public void batteryReceiverGetsPerAppStatsFromTheStatsService() throws Exception {
		// with BATTERY_STATS the app is its own stats package
		shadowOf(app).grantPermissions(Manifest.permission.BATTERY_STATS);
		IBinder binder = Robolectric.buildService(lib3c_stats_service.class).create().get().onBind(new Intent());
		ComponentName service = new ComponentName(app.getPackageName(), lib3c_stats_service.class.getName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service, binder);

		at_battery_receiver.startStatsService(app);
		assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
		ShadowLooper.idleMainLooper();

		// the per-app stats came in chunks and are kept as the reference taken at the plug event
		File plug = new File(app.getApplicationInfo().dataDir, "plug.refs");
		assertTrue(plug.exists());
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(plug))) {
			assertEquals(5, ((lib3c_apps_stats) in.readObject()).stateTimes.length);
		}
		// and, the transfer done, the receiver lets go of the service
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void rawStatsServiceReportsFailureWithoutBatteryStats() throws Exception {
		final List<Integer> whats = new ArrayList<>();
		Handler replies = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
			}
		};
		Messenger service = new Messenger(Robolectric.buildService(at_gather_stats.class).create().get().onBind(new Intent()));
		Message request = Message.obtain(null, 1);
		request.replyTo = new Messenger(replies);
		service.send(request);
		// any other request gets no reply
		Message other = Message.obtain(null, 7);
		other.replyTo = new Messenger(replies);
		service.send(other);
		ShadowLooper.idleMainLooper();

		assertEquals(List.of(4), whats);
	}
}
