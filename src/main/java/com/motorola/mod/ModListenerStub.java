/*
 * Binder stub for the mod listener interface: onTransact decodes each transaction code into a
 * ModDevice plus any extra payload and passes the device to ModListenerImpl logic. Codes 1 to 3
 * call onModAttached, onModStateChanged and onModDetached. Codes 4 to 7 run the same registry scan
 * inline. Every subclass has to be a ModListenerImpl, because each case casts this to that type.
 */
package com.motorola.mod;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.ArraySet;

import app.core.ModListenerRegistry;
import app.core.Errors;

import java.util.Map;
import java.util.Set;

public abstract class ModListenerStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        // The stub is its own binder, so the object serves as both the local interface and the
        // IBinder.
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        ModDevice modDevice;
        // Each code from 1 to 7 first checks the interface token, then reads a presence int:
        // nonzero means a ModDevice follows, and zero passes null down to the handler.
        switch (code) {
            case 1:
                data.enforceInterface("com.motorola.mod.IModListener");
                if (data.readInt() != 0) {
                    modDevice = ModDevice.CREATOR.createFromParcel(data);
                } else {
                    modDevice = null;
                }
                // This trailing int is read and discarded, which keeps the parcel position aligned
                // with what the sender wrote.
                data.readInt();
                ((ModListenerImpl) this).onModAttached(modDevice);
                return true;
            case 2:
                data.enforceInterface("com.motorola.mod.IModListener");
                if (data.readInt() != 0) {
                    modDevice = ModDevice.CREATOR.createFromParcel(data);
                } else {
                    modDevice = null;
                }
                if (data.readInt() != 0) {
                    // The interface is parsed only to move the data position past it; its value is
                    // unused, and dropping the read would misalign the int that follows.
                    ModDevice.Interface iface = ModDevice.Interface.CREATOR.createFromParcel(data);
                }
                data.readInt();
                ((ModListenerImpl) this).onModStateChanged(modDevice);
                return true;
            case 3:
                data.enforceInterface("com.motorola.mod.IModListener");
                if (data.readInt() != 0) {
                    modDevice = ModDevice.CREATOR.createFromParcel(data);
                } else {
                    modDevice = null;
                }
                if (data.readInt() != 0) {
                    // The connection is parsed only to consume its bytes; unlike codes 1, 2, 4 and
                    // 6, no trailing int is read after it.
                    ModConnection connection = ModConnection.CREATOR.createFromParcel(data);
                }
                ((ModListenerImpl) this).onModDetached(modDevice);
                return true;
            // Codes 4 to 7 call no named callback and instead repeat ModListenerImpl's
            // snapshot-and-match scan inline.
            case 4:
                data.enforceInterface("com.motorola.mod.IModListener");
                if (data.readInt() != 0) {
                    modDevice = ModDevice.CREATOR.createFromParcel(data);
                } else {
                    modDevice = null;
                }
                if (data.readInt() != 0) {
                    // The delegation is decoded and dropped so that the following int lines up.
                    ModInterfaceDelegation delegation = ModInterfaceDelegation.CREATOR.createFromParcel(data);
                }
                data.readInt();
                ModListenerImpl impl = (ModListenerImpl) this;
                // A device with no event set ends the transaction as handled.
                ArraySet events = ModListenerRegistry.eventsOf(modDevice);
                if (events == null) {
                    return true;
                }
                ArrayMap listeners;
                synchronized (impl.registry) {
                    // The listener map is copied under the registry lock so that the loop iterates
                    // a private snapshot.
                    listeners = new ArrayMap<>(impl.registry.listeners);
                }
                for (Map.Entry l : (Set<Map.Entry>) listeners.entrySet()) {
                    if (!ModListenerRegistry.matches(events, (int[]) l.getValue())) {
                        continue;
                    }
                    l.getKey().getClass();
                    Errors.report();
                    // A matching entry is reported and makes onTransact return false; when nothing
                    // matches, it returns true.
                    return false;
                }
                return true;
            // Code 5 carries only the device, with no extra payload and no trailing int.
            case 5:
                data.enforceInterface("com.motorola.mod.IModListener");
                if (data.readInt() != 0) {
                    modDevice = ModDevice.CREATOR.createFromParcel(data);
                } else {
                    modDevice = null;
                }
                ModListenerImpl impl2 = (ModListenerImpl) this;
                ArraySet events2 = ModListenerRegistry.eventsOf(modDevice);
                if (events2 == null) {
                    return true;
                }
                ArrayMap listeners2;
                synchronized (impl2.registry) {
                    listeners2 = new ArrayMap<>(impl2.registry.listeners);
                }
                for (Map.Entry l2 : (Set<Map.Entry>) listeners2.entrySet()) {
                    if (!ModListenerRegistry.matches(events2, (int[]) l2.getValue())) {
                        continue;
                    }
                    l2.getKey().getClass();
                    Errors.report();
                    return false;
                }
                return true;
            // Code 6 has the same layout as code 2: device, optional Interface, trailing int.
            case 6:
                data.enforceInterface("com.motorola.mod.IModListener");
                if (data.readInt() != 0) {
                    modDevice = ModDevice.CREATOR.createFromParcel(data);
                } else {
                    modDevice = null;
                }
                if (data.readInt() != 0) {
                    ModDevice.Interface iface2 = ModDevice.Interface.CREATOR.createFromParcel(data);
                }
                data.readInt();
                ModListenerImpl impl3 = (ModListenerImpl) this;
                ArraySet events3 = ModListenerRegistry.eventsOf(modDevice);
                if (events3 == null) {
                    return true;
                }
                ArrayMap listeners3;
                synchronized (impl3.registry) {
                    listeners3 = new ArrayMap<>(impl3.registry.listeners);
                }
                for (Map.Entry l3 : (Set<Map.Entry>) listeners3.entrySet()) {
                    if (!ModListenerRegistry.matches(events3, (int[]) l3.getValue())) {
                        continue;
                    }
                    l3.getKey().getClass();
                    Errors.report();
                    return false;
                }
                return true;
            // Code 7 has the same layout as code 5.
            case 7:
                data.enforceInterface("com.motorola.mod.IModListener");
                if (data.readInt() != 0) {
                    modDevice = ModDevice.CREATOR.createFromParcel(data);
                } else {
                    modDevice = null;
                }
                ModListenerImpl impl22 = (ModListenerImpl) this;
                ArraySet events4 = ModListenerRegistry.eventsOf(modDevice);
                if (events4 == null) {
                    return true;
                }
                ArrayMap listeners4;
                synchronized (impl22.registry) {
                    listeners4 = new ArrayMap<>(impl22.registry.listeners);
                }
                for (Map.Entry l4 : (Set<Map.Entry>) listeners4.entrySet()) {
                    if (!ModListenerRegistry.matches(events4, (int[]) l4.getValue())) {
                        continue;
                    }
                    l4.getKey().getClass();
                    Errors.report();
                    return false;
                }
                return true;
            // This code reads nothing from data and writes the interface descriptor into reply.
            case 1598968902:
                reply.writeString("com.motorola.mod.IModListener");
                return true;
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
