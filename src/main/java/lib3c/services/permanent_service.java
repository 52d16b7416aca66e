/*
 * Service base that keeps itself running while a companion permanent_receiver reports that it is
 * required. onStartCommand asks the receiver through isServiceRequired. It then either calls
 * onServiceRequired and returns START_STICKY, or calls onServiceNotRequired, stops, and has the
 * receiver refresh the service and component state. On task removal or destruction,
 * scheduleRestart sets a wakeup alarm one second ahead that starts the same class again while it
 * is still required.
 */
package lib3c.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import app.core.DisplayUtil;
import app.core.PermissionHelper;
import app.core.StringUtils3;

import lib3c.lib3c_root;

public abstract class permanent_service extends Service {

    public final void scheduleRestart() {
        // When the service is not required, no alarm is set; the onDestroy that follows stopSelf
        // in onStartCommand calls scheduleRestart, so onServiceNotRequired can run again here.
        if (!isServiceRequired()) {
            // try to cleanup if previously required
            onServiceNotRequired();
            return;
        }

        // Start the service again later
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent serviceIntent = new Intent(this, getClass());
        int flags = PendingIntent.FLAG_IMMUTABLE;

        // Request code 1 targets this service's own class; a mutability flag such as
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent service = PendingIntent.getService(this, 1, serviceIntent, flags);
        long timeout = 1; // second
        try {
            if (StringUtils3.isAtLeastSdk(Build.VERSION_CODES.S)) {
                // exact alarms may not be allowed from Android 12
                if (alarm.canScheduleExactAlarms()) {
                    // The delay is timeout * 1000 ms, so with timeout 1 the alarm fires 1000 ms
                    // after the current elapsedRealtime, even while the device is idle.
                    alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeout * 1000, service);
                } else {
                    // Inexact fallback: the restart may come later than one second.
                    alarm.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeout * 1000, service);
                }
            } else {
                alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeout * 1000, service);
            }
        } catch (Exception e) {
            // ignore instead of crashing
            PermissionHelper.logMessage("Cannot reschedule needed service restart");
            PermissionHelper.reportException(e, true);
            Log.w("3c.services", "Cannot reschedule needed service restart.", e);
        }
    }

    public abstract Class receiverClass();

    public abstract void onServiceRequired();

    public abstract void onServiceNotRequired();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        scheduleRestart();
    }

    @Override
    public final void onDestroy() {
        DisplayUtil.applyLocale(this);
        scheduleRestart();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Make sure app knows it's running as root or not
        lib3c_root.checkRoot(this);
        DisplayUtil.applyLocale(this);
        if (isServiceRequired()) {
            onServiceRequired();
            return START_STICKY;
        } else {
            onServiceNotRequired();
            stopSelf();

            // refresh the receiver and service state
            try {
                ((permanent_receiver)receiverClass().newInstance()).refreshServiceState(this);
            } catch (Exception e) {
                Log.e("3c.services", "Failed to update service required state", e);
                PermissionHelper.logMessage("Failed to update service required state");
                PermissionHelper.reportException(e, true);
            }

            return START_NOT_STICKY;
        }
    }

    public final boolean isServiceRequired() {
        try {
            // Any failure to create or cast the receiver counts as not required, so no restart
            // alarm is set and onStartCommand stops the service.
            return ((permanent_receiver)receiverClass().newInstance()).isRequired(this);
        } catch (Exception e) {
            Log.e("3c.services", "Failed to check service required state", e);
            PermissionHelper.logMessage("Failed to check service required state");
            PermissionHelper.reportException(e, true);
        }
        return false;
    }
}
