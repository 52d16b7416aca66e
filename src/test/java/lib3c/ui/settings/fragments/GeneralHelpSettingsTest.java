/*
 * Opens the general and help settings screens through SettingsScreensTest and drives their
 * entries. These are export and import of the preferences through a document picker answered with
 * DOC, reset of the yes/no answers, clearing of the name cache, the version toast with the ads
 * consent entry, and the support mail. Small helpers click an entry, answer the next picker,
 * confirm the latest dialog and poll for a toast. @Before empties BatteryHistoryStore's static
 * loader state; @After empties PrefsHolder.sPids so that an id added in one test does not reach
 * the next.
 */
package lib3c.ui.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.core.DisplayUtil;
import app.core.PrefsHolder;

import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The general and help screens: reset of the yes/no answers, version, ads consent entry, settings backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class GeneralHelpSettingsTest {

	/**
	 * One fixed document; each test registers in-memory streams for it on the shadow content
	 * resolver.
	 */
	static final Uri DOC = Uri.parse("content://com.android.externalstorage.documents/document/settings.json");

	static void waitForToast() throws Exception {
		// Up to 100 rounds of 50 ms, running main-looper tasks each round; it returns quietly on
		// timeout, so the callers' assert on the toast text is what fails.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	/** Clicks the entry of that key; a document picker it starts is answered with DOC. */
	static void click(settings activity, String key) {
		// findPreference searches the fragment shown at the moment, so the right screen must
		// already be open.
		SettingsScreensTest.shown(activity).findPreference(key).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void answerPicker(settings activity, String action) {
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(action, picker.getAction());
		// The pick is answered with RESULT_OK and DOC as its data.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DOC));
		ShadowLooper.idleMainLooper();
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A fresh process has no history loaders: screens of earlier tests in this JVM left theirs (and their cache) registered. */
	@Before
	public void noHistoryLoaders() {
		// The list's monitor is held while all four static fields are reset together.
		synchronized (app.core.BatteryHistoryStore.loaders) {
			app.core.BatteryHistoryStore.loaders.clear();
			app.core.BatteryHistoryStore.cachedHistory = null;
			app.core.BatteryHistoryStore.loaded = false;
			app.core.BatteryHistoryStore.loadTask = null;
		}
	}

	@After
	public void unpaid() {
		PrefsHolder.sPids.clear();
	}

	@Test
	public void settingsBackupAndRestore() throws Exception {
		settings activity = SettingsScreensTest.open("lib3c.ui.settings.fragments.lib3c_help_fragment");
		// commit writes synchronously, so the export sees both values.
		DisplayUtil.getEditor().putString("backup_probe", "kept").putInt("backup_number", 7).commit();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Whatever the export writes to DOC lands in out.
		shadowOf(activity.getContentResolver()).registerOutputStream(DOC, out);
		click(activity, "support_export");
		answerPicker(activity, Intent.ACTION_CREATE_DOCUMENT);
		waitForToast();
		assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
		String saved = out.toString("UTF-8");
		// Both the key and its value must appear in quotes in the saved text.
		assertTrue(saved, saved.contains("\"backup_probe\"") && saved.contains("\"kept\""));

		// One value is changed and the other removed, so the import has to restore both.
		DisplayUtil.getEditor().putString("backup_probe", "changed").remove("backup_number").commit();
		// Without the reset, waitForToast would return at once on the export's toast.
		ShadowToast.reset();
		shadowOf(activity.getContentResolver()).registerInputStream(DOC, new ByteArrayInputStream(out.toByteArray()));
		click(activity, "support_import");
		answerPicker(activity, Intent.ACTION_OPEN_DOCUMENT);
		// The import asks for confirmation before it writes anything.
		confirm();
		waitForToast();
		assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
		assertEquals("kept", DisplayUtil.getPrefs().getString("backup_probe", null, false));
		assertEquals(7, DisplayUtil.getPrefs().getInt("backup_number", 0));
	}

	@Test
	public void resetForgetsOnlyTheYesNoAnswers() throws Exception {
		settings activity = SettingsScreensTest.open("lib3c.ui.settings.fragments.lib3c_general_fragment");
		// "don't ask again" ticked on the clear-history confirmation (id 12)
		DisplayUtil.getEditor().putBoolean("YesNo_Ask_12", true).putString("other", "x").commit();
		click(activity, activity.getString(ccc71.bmw.R.string.PREFSKEY_RESET_YES_NO));
		assertEquals(activity.getString(ccc71.bmw.R.string.text_reset_yes_no_confirmation),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		confirm();
		waitForToast();
		// getAll lists the stored keys, so this checks that the key is gone, not merely set to
		// false.
		assertFalse(DisplayUtil.getPrefs().getAll().containsKey("YesNo_Ask_12"));
		assertEquals("x", DisplayUtil.getPrefs().getString("other", null, false));
		assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheEmptiesTheAppNames() throws Exception {
		settings activity = SettingsScreensTest.open("lib3c.ui.settings.fragments.lib3c_general_fragment");
		app.core.NameCache names = new app.core.NameCache(activity, 0);
		android.content.ContentValues row = new android.content.ContentValues();
		row.put("package", "com.example.app");
		row.put("name", "Example");
		// A row is put straight into the names table, so the clear has something to empty.
		names.getDatabase().insert("names", null, row);
		click(activity, activity.getString(ccc71.bmw.R.string.PREFSKEY_RESET_CACHE));
		waitForToast();
		assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
		// queryNumEntries counts the rows left in the table.
		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(names.getDatabase(), "names"));
		names.close();
	}

	@Test
	public void versionIsShownAndConsentOnlyWhileAdsShow() {
		settings activity = SettingsScreensTest.open("lib3c.ui.settings.fragments.lib3c_help_fragment");
		click(activity, "support_version");
		// the manifest's version, the pom's
		assertEquals(activity.getPackageName() + " 1.0 (1)", ShadowToast.getTextOfLatestToast());
		assertNotNull("ads not removed: the consent entry is there", SettingsScreensTest.shown(activity).findPreference("ads_consent"));

		// Once the ads removal id is in sPids, a freshly opened help screen must leave out the
		// consent entry.
		PrefsHolder.sPids.add(PrefsHolder.getConfig().getAdsRemovalID());
		activity = SettingsScreensTest.open("lib3c.ui.settings.fragments.lib3c_help_fragment");
		assertNull(SettingsScreensTest.shown(activity).findPreference("ads_consent"));
	}

	@Test
	public void supportRequestMailsTheSupportFiles() throws Exception {
		settings activity = SettingsScreensTest.open("lib3c.ui.settings.fragments.lib3c_help_fragment");
		app.core.BatteryHistoryStore store = new app.core.BatteryHistoryStore(activity);
		long now = System.currentTimeMillis();
		// The two records are one hour (3_600_000 ms) apart, at 66 and then 62.
		store.insertRecord(new java.util.Date(now - 3_600_000L), 66, 3990, 300, -250, 0, true, 0, 0, 0);
		store.insertRecord(new java.util.Date(now), 62, 3950, 300, -250, 0, true, 0, 0, 0);
		store.close();
		click(activity, "support_request");
		Intent chooser = null;
		// The mail is offered through a chooser started from the background; this polls for up to
		// 100 rounds of 50 ms.
		for (int i = 0; i < 100 && (chooser = shadowOf(activity.getApplication()).getNextStartedActivity()) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertNotNull("no mail offered", chooser);
		// The chooser's EXTRA_INTENT carries the actual send intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("android.intent.action.SEND_MULTIPLE", mail.getAction());
		// Three files must be attached as streams.
		assertEquals(3, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		// The history file is read back from the cache's support folder, where the request wrote
		// it.
		String history = new String(java.nio.file.Files.readAllBytes(new java.io.File(activity.getCacheDir(), "support/battery_history.txt").toPath()), "UTF-8");
		// 66 % to 62 % in an hour
		assertTrue(history, history.contains(": 62%,-250mA,-4.0%/h,"));
	}
}
