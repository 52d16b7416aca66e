/*
 * Base for objects that create an instance of a given class. Its static check rejects interfaces
 * and abstract classes by throwing UnsupportedOperationException with the class name.
 */
package app.battery;

import java.lang.reflect.Modifier;

public abstract class ClassInstantiator {
    public abstract <T> T newInstance(final Class<T> clazz) throws Exception;

    public static void checkInstantiable(final Class<?> clazz) {
        final int modifiers = clazz.getModifiers();
        // Interfaces are tested first because their modifiers also carry the abstract flag.
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: "
                    + clazz.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: "
                    + clazz.getName());
        }
    }
}
