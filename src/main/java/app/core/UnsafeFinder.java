/*
 * Privileged action that finds the Unsafe singleton by scanning Unsafe's declared fields for a
 * static value of that type.
 */
package app.core;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeFinder implements PrivilegedExceptionAction {

    @Override
    public final Object run() throws IllegalAccessException {
        Unsafe unsafe = UnsafeAccess.UNSAFE;
        // Scan the static fields of Unsafe for its singleton instance
        for (Field f : Unsafe.class.getDeclaredFields()) {
            // Made accessible because the singleton field is private; get(null) reads it as a
            // static field.
            f.setAccessible(true);
            Object x = f.get(null);
            if (Unsafe.class.isInstance(x)) {
                return Unsafe.class.cast(x);
            }
        }
        // Thrown when no field holds an Unsafe instance.
        throw new NoSuchFieldError("the Unsafe");
    }
}
