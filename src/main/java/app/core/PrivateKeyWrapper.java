/*
 * Private key that rebuilds its PKCS#8 encoding from the held key info and parameters on every
 * getEncoded call. equals and hashCode both work on that encoding, so two wrappers with the same
 * bytes are equal.
 */
package app.core;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

public final class PrivateKeyWrapper implements PrivateKey, Key {
    public transient String algorithm;
    public transient PrivateKeyData keyInfo;
    public transient KeyParams keyParams;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PrivateKeyWrapper) {
            PrivateKeyWrapper that = (PrivateKeyWrapper) o;
            return Arrays.equals(this.getEncoded(), that.getEncoded());
        }
        return false;
    }

    @Override
    public String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public byte[] getEncoded() {
        try {
            return EmptyValue.encodeKey(this.keyInfo, this.keyParams).getEncoded();
        } catch (IOException e) {
            // An IOException during encoding yields null instead of throwing, and equals and
            // hashCode then work on that null.
            return null;
        }
    }

    @Override
    public String getFormat() {
        return "PKCS#8";
    }

    @Override
    public int hashCode() {
        return ArrayCompare.hash(getEncoded());
    }
}
