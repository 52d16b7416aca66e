package lib3c.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.PrefsGate;
import app.core.PrefsHolder;
import ccc71.bmw.R;

/** Job 44: the in-app screen offers the item; the billing stand-in is never ready, so nothing can be bought. */
@RunWith(RobolectricTestRunner.class)
public class InAppsActivityTest {

	@Test
	public void offerIsNotAvailableAndScreenCloses() {
		// a locked feature offers its item through the in-app screen
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(PrefsGate.check(screen, "multi_watch"));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(lib3c_activity_inapps.class.getName(), intent.getComponent().getClassName());
		assertEquals("multi_watch", intent.getStringExtra("in-app"));
		lib3c_activity_inapps activity = Robolectric.buildActivity(lib3c_activity_inapps.class, intent).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals(activity.getString(R.string.text_not_available), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertFalse(PrefsHolder.isEnabled(activity, "multi_watch"));
		assertFalse(PrefsHolder.isPro(activity));
	}
}
