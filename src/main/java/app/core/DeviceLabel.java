package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The name the device shows in community results: its set device name, or maker and model.
 */
public final class DeviceLabel {
    public static String of(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        if (name == null || name.trim().isEmpty()) {
            name = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return name.trim();
    }
}
