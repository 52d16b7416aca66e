package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Describes the running build for the fork report: its package, the SHA-256 of its signing
 * certificate ("cert") and its version code ("vc").
 */
public final class ForkDetector {

    /** The build's fork status, or null when the package or its certificate cannot be read. */
    public static JSONObject getForkStatus(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            Signature[] signatures;
            PackageInfo info;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info = pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                info = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0)
                return null;

            // hex SHA-256 of the first signer's certificate
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder cert = new StringBuilder();
            for (byte b : digest) {
                cert.append(String.format("%02x", b & 0xff));
            }

            JSONObject status = new JSONObject();
            status.put("pkg", pkg);
            status.put("cert", cert.toString());
            status.put("vc", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
            return status;
        } catch (Exception e) {
            Log.e("3c.app", "Failed to read fork status", e);
            return null;
        }
    }
}
