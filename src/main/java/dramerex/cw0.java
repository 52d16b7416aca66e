package dramerex;

/**
 * Signals an ad request carries, each with its number.
 */
public enum cw0 {
    SIGNAL_UNSPECIFIED;

    public int getNumber() {
        return ordinal();
    }
}
