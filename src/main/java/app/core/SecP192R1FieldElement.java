/*
 * Prime-field element stored as six 32-bit limbs, with limb 0 the lowest, as isOne shows. Every
 * operation works on fresh limb arrays through static helpers and reduces the result against
 * FileFactory.modulus. The result is wrapped in a new element, so existing instances are not
 * changed. Both constructors call super(7).
 */
package app.core;

import java.math.BigInteger;

public final class SecP192R1FieldElement extends PrimeFieldElementBase
{
    public static final BigInteger PRIME = new BigInteger(1, ByteDecoder.decode(""));
    public final int[] limbs;

    /**
     * Rejects null, negative values and values not below PRIME through
     * ErrorReporter.invalidArgument. The following throw null makes sure the path still ends with
     * an exception.
     */
    public SecP192R1FieldElement(BigInteger bigInteger) {
        super(7);
        if (bigInteger == null || bigInteger.signum() < 0 || bigInteger.compareTo(PRIME) >= 0) {
            ErrorReporter.invalidArgument("x value invalid for SecP192R1FieldElement");
            throw null;
        }
        final int[] value = FieldElementBase.limbsOf(bigInteger);
        // Only when the top limb is -1 (all bits set) are the limbs compared with the modulus and,
        // if they are at least as large, passed to subtractLimbs.
        if (value[5] == -1) {
            final int[] modulus = FileFactory.modulus;
            if (FieldElementBase.limbsAtLeast(value, modulus)) {
                FieldElementBase.subtractLimbs(modulus, value);
            }
        }
        limbs = value;
    }

    /**
     * Keeps the given array as it is, with no range check, so it must hold six reduced limbs and
     * must not be changed afterwards.
     */
    public SecP192R1FieldElement(int[] limbs) {
        super(7);
        this.limbs = limbs;
    }

    @Override
    public FieldElementBase square() {
        // Squaring six limbs fills a 12-limb wide array, which reduce folds back into six.
        final int[] result = new int[6];
        final int[] wide = new int[12];
        FieldElementBase.squareLimbs(limbs, wide);
        FileFactory.reduce(wide, result);
        return new SecP192R1FieldElement(result);
    }

    @Override
    public BigInteger toBigInteger() {
        return FieldElementBase.limbsToBigInteger(limbs);
    }

    @Override
    public FieldElementBase add(final FieldElementBase other) {
        final int[] sum = new int[6];
        final int[] limbs = ((SecP192R1FieldElement) other).limbs;
        // reduceOnce runs when addLimbs reports a carry, or when the top limb is -1 and the sum is
        // at least the modulus; otherwise the sum is kept as it is.
        if (FieldElementBase.addLimbs(this.limbs, limbs, sum) != 0 || (sum[5] == -1 && FieldElementBase.limbsAtLeast(sum, FileFactory.modulus))) {
            FileFactory.reduceOnce(sum);
        }
        return new SecP192R1FieldElement(sum);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SecP192R1FieldElement)) {
            return false;
        }
        final int[] limbs = ((SecP192R1FieldElement) o).limbs;
        // Compares from the top limb down; all six must match.
        for (int i = 5; i >= 0; --i) {
            if (this.limbs[i] != limbs[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes PRIME's hash with the hash of the six limbs, so equal elements hash the same.
        return SecP192R1FieldElement.PRIME.hashCode() ^ ArrayUtils.hashOf(6, this.limbs);
    }

    @Override
    public FieldElementBase divide(final FieldElementBase other) {
        final int[] inverse = new int[6];
        // The divisor's inverse is written into inverse, and that array is reused as the output of
        // the final reduce.
        PermissionHelper.invert(FileFactory.modulus, ((SecP192R1FieldElement) other).limbs, inverse);
        final int[] wide = new int[12];
        // Multiplies the inverse by this element, so the result is this times the inverse of
        // other.
        FieldElementBase.multiplyLimbs(inverse, limbs, wide);
        FileFactory.reduce(wide, inverse);
        return new SecP192R1FieldElement(inverse);
    }

    @Override
    public FieldElementBase invert() {
        final int[] array = new int[6];
        final int[] modulus = FileFactory.modulus;
        final int[] limbs = this.limbs;
        PermissionHelper.invert(modulus, limbs, array);
        return new SecP192R1FieldElement(array);
    }

    @Override
    public boolean isOne() {
        // One means limb 0 equals 1 and limbs 1 to 5 are all zero.
        if (limbs[0] == 1) {
            for (int i = 1; i < 6; ++i) {
                if (limbs[i] != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isZero() {
        for (int i = 0; i < 6; ++i) {
            if (limbs[i] != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public FieldElementBase multiply(final FieldElementBase other) {
        final int[] result = new int[6];
        final int[] wide = new int[12];
        // Like square: a 12-limb product reduced into a fresh six-limb result.
        FieldElementBase.multiplyLimbs(limbs, ((SecP192R1FieldElement) other).limbs, wide);
        FileFactory.reduce(wide, result);
        return new SecP192R1FieldElement(result);
    }
}
