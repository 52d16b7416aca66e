package app.core;

import android.graphics.Insets;

// SKELETON
public class EdgeInsets {
    public static Object fromPlatform(Insets p0) {
        return null;
    }
}
