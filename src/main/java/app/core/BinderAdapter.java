package app.core;

import android.os.IBinder;

/** Produces an object from a raw binder. */
public interface BinderAdapter {
    /**
     * This returns the object built from the given raw binder.
     */
    Object wrapBinder(IBinder raw);
}
