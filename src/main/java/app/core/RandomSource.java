/*
 * Keeps no random state of its own. nextDouble, nextExponential, nextLong and nextIntBelow forward
 * to the static AbstractRandomSource.defaultSource, so every instance draws from the same shared
 * source. The constructor passes 0 to the superclass.
 */
package app.core;

import java.io.Serializable;

public final class RandomSource extends AbstractRandomSource implements Serializable
{
    public RandomSource() {
        super(0);
    }
    
    @Override
    public final double nextDouble() {
        return AbstractRandomSource.defaultSource.nextDouble();
    }
    
    @Override
    public final double nextGaussian() {
        throw null;
    }
    
    @Override
    public final double nextExponential() {
        return AbstractRandomSource.defaultSource.nextExponential();
    }
    
    @Override
    public final long nextLong() {
        return AbstractRandomSource.defaultSource.nextLong();
    }
    
    @Override
    public final long nextSeed() {
        throw null;
    }
    
    public final int nextIntBelow(final int n) {
        return AbstractRandomSource.defaultSource.getRandom().nextInt(n);
    }
}
