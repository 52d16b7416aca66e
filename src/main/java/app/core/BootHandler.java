package app.core;

import android.content.Context;

// SKELETON
public class BootHandler {
    public Object isRequired(Context p0) {
        return null;
    }
}
