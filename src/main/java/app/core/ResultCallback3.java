package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Told when a task's load is over. Kind 0 (task: a screen's RegisterTask): the history is loaded,
 * so the history past its retention is trimmed and the screen shows the data. Kind 1 (task: the
 * BatteryLoadTask restoring an app's backup): the restore is over, so its dialog closes.
 */
public final class ResultCallback3 implements LoadCallback {
    public final Object task;
    public final int kind;

    public ResultCallback3(Object task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onResult(boolean loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (kind == 0) {
                    BaseFragment owner = ((RegisterTask) task).owner;
                    if (loaded) new SwitchTask(1, ResultCallback3.this, owner.getAppContext());
                    // a tab closed meanwhile has no views left to update
                    if (!owner.isActivityInvalid()) owner.updateViews();
                } else {
                    ((OpenAppDialog) ((BatteryLoadTask) task).target).dismiss();
                }
            }
        });
    }
}
