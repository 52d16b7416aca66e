/*
 * Runs one of three deferred actions on an untyped target, picked by kind: kind 0 passes a
 * ConnectionResult built from 4 to the zact's l, kind 1 calls process() on a StatsFile, and any
 * other kind disconnects the owner's ApiClient with a signed-out message. The target's class must
 * match its kind, or the cast throws ClassCastException.
 */
package app.battery;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zact;

public final class TaskRunnable implements Runnable {

	public final int kind;
	public final Object target;

	public TaskRunnable(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0: {
			zact connection = (zact) target;
			connection.l.c(new ConnectionResult(4));
			return;
		}
		case 1: {
			StatsFile sfile = (StatsFile) target;
			sfile.process();
			return;
		}
		default: {
			StatsReferenceHolder sref = (StatsReferenceHolder) target;
			ApiClient client = sref.owner.client;
			client.disconnect(client.getClass().getName() + " disconnecting because it was signed out.");
			return;
		}
		}
	}
}
