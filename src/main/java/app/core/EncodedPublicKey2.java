/*
 * Public key whose encoding, reported in X.509 format, is built lazily from a KeyHolder through
 * PackageStore.encode and cached in encodedKey. Equality and hashing both go through getEncoded,
 * so two keys are equal exactly when their encoded bytes match, and equal keys hash alike.
 */
package app.core;

import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

public final class EncodedPublicKey2 implements PublicKey, Key
{
    public transient KeyHolder  keyHolder;
    public transient String             algorithm;
    public transient byte[]    encodedKey;

    public EncodedPublicKey2() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EncodedPublicKey2) {
            EncodedPublicKey2 other = (EncodedPublicKey2) obj;
            return Arrays.equals(getEncoded(), other.getEncoded());
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public final byte[] getEncoded() {
        byte[] encoded = this.encodedKey;
        // Encodes only on first use; later calls reuse the cached bytes.
        if (encoded == null) {
            encoded = PackageStore.encode(this.keyHolder);
            this.encodedKey = encoded;
        }
        return ArrayUtils.copy(encoded);
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final int hashCode() {
        return ArrayUtils.hash(getEncoded());
    }
}
