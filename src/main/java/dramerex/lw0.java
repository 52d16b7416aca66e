package dramerex;

/**
 * A timeout raised while an ad signal was being collected.
 */
public final class lw0 extends dv0 {
    public lw0(Throwable cause) {
        super(cause);
    }
}
