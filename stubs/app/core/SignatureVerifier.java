// Stand-in for the ads SDK's check of a package's signing certificates (the Google Mobile Ads
// SDK is not served by Maven Central and ads do not run in this build): the check always fails,
// so the callback gets "".
package app.core;

import android.content.pm.PackageManager;

import java.util.List;

public final class SignatureVerifier {
    public static void verify(PackageManager packageManager, String packageName, List certificates, SignatureCallback callback)
            throws PackageManager.NameNotFoundException {
        // an unknown package fails as the SDK's own lookup does
        packageManager.getPackageInfo(packageName, 0);
        callback.onResult("");
    }
}
