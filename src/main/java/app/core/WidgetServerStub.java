/*
 * Decodes Binder transactions for the widgets service and calls the abstract methods a subclass
 * implements. Codes 1 to 6 map to getPreviewBitmap, restart, refreshToggleWidget, refreshWidget,
 * scheduleUpdate and getWidgetViews, in that order. Each call checks the interface token, reads
 * its arguments in a fixed order and writes the no-exception header before any result, and a
 * client proxy must read the reply back in that same layout.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Parcelable;
import android.widget.RemoteViews;

/**
 * Binder side of the widgets service interface: unpacks the calls of bound clients (widget
 * previews and refreshes) and passes them to the server.
 */
public abstract class WidgetServerStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "lib3c.widgets.widgets_interface";

    public WidgetServerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public abstract byte[] getPreviewBitmap(int widgetId, int width, int height);

    public abstract void restart();

    public abstract void refreshToggleWidget(String providerName, boolean link);

    public abstract void refreshWidget(int widgetId);

    public abstract void scheduleUpdate();

    public abstract RemoteViews getWidgetViews(int widgetId);

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // This is answered before the token check, so a client can ask for the descriptor without
        // sending one.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Any other code falls to the default Binder handling.
        if (code < 1 || code > 6) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException unless the client wrote DESCRIPTOR as the first token of data.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            // Arguments must be read in the order the client wrote them: id, width, then height.
            case 1: {
                int widgetId = data.readInt();
                int width = data.readInt();
                int height = data.readInt();
                byte[] bitmap = getPreviewBitmap(widgetId, width, height);
                reply.writeNoException();
                reply.writeByteArray(bitmap);
                return true;
            }
            case 2:
                restart();
                reply.writeNoException();
                return true;
            case 3: {
                String providerName = data.readString();
                // A boolean travels as an int, and any nonzero value is true.
                boolean link = data.readInt() != 0;
                refreshToggleWidget(providerName, link);
                reply.writeNoException();
                return true;
            }
            case 4:
                refreshWidget(data.readInt());
                reply.writeNoException();
                return true;
            case 5:
                scheduleUpdate();
                reply.writeNoException();
                return true;
            // Only code 6 reaches here, since the range test above excludes every other code.
            default: {
                RemoteViews views = getWidgetViews(data.readInt());
                reply.writeNoException();
                // A 1 or 0 flag comes first so that a null result can be sent; the client reads
                // the flag before unparceling the views.
                if (views != null) {
                    reply.writeInt(1);
                    views.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }
    }
}
