package lib3c.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.core.ListUtils;
import app.core.PrefsHolder;
import ccc71.bmw.R;
import ccc71.bmw.settings;
import core.AdSize;

/** Job 45: banner and interstitial ads with the ads stand-ins (no network), and the consent entry of help. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void forget() {
		PrefsHolder.sPids.clear();
		PrefsHolder.sPurchasesReceived = false;
	}

	/** An activity whose main layout takes the banner. */
	static Activity screen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout main = new LinearLayout(activity);
		main.setId(R.id.layoutMain);
		activity.setContentView(main);
		return activity;
	}

	static settings helpFrom(Intent intent) {
		settings activity = Robolectric.buildActivity(settings.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static boolean hasConsentEntry(settings activity) {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
		return ((PreferenceFragmentCompat) f).findPreference("ads_consent") != null;
	}

	@Test
	public void bannerGoesIntoTheMainLayoutOnceAndItsBadgeOpensHelp() {
		Activity activity = screen();
		AdsEnabler.loadBanner(activity, AdSize.adaptive);
		AdsEnabler.loadBanner(activity, AdSize.adaptive);
		ViewGroup main = activity.findViewById(R.id.layoutMain);
		assertEquals(1, main.getChildCount());
		AdView banner = activity.findViewById(R.id.adView);
		assertEquals(activity.getString(R.string.text_aid), banner.adUnitId);
		assertNotNull(activity.findViewById(R.id.imgAdView));

		activity.findViewById(R.id.imgAdView).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(settings.class.getName(), help.getComponent().getClassName());
		assertEquals("lib3c.ui.settings.fragments.lib3c_help_fragment", help.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		// the help screen offers the ads consent while ads are not removed
		assertTrue(hasConsentEntry(helpFrom(help)));

		AdsEnabler.removeAdViews(activity);
		assertNull(activity.findViewById(R.id.adView));
		assertEquals(0, main.getChildCount());
	}

	@Test
	public void consentEntryGoesOnceAdsAreRemoved() {
		Purchase purchase = new Purchase();
		purchase.skus.add(PrefsHolder.getConfig().getAdsRemovalID());
		ListUtils.process(Collections.singletonList(purchase));
		Intent help = new Intent().setClassName("ccc71.bmw", settings.class.getName())
			.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, "lib3c.ui.settings.fragments.lib3c_help_fragment");
		assertTrue(!hasConsentEntry(helpFrom(help)));
	}

	@Test
	public void interstitialAtMostOnceAnHour() {
		Activity activity = screen();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		long before = System.currentTimeMillis();
		// the first call only starts the hour
		AdsEnabler.showInterstitial(activity);
		long first = prefs.getLong("lastInterstitialAds", 0);
		assertTrue(first >= before);
		long halfHourAgo = first - 1800000L;
		prefs.edit().putLong("lastInterstitialAds", halfHourAgo).commit();
		AdsEnabler.showInterstitial(activity);
		assertEquals(halfHourAgo, prefs.getLong("lastInterstitialAds", 0));
		// after an hour a load is tried (and fails: no ad network), and the hour starts again
		prefs.edit().putLong("lastInterstitialAds", first - 3700000L).commit();
		AdsEnabler.showInterstitial(activity);
		assertTrue(prefs.getLong("lastInterstitialAds", 0) >= first);
		assertNull(AdsEnabler.interstitialAd);
	}
}
