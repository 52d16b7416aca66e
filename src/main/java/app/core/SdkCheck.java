/*
 * Compares the device's API level against a required one.
 */
package app.core;

import android.os.Build;

/**
 * Android version checks.
 */
public class SdkCheck {

    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
