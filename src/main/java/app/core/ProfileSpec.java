/*
 * Builds eighteen shared specs when the class loads, six with true and twelve with false. A true
 * spec constructs a BlockMap and a Sha512Digest and requires a Provider3 in
 * Registry.providerHolder; without one, throw null raises a NullPointerException and class
 * initialization fails. A false spec constructs a 128 BoundedBuffer and ByteArrayPools of 256 and
 * 512, and none of these objects is kept.
 */
package app.core;

public final class ProfileSpec implements Marker {
    public static final ProfileSpec secureSpec = new ProfileSpec(false);
    public static final ProfileSpec basicSpec = new ProfileSpec(false);
    public static final ProfileSpec compactSpec = new ProfileSpec(false);
    public static final ProfileSpec wideSpec = new ProfileSpec(false);
    public static final ProfileSpec bulkSpec = new ProfileSpec(false);
    public static final ProfileSpec defaultSpec = new ProfileSpec(false);
    public static final ProfileSpec fastSpec = new ProfileSpec(false);
    public static final ProfileSpec slowSpec = new ProfileSpec(false);
    public static final ProfileSpec lightSpec = new ProfileSpec(false);
    public static final ProfileSpec heavySpec = new ProfileSpec(true);
    public static final ProfileSpec pooledSpec = new ProfileSpec(true);
    public static final ProfileSpec cachedSpec = new ProfileSpec(true);
    public static final ProfileSpec quietSpec = new ProfileSpec(false);
    public static final ProfileSpec noisySpec = new ProfileSpec(false);
    public static final ProfileSpec plainSpec = new ProfileSpec(false);
    public static final ProfileSpec strongSpec = new ProfileSpec(true);
    public static final ProfileSpec firmSpec = new ProfileSpec(true);
    public static final ProfileSpec robustSpec = new ProfileSpec(true);

    public ProfileSpec(boolean secure) {
        if (secure) {
            new BlockMap();
            new Sha512Digest();
            if (((Provider3) Registry.providerHolder.get()) == null) {
                throw null;
            }
        } else {
            new BoundedBuffer(128);
            new ByteArrayPool(256);
            new ByteArrayPool(512);
        }
    }
}
