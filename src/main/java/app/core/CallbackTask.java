package app.core;

import android.graphics.Typeface;

/**
 * A callback call posted to the main thread. Kind 11 hands a loaded font to its FontCallback.
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object callback;
    public final Object value;

    public CallbackTask(int kind, Object callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 11) {
            ((FontCallback) callback).onFontRetrieved((Typeface) value);
        }
    }
}
