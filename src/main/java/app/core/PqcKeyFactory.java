/*
 * Key factory for PublicKeyImpl and PrivateKeyImpl keys, built on BaseKeyFactory. generatePublic
 * and generatePrivate parse encoded key data into these classes, engineGetKeySpec exports them
 * again as X.509 or PKCS#8 specs, and engineTranslateKey accepts only the two classes.
 * SUPPORTED_OIDS is filled once in the static block with 44 identifiers from ObjectIds, while the
 * constructor passes its own given set to the superclass.
 */
package app.core;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

public final class PqcKeyFactory extends BaseKeyFactory {
    /**
     * Filled only in the static block; being a HashSet, it keeps one entry if the same identifier
     * is added twice.
     */
    public static final HashSet SUPPORTED_OIDS = new HashSet();

    static {
        SUPPORTED_OIDS.add(ObjectIds.keyOid1);
        SUPPORTED_OIDS.add(ObjectIds.keyOid2);
        SUPPORTED_OIDS.add(ObjectIds.keyOid3);
        SUPPORTED_OIDS.add(ObjectIds.keyOid4);
        SUPPORTED_OIDS.add(ObjectIds.keyOid5);
        SUPPORTED_OIDS.add(ObjectIds.keyOid6);
        SUPPORTED_OIDS.add(ObjectIds.keyOid7);
        SUPPORTED_OIDS.add(ObjectIds.keyOid8);
        SUPPORTED_OIDS.add(ObjectIds.keyOid9);
        SUPPORTED_OIDS.add(ObjectIds.keyOid10);
        SUPPORTED_OIDS.add(ObjectIds.keyOid11);
        SUPPORTED_OIDS.add(ObjectIds.keyOid12);
        SUPPORTED_OIDS.add(ObjectIds.keyOid13);
        SUPPORTED_OIDS.add(ObjectIds.keyOid14);
        SUPPORTED_OIDS.add(ObjectIds.keyOid15);
        SUPPORTED_OIDS.add(ObjectIds.keyOid16);
        SUPPORTED_OIDS.add(ObjectIds.keyOid17);
        SUPPORTED_OIDS.add(ObjectIds.keyOid18);
        SUPPORTED_OIDS.add(ObjectIds.keyOid19);
        SUPPORTED_OIDS.add(ObjectIds.keyOid20);
        SUPPORTED_OIDS.add(ObjectIds.keyOid21);
        SUPPORTED_OIDS.add(ObjectIds.keyOid22);
        SUPPORTED_OIDS.add(ObjectIds.keyOid23);
        SUPPORTED_OIDS.add(ObjectIds.keyOid24);
        SUPPORTED_OIDS.add(ObjectIds.keyOid25);
        SUPPORTED_OIDS.add(ObjectIds.keyOid26);
        SUPPORTED_OIDS.add(ObjectIds.keyOid27);
        SUPPORTED_OIDS.add(ObjectIds.keyOid28);
        SUPPORTED_OIDS.add(ObjectIds.keyOid29);
        SUPPORTED_OIDS.add(ObjectIds.keyOid30);
        SUPPORTED_OIDS.add(ObjectIds.keyOid31);
        SUPPORTED_OIDS.add(ObjectIds.keyOid32);
        SUPPORTED_OIDS.add(ObjectIds.keyOid33);
        SUPPORTED_OIDS.add(ObjectIds.keyOid34);
        SUPPORTED_OIDS.add(ObjectIds.keyOid35);
        SUPPORTED_OIDS.add(ObjectIds.keyOid36);
        SUPPORTED_OIDS.add(ObjectIds.keyOid37);
        SUPPORTED_OIDS.add(ObjectIds.keyOid38);
        SUPPORTED_OIDS.add(ObjectIds.keyOid39);
        SUPPORTED_OIDS.add(ObjectIds.keyOid40);
        SUPPORTED_OIDS.add(ObjectIds.keyOid41);
        SUPPORTED_OIDS.add(ObjectIds.keyOid42);
        SUPPORTED_OIDS.add(ObjectIds.keyOid43);
        SUPPORTED_OIDS.add(ObjectIds.keyOid44);
    }

    public PqcKeyFactory(Set set) {
        super(set);
    }

    @Override
    public final PublicKey generatePublic(PublicKeyData keySpec) {
        PublicKeyImpl publicKeyImpl = new PublicKeyImpl();
        // The parsed result must be a ByteKeyData, or the cast throws ClassCastException.
        publicKeyImpl.keyData = (ByteKeyData) KeyParser.parse(keySpec);
        return publicKeyImpl;
    }

    @Override
    public final PrivateKey generatePrivate(PrivateKeyData keySpec) throws IOException {
        PrivateKeyImpl privateKeyImpl = new PrivateKeyImpl();
        // The private key keeps the raw input bytes alongside the parsed PrivateKeyInfo.
        privateKeyImpl.encoded = keySpec.keyBytes;
        privateKeyImpl.keyInfo = (PrivateKeyInfo) PermissionHelper.parsePrivateKey(keySpec);
        return privateKeyImpl;
    }

    @Override
    public final KeySpec engineGetKeySpec(Key key, Class cls) throws InvalidKeySpecException {
        if (key instanceof PrivateKeyImpl) {
            // isAssignableFrom accepts PKCS8EncodedKeySpec or a subclass of it; asking for a wider
            // type such as KeySpec.class fails and reaches the Unknown key specification error.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                return new PKCS8EncodedKeySpec(((PrivateKeyImpl) key).getEncoded());
            }
        } else {
            if (key instanceof PublicKeyImpl) {
                // Public keys export only as X509EncodedKeySpec; any other requested class throws.
                if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                    return new X509EncodedKeySpec(((PublicKeyImpl) key).getEncoded());
                }
                throw new InvalidKeySpecException(FormatPatterns.concatClassName(cls, "Unknown key specification: ", "."));
            }
            // Keys of any other class are rejected, with the class named in the message.
            throw new InvalidKeySpecException("Unsupported key type: " + String.valueOf(key.getClass()) + ".");
        }
        throw new InvalidKeySpecException(FormatPatterns.concatClassName(cls, "Unknown key specification: ", "."));
    }

    @Override
    public final Key engineTranslateKey(Key key) throws InvalidKeyException {
        // Keys of this factory's two classes are returned as they are; anything else throws
        // InvalidKeyException.
        if (!(key instanceof PrivateKeyImpl)) {
            if (key instanceof PublicKeyImpl) {
                return key;
            }
            throw new InvalidKeyException("Unsupported key type");
        }
        return key;
    }
}
