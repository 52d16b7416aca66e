/*
 * Callbacks reporting the start and end time, range changes and changes to each type's enabled
 * state.
 */
package app.battery;

public interface StatsCallbacks {
    void onStartTime(long time);

    void onTypeChanged(int type, boolean enabled);

    void onEndTime(long time);

    void onRangeChanged(long start, long end, boolean update);
}
