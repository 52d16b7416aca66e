/*
 * Splits a private key encoding of exactly four times N bytes, with N taken from the parameter
 * spec, into two KeyPart values of two N-byte pieces each.
 */
package app.core;

public final class SplitPrivateKeyParameters extends BytesBase {
    public final KeyPart keyPart1;
    public final KeyPart keyPart2;

    public SplitPrivateKeyParameters(KeyParams keyParams, byte[] encoded) {
        super(keyParams, true);
        int N = keyParams.spec.getN();
        // the encoding holds four parts of N bytes each
        if (encoded.length != N * 4) {
            ErrorReporter.report("private key encoding does not match parameters");
            // After the report, throw null raises a NullPointerException, so no object is built.
            throw null;
        }
        // For example, with N = 32 the 128 bytes split at offsets 0, 32, 64 and 96.
        this.keyPart1 = new KeyPart(ArrayUtils.copyRange(encoded, 0, N), ArrayUtils.copyRange(encoded, N, N * 2));
        this.keyPart2 = new KeyPart(ArrayUtils.copyRange(encoded, N * 2, N * 3), ArrayUtils.copyRange(encoded, N * 3, N * 4));
    }
}
