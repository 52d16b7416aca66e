/*
 * Prime-field element stored as eight 32-bit words in j. Each arithmetic method allocates a fresh
 * result array, computes through Nat256Ops, and reduces against ShareStorage.prime; products and
 * squares use a 16-word buffer that ShareStorage.reduce brings back to 8 words.
 */
package app.core;

import java.math.BigInteger;

public final class SecP256K1FieldElement extends PrimeFieldElementBase {
    /**
     * Upper bound for BigInteger input, decoded from a hex constant; it also feeds hashCode.
     */
    public static final BigInteger Q = new BigInteger(1, HexCodec.decode(""));
    public final int[] j;

    public SecP256K1FieldElement(BigInteger value) {
        super(7);
        // Accepts only 0 <= value < Q; anything else, including null, goes to
        // Logger2.throwInvalidArgument.
        if (value == null || value.signum() < 0 || value.compareTo(Q) >= 0) {
            Logger2.throwInvalidArgument("x value invalid for SecP256K1FieldElement");
            throw null;
        }
        int[] words = Nat256Ops.fromBigInteger(value);
        // The prime comparison is reached only when word 7 is all ones, and subtracts the prime in
        // place when the words are at or above it.
        if (words[7] == -1) {
            int[] prime = ShareStorage.prime;
            if (Nat256Ops.isGreaterOrEqual(words, prime)) {
                Nat256Ops.subtractFrom(prime, words);
            }
        }
        this.j = words;
    }

    /**
     * Stores the given array without copying, so callers must not change it afterwards.
     */
    public SecP256K1FieldElement(int[] words) {
        super(7);
        this.j = words;
    }

    @Override // app.core.FieldElement
    public final FieldElement add(FieldElement other) {
        int[] result = new int[8];
        int[] otherWords = ((SecP256K1FieldElement) other).j;
        // A carry out of the 8-word sum, or a sum at or above the prime (tested only when word 7
        // is all ones), triggers ScalarHelper.addWordTo with 977 across the 8 words.
        if (Nat256Ops.add(this.j, otherWords, result) != 0 || (result[7] == -1 && Nat256Ops.isGreaterOrEqual(result, ShareStorage.prime))) {
            ScalarHelper.addWordTo(8, 977, result);
        }
        return new SecP256K1FieldElement(result);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SecP256K1FieldElement)) {
            return false;
        }
        SecP256K1FieldElement secP256K1FieldElement = (SecP256K1FieldElement) obj;
        return Nat256Ops.areEqual(this.j, secP256K1FieldElement.j);
    }

    @Override
    public final int hashCode() {
        // Mixes Q's hash with the word-array hash, so equal word arrays hash equally.
        return Q.hashCode() ^ ArrayCompare.hashWords(8, this.j);
    }

    @Override // app.core.FieldElement
    public final FieldElement invert() {
        int[] result = new int[8];
        ErrorReporter.invert(ShareStorage.prime, this.j, result);
        return new SecP256K1FieldElement(result);
    }

    @Override // app.core.FieldElement
    public final boolean isOne() {
        return Nat256Ops.isOne(this.j);
    }

    @Override // app.core.FieldElement
    public final boolean isZero() {
        return Nat256Ops.isZero(this.j);
    }

    @Override // app.core.FieldElement
    public final FieldElement multiply(FieldElement other) {
        int[] result = new int[8];
        int[] otherWords = ((SecP256K1FieldElement) other).j;
        int[] product = new int[16];
        Nat256Ops.multiply(this.j, otherWords, product);
        ShareStorage.reduce(product, result);
        return new SecP256K1FieldElement(result);
    }

    @Override // app.core.FieldElement
    public final BigInteger toBigInteger() {
        return Nat256Ops.toBigInteger(this.j);
    }

    @Override // app.core.FieldElement
    public final FieldElement divide(FieldElement other) {
        int[] result = new int[8];
        // result first holds the divisor's inverse, then is overwritten by the reduced product of
        // that inverse and this element.
        ErrorReporter.invert(ShareStorage.prime, ((SecP256K1FieldElement) other).j, result);
        int[] product = new int[16];
        Nat256Ops.multiply(result, this.j, product);
        ShareStorage.reduce(product, result);
        return new SecP256K1FieldElement(result);
    }

    @Override // app.core.FieldElement
    public final FieldElement square() {
        int[] result = new int[8];
        int[] product = new int[16];
        Nat256Ops.square(this.j, product);
        ShareStorage.reduce(product, result);
        return new SecP256K1FieldElement(result);
    }
}
