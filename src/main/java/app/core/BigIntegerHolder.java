/*
 * Immutable wrapper that exposes a BigInteger as a NumberValue with type id 1. Equality and hash
 * code follow the wrapped number, so two holders of the same value are equal and can stand in for
 * each other as map keys.
 */
package app.core;

import java.math.BigInteger;

public final class BigIntegerHolder implements NumberValue {
    public final BigInteger value;

    public BigIntegerHolder(BigInteger bigInteger) {
        this.value = bigInteger;
    }

    @Override
    public final int getTypeId() {
        return 1;
    }

    @Override
    public final BigInteger getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BigIntegerHolder)) {
            return false;
        }
        BigIntegerHolder bigIntegerHolder = (BigIntegerHolder) obj;
        // A null value throws here, because the constructor stores its argument without checking
        // it.
        return this.value.equals(bigIntegerHolder.value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

}
