package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ccc71.bmw.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's in-app products and what the user owns of them. Only the store's purchase updates
 * (sPids) make an item owned; nothing is owned until the store reports it.
 */
public class PrefsHolder {
    /** The product ids the store reported as owned. */
    public static final Set<String> sPids = Collections.synchronizedSet(new HashSet<String>());
    /** The owned ids the subscription provider checks names against: those the store reported. */
    public static final Set<String> knownNames = sPids;
    /**
     * The three subscription ids the subscription provider asks for. The code does not tell them,
     * so they stay unset and no subscription is reported as owned.
     */
    public static final String[] names = new String[3];
    public static boolean sPurchasesReceived;
    public static boolean sItemOwned;
    public static boolean sFlag;
    public static Object sTag;
    public static boolean loaded;
    /** The name of the preferences file the settings screens edit. */
    public static String prefsName;
    /** The cached result of the pro check; cleared on "recreate" so it is checked again. */
    static Boolean keyChecked;
    static InAppProducts config;

    /** The app's products, from its lib3c.ui.lib3c_inapps class. */
    public static synchronized InAppProducts getInstance() {
        if (config == null) {
            try {
                config = (InAppProducts) Class.forName("lib3c.ui.lib3c_inapps").getConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("No in-app products class", e);
            }
        }
        return config;
    }

    public static InAppProducts get() {
        return getInstance();
    }

    public static InAppProducts getConfig() {
        return getInstance();
    }

    public static InAppProducts getFeatures() {
        return getInstance();
    }

    public static InAppProducts getPrefs() {
        return getInstance();
    }

    public static InAppProducts getLicenseInfo() {
        return getInstance();
    }

    /** True when the store reported the pro item as owned. */
    public static boolean isPro(Context context) {
        Boolean checked = keyChecked;
        if (checked == null) {
            String pro = getInstance().getProID();
            checked = pro != null && sPids.contains(pro);
            // only a known answer is kept; before the store answers, the check runs again
            if (sPurchasesReceived || sItemOwned) {
                keyChecked = checked;
            }
        }
        return checked;
    }

    /**
     * True when the item is owned, or, with proUnlocks, when the pro item is. A null id is no
     * product: such a feature is free.
     */
    public static boolean isEnabled(Context context, String id, boolean proUnlocks) {
        if (id == null) {
            return true;
        }
        return sPids.contains(id) || (proUnlocks && isPro(context));
    }

    public static boolean isEnabled(Context context, String id) {
        return isEnabled(context, id, true);
    }

    public static boolean isUnlocked(Context context, String id, boolean proUnlocks) {
        return isEnabled(context, id, proUnlocks);
    }

    public static boolean isFeatureEnabled(Context context, String id) {
        return isEnabled(context, id, true);
    }

    public static boolean isAdsRemoved(Context context, String id, boolean proUnlocks) {
        return isEnabled(context, id, proUnlocks);
    }

    public static boolean getBoolean(Context context, String id, boolean proUnlocks) {
        return isEnabled(context, id, proUnlocks);
    }

    /** Readies the products and runs the callback on the main thread. */
    public static void loadPrefs(Context context, Runnable callback) {
        getInstance();
        prefsName = context.getPackageName() + "_preferences";
        loaded = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    public static void load(Context context, Runnable callback) {
        loadPrefs(context, callback);
    }

    /**
     * Offers one in-app item when the app has no pro item: once the store answers for it, its store
     * page opens, else "not available" shows. The activity, when it listens, is told the offer
     * closed. Nothing is owned here: only the store's purchase updates own an item.
     */
    public static void showInApp(final Activity activity, String id) {
        BillingRunner.run(activity, new PurchaseTask(new String[]{id}, new ResultCallback() {
            @Override
            public void onResult(boolean available) {
                if (available) {
                    ThemeHelper.openUrl(activity, activity.getString(R.string.text_store_url) + activity.getPackageName());
                } else {
                    ToastUtils.show(activity, R.string.text_not_available);
                }
                if (activity instanceof OnAppsDismissedListener) {
                    ((OnAppsDismissedListener) activity).onAppsDismissed(available);
                }
            }
        }, 0));
    }

    /** After a purchase screen returns, the pro check is made again. */
    public static void handleActivityResult(Activity activity, int requestCode, Intent data) {
        keyChecked = null;
    }
}
