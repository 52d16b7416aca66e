package dramerex;

/**
 * A cancellation raised while an ad signal was being collected.
 */
public final class du0 extends dv0 {
    public du0(Throwable cause) {
        super(cause);
    }
}
