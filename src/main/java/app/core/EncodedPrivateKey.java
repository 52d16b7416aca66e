/*
 * Private key that builds its PKCS#8 byte form from the stored key material and encoding
 * attributes, then caches it in encodedCache. equals and hashCode both go through getEncoded, so
 * two instances are equal when their encodings hold the same bytes.
 */
package app.core;

import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

public final class EncodedPrivateKey implements PrivateKey, Key {
    public transient KeyParams encoding;
    public transient String algorithm;
    public transient StoredKeyMaterial keyParameters;
    public transient byte[] encodedCache;

    @Override
    public final boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        if(o instanceof EncodedPrivateKey) {
            return Arrays.equals(this.getEncoded(), ((EncodedPrivateKey)o).getEncoded());
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public final byte[] getEncoded() {
        // The encoding is built lazily on the first call. Key material that is not private returns
        // null and caches nothing. If creation throws, null is stored, so the next call tries
        // again.
        if(this.encodedCache == null) {
            KeyMaterial key = this.keyParameters;
            KeyParams attributes = this.encoding;
            if(!key.isPrivate) {
                ErrorReporter.report("public key found");
                return null;
            }
            byte[] encoded = null;
            try {
                encoded = KeyInfoFactory.create(key, attributes).toByteArray();
            }
            catch(Exception ignored) {
            }

            this.encodedCache = encoded;
        }

        return ArrayUtils.clone(this.encodedCache);
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        return ArrayUtils.hashCode(this.getEncoded());
    }
}
