/*
 * A binder interface that adds no methods to IInterface.
 */
package app.core;

import android.os.IInterface;

public interface RemoteBatteryInterface extends IInterface {
}
