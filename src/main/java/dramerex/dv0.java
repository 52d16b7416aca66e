package dramerex;

/**
 * An ad failure that is passed on unchanged.
 */
public class dv0 extends RuntimeException {
    public dv0(Throwable cause) {
        super(cause);
    }
}
