/*
 * Creates instances by calling a stored static Method with the target class and a fixed integer
 * id, after a check on that class.
 */
package app.battery;

import java.lang.reflect.Method;

public final class ReflectiveArgumentResolver extends ClassInstantiator {
    public final int accessorId;
    public final Method method;

    public ReflectiveArgumentResolver(Method method, int accessorId) {
        this.method = method;
        this.accessorId = accessorId;
    }

    @Override
    public <T> T newInstance(Class<T> c) throws Exception {
        ClassInstantiator.assertInstantiable(c);
        // The null receiver means the method must be static; accessorId is autoboxed to Integer,
        // and any exception from invoke propagates to the caller.
        return (T) method.invoke(null, new Object[] {c, accessorId});
    }
}
