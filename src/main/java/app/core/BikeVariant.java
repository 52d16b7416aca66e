/*
 * Declares three fixed variants, each pairing a numeric id with a lowercase label; each
 * constructor call also creates a ParameterSet from that id.
 */
package app.core;

public final class BikeVariant implements MutationsPage {
    public static final BikeVariant BIKE128;
    public static final BikeVariant BIKE192;
    public static final BikeVariant BIKE256;
    public final String label;
    public final int id;

    static {
        BIKE128 = new BikeVariant(12323, "bike128");
        BIKE192 = new BikeVariant(24659, "bike192");
        BIKE256 = new BikeVariant(40973, "bike256");
    }

    public BikeVariant(int id, String label) {
        this.label = label;
        this.id = id;
        new ParameterSet(id);
    }
}
