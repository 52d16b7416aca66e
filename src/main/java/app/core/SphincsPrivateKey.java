/*
 * SPHINCS-256 private key that builds its PKCS#8 encoding on each call without caching it.
 * Equality and hashing both combine the publicKey field with the key data's params array.
 */
package app.core;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

public final class SphincsPrivateKey implements PrivateKey, Key {
    public transient SphincsKeyData keyInfo;
    public transient AlgorithmId publicKey;
    public transient KeyParams params;

    @Override
    public final boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        if(o instanceof SphincsPrivateKey) {
            SphincsPrivateKey other = (SphincsPrivateKey)o;
            // Equality needs both a matching publicKey and params arrays with equal bytes.
            return this.publicKey.matches(other.publicKey) && Arrays.equals(ArrayUtils.clone(this.keyInfo.params), ArrayUtils.clone(other.keyInfo.params));
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return "SPHINCS-256";
    }

    @Override
    public final byte[] getEncoded() {
        try {
            KeyDataBase key = this.keyInfo;
            String name = key.name;
            return KeyInfoFactory.create(key, this.params).getEncoded();
        }
        catch(IOException ignored) {
            // An IOException during encoding yields null instead of propagating.
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        int hash = ArrayUtils.hashCode(this.publicKey.encoded);
        // Combines the two values as paramsHash * 37 + publicHash; for example, 2 and 5 give 79.
        return ArrayUtils.hashCode(ArrayUtils.clone(this.keyInfo.params)) * 37 + hash;
    }
}
