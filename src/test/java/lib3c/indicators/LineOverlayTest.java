package lib3c.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.core.DisplayUtil;
import app.core.OverlayDatabase;
import app.core.OverlayLine;
import app.core.PackageStore;
import app.core.PrefsEditor;
import ccc71.bmw.R;
import lib3c.indicators.widgets.ccc71_overlay_system_line;

/** Job 30: line overlay indicators are restored at boot only while enabled with at least one line stored. */
@RunWith(RobolectricTestRunner.class)
public class LineOverlayTest {

	static void enable(Context context) {
		PrefsEditor editor = DisplayUtil.getPrefsEditor();
		editor.putBoolean(context.getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), true);
		editor.commit();
	}

	@Before
	public void forgetCachedLines() {
		// the store keeps its lines in a static cache, which would outlive each test's database
		OverlayDatabase.overlayLines.clear();
		PackageStore.topView = null;
		PackageStore.bottomView = null;
	}

	@Test
	public void bootStartsIndicatorsWhenALineIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		enable(context);
		OverlayLine line = new OverlayLine();
		line.dataId = 13;
		line.thickness = 2;
		OverlayDatabase store = new OverlayDatabase(context);
		store.saveLine(line);
		store.close();
		new lib3c_indicators_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started;
		do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !lib3c_indicators_service.class.getName().equals(started.getComponent().getClassName()));
		assertNotNull(started);
	}

	@Test
	public void enabledWithoutLinesDisablesBootReceiver() {
		Context context = RuntimeEnvironment.getApplication();
		enable(context);
		new lib3c_indicators_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ComponentName receiver = new ComponentName(context, lib3c_indicators_receiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
	}

	@Test
	public void serviceAddsTheLineViewToTheWindow() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		enable(context);
		OverlayLine line = new OverlayLine();
		line.dataId = 13;
		line.thickness = 2;
		line.primaryPosition = 1;
		OverlayDatabase store = new OverlayDatabase(context);
		store.saveLine(line);
		store.close();
		Robolectric.buildService(lib3c_indicators_service.class).create().startCommand(0, 1);
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
		for (int i = 0; i < 50 && !shown.contains(PackageStore.topView); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			shown = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
		}
		assertTrue(shown.contains(PackageStore.topView));
		assertTrue(PackageStore.topView.getChildAt(0) instanceof ccc71_overlay_system_line);
	}
}
