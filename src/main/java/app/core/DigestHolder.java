/*
 * Creates one shared MessageDigest when the class is initialized and exposes it as DIGEST. If the
 * algorithm lookup fails, DIGEST stays null, and the failure is logged only when debug logging is
 * enabled for TAG.
 */
package app.core;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestHolder {
    public static final String TAG = DigestUtils.class.getSimpleName();
    public static final MessageDigest DIGEST;

    static {
        // initialize messageDigest
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException ex) {
            digest = null;
            if (Log.isLoggable(TAG, Log.DEBUG)){
                Log.d(TAG, "Error while instantiating messageDigest", ex);
            }
        }
        DIGEST = digest;
    }
}
