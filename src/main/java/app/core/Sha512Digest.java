package app.core;

/**
 * SHA-512 digest with a 64-byte output.
 */
public final class Sha512Digest extends LongWordDigest
{
    /**
     * Standard constructor
     */
    public Sha512Digest()
    {
        super(Purpose.ANY);
        DigestUtil.register(this);
        ServiceChecks.verify();

        reset();
    }

    /**
     * Copy constructor.  This will copy the state of the provided
     * message digest.
     */
    public Sha512Digest(
            LongWordDigest t)
    {
        // The copy constructor does not call reset, so the copied state is kept.
        super(t);
    }

    @Override
    public final StateCopyable copy()
    {
        // The copy is registered and verified just like a newly built digest.
        Sha512Digest d = new Sha512Digest(this);
        DigestUtil.register(d);
        ServiceChecks.verify();
        return d;
    }

    @Override
    public final void copyFrom(StateCopyable t)
    {
        // Any type other than Sha512Digest throws ClassCastException.
        copyState((Sha512Digest)t);
    }

    @Override
    public final String getAlgorithmName()
    {
        return "SHA-512";
    }

    @Override
    public final int getDigestLength()
    {
        return 64;
    }

    @Override
    public final int doFinal(
            int     outOff,  byte[] out)
    {
        // The final block must be finished before the state words are read.
        finishBlock();

        // Eight 8-byte words are written starting at outOff, so out needs at least outOff + 64
        // bytes.
        ByteConversions.writeLong(state0, outOff, out); outOff += 8;
        ByteConversions.writeLong(state1, outOff, out); outOff += 8;
        ByteConversions.writeLong(state2, outOff, out); outOff += 8;
        ByteConversions.writeLong(state3, outOff, out); outOff += 8;
        ByteConversions.writeLong(state4, outOff, out); outOff += 8;
        ByteConversions.writeLong(state5, outOff, out); outOff += 8;
        ByteConversions.writeLong(state6, outOff, out); outOff += 8;
        ByteConversions.writeLong(state7, outOff, out);

        // Resetting after output lets the same instance hash a new message.
        reset();

        return 64;
    }

    /**
     * reset the chaining variables to the IV values.
     */
    @Override
    public final void reset()
    {
        super.reset();

        /* SHA-512 initial hash value
         * The first 64 bits of the fractional parts of the square roots
         * of the first eight prime numbers
         */
        state0 = 0x6a09e667f3bcc908L;
        state1 = 0xbb67ae8584caa73bL;
        state2 = 0x3c6ef372fe94f82bL;
        state3 = 0xa54ff53a5f1d36f1L;
        state4 = 0x510e527fade682d1L;
        state5 = 0x9b05688c2b3e6c1fL;
        state6 = 0x1f83d9abfb41bd6bL;
        state7 = 0x5be0cd19137e2179L;
    }
}
