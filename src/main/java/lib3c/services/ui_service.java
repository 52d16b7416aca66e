/*
 * Bound-only service that gives each binding client a new UiRemoteStub as its binder.
 */
package lib3c.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.UiRemoteStub;

public class ui_service extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return new UiRemoteStub();
    }
}
