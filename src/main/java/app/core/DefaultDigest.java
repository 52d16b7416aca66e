/*
 * Adapts a JDK SHA-256 MessageDigest to Digest: bytes fed through updateByte or update build up
 * until doFinal writes the 32-byte hash.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 as a Digest, 32 bytes of output.
 */
public final class DefaultDigest implements Digest {
    private final MessageDigest md;

    public DefaultDigest() {
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getAlgorithm() {
        return "SHA-256";
    }

    @Override
    public int getDigestSize() {
        return 32;
    }

    @Override
    public int doFinal(int outOffset, byte[] out) {
        // digest() also resets the state, so the next bytes start a new hash; out needs 32 bytes
        // free from outOffset, or arraycopy throws.
        byte[] hash = md.digest();
        System.arraycopy(hash, 0, out, outOffset, hash.length);
        return hash.length;
    }

    @Override
    public void updateByte(byte input) {
        md.update(input);
    }

    @Override
    public void reset() {
        md.reset();
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        md.update(input, offset, length);
    }
}
