package app.core;

public final class TinkPrefix {

    public static final TinkPrefix NO_PREFIX = new TinkPrefix("NO_PREFIX");

    public static final TinkPrefix TINK = new TinkPrefix("TINK");

    public static final TinkPrefix CRUNCHY = new TinkPrefix("CRUNCHY");

    public static final TinkPrefix LEGACY = new TinkPrefix("LEGACY");

    /** Name of the prefix type. */
    public final String name;

    /**
     * Constructs a prefix type with the name.
     */
    public TinkPrefix(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
