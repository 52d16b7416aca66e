/*
 * Holds a key, passed to the base constructor with true, plus five byte arrays, each stored
 * through ArrayUtils.cloneOf.
 */
package app.core;

public final class KeyedBlobTask extends BytesBase {
    public final byte[] iv;
    public final byte[] salt;
    public final byte[] hash;
    public final byte[] tag;
    public final byte[] seed;

    public KeyedBlobTask(
        final KeyParameters encryptKey,
        final byte[] encryptIV,
        final byte[] salt,
        final byte[] hash,
        final byte[] tag,
        final byte[] seed
    ) {
        super(encryptKey, true);
        // Parameter encryptIV is stored as field iv; the other arrays keep their parameter names.
        this.iv = ArrayUtils.cloneOf(encryptIV);
        this.salt = ArrayUtils.cloneOf(salt);
        this.hash = ArrayUtils.cloneOf(hash);
        this.tag = ArrayUtils.cloneOf(tag);
        this.seed = ArrayUtils.cloneOf(seed);
    }

}
