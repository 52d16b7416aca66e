/*
 * Grows an array field of one object by reflection: set reads the current array, makes a new one
 * of old length plus added count, copies the old elements first, then the added ones in iteration
 * order, and stores it back in the field.
 */
package app.battery;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Appends elements to an array field of one object: the field gets a new, longer array.
 */
public final class ArrayFieldSetter {
    public final Object target;
    public final Field field;
    public final Class<?> componentType;

    public ArrayFieldSetter(Object target, Field field, Class<?> componentType) {
        this.target = target;
        this.field = field;
        this.componentType = componentType;
    }

    public void set(Collection<?> added) {
        try {
            Object old = field.get(target);
            int oldLength = old == null ? 0 : Array.getLength(old);
            // A null field uses componentType. Otherwise the existing array's own component type
            // is kept, so a String[] field stays a String[] rather than becoming an Object[].
            Class<?> type = old == null ? componentType : old.getClass().getComponentType();
            Object merged = Array.newInstance(type, oldLength + added.size());
            if (old != null) {
                System.arraycopy(old, 0, merged, 0, oldLength);
            }
            int i = oldLength;
            for (Object element : added) {
                Array.set(merged, i++, element);
            }
            field.set(target, merged);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Failed to set value of field " + field.getName(), e);
        }
    }
}
