/*
 * Copies a loaded UnifiedNativeAd into a UnifiedNativeAdMapper. The constructor transfers
 * headline, images, body, icon, call to action, advertiser, rating, store, price and video
 * controller, and sets both override flags. trackViews inspects the view it is given before
 * returning.
 */
package app.battery;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.zze;
import com.google.android.gms.ads.formats.zzg;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

public final class NativeAdWrapper extends UnifiedNativeAdMapper {
	public NativeAdWrapper(UnifiedNativeAd unifiedNativeAd) {
		setHeadline(unifiedNativeAd.getHeadline());
		setImages(unifiedNativeAd.getImages());
		setBody(unifiedNativeAd.getBody());
		setIcon(unifiedNativeAd.getIcon());
		setCallToAction(unifiedNativeAd.getCallToAction());
		setAdvertiser(unifiedNativeAd.getAdvertiser());
		setStarRating(unifiedNativeAd.getStarRating());
		setStore(unifiedNativeAd.getStore());
		setPrice(unifiedNativeAd.getPrice());
		zzd(unifiedNativeAd.zza());
		// With both flags true, the mapper takes over impression recording and click handling
		// instead of leaving them to the ads SDK's defaults.
		setOverrideImpressionRecording(true);
		setOverrideClickHandling(true);
		zze(unifiedNativeAd.getVideoController());
	}

	@Override
	public final void trackViews(View current, Map<String, View> map, Map<String, View> map2) {
		if (current instanceof zzg) {
			throw null;
		}
		if (((zze) zze.zza.get(current)) != null) {
			throw null;
		}
	}
}
