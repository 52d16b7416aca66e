/*
 * Calls PermissionHelper.request from the application context, which is not an activity, so the
 * helper has to start lib3c_activity_permission. requestsAndFinishesOn builds that activity from
 * the captured intent. It checks the request the activity makes, then that the activity finishes
 * after a hand-delivered answer. A further test shows that a permission already granted makes
 * request return true and start nothing.
 */
package lib3c.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.core.PermissionHelper;
import ccc71.bmw.R;

/** The permission trampoline asks once with request code 100 and closes on any answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
	/**
	 * One permission, compared element by element with the array the activity passed to
	 * requestPermissions.
	 */
	static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
	final Application app = RuntimeEnvironment.getApplication();

	/** What PermissionHelper.request starts from a context that is no activity. */
	Intent startedRequest() {
		// False here means the permission is not held yet; the last two arguments are passed as
		// they are, and only the started activity is checked.
		assertFalse(PermissionHelper.request(app, STORAGE, R.string.text_no_access, 10001));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(lib3c_activity_permission.class.getName(), started.getComponent().getClassName());
		return started;
	}

	void requestsAndFinishesOn(Intent start, int answer) {
		lib3c_activity_permission activity = Robolectric.buildActivity(lib3c_activity_permission.class, start).setup().get();
		// Robolectric records the last requestPermissions call, so its code and array can be
		// checked before any answer arrives.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(100, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);
		// While the answer is pending the activity must stay open.
		assertFalse(activity.isFinishing());
		// The result is delivered by hand under the same request code 100, as the system would
		// call back.
		activity.onRequestPermissionsResult(100, STORAGE, new int[]{answer});
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deniedRequestCloses() {
		requestsAndFinishesOn(startedRequest(), PackageManager.PERMISSION_DENIED);
	}

	/** Granted meanwhile, before the trampoline starts: still asked (the system answers at once), so it closes. */
	@Test
	public void grantedRequestCloses() {
		Intent start = startedRequest();
		// The grant comes after the intent was captured but before the activity is built, so the
		// activity still makes its request.
		shadowOf(app).grantPermissions(STORAGE);
		requestsAndFinishesOn(start, PackageManager.PERMISSION_GRANTED);
	}

	@Test
	public void grantedPermissionStartsNothing() {
		shadowOf(app).grantPermissions(STORAGE);
		assertTrue(PermissionHelper.request(app, STORAGE, R.string.text_no_access, 10001));
		// Null means no activity at all was started, not merely some other one.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
