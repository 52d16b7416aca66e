package app.core;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The UI channel of the monitoring process ("lib3c.services.ui_interface"): whether the screens
 * want a refresh broadcast for an action.
 */
public interface RemoteUiService extends IInterface {
    String DESCRIPTOR = "lib3c.services.ui_interface";

    void setReceiving(String action, boolean receiving) throws RemoteException;
}
