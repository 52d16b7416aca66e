/*
 * Exposes a publicly assignable IBinder as this side channel's binder.
 */
package app.core;

import android.os.IBinder;

public final class BinderProxy implements NotificationSideChannel {

	public IBinder binder;

	@Override
	public final IBinder asBinder() {
		return this.binder;
	}
}
