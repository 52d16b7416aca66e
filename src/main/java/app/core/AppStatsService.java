/*
 * Binder interface for submitting a named batch of events, with extra data in a Bundle, together
 * with a callback.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface AppStatsService extends IInterface {
    void submitEvents(String name, ArrayList events, Bundle extras, EventsCallback callback) throws RemoteException;
}
