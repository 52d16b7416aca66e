// Stand-in for an enum of the Google Mobile Ads SDK (kept under its shrunk name): only the value
// for numbers it does not know, and the lookup by number.
package dramerex;

public enum km1 {
    UNRECOGNIZED(-1);

    private final int number;

    km1(int number) {
        this.number = number;
    }

    /** The value with this number, or null for an unknown number. */
    public static km1 a(int number) {
        for (km1 value : values()) {
            if (value != UNRECOGNIZED && value.number == number) {
                return value;
            }
        }
        return null;
    }
}
