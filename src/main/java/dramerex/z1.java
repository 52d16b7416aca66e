package dramerex;

/**
 * Specification of a cached graph: its position key (m0) and its context name (n).
 */
public final class z1 {
    public String m0;
    public String n;
}
