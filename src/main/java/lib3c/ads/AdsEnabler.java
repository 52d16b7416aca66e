package lib3c.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;

import core.AdClientRegistry;
import core.AdClientUtil;
import core.AdRequest;
import core.AdRequestBuilder;
import core.AdRequestBuilderImpl;
import core.AdSize;
import core.BannerAdListener;
import core.InterstitialAd;
import core.InterstitialAdLoader;
import core.InterstitialLoadCallback;
import app.core.ViewCompat;
import app.core.WindowInsetsResult;

import ccc71.bmw.R;

import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Date;

import lib3c.ui.lib3c_app_settings;

/**
 * AdsEnabler shows banner and interstitial ads in activities
 */
public class AdsEnabler {
    private static final String TAG = "3c.ads";

    public static InterstitialAd interstitialAd = null;
    public static int reserved = 0;

    /**
     * Return the width of the current activity that's available for ads, taking into account the window insets.
     *
     * @param activity The activity for which the available width should be computed.
     *
     * @return an int containing the width that's available for ads.
     */
    public static int getAvailableWidth(@NonNull Activity activity) {
        // width value to be returned, in pixels.
        // Start off with the width of the screen.
        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Starts from the full screen width in pixels. With no insets available, this is the value
        // returned.
        float widthPx = displayMetrics.widthPixels;

        View rootView = activity.getWindow().getDecorView();

        final WindowInsetsResult insets = ViewCompat.getRootWindowInsets(rootView);
        if (insets != null) {
            // Remove the left and right insets
            final Insets padding = insets.insets.getInsets(647);
            widthPx -= padding.left + padding.right;
        }

        return (int) widthPx;
    }

    /** When set, ad requests carry the non-personalized marker ("npa"); set by default. */
    public static boolean nonPersonalized = true;

    /**
     * Weak so that holding the last activity does not keep it alive after it is destroyed.
     */
    public static WeakReference<Activity> activityRef = null;

