/*
 * Contract for a message digest: feed bytes through the update methods, then doFinal writes the
 * hash into out starting at outOffset.
 */
package app.core;

public interface Digest {
    String getAlgorithm();

    int getDigestSize();

    int doFinal(int outOffset, byte[] out);

    void updateByte(byte input);

    void reset();

    void update(byte[] input, int offset, int length);
}
