/*
 * Callback contract for a connection being established or suspended with an int argument.
 */
package app.core;

public interface ConnectionCallbacks2 {
    void onConnected();

    void onConnectionSuspended(int i);
}
