/*
 * JSON scalar wrapping one final Boolean, String or Number, with typed accessors that convert
 * between these forms. Numeric accessors read a Number directly and otherwise parse the string
 * form. equals and hashCode treat all integer types as one long-valued kind, while other numbers
 * compare as doubles and BigDecimal pairs by value.
 */
package app.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    /**
     * Set once by whichever constructor runs; each constructor calls getClass() on its argument,
     * which throws NullPointerException on null.
     */
    public final Serializable value;

    public JsonPrimitive(Boolean bool) {
        bool.getClass();
        this.value = bool;
    }

    /**
     * True only for BigInteger, Long, Integer, Short and Byte; BigDecimal, Double, Float and any
     * other Number, such as a lazily parsed string, count as non-integral.
     */
    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Serializable serializable = jsonPrimitive.value;
        if (serializable instanceof Number) {
            Number number = (Number) serializable;
            if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
                return true;
            }
        }
        return false;
    }

    @Override // app.core.JsonElement
    public final JsonElement deepCopy() {
        // Returns this instance, since the value is final and is not changed here.
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
        Serializable serializable = this.value;
        Serializable serializable2 = jsonPrimitive.value;
        if (serializable == null) {
            return serializable2 == null;
        }
        // Integral pairs compare numerically, through BigInteger when either side is one so
        // nothing is truncated, otherwise as longs, e.g. Integer 7 equals Long 7.
        if (isIntegral(this) && isIntegral(jsonPrimitive)) {
            if ((serializable instanceof BigInteger) || (serializable2 instanceof BigInteger)) {
                return getAsBigInteger().equals(jsonPrimitive.getAsBigInteger());
            }
            return getAsNumber().longValue() == jsonPrimitive.getAsNumber().longValue();
        }
        // If either side is not a Number, plain equals applies, so String "7" and Integer 7
        // differ.
        if (!(serializable instanceof Number) || !(serializable2 instanceof Number)) {
            return serializable.equals(serializable2);
        }
        // BigDecimal pairs use compareTo, which ignores scale, so 1.0 equals 1.00.
        if ((serializable instanceof BigDecimal) && (serializable2 instanceof BigDecimal)) {
            return ((serializable instanceof BigDecimal) ? (BigDecimal) serializable : NumberParser.parseBigDecimal(getAsString()))
                    .compareTo((serializable2 instanceof BigDecimal) ? (BigDecimal) serializable2 : NumberParser.parseBigDecimal(jsonPrimitive.getAsString())) == 0;
        }
        // Other number pairs compare as doubles, so Integer 1 equals Double 1.0, and NaN counts as
        // equal to NaN.
        double asDouble = getAsDouble();
        double asDouble2 = jsonPrimitive.getAsDouble();
        return asDouble == asDouble2 || (Double.isNaN(asDouble) && Double.isNaN(asDouble2));
    }

    @Override // app.core.JsonElement
    public final boolean getAsBoolean() {
        Serializable serializable = this.value;
        // Non-Boolean values go through Boolean.parseBoolean, which is true only for the text
        // "true" in any case, so Integer 1 gives false.
        return serializable instanceof Boolean ? ((Boolean) serializable).booleanValue() : Boolean.parseBoolean(getAsString());
    }

    @Override // app.core.JsonElement
    public final double getAsDouble() {
        return this.value instanceof Number ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    @Override // app.core.JsonElement
    public final float getAsFloat() {
        return this.value instanceof Number ? getAsNumber().floatValue() : Float.parseFloat(getAsString());
    }

    @Override // app.core.JsonElement
    public final int getAsInt() {
        // A Number is narrowed with intValue, e.g. Long 4294967297 gives 1; a String must parse as
        // an int, so "1.5" throws NumberFormatException.
        return this.value instanceof Number ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    @Override // app.core.JsonElement
    public final long getAsLong() {
        return this.value instanceof Number ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    @Override // app.core.JsonElement
    public final Number getAsNumber() {
        Serializable serializable = this.value;
        if (serializable instanceof Number) {
            return (Number) serializable;
        }
        if (serializable instanceof String) {
            return new LazilyParsedNumber((String) serializable);
        }
        throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }

    @Override // app.core.JsonElement
    public final String getAsString() {
        Serializable serializable = this.value;
        if (serializable instanceof String) {
            return (String) serializable;
        }
        if (serializable instanceof Number) {
            return getAsNumber().toString();
        }
        if (serializable instanceof Boolean) {
            return ((Boolean) serializable).toString();
        }
        throw new AssertionError("Unexpected value type: " + serializable.getClass());
    }

    public final BigInteger getAsBigInteger() {
        Serializable serializable = this.value;
        if (serializable instanceof BigInteger) {
            return (BigInteger) serializable;
        }
        // Non-integral values go through their text, checked by NumberParser.checkLength first:
        // Double 2.5 gives "2.5", which new BigInteger rejects, while the string "12" parses.
        if (isIntegral(this)) {
            return BigInteger.valueOf(getAsNumber().longValue());
        }
        String asString = getAsString();
        NumberParser.checkLength(asString);
        return new BigInteger(asString);
    }

    @Override
    public final int hashCode() {
        Serializable serializable = this.value;
        if (serializable == null) {
            return 31;
        }
        // Integral values hash as their long folded to 32 bits, so Integer 5 and Long 5 both hash
        // to 5; other numbers fold their double bits.
        if (isIntegral(this)) {
            long longValue = getAsNumber().longValue();
            return (int) (longValue ^ (longValue >>> 32));
        }
        if (!(serializable instanceof Number)) {
            return serializable.hashCode();
        }
        long doubleToLongBits = Double.doubleToLongBits(getAsNumber().doubleValue());
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    public JsonPrimitive(String str) {
        str.getClass();
        this.value = str;
    }

    public JsonPrimitive(Number number) {
        number.getClass();
        this.value = number;
    }
}
