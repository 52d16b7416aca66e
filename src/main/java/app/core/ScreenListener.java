package app.core;

import android.content.Context;

/**
 * Told by lib3c_screen_receiver of the screen state. When the screen goes on: onInit, then
 * onResume. When it goes off: onPause, then onStop. onDestroy when the listener is dropped.
 * A listener overrides the steps it acts on.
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
