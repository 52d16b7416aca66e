package app.core;

import android.view.View;

/**
 * Work run on the UI thread for a WatchAlarmManager. Kind 16 hides the loading panel.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final WatchAlarmManager owner;
    public final View view;

    public UiTask(int kind, WatchAlarmManager owner, View view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 16) {
            view.setVisibility(View.GONE);
        }
    }
}
