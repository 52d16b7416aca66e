package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A connection to the battery service (at_service). connect binds it and, off the main thread,
 * waits up to 5 s for the binder; on the main thread service is filled when the binding
 * completes. Monitoring itself runs in battery_service.
 */
public class BatteryMonitor implements ServiceConnection {
    private static final String SERVICE = "ccc71.at.services.at_service";
    private static final String MONITOR = "lib3c.app.battery_monitor.service.battery_service";
    public BatteryService service;
    final CountDownLatch connected = new CountDownLatch(1);

    public static BatteryMonitor connect(Context context) {
        return connect(context, new BatteryMonitor());
    }

    public static BatteryMonitor create(Context context) {
        return connect(context);
    }

    protected static <T extends BatteryMonitor> T connect(Context context, T monitor) {
        Context app = context.getApplicationContext();
        try {
            if (!app.bindService(new Intent().setClassName(app, SERVICE), monitor, Context.BIND_AUTO_CREATE)) {
                Log.w("3c.app.bm", "Cannot bind battery service");
                return null;
            }
        } catch (SecurityException e) {
            Log.e("3c.app.bm", "Cannot bind battery service", e);
            return null;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                monitor.connected.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return monitor;
    }

    public static void disconnect(Context context, BatteryMonitor monitor) {
        if (monitor == null) return;
        try {
            context.getApplicationContext().unbindService(monitor);
        } catch (IllegalArgumentException e) {
            Log.w("3c.app.bm", "Battery service was not bound");
        }
        monitor.service = null;
    }

    public static void release(Context context, BatteryMonitor monitor) {
        disconnect(context, monitor);
    }

    public static void startMonitoring(Activity activity) {
        startMonitoring((Context) activity);
    }

    /**
     * The battery service reads its settings and watches again and follows the battery or not as
     * they need (its startMonitoring); then the monitoring service is started, which stops itself
     * when nothing needs it.
     */
    public static void startMonitoring(Context context) {
        call(context, true);
    }

    /** Stops and starts the monitoring service, so that it reads its settings anew. */
    public static void restart(Context context) {
        Context app = context.getApplicationContext();
        app.stopService(new Intent().setClassName(app, MONITOR));
        startMonitoring(app);
    }

    /** Has the service reload its settings (calibration, rates). */
    public static void refresh(Context context) {
        call(context, false);
    }

    /**
     * Off the caller's thread: binds the battery service, has it start monitoring (start) or
     * reload its settings, and unbinds; a start then starts the monitoring service.
     */
    private static void call(Context context, final boolean start) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BatteryMonitor monitor = connect(app);
                if (monitor != null) {
                    try {
                        if (monitor.service != null && start) monitor.service.startMonitoring();
                        else if (monitor.service != null) monitor.service.reloadSettings();
                    } catch (RemoteException e) {
                        Log.e("3c.app.bm", "Failed to update battery monitoring", e);
                    }
                    disconnect(app, monitor);
                }
                if (!start) return;
                try {
                    app.startService(new Intent().setClassName(app, MONITOR));
                } catch (IllegalStateException e) {
                    Log.w("3c.app.bm", "Cannot start battery monitoring now: " + e.getMessage());
                }
            }
        }).start();
    }

    /** Applies the notification settings: the service is started or stopped as they need. */
    public static void update(Context context) {
        updateSettings(context);
    }

    public static void updateSettings(Context context) {
        startMonitoring(context);
        refresh(context);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // the service runs in this process: its binder is the interface itself
        service = binder instanceof BatteryService ? (BatteryService) binder : null;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
