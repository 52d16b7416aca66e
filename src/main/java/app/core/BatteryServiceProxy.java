/*
 * Client-side Binder proxy for a remote battery service: each call obtains a request and a reply
 * Parcel, writes the interface token and any arguments, sends them with a fixed transaction code
 * through the shared remote binder, and reads the result. reply.readException runs before any
 * result is read, so a failure raised in the service is rethrown here as an exception instead of
 * being parsed as data. Both parcels are recycled in finally blocks, reply first and then data,
 * whether the call returns or throws. Every call passes flag 0, so it is synchronous and blocks
 * until the service replies.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import lib3c.services.data.lib3c_graphic_history;

public final class BatteryServiceProxy implements BatteryService {
    /**
     * Binder that every call goes through; it must be assigned before the first call, since each
     * method dereferences it without a null check, and asBinder hands it out unchanged.
     */
    public IBinder remote;

    /**
     * Sends transaction 27 with no arguments and returns the single int the service writes after
     * its exception header.
     */
    @Override
    public final int getHealth() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token lets the receiving side verify the descriptor before it reads any
            // arguments; every method writes this same string first.
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(27, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 11; returns one int from the reply, passed through with no range check or
     * conversion.
     */
    @Override
    public final int getCapacity() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(11, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 10 with no request arguments; the int is returned exactly as the service wrote
     * it.
     */
    @Override
    public final int getVoltage() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(10, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 5; returns the raw int, leaving any unit or scaling to the service and the
     * caller.
     */
    @Override
    public final int getTemperature() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(5, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 9; reads one int. Nothing here averages anything; the value comes wholly from
     * the service.
     */
    @Override
    public final int getCurrentAverage() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(9, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 2; one int read from the reply after the exception header.
     */
    @Override
    public final int getChargeCounter() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(2, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 18; returns the int the service reports, while getCycleLimit uses the
     * neighbouring code 17.
     */
    @Override
    public final int getCycleCount() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(18, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 1, the lowest code used here; returns an int whose meaning is defined by the
     * service.
     */
    @Override
    public final int getPlugType() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(1, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 24; readString yields null when the service wrote a null string, so callers must
     * allow a null result.
     */
    @Override
    public final String getSerialNumber() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(24, data, reply, 0);
            reply.readException();
            String str = reply.readString();
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 14; the reply int becomes a boolean, with any nonzero value counting as true.
     */
    @Override
    public final boolean isCharging() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(14, data, reply, 0);
            reply.readException();
            boolean status = reply.readInt() != 0;
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Returns the same binder used for transactions, so the proxy can be passed on or compared
     * through its binder.
     */
    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Transaction 16; a nonzero reply int means true.
     */
    @Override
    public final boolean isPresent() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(16, data, reply, 0);
            reply.readException();
            boolean status = reply.readInt() != 0;
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 21; true for any nonzero int, false only for zero.
     */
    @Override
    public final boolean isFullyCharged() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(21, data, reply, 0);
            reply.readException();
            boolean status = reply.readInt() != 0;
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 12; returns the raw int status without mapping it to any constant.
     */
    @Override
    public final int getStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(12, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 4; the raw int is returned, and relating it to getScale (transaction 20) is left
     * to the caller.
     */
    @Override
    public final int getLevel() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(4, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 30 with one string argument written after the token; a null name is sent as a
     * null string, and the reply int is read as the boolean result.
     */
    @Override
    public final boolean setProfile(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            data.writeString(name);
            remote.transact(30, data, reply, 0);
            reply.readException();
            boolean status = reply.readInt() != 0;
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 20; one int read back.
     */
    @Override
    public final int getScale() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(20, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 15; returns the comparison directly, nonzero meaning true.
     */
    @Override
    public final boolean isPowerConnected() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(15, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 43 with no payload and no result; readException is still called so a
     * service-side failure reaches the caller as an exception.
     */
    @Override
    public final void resetStats() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(43, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 28; like resetStats it reads nothing but the exception header, and it blocks
     * until the service replies.
     */
    @Override
    public final void reboot() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(28, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 25; returns a string that may be null, read the same way as in getSerialNumber
     * and getModel.
     */
    @Override
    public final String getTechnology() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(25, data, reply, 0);
            reply.readException();
            String str = reply.readString();
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 23; returns the int as is, so any bit decoding happens in the caller.
     */
    @Override
    public final int getFlags() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(23, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 3; the only call here that reads a float, so the service must write a float for
     * this code or the value read is garbage.
     */
    @Override
    public final float getTemperatureRatio() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(3, data, reply, 0);
            reply.readException();
            float status = reply.readFloat();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 8; reads a possibly null string.
     */
    @Override
    public final String getModel() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(8, data, reply, 0);
            reply.readException();
            String str = reply.readString();
            return str;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 29 with one string argument; encoded like setProfile but under a different code,
     * so the two are not interchangeable.
     */
    @Override
    public final boolean applyProfile(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            data.writeString(str);
            remote.transact(29, data, reply, 0);
            reply.readException();
            boolean status = reply.readInt() != 0;
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 31. Arguments go out in a fixed order and width, min, max, time, cur, width,
     * height, colors as int, int, long, long, int, int, int, and the service must read them back
     * the same way.
     */
    @Override
    public final lib3c_graphic_history getHistory(int min, int max, long time, long cur, int width,
                                                  int height, int colors) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            data.writeInt(min);
            data.writeInt(max);
            data.writeLong(time);
            data.writeLong(cur);
            data.writeInt(width);
            data.writeInt(height);
            data.writeInt(colors);
            remote.transact(31, data, reply, 0);
            reply.readException();
            // A zero marker int means the service sent no object and null is returned; a nonzero
            // marker is followed by the object's fields, rebuilt through CREATOR.
            lib3c_graphic_history object = reply.readInt() != 0 ? lib3c_graphic_history.CREATOR.createFromParcel(reply) : null;
            return object;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 6; returns the raw int.
     */
    @Override
    public final int getAdapterType() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(6, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 17; one int read back.
     */
    @Override
    public final int getCycleLimit() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(17, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 37; createIntArray reads a length and then that many ints, returning null when
     * the service wrote a negative length, as it does for a null array.
     */
    @Override
    public final int[] getSamples() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(37, data, reply, 0);
            reply.readException();
            int[] status = reply.createIntArray();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 13; returns the raw int.
     */
    @Override
    public final int getMode() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(13, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 52, the highest code here; a nonzero int means true.
     */
    @Override
    public final boolean isSupported() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("lib3c.services.battery_interface");
            remote.transact(52, data, reply, 0);
            reply.readException();
            boolean status = reply.readInt() != 0;
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
