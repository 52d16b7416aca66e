/*
 * Computes a fixed-length SHAKE hash with a Keccak sponge over a 25-lane state. Input bytes gather
 * in block, and each time it fills to rate bytes, absorbBlock XORs it into the state and runs the
 * permutation. doFinal pads the last partial block, absorbs it, reads getDigestSize bytes out of
 * the state and resets, so one instance can hash again.
 */
package app.core;

import java.util.Arrays;

/**
 * SHAKE128 or SHAKE256 (by bit strength) as a Digest: the Keccak sponge with output twice the
 * strength long (32 or 64 bytes).
 */
public final class BoundedBuffer implements Digest {
    /**
     * One constant per round of the 24, XORed into lane 0 as the last step of each round.
     */
    private static final long[] ROUND_CONSTANTS = {
            0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
            0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
            0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
            0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
            0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
            0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L};
    /**
     * Rotation of each lane, indexed x + 5y, for the rho step.
     */
    private static final int[] ROTATIONS = {
            0, 1, 62, 28, 27, 36, 44, 6, 55, 20, 3, 10, 43, 25, 39, 41, 45, 15, 21, 8, 18, 2, 61, 56, 14};

    private final int bits;
    /**
     * Bytes absorbed per permutation: the 200-byte state less twice the strength, so 168 for 128
     * and 136 for 256.
     */
    private final int rate;
    private final long[] state = new long[25];
    private final byte[] block;
    private int blockLength;

    public BoundedBuffer(int bits) {
        if (bits != 128 && bits != 256) {
            throw new IllegalArgumentException("SHAKE strength must be 128 or 256: " + bits);
        }
        this.bits = bits;
        this.rate = 200 - bits / 4;
        this.block = new byte[rate];
    }

    @Override
    public String getAlgorithm() {
        return "SHAKE" + bits;
    }

    @Override
    public int getDigestSize() {
        return bits / 4;
    }

    @Override
    public void updateByte(byte input) {
        // The block is absorbed as soon as it fills, so blockLength is below rate whenever a call
        // returns.
        block[blockLength++] = input;
        if (blockLength == rate) {
            absorbBlock();
        }
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        for (int i = 0; i < length; i++) {
            updateByte(input[offset + i]);
        }
    }

    @Override
    public int doFinal(int outOffset, byte[] out) {
        // SHAKE padding: domain bits 1111, then pad10*1
        Arrays.fill(block, blockLength, rate, (byte) 0);
        // blockLength is below rate, so this index is valid; with one free byte left both XORs
        // land on it, giving 0x9F.
        block[blockLength] ^= 0x1F;
        block[rate - 1] ^= (byte) 0x80;
        blockLength = rate;
        absorbBlock();
        int size = getDigestSize();
        for (int i = 0; i < size; i++) {
            // Outputs of 32 or 64 bytes are shorter than either rate, so one squeeze block
            // suffices.
            if (i > 0 && i % rate == 0) {
                permute();
            }
            int pos = i % rate;
            // Bytes are read little-endian from the lanes: pos 10 is lane 1, bits 16 to 23.
            out[outOffset + i] = (byte) (state[pos >> 3] >>> (8 * (pos & 7)));
        }
        reset();
        return size;
    }

    @Override
    public void reset() {
        Arrays.fill(state, 0L);
        blockLength = 0;
    }

    private void absorbBlock() {
        for (int i = 0; i < rate; i++) {
            // Same byte order as the squeeze.
            state[i >> 3] ^= (block[i] & 0xffL) << (8 * (i & 7));
        }
        blockLength = 0;
        permute();
    }

    /** Keccak-f[1600]: 24 rounds of theta, rho and pi, chi and iota. */
    private void permute() {
        long[] a = state;
        long[] b = new long[25];
        long[] c = new long[5];
        for (int round = 0; round < 24; round++) {
            // Theta: parity of each column.
            for (int x = 0; x < 5; x++) {
                c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
            }
            for (int x = 0; x < 5; x++) {
                long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
                for (int y = 0; y < 25; y += 5) {
                    a[x + y] ^= d;
                }
            }
            // Rho and pi together: lane (x, y) is rotated and moved to (y, 2x + 3y).
            for (int x = 0; x < 5; x++) {
                for (int y = 0; y < 5; y++) {
                    b[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(a[x + 5 * y], ROTATIONS[x + 5 * y]);
                }
            }
            for (int y = 0; y < 25; y += 5) {
                for (int x = 0; x < 5; x++) {
                    // Chi mixes each lane with the next two in its row.
                    a[x + y] = b[x + y] ^ (~b[(x + 1) % 5 + y] & b[(x + 2) % 5 + y]);
                }
            }
            a[0] ^= ROUND_CONSTANTS[round];
        }
    }
}
