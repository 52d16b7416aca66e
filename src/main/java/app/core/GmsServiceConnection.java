/*
 * Bridges an Android service binding to the client bj. On connect it gets a broker from the
 * binder, stores it on the client under the client's service lock, then posts message 7 with this
 * connection id and a ConnectionCallback to the client's handler. On disconnect it clears the
 * broker under the same lock and posts message 6. A null binder instead calls notifyUnavailable
 * and posts nothing.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
    public final int connectionId;
    public final bj client;

    public GmsServiceConnection(bj client, int connectionId) {
        this.client = client;
        this.connectionId = connectionId;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        bj client = this.client;
        if (binder == null) {
            client.notifyUnavailable();
            return;
        }
        synchronized (client.getServiceLock()) {
            ServiceBroker serviceBroker;
            // queryLocalInterface returns the object itself only when the binder lives in this
            // process; otherwise it returns null and a proxy wrapper is built.
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            // use the local broker when in-process, else wrap the binder
            if (iInterface == null || !(iInterface instanceof ServiceBroker)) {
                serviceBroker = new ServiceBroker(binder);
            } else {
                serviceBroker = (ServiceBroker) iInterface;
            }
            client.setServiceBroker(serviceBroker);
        }
        bj client2 = this.client;
        int connectionId = this.connectionId;
        ConnectionCallback callback = new ConnectionCallback(client2, 0, null);
        Handler handler = client2.handler;
        // The message carries 7 as what, the connection id as arg1, -1 as arg2 and the callback as
        // obj; it is sent after the lock is released.
        handler.sendMessage(handler.obtainMessage(7, connectionId, -1, callback));
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        bj client = this.client;
        synchronized (client.getServiceLock()) {
            client.setServiceBroker(null);
        }
        bj client2 = this.client;
        int connectionId = this.connectionId;
        Handler handler = client2.handler;
        // Message 6 carries the connection id as arg1, 1 as arg2 and no object.
        handler.sendMessage(handler.obtainMessage(6, connectionId, 1));
    }
}
