package app.core;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread, through the handler a kind 8 WatchAlarmManager keeps in value.
 */
public final class HandlerExecutor implements Executor {
    public final WatchAlarmManager owner;

    public HandlerExecutor(WatchAlarmManager owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Runnable runnable) {
        ((Handler) owner.value).post(runnable);
    }
}
