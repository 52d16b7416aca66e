/*
 * Binds to the widgets service and waits briefly for the connection, giving callers an
 * AlarmScheduler wrapper over the service binder. bind() returns null when the service class is
 * absent or binding fails. If no connection arrives within 500 ms, it installs a do-nothing stub
 * so callers still get a binder. The connection callbacks set the field and notify the waiting
 * bind() on this object's monitor, and unbind() releases the connection.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

public class Holder implements ServiceConnection {
    /**
     * Written by the connection callbacks and by bind(); it is null after a disconnect.
     */
    public AlarmScheduler binder = null;

    public Holder() {
    }

    public static Holder bind(Context context) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent("widgets");
        try {
            // The service is looked up by name; if the class is not in the app, bind returns null
            // without binding.
            intent.setClass(app, Class.forName("lib3c.widgets.lib3c_widgets_service"));
        } catch (ClassNotFoundException e) {
            return null;
        }
        Holder remoteConnection = new Holder();
        if (!DisplayUtil.bindService(app, intent, remoteConnection)) {
            Log.w("vendor.services", "Failed to bind to remote service");
            return null;
        }

        try {
            synchronized (remoteConnection) {
                // Waits up to 500 ms for onServiceConnected's notify; a timed-out wait looks the
                // same as a notified one, so binder is checked next.
                remoteConnection.wait(500);
                if (remoteConnection.binder == null) {
                    Log.w("vendor.services", "Failed to connect - use dummy widgets service");
                    // The stub's methods do nothing, and its view and bitmap getters return null.
                    remoteConnection.binder = new AlarmScheduler(new WidgetServerStub() {
                        @Override
                        public void scheduleUpdate() {

                        }

                        @Override
                        public void restart() {

                        }

                        @Override
                        public void refreshToggleWidget(String widget, boolean refresh) {

                        }

                        @Override
                        public void refreshWidget(int widgetId) {

                        }

                        @Override
                        public RemoteViews getWidgetViews(int widgetId) {
                            return null;
                        }

                        @Override
                        public byte[] getPreviewBitmap(int widgetId, int width, int height) {
                            return null;
                        }
                    });
                }
            }
        } catch (InterruptedException ignored) {
            // On interrupt the connection is still returned, and its binder may be null.
            Log.e("vendor.services", "Failed to receive remote service " + remoteConnection.binder);
        }
        return remoteConnection;
    }

    /**
     * A null context or connection is ignored, and any exception from unbindService, such as for a
     * connection that was never bound, is dropped.
     */
    public static void unbind(Context context, Holder conn) {
        if (context != null && conn != null)
            try {
                context.unbindService(conn);
            } catch (Exception ignored) {
            }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is wrapped before notify, so the woken bind() finds it set.
        this.binder = new AlarmScheduler(binder);
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w("vendor.services", "Disconnected from remote widgets service");
        binder = null;
        synchronized (this) {
            notify();
        }
    }
}
