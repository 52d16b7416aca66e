/*
 * Runs one of three ad actions chosen by an integer kind. Each branch casts the shared ad to the
 * type for that kind, takes a Context from the ad's first lookup or, when that gives null, from a
 * second field, and null-checks it with getClass(). It then calls
 * ResourceHelper.throwUninitialized with a label for that kind while holding the given lock.
 */
package app.core;

import android.content.Context;

public final class AdLifecycleTask implements AdAction {
    public final int kind;

    public final dramerex.b03 lock;

    public AdLifecycleTask(dramerex.b03 lock, AdSource ad, int kind) {
        this.kind = kind;
        this.lock = lock;
        this.ad = ad;
    }

    public final AdSource ad;

    @Override // app.core.AdAction
    public final void run() {
        // Kind 0 takes the iz2 cast, kind 1 the ui1 cast, and any other value the xh cast; each
        // branch ends in a throw inside its synchronized block, so none falls through to the next
        // case.
        switch (this.kind) {
            case 0:
                dramerex.b03 rewardedLock = this.lock;
                dramerex.iz2 rewardedAd = (dramerex.iz2) this.ad;
                Context context = rewardedAd.e.b();
                (context == null ? rewardedAd.d : context).getClass();
                synchronized (rewardedLock) {
                    ResourceHelper.throwUninitialized("rewardedAd");
                    throw null;
                }
            case 1:
                dramerex.b03 interstitialLock = this.lock;
                dramerex.ui1 interstitialAd = (dramerex.ui1) this.ad;
                Context context2 = interstitialAd.d.b();
                (context2 == null ? interstitialAd.c : context2).getClass();
                synchronized (interstitialLock) {
                    ResourceHelper.throwUninitialized("interstitialAd");
                    throw null;
                }
            default:
                dramerex.b03 appOpenLock = this.lock;
                dramerex.xh appOpenAd = (dramerex.xh) this.ad;
                Context context3 = appOpenAd.d.b();
                (context3 == null ? appOpenAd.c : context3).getClass();
                synchronized (appOpenLock) {
                    ResourceHelper.throwUninitialized("appOpenAd");
                    throw null;
                }
        }
    }
}
