package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lib3c.widgets.lib3c_widgets_service;

/**
 * A connection to the widgets service (lib3c_widgets_service). bind binds it and, off the main
 * thread, waits up to 5 s for the binder; binder is then the service's client.
 */
public class Holder implements ServiceConnection {
    public AlarmScheduler binder;
    final CountDownLatch connected = new CountDownLatch(1);

    public static Holder bind(Context context) {
        Context app = context.getApplicationContext();
        Holder holder = new Holder();
        try {
            if (!app.bindService(new Intent(app, lib3c_widgets_service.class), holder, Context.BIND_AUTO_CREATE)) {
                Log.w("3c.widgets", "Cannot bind widgets service");
                return null;
            }
        } catch (SecurityException e) {
            Log.e("3c.widgets", "Cannot bind widgets service", e);
            return null;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                holder.connected.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return holder;
    }

    public static void unbind(Context context, Holder holder) {
        if (holder == null) return;
        try {
            context.getApplicationContext().unbindService(holder);
        } catch (IllegalArgumentException e) {
            Log.w("3c.widgets", "Widgets service was not bound");
        }
        holder.binder = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = new AlarmScheduler(service);
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }
}
