/*
 * Plain mutable holder of a time, a count and a value.
 */
package app.core;

public final class TimedCounter {
    public long time;
    public int count;
    public int value;
}
