/*
 * Tests the status-bar icon pack screens against a local URL handler that serves the pack list,
 * icons and pack files over "https". One test follows the settings entry to the packs screen,
 * which forwards to the download screen when no pack is installed, then fails and retries a
 * download. The other installs packs in the package manager shadow, switches one on and off from
 * the packs screen, and reads back the preference and the broadcasts sent to the pack. Downloads
 * run off the main thread, so the tests poll with MonitorTestState.waitFor or waitForRows while
 * idling the main looper.
 */
package lib3c.notifications.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import org.robolectric.shadows.ShadowToast;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.core.DisplayUtil;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.R;
import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;
import ccc71.at.widgets.BatteryWidgetTest;
import ccc71.at.widgets.at_widget_data_1x1;
import lib3c.widgets.WidgetConfigureTest;

/** Status-bar icon packs: switched on and off from the packs screen, which opens the download screen when none is installed. */
@RunWith(RobolectricTestRunner.class)
public class IconPacksTest {

	/** The pack list and icons as the packs server gives them; a pack file breaks off after its first bytes unless apkServed. */
	static final class PacksServer extends URLStreamHandler {
		/**
		 * Volatile because the download thread reads it while the test thread sets it.
		 */
		static volatile boolean apkServed;
		/**
		 * Each line holds pipe-separated fields: pack file URL, icon URL, label, package, plus an
		 * extra field on the first line only.
		 */
		static final String LIST = "https://packs.example/apk/ccc71.bmw.icons.round.apk|https://packs.example/icons/round.png|Round|ccc71.bmw.icons.round|2\n"
				+ "https://packs.example/apk/ccc71.pmw.icons.cpu.apk|https://packs.example/icons/cpu.png|CPU|ccc71.pmw.icons.cpu\n";

		@Override
		protected URLConnection openConnection(URL url) {
			// Every request gets a connection whose connect and disconnect do nothing; the URL
			// path alone decides what the input stream gives.
			return new HttpURLConnection(url) {
				@Override public void connect() {}
				@Override public void disconnect() {}
				@Override public boolean usingProxy() { return false; }
				@Override public InputStream getInputStream() throws IOException {
					// Any path ending in .txt gets the pack list.
					if (url.getPath().endsWith(".txt")) return new ByteArrayInputStream(LIST.getBytes(StandardCharsets.UTF_8));
					if (url.getPath().endsWith(".png")) {
						ByteArrayOutputStream png = new ByteArrayOutputStream();
						// A fresh 8 by 8 PNG is encoded for each icon request.
						Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
						return new ByteArrayInputStream(png.toByteArray());
					}
					// Any other path that is not a pack file fails as an unknown host.
					if (!url.getPath().endsWith(".apk")) throw new UnknownHostException(url.getHost());
					// Pack files give two bytes, then end of stream when apkServed is set or an
					// IOException on the next read, which breaks the download midway.
					return new SequenceInputStream(new ByteArrayInputStream(new byte[]{'P', 'K'}), new InputStream() {
						@Override public int read() throws IOException {
							if (apkServed) return -1;
							throw new IOException("connection reset");
						}
					});
				}
			};
		}
	}

	@Test
	public void withNoPackTheSettingsEntryOpensTheDownloadsWhoseListOffersThePacksOfThisApp() throws Exception {
		try {
			// The factory can be set once per JVM and setting it again throws an Error, which is
			// swallowed so an earlier handler stays; returning null leaves other protocols to the
			// default handlers.
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new PacksServer() : null);
		} catch (Error alreadySet) {
		}
		settings hub = SettingsScreensTest.open("lib3c.notifications.fragments.lib3c_notification_fragment");
		SettingsScreensTest.find(hub, "Icon pack").performClick();
		Intent opened = shadowOf(hub).getNextStartedActivity();
		lib3c_notification_packs packs = Robolectric.buildActivity(lib3c_notification_packs.class, opened).setup().get();
		Intent[] next = new Intent[1];
		// With no pack installed the packs screen starts the download screen and finishes itself.
		assertTrue(MonitorTestState.waitFor(() -> (next[0] = shadowOf(packs).getNextStartedActivity()) != null));
		assertEquals(lib3c_download_packs.class.getName(), next[0].getComponent().getClassName());
		assertTrue(packs.isFinishing());

