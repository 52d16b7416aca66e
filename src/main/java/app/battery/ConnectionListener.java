/*
 * Two callbacks: one for when the connection is made, and one for when it is suspended, which
 * carries an int.
 */
package app.battery;

public interface ConnectionListener {
    void onConnectionSuspended(int i);
    void onConnected();
}
