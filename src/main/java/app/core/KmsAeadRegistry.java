/*
 * Static holder for a Tink KMS AEAD key manager entry, a key type entry with REMOTE key material
 * and a PrimitiveSetHolder, all built once in the static block.
 */
package app.core;

public abstract class KmsAeadRegistry {
    public static final KeyManagerEntry KMS_AEAD_KEY_MANAGER;
    public static final KeyTypeEntry KMS_AEAD_KEY_TYPE;
    public static final PrimitiveSetHolder PRIMITIVE_SET;

    static {
        KMS_AEAD_KEY_MANAGER = new KeyManagerEntry(KmsAeadKeyFormat.class, KmsAeadKey.class, new KeyManagerSupplier(3));
        VersionedParamsProto.defaultParser();
        KMS_AEAD_KEY_TYPE = new KeyTypeEntry("type.googleapis.com/google.crypto.tink.KmsAeadKey", KmsAeadKey.class, KeyMaterialType.REMOTE);
        PRIMITIVE_SET = new PrimitiveSetHolder();
    }
}
