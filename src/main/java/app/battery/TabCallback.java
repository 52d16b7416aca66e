/*
 * Binder interface for callbacks from another process: navigation events, posted messages,
 * message-channel readiness, origin relationship validation results and named extra callbacks, one
 * variant of which returns a Bundle. Every method declares RemoteException because each call
 * crosses a process boundary.
 */
package app.battery;

import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface TabCallback extends IInterface
{
    void extraCallback(final String callbackName, final Bundle args) throws RemoteException;
    
    Bundle extraCallbackWithResult(final String callbackName, final Bundle args) throws RemoteException;
    
    void onMessageChannelReady(final Bundle extras) throws RemoteException;
    
    void onNavigationEvent(final int navigationEvent, final Bundle extras) throws RemoteException;
    
    void onPostMessage(final String message, final Bundle extras) throws RemoteException;
    
    void onRelationshipValidationResult(final int relation, final Uri requestedOrigin, final boolean result, final Bundle extras) throws RemoteException;
}
