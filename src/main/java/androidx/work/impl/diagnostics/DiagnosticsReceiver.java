/*
 * Broadcast receiver that, for any non-null intent, logs a diagnostics request and enqueues a work
 * request built from DiagnosticsWorker.class through WorkManagerAccess. If WorkManager is not
 * initialized, the IllegalStateException is caught and logged, so the broadcast does not crash the
 * app.
 */
package androidx.work.impl.diagnostics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.workers.DiagnosticsWorker;

import app.core.AppDataChangeListener;
import app.core.AppLogger;
import app.core.WorkManagerAccess;

public class DiagnosticsReceiver extends BroadcastReceiver {
    public static final String TAG = AppLogger.createTag("DiagnosticsRcvr");

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored, so nothing is logged or enqueued.
        if (intent == null) {
            return;
        }
        AppLogger instance = AppLogger.getInstance();
        Throwable[] throwables = new Throwable[0];
        instance.info(TAG, "Requesting diagnostics", throwables);
        try {
            WorkManagerAccess.getInstance(context).enqueue(new AppDataChangeListener(DiagnosticsWorker.class).build());
        } catch (IllegalStateException e) {
            AppLogger.getInstance().error(TAG, "WorkManager is not initialized", e);
        }
    }
}
