/*
 * Robolectric tests of the ads banner on the Batteries tab: one checks that it is present with the
 * ad unit string, sits in the main layout, and that its badge opens the help settings fragment;
 * the other marks the ads removal id as owned and expects no banner.
 */
package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.BatteriesFragment;
import app.core.PrefsHolder;
import ccc71.bmw.R;
import ccc71.bmw.settings;

/** The Batteries tab shows the ads banner (the ads stand-in: no ad network) unless the ads removal item is owned. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void close() {
		// Clearing the owned ids after each test keeps a purchase from one test out of the next.
		PrefsHolder.sPids.clear();
		TabsRunner.close();
	}

	/** Opens the Batteries tab from the launcher and waits until its table is built. */
	static at_batt_tabs batteriesTab() {
		at_batt_tabs tabs = TabsRunner.launch("batteries");
		BatteriesFragment tab = (BatteriesFragment) tabs.findTab("batteries").fragment;
		// Waits until the tab has finished updating and its battery names table exists, so the
		// banner checks run against a built screen.
		TabsRunner.waitFor(() -> !tab.updating && tab.rootView.findViewById(R.id.battery_names) != null);
		return tabs;
	}

	@Test
	public void bannerGoesIntoTheMainLayoutAndItsBadgeOpensHelp() {
		at_batt_tabs tabs = batteriesTab();
		AdView banner = tabs.findViewById(R.id.adView);
		assertNotNull("no banner on the Batteries tab", banner);
		assertEquals(tabs.getString(R.string.text_aid), banner.adUnitId);
		// The banner's grandparent, not its direct parent, is expected to be the main layout.
		assertEquals("in the screen's main layout", tabs.findViewById(R.id.layoutMain), banner.getParent().getParent());

		tabs.findViewById(R.id.imgAdView).performClick();
		Intent help = shadowOf(tabs).getNextStartedActivity();
		assertEquals(settings.class.getName(), help.getComponent().getClassName());
		assertEquals("lib3c.ui.settings.fragments.lib3c_help_fragment", help.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
	}

	@Test
	public void noBannerOnceAdsAreRemoved() {
		// Added before the tab is launched, so the screen is built with the ads removal item
		// already owned.
		PrefsHolder.sPids.add(PrefsHolder.getConfig().getAdsRemovalID());
		at_batt_tabs tabs = batteriesTab();
		assertNull(tabs.findViewById(R.id.adView));
	}
}
