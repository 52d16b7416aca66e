/*
 * Client-side proxy that turns each call into one binder transaction. Every method gets a request
 * parcel from obtainData and writes a leading int and its strings. Before each bundle it writes a
 * 1 flag, then the bundle itself. It calls transact with a method-specific code and reads the
 * reply, either an int or a bundle decoded by ParcelUtils.readParcelable. It then recycles the
 * reply parcel. The transaction code and the exact field order must match what the remote side
 * reads; several methods differ only in these.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class BundleServiceProxy extends RemoteProxyBase implements FlagHolder {
   public BundleServiceProxy(IBinder remote, String descriptor, int version) {
      super(remote, descriptor, version);
   }

   /**
    * Sends transaction 10 and returns the first int of the reply rather than a bundle.
    */
   public final int sendIntWithBundle(int code, String key, String key2, Bundle payload) throws RemoteException {
      Parcel _in = this.obtainData();
      _in.writeInt(code);
      _in.writeString(key);
      _in.writeString(key2);
      int marker = ParcelUtils.marker;
      // The 1 tells the receiver a non-null bundle follows. payload must not be null, because
      // writeToParcel is called on it directly.
      _in.writeInt(1);
      payload.writeToParcel(_in, 0);
      Parcel _out = this.transact(10, _in);
      int result = _out.readInt();
      _out.recycle();
      return result;
   }

   /**
    * Uses a fixed leading 9 instead of a caller code and sends transaction 902.
    */
   public final Bundle queryBundle(String key, String key2, Bundle payload) throws RemoteException {
      Parcel _in = this.obtainData();
      _in.writeInt(9);
      _in.writeString(key);
      _in.writeString(key2);
      int marker = ParcelUtils.marker;
      _in.writeInt(1);
      payload.writeToParcel(_in, 0);
      Parcel _out = this.transact(902, _in);
      Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
      Bundle result = (Bundle)ParcelUtils.readParcelable(_out);
      _out.recycle();
      return result;
   }

   /**
    * Same request layout as queryBundle, but sent as transaction 12. The two differ only in which
    * remote method runs.
    */
   public final Bundle queryBundleDirect(String key, String key2, Bundle payload) throws RemoteException {
      Parcel _in = this.obtainData();
      _in.writeInt(9);
      _in.writeString(key);
      _in.writeString(key2);
      int marker = ParcelUtils.marker;
      _in.writeInt(1);
      payload.writeToParcel(_in, 0);
      Parcel _out = this.transact(12, _in);
      Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
      Bundle result = (Bundle)ParcelUtils.readParcelable(_out);
      _out.recycle();
      return result;
   }

   /**
    * Writes 3, three strings and an explicit null fourth string with no bundle, then sends
    * transaction 3.
    */
   public final Bundle lookupBundle(String key, String key2, String key3) throws RemoteException {
      Parcel _in = this.obtainData();
      _in.writeInt(3);
      _in.writeString(key);
      _in.writeString(key2);
      _in.writeString(key3);
      _in.writeString((String)null);
      Parcel _out = this.transact(3, _in);
      Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
      Bundle result = (Bundle)ParcelUtils.readParcelable(_out);
      _out.recycle();
      return result;
   }

   /**
    * Adds a null string after suffix and before the bundle, then sends transaction 8.
    * sendBundleWithAccount leaves out that null and uses transaction 11.
    */
   public final Bundle sendBundleWithTarget(int code, String key, String key2, String suffix, Bundle payload) throws RemoteException {
      Parcel _in = this.obtainData();
      _in.writeInt(code);
      _in.writeString(key);
      _in.writeString(key2);
      _in.writeString(suffix);
      _in.writeString((String)null);
      int marker = ParcelUtils.marker;
      _in.writeInt(1);
      payload.writeToParcel(_in, 0);
      Parcel _out = this.transact(8, _in);
      Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
      Bundle result = (Bundle)ParcelUtils.readParcelable(_out);
      _out.recycle();
      return result;
   }

   /**
    * Like lookupBundle but without the trailing null string, and sent as transaction 4.
    */
   public final Bundle lookupBundleSimple(String key, String key2, String key3) throws RemoteException {
      Parcel _in = this.obtainData();
      _in.writeInt(3);
      _in.writeString(key);
      _in.writeString(key2);
      _in.writeString(key3);
      Parcel _out = this.transact(4, _in);
      Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
      Bundle result = (Bundle)ParcelUtils.readParcelable(_out);
      _out.recycle();
      return result;
   }

   public final Bundle sendBundleWithAccount(int code, String key, String key2, String suffix, Bundle payload) throws RemoteException {
      Parcel _in = this.obtainData();
      _in.writeInt(code);
      _in.writeString(key);
      _in.writeString(key2);
      _in.writeString(suffix);
      int marker = ParcelUtils.marker;
      _in.writeInt(1);
      payload.writeToParcel(_in, 0);
      Parcel _out = this.transact(11, _in);
      Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
      Bundle result = (Bundle)ParcelUtils.readParcelable(_out);
      _out.recycle();
      return result;
   }

   /**
    * secondPayload goes on the wire before payload, each preceded by its own 1 flag. It is sent as
    * transaction 901.
    */
   public final Bundle sendTwoBundles(int code, String key, String key2, Bundle secondPayload, Bundle payload) throws RemoteException {
      Parcel _in = this.obtainData();
      _in.writeInt(code);
      _in.writeString(key);
      _in.writeString(key2);
      int marker = ParcelUtils.marker;
      _in.writeInt(1);
      secondPayload.writeToParcel(_in, 0);
      _in.writeInt(1);
      payload.writeToParcel(_in, 0);
      Parcel _out = this.transact(901, _in);
      Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
      Bundle result = (Bundle)ParcelUtils.readParcelable(_out);
      _out.recycle();
      return result;
   }
}
