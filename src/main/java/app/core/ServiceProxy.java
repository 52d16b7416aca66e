/*
 * Minimal IInterface that wraps a remote IBinder and returns it from asBinder.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;

public final class ServiceProxy implements IInterface {
	public final IBinder remote;

	public ServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}
}
