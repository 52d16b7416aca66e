package app.core;

import android.content.Intent;

// SKELETON
public class IntentHandler {
    public static Object handleIntent(Intent p0, int p1) {
        return null;
    }
}
