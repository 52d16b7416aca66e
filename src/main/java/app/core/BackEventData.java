package app.core;

import android.os.Build;
import android.window.BackEvent;

/**
 * Touch position, progress, swipe edge and frame time of a system back event.
 */
public final class BackEventData {

    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;
    public final long frameTimeMillis;

    /**
     * @param backEvent The {@link BackEvent} event passed by the API; the frame time
     *                  is only read on API 36 and later, else it is 0.
     */
    public BackEventData(BackEvent backEvent) {
        touchX = BackEventHelper.getTouchX(backEvent);
        touchY = BackEventHelper.getTouchY(backEvent);
        progress = BackEventHelper.getProgress(backEvent);
        swipeEdge = BackEventHelper.getSwipeEdge(backEvent);
        frameTimeMillis = Build.VERSION.SDK_INT >= 36
                ? FrameTimeHelper.getFrameTimeMillis(backEvent)
                : 0L;
    }

    @Override
    public final String toString() {
        return "BackEventCompat{"
                + "touchX=" + touchX
                + ", touchY=" + touchY
                + ", progress=" + progress
                + ", swipeEdge=" + swipeEdge
                + ", frameTimeMillis=" + frameTimeMillis
                + '}';
    }
}
