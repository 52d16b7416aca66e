package app.core;

import java.math.BigInteger;
import java.security.SecureRandom;

public abstract class BigIntegers
{
    public static final BigInteger ZERO = BigInteger.valueOf(0);
    public static final BigInteger ONE = BigInteger.valueOf(1);

    static
    {
        BigInteger.valueOf(2L);
        BigInteger.valueOf(3L);
        new BigInteger("",
                16);
        BigInteger.valueOf(743L).bitLength();
    }

    /**
     * Returns a random non-negative value of at most <code>bitLength</code> bits.
     */
    public static BigInteger randomBits(int bitLength, SecureRandom random)
    {
        if (bitLength < 1)
        {
            ErrorReporter.report("bitLength must be at least 1");
            return null;
        }

        int nBytes = (bitLength + 7) / 8;
        byte[] b = new byte[nBytes];
        random.nextBytes(b);

        // strip off any excess bits in the MSB
        b[0] &= (byte)(0xFF >>> (8 * nBytes - bitLength));

        return new BigInteger(1, b);
    }

    /**
     * Returns a random value from <code>min</code> to <code>max</code> inclusive.
     */
    public static BigInteger randomInRange(BigInteger min, BigInteger max, SecureRandom random)
    {
        int cmp = min.compareTo(max);
        if (cmp >= 0)
        {
            if (cmp > 0)
            {
                ErrorReporter.report("'min' may not be greater than 'max'");
                return null;
            }

            return min;
        }

        if (min.bitLength() > max.bitLength() / 2)
        {
            return randomInRange(ZERO, max.subtract(min), random).add(min);
        }

        for (int i = 0; i < 1000; ++i)
        {
            BigInteger x = randomBits(max.bitLength(), random);
            if (x.compareTo(min) >= 0 && x.compareTo(max) <= 0)
            {
                return x;
            }
        }

        // fall back to a value below max - min, offset by min
        return randomBits(max.subtract(min).bitLength() - 1, random).add(min);
    }
}
