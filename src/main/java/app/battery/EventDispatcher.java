/*
 * A single shared ResultListener, reachable only through INSTANCE, that passes every result
 * unchanged to Base64Util.applySchedule.
 */
package app.battery;

import android.content.Context;

public final class EventDispatcher implements ResultListener {

    public static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    @Override
    public void onResult(
            Context ctx, BackupSchedule schedule, BooleanListenerAdapter onDone) {
        Base64Util.applySchedule(ctx, schedule, onDone);
    }
}
