package ccc71.at.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ccc71.at.receivers.at_service_remote;

import lib3c.lib3c_root;

/**
 * Bound service returning the remote interface.
 */
@SuppressWarnings("ALL")
public class at_service extends Service {
	
	public static final int defaultFlags;

	static {
		defaultFlags = 0;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		// Root helper is initialised with this service before any binder is handed out.
		lib3c_root.init(this);
		
		return new at_service_remote(getApplicationContext());
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public final boolean onUnbind(Intent intent) {
		// Stop the service
		stopSelf();
		
		// Returning true asks for onRebind if clients bind again while the instance still exists.
		return true;
	}
}
