package app.core;

/**
 * Parameters of a multi-key public key: how many keys and how long each is.
 */
public final class ParamsSpec {
    public final int publicKeyCount;
    public final int publicKeyLength;

    public ParamsSpec(int publicKeyCount, int publicKeyLength) {
        this.publicKeyCount = publicKeyCount;
        this.publicKeyLength = publicKeyLength;
    }
}