		lib3c_download_packs downloads = Robolectric.buildActivity(lib3c_download_packs.class, next[0]).setup().get();
		TableLayout list = downloads.findViewById(R.id.package_list);
		// A click listener on the first row's button means the list and icons have loaded.
		assertTrue(MonitorTestState.waitFor(() -> list.getChildCount() > 0 && ((TableRow) list.getChildAt(0)).getChildAt(2).hasOnClickListeners()));
		ImageView button = (ImageView) ((TableRow) list.getChildAt(0)).getChildAt(2);
		// one row and its progress bar: the other maker's pack is left out
		assertEquals(2, list.getChildCount());
		assertEquals("Round", ((TextView) ((TableRow) list.getChildAt(0)).getChildAt(1)).getText().toString());
		// the download breaks off: its cache file, named after the URL, goes and the button comes back
		PacksServer.apkServed = false;
		// The cache file takes the last segment of the pack's URL as its name.
		File cached = new File(downloads.getCacheDir(), "ccc71.bmw.icons.round.apk");
		button.performClick();
		assertTrue(MonitorTestState.waitFor(() -> "Icon pack download failed".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(cached.exists());
		// The second child is the progress row, hidden again after the failure.
		assertEquals(View.GONE, list.getChildAt(1).getVisibility());
		// The failed download puts the same listener back, so the button can be tapped again.
		assertSame(downloads.downloadListener, shadowOf(button).getOnClickListener());

		// downloaded in full: the system installer is asked to install that file
		PacksServer.apkServed = true;
		button.performClick();
		Intent[] install = new Intent[1];
		// Waits for a start whose action is the package installer, skipping any other started
		// activity.
		assertTrue(MonitorTestState.waitFor(() -> (install[0] = shadowOf(downloads).getNextStartedActivity()) != null
				&& Intent.ACTION_INSTALL_PACKAGE.equals(install[0].getAction())));
		assertTrue(install[0].getData().toString().endsWith("/ccc71.bmw.icons.round.apk"));
		assertTrue(cached.exists());
	}

	/** Installs an app of that package and label, as the store does. */
	static void install(String pkg, String label) {
		// FLAG_INSTALLED and an icon let the packs screen list and draw this app like a store
		// install.
		ApplicationInfo app = new ApplicationInfo();
		app.packageName = pkg;
		app.nonLocalizedLabel = label;
		app.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = app;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
	}

	/** The rows of one of the screen's tables once it holds that many. */
	static TableLayout waitForRows(lib3c_notification_packs packs, int table, int rows) throws Exception {
		// Polls up to 50 times, about 5 seconds, for an exact row count and throws with the
		// screen's state if never reached.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			TableLayout shown = packs.findViewById(table);
			if (shown != null && shown.getChildCount() == rows) return shown;
			Thread.sleep(100);
		}
		throw new AssertionError("table never held " + rows + " rows: " + packs.packs.size() + " " + packs.isFinishing() + " " + ((TableLayout) packs.findViewById(table)).getChildCount());
	}

	@Test
	public void tappingAPackSendsItTheBatteryStateAndTappingItAgainClearsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the monitor runs, for a battery widget on the home screen
		BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 52);
		// The monitor reports level 42, which the pack's broadcast must carry.
		WidgetConfigureTest.monitorSends(context, 42);
		install("ccc71.bmw.icons.round", "BMW Icons - Round");
		// a pack of another app of the maker: not listed
		install("ccc71.pmw.icons.cpu", "CPU");

		lib3c_notification_packs packs = Robolectric.buildActivity(lib3c_notification_packs.class).setup().get();
		TableLayout list = waitForRows(packs, R.id.package_list, 1);
		assertEquals("Round", ((TextView) ((TableRow) list.getChildAt(0)).getChildAt(1)).getText().toString());
		list.getChildAt(0).performClick();
		// The stored value is the pack's package followed by ":-1".
		assertEquals("ccc71.bmw.icons.round:-1", DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_NOTIF_PACKAGE), "", true));
		Intent sent = sentTo("ccc71.bmw.icons.round");
		assertNotNull(sent);
		assertEquals(42, sent.getIntExtra("level", -1));
		assertTrue(sent.getStringExtra("text").contains("42%"));

		// the pack shows among those switched on; a tap there switches it off with a last, empty broadcast
		TableLayout active = waitForRows(packs, R.id.package_activated, 1);
		// sentTo returns the first match, so earlier broadcasts are cleared to find the clearing
		// one.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		active.getChildAt(0).performClick();
		assertEquals("", DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_NOTIF_PACKAGE), "", true));
		Intent cleared = sentTo("ccc71.bmw.icons.round");
		assertNotNull(cleared);
		assertFalse(cleared.hasExtra("level"));
	}

	static Intent sentTo(String pack) {
		// Only explicit broadcasts to the pack's bmw_notification class count; implicit ones are
		// skipped, and null means none was sent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent intent : sent)
			if (intent.getComponent() != null && (pack + ".bmw_notification").equals(intent.getComponent().getClassName())) return intent;
		return null;
	}
}
