/*
 * Keeps the IBinder given at construction and returns that same object from asBinder, as
 * IInterface requires.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderInterfaceBase implements IInterface {
     public final IBinder binder;

     public BinderInterfaceBase(IBinder binder) {
          this.binder = binder;
     }

     @Override
     public final IBinder asBinder() {
          return this.binder;
     }
}
