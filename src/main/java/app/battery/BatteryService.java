/*
 * Defines a Binder interface for reading battery values and sending a few commands to a service,
 * possibly in another process. A client turns a binder into a BatteryService through wrapBinder.
 * In the same process this returns the service's stub subclass itself. Otherwise it returns a
 * proxy that sends each call as a blocking transaction: a transaction code plus a Parcel holding
 * DESCRIPTOR and the arguments. On the service side, onTransact maps each code back to the
 * abstract method, then writes a no-exception header followed by the result. Stub and proxy share
 * the code constants, argument order and result encoding, so the two halves must always change
 * together.
 */
package app.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import lib3c.services.data.lib3c_graphic_history;

/**
 * Every method declared at the end throws RemoteException because the caller may hold a proxy
 * whose remote process can fail or die during the call. The nested stub and proxy both implement
 * this interface, so code holding the result of wrapBinder can call it the same way whether it is
 * local or remote.
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "BooleanMethodIsAlwaysInverted"})
public interface BatteryService extends IInterface {
    // Abstract base for the service side. A subclass supplies the 33 interface methods. This class
    // registers itself under DESCRIPTOR, answers asBinder with itself, and turns each incoming
    // transaction into a call on the matching method. It also hosts the static wrapBinder entry
    // point and the transaction-code constants that the proxy reuses.
    abstract class BatteryServiceStub extends Binder implements BatteryService {
        /**
         * Converts a binder received from a service connection into a BatteryService. When the
         * binder is a stub in this process, registered under DESCRIPTOR, the stub itself is
         * returned, and calls reach the implementation with no parceling at all. In every other
         * case a new proxy is created around the binder on each call; no proxy is cached or
         * reused.
         */
        public static BatteryService wrapBinder(IBinder obj) {
            // A null binder yields null rather than a proxy around nothing, so callers must check
            // the result before use.
            if (obj == null)
                return null;

            // queryLocalInterface finds only an object that attachInterface registered in this
            // process under exactly this descriptor. For a binder that refers to another process
            // it returns null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test already rejects null. A local object registered under this
            // descriptor that is not a BatteryService falls through to the proxy path.
            if ((iin != null) && (iin instanceof BatteryService)) {
                return (BatteryService) iin;
            }

            // Remote case: every method on the returned proxy performs a blocking binder
            // transaction and can throw RemoteException.
            return new BatteryServiceProxy(obj);
        }

        /**
         * Returning the stub itself is what makes this object serve as the service's binder. When
         * that binder is passed to wrapBinder in the same process, queryLocalInterface finds the
         * same object again.
         */
        @SuppressWarnings("ConstantConditions")
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Service-side dispatcher that the binder framework calls for each incoming transaction.
         * Each handled branch reads its arguments in exactly the order the matching proxy method
         * wrote them. It then calls the abstract method, writes a no-exception header and then the
         * result, and returns true to mark the code as handled. Codes, argument order and result
         * encoding must agree with the proxy; a mismatch makes the peer misread the reply or run
         * the wrong method.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Framework query for the interface name, answered without enforceInterface
                // because a caller using this code sends no interface token. It lets a client
                // learn which interface a binder speaks.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getLevel: {
                    // enforceInterface reads the token written by the proxy's writeInterfaceToken
                    // and throws SecurityException when it is not DESCRIPTOR. A parcel meant for
                    // another interface that reuses this code number is therefore rejected before
                    // any method runs. Every branch below starts with this same check.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLevel();
                    // The header must come before the value. The proxy calls readException first
                    // and only then reads the result; writing the int first would make
                    // readException consume it as the header.
                    reply.writeNoException();
                    // Written with writeInt and read with readInt by the proxy, so the
                    // implementation's value reaches the caller unchanged. The int getters that
                    // follow repeat this exact pattern with their own codes.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTemperature: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getTemperature();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVoltage: {
                    data.enforceInterface(DESCRIPTOR);
                    // getVoltage is the only getter whose value is a float. It is written with
                    // writeFloat and must be read with readFloat on the other end, because reading
                    // it as an int would reinterpret the same four bytes.
                    float _result = this.getVoltage();
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
                case TRANSACTION_getHealth: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getHealth();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPlugged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPlugged();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getChargeCounter: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getChargeCounter();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTechnology: {
                    data.enforceInterface(DESCRIPTOR);
                    // writeString can also carry null, and the proxy's readString turns it back
                    // into null. getSerial and getManufacturer below use the same encoding.
                    String _result = this.getTechnology();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCycleCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCycleCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCapacity: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCapacity();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentNow: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentNow();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentAverage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentAverage();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getEnergyCounter: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getEnergyCounter();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isCharging: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isCharging();
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0, and the proxy treats any non-zero int as
                    // true. Every boolean result in this switch uses this same encoding.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUsbPowered: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isUsbPowered();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAcPowered: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isAcPowered();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getMaxChargeCurrent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMaxChargeCurrent();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMaxChargeVoltage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMaxChargeVoltage();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getChargeFullDesign: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getChargeFullDesign();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getChargeNow: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getChargeNow();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isWirelessPowered: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isWirelessPowered();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isBatteryPresent: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isBatteryPresent();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getFullCharge: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getFullCharge();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSerial: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getSerial();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getManufacturer: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getManufacturer();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPowerSource: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPowerSource();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // A void method still writes the header, so that the proxy's readException has
                // something to inspect. Nothing else follows in the reply.
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    // The package string is the only argument and is read right after the token,
                    // matching the single writeString in the proxy's applyProfile. A null written
                    // by the caller arrives here as null.
                    String pkg = data.readString();
                    boolean _result = this.applyProfile(pkg);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hasFeature: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as applyProfile: the token, one string argument, and a 1/0 int
                    // in the reply.
                    String feature = data.readString();
                    boolean _result = this.hasFeature(feature);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // The widest call. Seven arguments are read in the fixed order int, int, long,
                // long, int, int, int, mirroring the proxy's writes. Swapping two int reads
                // silently hands values to the wrong parameters, while misplacing a long shifts
                // every read after it.
                case TRANSACTION_getGraphicHistory: {
                    data.enforceInterface(DESCRIPTOR);
                    int batteryScale = data.readInt();
                    int maxPoints = data.readInt();
                    long oldest = data.readLong();
                    long newest = data.readLong();
                    int width = data.readInt();
                    int height = data.readInt();
                    int layout_mode = data.readInt();

                    // The second value read is named maxPoints here. The interface declares that
                    // same position as lowRes, so the implementation receives it under that name.
                    lib3c_graphic_history ret_history = this.getGraphicHistory(batteryScale, maxPoints, oldest, newest, width, height, layout_mode);
                    reply.writeNoException();
                    // A null history becomes a single 0 int with no body. Otherwise a 1 precedes
                    // the parceled object. The proxy tests this marker before calling the CREATOR,
                    // so the marker must be written first.
                    if (ret_history == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being written as a return value, a flag a Parcelable may use to release
                        // resources once written.
                        ret_history.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
                // Reads no arguments after the token; the whole reply is the header followed by
                // one int array.
                case TRANSACTION_getFrequencies: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] reply_frequencies = this.getFrequencies();

                    reply.writeNoException();
                    // writeIntArray writes a length of -1 for a null array and otherwise the
                    // length followed by each element. The proxy's createIntArray reverses both
                    // cases, so null and an empty array stay distinct on the caller's side.
                    reply.writeIntArray(reply_frequencies);
                    return true;
                }
                case TRANSACTION_refresh: {
                    data.enforceInterface(DESCRIPTOR);
                    // Like reset, this runs a command with no arguments and no result. Because the
                    // call is two-way, the caller waits until refresh returns here.
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // isEnabled holds the last code in the table, so it is the last case in this
                    // switch.
                    boolean _result = this.isEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes not matched above go to Binder's own handling. That handles framework codes
            // such as DUMP_TRANSACTION and returns false for anything unknown, which tells the
            // caller the transaction was not recognized.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that wrapBinder returns for a binder that is not local. Every
         * method follows one pattern: obtain a request and a reply Parcel, write DESCRIPTOR and
         * any arguments, call transact with the matching code, let readException rethrow any
         * failure the service reported, read the result, and recycle both parcels in a finally
         * block.
         */
        public static class BatteryServiceProxy implements BatteryService {
            /**
             * The binder that every transaction goes through. It is set once in the constructor
             * and returned by asBinder. It must be non-null, because every method calls transact
             * on it without a check.
             */
            public IBinder remote;

            public BatteryServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped binder rather than the proxy, so handing this object to another
             * interface passes on the underlying binder.
             */
            @SuppressWarnings("ConstantConditions")
            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Representative of the parameterless getters below, which differ only in the
             * transaction code and the read call that matches the result type.
             */
            @Override
            public int getLevel() throws RemoteException {
                // Parcel.obtain takes parcels from a shared pool. The finally block returns both
                // of them even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before anything else and rejects the call on a mismatch.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call: the thread blocks until the service's
                    // onTransact has returned and filled the reply. A failure of the remote
                    // process surfaces here as a RemoteException.
                    remote.transact(TRANSACTION_getLevel, data, reply, 0);
                    // Rethrows an exception that the service side recorded in the reply header.
                    // When the stub wrote writeNoException instead, it returns and leaves the read
                    // position at the result.
                    reply.readException();
                    // The value is copied into a local before the finally clause recycles the
                    // reply, because a recycled parcel may be reused and must not be read again.
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getTemperature() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTemperature, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public float getVoltage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                float _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVoltage, data, reply, 0);
                    reply.readException();
                    // readFloat matches the stub's writeFloat. This is the only proxy method that
                    // reads a float.
                    _result = reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getHealth() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getHealth, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getPlugged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlugged, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getChargeCounter() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getChargeCounter, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getTechnology() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTechnology, data, reply, 0);
                    reply.readException();
                    // readString yields null when the implementation returned null, so callers of
                    // getTechnology, getSerial and getManufacturer must allow for null.
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getCycleCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCycleCount, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getCapacity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCapacity, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getCurrentNow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentNow, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getCurrentAverage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentAverage, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getEnergyCounter() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getEnergyCounter, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isCharging() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isCharging, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true, matching the stub's 1/0 encoding. Every
                    // boolean proxy method in this class decodes the same way.
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUsbPowered() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isUsbPowered, data, reply, 0);
                    reply.readException();
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isAcPowered() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isAcPowered, data, reply, 0);
                    reply.readException();
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getMaxChargeCurrent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getMaxChargeCurrent, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getMaxChargeVoltage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getMaxChargeVoltage, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getChargeFullDesign() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getChargeFullDesign, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getChargeNow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getChargeNow, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isWirelessPowered() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isWirelessPowered, data, reply, 0);
                    reply.readException();
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isBatteryPresent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isBatteryPresent, data, reply, 0);
                    reply.readException();
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getFullCharge() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getFullCharge, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getSerial() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSerial, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getManufacturer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getManufacturer, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getPowerSource() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPowerSource, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Reads nothing after readException. The call still blocks until the service has
             * finished reset, because the flags are 0 and the call is not one-way.
             */
            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean applyProfile(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes right after the token, in the same position the stub's
                    // readString expects it.
                    data.writeString(pkg);
                    remote.transact(TRANSACTION_applyProfile, data, reply, 0);
                    reply.readException();
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean hasFeature(String feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same single-string layout as applyProfile, under its own transaction code.
                    data.writeString(feature);
                    remote.transact(TRANSACTION_hasFeature, data, reply, 0);
                    reply.readException();
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Sends seven arguments in the order the stub reads them and rebuilds the history from
             * the reply. Returns null when the service returned null.
             */
            @Override
            public lib3c_graphic_history getGraphicHistory(int batteryScale, int maxPoints, long oldest, long newest, int width, int height, int layout_mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starts as null, so that a 0 marker in the reply leaves the method returning null
                // without reading further.
                lib3c_graphic_history _result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write sequence int, int, long, long, int, int, int is the wire format.
                    // Changing it here without matching the stub misaligns every field after the
                    // change.
                    data.writeInt(batteryScale);
                    data.writeInt(maxPoints);
                    data.writeLong(oldest);
                    data.writeLong(newest);
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(layout_mode);

                    remote.transact(TRANSACTION_getGraphicHistory, data, reply, 0);
                    reply.readException();
                    // Marker written by the stub: 0 means no object follows, and any other value
                    // is treated as a following history.
                    int ret = reply.readInt();
                    if (ret != 0) {
                        // The CREATOR rebuilds the object from the fields its writeToParcel
                        // produced on the service side. Both processes therefore need matching
                        // definitions of that class for the layout to line up.
                        _result = lib3c_graphic_history.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int[] getFrequencies() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int[] _result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(TRANSACTION_getFrequencies, data, reply, 0);
                    reply.readException();
                    // createIntArray reads a length and fills a newly allocated array of that
                    // size, or returns null for the -1 length that writeIntArray uses for null.
                    _result = reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Like reset: no arguments, no result, and a blocking two-way call.
             */
            @Override
            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_refresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the last code in the table, FIRST_CALL_TRANSACTION + 32.
                    remote.transact(TRANSACTION_isEnabled, data, reply, 0);
                    reply.readException();
                    _result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /**
         * Interface token written first by every proxy call and checked by every stub branch that
         * handles a method. It is also the key under which the stub registers itself for
         * queryLocalInterface. Both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "lib3c.services.battery_interface";
        /**
         * Codes start at FIRST_CALL_TRANSACTION, the lowest code left to user interfaces, and rise
         * by one per method, giving 33 codes from +0 to +32. Client and service identify calls
         * only by these numbers. Inserting or reordering a constant shifts every later code, so a
         * peer compiled against different numbers would invoke a different method.
         */
        private static final int TRANSACTION_getLevel = (IBinder.FIRST_CALL_TRANSACTION);
        private static final int TRANSACTION_getTemperature = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_getVoltage = (IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_getHealth = (IBinder.FIRST_CALL_TRANSACTION + 3);
        private static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 4);
        private static final int TRANSACTION_getPlugged = (IBinder.FIRST_CALL_TRANSACTION + 5);
        private static final int TRANSACTION_getChargeCounter = (IBinder.FIRST_CALL_TRANSACTION + 6);
        private static final int TRANSACTION_getTechnology = (IBinder.FIRST_CALL_TRANSACTION + 7);
        private static final int TRANSACTION_getCycleCount = (IBinder.FIRST_CALL_TRANSACTION + 8);
        private static final int TRANSACTION_getCapacity = (IBinder.FIRST_CALL_TRANSACTION + 9);
        private static final int TRANSACTION_getCurrentNow = (IBinder.FIRST_CALL_TRANSACTION + 10);
        private static final int TRANSACTION_getCurrentAverage = (IBinder.FIRST_CALL_TRANSACTION + 11);
        private static final int TRANSACTION_getEnergyCounter = (IBinder.FIRST_CALL_TRANSACTION + 12);
        private static final int TRANSACTION_isCharging = (IBinder.FIRST_CALL_TRANSACTION + 13);
        private static final int TRANSACTION_isUsbPowered = (IBinder.FIRST_CALL_TRANSACTION + 14);
        private static final int TRANSACTION_isAcPowered = (IBinder.FIRST_CALL_TRANSACTION + 15);
        private static final int TRANSACTION_getMaxChargeCurrent = (IBinder.FIRST_CALL_TRANSACTION + 16);
        private static final int TRANSACTION_getMaxChargeVoltage = (IBinder.FIRST_CALL_TRANSACTION + 17);
        private static final int TRANSACTION_getChargeFullDesign = (IBinder.FIRST_CALL_TRANSACTION + 18);
        private static final int TRANSACTION_getChargeNow = (IBinder.FIRST_CALL_TRANSACTION + 19);
        private static final int TRANSACTION_isWirelessPowered = (IBinder.FIRST_CALL_TRANSACTION + 20);
        private static final int TRANSACTION_isBatteryPresent = (IBinder.FIRST_CALL_TRANSACTION + 21);
        private static final int TRANSACTION_getFullCharge = (IBinder.FIRST_CALL_TRANSACTION + 22);
        private static final int TRANSACTION_getSerial = (IBinder.FIRST_CALL_TRANSACTION + 23);
        private static final int TRANSACTION_getManufacturer = (IBinder.FIRST_CALL_TRANSACTION + 24);
        private static final int TRANSACTION_getPowerSource = (IBinder.FIRST_CALL_TRANSACTION + 25);
        private static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 26);
        private static final int TRANSACTION_applyProfile = (IBinder.FIRST_CALL_TRANSACTION + 27);
        private static final int TRANSACTION_hasFeature = (IBinder.FIRST_CALL_TRANSACTION + 28);
        /**
         * getGraphicHistory is the only code whose request carries more than one argument.
         */
        private static final int TRANSACTION_getGraphicHistory = (IBinder.FIRST_CALL_TRANSACTION + 29);
        private static final int TRANSACTION_getFrequencies = (IBinder.FIRST_CALL_TRANSACTION + 30);
        private static final int TRANSACTION_refresh = (IBinder.FIRST_CALL_TRANSACTION + 31);
        private static final int TRANSACTION_isEnabled = (IBinder.FIRST_CALL_TRANSACTION + 32);

        /**
         * Registers the stub so that wrapBinder can find it locally.
         */
        public BatteryServiceStub() {
            // attachInterface records this object and DESCRIPTOR in the Binder, which is what
            // queryLocalInterface consults. Without it, wrapBinder would wrap even an in-process
            // stub in a proxy, and every local call would be parceled through onTransact.
            this.attachInterface(this, DESCRIPTOR);
        }

    }

    // Implemented by the service's stub subclass. A remote caller receives the returned int
    // unchanged, through writeInt and readInt.
    int getLevel() throws RemoteException;

    int getTemperature() throws RemoteException;

    float getVoltage() throws RemoteException;

    int getHealth() throws RemoteException;

    int getStatus() throws RemoteException;

    int getPlugged() throws RemoteException;

    int getChargeCounter() throws RemoteException;

    // May return null; the null reaches a remote caller as null.
    String getTechnology() throws RemoteException;

    int getCycleCount() throws RemoteException;

    int getCapacity() throws RemoteException;

    int getCurrentNow() throws RemoteException;

    int getCurrentAverage() throws RemoteException;

    int getEnergyCounter() throws RemoteException;

    // A remote caller sees any result as true or false through the 1/0 int encoding.
    boolean isCharging() throws RemoteException;

    boolean isUsbPowered() throws RemoteException;

    boolean isAcPowered() throws RemoteException;

    int getMaxChargeCurrent() throws RemoteException;

    int getMaxChargeVoltage() throws RemoteException;

    int getChargeFullDesign() throws RemoteException;

    int getChargeNow() throws RemoteException;

    boolean isWirelessPowered() throws RemoteException;

    boolean isBatteryPresent() throws RemoteException;

    int getFullCharge() throws RemoteException;

    String getSerial() throws RemoteException;

    String getManufacturer() throws RemoteException;

    int getPowerSource() throws RemoteException;

    // Sent as a two-way call, so a remote caller waits until the implementation returns.
    void reset() throws RemoteException;

    // The pkg argument, null included, is passed to the implementation unchanged. The boolean
    // result travels back as a 1/0 int.
    boolean applyProfile(String pkg) throws RemoteException;

    boolean hasFeature(String feature) throws RemoteException;

    // A null return is allowed and reaches a remote caller as null through the 0 marker. The
    // parameter named lowRes here fills the slot that the stub and proxy call maxPoints.
    lib3c_graphic_history getGraphicHistory(int batteryScale, int lowRes, long oldest, long newest, int width, int height, int layout_mode) throws RemoteException;

    // A remote caller receives a newly allocated array, or null. An in-process caller that holds
    // the stub directly gets whatever array reference the implementation returns.
    int[] getFrequencies() throws RemoteException;

    // Takes and returns nothing; a remote caller still blocks until it completes.
    void refresh() throws RemoteException;

    // Uses the highest transaction code, FIRST_CALL_TRANSACTION + 32. Its result is sent back as a
    // 1/0 int.
    boolean isEnabled() throws RemoteException;
}
