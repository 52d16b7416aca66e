/*
 * Declares an empty binder interface for a remote battery service.
 */
package app.core;

import android.os.IInterface;

public interface RemoteBatteryService extends IInterface {}
