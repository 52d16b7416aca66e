/*
 * Names a schedulable task whose subclasses supply nextRunTime; lastRunTime starts at -1, and
 * toString returns the name.
 */
package app.core;

public abstract class Task {
    public final String name;
    public long lastRunTime;
    public final boolean daemon;
    public TaskScheduler owner;

    public Task(String name, boolean daemon) {
        name.getClass();
        this.name = name;
        this.daemon = daemon;
        lastRunTime = -1;
    }

    public abstract long nextRunTime();

    public final String toString() {
        return this.name;
    }
}
