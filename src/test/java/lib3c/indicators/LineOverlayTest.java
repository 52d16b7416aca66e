package lib3c.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DisplayUtil;
import app.core.OverlayDatabase;
import app.core.OverlayLine;
import app.core.PrefsEditor;
import ccc71.bmw.R;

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
}
