/*
 * Binary-field curve of field size 283 with a = 0, b = 1 and cofactor 4, whose order is decoded
 * from a hex constant. It supplies Binary283Element elements and BinaryCurvePoint points to
 * BinaryCurve, and keeps one point at infinity per instance.
 */
package app.core;

import java.math.BigInteger;

public final class Koblitz283Curve extends BinaryCurve {
    public final BinaryCurvePoint infinity;

    static {
        // At class load the constant must be non-null, non-negative and at most 283 bits before
        // ScalarHelper.fromBigInteger converts it; otherwise Logger2.throwInvalidArgument is
        // called.
        BigInteger constant = CurveConstants.ONE;
        if (constant != null && constant.signum() >= 0 && constant.bitLength() <= 283) {
            ScalarHelper.fromBigInteger(283, constant);
        } else {
            Logger2.throwInvalidArgument("x value invalid for SecT283FieldElement");
        }
    }

    public Koblitz283Curve() {
        super(283, 5, 7, 12);
        this.infinity = new BinaryCurvePoint(this, null, null, 13);
        this.coefficientA = new Binary283Element(BigInteger.valueOf(0L));
        this.coefficientB = new Binary283Element(BigInteger.valueOf(1L));
        this.order = new BigInteger(1, HexCodec.decode(""));
        this.cofactor = BigInteger.valueOf(4L);
        this.coordinateSystem = 6;
    }

    @Override // app.core.BinaryCurve
    public final BinaryCurve create() {
        return new Koblitz283Curve();
    }

    @Override // app.core.BinaryCurve
    public final CurvePoint createPoint(FieldElement x, FieldElement y) {
        return new BinaryCurvePoint(this, x, y, 13);
    }

    @Override // app.core.BinaryCurve
    public final FieldElement fromBigInteger(BigInteger value) {
        return new Binary283Element(value);
    }

    @Override // app.core.BinaryCurve
    public final int getFieldSize() {
        return 283;
    }

    @Override // app.core.BinaryCurve
    public final CurvePoint getInfinity() {
        return this.infinity;
    }

    @Override // app.core.BinaryCurve
    public final boolean isTrinomial(int i) {
        // True only for 6, the coordinate system value set in the constructor.
        return i == 6;
    }
}
