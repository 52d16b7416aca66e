/*
 * Holds one StatsValue in a final field set by the constructor.
 */
package app.battery;

public final class StatsHolder {
    public final StatsValue wrapped;
    public StatsHolder(StatsValue wrapped) {
        this.wrapped = wrapped;
    }
}
