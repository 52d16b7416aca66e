package app.core;

import android.app.Activity;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a settings step once something it waits for is ready. Mode 3: the in-app products are
 * loaded, so the settings screen is made again with the right locked marks. Mode 0: they are
 * loaded, so the caller waiting on the latch goes on.
 */
public class CallbackRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public CallbackRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ((CountDownLatch) this.target).countDown();
                break;
            case 3: {
                Activity activity = (Activity) this.target;
                if (!activity.isFinishing()) {
                    activity.recreate();
                }
                break;
            }
        }
    }
}
