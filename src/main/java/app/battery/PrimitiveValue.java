/*
 * Holds one scalar value: a Boolean, a Number or a String, with a Character stored as a
 * one-character String. The accessors convert between these forms, wrapping a String as a
 * LazyNumber and reading any non-Boolean as a boolean through its string form. equals and hashCode
 * compare by value across numeric types.
 */
package app.battery;

import java.math.BigInteger;

public final class PrimitiveValue extends Element {
    public static final Class<?>[] PRIMITIVE_TYPES = new Class[]{int.class, long.class, short.class, float.class, double.class, byte.class, boolean.class, char.class, Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class, Character.class};
    public Object value;

    public PrimitiveValue(Boolean bool) {
        setValue(bool);
    }

    public PrimitiveValue(Number number) {
        setValue(number);
    }

    public PrimitiveValue(String str) {
        setValue(str);
    }

    public static boolean isIntegral(PrimitiveValue primitiveValue) {
        if (primitiveValue.value instanceof Number) {
            Number number = (Number) primitiveValue.value;
            // BigInteger, Long, Integer, Short and Byte count as integral. Floating types, other
            // Number kinds and numeric Strings do not.
            if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short)) {
                return true;
            }
            if (number instanceof Byte) {
                return true;
            }
        }
        return false;
    }

    public final boolean getAsBoolean() {
        // A non-Boolean is parsed from its string form, so "TRUE" gives true, but the number 1
        // becomes "1" and gives false.
        return this.value instanceof Boolean ? ((Boolean) this.value).booleanValue() : Boolean.parseBoolean(getAsString());
    }

    public final Number getAsNumber() {
        // A String is wrapped in LazyNumber instead of being parsed here. A Boolean value reaches
        // the cast and throws ClassCastException.
        return this.value instanceof String ? new LazyNumber((String) this.value) : (Number) this.value;
    }

    public final String getAsString() {
        if (this.value instanceof Number) {
            return getAsNumber().toString();
        }
        return this.value instanceof Boolean ? ((Boolean) this.value).toString() : (String) this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || PrimitiveValue.class != obj.getClass()) {
            return false;
        }
        PrimitiveValue primitiveValue = (PrimitiveValue) obj;
        if (this.value == null) {
            if (primitiveValue.value != null) {
                z = false;
            }
            return z;
        } else if (isIntegral(this) && isIntegral(primitiveValue)) {
            if (getAsNumber().longValue() != primitiveValue.getAsNumber().longValue()) {
                return false;
            }
            return true;
        } else if (!(this.value instanceof Number) || !(primitiveValue.value instanceof Number)) {
            // A String or Boolean on either side falls back to plain equals, so String "5" and
            // Integer 5 differ.
            return this.value.equals(primitiveValue.value);
        } else {
            // Both values are Numbers and at least one is not integral, so they are compared as
            // doubles; Integer 5 equals Double 5.0.
            double doubleValue = getAsNumber().doubleValue();
            double doubleValue2 = primitiveValue.getAsNumber().doubleValue();
            if (doubleValue == doubleValue2) {
                return true;
            }
            // Two NaN values are considered equal
            return Double.isNaN(doubleValue) && Double.isNaN(doubleValue2);
        }
    }

    public final void setValue(Object obj) {
        boolean z = true;
        // Characters are normalized to Strings, so 'a' and "a" are stored alike.
        if (obj instanceof Character) {
            this.value = String.valueOf(((Character) obj).charValue());
            return;
        }
        if (!(obj instanceof Number)) {
            // Strings and any class assignable to one of PRIMITIVE_TYPES pass. A null obj is
            // neither a Number nor a String, so it reaches obj.getClass() and throws
            // NullPointerException.
            boolean isPrimitive = obj instanceof String;
            if (!isPrimitive) {
                Class cls = obj.getClass();
                Class[] clsArr = PRIMITIVE_TYPES;
                int length = clsArr.length;
                int i = 0;
                while (i < length) {
                    if (clsArr[i].isAssignableFrom(cls)) {
                        isPrimitive = true;
                        break;
                    }
                    i += 1;
                }
            }
            if (!isPrimitive) {
                z = false;
            }
        }
        // z is false only for a value outside the accepted types, and the check receives it before
        // the value is stored.
        Base64Util.check(z);
        this.value = obj;
    }

    @Override
    public final int hashCode() {
        if (this.value == null) {
            return 31;
        }
        long longBitsToDouble;
        if (isIntegral(this)) {
            // Integral values hash by folding the upper 32 bits of the long into the lower, so
            // Integer 5 hashes to 5.
            longBitsToDouble = getAsNumber().longValue();
            return (int) (longBitsToDouble ^ (longBitsToDouble >>> 32));
        } else if (!(this.value instanceof Number)) {
            return this.value.hashCode();
        } else {
            longBitsToDouble = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (longBitsToDouble ^ (longBitsToDouble >>> 0b100000));
        }
    }
}
