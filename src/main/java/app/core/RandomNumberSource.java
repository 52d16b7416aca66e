/*
 * Forwards nextDouble and nextLong to the Random that a subclass returns from getRandom, which is
 * fetched again on every call.
 */
package app.core;

import java.util.Random;

public abstract class RandomNumberSource extends RandomSourceBase {
    public abstract Random getRandom();

    @Override
    public final double nextDouble() {
        return this.getRandom().nextDouble();
    }

    @Override
    public final long nextLong() {
        return this.getRandom().nextLong();
    }

    public RandomNumberSource() {
        super(0);
    }
}
