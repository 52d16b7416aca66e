/*
 * Drives the watch editor activity by itself under Robolectric, with no tabs around it. Each test
 * builds at_device_watch from an intent that carries a stored watch in the "ccc71.at.watch" extra,
 * or no extra for a new watch. The tests click its views directly and check the intents it starts,
 * the result it sets and whether OK is enabled. setUp resets the monitor's shared static state
 * before each test.
 */
package ccc71.at.activities.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.R;

/** The watch editor's alert settings and its OK without a condition (saving from the watcher tab: WatcherTabTest). */
@RunWith(RobolectricTestRunner.class)
public class WatchEditorTest {
	/**
	 * A stored watch, handed over as the editor's extra and used unchanged by two tests.
	 */
	static final String LOW_20 = "ccc71.at.data.conditions.at_condition_battery_percent_low_20\n-1\n|1|0|0\n-1\n";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
	}

	@Test
	public void ringtoneAndChannelSettings() {
		Intent intent = new Intent(app, at_device_watch.class).putExtra("ccc71.at.watch", LOW_20);
		at_device_watch editor = Robolectric.buildActivity(at_device_watch.class, intent).setup().get();
		editor.findViewById(R.id.edit_audio).performClick();
		// The picker is started for a result, so it is read from the started-for-result queue, not
		// the plain one.
		ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		assertEquals(32, picker.requestCode);
		// The result is handed back with the picker's own intent and request code, as the system
		// would; the label then shows only the last part of the URI path, "alarm.ogg".
		shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
			new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("file:///sdcard/Ringtones/alarm.ogg")));
		assertEquals("alarm.ogg", ((TextView) editor.findViewById(R.id.tv_audio)).getText().toString());
		assertTrue(editor.settings.toString().contains("alarm.ogg"));

		// from API 26 the alert's sound and light are the channel's: the button opens its settings
		editor.findViewById(R.id.edit_settings).performClick();
		Intent channel = shadowOf(editor).getNextStartedActivity();
		assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
		// Only checks that some channel id is passed, not which one.
		assertTrue(channel.getStringExtra(Settings.EXTRA_CHANNEL_ID) != null);
	}

	/** Turning the alert on redraws the rows; removing the only condition then leaves none to save. */
	@Test
	public void removingTheConditionAfterARedrawLeavesNone() {
		Intent intent = new Intent(app, at_device_watch.class).putExtra("ccc71.at.watch", LOW_20);
		at_device_watch editor = Robolectric.buildActivity(at_device_watch.class, intent).setup().get();
		editor.findViewById(R.id.s_notification).performClick();
		// The row is looked up only after the click, since the redraw builds the rows again.
		ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.ll_conditions)).getChildAt(0);
		row.getChildAt(0).performClick();
		assertFalse(editor.findViewById(R.id.button_ok).isEnabled());
	}

	@Test
	public void newWatchNeedsACondition() {
		at_device_watch editor = Robolectric.buildActivity(at_device_watch.class, new Intent(app, at_device_watch.class)).setup().get();
		// A new watch shows a single row and nothing to save, so OK stays disabled.
		assertEquals(1, ((ViewGroup) editor.findViewById(R.id.ll_conditions)).getChildCount());
		assertFalse(editor.findViewById(R.id.button_ok).isEnabled());
		editor.findViewById(R.id.button_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
	}
}
