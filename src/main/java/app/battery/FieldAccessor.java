/*
 * Wraps reflective access to one field. get reads the value and casts it to type. set relies on
 * Field.set, which throws IllegalArgumentException for a value of the wrong type. Both turn an
 * access failure into an IllegalStateException that names the field.
 */
package app.battery;

import java.lang.reflect.Field;

/**
 * Reads and writes one field of one object, checking the value against the field's type.
 */
public final class FieldAccessor {
    public final Object target;
    public final Field field;
    public final Class<?> type;

    public FieldAccessor(Object target, Field field, Class<?> type) {
        this.target = target;
        this.field = field;
        this.type = type;
    }

    public Object get() {
        try {
            // type.cast throws ClassCastException when the stored value is not of type; a null
            // value passes through.
            return type.cast(field.get(target));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Failed to get value of field " + field.getName(), e);
        }
    }

    public void set(Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Failed to set value of field " + field.getName(), e);
        }
    }
}
