package app.core;

import android.content.Context;

// SKELETON
public class BootHandler {
    public boolean isRequired(Context p0) {
        return false;
    }
}
