package app.core;

import android.content.Context;

/**
 * Told by lib3c_screen_receiver of the screen state: onInit when the listener is added, onResume
 * when the screen goes on, onPause when it goes off. onStop and onDestroy are for listeners that
 * are stopped or dropped by their owner. A listener overrides the steps it acts on.
 */
public interface ScreenListener {
    default void onInit(Context context) {
    }

    default void onResume(Context context) {
    }

    default void onPause(Context context) {
    }

    default void onStop(Context context) {
    }

    default void onDestroy(Context context) {
    }
}
