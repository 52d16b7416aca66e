/*
 * Wraps another digest, passing input and reset straight through; doFinal runs the full digest
 * into a scratch buffer and copies only the leading length bytes out.
 */
package app.core;

/**
 * Gives the first length bytes of another digest's output.
 */
public final class TruncatedDigest implements Digest {
    private final int length;
    private final Digest digest;

    public TruncatedDigest(int length, Digest digest) {
        this.length = length;
        this.digest = digest;
    }

    @Override
    public String getAlgorithm() {
        // The name carries the bit length: 20 bytes gives a "/160" suffix.
        return digest.getAlgorithm() + "/" + (length * 8);
    }

    @Override
    public int getDigestSize() {
        return length;
    }

    @Override
    public int doFinal(int outOffset, byte[] out) {
        // length must not exceed the inner digest size and out needs outOffset + length bytes, or
        // arraycopy throws.
        byte[] full = new byte[digest.getDigestSize()];
        digest.doFinal(0, full);
        System.arraycopy(full, 0, out, outOffset, length);
        // Returns the truncated count, not what the inner doFinal wrote.
        return length;
    }

    @Override
    public void updateByte(byte input) {
        digest.updateByte(input);
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
    }
}
