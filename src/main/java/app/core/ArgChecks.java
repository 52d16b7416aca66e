package app.core;

import android.os.Handler;

// SKELETON
public class ArgChecks {
    public static void checkNotNull(Handler p0) {
    }
}
