/*
 * PKCS#8 private key object backed by a key-info structure and key parameters. Equality and
 * hashing use copies of the key-info data bytes, the algorithm name comes from the key algorithm
 * identifier, and encoding rebuilds a private-key-info structure.
 */
package app.core;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

/** PKCS#8 private key. */
public final class Pkcs8PrivateKey implements PrivateKey, Key {

    public transient SignedBytes keyInfo;

    public transient KeyParams keyParams;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Pkcs8PrivateKey) {
            Pkcs8PrivateKey other = (Pkcs8PrivateKey) obj;
            // Keys are equal only when their key-info data bytes match exactly; parameters are not
            // compared.
            return Arrays.equals(ArrayUtils.copy(this.keyInfo.data), ArrayUtils.copy(other.keyInfo.data));
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        // The parameters are cast to KeyAlgorithm, and the name is taken from its identifier.
        return AlgorithmNames.getName(((KeyAlgorithm) this.keyInfo.parameters).identifier);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // An IOException while encoding makes this return null instead of throwing.
            return ECCUtil.createPrivateKeyInfo(this.keyInfo, this.keyParams).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        // Hashes the same bytes that equals compares, which keeps the two consistent.
        return ArrayUtils.arrayHash(ArrayUtils.copy(this.keyInfo.data));
    }
}
