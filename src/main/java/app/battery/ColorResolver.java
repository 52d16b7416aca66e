package app.battery;

import android.content.Context;

// SKELETON
public class ColorResolver {
    public static Object getColorStateList(Context p0, int p1) {
        return null;
    }
}
