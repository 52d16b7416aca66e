/*
 * Adapts an Android Handler to the Executor interface: each submitted Runnable is posted to the
 * handler's queue and runs on its thread, not inline.
 */
package app.battery;

import android.os.Handler;

import com.google.android.gms.internal.base.zaq;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(zaq handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
