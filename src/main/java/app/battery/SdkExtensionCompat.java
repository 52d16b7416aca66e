/*
 * Static helpers that read the SDK extension version for the R, S and Tiramisu levels and for one
 * further extension id. Another helper registers a back-invoked callback with a fixed priority.
 * Because the class is abstract and has only static methods, it is used without instances.
 */
package app.battery;

import android.os.Build;
import android.os.ext.SdkExtensions;
import android.window.OnBackInvokedDispatcher;
import android.window.OnBackInvokedCallback;

public abstract class SdkExtensionCompat {
    public static int getExtension31Version() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
    }

    public static int getExtension33Version() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
    }

    public static int getAdServicesExtensionVersion() {
        return SdkExtensions.getExtensionVersion(1000000);
    }

    /**
     * The priority is always the same constant; callers supply only the dispatcher and the
     * callback.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static int getExtension30Version() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }
}
