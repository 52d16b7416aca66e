package app.core;

/**
 * A private key kept as its two seeds under a DualSeedParams set.
 */
public final class DualSeedKey extends BytesBase {
    public final BytePair seeds;

    public DualSeedKey(DualSeedParams params, BytePair seeds) {
        super(params, true);
        this.seeds = seeds;
    }
}
