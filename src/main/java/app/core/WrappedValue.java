/*
 * Wraps an ASN.1 string value as its own type, delegating size and equality to that value and
 * writing it with a fixed identifier. It is never treated as a default value, so it is always
 * encoded.
 */
package app.core;

import java.io.IOException;

public final class WrappedValue extends Asn1Type {
    public final Asn1StringValue value;

    public WrappedValue(Asn1StringValue value) {
        this.value = value;
    }

    @Override
    public final Asn1Type asOptional() {
        return this;
    }

    @Override
    public final Asn1Type asRequired() {
        return this;
    }

    @Override
    public final int computeSize(boolean z) {
        return this.value.computeSize(z);
    }

    @Override
    public final int hashCode() {
        // The hash is the complement of the contents' array hash, so equal contents give equal
        // hashes.
        return ~ArrayUtils.arrayHashCode(this.value.contents);
    }

    @Override
    public final boolean isDefaultValue() {
        return false;
    }

    @Override
    public final boolean sameAs(Asn1Type asn1Type) {
        // Only another WrappedValue can match, even when some other type holds the same contents.
        if (!(asn1Type instanceof WrappedValue)) {
            return false;
        }
        return this.value.sameAs(((WrappedValue) asn1Type).value);
    }

    @Override
    public final void writeTo(Asn1Writer asn1Writer, boolean z) throws IOException {
        asn1Writer.writeIdentifier(7, z);
        // The contents are written after the identifier; the boolean passed here is always false
        // and ignores the z flag.
        asn1Writer.writeEncoding(25, false, this.value.contents);
    }
}
