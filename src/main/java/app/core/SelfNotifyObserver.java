/*
 * ContentObserver that accepts its own change notifications yet ignores every change; its
 * callbacks are posted to the supplied Handler.
 */
package app.core;

import android.database.ContentObserver;
import android.os.Handler;

public final class SelfNotifyObserver extends ContentObserver {
	public SelfNotifyObserver(Handler handler) {
		super(handler);
	}

	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public void onChange(boolean params) {
	}
}
