package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client of the widgets service (lib3c.widgets.widgets_interface): asks it to redraw widgets.
 */
public final class AlarmScheduler extends BinderProxyBase {
    public AlarmScheduler(IBinder remote) {
        super(remote, WidgetServerStub.DESCRIPTOR, 0);
    }

    /** Redraws one widget with fresh data (transaction 4 of the service). */
    public void updateWidget(int widgetId) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(widgetId);
        transactAndRead(4, data).recycle();
    }
}
