/*
 * Elliptic curve over a 163-bit binary field: field elements are Binary163FieldElement and points
 * are BinaryCurvePoint in coordinate system 6, with cofactor 2. The point at infinity is one
 * BinaryCurvePoint with null coordinates, made per curve instance and returned on each request,
 * and copyCurve builds a fresh curve.
 */
package app.core;

import java.math.BigInteger;

public final class Sect163Curve extends EllipticCurve {
    public final BinaryCurvePoint pointFactory = new BinaryCurvePoint(this, null, null, 6);

    static {
        BigInteger value = CurveConstants.DEFAULT_VALUE;
        // At class load the shared default value must be non-negative and at most 163 bits to be
        // split into words; otherwise an illegal-argument error is reported with the SecT163
        // message.
        if (value != null && value.signum() >= 0 && value.bitLength() <= 163) {
            StringUtils3.toWords(163, value);
        } else {
            ErrorReporter.illegalArgument("x value invalid for SecT163FieldElement");
        }
    }

    public Sect163Curve() {
        // The field size 163 passed here is the same value getFieldSize returns.
        super(163, 3, 6, 7);
        BigInteger x = new BigInteger(1, HexUtil.decode(""));
        this.curveA = new Binary163FieldElement(x);
        BigInteger x2 = new BigInteger(1, HexUtil.decode(""));
        this.curveB = new Binary163FieldElement(x2);
        this.curveOrder = new BigInteger(1, HexUtil.decode(""));
        this.cofactor = BigInteger.valueOf(2);
        this.coordinateSystem = 6;
    }

    @Override
    public final EllipticCurve copyCurve() {
        return new Sect163Curve();
    }

    @Override
    public final CurvePoint createPoint(FieldElement x, FieldElement y) {
        return new BinaryCurvePoint(this, x, y, 6);
    }

    @Override
    public final FieldElement createFieldElement(BigInteger x) {
        return new Binary163FieldElement(x);
    }

    @Override
    public final int getFieldSize() {
        return 163;
    }

    @Override
    public final CurvePoint getInfinityPoint() {
        return this.pointFactory;
    }

    @Override
    public final boolean supportsCoordinateSystem(int w) {
        // Only coordinate system 6 is accepted, matching the constructor and every point built
        // here.
        return w == 6;
    }
}
