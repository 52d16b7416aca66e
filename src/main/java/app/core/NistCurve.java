/*
 * Wrapper pairing a curve label with its ECParameterSpec, with constants for P256, P384 and P521.
 * toString returns the label, for example NIST_P256 for the first constant.
 */
package app.core;

import java.security.spec.ECParameterSpec;

public final class NistCurve {
    public static final NistCurve P256 = new NistCurve("NIST_P256", EcCurveSpecs.P256_SPEC);
    public static final NistCurve P384 = new NistCurve("NIST_P384", EcCurveSpecs.P384_SPEC);
    public static final NistCurve P521 = new NistCurve("NIST_P521", EcCurveSpecs.P521_SPEC);
    public final ECParameterSpec curve;
    public final String name;

    @Override
    public final String toString() {
        return this.name;
    }

    public NistCurve(String name, ECParameterSpec curve) {
        this.name = name;
        this.curve = curve;
    }
}
