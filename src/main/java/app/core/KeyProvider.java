/*
 * Interface that turns encoded public and private key structures into java.security key objects.
 */
package app.core;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

/** KeyPair provider. */
public interface KeyProvider {

    PublicKey getPublicKey(EncodedPublicKey identifier);

    PrivateKey getPrivateKey(EncodedPrivateKey privateKeyInfo) throws IOException;
}
