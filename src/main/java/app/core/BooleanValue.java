/*
 * Models an ASN.1 BOOLEAN that keeps its raw content byte: zero is false and any nonzero byte is
 * true. fromBytes reuses the shared instances for 0 and -1 and wraps other nonzero bytes as they
 * are. toCanonical folds any value to one of the two shared instances. Equality and hashing
 * compare only truth, not the byte, so byte 1 and byte -1 match.
 */
package app.core;

import java.io.IOException;

public final class BooleanValue extends Asn1Type {

    public final byte value;
    public static final BooleanValue FALSE_VALUE = new BooleanValue((byte) 0);
    public static final BooleanValue TRUE_VALUE = new BooleanValue((byte) -1);


    public BooleanValue(byte b) {
        value = b;
    }

    public static BooleanValue fromBytes(byte[] bArr) {
        if (bArr.length != 1) {
            // Any content length other than one is reported through ErrorReporter.fail, and null
            // is returned if that call comes back.
            ErrorReporter.fail("BOOLEAN value should have 1 byte in it");
            return null;
        }
        byte b = bArr[0];
        if (b == -1) {
            return TRUE_VALUE;
        }
        return b != 0 ? new BooleanValue(b) : FALSE_VALUE;
    }

    @Override
    public final int hashCode() {
        return value != 0 ? 1 : 0;
    }

    @Override
    public final boolean encodedEquals(Asn1Type aSN1Object) {
        boolean z = true;
        if (!(aSN1Object instanceof BooleanValue)) {
            return false;
        }
        BooleanValue dERBoolean = (BooleanValue) aSN1Object;
        if ((value != 0 ? 1 : 0) != (dERBoolean.value != 0 ? 1 : 0)) {
            z = false;
        }
        return z;
    }

    @Override
    public final void encodeTo(Asn1Writer aSN1OutputStream, boolean z) throws IOException {
        // Tag 1 is the universal BOOLEAN tag; the stored byte is written unchanged, so a wrapped
        // byte such as 1 stays 1.
        aSN1OutputStream.writeTag(1, z);
        aSN1OutputStream.writeLength(1);
        aSN1OutputStream.writeByte(value);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength(boolean z) {
        return Asn1Writer.lengthOf(1, z);
    }

    @Override
    public final Asn1Type toCanonical() {
        return value != 0 ? TRUE_VALUE : FALSE_VALUE;
    }

    @Override
    public final String toString() {
        return value != 0 ? "TRUE" : "FALSE";
    }
}
