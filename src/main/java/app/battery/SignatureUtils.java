/*
 * Hashes bytes and package signing certificates with MD5. md5Hex returns lowercase hex and
 * getSignatureMd5 returns Base64; on null input or any failure, both return an empty string
 * instead of throwing.
 */
package app.battery;

import android.content.Context;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class SignatureUtils {
    public static Boolean cachedValid = null;

    public static boolean isAllowed(Context context) {
        return true;
    }

    public static String md5Hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes == null) {
            return builder.toString();
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            for (byte val : messageDigest.digest()) {
                int i = val & 255;
                // Pads one-digit values, so byte 0x0A becomes "0a" and every byte yields exactly
                // two characters.
                if (Integer.toHexString(i).length() == 1) {
                    builder.append("0");
                    builder.append(Integer.toHexString(i));
                } else {
                    builder.append(Integer.toHexString(i));
                }
            }
        } catch (Exception e) {
        }
        return builder.toString();
    }

    public static String getSignatureMd5(Context context, String packageName) {
        try {
            // 64 is PackageManager.GET_SIGNATURES, without which the signatures array is not
            // filled in.
            Signature[] info = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
            // Only a package with exactly one signature is hashed. No signatures, several
            // signatures or an unknown package all give the empty string.
            if (info != null && info.length == 1) {
                return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(info[0].toByteArray()), 0);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
