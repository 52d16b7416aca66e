/*
 * Do-nothing implementation of BatteryServiceCallbacks: each method ignores its arguments and
 * returns at once, and resolveStatus always returns null, so callers get no resolved status from
 * it.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;

public final class NoOpListener implements BatteryServiceCallbacks {
    @Override
    public void handleIntent(Context context, Intent intent) {
    }

    @Override
    public void scheduleUpdate(Context context, BatteryStatus status, long delay, boolean alarm) {
    }

    @Override
    public BatteryStatus resolveStatus(Context context, BatteryStatus status) {
        return null;
    }

    @Override
    public void onStatusUpdate(Context context, BatteryStatus status) {
    }

    @Override
    public void notifyEvent(Context context, long time, String source) {
    }
}
