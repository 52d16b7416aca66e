package app.core;

/**
 * The battery's charge counter (uAh) at a time, the start from which a charge rate is measured.
 */
public final class ChargeSample {
    public final long timestamp;
    public final int charge;

    public ChargeSample(long timestamp, int charge) {
        this.timestamp = timestamp;
        this.charge = charge;
    }
}
