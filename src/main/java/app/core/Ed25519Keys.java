/*
 * Static objects for Ed25519 keys, all built once in the static initializer. Four of them pair
 * either a key class or a type URL string with a SwitchFunction chosen by its own integer, and a
 * map links output prefix types to Ed25519 variants. toKeyProto copies a public key's bytes into
 * an Ed25519PublicKeyProto.
 */
package app.core;

public abstract class Ed25519Keys {
    public static final ClassSerializer privateKeyManager;
    public static final TypeUrlParser privateKeyTemplate;
    public static final KeyClassSerializer keyFormat;
    public static final KeyTypeUrlParser publicKeyManager;
    public static final KeyClassSerializer publicKeyFormat;
    public static final KeyTypeUrlParser legacyKeyTemplate;
    public static final MappingProvider outputPrefixMap;

    static {
        ByteSequence privateKeyTypeUrl = AsciiUtil.toBytes("type.googleapis.com/google.crypto.tink.Ed25519PrivateKey");
        ByteSequence publicKeyTypeUrl = AsciiUtil.toBytes("type.googleapis.com/google.crypto.tink.Ed25519PublicKey");
        privateKeyManager = new ClassSerializer(Ed25519Parameters.class, new SwitchFunction(11));
        privateKeyTemplate = new TypeUrlParser(privateKeyTypeUrl, new SwitchFunction(12));
        keyFormat = new KeyClassSerializer(Ed25519PublicKey.class, new SwitchFunction(13));
        publicKeyManager = new KeyTypeUrlParser(publicKeyTypeUrl, new SwitchFunction(14));
        publicKeyFormat = new KeyClassSerializer(Ed25519PrivateKey.class, new SwitchFunction(15));
        // Uses the private key type URL, the same bytes that privateKeyTemplate is built on.
        legacyKeyTemplate = new KeyTypeUrlParser(privateKeyTypeUrl, new SwitchFunction(16));
        MappingBuilder builder = MappingProvider.builder();
        // RAW maps to NO_PREFIX, and TINK, CRUNCHY and LEGACY each map to the variant of the same
        // name.
        builder.put(PrefixType.RAW, Ed25519Variant.NO_PREFIX);
        builder.put(PrefixType.TINK, Ed25519Variant.TINK);
        builder.put(PrefixType.CRUNCHY, Ed25519Variant.CRUNCHY);
        builder.put(PrefixType.LEGACY, Ed25519Variant.LEGACY);
        outputPrefixMap = builder.build();
    }

    public static Ed25519PublicKeyProto toKeyProto(Ed25519PublicKey publicKey) {
        ProtoBase e = Ed25519PublicKeyProto.newBuilder();
        final byte[] b = publicKey.keyBytes.toByteArray();
        // Wraps a copy covering the whole array, from offset 0 for b.length bytes.
        final LiteralByteData h = ByteData.copyFrom(b, 0, b.length);
        // Runs before the static setter writes into e.instance, which build() then returns as the
        // proto.
        e.ensureMutable();
        Ed25519PublicKeyProto.setKeyValue((Ed25519PublicKeyProto) e.instance, h);
        return (Ed25519PublicKeyProto) e.build();
    }
}
