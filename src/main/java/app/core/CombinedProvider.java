package app.core;

/**
 * The component that WatchAlarmManager kind 5 provides: its three parts, each made once on first
 * use.
 */
public final class CombinedProvider {
    public final Provider4 first;
    public final Provider4 second;
    public final Provider4 third;

    public CombinedProvider(Provider4 first, Provider4 second, Provider4 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
