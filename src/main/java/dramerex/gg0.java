package dramerex;

/**
 * A parcelled record holding one string.
 */
public final class gg0 {
    public final String a;

    public gg0(String value) {
        this.a = value;
    }
}
