/*
 * Long-running widget service. When the service is required it creates a SchedulerTask; when it is
 * no longer required it stops the scheduler and removes its screen listener. Each bind returns a
 * new lib3c_widgets_server.
 */
package lib3c.widgets;

import android.content.Intent;
import android.os.IBinder;

import app.core.SchedulerTask;

import lib3c.services.permanent_service;

public class lib3c_widgets_service extends permanent_service {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final Class receiverClass() {
        return lib3c_widgets_receiver.class;
    }

    @Override
    public final void onServiceRequired() {
        new SchedulerTask(this, 13);
    }

    @Override
    public final void onServiceNotRequired() {
        lib3c_widgets_scheduler.stop(this, true);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return new lib3c_widgets_server(getApplicationContext());
    }

    /**
     * Returning true makes Android call onRebind for later binds.
     */
    @Override
    public final boolean onUnbind(Intent _intent) {
        return true;
    }
}
