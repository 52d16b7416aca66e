package app.core;

import android.view.DisplayCutout;

// SKELETON
public class NullChecks {
    public static void requireNonNull(DisplayCutout p0) {
    }
}
