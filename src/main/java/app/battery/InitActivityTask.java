package app.battery;

import android.os.Handler;
import android.os.Looper;

import app.core.AsyncTaskBase;

/**
 * Starts an activity's library hooks: initBackground on a pool thread, then postInit on the main
 * thread unless the activity is finishing by then.
 */
public final class InitActivityTask implements Runnable {
    public final AppContext activity;

    public InitActivityTask(AppContext activity) {
        this.activity = activity;
    }

    public InitActivityTask executeParallel() {
        AsyncTaskBase.PARALLEL_EXECUTOR.execute(this);
        return this;
    }

    @Override
    public void run() {
        final AppLaunchConfig hooks = UiUtils.getActivitiesInterface();
        hooks.initBackground(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing()) {
                hooks.postInit(activity);
            }
        });
    }
}
