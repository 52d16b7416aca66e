package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device checks of the battery popup and the statistics tab.
 */
public final class StringSplitter {

    /** Whether the device can make calls and send SMS (the popup's phone rows). */
    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Whether the device is a phone (the statistics' idle row is "phone idle", else "device idle"). */
    public static boolean isPhone(Context context) {
        return hasTelephony(context);
    }
}
