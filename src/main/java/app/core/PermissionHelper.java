package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;

/**
 * Asks for runtime permissions, hands their results on, and logs service errors.
 */
public class PermissionHelper {

    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when all are granted. Asks for them in any case (the answer, granted ones at once, comes
     * to the activity's onRequestPermissionsResult with requestCode), showing the message first
     * when the user refused them before.
     */
    public static boolean requestPermission(Activity activity, String[] permissions, int messageRes, int requestCode) {
        boolean granted = isGranted(activity, permissions);
        if (!granted && messageRes != 0 && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            ToastUtils.show(activity, messageRes);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return granted;
    }

    /** Like requestPermission; without an activity the permission screen asks for the first one. */
    public static boolean request(Context context, String[] permissions, int messageRes, int requestCode) {
        if (context instanceof Activity) {
            return requestPermission((Activity) context, permissions, messageRes, requestCode);
        }
        if (isGranted(context, permissions)) {
            return true;
        }
        context.startActivity(new Intent().setClassName(context, "lib3c.ui.activities.lib3c_activity_permission")
                .putExtra("permission", permissions[0])
                .putExtra("message", messageRes)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return false;
    }

    /** A folder the user granted (request 10001) stays granted after a restart. */
    public static void handleGrantedPermission(Activity activity, int resultCode, Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK && uri != null) {
            try {
                activity.getContentResolver().takePersistableUriPermission(uri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            } catch (SecurityException e) {
                Log.w("3c.ui", "Cannot keep access to " + uri, e);
            }
        }
    }

    /** Tells the handler the answers and whether all were granted. */
    public static void dispatchPermissionResult(int[] grantResults, ResultCallback2 handler) {
        if (handler == null) {
            return;
        }
        boolean granted = grantResults.length != 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        handler.onResult(grantResults, granted);
    }

    public static void logMessage(String message) {
        Log.w("3c.services", message);
    }

    public static void reportException(Throwable e, boolean save) {
        ErrorReporter.report(e, save);
    }

    public static void logException(Throwable e, boolean save) {
        ErrorReporter.report(e, save);
    }
}
