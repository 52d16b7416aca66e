package dramerex;

/**
 * Success action that hands a token to its owner's queue.
 */
public final class ga3 {
    public qm1 c_3;

    public ga3(qm1 owner) {
        this.c_3 = owner;
    }
}
