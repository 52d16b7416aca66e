package dramerex;

/**
 * Any other failure while an ad signal was being collected.
 */
public final class iu0 extends dv0 {
    public iu0(Throwable cause) {
        super(cause);
    }
}
