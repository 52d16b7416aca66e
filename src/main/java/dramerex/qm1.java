package dramerex;

/**
 * Owner of a token message builder and the lock that guards it.
 */
public final class qm1 {
    public final Object n = new Object();
    public final au0 q = new au0(new s7());
}
