/*
 * Key parameter pairing raw byte data with its owning domain, passing false to its base.
 */
package app.core;

public final class ByteKeyData extends KeyParameterBase {
    public final byte[] data;
    public final KeyDomain owner;

    public ByteKeyData(KeyDomain owner, byte[] bytes) {
        super(false);
        this.data = ArrayUtils.copyOf(bytes);
        this.owner = owner;
    }
}
