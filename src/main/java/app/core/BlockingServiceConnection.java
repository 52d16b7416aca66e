/*
 * Turns asynchronous Android service binding into blocking calls for background threads. In mode 0
 * the connection callback puts the binder in a queue, which getServiceWithTimeout polls once. In
 * mode 1 the callback wraps the binder as a RemoteUiService and wakes the threads waiting on this
 * object. setRefreshListener uses mode 1 to tell the UI service whether to deliver battery-refresh
 * broadcasts, then unbinds.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lib3c.lib3c_root;
import lib3c.services.lib3c_ui_receiver;
import lib3c.services.ui_service;

public final class BlockingServiceConnection implements ServiceConnection {

  // Mode 0 queues the binder; mode 1 holds the remote UI service
  public final int mode;
  /**
   * In mode 0 this is set once getServiceWithTimeout has run, which blocks a second call. In mode
   * 1 setRefreshListener sets it after a successful bind, and it decides whether to unbind.
   */
  public boolean bound;
  /**
   * In mode 0 this is a queue of binders. In mode 1 it is the RemoteUiService, which is null until
   * connected and again after a disconnect.
   */
  public Object binder;

  public BlockingServiceConnection(int mode) {
this.mode = mode;
    // Every mode other than 1 gets the queue. Mode 1 starts unbound with a null binder.
    switch (mode) {
      case 1:
        break;
      default:
        this.bound = false;
        this.binder = new LinkedBlockingQueue<IBinder>();
        break;
    }
  }

  private void onNameBound(ComponentName className) {
  }

  public static void setRefreshListener(final Context context, final ResultCallback listener) {
    BlockingServiceConnection connection;

    // Android delivers connection callbacks on the main thread, so blocking that thread here would
    // stall it and the 500 ms wait below could never be met.
    if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
      // On the main thread the work is handed to DelayedRunnable
      new DelayedRunnable(context, listener, 6);
      return;
    }

    if (listener != null) {
      lib3c_ui_receiver.listeners.put("ccc71.at.refresh.battery", listener);
    } else {
      lib3c_ui_receiver.listeners.remove("ccc71.at.refresh.battery");
    }

    // When no remote UI is needed, an in-process UiRemoteStub serves directly. bound stays false,
    // so nothing is unbound later.
    if (!lib3c_root.needsRemoteUi(context)) {
      connection = new BlockingServiceConnection(1);
      connection.binder = new UiRemoteStub();
    } else {
      Intent uiServiceIntent = new Intent("ui");
      uiServiceIntent.setClass(context, ui_service.class);

      BlockingServiceConnection uiServiceConnection = new BlockingServiceConnection(1);

      boolean bind = DisplayUtil.bindService(context, uiServiceIntent, uiServiceConnection);
      if (bind) {
        uiServiceConnection.bound = true;
        try {
          BlockingServiceConnection blockingServiceConnection = uiServiceConnection;
          synchronized (blockingServiceConnection) {
            // If the callback ran before this wait began, the binder check still sees it, at the
            // cost of the full 500 ms wait.
            uiServiceConnection.wait(500);
            if ((RemoteUiService) uiServiceConnection.binder == null) {
              Log.e("3c.services", "Failed to connect - No UI remote service");
              DisplayUtil.unbindService(context, uiServiceConnection);
              connection = null;
            } else {
              connection = uiServiceConnection;
            }
          }
        } catch (InterruptedException e) {
          Log.e("3c.services", "Failed to receive remote service " + (RemoteUiService) uiServiceConnection.binder, e);
          // After an interrupt the connection is kept and setReceiving is still tried. The catch
          // below absorbs the failure if the binder is still null.
          connection = uiServiceConnection;
        }
      } else {
        Log.e("3c.services", "Failed to bind to remote UI service");
        connection = null;
      }
    }

    if (connection != null) {
      try {
        ((RemoteUiService) connection.binder).setReceiving("ccc71.at.refresh.battery", (listener != null));
      } catch (Exception e) {
        Log.e("3c.services", "Failed to set UI receiving");
      }
    }
    if (context != null && connection != null) {
      if (connection.bound) DisplayUtil.unbindService(context, connection);
    }
  }

  public IBinder getServiceWithTimeout() throws InterruptedException, TimeoutException {
    PowerUtil.checkNotMainThread("BlockingServiceConnection.getServiceWithTimeout() called on main thread");
    if (!bound) {
      bound = true;
      // Waits up to 10000 ms for onServiceConnected to queue a binder, and throws TimeoutException
      // if none arrives.
      IBinder service = ((LinkedBlockingQueue<IBinder>) binder).poll(10000, TimeUnit.MILLISECONDS);
      if (service == null) throw new TimeoutException("Timed out waiting for the service connection");
      return service;
    }
    // A second call reports through ErrorReporter.fail, then returns null if that call returns.
    ErrorReporter.fail("Cannot call get on this connection more than once");
    return null;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service) {
    switch (mode) {
      case 0:
        ((LinkedBlockingQueue<IBinder>) binder).add(service);
        break;
      default:
RemoteUiService localService;

int stubId = UiRemoteStub.transactionId;

if (service == null) {
  localService = null;
} else {
  IInterface localInterface = service.queryLocalInterface("lib3c.services.ui_interface");
  // A binder from the same process yields its local RemoteUiService. Any other binder is wrapped
  // in a RemoteUiProxy that forwards to it.
  if (localInterface != null && localInterface instanceof RemoteUiService) {
    localService = (RemoteUiService) localInterface;
  } else {
    RemoteUiProxy proxy = new RemoteUiProxy();
    localService = proxy;
    proxy.remote = service;
  }
}

this.binder = localService;

// Wakes the thread blocked in setRefreshListener.
synchronized (this) {
  this.notify();
}
        break;
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName className) {
    switch (mode) {
      case 0:
        break;
      default:
Log.w("3c.services", "Disconnected from remote battery service " + className);
this.binder = null;

synchronized (this) {
  this.notify();
}
        break;
    }
  }

}
