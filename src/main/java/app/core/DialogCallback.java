package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * Answer to a message dialog, by mode: 20 the app has no access to its storage folder (path), and
 * OK opens the app's system settings, where the storage permission is granted.
 */
public final class DialogCallback implements ResultCallback {
    public final int mode;
    public final String path;
    public final Context context;

    public DialogCallback(int mode, String path, Context context) {
        this.mode = mode;
        this.path = path;
        this.context = context;
    }

    @Override
    public void onResult(boolean ok) {
        if (!ok) {
            return;
        }
        switch (mode) {
            case 20:
                try {
                    context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", context.getPackageName(), null))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    Log.e("3c.ui", "No settings to grant access to " + path, e);
                }
                break;
        }
    }
}
