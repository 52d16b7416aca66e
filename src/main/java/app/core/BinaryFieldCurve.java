/*
 * Elliptic curve over a prime field: coefficients and field elements are PrimeFieldElement, points
 * are PrimeCurvePoint, with cofactor 1 and coordinate system 2. The point at infinity is one
 * PrimeCurvePoint with null coordinates, made per curve instance and returned on each request.
 * copyCurve builds a fresh curve rather than sharing this one.
 */
package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class BinaryFieldCurve extends EllipticCurve {
    public static final BigInteger order = PrimeFieldElement.PRIME;
    public final PrimeCurvePoint pointFactory = new PrimeCurvePoint(this, null, null);

    static {
        new PrimeFieldElement(CurveConstants.DEFAULT_VALUE);
    }

    public BinaryFieldCurve() {
        super(order);
        BigInteger x = new BigInteger(1, HexUtil.decode(""));
        this.curveA = new PrimeFieldElement(x);
        BigInteger x2 = new BigInteger(1, HexUtil.decode(""));
        this.curveB = new PrimeFieldElement(x2);
        this.curveOrder = new BigInteger(1, HexUtil.decode(""));
        this.cofactor = BigInteger.valueOf(1);
        this.coordinateSystem = 2;
    }

    @Override
    public final EllipticCurve copyCurve() {
        return new BinaryFieldCurve();
    }

    @Override
    public final CurvePoint createPoint(FieldElement x, FieldElement y) {
        return new PrimeCurvePoint(this, x, y);
    }

    @Override
    public final FieldElement createFieldElement(BigInteger x) {
        return new PrimeFieldElement(x);
    }

    @Override
    public final CurvePoint getInfinityPoint() {
        return this.pointFactory;
    }

    @Override
    public final BigInteger getFieldPrime() {
        return order;
    }

    /**
     * Draws 20 random bytes as five 32-bit words, retrying while StringUtils3.lessThan against
     * LIMBS_ORDER returns 0, then retrying the whole draw if the value is zero.
     */
    @Override
    public final FieldElement randomFieldElement(SecureRandom random) {
        int[] x = new int[5];
        int bits;
        do {
            byte[] bytes = new byte[20];
            do {
                random.nextBytes(bytes);
                ThemeHelper.bytesToInts(bytes, x, 5);
            } while (StringUtils3.lessThan(5, x, ObfuscationFreeHelpers.LIMBS_ORDER) == 0);
            // bits ORs all five words, so it is 0 only for an all-zero draw; then the shifted term
            // is 0, minus 1 is -1 and the arithmetic shift keeps -1, forcing a retry. For nonzero
            // bits, e.g. 0x80000000, the term is 0x40000000, minus 1 stays positive and the shift
            // gives 0.
            bits = 0;
            for (int i = 0; i < 5; i++) {
                bits |= x[i];
            }
            // Retry while the value is zero
        } while ((bits >>> 1 | bits & 1) - 1 >> 31 != 0);
        return new PrimeFieldElement(x);
    }

    @Override
    public final boolean supportsCoordinateSystem(int w) {
        // Only coordinate system 2 is accepted, matching the value set in the constructor.
        return w == 2;
    }
}
