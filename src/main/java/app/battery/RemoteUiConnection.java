/*
 * Sets or clears a UI listener under an id, then tells the UI service about it, either in process
 * or through a bound service. registerUiReceiver first records or removes the callback in
 * lib3c_ui_receiver.listeners, then gets a UiInterface. In a single process that is a local
 * UiBinder; otherwise it binds ui_service and waits on the connection object until
 * onServiceConnected or onServiceDisconnected notifies it. It then makes one setOverlayEnabled
 * call and unbinds.
 */
package app.battery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import lib3c.lib3c_env;
import lib3c.services.lib3c_ui_receiver;
import lib3c.services.ui_service;

public class RemoteUiConnection implements ServiceConnection {
    public UiInterface remoteService;


    public static void registerUiReceiver(final Context context, final String id, final BooleanCallback callback) {
        // The wait below can block for up to 500 ms, so a call on the main thread is handed to
        // SelfStartingThread and this call returns at once.
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            new SelfStartingThread() {
                @Override
                public void runTask() {
                    registerUiReceiver(context, id, callback);
                }
            };
            return;
        }

        // A null callback unregisters the id. The map is updated before the service is told,
        // whether or not that later call succeeds.
        if (callback != null) {
            lib3c_ui_receiver.listeners.put(id, callback);
        } else {
            lib3c_ui_receiver.listeners.remove(id);
        }

        RemoteUiConnection connection = null;
        if (!lib3c_env.isMultiProcess(context)) {
            // register locally
            connection = new RemoteUiConnection();
            connection.remoteService = new UiBinder();
        } else {
            // register on remote UI service
            Intent intent = new Intent("ui");
            intent.setClass(context, ui_service.class);

            RemoteUiConnection remoteConnection = new RemoteUiConnection();
            if (!Base64Util.bindService(context, intent, remoteConnection)) {
                Log.e("app.services", "Failed to bind to remote UI service");
            } else {
                try {
                    synchronized (remoteConnection) {
                        // wait releases the lock so the connection callback can enter and notify.
                        // After at most 500 ms, remoteService is checked, and null means no
                        // service arrived.
                        remoteConnection.wait(500);

                        if (remoteConnection.remoteService == null) {
                            Log.e("app.services", "Failed to connect - No UI remote service");
                            context.unbindService(remoteConnection);
                        } else {
                            connection = remoteConnection;
                        }
                    }
                } catch (InterruptedException ex) {
                    connection = remoteConnection;
                    Log.e("app.services", Strings.builderOf("Failed to receive remote service ").append(connection.remoteService).toString(), ex);
                }
            }
        }

        if (connection != null) {
            try {
                // The overlay is enabled for the id exactly when a callback was given.
                connection.remoteService.setOverlayEnabled(id, callback != null);
            } catch (Exception ex) {
                Log.e("app.services", "Failed to set UI receiving");
            }
        }


        if (context != null && connection != null) {
            try {
                // In the local case the connection was never bound, so unbindService throws
                // IllegalArgumentException, which is caught and ignored here.
                context.unbindService(connection);
            } catch (Exception ex) { // NOSONAR
                // Ignore
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // The field is set before notify, so the thread waiting in registerUiReceiver sees the
        // service when it wakes.
        this.remoteService = UiInterface.Stub.asInterface(iBinder);
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w("app.services", "Disconnected from remote battery service " + name);
        this.remoteService = null;
        synchronized (this) {
            notify();
        }
    }
}
