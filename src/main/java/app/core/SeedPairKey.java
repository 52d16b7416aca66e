package app.core;

/**
 * A private key kept as its two seeds under a SeedPairParams set.
 */
public final class SeedPairKey extends BytesBase {
    public final BytePair seeds;

    public SeedPairKey(SeedPairParams params, BytePair seeds) {
        super(params, true);
        this.seeds = seeds;
    }
}
