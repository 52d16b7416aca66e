package core;

/**
 * Stand-in for the Mobile Ads SDK's request builder of one ad network adapter.
 */
public final class AdRequestBuilderImpl extends AdRequestBuilder {
    public final int kind;

    public AdRequestBuilderImpl(int kind) {
        this.kind = kind;
    }
}