    /**
     * <p>Bring Google AdMob ads to an activity</p>
     *
     * <p>This function will display an AdMob ads banner in the activity's main layout.</p>
     *
     * <p>If there was no Google Ad in your activity, the call will create and add it.</p>
     *
     * <p>If there was already a Google Ad in your activity, the call will resume
     * it instead of creating a new one</p>
     *
     * <p>You will need to define the appropriate Google Ads id in the values/strings XML file</p>
     *
     * @param activity the parent activity of the ads
     * @param size     the desired banner size
     */
    public static void loadBanner(final @NonNull Activity activity,
                                  final AdSize size) {
        // Create the adView
        activityRef = new WeakReference<>(activity);

        // Check that we do have a valid parent
        final LinearLayout layout = activity.findViewById(R.id.layoutMain);
        // Without layoutMain no banner is shown, though activityRef has already been updated.
        if (layout == null) {
            return;
        }

        // Check if we already got an ads view in that activity
        final AdView adView0 = activity.findViewById(R.id.adView);
        // At most one adView per activity, found by R.id.adView.
        if (adView0 != null) {
            // If it's already there, just refresh it
            adView0.d();
            return;
        }
        // Really create the ads layout

        // Check if we run on an extra large screen
        boolean isLargeScreen = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;

        // Create the new ads layout
        AdView adView = new AdView(activity);
        adView.setId(R.id.adView);
        adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        adView.setAdUnitId(activity.getString(R.string.text_aid));

        AdSize requestedSize = size;
        AdSize finalSize = null;
        // Width fallback chain: padded measured width, then the layout params width, then screen
        // width minus insets. Before layout the measured width is 0. MATCH_PARENT and WRAP_CONTENT
        // are negative, so they also fall through.
        int availableWidth = layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        if (availableWidth <= 0 && layout.getLayoutParams() != null) {
            availableWidth = layout.getLayoutParams().width;
            if (availableWidth <= 0) {
                availableWidth = AdsEnabler.getAvailableWidth(activity);
            }
        }
        else if (availableWidth <= 0) {
            availableWidth = AdsEnabler.getAvailableWidth(activity);
        }
        // Adaptive sizing only runs when a positive width is known and the adaptive size was asked
        // for.
        if (availableWidth > 0 && requestedSize.equals(AdSize.adaptive)) {
            // Compute an adaptive size from the available width and the screen height
            int proposedWidth = (int) (availableWidth / activity.getResources().getDisplayMetrics().density);
            AdClientUtil clientUtil = AdClientRegistry.clientUtil;
            Resources resources = (activity.getApplicationContext() != null ? activity.getApplicationContext()
                    : activity).getResources();
            DisplayMetrics metrics;
            int screenHeight;
            if (resources != null && (metrics = resources.getDisplayMetrics()) != null
                    && resources.getConfiguration() != null) {
                // Screen height in dp. For example, 1920 px at density 3.0 gives 640.
                screenHeight = Math.round(metrics.heightPixels / metrics.density);
            } else {
                screenHeight = -1;
            }
            AdSize adaptiveSize;
            if (screenHeight == -1) {
                adaptiveSize = AdSize.INVALID;
            } else {
                // Height depends on the width, limited to 15% of the screen height (at most 90) and at least 50
                int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
                // Examples: 360 dp gives round(360 / 320 * 50) = 56. 700 dp gives round(700 / 728
                // * 90) = 87. 300 dp gives 47, raised to the floor of 50.
                int height = Math.max(Math.min(proposedWidth > 655 ? Math.round(proposedWidth / 728.0F * 90.0F)
                        : proposedWidth > 632 ? 81
                        : proposedWidth > 526 ? Math.round(proposedWidth / 468.0F * 60.0F)
                        : proposedWidth > 432 ? 68 : Math.round(proposedWidth / 320.0F * 50.0F), maxHeight), 50);
                adaptiveSize = new AdSize(proposedWidth, height);
            }
            adaptiveSize.fullWidth = true;
            if (adaptiveSize.width <= availableWidth) {
                // Assign the best matching ad size
                adView.setAdSize(adaptiveSize);

                // Assign this as final size
                finalSize = adaptiveSize;
            } else {
                adView.setAdSize(requestedSize);
            }
        } else {
            // Take the default
            adView.setAdSize(requestedSize);
        }

        // Find our layer
        RelativeLayout frame = activity.findViewById(R.id.frameLayout);
        // The frame and its badge image are built only once and are reused while the frame stays
        // in the layout.
        if (frame == null) {
            frame = new RelativeLayout(activity);
            frame.setId(R.id.frameLayout);

            // Also add the AT
            ImageView adImg = new ImageView(activity);
            adImg.setImageResource(isLargeScreen ? R.drawable.at_ads_large : R.drawable.at_ads);
            adImg.setOnClickListener(new ClickDispatcher(0, activity));
            adImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            adImg.setId(R.id.imgAdView);
            try {
                frame.addView(adImg);
                // The cast holds because RelativeLayout hands a child added without params its own
                // LayoutParams type.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImg.getLayoutParams();
                // The rules point at R.id.adView, which resolves once adView is added to this same
                // frame below. The badge then covers the banner's bounds.
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.adView);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.adView);
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.adView);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.adView);
            } catch (Exception e) {
                // On failure the frame is still added, possibly with the image unaligned.
                Log.w(TAG, "Failed creating Google AdView", e);
            }

            // Add the layer for the ads
            layout.addView(frame,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Create the final ads layout params
        RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // finalSize is set only when the adaptive size was applied. Otherwise the requested size
        // drives the params.
        if (finalSize != null) {
            lpView.height = finalSize.getHeight(activity);
            lpView.width = finalSize.getWidth(activity);
        } else {
            lpView.height = requestedSize.getHeight(activity);
            lpView.width = requestedSize.getWidth(activity);
        }
        lpView.setMargins(0, 0, 0, 0);
        lpView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpView.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.frameLayout);

        // Add the ads layer
        frame.addView(adView, lpView);

        // Always remove any padding
        frame.setPadding(0, 0, 0, 0);
        adView.setPadding(0, 0, 0, 0);
        adView.setAdListener(new BannerAdListener(0, activity, requestedSize));

        // Load the ads layout
        AdRequestBuilder builder = new AdRequestBuilderImpl(1);
        if (nonPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            builder.addExtras(extras);
        }
        AdRequest adRequest = new AdRequest(builder);
        adView.b(adRequest);
    }

    /**
     * Save date of last interstitial ad shown
     *
     * @param context    the current context for preference manager
     * @param lastMillis the last date in millis
     */
    public static void saveLastInterstitialTime(@NonNull Context context, long lastMillis) {
        // apply() writes in the background, so a read right after may not see the value on disk
        // yet.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref == null)
            return;
        SharedPreferences.Editor ed = pref.edit();
        if (ed == null)
            return;
        ed.putLong("lastInterstitialAds", lastMillis);
        ed.apply();
    }

    /**
     * The callback is detached before the reference is dropped, so the old ad no longer reports to
     * it.
     */
    public static void clearInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.setCallback(null);
            interstitialAd = null;
        }
    }

    /**
     * Show an interstitial ad to your user
     *
     * @param activity the activity to show the ad on
     */
    public static void showInterstitial(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);

        // Get last time we showed a full screen ads
        long lastMillis = 0;
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        if (pref != null) {
            lastMillis = pref.getLong("lastInterstitialAds", 0);
            // On the first call the current time is stored. The first interstitial therefore comes
            // at least an hour after that call.
            if (lastMillis == 0) {
                final Date now = new Date();
                lastMillis = now.getTime();
                saveLastInterstitialTime(activity, lastMillis);
            }
        }

        // Check if an hour has passed since last interstitial ad
        final Date now = new Date();
        long currentTime = new Date().getTime();
        long delta = currentTime - lastMillis;
        // 3600000 ms = 60 * 60 * 1000, one hour. Calls within that window do nothing.
        if (delta > 3600000L) {
            // An ad held from an earlier load is shown on the next eligible call. Loading and
            // showing never happen in the same call.
            if (interstitialAd != null) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    Log.i(TAG, "Dropping interstitial!");
                    clearInterstitial();
                    return;
                }
                try {
                    Log.i(TAG, "Showing interstitial!");
                    interstitialAd.show(activity);
                } catch (Exception e) {
                    // If showing throws, the help settings open instead. The time is still saved
                    // and the ad cleared.
                    openHelpSettings(activity);
                }
                saveLastInterstitialTime(activity, now.getTime());
                clearInterstitial();
                return;
            }

            // Load an interstitial ads
            AdRequestBuilder builder = new AdRequestBuilderImpl(1);
            if (nonPersonalized) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                builder.addExtras(extras);
            }
            AdRequest adRequest2 = new AdRequest(builder);

            // Saved before loading, so a failed load also waits another hour. This also prevents
            // starting another load within the hour.
            saveLastInterstitialTime(activity, now.getTime());
            InterstitialAdLoader.load(activity, activity.getString(R.string.text_iid), adRequest2,
                    new InterstitialLoadCallback(activity, now));
        }
    }

    public static void removeAdViews(Activity activity) {
        // Looked up before the ad view is removed. The frame is removed only when an adView was
        // found.
        View imgView = activity.findViewById(R.id.frameLayout);
        View view = activity.findViewById(R.id.adView);
        if (view != null) {
            if (view instanceof AdView) {
                try {
                    ((AdView) view).c();
                    ((AdView) view).a();
                } catch (Exception e) {
                    Log.w(TAG, "Failed deleting Google AdView", e);
                }
            }

            // Assumes any parent is a ViewGroup.
            ViewGroup parentView = (ViewGroup) view.getParent();
            if (parentView != null) {
                parentView.removeView(view);
            } else {
                Log.e(TAG, "Cannot remove AdView " +view+" because it has no parent");
            }

            if (imgView != null) {
                parentView = (ViewGroup) imgView.getParent();
                if (parentView != null) {
                    parentView.removeView(imgView);
                }
            }
            // Only a hint to the runtime, not a guaranteed collection.
            System.gc();
        }
    }

    /**
     * Obtains the settings activity class by reflection from a new lib3c_app_settings, then opens
     * the help fragment through EXTRA_SHOW_FRAGMENT. Any failure is only logged.
     */
    public static void openHelpSettings(@NonNull Activity activity) {
        String path = "lib3c.ui.settings.fragments.lib3c_help_fragment";
        try {
            Class<?> configClass = lib3c_app_settings.class;
            Object instance = configClass.newInstance();
            Method method = configClass.getMethod("getSettingsActivity");
            Class<?> settings = (Class<?>) method.invoke(instance);
            Intent intent = new Intent(activity, settings);
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, path);
            activity.startActivity(intent);
            return;
        } catch (Exception e) {
        }
        Log.e(TAG, "Failed to load settings for " + path);
    }
}
