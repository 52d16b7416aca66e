/*
 * PublicKey wrapper around key parameters. Equality and hash code depend only on the raw key
 * bytes, the algorithm name comes from the variant label in the parameters, and the encoded form
 * is built as an X.509 key-info structure.
 */
package app.core;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

public final class CertificateKey implements PublicKey, Key {
    /**
     * Transient, so it is not serialized. Every method except getFormat dereferences it, so it
     * must be set before those methods are called.
     */
    public transient PublicKeyParameters certificate;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CertificateKey)) {
            return false;
        }
        CertificateKey certificateKey = (CertificateKey) obj;
        return Arrays.equals(ArrayCompare.toByteArray(this.certificate.keyData), ArrayCompare.toByteArray(certificateKey.certificate.keyData));
    }

    @Override
    public final String getAlgorithm() {
        return AlgorithmNames.nameFor(((BikeVariant) this.certificate.algorithmSpec).label);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            return WidgetHelper.toKeyInfo(this.certificate).getEncoded();
        } catch (IOException e) {
            // An encoding failure returns null instead of throwing an exception.
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final int hashCode() {
        return ArrayCompare.hashOf(ArrayCompare.toByteArray(this.certificate.keyData));
    }
}
