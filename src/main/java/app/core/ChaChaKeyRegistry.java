/*
 * Holds static registration objects for Tink XChaCha20-Poly1305 AEAD keys: a primitive factory, a
 * key template entry bound to that key type URL, and fresh parameters and serializer registries.
 */
package app.core;

public abstract class ChaChaKeyRegistry {

    public static final PrimitiveFactory keyManagerEntry = new PrimitiveFactory(ArrayClassLoader.class, AeadPrimitive.class, new ModeFunction(22));
    public static final KeyTemplateEntry xChaChaKeyTemplate;
    public static final ParametersRegistry parametersRegistry;
    public static final SerializerRegistry serializerRegistry;

    static {
        // Runs before the template and registries are created, so crypto setup is complete by the
        // time any of them exists.
        CryptoInit.ensureRegistered();
        xChaChaKeyTemplate = new KeyTemplateEntry("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key", AeadPrimitive.class, KeyMaterialKind.SYMMETRIC);
        parametersRegistry = new ParametersRegistry();
        serializerRegistry = new SerializerRegistry();
    }
}
