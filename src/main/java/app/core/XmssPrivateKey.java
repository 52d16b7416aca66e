/*
 * XMSS private key object that wraps an algorithm identifier, encoding parameters and tree
 * parameters. Equality and hashing use the identifier plus the tree parameters' byte form, and
 * getEncoded rebuilds a PKCS#8 structure from the tree and encoding parameters.
 */
package app.core;

import java.io.IOException;
import java.security.PrivateKey;
import java.util.Arrays;

/** XMSS private key. */
public final class XmssPrivateKey implements PrivateKey {

    public transient AlgorithmId oidParams;

    public transient KeyParams encodingParams;

    public transient XmssKeyParams treeParams;

    @Override
    public final boolean equals(Object obj)  {
        if (obj == this) {
            return true;
        }
        if (obj instanceof XmssPrivateKey) {
            XmssPrivateKey other = (XmssPrivateKey) obj;
            // Equal keys need the same identifier and identical tree parameter bytes; encoding
            // parameters are ignored.
            return this.oidParams.isSame(other.oidParams) && Arrays.equals(this.treeParams.toByteArray(), other.treeParams.toByteArray());
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return "XMSS";
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // An IOException while encoding makes this return null.
            return ECCUtil.createPrivateKeyInfo(this.treeParams, this.encodingParams).getEncoded();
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
        int hc = ArrayUtils.arrayHash(this.oidParams.encoded);
        // Combines tree bytes hash times 37 plus identifier hash; for example, hashes 2 and 5 give
        // 2*37+5 = 79.
        return ArrayUtils.arrayHash(this.treeParams.toByteArray()) * 37 + hc;
    }
}
