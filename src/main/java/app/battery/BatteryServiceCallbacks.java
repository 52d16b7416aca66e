/*
 * Callbacks that a battery service implementation supplies: intent handling, resolving a status
 * from the current one, scheduling an update from the remaining time and charging flag, event
 * notices, and status updates.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;

public interface BatteryServiceCallbacks {
    void handleIntent(Context ctx, Intent intent);

    BatteryStatus resolveStatus(Context ctx, BatteryStatus currentStatus);

    void scheduleUpdate(Context ctx, BatteryStatus status, long timeRemainingMs, boolean isCharging);

    void notifyEvent(Context context, long startTime, String label);

    void onStatusUpdate(Context ctx, BatteryStatus status);
}
