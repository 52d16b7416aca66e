package app.core;

import android.app.Activity;

import androidx.core.util.Consumer;

/**
 * One activity's window layout listener, with the last layout given to it.
 */
public final class LayoutListener {
    public final Activity activity;
    public final Consumer<WindowLayout> consumer;
    public WindowLayout lastLayout;

    public LayoutListener(Activity activity, Consumer<WindowLayout> consumer) {
        this.activity = activity;
        this.consumer = consumer;
    }
}
