/*
 * Binds to one service described by a ServiceKey and passes the binder callbacks on to every
 * ServiceConnection stored in callbacks. connect builds the intent, asks the owner's bindingHelper
 * to bind with this object as the connection, and schedules a delayed handler message keyed by the
 * request. The connected and disconnected callbacks cancel that message under the owner's lock,
 * record the binder and component name, forward the event and update state. A refused bind is
 * unbound at once and reported as an error result.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class BindingConnection implements ServiceConnection {
    /**
     * Result of the last bindService call; only connect writes it.
     */
    public boolean bound;
    public IBinder binder;
    public ComponentName componentName;
    public final ConnectionManager owner;
    public final ServiceKey request;
    /**
     * Each ServiceConnection value in this map receives every connect and disconnect event; only
     * values() is read here.
     */
    public final HashMap callbacks;
    /**
     * Starts at 2, becomes 3 while a bind is attempted, 1 after onServiceConnected, and 2 again on
     * disconnect or a refused bind.
     */
    public int state;

    public BindingConnection(ConnectionManager connectionManager, ServiceKey serviceKey) {
        this.owner = connectionManager;
        this.request = serviceKey;
        this.callbacks = new HashMap();
        this.state = 2;
    }

    public final ConnectionResult connect(String string, Executor executor) {
        Intent intent;
        try {
            intent = IntentBuilder.buildIntent(this.owner.context, this.request);
        } catch (ServiceIntentException e) {
            // If the intent cannot be built, the exception's own ConnectionResult is returned,
            // state is left unchanged and no bind is tried.
            return e.result;
        }
        this.state = 3;
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            StrictModeHelper.wrap(new StrictMode.VmPolicy.Builder(vmPolicy)).build();
        }
        ConnectionManager connectionManager = this.owner;
        LinkedMapHolder linkedMapHolder = connectionManager.bindingHelper;
        Context context = connectionManager.context;
        ServiceKey serviceKey2 = this.request;
        ConnectionResult bindingResultInstance = null;
        boolean zBindService = linkedMapHolder.bindService(context, string, intent, this, 4225, executor);
        this.bound = zBindService;
        if (zBindService) {
            ConnectionManager connectionManager2 = this.owner;
            // The message carries the request key, and both callbacks below remove message 1 for
            // that key, so it is delivered only if neither callback arrives within retryDelay.
            connectionManager2.handler.sendMessageDelayed(connectionManager2.handler.obtainMessage(1, serviceKey2), connectionManager2.retryDelay);
            bindingResultInstance = ConnectionResult.RESULT_SUCCESS;
        } else {
            // A refused bind reverts state and still unbinds; an IllegalArgumentException from the
            // unbind is ignored so the caller gets the error result instead.
            this.state = 2;
            try {
                ConnectionManager connectionManager3 = this.owner;
                connectionManager3.bindingHelper.unbindService(connectionManager3.context, this);
            } catch (IllegalArgumentException unused) {
            } catch (Throwable th) {
                throw th;
            }
        }
        // bindingResultInstance is non-null only on success, so every refused bind returns a
        // ConnectionResult with code 16.
        return bindingResultInstance != null ? bindingResultInstance : new ConnectionResult(16, null, null);
    }

    @Override
    public final void onBindingDied(final ComponentName componentName) {
        // A dead binding is handled exactly like a disconnect.
        onServiceDisconnected(componentName);
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        ConnectionManager connectionManager = this.owner;
        synchronized (connectionManager.lock) {
            connectionManager.handler.removeMessages(1, this.request);
            this.binder = iBinder;
            this.componentName = componentName;
            // Listeners run while the owner's lock is held, and state becomes 1 only after all of
            // them have returned.
            for (ServiceConnection connection : (Collection<ServiceConnection>) this.callbacks.values()) {
                connection.onServiceConnected(componentName, iBinder);
            }
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        ConnectionManager connectionManager = this.owner;
        synchronized (connectionManager.lock) {
            connectionManager.handler.removeMessages(1, this.request);
            this.binder = null;
            // The component name is kept on disconnect; only the binder is cleared.
            this.componentName = componentName;
            for (ServiceConnection connection : (Collection<ServiceConnection>) this.callbacks.values()) {
                connection.onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }
}
