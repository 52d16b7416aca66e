/*
 * Binder proxy that asks a remote service to load the Cronet dynamite module. Both calls marshal
 * the same arguments in the same order: context wrapper, module name, requested version, callback
 * wrapper. They differ only in transaction code, 2 or 3. The reply's strong binder is wrapped back
 * as an ObjectWrapper before the reply parcel is recycled.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CronetDynamiteClient extends BinderProxyBase {
    public final ObjectWrapper loadDynamiteModule(ObjectWrapperStub context, int version, ObjectWrapperStub callback) throws RemoteException {
        Parcel data = obtainData();
        // The write order must match the order in which the remote side reads; reordering would
        // misalign the parcel.
        ParcelWriter.writeInterface(data, context);
        data.writeString("com.google.android.gms.cronet_dynamite");
        data.writeInt(version);
        ParcelWriter.writeInterface(data, callback);
        Parcel reply = transactAndRead(2, data);
        ObjectWrapper result = ObjectWrapperStub.asInterface(reply.readStrongBinder());
        // The result is read before recycling, since a recycled parcel must not be used again.
        reply.recycle();
        return result;
    }

    public final ObjectWrapper loadDynamiteModuleFallback(ObjectWrapperStub context, int version, ObjectWrapperStub callback) throws RemoteException {
        Parcel data = obtainData();
        ParcelWriter.writeInterface(data, context);
        data.writeString("com.google.android.gms.cronet_dynamite");
        data.writeInt(version);
        ParcelWriter.writeInterface(data, callback);
        Parcel reply = transactAndRead(3, data);
        ObjectWrapper result = ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public CronetDynamiteClient(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }
}
