package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import core.AdRequest;
import core.AdSize;
import core.BannerAdListener;

/**
 * Stand-in for the Mobile Ads SDK's banner view: an empty frame. No ad network is present, so
 * loading (b) tells the listener the banner failed; a() destroys, c() pauses, d() resumes.
 */
public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public BannerAdListener listener;
    public boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** Loads a banner for the request. */
    public void b(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad("No ad network available");
        }
    }

    /** Destroys the banner. */
    public void a() {
        listener = null;
        removeAllViews();
    }

    /** Pauses the banner. */
    public void c() {
        paused = true;
    }

    /** Resumes the banner. */
    public void d() {
        paused = false;
    }
}
